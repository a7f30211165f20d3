/*
 * Holds one wallet record: a description, a signed amount string and a time string, set through
 * setters.
 */
package com.valrabex.master.vo.user;

/**
 * 钱包的收支记录
 */
public class UserBalanceVo {

	/**
	 * 说明
	 */
	private String description;
	/**
	 * 金额(支出以"-"开头)
	 */
	private String amount;
	/**
	 * 时间(yyyy-MM-dd HH:mm:ss)
	 */
	private String create_time;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The sign is part of the string: "-20.00" is an expense and "20.00" is income, so checking
	 * the first character tells them apart.
	 */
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
