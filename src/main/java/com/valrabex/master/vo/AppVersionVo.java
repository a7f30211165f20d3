/*
 * Plain holder for the newest app version: name, numeric version, update notes and download
 * address, with one getter and setter per field and no logic; the field comments name the server
 * key each value comes from.
 */
package com.valrabex.master.vo;

/**
 * 最新版本信息
 */
public class AppVersionVo {

	/**
	 * 版本名称(version_name)
	 */
	private String name;
	/**
	 * 版本号(version)
	 */
	private double version;
	/**
	 * 更新说明(version_desc)
	 */
	private String desc;
	/**
	 * 下载地址(version_url)
	 */
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
