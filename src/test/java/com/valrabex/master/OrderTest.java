/*
 * Robolectric tests walk the order flow: buying lesson hours from a course, paying by balance,
 * WeChat or Alipay, and listing orders by status tab with paging. They also cover order detail,
 * cancelling, asking for and cancelling a refund, and evaluating a lesson. Each test builds
 * activities from intents, clicks their views and follows the intents they start with nextStarted,
 * openNext or waitForNext. It then asserts both the screen text and the order and user JSON kept
 * in server.store. Users are made with freshUser or logged in as the seeded demo account via
 * logInAs. Orders that a test only needs as a starting point are created or paid through the app's
 * own CourseAction and UserAction calls rather than through screens. Tests that change static
 * switches (WXAPIFactory.payResultForTests, Constant.isShowAnimation) or seeded store data put
 * them back in finally blocks.
 */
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
		// A fresh user with no pay password or balance; the phone is kept to find its orders in
		// the store.
		String phone = freshUser(null, null);
		CourseDetailActivity detail = open(CourseDetailActivity.class, new Intent(app(), CourseDetailActivity.class).putExtra("id", "31"));
		TextView buy = detail.findViewById(R.id.course_detail_buy_course_button);
		// The buy button gets its label once the course has loaded, so the test waits for it
		// before clicking.
		assertTrue(waitFor(() -> "立即购买".equals(buy.getText().toString())));
		buy.performClick();
		OrderCourseDetailActivity confirm = openNext(detail, OrderCourseDetailActivity.class);
		assertTrue(waitForText(confirm, "小学数学同步辅导"));
		String shown = texts(confirm);
		// The preview shows 80 per hour for 10 hours at a 0.95 discount, so 80 × 10 × 0.95 = 760;
		// the user's phone is shown too.
		for (String text : new String[] {"李明", "￥80/课时", "10课时", "9.5折", "￥760", "待协商", phone}) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}

		confirm.findViewById(R.id.order_pay_btn).performClick();
		assertTrue(waitForToast("订单提交成功，去支付"));
		SelectPayWayActivity pay = openNext(confirm, SelectPayWayActivity.class);
		// The pay screen gets the submitted order as a serializable OrderPlace extra, from which
		// the order no is read.
		OrderPlace place = (OrderPlace) pay.getIntent().getSerializableExtra("orderplace");
		JsonObject order = serverOrder(phone, place.getOrder_no());
		// A just-submitted order has status 10 in the store, the same value the unpaid orders in
		// the later tests keep.
		assertEquals(10, order.get("status").getAsInt());
		assertEquals("10", order.get("period_num").getAsString());
		assertTrue(texts(pay).contains(place.getOrder_no()));
		assertTrue(texts(pay).contains("¥760元"));
	}

	@Test
	public void buyChecksLoginHoursCouponsAndTheCourseState() {
		// No user is logged in yet, so the buy button leads to LoginActivity instead of the
		// preview.
		CourseDetailActivity loggedOut = open(CourseDetailActivity.class, new Intent(app(), CourseDetailActivity.class).putExtra("id", "31"));
		TextView buy = loggedOut.findViewById(R.id.course_detail_buy_course_button);
		assertTrue(waitFor(() -> "立即购买".equals(buy.getText().toString())));
		buy.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

		freshUser(null, null);
		// Each pair is a course id and the toast the buy button must show for it; no screen may
		// open.
		String[][] refusals = {{"39", "该课程已关闭!"}, {"33", "该课程报名人数已满!"}, {"41", "该课程已结束!"}};
		JsonObject ended = server.store.find("courses", "41");
		// Course 41's end date is saved so the finally block can put it back after it is moved
		// into the past.
		String end = ended.get("end").getAsString();
		ended.addProperty("end", "2020-01-01");
		try {
			for (String[] refusal : refusals) {
				CourseDetailActivity detail = open(CourseDetailActivity.class, new Intent(app(), CourseDetailActivity.class).putExtra("id", refusal[0]));
				// Waiting for the price label makes sure the course has loaded before the buy
				// click is judged.
				assertTrue(waitForText(detail, "课程总价"));
				// Resetting toasts makes the next assertion see only the toast raised by this
				// click.
				ShadowToast.reset();
				detail.findViewById(R.id.course_detail_buy_course_button).performClick();
				// The course id is the assertion message, so a failure names the course that
				// broke.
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
		// A count of 0 is refused before any screen starts.
		assertEquals("请选择购买课时!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted(custom));

		// The preview screen is opened directly with a course id and an int period_num of 10.
		Intent preview = new Intent(app(), OrderCourseDetailActivity.class).putExtra("course_id", "31").putExtra("period_num", 10);
		OrderCourseDetailActivity noCoupon = open(OrderCourseDetailActivity.class, preview);
		assertTrue(waitForText(noCoupon, "￥760"));
		noCoupon.findViewById(R.id.order_frameLay_discount).performClick();
		// A user without coupons gets a toast instead of the coupon dialog.
		assertEquals("你还没有可用的优惠券!", ShadowToast.getTextOfLatestToast());

		logInAs("13800000000", "123456"); // the demo user: one coupon unused, one expired, one used
		OrderCourseDetailActivity demo = open(OrderCourseDetailActivity.class, preview);
		assertTrue(waitForText(demo, "￥760"));
		// The preview loads the coupon list into its mPreferentialList field in the background;
		// clicking before it is filled would behave like having no coupon.
		assertTrue(waitFor(() -> !((java.util.List<?>) ReflectionHelpers.getField(demo, "mPreferentialList")).isEmpty()));
		demo.findViewById(R.id.order_frameLay_discount).performClick();
		ListView coupons = dialog().findViewById(R.id.conpon_listView);
		// Of the demo user's three coupons only the unused, unexpired one is listed.
		assertEquals(1, coupons.getAdapter().getCount());
		clickItem(coupons, 0);
		// The coupon takes 760 down to 710, so its value is 50.
		assertTrue(waitForText(demo, "￥710"));

		// "不使用体验券" drops the coupon again: the preview and the order are at the full price
		demo.findViewById(R.id.order_frameLay_experience).performClick();
		assertTrue(waitFor(() -> !texts(demo).contains("￥710") && texts(demo).contains("￥760")));
		demo.findViewById(R.id.order_pay_btn).performClick();
		assertTrue(waitForToast("订单提交成功，去支付"));
		assertTrue(texts(openNext(demo, SelectPayWayActivity.class)).contains("¥760元"));
	}

	// ------------------------------------------------------------------ job 10: pay an order

	@Test
	public void payWithBalanceAndCouponLowersTheBalanceAndMarksTheOrderPaid() {
		// Pay password 135790 and a balance of 1000.00 are set up front for the balance payment.
		String phone = freshUser("135790", "1000.00");
		// Fetching the registration coupon through the app's HTTP client gives the new user one
		// coupon, worth 30 here.
		new UserAction(app()).getHttp().doGet(Constant.requestUrl + "/api/student_coupon/getRegCoupon"); // the new-user coupon (30)
		OrderCourseDetailActivity confirm = open(OrderCourseDetailActivity.class,
				new Intent(app(), OrderCourseDetailActivity.class).putExtra("course_id", "38").putExtra("period_num", 10));
		// Course 38 at 10 hours previews at 900.
		assertTrue(waitForText(confirm, "￥900"));
		assertTrue(waitFor(() -> !((java.util.List<?>) ReflectionHelpers.getField(confirm, "mPreferentialList")).isEmpty()));
		confirm.findViewById(R.id.order_frameLay_discount).performClick();
		clickItem(dialog().findViewById(R.id.conpon_listView), 0);
		// 900 less the 30 coupon is 870.
		assertTrue(waitForText(confirm, "￥870"));
		confirm.findViewById(R.id.order_pay_btn).performClick();
		// The pay screen is reached only after the submit answer arrives, so the test waits for it
		// to be started.
		SelectPayWayActivity pay = waitForNext(confirm, SelectPayWayActivity.class);

		// With a balance and pay password present, the pay screen opens its password dialog at
		// once, and that dialog is the latest one.
		Dialog password = dialog();
		assertTrue(password.isShowing());
		assertTrue(((TextView) password.findViewById(R.id.pay_money_sum)).getText().toString().contains("¥870元"));
		((EditText) password.findViewById(R.id.password_view)).setText("135790");
		password.findViewById(R.id.money_pay_txt).performClick();
		assertTrue(waitForToast("支付成功"));
		// Paying by balance goes straight on to My orders.
		assertEquals(MyOrderListActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
		OrderPlace place = (OrderPlace) pay.getIntent().getSerializableExtra("orderplace");
		// A paid order has status 25, the same value the seeded in-progress order shows later.
		assertEquals(25, serverOrder(phone, place.getOrder_no()).get("status").getAsInt());
		// 1000.00 − 870 = 130.00 is left.
		assertEquals("130.00", user(phone).get("balance").getAsString());
		// The used coupon's status becomes "2".
		assertEquals("2", user(phone).getAsJsonArray("coupons").get(0).getAsJsonObject().get("status").getAsString());
	}

	@Test
	public void payChecksMethodPasswordAndBalance() {
		// A balance of 100.00 is below the 760 of course 31 at 10 hours, for the last check.
		freshUser("135790", "100.00");
		OrderPlace place = order("31", 10);
		SelectPayWayActivity pay = open(SelectPayWayActivity.class, new Intent(app(), SelectPayWayActivity.class).putExtra("orderplace", place));
		// WeChat is selected by default; clicking its checkbox clears it, leaving no method
		// chosen.
		pay.findViewById(R.id.activity_pay_way_weixin_checkbox).performClick(); // unchecks the default
		pay.findViewById(R.id.activity_pay_way_commit_pay_button).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		// Choosing balance payment opens the password dialog.
		pay.findViewById(R.id.activity_pay_way_money_relativelayout).performClick();
		Dialog password = dialog();
		((EditText) password.findViewById(R.id.password_view)).setText("1357");
		password.findViewById(R.id.money_pay_txt).performClick();
		// A four-digit password is refused on the device, before any request.
		assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
		((EditText) password.findViewById(R.id.password_view)).setText("000000");
		password.findViewById(R.id.money_pay_txt).performClick();
		// A wrong six-digit password is refused by the server's answer.
		assertTrue(waitForToast("支付密码错误"));
		// The password dialog is read from the activity's builder field, because ShadowDialog's
		// latest dialog may now be a progress dialog shown afterwards.
		password = ReflectionHelpers.getField(pay, "builder"); // a late progress dialog may be the latest
		assertTrue(password.isShowing());
		((EditText) password.findViewById(R.id.password_view)).setText("135790");
		password.findViewById(R.id.money_pay_txt).performClick();
		// With the right password, a balance of 100 does not cover 760, and nothing further
		// starts.
		assertTrue(waitForToast("余额不足"));
		assertEquals(null, nextStarted(pay));
	}

	@Test
	public void payWithWeChatAndAlipayShowsTheirResults() {
		String phone = freshUser(null, null);
		OrderPlace place = order("31", 10);
		Intent payIntent = new Intent(app(), SelectPayWayActivity.class).putExtra("orderplace", place);
		SelectPayWayActivity pay = open(SelectPayWayActivity.class, payIntent);
		// With no method picked, the commit button pays with WeChat.
		pay.findViewById(R.id.activity_pay_way_commit_pay_button).performClick(); // WeChat is the default
		WXPayEntryActivity cancelled = waitForNext(pay, WXPayEntryActivity.class);
		assertEquals("支付被取消", ShadowToast.getTextOfLatestToast());
		// A cancelled payment closes the WeChat result screen and leaves the order at status 10.
		assertTrue(cancelled.isFinishing());
		assertEquals(10, serverOrder(phone, place.getOrder_no()).get("status").getAsInt());

		try {
			// payResultForTests sets the result the WeChat call reports, so each click below sees
			// a different outcome.
			WXAPIFactory.payResultForTests = -1;
			pay.findViewById(R.id.activity_pay_way_commit_pay_button).performClick();
			WXPayEntryActivity failed = waitForNext(pay, WXPayEntryActivity.class);
			assertEquals("支付失败，遇到未知错误！", ShadowToast.getTextOfLatestToast());
			// After an unknown failure the result screen stays open.
			assertFalse(failed.isFinishing());

			WXAPIFactory.payResultForTests = 0;
			pay.findViewById(R.id.activity_pay_way_commit_pay_button).performClick();
			WXPayEntryActivity paid = waitForNext(pay, WXPayEntryActivity.class);
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			// A successful payment opens the success screen from the result screen.
			PaySuccessActivity success = openNext(paid, PaySuccessActivity.class);
			success.findViewById(R.id.pay_success_check_order_button).performClick();
			assertEquals(MyOrderListActivity.class.getName(), nextStarted(success).getComponent().getClassName());
			success.findViewById(R.id.pay_success_back_home_button).performClick();
			Intent home = nextStarted(success);
			assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
			// Going home clears the task, so pressing back cannot return to the payment screens.
			assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
			// Going home from the success screen turns the animation flag off.
			assertFalse(Constant.isShowAnimation);
		} finally {
			// Both static switches are put back even when an assertion fails, so later tests start
			// with these values.
			WXAPIFactory.payResultForTests = -2;
			Constant.isShowAnimation = true;
		}

		// Clearing toasts first keeps the earlier WeChat cancel toast from satisfying the Alipay
		// check below.
		ShadowToast.reset();
		pay.findViewById(R.id.activity_pay_way_zhifubao_relativelayout).performClick();
		pay.findViewById(R.id.activity_pay_way_commit_pay_button).performClick();
		assertTrue(waitForToast("支付被取消"));
		assertEquals(null, nextStarted(pay));
		// A cancelled Alipay payment starts nothing and leaves the order unpaid at status 10.
		assertEquals(10, serverOrder(phone, place.getOrder_no()).get("status").getAsInt());
	}

	// ------------------------------------------------------------------ job 11: pay a pending order from My orders

	@Test
	public void payAPendingOrderFromMyOrders() {
		freshUser(null, null);
		OrderPlace place = order("31", 10);
		MyOrderListActivity orders = open(MyOrderListActivity.class, new Intent(app(), MyOrderListActivity.class));
		ListView pending = tab(orders, R.id.my_order_pending_realtivelayout, "mPendingOrderListView");
		assertTrue(waitForRows(pending, place.getOrder_no()));
		// The row is located by its order no rather than by position, because the pending tab may
		// list it anywhere.
		View row = rowView(pending, rowOf(pending, place.getOrder_no()));
		TextView button = row.findViewById(R.id.my_order_item_all_order_status_button);
		assertEquals("去支付", button.getText().toString());
		button.performClick();
		// The row's pay button resubmits and shows the same toast as a new order, then opens the
		// pay screen with the amount of 760.
		assertTrue(waitForToast("订单提交成功，去支付"));
		SelectPayWayActivity pay = openNext(orders, SelectPayWayActivity.class);
		assertTrue(texts(pay).contains(place.getOrder_no()));
		assertTrue(texts(pay).contains("¥760元"));
	}

	// ------------------------------------------------------------------ job 27: my orders by status tab, paged

	@Test
	public void myOrdersByStatusTabPagedAndOpened() {
		// The demo account's seeded orders cover every status; this part only reads them.
		logInAs("13800000000", "123456"); // the demo user's seeded orders, read only
		MyOrderListActivity orders = open(MyOrderListActivity.class, new Intent(app(), MyOrderListActivity.class));
		ListView all = ReflectionHelpers.getField(orders, "mAllOrderListView");
		assertTrue(waitForRows(all, "小学英语一对一"));
		String rows = rowTexts(all);
		// The all-orders tab shows every status label and action of the seeded orders, and a
		// teacher name.
		for (String text : new String[] {"上课中", "去评价", "待上课", "已完成订单", "已退款", "待付款", "去支付", "孙丽"}) {
			assertTrue(text + " in " + rows, rows.contains(text));
		}
		ListView pending = tab(orders, R.id.my_order_pending_realtivelayout, "mPendingOrderListView");
		assertTrue(waitForRows(pending, "小学英语一对一"));
		// The pending tab holds only unpaid orders, so the seeded order not awaiting payment is
		// missing there.
		assertFalse(rowTexts(pending).contains("钢琴启蒙"));
		ListView taking = tab(orders, R.id.my_order_progressing_realtivelayout, "mProgressingOrderListView");
		assertTrue(waitForRows(taking, "英语口语"));
		assertTrue(rowTexts(taking).contains("小学数学同步辅导"));
		assertFalse(rowTexts(taking).contains("小学英语一对一"));
		// The field named mEvalateListView is the list of the refund tab, as the refund rows
		// asserted below show.
		ListView refunds = tab(orders, R.id.my_order_evaluating_relativelayout, "mEvalateListView");
		assertTrue(waitForRows(refunds, "初中物理一对一"));
		assertFalse(rowTexts(refunds).contains("英语口语"));

		// The row for course 37 is looked up by course id because the tab's order of rows is not
		// fixed.
		int row = rowOfCourse(taking, "37");
		clickItem(taking, row);
		Intent detail = nextStarted(orders);
		assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The item click passes the order id and status to the detail screen as string extras.
		assertEquals("102", detail.getStringExtra("order_id"));
		assertEquals("25", detail.getStringExtra("status"));
		View view = rowView(taking, row);
		view.findViewById(R.id.my_order_item_all_teacher_name).performClick();
		// The teacher and course links start their screens from a context other than the orders
		// activity, so they are read from the application's shadow.
		Intent teacher = shadowOf(app()).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals("503", teacher.getStringExtra("uid"));
		view.findViewById(R.id.my_order_item_all_course_name).performClick();
		Intent course = shadowOf(app()).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("37", course.getStringExtra("id"));

		// Eleven orders for course 40 make a first page of ten plus one more; the first one is
		// paid so the pages hold different statuses.
		freshUser("135790", "1000.00"); // eleven orders: a page of ten, then one more; the first one paid
		String paid = paidOrder("40", 1, "135790");
		for (int i = 0; i < 10; i++) {
			order("40", 1);
		}
		MyOrderListActivity paged = open(MyOrderListActivity.class, new Intent(app(), MyOrderListActivity.class));
		ListView list = ReflectionHelpers.getField(paged, "mAllOrderListView");
		// orderRows counts only OrderVo items, so header or footer rows do not count towards the
		// ten.
		assertTrue(waitFor(() -> list.getAdapter() != null && orderRows(list) == 10));
		paged.onLoadMore();
		assertTrue(waitFor(() -> orderRows(list) == 11));
		// the paid order comes back from its detail: the unpaid one on the second page keeps its status
		clickItem(list, rowOf(list, paid));
		Intent first = nextStarted(paged);
		MyOrderDetailActivity back = Robolectric.buildActivity(MyOrderDetailActivity.class, first).setup().get();
		back.onBackPressed();
		// The detail's result is handed back with result code 1, which makes the list update the
		// order that was opened.
		shadowOf(paged).receiveResult(first, 1, shadowOf(back).getResultIntent());
		// Position 11 of the adapter, headers included, holds the last order loaded, which must
		// still show the unpaid status 10.
		com.valrabex.master.vo.user.OrderVo last = (com.valrabex.master.vo.user.OrderVo) list.getAdapter().getItem(11);
		assertEquals("10", last.getStatus());
	}

	// ------------------------------------------------------------------ job 28: order detail, cancel, refund

	@Test
	public void orderDetailShowsTheLessonsCancelsAnUnpaidOrderAndAsksARefund() {
		String phone = freshUser("135790", "1000.00");
		// One paid order of two hours for the refund part, and two unpaid ones so that cancelling
		// one can be seen to leave the other.
		String paid = paidOrder("38", 2, "135790");
		OrderPlace first = order("31", 10);
		OrderPlace second = order("31", 10);
		MyOrderListActivity orders = open(MyOrderListActivity.class, new Intent(app(), MyOrderListActivity.class));
		ListView pending = tab(orders, R.id.my_order_pending_realtivelayout, "mPendingOrderListView");
		assertTrue(waitForRows(pending, first.getOrder_no()));
		assertTrue(rowTexts(pending).contains(second.getOrder_no()));
		clickItem(pending, rowOf(pending, first.getOrder_no()));
		MyOrderDetailActivity unpaid = openNext(orders, MyOrderDetailActivity.class);
		ListView lessons = unpaid.findViewById(R.id.order_detail_listview);
		// An unpaid ten-hour order lists its lessons up to the tenth, each marked as awaiting
		// payment.
		assertTrue(waitForRows(lessons, "第10课时"));
		assertTrue(rowTexts(lessons).contains("待支付"));
		TextView cancel = unpaid.findViewById(R.id.refund_txt);
		assertEquals("取消订单", cancel.getText().toString());
		cancel.performClick();
		assertTrue(waitForToast("订单取消成功!"));
		// After cancelling, the same label reads as a closed order and the store holds status −1.
		assertEquals("订单已关闭", cancel.getText().toString());
		assertEquals(-1, serverOrder(phone, first.getOrder_no()).get("status").getAsInt());
		unpaid.onBackPressed();
		// Backing out returns a result; handing it to the list makes the pending tab reload
		// without the cancelled order.
		shadowOf(orders).receiveResult(new Intent(app(), MyOrderDetailActivity.class), shadowOf(unpaid).getResultCode(),
				shadowOf(unpaid).getResultIntent());
		assertTrue(waitFor(() -> !rowTexts(pending).contains(first.getOrder_no())));
		assertTrue(rowTexts(pending).contains(second.getOrder_no()));

		ListView taking = tab(orders, R.id.my_order_progressing_realtivelayout, "mProgressingOrderListView");
		assertTrue(waitForRows(taking, paid));
		clickItem(taking, rowOf(taking, paid));
		MyOrderDetailActivity detail = openNext(orders, MyOrderDetailActivity.class);
		ListView paidLessons = detail.findViewById(R.id.order_detail_listview);
		assertTrue(waitForRows(paidLessons, "第2课时"));
		// Each paid lesson's captcha from the store is shown among the lesson rows.
		for (com.google.gson.JsonElement period : serverOrder(phone, paid).getAsJsonArray("periods")) {
			assertTrue(rowTexts(paidLessons).contains(period.getAsJsonObject().get("captcha").getAsString()));
		}
		TextView refund = detail.findViewById(R.id.refund_txt);
		refund.performClick();
		ListView reasons = dialog().findViewById(R.id.refund_listView);
		assertTrue(waitForRows(reasons, "课程内容不合适"));
		// The second reason in the dialog is picked; the store then keeps its text as
		// pullback_words.
		clickItem(reasons, 1);
		assertTrue(waitForToast("退款申请已提交，请等待审核"));
		assertEquals("申请审核中", refund.getText().toString());
		JsonObject refunding = serverOrder(phone, paid);
		// A refund request moves the order to status 15 and the button reads as under review.
		assertEquals(15, refunding.get("status").getAsInt());
		assertEquals("老师不合适", refunding.get("pullback_words").getAsString());

		ListView refunds = tab(orders, R.id.my_order_evaluating_relativelayout, "mEvalateListView");
		assertTrue(waitForRows(refunds, paid));
		// The refund tab lists the order as refunding.
		assertTrue(rowTexts(refunds).contains("退款中"));
	}

	// ------------------------------------------------------------------ job 29: follow and cancel a refund

	@Test
	public void followARefundAndCancelIt() {
		String phone = freshUser("135790", "1000.00");
		String paid = paidOrder("38", 2, "135790");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The refund is asked through the API with the order's store id, not its order no, so that
		// the test starts from a refunding order.
		params.add(new BasicNameValuePair("order_id", id(phone, paid)));
		params.add(new BasicNameValuePair("type", "1"));
		new UserAction(app()).getRefund(params);
		assertEquals(15, serverOrder(phone, paid).get("status").getAsInt());

		MyOrderListActivity orders = open(MyOrderListActivity.class, new Intent(app(), MyOrderListActivity.class));
		ListView refunds = tab(orders, R.id.my_order_evaluating_relativelayout, "mEvalateListView");
		assertTrue(waitForRows(refunds, paid));
		int row = rowOf(refunds, paid);
		clickItem(refunds, row);
		RefundDetailsActivity follow = openNext(orders, RefundDetailsActivity.class);
		assertTrue(waitForText(follow, paid));
		assertTrue(texts(follow).contains("退款中"));
		// The refund flow list shows the request with the reason text the test expects for type
		// "1".
		assertTrue(waitForRows(follow.findViewById(R.id.lv_flow), "申请退款（时间不合适）"));

		// The row's status button, not the detail screen, carries the cancel-refund action.
		TextView cancel = rowView(refunds, row).findViewById(R.id.my_order_item_all_order_status_button);
		assertEquals("取消退款", cancel.getText().toString());
		cancel.performClick();
		assertTrue(waitForToast("申请取消退款成功！"));
		// Cancelling the refund puts the order back to status 25 and drops it from the refund tab.
		assertEquals(25, serverOrder(phone, paid).get("status").getAsInt());
		assertTrue(waitFor(() -> !rowTexts(refunds).contains(paid)));
	}

	// ------------------------------------------------------------------ job 30: evaluate a class

	@Test
	public void evaluateAClassFromMyOrders() {
		String phone = freshUser("135790", "1000.00");
		String paid = paidOrder("36", 2, "135790");
		// 86400000 ms is 24 hours, so the first lesson's book time is a day ago in the "yyyy-MM-dd
		// HH:mm" format the store keeps.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 86400000L));
		serverOrder(phone, paid).getAsJsonArray("periods").get(0).getAsJsonObject().addProperty("book_time", yesterday); // the first lesson is over

		MyOrderListActivity orders = open(MyOrderListActivity.class, new Intent(app(), MyOrderListActivity.class));
		ListView taking = tab(orders, R.id.my_order_progressing_realtivelayout, "mProgressingOrderListView");
		assertTrue(waitForRows(taking, paid));
		TextView evaluate = rowView(taking, rowOf(taking, paid)).findViewById(R.id.my_order_item_all_order_status_button);
		// A paid order with a lesson already past offers the evaluate action on its row.
		assertEquals("去评价", evaluate.getText().toString());
		evaluate.performClick();
		UserAddCommentActivity comment = openNext(orders, UserAddCommentActivity.class);
		assertTrue(waitForText(comment, "少儿素描"));
		assertTrue(texts(comment).contains("刘洋"));

		comment.findViewById(R.id.submit_btn).performClick();
		// Submitting with nothing chosen is refused and starts nothing.
		assertEquals("信息不完整，无法发布评价", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted(comment));

		comment.findViewById(R.id.layout_course_good).performClick();
		// All seven rating bars get 4, so every mark stored with the comment is 4.0.
		int[] bars = {R.id.ratinbar01, R.id.ratinbar02, R.id.ratinbar03, R.id.ratinbar04, R.id.ratinbar05, R.id.ratinbar06, R.id.ratinbar07};
		for (int bar : bars) {
			((RatingBar) comment.findViewById(bar)).setRating(4);
		}
		((EditText) comment.findViewById(R.id.teacher_content)).setText("刘老师示范很细致");
		comment.findViewById(R.id.layout_school_general).performClick();
		((EditText) comment.findViewById(R.id.school_content)).setText("画室有点挤");
		comment.findViewById(R.id.submit_btn).performClick();
		Intent[] mine = new Intent[1];
		// The next started intent is caught inside the condition through the one-slot array, since
		// the lambda cannot assign a local variable.
		assertTrue(waitFor(() -> (mine[0] = nextStarted(comment)) != null));
		assertEquals(UserCommentActivity.class.getName(), mine[0].getComponent().getClassName());
		assertTrue(waitForText(open(UserCommentActivity.class, mine[0]), "刘老师示范很细致")); // shown in My evaluations
		assertTrue(comment.isFinishing());
		// The evaluated lesson is marked as commented ("1") in the store.
		assertEquals("1", serverOrder(phone, paid).getAsJsonArray("periods").get(0).getAsJsonObject().get("is_comment").getAsString());
		// The user's second stored comment is the one on the school, with target 13.
		JsonObject onOrg = user(phone).getAsJsonArray("comments").get(1).getAsJsonObject();
		assertEquals("13", onOrg.get("target_id").getAsString());
		assertEquals("画室有点挤", onOrg.get("content").getAsString());
		assertEquals(4.0, onOrg.get("mark_attitude").getAsDouble(), 0);

		com.valrabex.master.activity.user.AllCommentOneActivity teacher = open(com.valrabex.master.activity.user.AllCommentOneActivity.class,
				new Intent(app(), com.valrabex.master.activity.user.AllCommentOneActivity.class).putExtra("mId", "505")
						.putExtra("teacherComment", "/api/teacher/comment"));
		// The teacher's comment list, read through its own endpoint, shows the new comment.
		assertTrue(waitForText(teacher, "刘老师示范很细致"));
	}

	// ------------------------------------------------------------------ helpers

	/** A fresh logged-in user; with a pay password (and a balance) where asked. */
	private static String freshUser(String payPassword, String balance) {
		// Every user made here has the password "secret1", which logInAs uses to log in.
		String phone = registerUser("secret1");
		logInAs(phone, "secret1");
		if (payPassword != null) {
			UserAction user = new UserAction(app());
			// Asking for a pay code makes the server keep an SMS code under "pay:" plus the phone,
			// which is then read back as the auth value.
			user.getPayCode();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("password", payPassword));
			params.add(new BasicNameValuePair("repassword", payPassword));
			params.add(new BasicNameValuePair("auth", server.store.smsCodes.get("pay:" + phone)));
			// Setting the pay password must answer "1", or the test stops here.
			assertEquals("1", user.setPayPwd(params));
		}
		if (balance != null) {
			// The balance is written straight into the stored user.
			user(phone).addProperty("balance", balance); // no recharge in the app: the backend's bookkeeping
		}
		return phone;
	}

	/**
	 * Logs in (again, as another user where one is logged in already). The app start's device statistics call,
	 * answered after the login, brings a new session cookie: then it logs in once more.
	 */
	private static void logInAs(String phone, String password) {
		// At most three attempts, each starting from a cleared login flag and user info.
		for (int i = 0; i < 3; i++) {
			Constant.isLogin = false;
			Constant.userInfo = null;
			login(phone, password);
			// The wallet request only carries "amount" for a logged-in session, so it serves as
			// the check that the login took.
			if (new UserAction(app()).getHttp().doGet(Constant.get_user_wallet).contains("amount")) {
				return;
			}
		}
		// Three failed attempts end the test with the phone in the message.
		throw new AssertionError("not logged in as " + phone);
	}

	private static JsonObject user(String phone) {
		return server.store.users.get(phone);
	}

	/** Submits an order through the app's own call. */
	private static OrderPlace order(String courseId, int hours) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("course_id", courseId));
		params.add(new BasicNameValuePair("period_num", String.valueOf(hours)));
		// The submit call answers an OrderPlace; an answer without an order no fails the test
		// here.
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
		// The balance payment must answer the success text, so an order returned from here is
		// paid.
		assertEquals("支付成功", new UserAction(app()).getMoneyPay(params));
		return place.getOrder_no();
	}

	private static JsonObject serverOrder(String phone, String orderNo) {
		// Linear search of the user's stored orders by order no; an order no that is missing ends
		// the test with that order no as the message.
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
		// setup runs the create, start and resume steps before the activity is handed back.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T openNext(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		assertNotNull(next);
		// A started screen of another class fails here, before anything is built from the intent.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	/** Waits until the activity starts the next one, and opens it. */
	private static <T extends Activity> T waitForNext(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		// The intent is caught inside the condition through the one-slot array, since the lambda
		// cannot assign a local variable.
		assertTrue(waitFor(() -> (next[0] = nextStarted(from)) != null));
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return open(type, next[0]);
	}

	private static boolean waitForToast(String text) {
		// Only the latest toast counts, so a matching older toast can pass unless the test reset
		// toasts before.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean waitForRows(ListView list, String text) {
		return waitFor(() -> rowTexts(list).contains(text));
	}

	private static Dialog dialog() {
		// Returns whatever dialog was shown last, which may be a progress dialog rather than the
		// one a test expects.
		return ShadowDialog.getLatestDialog();
	}

	private static void clickItem(ListView list, int position) {
		// Positions are those of the list's own adapter, headers included, which is what rowOf and
		// rowOfCourse return.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens a tab of My orders (its label) and answers its list (the activity's field). */
	private static ListView tab(MyOrderListActivity orders, int tabId, String field) {
		// The tab's label is clicked first, then the tab's list is read from the activity field
		// named by the caller.
		orders.findViewById(tabId).performClick();
		return ReflectionHelpers.getField(orders, field);
	}

	/** The row of the list whose texts hold the order no. */
	private static int rowOf(ListView list, String orderNo) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only OrderVo items are compared, so header and footer positions are skipped without
			// breaking the search.
			if (item instanceof com.valrabex.master.vo.user.OrderVo
					&& orderNo.equals(((com.valrabex.master.vo.user.OrderVo) item).getOrder_no())) {
				return i;
			}
		}
		// A missing order ends the test with the list's texts in the message.
		throw new AssertionError("no row " + orderNo + " in " + rowTexts(list));
	}

	/** The row of the list with the course's order. */
	private static int rowOfCourse(ListView list, String courseId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.valrabex.master.vo.user.OrderVo
					&& courseId.equals(((com.valrabex.master.vo.user.OrderVo) item).getCourse_id())) {
				return i;
			}
		}
		// A missing course ends the test with the list's texts in the message.
		throw new AssertionError("no row of course " + courseId + " in " + rowTexts(list));
	}

	private static int orderRows(ListView list) {
		int rows = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each OrderVo counts 1 and any other item 0; e.g. ten orders plus one footer give 10.
			rows += list.getAdapter().getItem(i) instanceof com.valrabex.master.vo.user.OrderVo ? 1 : 0;
		}
		return rows;
	}

	private static View rowView(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row with its own listeners; clicks
		// on it act on that row's order.
		return list.getAdapter().getView(position, null, list);
	}
}
