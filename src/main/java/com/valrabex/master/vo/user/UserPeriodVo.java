/*
 * Holds one school stage: an id, a name and its grades as ChildPeriodVo entries. The grade list
 * starts empty, not null.
 */
package com.valrabex.master.vo.user;

import java.util.ArrayList;
import java.util.List;

/**
 * 学段和它的年级
 */
public class UserPeriodVo {

	private String id;
	/**
	 * 学段名称
	 */
	private String name;
	/**
	 * 年级
	 */
	private List<ChildPeriodVo> child_list = new ArrayList<ChildPeriodVo>();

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

	/**
	 * Returns the held list itself, so adding to it changes this stage. setChild_list can replace
	 * it, even with null.
	 */
	public List<ChildPeriodVo> getChild_list() {
		return child_list;
	}

	public void setChild_list(List<ChildPeriodVo> child_list) {
		this.child_list = child_list;
	}
}
