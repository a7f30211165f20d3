/*
 * Pairs a teacher filter's display name with its selectable teaching-age values, both null until
 * set.
 */
package com.valrabex.master.vo.teacher;

import java.io.Serializable;
import java.util.List;

/**
 * 老师筛选条件:教龄
 */
public class AgeVo implements Serializable {

	/**
	 * 条件名称
	 */
	private String name;
	/**
	 * 可选的教龄
	 */
	private List<String> ageList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the held list itself, so a caller's changes show here.
	 */
	public List<String> getAgeList() {
		return ageList;
	}

	public void setAgeList(List<String> ageList) {
		this.ageList = ageList;
	}
}
