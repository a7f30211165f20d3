/*
 * Second-level course category entry with id, name, image address and item count, stored as
 * received through plain accessors, with no parsing or validation of its own.
 */
package com.valrabex.master.vo;

/**
 * 课程分类的二级选项(CourseOptionsVo的child_list)
 */
public class ChildVo {

	private String id;
	private String name;
	private String img_url;
	/**
	 * 该分类下的数量(count)
	 */
	private int teacher_count;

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

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public int getTeacher_count() {
		return teacher_count;
	}

	public void setTeacher_count(int teacher_count) {
		this.teacher_count = teacher_count;
	}
}
