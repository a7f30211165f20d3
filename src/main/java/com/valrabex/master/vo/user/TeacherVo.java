/*
 * Serializable holder for one of the user's teachers. It holds a uid, name, mobile, chat account,
 * avatar, teaching age, introduction, a course name and a course list string, counts of
 * certifications and reviews, a map position, whether the teacher belongs to an institution, and a
 * video address. Every field is set only through setters. Strings start null, counts 0,
 * coordinates 0.0 and the flag false.
 */
package com.valrabex.master.vo.user;

import java.io.Serializable;

/**
 * 我的老师
 */
public class TeacherVo implements Serializable {

	/**
	 * 老师的uid
	 */
	private String uid;
	/**
	 * 老师的名字
	 */
	private String name;
	/**
	 * 老师的手机号
	 */
	private String mobile;
	/**
	 * 聊天账号
	 */
	private String org_mobile;
	/**
	 * 头像
	 */
	private String avatar_url;
	/**
	 * 教龄
	 */
	private String seniority;
	/**
	 * 简介
	 */
	private String introduce;
	/**
	 * 课程名称
	 */
	private String course_name;
	/**
	 * 所授课程
	 */
	private String courses_str;
	/**
	 * 认证数量
	 */
	private int auth_count;
	/**
	 * 评价数量
	 */
	private int comment_count;
	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * 经度
	 */
	private double longitude;
	/**
	 * 是否机构老师
	 */
	private boolean belong_org;
	/**
	 * 视频地址
	 */
	private String player;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * The chat account and the mobile are separate fields and may hold different values.
	 */
	public String getOrg_mobile() {
		return org_mobile;
	}

	public void setOrg_mobile(String org_mobile) {
		this.org_mobile = org_mobile;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getSeniority() {
		return seniority;
	}

	public void setSeniority(String seniority) {
		this.seniority = seniority;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	/**
	 * Courses are held as one string rather than a list, so this class gives no access to single
	 * courses.
	 */
	public String getCourses_str() {
		return courses_str;
	}

	public void setCourses_str(String courses_str) {
		this.courses_str = courses_str;
	}

	/**
	 * Counts are ints that read 0 until set, so 0 cannot tell "never set" from "none".
	 */
	public int getAuth_count() {
		return auth_count;
	}

	public void setAuth_count(int auth_count) {
		this.auth_count = auth_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	/**
	 * Latitude and longitude are separate doubles, both 0.0 until set. A teacher at 0.0, 0.0
	 * cannot be told from one with no position set.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isBelong_org() {
		return belong_org;
	}

	public void setBelong_org(boolean belong_org) {
		this.belong_org = belong_org;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}
}
