/*
 * Order returned after submitting, handed to the payment screen; Serializable, so it can travel as
 * an Intent extra. Order number, amount due, amount paid, total price and wallet balance are all
 * strings, neither parsed nor checked against each other here.
 */
package com.valrabex.master.vo.course;

import java.io.Serializable;

/**
 * 提交订单后返回的订单(传给支付页面)
 */
public class OrderPlace implements Serializable {

	/**
	 * 订单号
	 */
	private String order_no;
	/**
	 * 需支付的金额
	 */
	private String amount;
	/**
	 * 实付金额
	 */
	private String pay_amount;
	/**
	 * 总价
	 */
	private String total_price;
	/**
	 * 钱包余额
	 */
	private String student_wallAmount;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getStudent_wallAmount() {
		return student_wallAmount;
	}

	public void setStudent_wallAmount(String student_wallAmount) {
		this.student_wallAmount = student_wallAmount;
	}
}
