package com.valrabex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valrabex.master.action.CourseAction;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.pay.PaySuccessActivity;
import com.valrabex.master.activity.pay.SelectPayWayActivity;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.activity.user.LoginActivity;
import com.valrabex.master.activity.user.MyOrderDetailActivity;
import com.valrabex.master.activity.user.MyOrderListActivity;
import com.valrabex.master.activity.user.OrderCourseDetailActivity;
import com.valrabex.master.activity.user.RefundDetailsActivity;
import com.valrabex.master.activity.user.UserAddCommentActivity;
import com.valrabex.master.activity.user.UserCommentActivity;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.course.OrderPlace;
import com.valrabex.master.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.Supplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 9-11 and 27-30: buy lesson hours, pay, my orders, order detail, cancel, refund, evaluate. */
public class OrderTest extends AppTest {

	// ------------------------------------------------------------------ job 9: buy lesson hours

	@Test
	public void buyLessonHoursShowsThePreviewAndSubmitsTheOrder() {
		String phone = freshUser(null, null);
		CourseDetailActivity detail = open(CourseDetailActivity.class, new Intent(app(), CourseDetailActivity.class).putExtra("id", "31"));
		TextView buy = detail.findViewById(R.id.course_detail_buy_course_button);
		assertTrue(waitFor(() -> "立即购买".equals(buy.getText().toString())));
		buy.performClick();
		OrderCourseDetailActivity confirm = openNext(detail, OrderCourseDetailActivity.class);
		assertTrue(waitForText(confirm, "小学数学同步辅导"));
		String shown = texts(confirm);
		for (String text : new String[] {"李明", "￥80/课时", "10课时", "9.5折", "￥760", "待协商", phone}) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}

		confirm.findViewById(R.id.order_pay_btn).performClick();
		assertTrue(waitForToast("订单提交成功，去支付"));
		SelectPayWayActivity pay = openNext(confirm, SelectPayWayActivity.class);
		OrderPlace place = (OrderPlace) pay.getIntent().getSerializableExtra("orderplace");
		JsonObject order = serverOrder(phone, place.getOrder_no());
		assertEquals(10, order.get("status").getAsInt());
		assertEquals("10", order.get("period_num").getAsString());
		assertTrue(texts(pay).contains(place.getOrder_no()));
		assertTrue(texts(pay).contains("¥760元"));
	}

	@Test
	public void buyChecksLoginHoursCouponsAndTheCourseState() {
		CourseDetailActivity loggedOut = open(CourseDetailActivity.class, new Intent(app(), CourseDetailActivity.class).putExtra("id", "31"));
		TextView buy = loggedOut.findViewById(R.id.course_detail_buy_course_button);
		assertTrue(waitFor(() -> "立即购买".equals(buy.getText().toString())));
		buy.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

		freshUser(null, null);
		String[][] refusals = {{"39", "该课程已关闭!"}, {"33", "该课程报名人数已满!"}, {"41", "该课程已结束!"}};
		JsonObject ended = server.store.find("courses", "41");
		String end = ended.get("end").getAsString();
		ended.addProperty("end", "2020-01-01");
		try {
			for (String[] refusal : refusals) {
				CourseDetailActivity detail = open(CourseDetailActivity.class, new Intent(app(), CourseDetailActivity.class).putExtra("id", refusal[0]));
				assertTrue(waitForText(detail, "课程总价"));
				ShadowToast.reset();
				detail.findViewById(R.id.course_detail_buy_course_button).performClick();
				assertEquals(refusal[0], refusal[1], ShadowToast.getTextOfLatestToast());
				assertEquals(null, nextStarted(detail));
			}
		} finally {
			ended.addProperty("end", end);
		}

		CourseDetailActivity custom = open(CourseDetailActivity.class, new Intent(app(), CourseDetailActivity.class).putExtra("id", "34"));
		assertTrue(waitForText(custom, "自定义课时"));
		((android.view.ViewGroup) custom.findViewById(R.id.layout_hour_one)).getChildAt(1).performClick();
		custom.findViewById(R.id.course_delete_count).performClick();
		assertEquals("0", ((TextView) custom.findViewById(R.id.course_hour_num)).getText().toString());
		custom.findViewById(R.id.course_detail_buy_course_button).performClick();
		assertEquals("请选择购买课时!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted(custom));

		Intent preview = new Intent(app(), OrderCourseDetailActivity.class).putExtra("course_id", "31").putExtra("period_num", 10);
		OrderCourseDetailActivity noCoupon = open(OrderCourseDetailActivity.class, preview);
		assertTrue(waitForText(noCoupon, "￥760"));
		noCoupon.findViewById(R.id.order_frameLay_discount).performClick();
		assertEquals("你还没有可用的优惠券!", ShadowToast.getTextOfLatestToast());

		login("13800000000", "123456"); // the demo user: one coupon unused, one expired, one used
		OrderCourseDetailActivity demo = open(OrderCourseDetailActivity.class, preview);
		assertTrue(waitForText(demo, "￥760"));
		assertTrue(waitFor(() -> !((java.util.List<?>) ReflectionHelpers.getField(demo, "mPreferentialList")).isEmpty()));
		demo.findViewById(R.id.order_frameLay_discount).performClick();
		ListView coupons = dialog().findViewById(R.id.conpon_listView);
		assertEquals(1, coupons.getAdapter().getCount());
		clickItem(coupons, 0);
		assertTrue(waitForText(demo, "￥710"));
	}

	// ------------------------------------------------------------------ job 10: pay an order

	@Test
	public void payWithBalanceAndCouponLowersTheBalanceAndMarksTheOrderPaid() {
		String phone = freshUser("135790", "1000.00");
		new UserAction(app()).getHttp().doGet(Constant.requestUrl + "/api/student_coupon/getRegCoupon"); // the new-user coupon (30)
		OrderCourseDetailActivity confirm = open(OrderCourseDetailActivity.class,
				new Intent(app(), OrderCourseDetailActivity.class).putExtra("course_id", "38").putExtra("period_num", 10));
		assertTrue(waitForText(confirm, "￥900"));
		assertTrue(waitFor(() -> !((java.util.List<?>) ReflectionHelpers.getField(confirm, "mPreferentialList")).isEmpty()));
		confirm.findViewById(R.id.order_frameLay_discount).performClick();
		clickItem(dialog().findViewById(R.id.conpon_listView), 0);
		assertTrue(waitForText(confirm, "￥870"));
		confirm.findViewById(R.id.order_pay_btn).performClick();
		SelectPayWayActivity pay = waitForNext(confirm, SelectPayWayActivity.class);

		Dialog password = dialog();
		assertTrue(password.isShowing());
		assertTrue(((TextView) password.findViewById(R.id.pay_money_sum)).getText().toString().contains("¥870元"));
		((EditText) password.findViewById(R.id.password_view)).setText("135790");
		password.findViewById(R.id.money_pay_txt).performClick();
		assertTrue(waitForToast("支付成功"));
		assertEquals(MyOrderListActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
		OrderPlace place = (OrderPlace) pay.getIntent().getSerializableExtra("orderplace");
		assertEquals(25, serverOrder(phone, place.getOrder_no()).get("status").getAsInt());
		assertEquals("130.00", user(phone).get("balance").getAsString());
		assertEquals("2", user(phone).getAsJsonArray("coupons").get(0).getAsJsonObject().get("status").getAsString());
	}

	@Test
	public void payChecksMethodPasswordAndBalance() {
		freshUser("135790", "100.00");
		OrderPlace place = order("31", 10);
		SelectPayWayActivity pay = open(SelectPayWayActivity.class, new Intent(app(), SelectPayWayActivity.class).putExtra("orderplace", place));
		pay.findViewById(R.id.activity_pay_way_weixin_checkbox).performClick(); // unchecks the default
		pay.findViewById(R.id.activity_pay_way_commit_pay_button).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		pay.findViewById(R.id.activity_pay_way_money_relativelayout).performClick();
		Dialog password = dialog();
		((EditText) password.findViewById(R.id.password_view)).setText("1357");
		password.findViewById(R.id.money_pay_txt).performClick();
		assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
		((EditText) password.findViewById(R.id.password_view)).setText("000000");
		password.findViewById(R.id.money_pay_txt).performClick();
		assertTrue(waitForToast("支付密码错误"));
		assertTrue(dialog().isShowing());
		((EditText) dialog().findViewById(R.id.password_view)).setText("135790");
		dialog().findViewById(R.id.money_pay_txt).performClick();
		assertTrue(waitForToast("余额不足"));
		assertEquals(null, nextStarted(pay));
	}

	@Test
	public void payWithWeChatAndAlipayShowsTheirResults() {
		String phone = freshUser(null, null);
		OrderPlace place = order("31", 10);
		Intent payIntent = new Intent(app(), SelectPayWayActivity.class).putExtra("orderplace", place);
		SelectPayWayActivity pay = open(SelectPayWayActivity.class, payIntent);
		pay.findViewById(R.id.activity_pay_way_commit_pay_button).performClick(); // WeChat is the default
		WXPayEntryActivity cancelled = waitForNext(pay, WXPayEntryActivity.class);
		assertEquals("支付被取消", ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
		assertEquals(10, serverOrder(phone, place.getOrder_no()).get("status").getAsInt());

		try {
			WXAPIFactory.payResultForTests = -1;
			pay.findViewById(R.id.activity_pay_way_commit_pay_button).performClick();
			WXPayEntryActivity failed = waitForNext(pay, WXPayEntryActivity.class);
			assertEquals("支付失败，遇到未知错误！", ShadowToast.getTextOfLatestToast());
			assertFalse(failed.isFinishing());

			WXAPIFactory.payResultForTests = 0;
			pay.findViewById(R.id.activity_pay_way_commit_pay_button).performClick();
			WXPayEntryActivity paid = waitForNext(pay, WXPayEntryActivity.class);
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			PaySuccessActivity success = openNext(paid, PaySuccessActivity.class);
			success.findViewById(R.id.pay_success_check_order_button).performClick();
			assertEquals(MyOrderListActivity.class.getName(), nextStarted(success).getComponent().getClassName());
			success.findViewById(R.id.pay_success_back_home_button).performClick();
			Intent home = nextStarted(success);
			assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
			assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
			assertFalse(Constant.isShowAnimation);
		} finally {
			WXAPIFactory.payResultForTests = -2;
			Constant.isShowAnimation = true;
		}

		ShadowToast.reset();
		pay.findViewById(R.id.activity_pay_way_zhifubao_relativelayout).performClick();
		pay.findViewById(R.id.activity_pay_way_commit_pay_button).performClick();
		assertTrue(waitForToast("支付被取消"));
		assertEquals(null, nextStarted(pay));
		assertEquals(10, serverOrder(phone, place.getOrder_no()).get("status").getAsInt());
	}

	// ------------------------------------------------------------------ helpers

	/** A fresh logged-in user; with a pay password (and a balance) where asked. */
	private static String freshUser(String payPassword, String balance) {
		String phone = registerUser("secret1");
		login(phone, "secret1");
		if (payPassword != null) {
			UserAction user = new UserAction(app());
			user.getPayCode();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("password", payPassword));
			params.add(new BasicNameValuePair("repassword", payPassword));
			params.add(new BasicNameValuePair("auth", server.store.smsCodes.get("pay:" + phone)));
			assertEquals("1", user.setPayPwd(params));
		}
		if (balance != null) {
			user(phone).addProperty("balance", balance); // no recharge in the app: the backend's bookkeeping
		}
		return phone;
	}

	private static JsonObject user(String phone) {
		return server.store.users.get(phone);
	}

	/** Submits an order through the app's own call. */
	private static OrderPlace order(String courseId, int hours) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("course_id", courseId));
		params.add(new BasicNameValuePair("period_num", String.valueOf(hours)));
		OrderPlace place = new CourseAction(app()).getSubmitOrderPlace(params);
		assertNotNull(place.getOrder_no());
		return place;
	}

	/** An order bought and paid with the balance through the app's calls; returns its order no. */
	private static String paidOrder(String courseId, int hours, String payPassword) {
		OrderPlace place = order(courseId, hours);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order_no", place.getOrder_no()));
		params.add(new BasicNameValuePair("password", payPassword));
		assertEquals("支付成功", new UserAction(app()).getMoneyPay(params));
		return place.getOrder_no();
	}

	private static JsonObject serverOrder(String phone, String orderNo) {
		for (com.google.gson.JsonElement e : user(phone).getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("order_no").getAsString().equals(orderNo)) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(orderNo);
	}

	private static String id(String phone, String orderNo) {
		return serverOrder(phone, orderNo).get("id").getAsString();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T openNext(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	/** Waits until the activity starts the next one, and opens it. */
	private static <T extends Activity> T waitForNext(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> (next[0] = nextStarted(from)) != null));
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return open(type, next[0]);
	}

	private static boolean waitForToast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean waitForRows(ListView list, String text) {
		return waitFor(() -> rowTexts(list).contains(text));
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void clickItem(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens a tab of My orders (its label) and answers its list (the activity's field). */
	private static ListView tab(MyOrderListActivity orders, int tabId, String field) {
		orders.findViewById(tabId).performClick();
		return ReflectionHelpers.getField(orders, field);
	}

	/** The row of the list whose texts hold the order no. */
	private static int rowOf(ListView list, String orderNo) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.valrabex.master.vo.user.OrderVo
					&& orderNo.equals(((com.valrabex.master.vo.user.OrderVo) item).getOrder_no())) {
				return i;
			}
		}
		throw new AssertionError("no row " + orderNo + " in " + rowTexts(list));
	}

	private static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
