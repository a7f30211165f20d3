/*
 * Produces four random decimal digits as a string, keeping leading zeros, e.g. "0472".
 */
package com.valrabex.master.utils;

import java.util.Random;

/**
 * 随机数，用于生成每次支付的商户订单号后缀
 */
public class RandomGenerator {

	private final Random mRandom = new Random();

	/**
	 * 四位随机数字
	 */
	public String getFourString() {
		StringBuilder sb = new StringBuilder(4);
		for (int i = 0; i < 4; i++) {
			sb.append(mRandom.nextInt(10));
		}
		return sb.toString();
	}
}
