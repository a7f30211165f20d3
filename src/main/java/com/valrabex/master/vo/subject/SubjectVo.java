/*
 * Holds one subject of a tag, its id and its name, read from a JSON object or set by setters.
 */
package com.valrabex.master.vo.subject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 标签中的科目
 */
public class SubjectVo implements Serializable {

	private String id;
	/**
	 * 科目名称
	 */
	private String name;

	public SubjectVo() {
	}

	/**
	 * Absent keys give empty strings, not null.
	 */
	public SubjectVo(JSONObject job) {
		id = job.optString("id");
		name = job.optString("name");
	}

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
