/*
 * Holds the user's invite details: a code, a QR image address and a link. It is built from a JSON
 * object with those three keys or through setters.
 */
package com.valrabex.master.vo.user;

import org.json.JSONObject;

/**
 * 邀请好友的信息
 */
public class InviteVo {

	/**
	 * 我的邀请码
	 */
	private String invite_code;
	/**
	 * 邀请的二维码图片地址
	 */
	private String invite_qrcode;
	/**
	 * 邀请的链接
	 */
	private String invite_url;

	public InviteVo() {
	}

	/**
	 * Absent keys become empty strings through optString, not null.
	 */
	public InviteVo(JSONObject job) {
		invite_code = job.optString("invite_code");
		invite_qrcode = job.optString("invite_qrcode");
		invite_url = job.optString("invite_url");
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getInvite_qrcode() {
		return invite_qrcode;
	}

	public void setInvite_qrcode(String invite_qrcode) {
		this.invite_qrcode = invite_qrcode;
	}

	public String getInvite_url() {
		return invite_url;
	}

	public void setInvite_url(String invite_url) {
		this.invite_url = invite_url;
	}
}
