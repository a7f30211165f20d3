/*
 * Holds one grade as an id and a display name, both strings that are null until set.
 */
package com.valrabex.master.vo.user;

/**
 * 年级
 */
public class ChildPeriodVo {

	private String id;
	/**
	 * 年级名称
	 */
	private String name;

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
}
