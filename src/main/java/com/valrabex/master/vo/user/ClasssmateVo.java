/*
 * Serializable holder for one classmate: the class name, the classmate's name, avatar and mobile,
 * the teacher's name, the region and the grade. All seven fields are strings set only through
 * setters, so each is null until set.
 */
package com.valrabex.master.vo.user;

import java.io.Serializable;

/**
 * 我的同学
 */
public class ClasssmateVo implements Serializable {

	/**
	 * 班级(课程)名称
	 */
	private String class_name;
	/**
	 * 同学的名字
	 */
	private String student_name;
	/**
	 * 同学的头像
	 */
	private String student_avatar_url;
	/**
	 * 同学的手机号(聊天账号)
	 */
	private String mobile;
	/**
	 * 老师的名字
	 */
	private String teacher_name;
	/**
	 * 区域
	 */
	private String region;
	/**
	 * 年级
	 */
	private String degree;

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getStudent_name() {
		return student_name;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	public String getStudent_avatar_url() {
		return student_avatar_url;
	}

	public void setStudent_avatar_url(String student_avatar_url) {
		this.student_avatar_url = student_avatar_url;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * The grade here is only a display string, unlike UserInfoVo, which keeps a grade id beside
	 * its grade name.
	 */
	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}
}
