/*
 * Represents one map marker for teachers at the same spot: latitude, longitude and the teachers
 * there. It is filled through setters or from a JSON object whose "teachers" array becomes
 * TeacherListVo entries.
 */
package com.valrabex.master.vo.teacher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图上的一个老师标记(同一位置的老师)
 */
public class MapTeacherListVo {

	/**
	 * 纬度
	 */
	private double lat;
	/**
	 * 经度
	 */
	private double mlong;
	/**
	 * 该位置的老师
	 */
	private ArrayList<TeacherListVo> teachers = new ArrayList<TeacherListVo>();

	public MapTeacherListVo() {
	}

	/**
	 * Gets 0 for a missing or non-numeric "lat" or "lng". A missing "teachers" array leaves the
	 * list empty, and entries that are not objects are skipped.
	 */
	public MapTeacherListVo(JSONObject job) {
		lat = job.optDouble("lat", 0);
		mlong = job.optDouble("lng", 0);
		JSONArray array = job.optJSONArray("teachers");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					teachers.add(new TeacherListVo(item));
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

	public ArrayList<TeacherListVo> getTeachers() {
		return teachers;
	}

	public void setTeachers(ArrayList<TeacherListVo> teachers) {
		this.teachers = teachers;
	}
}
