/*
 * Holds a course id, its type name and a selection flag, which are set and read only through plain
 * accessors.
 */
package com.valrabex.master.vo.course;

public class SubCourse {
	/**
	 * 课程id
	 */
	private String course_id;
	/**
	 * 课程名
	 */
	private String type_name;
	/**
	 * 是否选中
	 */
	private boolean is_sel;

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	/**
	 * Named by the bean rule for a boolean field called is_sel.
	 */
	public boolean isIs_sel() {
		return is_sel;
	}

	public void setIs_sel(boolean is_sel) {
		this.is_sel = is_sel;
	}

}
