/*
 * Wraps a course-list response: the server time string and a list of MyCourse, built from JSON by
 * the second constructor or filled through the setters.
 */
package com.valrabex.master.vo.course;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程列表(今日课程、某天课程、待上课程)和服务器时间
 */
public class MyCourseList {

	/**
	 * 服务器时间(秒)
	 */
	private String time;
	/**
	 * 课程列表(list)
	 */
	private List<MyCourse> courseList = new ArrayList<MyCourse>();

	public MyCourseList() {
	}

	/**
	 * A null job leaves time null and the list empty; a missing "list" array adds nothing, and
	 * non-object elements are skipped, so a three-element array holding one number yields two
	 * courses.
	 */
	public MyCourseList(JSONObject job) {
		if (job != null) {
			time = job.optString("time");
			JSONArray array = job.optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						courseList.add(new MyCourse(item));
					}
				}
			}
		}
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<MyCourse> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<MyCourse> courseList) {
		this.courseList = courseList;
	}
}
