/*
 * Robolectric tests drive the account screens through their real views against the test server's
 * store from AppTest. They cover login from the Me tab, login again at a new start from saved
 * credentials, refusal of empty fields and wrong passwords, and registration and password reset
 * with SMS codes read from that store. They also cover logout, the About page, cache size and
 * clearing, update checks and feedback. Each test builds activities with the helpers below and
 * clicks views by id. Where a result arrives after a click, it waits on a toast, a flag or server
 * state with waitFor.
 */
package com.valrabex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrabex.master.action.TeacherAction;
import com.valrabex.master.activity.user.AboutUsActivity;
import com.valrabex.master.activity.user.LoginActivity;
import com.valrabex.master.activity.user.RegisterActivity;
import com.valrabex.master.activity.user.ReturnBackActivity;
import com.valrabex.master.activity.user.SeekPasswordActivity;
import com.valrabex.master.activity.user.SettingActivity;
import com.valrabex.master.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21-24, 44, 45: log in, register, reset password, log out, settings, feedback. */
public class AccountTest extends AppTest {

	/**
	 * Builds the activity from the given intent and runs setup, which takes it through create,
	 * start and resume, so its views exist and can be clicked when it is returned.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Sets the field's text directly, with no key events, and the result is the text a user would
	 * leave there.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Runs the view's click listener at once on this thread. Work the listener hands off may still
	 * be pending on return, which is why most clicks are followed by a wait.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * True once the latest toast has exactly this text. An earlier toast with the same text also
	 * counts, which is why the update test resets toasts first.
	 */
	private static boolean waitForToast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The "user_info" preferences in mode 0, private to the app, where the saved "userName" and
	 * "password" keys live.
	 */
	private static SharedPreferences prefs() {
		return app().getSharedPreferences("user_info", 0);
	}

	/**
	 * Reads one string field of a registered user from the server's store, keyed by phone. An
	 * unknown phone or key throws NullPointerException.
	 */
	private static String serverUser(String phone, String key) {
		return server.store.users.get(phone).get(key).getAsString();
	}

	/** The Me tab of a new app start, logged out, opens the login screen. */
	private static LoginActivity loginFromMeTab(MainActivity main) {
		click(main, R.id.activity_main_me_relativeLayout);
		// Robolectric records a started activity without launching it, so the intent is checked
		// and then opened by hand.
		Intent intent = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return open(LoginActivity.class, intent);
	}

	@Test
	public void loginFromTheMeTabThenHomeGetsTheInviteCodeAndChatAndTheNextStartLogsInAgain() {
		// Creates an account with this password and returns its phone, used below as the login
		// account.
		String phone = registerUser("secret1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = loginFromMeTab(main);
		type(login, R.id.login_account, phone);
		type(login, R.id.login_password, "secret1");
		click(login, R.id.login_button);
		// Login finishes its activity only on success, and waiting on isFinishing gives the
		// request time to answer.
		assertTrue(waitFor(login::isFinishing));
		assertTrue(Constant.isLogin);
		assertEquals(phone, Constant.userInfo.getMobile());
		// Both the phone and the password are saved, and the second half of this test logs in
		// again from exactly these two keys.
		assertEquals(phone, prefs().getString("userName", ""));
		assertEquals("secret1", prefs().getString("password", ""));
		// The invite code is fetched after login and must match the one the server's store holds
		// for this user.
		assertTrue(waitFor(() -> serverUser(phone, "invite_code").equals(MasterApplication.getInstance().getInvitecode())));
		assertTrue(waitFor(() -> phone.equals(EMChatManager.getInstance().getCurrentUser())));
		click(main, R.id.activity_main_me_relativeLayout);
		// Once logged in, the Me tab shows in place instead of starting the login screen, so
		// nothing new is started.
		assertNull(nextStarted(main));
		assertTrue(waitForText(main, phone + ",您好"));

		// the next start: a new process, a new session, the saved phone and password
		settleLoads(); // the first process's loads end with it
		// Static login state lasts for the whole test run, so it is reset by hand, leaving only
		// the saved preferences for the new MainActivity to log in with.
		Constant.isLogin = false;
		Constant.userInfo = null;
		EMChatManager.getInstance().logout();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The new MainActivity logs in by itself from the saved phone and password, with no login
		// screen.
		assertTrue(waitFor(() -> Constant.isLogin));
		assertEquals(phone, Constant.userInfo.getMobile());
		assertTrue(waitFor(() -> phone.equals(EMChatManager.getInstance().getCurrentUser())));
		click(main, R.id.activity_main_me_relativeLayout);
		assertNull(nextStarted(main));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		String phone = registerUser("secret1");
		LoginActivity login = loginFromMeTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		// With both fields empty, the phone check comes first and its toast shows at once.
		click(login, R.id.login_button);
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_account, phone);
		click(login, R.id.login_button);
		// With a phone but no password, the password check shows its toast at once.
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, "wrong1");
		// the password goes in the request's body, not in its address, which the server logs
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush makes each printed line reach the buffer straight away.
		System.setOut(new PrintStream(log, true));
		try {
			click(login, R.id.login_button);
			assertTrue(waitForToast("登录失败!"));
		} finally {
			// Restoring the stream in finally keeps later output on the real stream even when the
			// wait fails.
			System.setOut(out);
		}
		// The login path must appear while the wrong password must not, so the capture is known to
		// hold the request and still lacks the password.
		assertTrue(log.toString().contains("/api/member/login"));
		assertFalse(log.toString().contains("wrong1"));
		assertFalse(Constant.isLogin);
		assertFalse(login.isFinishing());
		// A failed login saves no password, so the empty default comes back.
		assertEquals("", prefs().getString("password", ""));
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		LoginActivity login = loginFromMeTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		click(login, R.id.login_register_quickly);
		Intent intent = nextStarted(login);
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		RegisterActivity register = open(RegisterActivity.class, intent);
		String phone = newPhone();
		type(register, R.id.register_phone, phone);
		click(register, R.id.register_get_code_text);
		assertTrue(waitForToast("验证码已发送"));
		TextView getCode = register.findViewById(R.id.register_get_code_text);
		assertFalse(getCode.isEnabled());
		// The button text is the failure message, so a mismatch shows what the countdown read.
		assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+秒后重新获取"));
		// Idling the main looper for 61 seconds runs every delayed tick due in that span, so a
		// countdown of up to 60 seconds ends and re-enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
		// The registration code is read from the server's store under "reg:" plus the phone. The
		// reset test uses the "reset:" prefix.
		String code = server.store.smsCodes.get("reg:" + phone);
		type(register, R.id.register_code, code);
		type(register, R.id.register_password, "secret2");
		click(register, R.id.register_button);
		assertTrue(waitFor(register::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		// Results between separately built activities are not delivered automatically, so the
		// register screen's result is handed to the login screen here.
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals(phone, ((EditText) login.findViewById(R.id.login_account)).getText().toString());
		// No password is typed here, so the login succeeds only if the registration result also
		// reaches the login screen's password.
		click(login, R.id.login_button);
		assertTrue(waitFor(login::isFinishing));
		assertTrue(Constant.isLogin);
		assertEquals(phone, Constant.userInfo.getMobile());
	}

	@Test
	public void registerRefusesEmptyFieldsAWrongCodeAndAKnownPhone() {
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		// The checks run in the order phone, code, password, and each toast appears at once,
		// before the next field is tried.
		click(register, R.id.register_get_code_text);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		click(register, R.id.register_button);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		String phone = newPhone();
		type(register, R.id.register_phone, phone);
		click(register, R.id.register_button);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_code, "000000");
		click(register, R.id.register_button);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Storing a known code makes the typed "000000" a certain mismatch.
		server.store.smsCodes.put("reg:" + phone, "123456");
		type(register, R.id.register_password, "secret2");
		click(register, R.id.register_button);
		assertTrue(waitForToast("验证码错误"));
		assertFalse(register.isFinishing());
		// A wrong code creates no account on the server.
		assertFalse(server.store.users.containsKey(phone));

		String known = registerUser("secret1");
		type(register, R.id.register_phone, known);
		click(register, R.id.register_get_code_text);
		assertTrue(waitForToast("手机号已注册"));
		TextView getCode = register.findViewById(R.id.register_get_code_text);
		// When the server refuses the phone, no countdown starts, so the button keeps its enabled
		// state and first text.
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
		// No code is stored for a phone that is already registered.
		assertNull(server.store.smsCodes.get("reg:" + known));
	}

	@Test
	public void resetTheForgottenPasswordThenOnlyTheNewOneLogsIn() {
		String phone = registerUser("oldpass");
		LoginActivity login = loginFromMeTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		click(login, R.id.login_seek_password);
		Intent intent = nextStarted(login);
		assertEquals(SeekPasswordActivity.class.getName(), intent.getComponent().getClassName());
		SeekPasswordActivity seek = open(SeekPasswordActivity.class, intent);
		type(seek, R.id.seek_password_phone, phone);
		click(seek, R.id.seek_password_get_code_text);
		assertTrue(waitForToast("验证码已发送"));
		// The reset code sits in the server's store under "reset:" plus the phone.
		type(seek, R.id.seek_password_code, server.store.smsCodes.get("reset:" + phone));
		type(seek, R.id.seek_password_password, "newpass");
		click(seek, R.id.seek_password_button);
		assertTrue(waitFor(seek::isFinishing));
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(seek).getResultCode());

		// The account field is filled from this result, so only passwords are typed from here on.
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(seek).getResultIntent());
		type(login, R.id.login_password, "oldpass");
		click(login, R.id.login_button);
		// The old password must now fail and leave the user logged out.
		assertTrue(waitForToast("登录失败!"));
		assertFalse(Constant.isLogin);
		type(login, R.id.login_password, "newpass");
		click(login, R.id.login_button);
		assertTrue(waitFor(login::isFinishing));
		assertEquals(phone, Constant.userInfo.getMobile());
	}

	/** Logs a new user in as the app does at a start with saved credentials, and opens Settings from the Me tab. */
	private MainActivity main;
	/**
	 * Kept so tests can send Settings' result back to main, or open Settings again with the same
	 * intent.
	 */
	private Intent settingIntent;

	private SettingActivity settingsOfANewUser() {
		String phone = registerUser("secret1");
		// commit writes synchronously, so the credentials are stored before MainActivity starts
		// and logs in from them.
		prefs().edit().putString("userName", phone).putString("password", "secret1").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitFor(() -> Constant.isLogin));
		assertTrue(waitFor(() -> phone.equals(EMChatManager.getInstance().getCurrentUser())));
		click(main, R.id.activity_main_me_relativeLayout);
		click(main, R.id.me_fragment_setting);
		// The second click, on the Me tab's settings entry, starts Settings, whose intent is kept
		// and opened.
		settingIntent = nextStarted(main);
		assertEquals(SettingActivity.class.getName(), settingIntent.getComponent().getClassName());
		return open(SettingActivity.class, settingIntent);
	}

	@Test
	public void logOutFromSettingsClearsTheSessionAndGoesBackToTheHomeTab() {
		SettingActivity setting = settingsOfANewUser();
		click(setting, R.id.setting_button);
		// Logout finishes Settings at once and clears the static session, both saved credentials
		// and the chat user.
		assertTrue(setting.isFinishing());
		assertFalse(Constant.isLogin);
		assertNull(Constant.userInfo);
		assertEquals("", prefs().getString("userName", ""));
		assertEquals("", prefs().getString("password", ""));
		assertNull(EMChatManager.getInstance().getCurrentUser());

		// The data intent is null here, and on this OK result main switches to the home tab.
		shadowOf(main).receiveResult(settingIntent, Activity.RESULT_OK, null);
		assertTrue(main.findViewById(R.id.activity_main_home_relativeLayout).isSelected());
		assertFalse(main.findViewById(R.id.activity_main_me_relativeLayout).isSelected());
		// Once logged out, the Me tab starts the login screen again.
		click(main, R.id.activity_main_me_relativeLayout);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// the server's session ended too: the favourite call of a teacher's page adds nothing for the old user
		assertEquals("请先登录", new TeacherAction(app()).teacherCollection(
				Constant.requestUrl + "/api/student_favorite/add?type=1&favorite_id=504"));
	}

	@Test
	public void settingsShowAboutUsAndClearTheCache() throws Exception {
		SettingActivity setting = settingsOfANewUser();
		click(setting, R.id.setting_about_us_relativelayout);
		Intent intent = nextStarted(setting);
		assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
		AboutUsActivity about = open(AboutUsActivity.class, intent);
		// The WebView's last loaded address must be the about-us constant, and fetching that
		// address must return a page with the heading text.
		String url = shadowOf((WebView) about.findViewById(R.id.process_fragment_webview)).getLastLoadedUrl();
		assertEquals(Constant.about_us, url);
		// try-with-resources closes the stream even when the check fails.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("关于我们"));
		}

		// the size counts the whole cache folder, the home data cache under it included
		settleLoads(); // the home load writes into cache/data when it answers
		// Files.write fails if cache/data does not yet exist, which is why the home load is
		// settled first. The file holds 3 × 1024 × 1024 = 3,145,728 zero bytes.
		File cached = new File(setting.getCacheDir(), "data/some.tmp");
		Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
		// A new Settings instance measures the cache again when created, so the written file is
		// counted.
		setting = open(SettingActivity.class, settingIntent);
		String size = ((TextView) setting.findViewById(R.id.cache_size)).getText().toString();
		// 3,145,728 bytes over 1024² is exactly 3 MB, and only the prefix and unit are checked,
		// leaving room for the home data already cached.
		assertTrue(size, size.startsWith("3.0") && size.endsWith("MB"));
		click(setting, R.id.rel_cleac_chace);
		assertTrue(waitForToast("清除成功"));
		assertFalse(cached.exists());
		// Right after clearing, this screen shows "0.00B" while a newly opened one shows
		// "0.0Byte", so both texts are checked.
		assertEquals("0.00B", ((TextView) setting.findViewById(R.id.cache_size)).getText().toString());
		assertEquals("0.0Byte", ((TextView) open(SettingActivity.class, settingIntent).findViewById(R.id.cache_size)).getText().toString());
		// the next start loads the home page again
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		// After clearing, the home list must fill again from the server, with one known row among
		// its texts.
		assertTrue(waitFor(() -> rowTexts(next.findViewById(R.id.lv_home)).contains("李明")));
	}

	@Test
	public void checkForUpdateSaysNewestOrOffersTheNewerVersion() throws Exception {
		SettingActivity setting = settingsOfANewUser();
		// The version label is "V" followed by the installed package's versionName.
		assertEquals("V" + app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName,
				((TextView) setting.findViewById(R.id.version_code)).getText().toString());
		// Resets toasts so that an earlier newest-version toast cannot satisfy the wait below.
		ShadowToast.reset();
		click(setting, R.id.setting_check_update_relativelayout);
		assertTrue(waitForToast("已是最新版本!"));
		// No dialog appears when the server's version is not newer.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		JsonObject version = server.store.data.getAsJsonObject("version");
		// A deep copy of the seeded version object is kept, so the finally block can write every
		// original key back into the shared store.
		JsonObject seed = version.deepCopy();
		try {
			version.addProperty("version", "2.0");
			version.addProperty("version_name", "2.0");
			version.addProperty("version_desc", "修复若干问题");
			click(setting, R.id.setting_check_update_relativelayout);
			assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("发现新版本 V2.0", shadowOf(dialog).getTitle().toString());
			assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs what the button click posted before the started intent
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent download = nextStarted(setting);
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			// The download intent views the server's version_url. Only its path is compared, so
			// scheme and host are not checked.
			assertEquals(server.store.data.getAsJsonObject("version").get("version_url").getAsString(),
					download.getData().getPath());
		} finally {
			for (String key : seed.keySet()) {
				version.add(key, seed.get(key));
			}
		}
	}

	@Test
	public void feedbackWithACategoryIsSentAndEmptyContentIsRefused() {
		SettingActivity setting = settingsOfANewUser();
		click(setting, R.id.setting_feed_back_relativelayout);
		Intent intent = nextStarted(setting);
		assertEquals(ReturnBackActivity.class.getName(), intent.getComponent().getClassName());
		ReturnBackActivity feedback = open(ReturnBackActivity.class, intent);
		// Empty content is refused at once, before any category is picked.
		click(feedback, R.id.return_back_send_button);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		click(feedback, R.id.opinion_txt);
		// Submitting the category dialog without a pick leaves the first category shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.submit_operation).performClick();
		assertEquals("功能意见", ((TextView) feedback.findViewById(R.id.opinion_txt)).getText().toString());
		click(feedback, R.id.opinion_txt);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checking the page box and then submitting closes the dialog and switches to page
		// feedback.
		dialog.findViewById(R.id.checkbox_page).performClick();
		dialog.findViewById(R.id.submit_operation).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("页面意见", ((TextView) feedback.findViewById(R.id.opinion_txt)).getText().toString());
		click(feedback, R.id.opinion_txt);
		ShadowDialog.getLatestDialog().findViewById(R.id.canale_img).performClick(); // closed: the category stays
		type(feedback, R.id.return_back_editetext, "列表翻页太慢");
		type(feedback, R.id.edit_phonenum, "13912345678");
		click(feedback, R.id.return_back_send_button);
		assertTrue(waitFor(feedback::isFinishing));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The store keeps sent feedback in order, so the last entry is this one, with the category
		// as its title and the typed phone as its contact.
		JsonArray sent = server.store.data.getAsJsonArray("feedback");
		JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
		assertEquals("页面意见", last.get("title").getAsString());
		assertEquals("列表翻页太慢", last.get("content").getAsString());
		assertEquals("13912345678", last.get("contact").getAsString());
	}
}
