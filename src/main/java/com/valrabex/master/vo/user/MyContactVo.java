/*
 * Holds one contact that can receive a group message: its id and name plus a local selection flag
 * that starts false.
 */
package com.valrabex.master.vo.user;

/**
 * 可群发消息的联系人
 */
public class MyContactVo {

	/**
	 * 联系人id
	 */
	private String contacts_id;
	/**
	 * 联系人名字
	 */
	private String name;
	/**
	 * 是否选中(本地)
	 */
	private boolean mbool;

	public String getContacts_id() {
		return contacts_id;
	}

	public void setContacts_id(String contacts_id) {
		this.contacts_id = contacts_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only setMbool changes the flag; no constructor reads it from data.
	 */
	public boolean isMbool() {
		return mbool;
	}

	public void setMbool(boolean mbool) {
		this.mbool = mbool;
	}
}
