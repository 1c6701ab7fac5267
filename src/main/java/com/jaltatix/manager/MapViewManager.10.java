package com.jaltatix.manager;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import java.util.ArrayList;
import java.util.List;

public class MapViewManager {
	private static final String TAG = MapViewManager.class.getSimpleName();
	private MainView mainView;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_marker_1, BitmapDescriptor_google_marker_2, BitmapDescriptor_google_marker_3;
	private BitmapDescriptor BitmapDescriptor_baidu_marker_1, BitmapDescriptor_baidu_marker_2, BitmapDescriptor_baidu_marker_3;	
	private Icon Icon_mapbox_marker_1, Icon_mapbox_marker_2, Icon_mapbox_marker_3;

	//0:googlemap 1:mapboxmap
	private GoogleMap googleMap;
	private com.mapbox.mapboxsdk.maps.MapboxMap mapboxMap;
	/**
	 * 0 selects Google Maps and 1 selects Mapbox. The initial -1 matches neither branch, so fence
	 * and patrol-point drawing does nothing until it is set.
	 */
	private int currentMap = -1;
	
	private BaiduMap baiduMap;
	
	private ImageView ImageView_fence;
	private ImageView ImageView_markerPoint;
	/**
	 * Positions are refreshed when the map is visible or when at least one in-use fence area
	 * exists, even with the map hidden.
	 */
	public void checkShowUsersPosition() {
		if(mainView.isShowingMap() || FenceManager.getInstance(mainView).getInuseFenceAreaList().size() > 0) {
			Log.e(TAG, "checkShowUsersPosition");
			showUsersPosition();
		}
	}
	
	//围栏显示：
	//在地图上标注围栏
	private ArrayList<Overlay> allFenceOverlays_baidu = new ArrayList<>();
	private ArrayList<Polygon> allFencePolygon_google = new ArrayList<>();
	private ArrayList<com.google.android.gms.maps.model.Marker> allFenceMarker_google = new ArrayList<>();
	private ArrayList<Polyline> allFencePolyline_google = new ArrayList<>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Polygon> allFencePolygon_mapbox = new ArrayList<>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> allFenceMarker_mapbox = new ArrayList<>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Polyline> allFencePolyline_mapbox = new ArrayList<>();
	/**
	 * Clears in-progress fence drawing on all three maps and returns both toggle buttons to their
	 * off tag and default icon.
	 */
	public void clearNewFence() {
		clearNewFence_baidu();
		clearNewFence_google();
		clearNewFence_mapbox();

		ImageView_fence.setTag(false);
		ImageView_fence.setImageResource(R.drawable.fence);
		
		ImageView_markerPoint.setTag(false);
		ImageView_markerPoint.setImageResource(R.drawable.markerpoint);
	}
	/**
	 * Draws the in-use fences once on whichever map is active, then turns NeedLoadFenceOnMap off
	 * so repeated calls do not redraw until clearFence re-arms it.
	 */
	public void showFence() {
		boolean needLoadFenceOnMap = AndroidUtil.loadSharedPreferences(mainView, Constant.NeedLoadFenceOnMap, true);
		Log.i(TAG, "needLoadFenceOnMap:"+needLoadFenceOnMap);
		if(needLoadFenceOnMap && mainView.getService().hasPrivilege(4194304)) {
			boolean suc = false;
			// Baidu is checked before currentMap, so when Baidu is enabled and in use, the Google
			// and Mapbox branches never run.
			if(Config.enableBaiduMap(mainView.getApplicationContext()) && currentUseBaiduMap()) {
				Log.i(TAG, "showFence:baidumap");
				suc = showFence_baidu();
			}
			else if(currentMap == 0) {
				if(AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
					Log.i(TAG, "showFence:googlemap");
					suc = showFence_google();
				}
			}
			else if(currentMap == 1) {
				Log.i(TAG, "showFence:mapboxmap");
				suc = showFence_mapbox();
			}
			// The flag is cleared only after a successful draw. It stays true when no map type
			// matched, the active map is null or Play Services are missing, so the next call tries
			// again. clearFenceShow sets it back to true.
			if(suc) {
				AndroidUtil.saveSharedPreferences(mainView, Constant.NeedLoadFenceOnMap, false);
			}
		}
	}
	private boolean showFence_mapbox() {
		// Earlier annotations are removed before the null check, so a null map still leaves
		// nothing from a previous pass in the tracking lists.
		clearFenceShow_mapbox();
		if(mapboxMap == null) 
			return false;

		//polygon show
		Log.i(TAG, "showFence_mapbox:getInuseFenceAreaList:"+FenceManager.getInstance(mainView).getInuseFenceAreaList().size());
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceAreaList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getPath();
			List<com.mapbox.mapboxsdk.geometry.LatLng> aLatLngList = new ArrayList<>();
			for (com.jaltatix.entity.LatLng index:path) {
				com.mapbox.mapboxsdk.geometry.LatLng a = new com.mapbox.mapboxsdk.geometry.LatLng(index.getLat(), index.getLng());
				aLatLngList.add(a);
			}
			Log.i(TAG, "showFence_mapbox:aLatLngList:"+aLatLngList.size());
			String fence_color = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getColor();
			if(fence_color == null)
				fence_color = AndroidUtil.loadSharedPreferences(mainView, Constant.FenceColor, Constant.getDefaultFenceColor());
			if(aLatLngList.size() > 0) {
				// Fence colours must be "#RRGGBB": inserting at index 1 puts an alpha byte after
				// the '#', so "#FF0000" becomes "#8CFF0000" for the fill (alpha 0x8C = 140/255,
				// about 55%) and "#B3FF0000" for the stroke (0xB3 = 179/255, about 70%). A colour
				// that already carries alpha would grow to ten digits, which Color.parseColor
				// rejects.
				com.mapbox.mapboxsdk.annotations.PolygonOptions polygonOptions = new com.mapbox.mapboxsdk.annotations.PolygonOptions()
						.addAll(aLatLngList)
						.fillColor(Color.parseColor((new StringBuffer(fence_color)).insert(1, "8C").toString()))
						.strokeColor(Color.parseColor((new StringBuffer(fence_color)).insert(1, "B3").toString()));
				com.mapbox.mapboxsdk.annotations.Polygon mPolygon = mapboxMap.addPolygon(polygonOptions);
				allFencePolygon_mapbox.add(mPolygon);
				//set name
				com.jaltatix.entity.LatLng centerOfGravity = FenceManager.getInstance(mainView).getCenterOfGravityPoint(path);
				com.mapbox.mapboxsdk.geometry.LatLng centerLheart = new com.mapbox.mapboxsdk.geometry.LatLng(centerOfGravity.getLat(), centerOfGravity.getLng());
				IconFactory iconFactory = IconFactory.getInstance(mainView);
				// Mapbox and Google markers take only bitmaps, so the name layout is inflated and
				// rendered to a bitmap icon for each fence.
				android.view.View map_fencename = ((LinearLayout) mainView.getLayoutInflater().inflate(R.layout.map_fencename, null));
				((TextView)map_fencename.findViewById(R.id.TextView_fencename)).setText(FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getName());
				Icon icon = iconFactory.fromBitmap(AndroidUtil.convertViewToBitmap(map_fencename));
				com.mapbox.mapboxsdk.annotations.MarkerOptions markerOptions = new com.mapbox.mapboxsdk.annotations.MarkerOptions()
						.position(centerLheart)
						.icon(icon);
				com.mapbox.mapboxsdk.annotations.Marker nameMarker = mapboxMap.addMarker(markerOptions);
				allFenceMarker_mapbox.add(nameMarker);
			}
		}
		//marker show
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceMarkList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getPath();
			Integer extra_data = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getExtra_data();
			Icon iconT;
			// A null or out-of-range extra_data (anything but 1, 2 or 3) is written back as 1 on
			// the shared mark entity, so later passes and the other map types see 1. This happens
			// even when the path is empty and no marker is drawn.
			if(extra_data == null) {
				FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
				iconT = Icon_mapbox_marker_1;
			}
			else if(extra_data == 1)
				iconT = Icon_mapbox_marker_1;
			else
				if(extra_data == 2)
					iconT = Icon_mapbox_marker_2;
				else
					if(extra_data == 3)
						iconT = Icon_mapbox_marker_3;
					else {
						FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
						iconT = Icon_mapbox_marker_1;							
					}
			// Only the first point of a mark's path is used. A mark with an empty path gets no
			// marker.
			if(path.size() > 0) {
				com.mapbox.mapboxsdk.geometry.LatLng latlng = new com.mapbox.mapboxsdk.geometry.LatLng(path.get(0).getLat(), path.get(0).getLng());
				com.mapbox.mapboxsdk.annotations.MarkerOptions markerOptions = new com.mapbox.mapboxsdk.annotations.MarkerOptions()
						.position(latlng)
						.title(FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getName())
						.snippet(mainView.getString(R.string.name)+":"+FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getName()+"\n"
								+mainView.getString(R.string.Lng)+":"+latlng.getLongitude()+"\n"
								+mainView.getString(R.string.Lat)+":"+latlng.getLatitude())
						.icon(iconT);
				com.mapbox.mapboxsdk.annotations.Marker m = mapboxMap.addMarker(markerOptions);
				allFenceMarker_mapbox.add(m);
			}
		}
		return true;
	}		
	/**
	 * Same steps as showFence_mapbox: clear, then one polygon plus a name marker per area, then
	 * one icon marker per mark. Returns false only when googleMap is null.
	 */
	private boolean showFence_google() {

		clearFenceShow_google();
		if(googleMap == null) 
			return false;
		
		//polygon show
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceAreaList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getPath();
			List<com.google.android.gms.maps.model.LatLng> aLatLngList = new ArrayList<>();
			for (com.jaltatix.entity.LatLng index:path) {
				com.google.android.gms.maps.model.LatLng a = new com.google.android.gms.maps.model.LatLng(index.getLat(), index.getLng());
				aLatLngList.add(a);
			}
			String fence_color = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getColor();
			if(fence_color == null)
				fence_color = AndroidUtil.loadSharedPreferences(mainView, Constant.FenceColor, Constant.getDefaultFenceColor());

			Log.i(TAG, "showFence_google:aLatLngList:"+aLatLngList.size());
			if(aLatLngList.size() > 0) {
				com.google.android.gms.maps.model.PolygonOptions polygonOptions = new com.google.android.gms.maps.model.PolygonOptions()
						.addAll(aLatLngList)
						.fillColor(Color.parseColor((new StringBuffer(fence_color)).insert(1, "8C").toString()))
						.strokeColor(Color.parseColor((new StringBuffer(fence_color)).insert(1, "B3").toString()))
						.strokeWidth(4);
				Polygon mPolygon = googleMap.addPolygon(polygonOptions);
				allFencePolygon_google.add(mPolygon);
				//set name
				com.jaltatix.entity.LatLng centerOfGravity = FenceManager.getInstance(mainView).getCenterOfGravityPoint(path);
				com.google.android.gms.maps.model.LatLng centerLheart = new com.google.android.gms.maps.model.LatLng(centerOfGravity.getLat(), centerOfGravity.getLng());
				android.view.View map_fencename = ((LinearLayout) mainView.getLayoutInflater().inflate(R.layout.map_fencename, null));
				((TextView)map_fencename.findViewById(R.id.TextView_fencename)).setText(FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getName());
				com.google.android.gms.maps.model.BitmapDescriptor bdA = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.convertViewToBitmap(map_fencename));
				com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
						.position(centerLheart)
						.icon(bdA);
				com.google.android.gms.maps.model.Marker nameMarker = googleMap.addMarker(markerOptions);
				allFenceMarker_google.add(nameMarker);
			}
		}
		//marker show
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceMarkList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getPath();
			Integer extra_data = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getExtra_data();
			com.google.android.gms.maps.model.BitmapDescriptor bitmapDescriptor;
			if(extra_data == null) {
				FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
				bitmapDescriptor = BitmapDescriptor_google_marker_1;
			}
			else if(extra_data == 1)
				bitmapDescriptor = BitmapDescriptor_google_marker_1;
			else
				if(extra_data == 2)
					bitmapDescriptor = BitmapDescriptor_google_marker_2;
				else
					if(extra_data == 3)
						bitmapDescriptor = BitmapDescriptor_google_marker_3;
					else {
						FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
						bitmapDescriptor = BitmapDescriptor_google_marker_1;							
					}				
			if(path.size() > 0) {
				com.google.android.gms.maps.model.LatLng latlng = new com.google.android.gms.maps.model.LatLng(path.get(0).getLat(), path.get(0).getLng());
				com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
						.position(latlng)
						.title(FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getName())
						.snippet(mainView.getString(R.string.name)+":"+FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getName()+"\n"
								+mainView.getString(R.string.Lng)+":"+latlng.longitude+"\n"
								+mainView.getString(R.string.Lat)+":"+latlng.latitude)
						.icon(bitmapDescriptor);
				com.google.android.gms.maps.model.Marker m = googleMap.addMarker(markerOptions);
				allFenceMarker_google.add(m);
			}			
		}
		return true;
	}		
	/**
	 * Baidu draws the name as a TextOptions overlay instead of a bitmap marker. The text, polygon
	 * and mark overlays all go into allFenceOverlays_baidu, so one clear removes them together.
	 */
	public boolean showFence_baidu() {
		clearFenceShow_baidu();		
		if(baiduMap == null)
			return false;
		
		
		//polygon show
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceAreaList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getPath();
			List<com.baidu.mapapi.model.LatLng> aLatLngList = new ArrayList<>();
			for (com.jaltatix.entity.LatLng index:path) {
				com.baidu.mapapi.model.LatLng a = new com.baidu.mapapi.model.LatLng(index.getLat(), index.getLng());
				aLatLngList.add(a);
			}
			String fence_color = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getColor();
			if(fence_color == null)
				fence_color = AndroidUtil.loadSharedPreferences(mainView, Constant.FenceColor, Constant.getDefaultFenceColor());
			Log.i(TAG, "showFence_baidu:aLatLngList:"+aLatLngList.size());
			if(aLatLngList.size() > 0) {
				PolygonOptions polygonOptions = new PolygonOptions()
						.points(aLatLngList)
						.fillColor(Color.parseColor((new StringBuffer(fence_color)).insert(1, "8C").toString()))
						.stroke(new Stroke(4, Color.parseColor((new StringBuffer(fence_color)).insert(1, "B3").toString())));
				Overlay mPolygon = baiduMap.addOverlay(polygonOptions);
				com.jaltatix.entity.LatLng centerOfGravity = FenceManager.getInstance(mainView).getCenterOfGravityPoint(path);
				com.baidu.mapapi.model.LatLng tmpLatLng = new com.baidu.mapapi.model.LatLng(centerOfGravity.getLat(), centerOfGravity.getLng());
				TextOptions mTextOptions = new TextOptions()
						.text(FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getName())
						.fontSize(24)
						.fontColor(mainView.getColor(R.color.black))
						.position(tmpLatLng);
				Overlay text = baiduMap.addOverlay(mTextOptions);
				allFenceOverlays_baidu.add(text);
				allFenceOverlays_baidu.add(mPolygon);
				
			}
		}
		//marker show
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceMarkList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getPath();
			Integer extra_data = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getExtra_data();
			BitmapDescriptor bitmapDescriptor;
			if(extra_data == null) {
				FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
				bitmapDescriptor = BitmapDescriptor_baidu_marker_1;
			}
			else if(extra_data == 1)
				bitmapDescriptor = BitmapDescriptor_baidu_marker_1;
			else
				if(extra_data == 2)
					bitmapDescriptor = BitmapDescriptor_baidu_marker_2;
				else
					if(extra_data == 3)
						bitmapDescriptor = BitmapDescriptor_baidu_marker_3;
					else {
						FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
						bitmapDescriptor = BitmapDescriptor_baidu_marker_1;							
					}				
			if(path.size() > 0) {
				com.baidu.mapapi.model.LatLng latlng = new com.baidu.mapapi.model.LatLng(path.get(0).getLat(), path.get(0).getLng());
				// Baidu markers get the whole name/longitude/latitude text as the title; the other
				// maps split it into title and snippet.
				MarkerOptions markerOptions = new MarkerOptions()
						.position(latlng)
						.title(mainView.getString(R.string.name)+":"+FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getName()+"\n"
								+mainView.getString(R.string.Lng)+":"+latlng.longitude+"\n"
								+mainView.getString(R.string.Lat)+":"+latlng.latitude)
						.icon(bitmapDescriptor);
				Overlay m = baiduMap.addOverlay(markerOptions);
				allFenceOverlays_baidu.add(m);
			}			
		}
		return true;
	}	
	/**
	 * Removes every tracked Baidu overlay from the map, then empties the list so a second call
	 * does nothing.
	 */
	public void clearFenceShow_baidu() {
		if(allFenceOverlays_baidu.size() > 0) {
			for(Overlay j:allFenceOverlays_baidu) {
				j.remove();
			}
			allFenceOverlays_baidu.clear();
		}		
	}	
	/**
	 * The polyline and marker lists are emptied only inside the polygon-count check.
	 */
	public void clearFenceShow_google() {
		if(allFencePolygon_google.size() > 0) {
			for(Polygon j:allFencePolygon_google) {
				j.remove();
			}
			allFencePolygon_google.clear();
			for(Polyline j:allFencePolyline_google) {
				j.remove();
			}
			allFencePolyline_google.clear();
			for(com.google.android.gms.maps.model.Marker j:allFenceMarker_google) {
				j.remove();
			}
			allFenceMarker_google.clear();
		}
	}
	public void clearFenceShow_mapbox() {
		if(allFencePolygon_mapbox.size() > 0) {
			for(com.mapbox.mapboxsdk.annotations.Polygon j:allFencePolygon_mapbox) {
				j.remove();
			}
			allFencePolygon_mapbox.clear();
			for(com.mapbox.mapboxsdk.annotations.Polyline j:allFencePolyline_mapbox) {
				j.remove();
			}
			allFencePolyline_mapbox.clear();
			for(com.mapbox.mapboxsdk.annotations.Marker j:allFenceMarker_mapbox) {
				j.remove();
			}
			allFenceMarker_mapbox.clear();
		}		
	}		
	/**
	 * Resets the drawing toggles first, then removes the shown fences and re-arms
	 * NeedLoadFenceOnMap so the next showFence redraws them.
	 */
	public void clearFence() {
		clearNewFence();
		clearFenceShow();
	}
	private void clearFenceShow() {
		clearFenceShow_baidu();
		clearFenceShow_google();
		clearFenceShow_mapbox();
		AndroidUtil.saveSharedPreferences(mainView, Constant.NeedLoadFenceOnMap, true);
	}	
	
	//标注圈：
	//标注圈显示(在地图上标注圆点)
	public void updateShowPatrolPoint() {
		// Patrol points are shown only when the preference is on and the service grants privilege
		// 32. Otherwise any shown points are cleared, with false passed to clearPatrolPointLatlng.
		boolean showPatrolPoint = AndroidUtil.loadSharedPreferences(mainView, Constant.ShowPatrolPoint, Constant.getDefaultShowPatrolPoint());
		Log.i(TAG, "ShowPatrolPoint:"+showPatrolPoint);
		if(showPatrolPoint && mainView.getService().hasPrivilege(32))
			showPatrolPoint();
		else {
			Log.i(TAG, "updateShowPatrolPoint:clearPatrolPointLatlng");
			clearPatrolPointLatlng(false);
		}
	}
	/**
	 * Uses the same map choice as showFence: Baidu first, then Google only when Play Services are
	 * available, then Mapbox.
	 */
	public void showPatrolPoint() {
		if(Config.enableBaiduMap(mainView.getApplicationContext()) && currentUseBaiduMap()) {
			Log.i(TAG, "showPatrolPointMarking:baidumap");
			showPatrolPoint_baidu();
		}
		else if(currentMap == 0) {
			if(AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
				Log.i(TAG, "showPatrolPointMarking:googlemap");
				showPatrolPoint_google();
			}
		}
		else if(currentMap == 1) {
			Log.i(TAG, "showPatrolPointMarking:mapboxmap");
			showPatrolPoint_mapbox();
		}
	}
}
