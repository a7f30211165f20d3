/*
 * One of the user's reviews of an institution: institution name, rating label, date, text and
 * course name, all kept as strings exactly as received, with a plain getter and setter per field.
 * The date is not parsed, so any formatting is left to the code that displays it.
 */
package com.valrabex.master.vo.comment;

/**
 * 我对机构的评价
 */
public class MyInstitutionsCommentVo {

	/**
	 * 机构名称
	 */
	private String org_name;
	/**
	 * 评价(好评、中评、差评)
	 */
	private String comment;
	/**
	 * 评价的时间
	 */
	private String date;
	/**
	 * 评价的内容
	 */
	private String content;
	/**
	 * 课程显示名称
	 */
	private String course_period_name;

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCourse_period_name() {
		return course_period_name;
	}

	public void setCourse_period_name(String course_period_name) {
		this.course_period_name = course_period_name;
	}
}
