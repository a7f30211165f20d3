/*
 * Describes one course a teacher gives: id, name, category name and image address. All are strings
 * set through setters and null until then.
 */
package com.valrabex.master.vo.teacher;

import java.io.Serializable;

/**
 * 老师所授的课程
 */
public class TeacherCourseListVo implements Serializable {

	/**
	 * 课程id
	 */
	private String id;
	/**
	 * 课程名称
	 */
	private String name;
	/**
	 * 分类名称
	 */
	private String cate_name;
	/**
	 * 课程图片
	 */
	private String img_url;

	/**
	 * The course id is kept as a string, so ids are compared with equals.
	 */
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

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
