package com.valrabex.master;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host: mvn test -Dtest=Launcher [-Dbackend.port=8080 | -Dbackend.url=...]
 * Builds MainActivity, runs its looper while the background work answers, prints the texts on the screen and the rows of its lists.
 */
public class Launcher extends AppTest {

	@Test
	public void launch() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] last = {null};
		int[] stable = {0};
		waitFor(() -> {
			String now = texts(activity);
			stable[0] = now.equals(last[0]) ? stable[0] + 1 : 0;
			last[0] = now;
			return stable[0] >= 20;
		});
		System.out.println("=== " + activity.getClass().getSimpleName() + " (backend " + System.getProperty("backend.url") + ")");
		System.out.print(last[0]);
		printLists(activity.getWindow().getDecorView());
	}

	/** The rows of the lists on the screen, the ones below the fold too. */
	private static void printLists(View view) {
		if (view instanceof AdapterView && view.isShown()) {
			System.out.print(rowTexts((AdapterView<?>) view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printLists(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
