/*
 * Pairs a refund reason's int type with its text, both set through setters. The type reads 0 until
 * set.
 */
package com.valrabex.master.vo.user;

/**
 * 退款原因
 */
public class PullBackVo {

	/**
	 * 退款原因的类型
	 */
	private int type;
	/**
	 * 退款原因
	 */
	private String words;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}
}
