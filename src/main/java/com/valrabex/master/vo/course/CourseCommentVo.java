/*
 * One review shown on a course detail page: reviewer name and mobile number, review text, creation
 * date, course name and rating label, all strings held as received. Accessors only, with no
 * parsing.
 */
package com.valrabex.master.vo.course;

/**
 * 课程详情中的评价
 */
public class CourseCommentVo {

	/**
	 * 评价人的名字
	 */
	private String userName;
	/**
	 * 评价人的手机号
	 */
	private String mobile;
	/**
	 * 评价的内容
	 */
	private String content;
	/**
	 * 评价的时间
	 */
	private String create_date;
	/**
	 * 课程显示名称
	 */
	private String course_period_name;
	/**
	 * 评价(好评、中评、差评)
	 */
	private String comemnt;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getCourse_period_name() {
		return course_period_name;
	}

	public void setCourse_period_name(String course_period_name) {
		this.course_period_name = course_period_name;
	}

	/**
	 * Returns the rating label, not the review text, which getContent returns.
	 */
	public String getComemnt() {
		return comemnt;
	}

	public void setComemnt(String comemnt) {
		this.comemnt = comemnt;
	}
}
