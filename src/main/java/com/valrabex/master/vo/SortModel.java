/*
 * City shown in the city picker with its id, name and group letter; Serializable, so it can be
 * stored in an Intent or Bundle extra.
 */
package com.valrabex.master.vo;

import java.io.Serializable;

/**
 * 城市选择列表中的城市(当前城市、热门城市、按字母分组的城市)
 */
public class SortModel implements Serializable {

	/**
	 * 城市的region_id
	 */
	private String id;
	/**
	 * 城市名称
	 */
	private String name;
	/**
	 * 城市所在分组的首字母
	 */
	private String sortLetters;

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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
