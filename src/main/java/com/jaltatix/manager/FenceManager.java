/*
 * Keeps the current account's fences in memory, in separate lists for areas, lines and mark
 * points, and loads and saves them as a JSON file named after the account. loadFence runs in the
 * constructor and can be called again to reload; saveFence writes the lists back under the same
 * geo_data key that loadFence reads. Both set the NeedLoadFenceOnMap preference to true. Also
 * offers naming helpers and geometry on latitude/longitude points, including a point-in-polygon
 * test and a polygon centroid.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.AllFence;
import com.jaltatix.entity.Fence;
import com.jaltatix.entity.LatLng;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenceManager {
	private static final String TAG = "FenceManager";
	private Context context;

	private ArrayList<Fence> fenceAreaList = new ArrayList<Fence>();
	private ArrayList<Fence> fenceLineList = new ArrayList<Fence>();
	private ArrayList<Fence> fenceMarkList = new ArrayList<Fence>();

	private ArrayList<Integer> colorlist;

	/**
	 * Singleton holding the Context from its first call.
	 */
	private static FenceManager instance;

	private FenceManager(Context context) {
		this.context = context;
		loadFence();
		initFenceColorList();
	}

	public static FenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new FenceManager(context);
		}
		return instance;
	}

	/**
	 * The lists are cleared first, so any kind missing from the file ends up empty; kinds that are
	 * present replace the fields with the parsed list objects.
	 */
	public void loadFence() {
		fenceAreaList.clear();
		fenceLineList.clear();
		fenceMarkList.clear();

		String account = AndroidUtil.loadSharedPreferences(context,
				"LastAccount", null);
		Log.i(TAG, "loadFence:" + account);
		// With no stored account, nothing is read and all three lists stay empty.
		if (!TextUtils.isEmpty(account)) {
			AllFence allFence = getAllFence(context, account);
			Log.i(TAG, "loadFence:allFence:" + allFence);
			if (allFence != null) {
				Log.i(TAG, "loadFence:Geo_data:" + allFence.getGeo_data());
				if (allFence.getGeo_data().containsKey("Area")) {
					fenceAreaList = allFence.getGeo_data().get("Area");

					Log.i(TAG, "loadFence:fenceAreaList:" + fenceAreaList);

					if (fenceAreaList != null) {
						Log.i(TAG, "loadFence:fenceAreaList:" + fenceAreaList.size());
						for (int i=0;i<fenceAreaList.size();i++){
							Log.i(TAG, "loadFence:fenceArea:Inuse:" + fenceAreaList.get(i).getInuse());
							// A missing in-use value is treated as in use, so the later filters,
							// which unbox getInuse(), see true.
							if (fenceAreaList.get(i).getInuse()==null||fenceAreaList.get(i).getInuse().equals("")||fenceAreaList.get(i).getInuse()){
								fenceAreaList.get(i).setInuse(true);
							}
						}
					}
				}
				// Line fences get no in-use defaulting.
				if (allFence.getGeo_data().containsKey("Line")) {
					fenceLineList = allFence.getGeo_data().get("Line");
				}
				if (allFence.getGeo_data().containsKey("Mark")) {
					fenceMarkList = allFence.getGeo_data().get("Mark");

					if (fenceMarkList != null) {
						Log.i(TAG, "loadFence:fenceMarkList:" + fenceMarkList.size());
						for (int i = 0; i < fenceMarkList.size(); i++) {
							Log.i(TAG, "loadFence:fenceMark:Inuse:" + fenceMarkList.get(i).getInuse());
							if (fenceMarkList.get(i).getInuse() == null || fenceMarkList.get(i).getInuse().equals("") || fenceMarkList.get(i).getInuse()) {
								fenceMarkList.get(i).setInuse(true);
							}
						}
					}
				}
			}
		}

		// The flag is set whether or not anything was loaded.
		AndroidUtil.saveSharedPreferences(context,
                Constant.NeedLoadFenceOnMap, true);

	}

	/**
	 * The file path is the package directory plus the account plus "-data.json", e.g. account "u1"
	 * gives "<dir>u1-data.json". Empty or unreadable content yields null.
	 */
	private AllFence getAllFence(Context context, String account) {
        String filePath = AndroidUtil.getPackageDir(context) + account + "-data.json";
        Gson gson = new Gson();
        String content = CommonUtil.readFileContent(filePath);
        Log.i(TAG, "getAllFence:" + content);
        if(!TextUtils.isEmpty(content)){
        	return gson.fromJson(content, new TypeToken<AllFence>() {}.getType());
        }
        return null;
	}
	
	/**
	 * Returns the same file's raw text without parsing it.
	 */
	public String getAllFenceString(Context context, String account){
        String filePath = AndroidUtil.getPackageDir(context)+account+"-data.json";
        String content = CommonUtil.readFileContent(filePath);
        Log.i(TAG, "getAllFenceString:" + content);
        return content;
	}
	
	/**
	 * Overwrites the account's data file with the given JSON text.
	 */
	private void writeFenceToFile(Context context, String result, String account){
		String filePath = AndroidUtil.getPackageDir(context)+account+"-data.json";
		Log.i(TAG, "writeFenceToFile:" + result);
		CommonUtil.writeFileContent(filePath, result);
	}

	/**
	 * Eight fixed colours, at indices 0 to 7 in the order added.
	 */
	public void initFenceColorList() {
		colorlist = new ArrayList<Integer>();
		colorlist.add(Color.parseColor("#d81e06"));
		colorlist.add(Color.parseColor("#f4ea29"));
		colorlist.add(Color.parseColor("#8cbb19"));
		colorlist.add(Color.parseColor("#0e932e"));
		colorlist.add(Color.parseColor("#0061b2"));
		colorlist.add(Color.parseColor("#112079"));
		colorlist.add(Color.parseColor("#88147f"));
		colorlist.add(Color.parseColor("#e8989a"));
	}

	public ArrayList<Integer> getFenceColorList() {
		return colorlist;
	}

	/**
	 * 判断点pt是否在多边形内部
	 * 
	 * @param pt
	 *            判断的点
	 * @param poly
	 *            多边形
	 */
	public boolean isPtInPoly(LatLng pt, ArrayList<LatLng> poly) {
		// Ray-casting test with latitude as the vertical axis: it counts edges crossed by a ray
		// from the point toward larger longitude, and an odd count means inside. Points on a
		// vertex or an edge return true. poly must hold at least one point because index 0 is read
		// first. Example: the square (0,0),(0,2),(2,2),(2,0) with point (1,1) gets one crossing,
		// on edge (0,2)-(2,2), so the result is true.
		int N = poly.size();
		boolean boundOrVertex = true;
		int intersectCount = 0;
		double precision = 2e-10;
		LatLng p1, p2;
		LatLng p = pt;

		p1 = poly.get(0);
		// Running i up to N with i % N closes the polygon with the edge from the last vertex back
		// to the first.
		for (int i = 1; i <= N; ++i) {
			// A point equal to a vertex, as judged by LatLng.equals, counts as inside.
			if (p.equals(p1)) {
				return boundOrVertex;
			}

			// Edges whose latitude range does not include the point cannot be crossed by the ray.
			p2 = poly.get(i % N);
			if (p.getLat() < Math.min(p1.getLat(), p2.getLat())
					|| p.getLat() > Math.max(p1.getLat(), p2.getLat())) {
				p1 = p2;
				continue;
			}

			if (p.getLat() > Math.min(p1.getLat(), p2.getLat())
					&& p.getLat() < Math.max(p1.getLat(), p2.getLat())) {
				if (p.getLng() <= Math.max(p1.getLng(), p2.getLng())) {
					if (p1.getLat() == p2.getLat()
							&& p.getLng() >= Math.min(p1.getLng(), p2.getLng())) {
						return boundOrVertex;
					}

					if (p1.getLng() == p2.getLng()) {
						if (p1.getLng() == p.getLng()) {
							return boundOrVertex;
						} else {
							++intersectCount;
						}
					} else {
						double xinters = (p.getLat() - p1.getLat())
								* (p2.getLng() - p1.getLng())
								/ (p2.getLat() - p1.getLat()) + p1.getLng();
						// A point within 2e-10 of the edge's longitude at that latitude is treated
						// as lying on the boundary.
						if (Math.abs(p.getLng() - xinters) < precision) {
							return boundOrVertex;
						}

						if (p.getLng() < xinters) {
							++intersectCount;
						}
					}
				}
			} else {
				// When the ray passes exactly through vertex p2, the next vertex p3 decides the
				// count. If the two edges continue across the ray it counts once; if p2 is a local
				// peak or trough it counts twice, which leaves the parity unchanged.
				if (p.getLat() == p2.getLat()
						&& p.getLng() <= p2.getLng()) {
					LatLng p3 = poly.get((i + 1) % N);
					if (p.getLat() >= Math.min(p1.getLat(), p3.getLat())
							&& p.getLat() <= Math.max(p1.getLat(), p3.getLat())) {
						++intersectCount;
					} else {
						intersectCount += 2;
					}
				}
			}

			p1 = p2;
		}

		if (intersectCount % 2 == 0) {
			return false;
		} else {
			return true;
		}
	}

    /**
     * Returns only in-use areas whose user set contains the given name.
     */
    public ArrayList<Fence> getUserFence(String userName){
		ArrayList<Fence> fenceList = new ArrayList<Fence>();
    	for (Fence fence:fenceAreaList){
    		if (fence.getInuse() && fence.containsUser(userName)){
				fenceList.add(fence);
			}
		}
		return fenceList;
	}
    
	/**
	 * Area is always written, while Line and Mark are written only when non-empty. The account is
	 * read again at save time, so the file written is whichever account is current now.
	 */
	public void saveFence() {
		Map<String, Object> allFenceList = new HashMap<String, Object>();
		allFenceList.put("Area", fenceAreaList);
 		if (fenceLineList.size()>0){
			allFenceList.put("Line", fenceLineList);
		}
		if (fenceMarkList.size()>0){
			allFenceList.put("Mark", fenceMarkList);
		}
        // serializeNulls keeps null fence fields in the output, and the fastjson JSONObject(true)
        // keeps its keys in insertion order.
        Gson gson = new GsonBuilder().serializeNulls().create();
        JSONObject object = new JSONObject(true);
        object.put("geo_data", allFenceList);
        String result = gson.toJson(object, HashMap.class);
		String account = AndroidUtil.loadSharedPreferences(context,
				"LastAccount", null);
		writeFenceToFile(context, result, account);

		AndroidUtil.saveSharedPreferences(context,
				Constant.NeedLoadFenceOnMap, true);
	}

	public ArrayList<Fence> getFenceAreaList() {
		return fenceAreaList;
	}

	public ArrayList<Fence> getFenceMarkList() {
		return fenceMarkList;
	}

	public ArrayList<Fence> getInuseFenceAreaList() {
		ArrayList<Fence> inuseFenceList = new ArrayList<Fence>();
		for (Fence fence : fenceAreaList) {
			if (fence.getInuse()) {
				inuseFenceList.add(fence);
			}
		}
		return inuseFenceList;
	}

	public ArrayList<Fence> getInuseFenceMarkList() {
		ArrayList<Fence> inuseFenceMarkList = new ArrayList<Fence>();
		for (Fence fence : fenceMarkList) {
			if (fence.getInuse()) {
				inuseFenceMarkList.add(fence);
			}
		}
		return inuseFenceMarkList;
	}

	/**
	 * Tries the base name first, then the base plus 1, 2 and so on. For example, if the base name
	 * and base+"1" both exist, the result is base+"2".
	 */
	public String getIncreaseFenceName() {
		String name = context.getString(R.string.Fence);
		int i = 1;
		while (getFenceAreaByName(name) != null) {
			name = context.getString(R.string.Fence) + i;
			i++;
		}
		return name;
	}

	/**
	 * Same numbering scheme as getIncreaseFenceName, checked against mark points.
	 */
	public String getIncreaseMarkName() {
		String name = context.getString(R.string.MarkPoint);
		int i = 1;
		while (getFenceMarkByName(name) != null) {
			name = context.getString(R.string.MarkPoint) + i;
			i++;
		}
		return name;
	}

	private Fence getFenceAreaByName(String name) {

		for (Fence fence : fenceAreaList) {
			if (fence.getName().equals(name)) {
				return fence;
			}
		}

		return null;
	}

	private Fence getFenceMarkByName(String name) {
		for (Fence fence : fenceMarkList) {
			if (fence.getName().equals(name)) {
				return fence;
			}
		}
		return null;
	}

	public ArrayList<String> getAllFenceName() {
		ArrayList<String> nameList = new ArrayList<String>();
		for (Fence fence : fenceAreaList) {
			nameList.add(fence.getName());
		}
		return nameList;
	}

	/**
	 * Shoelace centroid: each term is half the cross product of two consecutive vertices, summed
	 * into a signed area. The coordinate sums are weighted by that term and divided by the area,
	 * so the vertex direction cancels out. Example: triangle (0,0),(0,3),(3,0) gives (1,1).
	 * Collinear points or fewer than three give zero area, and the double division then yields NaN
	 * or infinity.
	 */
	public LatLng getCenterOfGravityPoint(List<LatLng> mPoints) {
		double area = 0.0;// 多边形面积
		double Gx = 0.0, Gy = 0.0;// 重心的x、y
		for (int i = 1; i <= mPoints.size(); i++) {
			double iLat = mPoints.get(i % mPoints.size()).getLat();
			double iLng = mPoints.get(i % mPoints.size()).getLng();
			double nextLat = mPoints.get(i - 1).getLat();
			double nextLng = mPoints.get(i - 1).getLng();
			double temp = (iLat * nextLng - iLng * nextLat) / 2.0;
			area += temp;
			Gx += temp * (iLat + nextLat) / 3.0;
			Gy += temp * (iLng + nextLng) / 3.0;
		}
		Gx = Gx / area;
		Gy = Gy / area;
		return new LatLng(Gx, Gy);
	}

}
