/*
 * Describes one of the user's orders, also used for refund details. It holds the order id and
 * number, a status code and title, the course, period and teacher ids and names, the period count
 * and unit price, an average mark, a video address, the amount and the order time. It is built
 * from a JSON object or through setters. On the JSON path, every string key read with optString
 * falls back to an empty string and the mark falls back to 0.
 */
package com.valrabex.master.vo.user;

import org.json.JSONObject;

/**
 * 我的订单(也用于退款详情)
 */
public class OrderVo {

	/**
	 * 订单id
	 */
	private String id;
	/**
	 * 订单号
	 */
	private String order_no;
	/**
	 * 订单状态("10"、"15"、"18"、"20"、"25"、"28"、"30"...)
	 */
	private String status;
	/**
	 * 订单状态的名称
	 */
	private String status_title;
	/**
	 * Course identifier, read from "course_id" by the JSON constructor.
	 */
	private String course_id;
	/**
	 * 课程名称
	 */
	private String course_name;
	/**
	 * 课程图片
	 */
	private String course_image;
	/**
	 * Period identifier, read from "period_id".
	 */
	private String period_id;
	/**
	 * 课时数
	 */
	private String period_num;
	/**
	 * 课时单价
	 */
	private String period_unit;
	/**
	 * Teacher identifier, read from "teacher_id".
	 */
	private String teacher_id;
	/**
	 * 老师的名字
	 */
	private String teacher_name;
	/**
	 * 平均分值
	 */
	private double mark_avg;
	/**
	 * 视频地址
	 */
	private String player;
	/**
	 * 订单金额
	 */
	private String amount;
	/**
	 * 下单时间
	 */
	private String create_time;

	public OrderVo() {
	}

	public OrderVo(JSONObject job) {
		// A null object leaves every string null and the mark 0.0, the same as the no-argument
		// constructor. A non-null object with missing keys gives empty strings instead, so callers
		// can meet either null or "" depending on the path.
		if (job != null) {
			id = job.optString("id");
			order_no = job.optString("order_no");
			status = job.optString("status");
			status_title = job.optString("status_title");
			course_id = job.optString("course_id");
			course_name = job.optString("course_name");
			course_image = job.optString("course_image");
			period_id = job.optString("period_id");
			period_num = job.optString("period_num");
			period_unit = job.optString("period_unit");
			teacher_id = job.optString("teacher_id");
			teacher_name = job.optString("teacher_name");
			// optDouble with fallback 0 turns a non-numeric value such as "abc" into 0. It parses
			// a numeric string such as "4.5" to 4.5.
			mark_avg = job.optDouble("mark_avg", 0);
			player = job.optString("player");
			amount = job.optString("amount");
			create_time = job.optString("create_time");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	/**
	 * Codes are strings compared with equals. Nothing here links a code to status_title, which is
	 * read from its own key.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_title() {
		return status_title;
	}

	public void setStatus_title(String status_title) {
		this.status_title = status_title;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getCourse_image() {
		return course_image;
	}

	public void setCourse_image(String course_image) {
		this.course_image = course_image;
	}

	public String getPeriod_id() {
		return period_id;
	}

	public void setPeriod_id(String period_id) {
		this.period_id = period_id;
	}

	public String getPeriod_num() {
		return period_num;
	}

	public void setPeriod_num(String period_num) {
		this.period_num = period_num;
	}

	public String getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(String period_unit) {
		this.period_unit = period_unit;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public double getMark_avg() {
		return mark_avg;
	}

	public void setMark_avg(double mark_avg) {
		this.mark_avg = mark_avg;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
