/*
 * Drives one full start of MainActivity against the backend and checks each bottom tab in turn.
 * The home list fills with the recommended rows only, the process tab shows a WebView that loads
 * the process page, and the news tab shows its text. The Me tab starts the login screen while
 * nobody is logged in, and starts nothing once a registered user has logged in.
 */
package com.valrabex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.valrabex.master.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsTheHomePageFromTheServerAndTheTabsSwitch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = main.findViewById(R.id.lv_home);
		// The home rows come from background work, so the test polls with waitFor until a known
		// row is there before it reads anything else from the screen.
		assertTrue(waitFor(() -> rowTexts(home).contains("李明")));
		assertTrue(texts(main).contains("东莞市"));
		String rows = rowTexts(home);
		assertTrue(rows.contains("王芳"));
		assertFalse("not recommended", rows.contains("张伟"));

		main.findViewById(R.id.activity_main_process_relativeLayout).performClick();
		WebView process = main.findViewById(R.id.process_fragment_webview);
		assertTrue(waitFor(() -> process.isShown()));
		assertTrue(shadowOf(process).getLastLoadedUrl().endsWith("/api/page/process"));

		main.findViewById(R.id.activity_main_news_relativeLayout).performClick();
		assertTrue(waitForText(main, "系统消息"));

		main.findViewById(R.id.activity_main_me_relativeLayout).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		login(registerUser("secret1"), "secret1");
		main.findViewById(R.id.activity_main_me_relativeLayout).performClick();
		// A null from nextStarted means the click started no screen, because the logged-in Me tab
		// opens in place.
		assertEquals(null, nextStarted(main));
	}
}
