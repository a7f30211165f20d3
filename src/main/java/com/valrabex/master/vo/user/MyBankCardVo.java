/*
 * Holds one saved bank card: id, holder name, card number and bank, all strings set through
 * setters.
 */
package com.valrabex.master.vo.user;

/**
 * 银行卡
 */
public class MyBankCardVo {

	private String id;
	/**
	 * 持卡人
	 */
	private String card_master;
	/**
	 * 卡号
	 */
	private String card_no;
	/**
	 * 开户银行
	 */
	private String card_bank;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCard_master() {
		return card_master;
	}

	public void setCard_master(String card_master) {
		this.card_master = card_master;
	}

	/**
	 * The number stays a string, so leading zeros are kept and it is returned in full, unmasked.
	 */
	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getCard_bank() {
		return card_bank;
	}

	public void setCard_bank(String card_bank) {
		this.card_bank = card_bank;
	}
}
