/*
 * Serializable holder for one teacher picture's address, null until setUrl is called.
 */
package com.valrabex.master.vo.teacher;

import java.io.Serializable;

/**
 * 老师的图片
 */
public class PicturesVo implements Serializable {

	/**
	 * 图片地址
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
