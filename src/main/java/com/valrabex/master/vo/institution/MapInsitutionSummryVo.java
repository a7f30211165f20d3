/*
 * Represents one map marker for institutions at the same spot: a latitude, a longitude and the
 * institutions there. It is filled either through setters or from a JSON object, whose "list"
 * array becomes InsitutionSummryVo entries one by one.
 */
package com.valrabex.master.vo.institution;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图上的一个机构标记(同一位置的机构)
 */
public class MapInsitutionSummryVo {

	/**
	 * 纬度
	 */
	private double lat;
	/**
	 * 经度
	 */
	private double mlong;
	/**
	 * 该位置的机构
	 */
	private ArrayList<InsitutionSummryVo> list = new ArrayList<InsitutionSummryVo>();

	public MapInsitutionSummryVo() {
	}

	/**
	 * Gets 0 for a missing or non-numeric "lat" or "lng". A missing "list" leaves the list empty.
	 * Entries that are not objects are skipped, so an array of two objects and one string gives
	 * two institutions.
	 */
	public MapInsitutionSummryVo(JSONObject job) {
		lat = job.optDouble("lat", 0);
		mlong = job.optDouble("lng", 0);
		JSONArray array = job.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(new InsitutionSummryVo(item));
				}
			}
		}
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getMlong() {
		return mlong;
	}

	public void setMlong(double mlong) {
		this.mlong = mlong;
	}

	public ArrayList<InsitutionSummryVo> getList() {
		return list;
	}

	public void setList(ArrayList<InsitutionSummryVo> list) {
		this.list = list;
	}
}
