/*
 * One institution in a list, built empty or from a JSON object whose keys match the field names.
 * Numbers fall back to 0 and strings to empty when keys are missing, and the show_picture array is
 * copied into a list of strings.
 */
package com.valrabex.master.vo.institution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机构列表中的机构
 */
public class InsitutionSummryVo implements Serializable {

	private String id;
	private String uid;
	/**
	 * 机构名称
	 */
	private String name;
	/**
	 * 头像
	 */
	private String avatar_url;
	/**
	 * 展示的图片地址
	 */
	private List<String> show_picture;
	/**
	 * 区域
	 */
	private String region;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 距离(米)
	 */
	private double distance;
	/**
	 * 平均分值
	 */
	private float mark_avg;
	/**
	 * 是否参加活动("1"参加)
	 */
	private String recommend_act;

	public InsitutionSummryVo() {
	}

	/**
	 * job must not be null, or the first optString call throws NullPointerException.
	 */
	public InsitutionSummryVo(JSONObject job) {
		id = job.optString("id");
		uid = job.optString("uid");
		name = job.optString("name");
		avatar_url = job.optString("avatar_url");
		region = job.optString("region");
		address = job.optString("address");
		// A missing distance reads as 0 metres, the same as being at the spot.
		distance = job.optDouble("distance", 0);
		// The score is narrowed from double to float, and is 0 when missing.
		mark_avg = (float) job.optDouble("mark_avg", 0);
		recommend_act = job.optString("recommend_act");
		// The list is created only here; after the no-arg constructor, show_picture stays null
		// until setShow_picture is called.
		show_picture = new ArrayList<String>();
		JSONArray array = job.optJSONArray("show_picture");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Every element is added as a string, so the list length always matches the array
				// length; a missing array leaves the list empty.
				show_picture.add(array.optString(i));
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public List<String> getShow_picture() {
		return show_picture;
	}

	public void setShow_picture(List<String> show_picture) {
		this.show_picture = show_picture;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public float getMark_avg() {
		return mark_avg;
	}

	public void setMark_avg(float mark_avg) {
		this.mark_avg = mark_avg;
	}

	public String getRecommend_act() {
		return recommend_act;
	}

	public void setRecommend_act(String recommend_act) {
		this.recommend_act = recommend_act;
	}
}
