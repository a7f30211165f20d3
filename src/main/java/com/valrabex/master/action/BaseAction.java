/*
 * Status codes, each a distinct bit, that subclasses can post as Handler message types.
 */
package com.valrabex.master.action;

public class BaseAction {
	public static final int LOAD_DATA_SUCCESS = 0x01;
	public static final int LOAD_DATA_ERROR = 0X02;
	public static final int LOAD_DATA_TIME_OUT = 0X04;
}
