/*
 * Serializable holder for one message: id, title, content, send time, type and the sender's name,
 * mobile and avatar. All of these are strings set only through the setters, so each is null until
 * set.
 */
package com.valrabex.master.vo.news;

import java.io.Serializable;

/**
 * 消息
 */
public class NewsVo implements Serializable {

	/**
	 * Message identifier, kept as a string with no format check.
	 */
	private String id;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 发送时间
	 */
	private String create_time;
	/**
	 * 消息类型("1"系统消息)
	 */
	private String types;
	/**
	 * 发送人的名字
	 */
	private String send_name;
	/**
	 * 发送人的手机号
	 */
	private String send_mobile;
	/**
	 * 发送人的头像
	 */
	private String send_user_avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * Returns the raw type string, so a test for a system message compares it with "1" by equals,
	 * not as a number.
	 */
	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getSend_name() {
		return send_name;
	}

	public void setSend_name(String send_name) {
		this.send_name = send_name;
	}

	public String getSend_mobile() {
		return send_mobile;
	}

	public void setSend_mobile(String send_mobile) {
		this.send_mobile = send_mobile;
	}

	public String getSend_user_avatar() {
		return send_user_avatar;
	}

	public void setSend_user_avatar(String send_user_avatar) {
		this.send_user_avatar = send_user_avatar;
	}
}
