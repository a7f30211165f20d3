/*
 * Event payload for a favourite being added or removed: target kind, target id and add/remove
 * flag, with the codes given in the field comments. No logic; both ints default to 0, which
 * matches no listed code until set.
 */
package com.valrabex.master.vo.event;

/**
 * 收藏或取消收藏的事件
 */
public class CollenctEvent {

	/**
	 * 收藏的类型:1老师,2机构
	 */
	private int collentType;
	/**
	 * 收藏对象的id
	 */
	private String id;
	/**
	 * 1收藏,2取消收藏
	 */
	private int isCollect;

	public CollenctEvent() {
	}

	public int getCollentType() {
		return collentType;
	}

	public void setCollentType(int collentType) {
		this.collentType = collentType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}
}
