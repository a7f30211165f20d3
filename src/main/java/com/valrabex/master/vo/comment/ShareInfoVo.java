/*
 * Content for one share action: title, text, target address and image, with the image given both
 * as a network address and as a locally cached file path. Plain accessors only; nothing here
 * chooses between the two image sources.
 */
package com.valrabex.master.vo.comment;

/**
 * 分享的内容
 */
public class ShareInfoVo {

	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 点击分享后打开的地址
	 */
	private String url;
	/**
	 * 网络图片地址
	 */
	private String imgurl;
	/**
	 * 本地缓存的图片路径
	 */
	private String imgFilePath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getImgFilePath() {
		return imgFilePath;
	}

	public void setImgFilePath(String imgFilePath) {
		this.imgFilePath = imgFilePath;
	}
}
