/*
 * Pairs a teacher filter's display name with its selectable category values, both null until set.
 */
package com.valrabex.master.vo.teacher;

import java.io.Serializable;
import java.util.List;

/**
 * 老师筛选条件:类别
 */
public class CateVo implements Serializable {

	/**
	 * 条件名称
	 */
	private String name;
	/**
	 * 可选的类别
	 */
	private List<String> cateList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the held list itself, and setCateList stores the given list without copying it.
	 */
	public List<String> getCateList() {
		return cateList;
	}

	public void setCateList(List<String> cateList) {
		this.cateList = cateList;
	}
}
