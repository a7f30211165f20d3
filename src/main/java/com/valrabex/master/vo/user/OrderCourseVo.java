/*
 * Carries an order's details for the confirmation step before it is submitted. These are the
 * course and teacher, period length, unit price, period count, discount, total and amount due, the
 * booking time, the address, the student's name and mobile, and the wallet balance. Every field is
 * a string set through setters, and the class does no arithmetic, so totals hold whatever the
 * setters were given.
 */
package com.valrabex.master.vo.user;

/**
 * 确认订单(提交前的订单信息)
 */
public class OrderCourseVo {

	/**
	 * 课程名称
	 */
	private String course_name;
	/**
	 * 老师的名字
	 */
	private String teacher_name;
	/**
	 * 课时时长
	 */
	private String course_period;
	/**
	 * 课时单价
	 */
	private String period_unit;
	/**
	 * 课时数
	 */
	private String period_num;
	/**
	 * 优惠
	 */
	private String discount_value;
	/**
	 * 总价
	 */
	private String total_price;
	/**
	 * 需支付的金额
	 */
	private String amount;
	/**
	 * 上课时间("0"为协商)
	 */
	private String book_time;
	/**
	 * 上课地址
	 */
	private String address;
	/**
	 * 学生的名字
	 */
	private String student_name;
	/**
	 * 学生的手机号
	 */
	private String student_mobile;
	/**
	 * 钱包余额
	 */
	private String student_wallAmount;

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getCourse_period() {
		return course_period;
	}

	public void setCourse_period(String course_period) {
		this.course_period = course_period;
	}

	public String getPeriod_unit() {
		return period_unit;
	}

	public void setPeriod_unit(String period_unit) {
		this.period_unit = period_unit;
	}

	public String getPeriod_num() {
		return period_num;
	}

	public void setPeriod_num(String period_num) {
		this.period_num = period_num;
	}

	public String getDiscount_value() {
		return discount_value;
	}

	public void setDiscount_value(String discount_value) {
		this.discount_value = discount_value;
	}

	/**
	 * Returned as stored and never derived here. With a unit price of "100" and a count of "3",
	 * this returns "300" only if setTotal_price was given "300".
	 */
	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Returned as the raw string, so the "0" case is tested with "0".equals(getBook_time()).
	 */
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

	public String getStudent_name() {
		return student_name;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	public String getStudent_mobile() {
		return student_mobile;
	}

	public void setStudent_mobile(String student_mobile) {
		this.student_mobile = student_mobile;
	}

	/**
	 * The balance is a string too, so comparing it with the amount due needs both parsed as
	 * numbers first. A string comparison would put "9" after "10".
	 */
	public String getStudent_wallAmount() {
		return student_wallAmount;
	}

	public void setStudent_wallAmount(String student_wallAmount) {
		this.student_wallAmount = student_wallAmount;
	}
}
