package com.jaltatix.manager;
import android.os.Bundle;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.Fence;
import com.jaltatix.entity.FenceEvent;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.CoordinateUtil;
import com.jaltatix.util.Log;
import com.google.android.gms.maps.GoogleMap;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapViewManager {
	private static final String TAG = MapViewManager.class.getSimpleName();
	private MainView mainView;
	private DataBaseManager dataBaseManager;
	// map
	private GoogleMap googleMap;
	private BaiduMap baiduMap;
	private MapboxMap mapboxMap;
	private int currentMap = -1;
	private Map<Long, Marker> Marker_baidu_users = new HashMap<Long, Marker>();
	private Map<Long, com.google.android.gms.maps.model.Marker> Marker_google_users;
	private Map<Long, com.mapbox.mapboxsdk.annotations.Marker> Marker_mapbox_users = new HashMap<Long, com.mapbox.mapboxsdk.annotations.Marker>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * User id to the time of that user's last reported position, in epoch ms.
	 */
	private Map<Long,Long> lastUserPositionTime=new HashMap<Long,Long>();
	// fence
	private Overlay newFencePolygon_baidu;
	private ArrayList<LatLng> newFencePoints_baidu = new ArrayList<LatLng>();
	private ArrayList<Overlay> newFenceOverlays_baidu = new ArrayList<Overlay>();
	/**
	 * Fence to ids of users currently alarmed as outside that fence.
	 */
	private Map<Fence, ArrayList<Long>> alreadyFenceAlarmUserMap = new HashMap<Fence, ArrayList<Long>>();
	public Marker showInfoWindowMarker_baidu;
	private long lastBaiduMapShowInfoWindowTime;

	private BitmapDescriptor BitmapDescriptor_baidu_fence;
	private void getUsersPosition() {
            AppAction
					.getInstance(mainView)
					.getUsersPosition(
							mainView.getService().getId(),
							"0",
							new ActionCallbackListener<String>() {

								@Override
								public void onSuccess(String data) {
									Log.i(TAG, "getUsersPosition:" + data);
									// An empty response changes nothing, and markers keep their
									// previous state.
									if (data.length() == 0) {
										return;
									}
									try {
										String[] positions = data.split("\n");
										Log.i(TAG, "getUsersPosition:size:" + positions.length);
										Map<Fence, ArrayList<String>> alarmMap = new HashMap<Fence, ArrayList<String>>();
										// 0 is the default when no ShowType is stored.
										int showType = (int) AndroidUtil.loadSharedPreferences(mainView, "ShowType", 0);
										ArrayList<User> onlineUsers = new ArrayList<User>();
										for (int i = 0; i < positions.length; i++) {
											// userId:latitude,longitude,time
											String[] uuidpositiontime = positions[i].split(":", 2);
											if (uuidpositiontime.length < 2) {
												// A line without a colon ends the whole callback,
												// not just this entry. Later lines, the marker
												// refresh and the fence alert are all skipped for
												// this poll.
												return;
											}
											String userId = uuidpositiontime[0];
											String positiontime = uuidpositiontime[1];
											String[] position = positiontime.split(",");
											if (position.length < 3) {
												// A position with fewer than three comma-separated
												// fields also ends the whole callback, as above.
												return;
											}
											String latitude = position[0];
											String longitude = position[1];
											String time = position[2];
											int serverTimeZone;
											// The server time zone setting is chosen by country,
											// with a separate default for each.
											if (CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
												serverTimeZone = (int) AndroidUtil.loadSharedPreferences(mainView,
                                                        Constant.ServerTimeZoneCn, Constant.getDefaultServerTimeZoneCn());
											} else {
												serverTimeZone = (int) AndroidUtil.loadSharedPreferences(mainView,
                                                        Constant.ServerTimeZoneEn, Constant.getDefaultServerTimeZoneEn());
											}
											Log.i(TAG, "serverTimeZone:" + serverTimeZone + "time:" + time);
											Calendar calendar = CommonUtil.transTime(serverTimeZone, time, 1);
											String c = dateFormat.format(calendar.getTime());
											// This records the position time for every parsed
											// line, including users not in the active group.
											lastUserPositionTime.put(Long.valueOf(userId),calendar.getTimeInMillis());

											User userItem = mainView.getService().getActiveGroupUser(
													Long.valueOf(userId.trim()));
											Log.i(TAG, "getUsersPosition:" + userId + ":" + userItem);
											if (userItem != null) {
												userItem.setLatitude(latitude);
												userItem.setLongitude(longitude);
												userItem.setTime(c);
												int userType = PocService.UserMap.get(Long.valueOf(userId.trim()))
														.getUserType();
												userItem.setUserType(userType);
												Log.i(TAG, "showUsersPosition:userItem:" + userItem.getStatus() + ":"
														+ userItem.getName() + ":" + userType);
												boolean showMarker = true;
												// ShowType 3 hides positions older than 15 minutes.
												// 2 hides status-1 users whose position is not
												// online. 1 shows only those users. Any other value,
												// including the default 0, shows everyone.
												if (showType == 3) {
													// positions older than 15 minutes are out of time
													boolean outOfTime = System.currentTimeMillis()
                                                            - calendar.getTimeInMillis() > 900000L ? true : false;
													Log.i(TAG, "showUsersPosition:outOfTime:" + c + ":" + outOfTime);
													if (outOfTime) {
														showMarker = false;
													}
												} else if (showType == 2) {
													if (userItem.getStatus() == 1 && (!isOnlinePosition(calendar.getTimeInMillis()))) {
														showMarker = false;
													}
												} else if (showType == 1) {
													if (userItem.getStatus() == 1 && (!isOnlinePosition(calendar.getTimeInMillis()))) {
														showMarker = true;
													} else {
														showMarker = false;
													}
												}
												Log.i(TAG, "showUsersPosition:needShow:" + showMarker);
												if (showMarker) {
													onlineUsers.add(userItem);
												}
												// Fence checks run only for online positions,
												// whether or not the marker is shown.
												if(isOnlinePosition(calendar.getTimeInMillis())){
													Log.i(TAG, "showUsersPosition:checkFence begin");
													List<Fence> inFencesList = FenceManager.getInstance(mainView)
															.getUserFence(userId);
													for (Fence fence : inFencesList) {
														LatLng markerLatLng = new LatLng(
																Double.valueOf(userItem.getLatitude()),
																Double.valueOf(userItem.getLongitude()));
														List<LatLng> pointsList = new ArrayList<LatLng>();
														for (com.jaltatix.entity.LatLng point : fence.getPath()) {
															pointsList.add(new LatLng(point.getLat(), point.getLng()));
														}
														// Each user has one alarm state per fence. An alarm
														// is recorded when a user is first seen outside the
														// fence, and a cancel when an alarmed user is next
														// seen inside. Each crossing logs one event, not one
														// per poll.
														if (alreadyFenceAlarmUserMap.get(fence) != null
																&& alreadyFenceAlarmUserMap.get(fence)
																		.contains(userItem.getId())) {
															// alarm cancel:in fence
															if (SpatialRelationUtil.isPolygonContainsPoint(
                                                                    pointsList, markerLatLng)) {
																FenceEvent fenceEvent = new FenceEvent();
																fenceEvent.setEvent(0);
																fenceEvent.setFenceUserId(mainView.getService().getId());
																fenceEvent.setFenceName(fence.getName());
																fenceEvent.setWarnUserName(userItem.getName());
																fenceEvent.setPositionTime(dateFormat.format(new Date()));
                                                                dataBaseManager.addFenceEvent(fenceEvent);
																alreadyFenceAlarmUserMap.get(fence)
																		.remove(userItem.getId());
															}
														} else if ((alreadyFenceAlarmUserMap.get(fence) == null
																|| !alreadyFenceAlarmUserMap.get(fence)
                                                                .contains(userItem.getId()))
																&& !SpatialRelationUtil.isPolygonContainsPoint(
																		pointsList, markerLatLng)) {
															// alarm:out fence
															if (alreadyFenceAlarmUserMap.get(fence) == null) {
																alreadyFenceAlarmUserMap.put(fence, new ArrayList<Long>());
															}
															alreadyFenceAlarmUserMap.get(fence).add(userItem.getId());
															// alarmMap collects only this poll's new alarms,
															// grouped by fence, to build one alert dialog.
															if (alarmMap.containsKey(fence)) {
															} else {
																alarmMap.put(fence, new ArrayList<String>());
															}
															alarmMap.get(fence).add(userItem.getName());
															// fence alarm
															// record
															FenceEvent fenceEvent = new FenceEvent();
															fenceEvent.setEvent(1);
															fenceEvent.setFenceUserId(mainView.getService().getId());
															fenceEvent.setFenceName(fence.getName());
															fenceEvent.setWarnUserName(userItem.getName());
															fenceEvent.setPositionTime(dateFormat.format(new Date()));
                                                            dataBaseManager.addFenceEvent(fenceEvent);
														}
													}
												Log.i(TAG, "showUsersPosition:checkFence end");
												}
											}
											Log.i(TAG, "currentUseBaiduMap" + currentUseBaiduMap());
											// This runs once per position line and drops alarm
											// state for fences no longer in the fence list. A
											// fence that is deleted and re-added therefore starts
											// with no alarmed users.
											Iterator<Map.Entry<Fence, ArrayList<Long>>> iterator = alreadyFenceAlarmUserMap
													.entrySet().iterator();
											while (iterator.hasNext()) {
												Map.Entry<Fence, ArrayList<Long>> entry = iterator.next();
												if (FenceManager.getInstance(mainView).getFenceAreaList()
														.contains(entry.getKey())) {
													Log.i(TAG,
															"showUsersPosition:alreadyFenceAlarmUserMap:"
																	+ entry.getKey().getName() + ":" + entry.getValue());
												} else {
													iterator.remove();
												}
											}
										}
										// Markers are drawn only while the map is visible. Fence
										// state and alarms are still updated when it is hidden.
										if (mainView.isShowingMap()) {
											if (currentUseBaiduMap()) {
												showUsersPosition_baidu(onlineUsers);
											} else {
												Log.i(TAG, "currentMap" + currentMap);
												// currentMap 0 selects Google and 1 selects Mapbox.
												// The initial -1 draws nothing here.
												if (currentMap == 0) {
													if (AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
														showUsersPosition_google(onlineUsers);
													}
												} else if (currentMap == 1) {
													showUsersPosition_mapbox(onlineUsers);
												}
											}
										}
										String alarmString = "";
										Iterator<Map.Entry<Fence, ArrayList<String>>> alarmIt = alarmMap
												.entrySet().iterator();
										while (alarmIt.hasNext()) {
											Map.Entry<Fence, ArrayList<String>> entry = alarmIt.next();
											if (alarmString != "") {
												alarmString += "\n";
											}
											alarmString = alarmString + mainView.getString(R.string.Fence) + ":"
													+ entry.getKey().getName() + "\n";
											alarmString = alarmString + mainView.getString(R.string.BeyondFence)
													+ ":" + entry.getValue().toString() + "\n";
										}
										Log.i(TAG, "showUsersPosition:alarmString:" + alarmString);
										// The sound and dialog fire only when this poll produced
										// at least one new out-of-fence alarm. Cancels never raise
										// an alert.
										if (alarmString != "") {
											mainView.getService().getSoundPlayManager().play(6, 4);
											AndroidUtil.alert(mainView, mainView.getString(R.string.FenceAlerts),
													alarmString, R.string.ok, null, 0, null, 0, null, null);
										}
									} catch (Exception e) {
										Log.i(TAG, "showUsersPosition:Exception:" + CommonUtil.getStackTrace(e));
									}
								}

								@Override
								public void onFailure(String errorEvent) {
								}
							});
	}

	public void showUsersPosition_google(ArrayList<User> users) {
		if (googleMap == null) {
			return;
		}
		try {
			Map<Long, com.google.android.gms.maps.model.Marker> newHideMarkers = new HashMap<Long, com.google.android.gms.maps.model.Marker>();
			// The map starts as a copy of every known marker. Users drawn in this pass are removed
			// from it, and the rest are hidden so they can be reused later.
			newHideMarkers.putAll(Marker_google_users);
			for (User user : users) {
				com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
						Double.valueOf(user.getLatitude()), Double.valueOf(user.getLongitude()));
				com.google.android.gms.maps.model.BitmapDescriptor icon = getBitmapDescriptor_google(user);
				String snippet = "";
				snippet += mainView.getString(R.string.name) + ":" + user.getName() + "\n";
				snippet += mainView.getString(R.string.Lng) + ":" + user.getLongitude() + "\n";
				snippet += mainView.getString(R.string.Lat) + ":" + user.getLatitude() + "\n";
				snippet += mainView.getString(R.string.Status) + ":" + user.getStatusName(mainView) + "\n";
				snippet += mainView.getString(R.string.Time) + ":" + user.getTime();
				com.google.android.gms.maps.model.Marker marker = Marker_google_users.get(user.getId());
				if (marker != null) {
					marker.setIcon(icon);
					marker.setPosition(latLng);
					marker.setTitle(user.getId() + "");
					marker.setSnippet(snippet);
					marker.setVisible(true);
					Log.i("showUsersPosition_google", "setVisible:" + user.getId());
					newHideMarkers.remove(user.getId());
				} else {
					com.google.android.gms.maps.model.MarkerOptions markerOption = new com.google.android.gms.maps.model.MarkerOptions()
							.position(latLng).title(user.getId() + "").snippet(snippet).icon(icon);
					// A newly added marker was never in newHideMarkers, so it stays visible.
					Marker_google_users.put(user.getId(), googleMap.addMarker(markerOption));
					Log.i("showUsersPosition_google", "addMarker:" + user.getId());
				}
			}
			Log.i("showUsersPosition_google", "hideMarkers:" + newHideMarkers.size());
			for (com.google.android.gms.maps.model.Marker marker : newHideMarkers.values()) {
				marker.setVisible(false);
			}
			Log.i("showUsersPosition_google", Marker_google_users.size() + "");
		} catch (Exception e) {
		}
	}

	/**
	 * Draws markers for the given users on the Baidu map. Known markers are reused, and markers of
	 * users missing from the list are hidden.
	 */
	public void showUsersPosition_baidu(ArrayList<User> users) {
		if (baiduMap == null) {
			return;
		}
		try {
			// 10 * 1000 ms means an info window opened more than 10 seconds ago is closed on
			// refresh.
			if (System.currentTimeMillis() - lastBaiduMapShowInfoWindowTime > 10 * 1000) {
				hideBaiduInfoWindow();
			}
			Map<Long, Marker> newHideMarkers = new HashMap<Long, Marker>();
			newHideMarkers.putAll(Marker_baidu_users);
			Log.i(TAG, "zoom:" + baiduMap.getMapStatus().zoom + "");
			for (User user : users) {
				if (!CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
					double[] gps = CoordinateUtil.wgs2bd(Double.valueOf(user.getLatitude()),
							Double.valueOf(user.getLongitude()));
					// The converted BD-09 values are written back into the User itself. Anything
					// that reads this User afterwards sees the converted coordinates, not the
					// server's WGS-84 ones.
					user.setLatitude(gps[0] + "");
					user.setLongitude(gps[1] + "");
				}

				LatLng latLng = new LatLng(Double.valueOf(user.getLatitude()), Double.valueOf(user.getLongitude()));
				BitmapDescriptor icon = getBitmapDescriptor_baidu(user);
				int zIndex = getZIndex_baidu(user);
				Bundle bundle = new Bundle();
				bundle.putLong("userId", user.getId());
				String info = "";
				info += mainView.getString(R.string.name) + ":" + user.getName() + "\n";
				info += mainView.getString(R.string.Lng) + ":" + user.getLongitude() + "\n";
				info += mainView.getString(R.string.Lat) + ":" + user.getLatitude() + "\n";
				info += mainView.getString(R.string.Status) + ":" + user.getStatusName(mainView) + "\n";
				info += mainView.getString(R.string.Time) + ":" + user.getTime();
				Marker marker = Marker_baidu_users.get(user.getId());
				if (marker != null) {
					marker.setIcon(icon);
					marker.setPosition(latLng);
					// The Baidu marker title carries the full info text, and the bundle carries
					// the userId.
					marker.setTitle(info);
					marker.setExtraInfo(bundle);
					marker.setZIndex(zIndex);
					marker.setVisible(true);
					newHideMarkers.remove(user.getId());
					Log.i(TAG, "showUsersPosition_baidu:updateMarker:" + user.getId());
				} else {
					OverlayOptions markerOption = new MarkerOptions().position(latLng).title(info).extraInfo(bundle)
							.icon(icon).zIndex(zIndex);
					Marker_baidu_users.put(user.getId(), (Marker) (baiduMap.addOverlay(markerOption)));
					Log.i(TAG, "showUsersPosition_baidu:addOverlay:" + user.getId());
				}
			}

			Log.i("showUsersPosition", "hideMarkers:" + newHideMarkers.keySet());
			for (Marker marker : newHideMarkers.values()) {
				marker.setVisible(false);
				// Hiding a marker does not close its info window, so the window is closed here.
				if (marker == showInfoWindowMarker_baidu) {
					hideBaiduInfoWindow();
				}
			}
			Log.i(TAG, "showUsersPosition_baidu:Marker_baidu_users:" + Marker_baidu_users.size());
		} catch (Exception e) {
			Log.i(TAG, "showUsersPosition_baidu:Exception:" + e.getMessage());
		}
	}

	/**
	 * Draws markers for the given users on the Mapbox map. Markers of users missing from the list
	 * are deleted.
	 */
	public void showUsersPosition_mapbox(ArrayList<User> users) {
		if (mapboxMap == null) {
			return;
		}
		try {
			Map<Long, com.mapbox.mapboxsdk.annotations.Marker> newHideMarkers = new HashMap<Long, com.mapbox.mapboxsdk.annotations.Marker>();
			newHideMarkers.putAll(Marker_mapbox_users);
			for (User user : users) {
				com.mapbox.mapboxsdk.geometry.LatLng latLng = new com.mapbox.mapboxsdk.geometry.LatLng(
						Double.valueOf(user.getLatitude()), Double.valueOf(user.getLongitude()));
				Icon icon = getIcon_mapbox(user);
				String snippet = "";
				snippet += mainView.getString(R.string.name) + ":" + user.getName() + "\n";
				snippet += mainView.getString(R.string.Lng) + ":" + user.getLongitude() + "\n";
				snippet += mainView.getString(R.string.Lat) + ":" + user.getLatitude() + "\n";
				snippet += mainView.getString(R.string.Status) + ":" + user.getStatusName(mainView) + "\n";
				snippet += mainView.getString(R.string.Time) + ":" + user.getTime();
				com.mapbox.mapboxsdk.annotations.Marker marker = Marker_mapbox_users.get(user.getId());
				if (marker != null) {
					marker.setPosition(latLng);
					marker.setTitle(user.getId() + "");
					marker.setSnippet(snippet);
					marker.setIcon(icon);
					// The marker is changed in place, and updateMarker makes the map show the new
					// position, text and icon.
					mapboxMap.updateMarker(marker);
					newHideMarkers.remove(user.getId());
					Log.i("showUsersPosition_mapbox", "updateMarker:" + user.getId());
				} else {
					com.mapbox.mapboxsdk.annotations.MarkerOptions markerOption = new com.mapbox.mapboxsdk.annotations.MarkerOptions()
							.position(latLng).title(user.getId() + "").snippet(snippet).icon(icon);
					com.mapbox.mapboxsdk.annotations.Marker mapboxMarker = mapboxMap.addMarker(markerOption);
					Marker_mapbox_users.put(user.getId(), mapboxMarker);
					Log.i("showUsersPosition_mapbox", "addMarker:" + user.getId());
				}
			}
			Log.i("showUsersPosition_mapbox", "hideMarkers:" + newHideMarkers.size());
			Iterator<Map.Entry<Long, com.mapbox.mapboxsdk.annotations.Marker>> iterator = newHideMarkers.entrySet()
					.iterator();
			// Mapbox markers for users no longer listed are removed from the map and forgotten,
			// unlike the Google and Baidu markers, which are only hidden. If the user reappears, a
			// new marker is created.
			while (iterator.hasNext()) {
				Map.Entry<Long, com.mapbox.mapboxsdk.annotations.Marker> entry = iterator.next();
				Marker_mapbox_users.remove(entry.getKey());
				mapboxMap.removeMarker(entry.getValue());
				entry.getValue().hideInfoWindow();
				entry.getValue().setIcon(null);
				entry.getValue().remove();
				iterator.remove();
			}
		} catch (Exception e) {
			Log.i("showUsersPosition_mapbox", "Exception:" + e.getMessage());
		}
	}

	/**
	 * Adds one tapped point of a fence being drawn on the Baidu map. baiduMap must already be set.
	 */
	public void addFenceOverlay_baidu(LatLng latLng) {
		newFencePoints_baidu.add(latLng);
		OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptor_baidu_fence);
		Overlay newFenceOverlay_baidu = baiduMap.addOverlay(overlayOptions);
		newFenceOverlays_baidu.add(newFenceOverlay_baidu);
		// From the third point on, the polygon is redrawn through all points. The previous polygon
		// is removed from both the map and the list, so the list holds the point markers plus at
		// most one polygon.
		if (newFencePoints_baidu.size() > 2) {
			if (newFencePolygon_baidu != null) {
				newFencePolygon_baidu.remove();
				newFenceOverlays_baidu.remove(newFencePolygon_baidu);
				newFencePolygon_baidu = null;
			}
			// ARGB: alpha 0xAA = 170 of 255 over yellow, used for both fill and the 2-pixel
			// stroke.
			int fillColor = 0xAAFFFF00;
			overlayOptions = new PolygonOptions().points(newFencePoints_baidu)
					.fillColor(fillColor).stroke(new Stroke(2, fillColor));
			newFencePolygon_baidu = baiduMap.addOverlay(overlayOptions);
			newFenceOverlays_baidu.add(newFencePolygon_baidu);
		}
		Log.i(TAG, "addFenceOverlaysize:" + newFenceOverlays_baidu.size());
	}

}
