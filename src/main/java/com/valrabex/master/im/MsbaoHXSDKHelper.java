/*
 * A process-wide singleton around the chat SDK. onInit forwards to EMChat initialisation,
 * isLogined reports the SDK's login state, and a contact map is kept here for callers to fill and
 * read.
 */
package com.valrabex.master.im;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.valrabex.master.im.domain.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 环信聊天的初始化与登录状态
 */
public class MsbaoHXSDKHelper {
	private static final MsbaoHXSDKHelper instance = new MsbaoHXSDKHelper();
	/**
	 * ConcurrentHashMap allows contacts to be read and written from different threads; it rejects
	 * null keys and values.
	 */
	private final Map<String, User> contactList = new ConcurrentHashMap<String, User>();

	private MsbaoHXSDKHelper() {
	}

	public static MsbaoHXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 初始化聊天服务（在 Application.onCreate 中调用）
	 */
	public void onInit(Context context) {
		EMChat.getInstance().init(context);
	}

	/**
	 * 是否已登录聊天服务器
	 */
	public boolean isLogined() {
		return EMChat.getInstance().isLoggedIn();
	}

	/**
	 * 联系人缓存，key 为环信用户名（手机号）
	 */
	public Map<String, User> getContactList() {
		return contactList;
	}
}
