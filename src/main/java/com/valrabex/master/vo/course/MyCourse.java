/*
 * Maps one course entry of a JSON response onto a serializable record of course, teacher, booking
 * and order fields, with a getter and setter for each field. The JSON constructor copies top-level
 * keys of the same name. It also turns order_create_time from epoch seconds into a date string
 * precise to the minute, and lets a nested teacherInfo object override the teacher name and supply
 * the teacher id. The no-argument constructor and the setters build the same record by hand, with
 * no conversion.
 */
package com.valrabex.master.vo.course;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的课程的课程类
 */
public class MyCourse implements Serializable {
	private String period_id;/* 课时ID */
	private String course_id;/* 课程ID */
	private String period_name;/* -课程名称 */
	private long minutes;/* -课程时长 */
	private String course_img;/* -课程图片地址 */
	private String course_name;/* -课程的类型名称 */
	private long unit_price;/* -课程的单价 */
	private long total_period;/* -课程的总课时 */
	/**
	 * Read from expired_period; nothing here checks it against total_period or next_period, so the
	 * three counts need not add up.
	 */
	private long expired_period;/* 已上课程 */
	/**
	 * Filled only from the top-level name key and never touched by teacherInfo, so it can differ
	 * from teacher_name.
	 */
	private String name;/* -教师姓名 */
	private String teacher_name;/* -教师姓名 */
	private String teacher_mobile;/* -教师的手机号 */
	private long next_period;/* 未上课时 */
	private String book_time;/* -预约的时间 */
	private String address;/* -地址 */
	private String order_id;/* -订单ID */
	private String order_no;/* -订单号 */
	/**
	 * After JSON construction this holds a formatted yyyy-MM-dd HH:mm string, or the raw value
	 * unchanged when that value was not a whole number.
	 */
	private String order_create_time;/* -下单时间 */
	/**
	 * Set only from teacherInfo.uid; stays null when that nested object is absent.
	 */
	private String teacher_id;/*教师的id*/
	private String captcha;/*验证码*/

	/**
	 * Leaves every String field null and every long field 0.
	 */
	public MyCourse() {
	}

	public MyCourse(JSONObject job) {
		// A null job gives the same all-default record as the no-argument constructor.
		if (job != null) {
			// optString yields an empty string for a missing key, so records built from JSON hold
			// empty strings rather than nulls for absent text fields.
			period_id = job.optString("period_id");
			course_id = job.optString("course_id");
			period_name = job.optString("period_name");
			// optLong yields 0 for a missing or non-numeric value.
			minutes = job.optLong("minutes");
			course_img = job.optString("course_img");
			course_name = job.optString("course_name");
			unit_price = job.optLong("unit_price");
			total_period = job.optLong("total_period");
			expired_period = job.optLong("expired_period");
			name = job.optString("name");
			teacher_name = job.optString("teacher_name");
			teacher_mobile = job.optString("teacher_mobile");
			next_period = job.optLong("next_period");
			book_time = job.optString("book_time");
			address = job.optString("address");
			order_id = job.optString("order_id");
			order_no = job.optString("order_no");
			order_create_time = job.optString("order_create_time");
			try {
				// The raw value counts seconds since the epoch; multiplying by 1000 gives the
				// milliseconds that Date expects, so 60 becomes 60000 ms, one minute past the
				// epoch.
				Date d = new Date(Long.parseLong(order_create_time) * 1000);
				// SimpleDateFormat uses the default time zone, so the same value prints
				// differently in different zones; in UTC, 60 prints as 1970-01-01 00:01.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				order_create_time = sdf.format(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after teacher_name was read from the top level, so when teacherInfo exists its
			// name wins, even an empty one from a missing key.
			JSONObject jobTeacher = job.optJSONObject("teacherInfo");
			if (jobTeacher != null) {
				teacher_name = jobTeacher.optString("name");
				teacher_id = jobTeacher.optString("uid");
			}
			captcha = job.optString("captcha");
		}
	}

	public String getPeriod_id() {
		return period_id;
	}

	public void setPeriod_id(String period_id) {
		this.period_id = period_id;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getPeriod_name() {
		return period_name;
	}

	public void setPeriod_name(String period_name) {
		this.period_name = period_name;
	}

	public long getMinutes() {
		return minutes;
	}

	public void setMinutes(long minutes) {
		this.minutes = minutes;
	}

	public String getCourse_img() {
		return course_img;
	}

	public void setCourse_img(String course_img) {
		this.course_img = course_img;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public long getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(long unit_price) {
		this.unit_price = unit_price;
	}

	public long getTotal_period() {
		return total_period;
	}

	public void setTotal_period(long total_period) {
		this.total_period = total_period;
	}

	public long getExpired_period() {
		return expired_period;
	}

	public void setExpired_period(long expired_period) {
		this.expired_period = expired_period;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getTeacher_mobile() {
		return teacher_mobile;
	}

	public void setTeacher_mobile(String teacher_mobile) {
		this.teacher_mobile = teacher_mobile;
	}

	public long getNext_period() {
		return next_period;
	}

	public void setNext_period(long next_period) {
		this.next_period = next_period;
	}

	public String getBook_time() {
		return book_time;
	}

	public void setBook_time(String book_time) {
		this.book_time = book_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getOrder_create_time() {
		return order_create_time;
	}

	/**
	 * Stores the value as given; the epoch-to-date formatting happens only in the JSON
	 * constructor.
	 */
	public void setOrder_create_time(String order_create_time) {
		this.order_create_time = order_create_time;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

}
