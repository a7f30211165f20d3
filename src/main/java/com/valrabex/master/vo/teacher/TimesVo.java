/*
 * Holds one day's bookable times: a date string and three int flags for morning, afternoon and
 * evening.
 */
package com.valrabex.master.vo.teacher;

/**
 * 老师某一天的可预约时间
 */
public class TimesVo {

	/**
	 * 日期(MMdd)
	 */
	private String date;
	/**
	 * 上午:1可预约
	 */
	private int a;
	/**
	 * 下午:1可预约
	 */
	private int p;
	/**
	 * 晚上:1可预约
	 */
	private int n;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the morning flag as stored. Nothing limits it to 0 or 1, and an unset flag reads 0,
	 * which is not the bookable value.
	 */
	public int getA() {
		return a;
	}

	public void setA(int a) {
		this.a = a;
	}

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

	public int getN() {
		return n;
	}

	public void setN(int n) {
		this.n = n;
	}
}
