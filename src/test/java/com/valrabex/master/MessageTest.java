/*
 * Robolectric tests drive the app's News tab, message list, message detail and reply,
 * group-message form with its contact picker, and chat screen. Each test checks both what the
 * screens show and the JSON that server.store holds afterwards. Users come from registerUser and
 * login. Messages are put in place through the app's own UserAction calls or the chat manager
 * before the screen under test is built. Where one user sends and another reads, the test logs out
 * in between by clearing Constant.isLogin and the HTTP cookie store. The chat tests pause, stop
 * and destroy the activity controllers they build.
 */
package com.valrabex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.activity.WebActivity;
import com.valrabex.master.activity.news.MessageListActivity;
import com.valrabex.master.activity.news.NewsDetailActivity;
import com.valrabex.master.activity.user.MyContactActivity;
import com.valrabex.master.activity.user.SendMessageToClassmates;
import com.valrabex.master.activity.user.SendToGroupActivity;
import com.valrabex.master.im.activity.ChatActivity;
import com.valrabex.master.network.HttpClientUtils;
import com.valrabex.master.utils.Constant;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 46, 47, 48 and the chat of 18/34/35: the News tab, messages, group messages, IM chat and its badge. */
public class MessageTest extends AppTest {

	// ---------------------------------------------------------------- helpers

	/** The messages the stand-in keeps for a mobile: the user's once someone registered with it, else the waiting inbox. */
	private static String messagesOf(String mobile) {
		// A registered user's JSON carries a "messages" member; an unregistered mobile only has an
		// entry under the "inboxes" object. String.valueOf turns a missing entry into the text
		// "null", so callers' contains checks simply fail rather than throw.
		JsonObject user = server.store.users.get(mobile);
		return String.valueOf(user != null ? user.get("messages") : server.store.data.getAsJsonObject("inboxes").get(mobile));
	}

	/** The sender writes messages to the receiver through the app's own call (logged in as the sender meanwhile). */
	private static void send(String from, String to, String... contents) {
		// Logging in as the sender makes the app's request carry the sender's session, so the
		// stored message is attributed to that user.
		login(from, "secret1");
		// Each content becomes its own message with the same fixed title, so sending eleven
		// contents yields eleven rows for the receiver.
		for (String content : contents) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("title", "标题"));
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("mobile", to));
			// The app's call answers "1" on success; any other answer fails the test at the
			// message that was refused.
			assertEquals("1", new UserAction(app()).doSendMessageToClassmate(params));
		}
		// Clearing both the login flag and the cookies leaves no sender session behind, so the
		// caller's next login starts clean.
		Constant.isLogin = false;
		HttpClientUtils.getCookieStore().clear();
	}

	/** The screen the News tab's row or button opens for a logged-in user. */
	private static Intent fromNewsTab(int id) {
		// A fresh MainActivity is built for each call, so the News tab is opened from the app's
		// start screen every time.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_news_relativeLayout).performClick();
		main.findViewById(id).performClick();
		// The intent is only returned, not launched; callers build the target activity from it
		// themselves.
		return nextStarted(main);
	}

	private static MessageListActivity openMessages() {
		Intent intent = fromNewsTab(R.id.sys_news_list);
		// Guards that the News tab's list row really leads to the message list before that
		// activity is built from the same intent.
		assertEquals(MessageListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
	}

	/**
	 * A ListView with header or footer views hands back a HeaderViewListAdapter; unwrapping it
	 * makes getCount and getView count message rows only, with no header or footer positions.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(ListView list, int position) {
		// Passing a null convertView makes the adapter inflate a fresh row with its listeners
		// bound, which the tests click even though it is not attached to the list.
		return rows(list).getView(position, null, list);
	}

	private static boolean toast(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text can satisfy
		// this before the action under test has run.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Another chat party (not the app) sends a text to the user. */
	private static void chatFrom(String from, String to, String text) throws Exception {
		// The message is built as an outgoing one with its from field set to the other party, so
		// the receiving user sees it as sent by that party.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setReceipt(to);
		message.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(message);
	}

	/** The app started and logged in (so HomeFragment has logged in to chat and registered its receivers). */
	private static ActivityController<MainActivity> startLoggedIn(String phone) {
		// MainActivity is set up before logging in, so its own login handling runs in response to
		// the login rather than at creation.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		login(phone, "secret1");
		// Waits until the chat manager reports the phone as its current user, which shows the app
		// has also signed in to chat.
		assertTrue(waitFor(() -> phone.equals(EMChatManager.getInstance().getCurrentUser())));
		return main;
	}

	// ---------------------------------------------------------------- job 46

	@Test
	public void messageListPagesAndDeletes() {
		// Two fresh users: one only sends, the other reads its inbox.
		String sender = registerUser("secret1");
		String me = registerUser("secret1");
		String[] contents = new String[11];
		for (int i = 0; i < 11; i++) {
			contents[i] = "第" + (i + 1) + "条消息";
		}
		// Eleven messages are one more than the ten rows that load first, so exactly one row has
		// to come from loading more.
		send(sender, me, contents);
		login(me, "secret1");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TextView badge = main.get().findViewById(R.id.iv_unread);
		// The badge on the main screen shows the unread count, here all eleven messages sent.
		assertTrue(waitFor(() -> badge.isShown() && badge.getText().toString().equals("11")));
		MessageListActivity messages = openMessages();
		ListView list = messages.findViewById(R.id.news_list_view);
		// The first load stops at ten rows although eleven are stored.
		assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 10));
		String first = rowTexts(list);
		assertTrue(first.contains(sender));
		// The message sent first is missing from the first ten, so the list puts it last and it
		// only arrives with the second page.
		assertFalse(first.contains("第1条消息"));

		messages.onLoadMore();
		assertTrue(waitFor(() -> rows(list).getCount() == 11));
		assertTrue(rowTexts(list).contains("第1条消息"));
		// Pausing and resuming the main screen makes it read the unread count again; after the
		// list was opened the badge hides.
		main.pause().resume();
		assertTrue(waitFor(() -> !badge.isShown())); // read now

		// The top row's content is read before deleting so the test can check that this exact text
		// disappears.
		String top = ((TextView) row(list, 0).findViewById(R.id.news_item_content)).getText().toString();
		row(list, 0).findViewById(R.id.news_list_item_delete).performClick();
		assertTrue(waitFor(() -> rows(list).getCount() == 10));
		assertFalse(rowTexts(list).contains(top));
		// The deletion reached the server: eleven stored messages became ten.
		assertEquals(10, server.store.users.get(me).getAsJsonArray("messages").size());
	}

	@Test
	public void messageOpensWithLinksAndTheReplyReachesTheSender() {
		String sender = registerUser("secret1");
		String me = registerUser("secret1");
		// The link points under Constant.requestUrl, so it is a page of the same backend.
		String link = Constant.requestUrl + "/about.html";
		send(sender, me, "<p>请看<a href=\"" + link + "\">详情</a></p>");
		login(me, "secret1");
		MessageListActivity messages = openMessages();
		ListView list = messages.findViewById(R.id.news_list_view);
		// The row shows the HTML as plain text with the tags removed, so the link text follows the
		// sentence directly.
		assertTrue(waitFor(() -> rowTexts(list).contains("请看详情")));
		// The row is opened by a touch-up event dispatched to it rather than by performClick, so
		// the row reacts to the touch itself.
		row(list, 0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent open = nextStarted(messages);
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
		assertTrue(texts(detail).contains(sender));
		WebView content = detail.findViewById(R.id.news_reply_content_textview);
		// The WebView receives the message body through loadDataWithBaseURL, and the link survives
		// in that HTML.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains(link));
		// The detail screen's WebViewClient claims the link (returns true) and starts its own
		// screen for it instead of letting the WebView navigate.
		assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, link));
		Intent web = nextStarted(detail);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The link is passed on unchanged in the "url" extra.
		assertEquals(link, web.getStringExtra("url"));

		detail.findViewById(R.id.news_reply_content_button).performClick();
		Intent reply = nextStarted(detail);
		assertEquals(SendMessageToClassmates.class.getName(), reply.getComponent().getClassName());
		SendMessageToClassmates form = Robolectric.buildActivity(SendMessageToClassmates.class, reply).setup().get();
		// The reply form opens with the sender already filled in as the recipient.
		assertTrue(texts(form).contains(sender));
		((EditText) form.findViewById(R.id.send_messge_to_classmate_title_edittext)).setText("回复");
		((EditText) form.findViewById(R.id.send_messge_to_classmate_content_edittext)).setText("收到，谢谢");
		form.findViewById(R.id.send_message_to_classmate_send_button).performClick();
		assertTrue(toast("发送成功"));
		// A successful send shows the toast and closes the form.
		assertTrue(form.isFinishing());
		assertTrue(server.store.users.get(sender).getAsJsonArray("messages").toString().contains("收到，谢谢"));
	}

	@Test
	public void noMessagesAndAFailedDeleteAreShown() {
		// Two users: the first half of the test needs an empty inbox, the second needs one message
		// from the sender.
		String sender = registerUser("secret1");
		String me = registerUser("secret1");
		login(me, "secret1");
		openMessages();
		// With no messages the list screen says so by toast.
		assertTrue(toast("暂时没有消息哦！"));

		// Logging out here lets send log in as the sender without the reader's session in the way.
		Constant.isLogin = false;
		HttpClientUtils.getCookieStore().clear();
		send(sender, me, "会被删两次");
		login(me, "secret1");
		MessageListActivity messages = openMessages();
		ListView list = messages.findViewById(R.id.news_list_view);
		assertTrue(waitFor(() -> rowTexts(list).contains("会被删两次")));
		// The message's server id is read from the store so it can be deleted behind the screen's
		// back.
		String id = server.store.users.get(me).getAsJsonArray("messages").get(0).getAsJsonObject().get("id").getAsString();
		// Deleting through the API first means the row's own delete afterwards finds nothing on
		// the server and fails.
		assertEquals("1", new UserAction(app()).deleteMessage(id)); // deleted meanwhile elsewhere
		row(list, 0).findViewById(R.id.news_list_item_delete).performClick();
		assertTrue(toast("删除失败"));
		// On a failed delete the row stays in the list.
		assertEquals(1, rows(list).getCount());
	}

	// ---------------------------------------------------------------- job 48

	@Test
	public void groupMessageGoesToTheChosenContacts() {
		// Logs in as the demo account, whose seeded contacts the picker lists below.
		login("13800000000", "123456");
		Intent intent = fromNewsTab(R.id.btn_send);
		assertEquals(SendToGroupActivity.class.getName(), intent.getComponent().getClassName());
		SendToGroupActivity form = Robolectric.buildActivity(SendToGroupActivity.class, intent).setup().get();
		form.findViewById(R.id.send_msg_to_gruop).performClick();
		// The recipients field starts the contact picker for a result, so the chosen contacts come
		// back through receiveResult further down.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MyContactActivity.class.getName(), pick.getComponent().getClassName());

		MyContactActivity contacts = Robolectric.buildActivity(MyContactActivity.class, pick).setup().get();
		ListView list = contacts.findViewById(R.id.my_contact_listView);
		assertTrue(waitFor(() -> rowTexts(list).contains("黄小华") && rowTexts(list).contains("李明")));
		contacts.findViewById(R.id.rel_contact_period_stu).performClick();
		// The period-student filter keeps one of the two contacts and drops the other.
		assertTrue(waitFor(() -> rowTexts(list).contains("黄小华") && !rowTexts(list).contains("李明")));
		// chosen keeps the last row that was selected, and notChosen the index of a row that was
		// not selected, for the view-reuse check below.
		View chosen = null;
		int notChosen = -1;
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = row(list, i);
			String name = ((TextView) row.findViewById(R.id.contact_name)).getText().toString();
			if (name.equals("黄小华") || name.equals("林悦")) {
				// Clicking the row's contact_rel area toggles the contact into the selection.
				row.findViewById(R.id.contact_rel).performClick();
				chosen = row;
			} else {
				notChosen = i;
			}
		}
		// a chosen contact's row, reused when scrolling for one not chosen, shows that one unchosen
		View reused = rows(list).getView(notChosen, chosen, list);
		// The reused row's contact_img is GONE: the adapter resets the selection mark instead of
		// keeping the chosen row's state.
		assertEquals(View.GONE, reused.findViewById(R.id.contact_img).getVisibility());
		contacts.findViewById(R.id.submit_contact).performClick();
		assertTrue(contacts.isFinishing());
		// The picker's result code and intent are handed to the form by hand, as the system would
		// after the picker finishes.
		shadowOf(form).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		// Chosen names are joined with a space after each, trailing space included.
		assertEquals("黄小华 林悦 ", ((TextView) form.findViewById(R.id.send_msg_to_gruop)).getText().toString());

		((EditText) form.findViewById(R.id.send_msg_to_group_title)).setText("周末活动");
		((EditText) form.findViewById(R.id.send_msg_to_group_content)).setText("周六一起去图书馆");
		form.findViewById(R.id.send_msg_to_group_btn).performClick();
		assertTrue(toast("发送成功！"));
		assertTrue(form.isFinishing());
		// Both chosen contacts' mobiles received the content in the store.
		for (String mobile : new String[] {"13800000101", "13800000107"}) {
			assertTrue(messagesOf(mobile).contains("周六一起去图书馆"));
		}
		// The contact left out of the selection did not get the message.
		assertFalse(messagesOf("13800000104").contains("周六一起去图书馆"));
	}

	@Test
	public void groupMessageNeedsContactsTitleAndContent() {
		// A brand-new user has no contacts, so the picker returns an empty selection.
		login(registerUser("secret1"), "secret1");
		SendToGroupActivity form = Robolectric.buildActivity(SendToGroupActivity.class).setup().get();
		form.findViewById(R.id.send_msg_to_group_img).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		MyContactActivity contacts = Robolectric.buildActivity(MyContactActivity.class, pick).setup().get();
		ListView list = contacts.findViewById(R.id.my_contact_listView);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		// With no contacts the adapter is present but empty.
		assertEquals(0, rows(list).getCount()); // a new user has no contacts
		contacts.findViewById(R.id.submit_contact).performClick();
		shadowOf(form).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

		View send = form.findViewById(R.id.send_msg_to_group_btn);
		send.performClick();
		// The checks run in order: contacts first, then title, then content. Each click stops at
		// the first empty field.
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.send_msg_to_gruop)).setText("黄小华 ");
		send.performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.send_msg_to_group_title)).setText("标题");
		send.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// None of the three refusals closes the form.
		assertFalse(form.isFinishing());
	}

	// ---------------------------------------------------------------- chat (jobs 18, 34, 35) and job 47

	@Test
	public void chatSendsTextAndShowsTheReply() throws Exception {
		// The chat peer is addressed by mobile in "userId", with its display name and chatType 1
		// as extras.
		String me = registerUser("secret1");
		ActivityController<MainActivity> main = startLoggedIn(me);
		Intent intent = new Intent(app(), ChatActivity.class).putExtra("userId", "13800000101")
				.putExtra("userName", "黄小华").putExtra("chatType", 1);
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		try {
			ChatActivity chat = controller.get();
			// The peer's display name from the intent shows on the chat screen.
			assertTrue(texts(chat).contains("黄小华"));
			((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好，明天几点上课？");
			chat.findViewById(R.id.btn_send).performClick();
			ListView list = chat.findViewById(R.id.list);
			// The sent text appears as a row of the conversation list.
			assertTrue(waitFor(() -> rowTexts(list).contains("你好，明天几点上课？")));

			chatFrom("13800000101", me, "晚上七点");
			// A reply from the open chat's peer lands in the same list.
			assertTrue(waitFor(() -> rowTexts(list).contains("晚上七点")));
			// While the chat with that peer is open, its messages count as read: no unread
			// messages remain.
			assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
			NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
			// While the peer's chat is open, the reply raises no notification.
			assertEquals(0, shadowOf(manager).size());
		} finally {
			// Both screens are torn down even when an assertion fails, so their chat registration
			// and receivers are gone before the next test runs.
			controller.pause().stop().destroy();
			main.pause().stop().destroy();
		}
	}

	@Test
	public void aChatMessageElsewhereNotifiesWithTheSenderNameAndBadgesUntilRead() throws Exception {
		// The user is logged in with the main screen running, but no chat screen is open, so an
		// incoming message has no open conversation to land in.
		String me = registerUser("secret1");
		ActivityController<MainActivity> main = startLoggedIn(me);
		TextView badge = main.get().findViewById(R.id.iv_unread);
		// The badge starts hidden for a new user.
		assertFalse(badge.isShown());
		chatFrom("13900000501", me, "下周课程调整");
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The incoming message raises exactly one notification.
		assertTrue(waitFor(() -> shadowOf(manager).size() == 1));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The notification text shows the sender's display name rather than only the mobile that
		// sent it.
		assertTrue(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("李明"));
		assertTrue(badge.isShown());
		// One incoming message makes the badge read "1".
		assertEquals("1", badge.getText().toString());

		main.pause();
		Intent intent = new Intent(app(), ChatActivity.class).putExtra("userId", "13900000501").putExtra("userName", "李明");
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		// Opening the chat with that sender shows the message that arrived before the screen
		// existed.
		assertTrue(rowTexts((ListView) chat.get().findViewById(R.id.list)).contains("下周课程调整"));
		chat.pause().stop().destroy();
		main.resume();
		// After the chat was viewed and closed, resuming the main screen reads the unread count
		// again and hides the badge.
		assertTrue(waitFor(() -> !badge.isShown()));
		main.pause().stop().destroy();
	}
}
