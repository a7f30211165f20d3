/*
 * Offers two entries, system messages and group send, each opening its own screen. The login state
 * is read at click time, so logging in later takes effect without recreating the fragment.
 */
package com.valrabex.master.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrabex.master.R;
import com.valrabex.master.activity.news.MessageListActivity;
import com.valrabex.master.activity.user.LoginActivity;
import com.valrabex.master.activity.user.SendToGroupActivity;
import com.valrabex.master.utils.Constant;

/**
 * 消息:进入系统消息列表,或群发消息;未登录时转到登录界面
 */
public class NewsFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_fragment, container, false);
		view.findViewById(R.id.sys_news_list).setOnClickListener(this);
		view.findViewById(R.id.btn_send).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any click other than btn_send opens the message list; only the two views above carry
		// this listener.
		Class<?> target = v.getId() == R.id.btn_send ? SendToGroupActivity.class : MessageListActivity.class;
		startActivity(new Intent(getActivity(), Constant.isLogin ? target : LoginActivity.class));
	}
}
