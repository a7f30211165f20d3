/*
 * Holds one coupon: id, name, a status string, an expired flag and an end time, all set through
 * setters.
 */
package com.valrabex.master.vo.user;

/**
 * 优惠券(学习券)
 */
public class PreferentialVo {

	private String id;
	/**
	 * 优惠券名称
	 */
	private String model_name;
	/**
	 * 状态:"1"未使用,"2"已使用
	 */
	private String status;
	/**
	 * 是否已过期
	 */
	private boolean is_expired;
	/**
	 * 截止时间
	 */
	private String end_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModel_name() {
		return model_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Expiry is a flag apart from status, so a coupon can have status "1" and still be expired. A
	 * usable coupon needs both status "1" and this flag false.
	 */
	public boolean isIs_expired() {
		return is_expired;
	}

	public void setIs_expired(boolean is_expired) {
		this.is_expired = is_expired;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
