package com.valrabex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valrabex.master.action.UserAction;
import com.valrabex.master.network.HttpClientUtils;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/**
 * The host's part for the tests: one backend stand-in for the whole run (its address must be set
 * before the app's Constant loads), app state reset before each test, and helpers that run the
 * main looper while the app's background work answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static BackendServer server;
	private static int phones;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (server == null && System.getProperty("backend.url") == null) {
			server = BackendServer.start(Integer.getInteger("backend.port", 0));
			System.setProperty("backend.url", "http://127.0.0.1:" + server.port());
		}
	}

	/**
	 * A new process has a new event bus: without it the screens of earlier tests (never destroyed) would
	 * take the next login's events too.
	 */
	@Before
	public void resetApp() {
		// an earlier test's task that its end missed (handed to an idle pooled thread, not yet started) ends, and what it posted goes
		awaitBackgroundWork();
		shadowOf(Looper.getMainLooper().getQueue()).reset();
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		Constant.isLogin = false;
		Constant.userInfo = null;
		HttpClientUtils.getCookieStore().clear();
	}

	/**
	 * The app's background work ends with its test: a late answer would post to the main looper while
	 * Robolectric sets up the next test (before its ActivityThread exists), or put its session cookie
	 * into the next test's cookie store.
	 */
	@After
	public void endBackgroundWork() {
		awaitBackgroundWork();
	}

	/** Waits (up to 10 s) until the app's task pool and its async HTTP client have no work running; runs no looper. */
	protected static void awaitBackgroundWork() {
		ThreadPoolExecutor tasks = ReflectionHelpers.getStaticField(CacheThreadPoolUtils.class, "sExecutor");
		ThreadPoolExecutor http = (ThreadPoolExecutor) HttpClientUtils.getAsyncHttpClient(app()).getThreadPool();
		for (int i = 0; i < 200 && (tasks.getActiveCount() > 0 || http.getActiveCount() > 0); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The loads in flight end and their answers reach the screens. */
	protected static void settleLoads() {
		awaitBackgroundWork();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (or 10 s pass); returns whether it held. */
	protected static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Waits until the screen shows the text. */
	protected static boolean waitForText(Activity activity, String text) {
		return waitFor(() -> texts(activity).contains(text));
	}

	/** Every text the screen shows, a line each. */
	protected static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out, true);
		return out.toString();
	}

	/** The texts of every row a list's adapter makes (rows below the fold included). */
	protected static String rowTexts(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			collect(adapter.getView(i, null, list), out, false);
		}
		return out.toString();
	}

	private static void collect(View view, StringBuilder out, boolean shownOnly) {
		if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out, shownOnly);
			}
		}
	}

	/** The activity the app started last from the given one. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A phone number that no test has used yet. */
	protected static synchronized String newPhone() {
		return String.format("1370%07d", ++phones);
	}

	/** Registers a new user through the app's own calls, with the code the stand-in "sent"; returns the phone. */
	protected static String registerUser(String password) {
		String phone = newPhone();
		UserAction user = new UserAction(app());
		user.getCode(phone);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phone));
		params.add(new BasicNameValuePair("smsauth", server.store.smsCodes.get("reg:" + phone)));
		params.add(new BasicNameValuePair("password", password));
		assertEquals("1", user.doRegister(params));
		return phone;
	}

	/** Logs in through the app's own login call and waits until the app counts as logged in. */
	protected static void login(String phone, String password) {
		new UserAction(app()).doLogin(phone, password, null);
		assertTrue(waitFor(() -> Constant.isLogin));
	}

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
