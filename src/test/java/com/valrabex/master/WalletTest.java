/*
 * Drives the wallet screens end to end under Robolectric. Each test registers a user and seeds
 * that user's record in the server's store (balance, income records, coupons, SMS codes). It then
 * reaches screens by clicking views and building the activity that each click's intent names, and
 * asserts on toasts, row texts and the answers to the app's own action calls. openWallet, tap and
 * open chain one screen into the next, while list, page, onlyRow and rows read the ListView inside
 * each page of a pager. Payments go through setPayPassword before payWithBalance, because the
 * server refuses a balance payment until a pay password exists.
 */
package com.valrabex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrabex.master.action.CourseAction;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.activity.user.AddBankCardActivity;
import com.valrabex.master.activity.user.AddBankCardTwoActivity;
import com.valrabex.master.activity.user.MyBankCardActivity;
import com.valrabex.master.activity.user.MyWalletActivity;
import com.valrabex.master.activity.user.UserBalanceActivity;
import com.valrabex.master.activity.user.UserPreferentialActivity;
import com.valrabex.master.activity.user.UserSetPayPassWordActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class WalletTest extends AppTest {

	/** Logs a user in, opens the Me tab and its wallet row; returns the wallet screen the app starts. */
	private static MyWalletActivity openWallet(String phone, String password) {
		// The Me tab's wallet row exists only once its fragment has loaded, so the test polls for
		// the row instead of clicking it straight away.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(phone, password);
		main.findViewById(R.id.activity_main_me_relativeLayout).performClick();
		assertTrue(waitFor(() -> main.findViewById(R.id.me_fragment_wallet) != null));
		main.findViewById(R.id.me_fragment_wallet).performClick();
		return open(MyWalletActivity.class, nextStarted(main));
	}

	/** Builds the screen an intent of the app names, with the intent's extras. */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Comparing class names first makes a click that opens the wrong screen fail here, showing
		// both names, instead of building the wrong activity.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the given one opens through the view of that id. */
	private static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return open(screen, nextStarted(from));
	}

	private static boolean toast(String text) {
		// Polls because the toast comes from work that finishes after the click. Only the latest
		// toast is compared, so a leftover toast with the same text would match at once.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** What the PC website's recharge does (the app has none): balance up, an income record. */
	private static void recharge(String phone, String amount) {
		JsonObject user = server.store.users.get(phone);
		// addProperty replaces the balance rather than adding to it: eleven recharges of "500.00"
		// leave a balance of "500.00" but eleven income records.
		user.addProperty("balance", amount);
		JsonObject record = new JsonObject();
		// Stamped with the current time, so the history groups these rows under this month (本月).
		record.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		record.addProperty("description", "账户充值");
		record.addProperty("amount", amount);
		// The income array is created on the first recharge; later calls append to it.
		if (!user.has("income")) {
			user.add("income", new JsonArray());
		}
		user.getAsJsonArray("income").add(record);
	}

	/** A coupon the back office gave the user, ending that many days from today; status 1 unused, 2 used. */
	private static void giveCoupon(String phone, String id, String name, int days, String status) {
		JsonObject user = server.store.users.get(phone);
		Calendar end = Calendar.getInstance();
		// days may be negative: -3 gives an end date three days ago, so the coupon counts as
		// expired even with status "1".
		end.add(Calendar.DAY_OF_MONTH, days);
		JsonObject coupon = new JsonObject();
		coupon.addProperty("id", id);
		coupon.addProperty("model_name", name);
		coupon.addProperty("value", "20");
		coupon.addProperty("end_time", day(end.getTime()));
		coupon.addProperty("status", status);
		if (!user.has("coupons")) {
			user.add("coupons", new JsonArray());
		}
		user.getAsJsonArray("coupons").add(coupon);
	}

	private static String day(Date date) {
		// Date only, in the same form that the coupon rows show their end date.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** Sets the pay password through the app's own calls, with the code the stand-in "sent". */
	private static void setPayPassword(String phone, String password) {
		UserAction user = new UserAction(app());
		// "1" means a code was sent; the code is then read from smsCodes under "pay:" plus the
		// phone, the key the screen tests also use.
		assertEquals("1", user.getPayCode());
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("repassword", password));
		params.add(new BasicNameValuePair("auth", server.store.smsCodes.get("pay:" + phone)));
		assertEquals("1", user.setPayPwd(params));
	}

	/** Orders hours of a course and pays them with the balance through the app's calls; returns the server's answer. */
	private static String payWithBalance(String courseId, String password) {
		ArrayList<NameValuePair> order = new ArrayList<NameValuePair>();
		order.add(new BasicNameValuePair("course_id", courseId));
		order.add(new BasicNameValuePair("period_num", "1"));
		// One period of the course is ordered; in the history test, the payment for course "37"
		// shows as a "-40.00" spending row.
		String orderNo = new CourseAction(app()).getSubmitOrderPlace(order).getOrder_no();
		ArrayList<NameValuePair> pay = new ArrayList<NameValuePair>();
		pay.add(new BasicNameValuePair("order_no", orderNo));
		pay.add(new BasicNameValuePair("password", password));
		// Sent empty, so this payment names no coupon.
		pay.add(new BasicNameValuePair("conpon_id", ""));
		// The server's message is returned as text, such as "支付成功", "支付密码错误" or "请先设置支付密码".
		return new UserAction(app()).getMoneyPay(pay);
	}

	/** The list of a pager's pages that shows the given text, or null. */
	private static ListView list(ViewGroup pages, String text) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView list = pages.getChildAt(i).findViewById(R.id.teacher_list_xlv);
			// The first page whose rows contain the text wins, so callers pick text found in only
			// one list, such as "+500.00" for income or "-40.00" for spending.
			if (rowTexts(list).contains(text)) {
				return list;
			}
		}
		return null;
	}

	/** The rows of the pager's list that shows the given text ("" if none does). */
	private static String page(ViewGroup pages, String text) {
		ListView list = list(pages, text);
		// Returning "" rather than null lets a polled contains() check stay false while the pages
		// are still loading.
		return list == null ? "" : rowTexts(list);
	}

	/** Whether one of the pager's lists has a single row, which shows the text. */
	private static boolean onlyRow(ViewGroup pages, String text) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView list = pages.getChildAt(i).findViewById(R.id.teacher_list_xlv);
			// Exactly one row is required, so an unfiltered tab showing all three coupons does not
			// pass.
			if (rows(list) == 1 && rowTexts(list).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The count of a list's rows, without its header and footer. */
	private static int rows(ListView list) {
		// The cast holds because the list has a header or footer, which makes ListView wrap its
		// adapter; the wrapped count leaves them out. A list with no adapter yet counts as 0, so
		// polling can start before loading.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void walletShowsTheBalanceAndSendsWithdrawAndRechargeToThePcSite() {
		String phone = registerUser("secret1");
		// Seeded before the wallet opens, so its first load already shows 250.50.
		recharge(phone, "250.50");
		MyWalletActivity wallet = openWallet(phone, "secret1");
		assertTrue(waitForText(wallet, "250.50"));

		wallet.findViewById(R.id.my_wallet_get_cash_button).performClick();
		// Neither button starts a screen; each only shows a toast.
		assertTrue(toast("手机提现功能正在完善，请到PC官网进行提现!"));
		wallet.findViewById(R.id.my_wallet_charge_button).performClick();
		assertTrue(toast("手机充值功能正在完善，请到PC官网进行充值!"));
	}

	@Test
	public void balanceHistoryShowsIncomeAndTheBalancePaymentAsSpending() {
		String phone = registerUser("secret1");
		// Eleven records make one more than the first page of ten (checked below), so loading the
		// second page adds exactly one row.
		for (int i = 0; i < 11; i++) {
			recharge(phone, "500.00");
		}
		MyWalletActivity wallet = openWallet(phone, "secret1");
		// The password and payment go through action calls and come before the history opens, so
		// its spending tab already holds the purchase.
		setPayPassword(phone, "246810");
		assertEquals("支付成功", payWithBalance("37", "246810"));

		UserBalanceActivity history = tap(wallet, R.id.my_wallet_check, UserBalanceActivity.class);
		ViewGroup pages = history.findViewById(R.id.balaner_pager);
		assertTrue(waitFor(() -> page(pages, "+500.00").contains("本月\n账户充值")));
		assertFalse(page(pages, "+500.00").contains("购买课程"));
		ListView income = list(pages, "+500.00");
		assertEquals(10, rows(income));
		// The outer adapter's last item is the footer (10 rows plus the footer), and clicking it
		// loads the next page.
		income.getAdapter().getView(income.getAdapter().getCount() - 1, null, income).performClick();
		assertTrue(waitFor(() -> rows(income) == 11));
		// past the last page: the footer stops loading
		income.getAdapter().getView(income.getAdapter().getCount() - 1, null, income).performClick();
		// mPullLoading is the list's own private field, read through reflection because nothing
		// public exposes it.
		assertTrue(waitFor(() -> !(Boolean) ReflectionHelpers.getField(income, "mPullLoading")));

		history.findViewById(R.id.layou_my_spending).performClick();
		// Clicking the spending tab moves the pager to its second page (index 1).
		assertEquals(1, ((ViewPager) pages).getCurrentItem());
		assertTrue(waitFor(() -> page(pages, "-40.00").contains("购买课程：英语口语")));
		assertFalse(page(pages, "-40.00").contains("账户充值"));
	}

	@Test
	public void couponsShowByUseAndDate() {
		String phone = registerUser("secret1");
		// Coupon 1 is unused and ends in 30 days, coupon 2 is used, and coupon 3 is still "1" but
		// ended three days ago.
		giveCoupon(phone, "1", "体验券", 30, "1");
		giveCoupon(phone, "2", "新人券", 10, "2");
		giveCoupon(phone, "3", "暑期券", -3, "1");
		UserPreferentialActivity coupons = tap(openWallet(phone, "secret1"), R.id.my_Wallet_preferential, UserPreferentialActivity.class);
		ViewGroup pages = coupons.findViewById(R.id.preferential_pager);
		// Before any tab is picked, all three coupons share one list.
		assertTrue(waitFor(() -> page(pages, "体验券").contains("新人券")));
		assertTrue(page(pages, "体验券").contains("暑期券"));
		String tabs = texts(coupons);
		// The tab text is passed as the failure message, so a mismatch shows what the screen
		// really read.
		assertTrue(tabs, tabs.contains("未使用(1)\n已使用(1)\n已过期(1)"));

		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, 30);
		// An unused row shows the coupon's name and then its end date.
		String unused = "体验券\n" + day(date.getTime());
		coupons.findViewById(R.id.rel_preferential_unuse).performClick();
		assertTrue(waitFor(() -> onlyRow(pages, unused)));
		coupons.findViewById(R.id.rel_preferential_use).performClick();
		assertTrue(waitFor(() -> onlyRow(pages, "新人券")));
		// Moving from +30 days by -33 gives -3, which matches coupon 3's end date.
		date.add(Calendar.DAY_OF_MONTH, -33);
		String expired = "暑期券\n" + day(date.getTime());
		coupons.findViewById(R.id.rel_preferential_poor).performClick();
		assertTrue(waitFor(() -> onlyRow(pages, expired)));
	}

	@Test
	public void bankCardIsAddedWithTheLookedUpBankAndEdited() {
		String phone = registerUser("secret1");
		MyBankCardActivity cards = tap(openWallet(phone, "secret1"), R.id.my_Wallet_bank, MyBankCardActivity.class);
		// The add button is polled because it appears only after the card list has loaded.
		assertTrue(waitFor(() -> cards.findViewById(R.id.submit_addbank).isShown()));
		AddBankCardActivity add = tap(cards, R.id.submit_addbank, AddBankCardActivity.class);
		assertTrue(texts(add).contains("添加银行卡"));
		type(add, R.id.card_name_txt, "张三");
		type(add, R.id.card_no_txt, "6222020200198765432");
		add.findViewById(R.id.submit_bank).performClick();
		// Polled because the next screen starts only after the card number has been looked up.
		assertTrue(waitFor(() -> shadowOf(add).peekNextStartedActivity() != null));
		AddBankCardTwoActivity two = open(AddBankCardTwoActivity.class, nextStarted(add));
		// The bank name is not typed anywhere; it comes from that lookup.
		assertTrue(texts(two).contains("工商银行"));
		// Picks a card type; without one, submitting only shows "请选择银行卡类型", as the next test
		// checks.
		two.findViewById(R.id.good_img).performClick();
		two.findViewById(R.id.submit_bank_two).performClick();
		assertTrue(waitFor(() -> shadowOf(two).peekNextStartedActivity() != null));
		MyBankCardActivity list = open(MyBankCardActivity.class, nextStarted(two));
		ListView rows = list.findViewById(R.id.mybankcard_listview);
		// The row shows its index, the bank, the holder, the number and the edit link.
		assertTrue(waitFor(() -> rowTexts(rows).equals("1\n工商银行\n张三\n6222020200198765432\n修改\n")));

		// getView with a null view builds a fresh row bound to the first card; clicking its edit
		// link starts the edit screen from the list screen.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.update_txt).performClick();
		AddBankCardActivity edit = open(AddBankCardActivity.class, nextStarted(list));
		// The same screen as adding, told apart only by the head_txt extra that the edit link
		// passes.
		assertTrue(texts(edit).contains("修改银行卡"));
		type(edit, R.id.card_name_txt, "张三");
		type(edit, R.id.card_no_txt, "6228480012345678901");
		edit.findViewById(R.id.submit_bank).performClick();
		assertTrue(waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null));
		AddBankCardTwoActivity editTwo = open(AddBankCardTwoActivity.class, nextStarted(edit));
		assertTrue(texts(editTwo).contains("农业银行"));
		editTwo.findViewById(R.id.good_img1).performClick();
		editTwo.findViewById(R.id.submit_bank_two).performClick();
		assertTrue(waitFor(() -> shadowOf(editTwo).peekNextStartedActivity() != null));
		ListView edited = open(MyBankCardActivity.class, nextStarted(editTwo)).findViewById(R.id.mybankcard_listview);
		assertTrue(waitFor(() -> rowTexts(edited).equals("1\n农业银行\n张三\n6228480012345678901\n修改\n")));
	}

	@Test
	public void bankCardChecksIncompleteInputABadNumberAndAMissingType() {
		// Logs in without going through the wallet; the screen is then built directly with the
		// head_txt extra the app passes.
		login(registerUser("secret1"), "secret1");
		Intent intent = new Intent(app(), AddBankCardActivity.class).putExtra("head_txt", "添加银行卡");
		AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, intent).setup().get();
		add.findViewById(R.id.submit_bank).performClick();
		assertTrue(toast("请输入完整信息"));
		type(add, R.id.card_no_txt, "6222020200198765432");
		// This click gives the same text as the one before, so the reset keeps toast() from
		// matching the old toast.
		ShadowToast.reset();
		add.findViewById(R.id.submit_bank).performClick();
		assertTrue(toast("请输入完整信息"));
		type(add, R.id.card_name_txt, "张三");
		type(add, R.id.card_no_txt, "1234567890123456");
		add.findViewById(R.id.submit_bank).performClick();
		assertTrue(toast("请输入正确的银行卡号"));
		// After failed checks, no screen has been started.
		assertNull(nextStarted(add));

		// These extras carry what the first screen hands on: bank, holder, head text and number.
		intent = new Intent(app(), AddBankCardTwoActivity.class).putExtra("bank", "工商银行").putExtra("cardName", "张三")
				.putExtra("head_txt", "添加银行卡").putExtra("card_no", "6222020200198765432");
		AddBankCardTwoActivity two = Robolectric.buildActivity(AddBankCardTwoActivity.class, intent).setup().get();
		two.findViewById(R.id.submit_bank_two).performClick();
		assertTrue(toast("请选择银行卡类型"));
		assertNull(nextStarted(two));
	}

	@Test
	public void payPasswordIsSetWithTheSmsCodeAndBalancePaymentChecksIt() {
		String phone = registerUser("secret1");
		UserSetPayPassWordActivity screen = tap(openWallet(phone, "secret1"), R.id.my_wallet_change_password, UserSetPayPassWordActivity.class);
		assertTrue(waitForText(screen, phone));
		screen.findViewById(R.id.get_code).performClick();
		assertTrue(toast("验证码已发送"));
		assertTrue(waitFor(() -> texts(screen).contains("s后重新获取"))); // the countdown's first tick comes from its own timer thread
		// The code is taken from the server's store, where getting a code saved it.
		type(screen, R.id.user_code_txt, server.store.smsCodes.get("pay:" + phone));
		type(screen, R.id.user_pwd_txt, "135790");
		screen.findViewById(R.id.user_pwd_submit).performClick();
		assertTrue(toast("支付密码设置成功"));
		// The screen closes only after a successful set.
		assertTrue(screen.isFinishing());
		((Timer) ReflectionHelpers.getField(screen, "time")).cancel(); // its countdown thread would tick into later tests

		// A wrong password is refused first; each payWithBalance call places a new order, so the
		// second call pays an order of its own.
		assertEquals("支付密码错误", payWithBalance("40", "000000"));
		assertEquals("支付成功", payWithBalance("40", "135790"));
	}

	@Test
	public void payPasswordChecksAnEmptyCodeAnEmptyPasswordAndAWrongCode() {
		String phone = registerUser("secret1");
		login(phone, "secret1");
		UserSetPayPassWordActivity screen = Robolectric.buildActivity(UserSetPayPassWordActivity.class).setup().get();
		type(screen, R.id.user_pwd_txt, "135790");
		screen.findViewById(R.id.user_pwd_submit).performClick();
		assertTrue(toast("请输入验证码"));
		type(screen, R.id.user_code_txt, "1234");
		type(screen, R.id.user_pwd_txt, "");
		screen.findViewById(R.id.user_pwd_submit).performClick();
		assertTrue(toast("请输入密码"));

		// A code is requested directly, so the typed code below can be chosen to differ from the
		// one really sent.
		new UserAction(app()).getPayCode();
		String sent = server.store.smsCodes.get("pay:" + phone);
		// Whichever of the two codes was not sent is typed, so it is always wrong.
		type(screen, R.id.user_code_txt, sent.equals("000000") ? "111111" : "000000");
		type(screen, R.id.user_pwd_txt, "135790");
		screen.findViewById(R.id.user_pwd_submit).performClick();
		assertTrue(toast("验证码错误"));
		assertFalse(screen.isFinishing());
		// The wrong code left no pay password set, so the server refuses the balance payment.
		assertEquals("请先设置支付密码", payWithBalance("40", "135790"));
	}
}
