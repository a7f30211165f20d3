package com.valrabex.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * Starts the app in its host: mvn test -Dtest=Launcher -Dlaunch=true [-Dbackend.port=8080 | -Dbackend.url=...]
 * Builds MainActivity, runs its looper while the background work answers, prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	private static BackendServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		// runs before the application is created, so the app reads this backend.url
		if (Boolean.getBoolean("launch") && System.getProperty("backend.url") == null) {
			server = BackendServer.start(Integer.getInteger("backend.port", 8080));
			System.setProperty("backend.url", "http://127.0.0.1:" + server.port());
		}
	}

	@AfterClass
	public static void stopBackend() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void launch() throws Exception {
		Assume.assumeTrue(Boolean.getBoolean("launch"));
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String last = null;
		for (int i = 0, stable = 0; i < 100 && stable < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			stable = texts.toString().equals(last) ? stable + 1 : 0;
			last = texts.toString();
		}
		System.out.println("=== " + activity.getClass().getSimpleName() + " (backend " + System.getProperty("backend.url") + ")");
		System.out.print(last);
	}

	private static void collect(View view, StringBuilder out) {
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
