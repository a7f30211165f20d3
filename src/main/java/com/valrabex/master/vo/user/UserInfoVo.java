/*
 * Serializable holder for the logged-in user. It holds the login status, uid, username, mobile,
 * name, nickname, sex, birthday, avatar, address and region id. It also holds a grade name and a
 * grade id, and the counts of today's periods and of reviews still to write. All fields are set
 * only through setters, so strings start null and counts 0.
 */
package com.valrabex.master.vo.user;

import java.io.Serializable;

/**
 * 登录的用户
 */
public class UserInfoVo implements Serializable {

	/**
	 * 登录状态:"1"成功
	 */
	private String status;
	private String uid;
	/**
	 * 用户名
	 */
	private String username;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 昵称
	 */
	private String nickname;
	/**
	 * 性别:"0"男,"1"女
	 */
	private String sex;
	/**
	 * 生日(yyyy-MM-dd)
	 */
	private String birthday;
	/**
	 * 头像
	 */
	private String avatar_url;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 区域id
	 */
	private String region_id;
	/**
	 * 年级(显示的名称)
	 */
	private String degree;
	/**
	 * 年级id(本地,修改资料时提交)
	 */
	private String degreeId;
	/**
	 * 今日课时数
	 */
	private int today_period_count;
	/**
	 * 待评价数
	 */
	private int uncomment_count;

	/**
	 * The status compares as a string, so "01" or a null left by no setter call does not equal
	 * "1".
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returned raw, so values other than "0" and "1", and null before any set, reach the caller
	 * unchanged.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * The birthday is a plain string, so a value not in the expected form is kept as is.
	 */
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	/**
	 * This is the grade's display name. degreeId is a separate field and neither setter updates
	 * the other, so a grade change needs both set.
	 */
	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getDegreeId() {
		return degreeId;
	}

	public void setDegreeId(String degreeId) {
		this.degreeId = degreeId;
	}

	/**
	 * Both counts are ints that read 0 until set.
	 */
	public int getToday_period_count() {
		return today_period_count;
	}

	public void setToday_period_count(int today_period_count) {
		this.today_period_count = today_period_count;
	}

	public int getUncomment_count() {
		return uncomment_count;
	}

	public void setUncomment_count(int uncomment_count) {
		this.uncomment_count = uncomment_count;
	}
}
