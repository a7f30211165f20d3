/*
 * Holds one institution video as a name, a thumbnail address and a playback address, built from a
 * JSON object or through setters.
 */
package com.valrabex.master.vo.institution;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 机构的视频
 */
public class Video implements Serializable {

	/**
	 * 视频名称
	 */
	private String name;
	/**
	 * 视频的缩略图
	 */
	private String img_url;
	/**
	 * 视频播放地址
	 */
	private String url;

	public Video() {
	}

	/**
	 * Each absent key becomes an empty string through optString, while the no-argument constructor
	 * leaves all three null.
	 */
	public Video(JSONObject job) {
		name = job.optString("name");
		img_url = job.optString("img_url");
		url = job.optString("url");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
