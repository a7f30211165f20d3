/*
 * Pairs a region with the number of results in it, for region filtering. Name and id are strings
 * and the count is an int.
 */
package com.valrabex.master.vo.teacher;

/**
 * 区域筛选:区域和该区域的数量
 */
public class TeacherLengthVo {

	/**
	 * Region identifier string. The count beside it stays 0 until setCount runs.
	 */
	private String region_id;
	/**
	 * 区域名称
	 */
	private String name;
	/**
	 * 数量
	 */
	private int count;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
