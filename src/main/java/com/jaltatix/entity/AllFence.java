/*
 * Plain holder for electronic-fence data: fence lists keyed by string in geo_data, plus
 * icon-selection and overspeed-alert settings held as loose string-to-object maps. The fields are
 * public, so the getters and setters are not the only way to reach them.
 */
package com.jaltatix.entity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 电子围栏所有数据
 */
public class AllFence {
	/** 电子围栏定位设置 */
	public Map<String, ArrayList<Fence>> geo_data;
	/** 图标选择 */
	public Map<String, Object> icon_map;
	/** 超速提醒 */
	public Map<String, Object> overspeed_map;

	public Map<String, Object> getOverspeed_map() {
		return overspeed_map;
	}

	public void setOverspeed_map(Map<String, Object> overspeed_map) {
		this.overspeed_map = overspeed_map;
	}

	public Map<String, Object> getIcon_map() {
		return icon_map;
	}

	public void setIcon_map(Map<String, Object> icon_map) {
		this.icon_map = icon_map;
	}

	public Map<String, ArrayList<Fence>> getGeo_data() {
		return geo_data;
	}

	public void setGeo_data(Map<String, ArrayList<Fence>> geo_data) {
		this.geo_data = geo_data;
	}

}
