/*
 * One province, city or district for address picking; parent_id points each entry at the level
 * above, so the levels form a tree.
 */
package com.valrabex.master.vo;

/**
 * 省、市、区(地址选择)
 */
public class CityVo {

	private String id;
	private String name;
	/**
	 * 上一级的id
	 */
	private String parent_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
}
