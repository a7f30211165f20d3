/*
 * Holds one review on a teacher's details: the reviewer's name and mobile, the text, its date and
 * the course display name. All are strings set through setters.
 */
package com.valrabex.master.vo.teacher;

/**
 * 老师详情中的评价
 */
public class CommentVo {

	/**
	 * 评论人的名字
	 */
	private String comment_name;
	/**
	 * 评论人的手机号
	 */
	private String mobile;
	/**
	 * 评论的内容
	 */
	private String content;
	/**
	 * 评论的时间
	 */
	private String create_date;
	/**
	 * 课程显示名称
	 */
	private String course_period_name;

	public String getComment_name() {
		return comment_name;
	}

	public void setComment_name(String comment_name) {
		this.comment_name = comment_name;
	}

	/**
	 * The mobile is a string, so leading zeros and any prefix are kept exactly as given.
	 */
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

	/**
	 * The date is the setter's string as given, unparsed and unchecked.
	 */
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
}
