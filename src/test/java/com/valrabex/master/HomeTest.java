/*
 * Drives the app's home screen and the screens it opens through Robolectric, and judges each tap
 * by the intent it starts: the target activity class plus a string or int extra. Most tests begin
 * with startHome, which waits until the home list shows the default city's recommended teacher and
 * then settles the looper. The city picker helpers must run in order: openCities leaves the home
 * page's request queued, and returnCity takes that request back when it delivers the result. State
 * carries across activities within one test through the disk cache and the search history, which
 * later activities read back.
 */
package com.valrabex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrabex.master.activity.CityActivity;
import com.valrabex.master.activity.SearchActivity;
import com.valrabex.master.activity.VideoWebActivity;
import com.valrabex.master.activity.WebActivity;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.course.CourseListActivity;
import com.valrabex.master.activity.institution.InstitutionDetailActivity;
import com.valrabex.master.activity.institution.InstitutionListActivity;
import com.valrabex.master.activity.teacher.PicBrowserActivity;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.activity.teacher.TeacherListActivity;
import com.valrabex.master.activity.user.LoginActivity;
import com.valrabex.master.activity.user.UserPreferentialActivity;
import com.valrabex.master.ui.SideBar;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.DiskCacheUtils;
import com.valrabex.master.vo.SortModel;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libcore.io.DiskLruCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home page, the city, search, web and video pages (jobs 1, 2, 3, 19, 20). */
public class HomeTest extends AppTest {

	/**
	 * Builds and fully sets up the main activity, then waits for the default city's teacher to
	 * appear in the home list; if waitFor gives up, assertTrue fails the test. The settle at the
	 * end runs the looper further, so a late response cannot change the list after the caller has
	 * started tapping.
	 */
	private static MainActivity startHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = main.findViewById(R.id.lv_home);
		assertTrue(waitFor(() -> rowTexts(home).contains("李明")));
		settle(); // the located city's reload
		return main;
	}

	/** A short tap on a view, as a finger gives it. */
	private static void tap(View view) {
		// Both events share one down time, and the up comes 50 ms later at the same point, well
		// inside the long-press timeout, so the view sees a tap. The point 20,20 lies near the
		// view's top-left corner.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/**
	 * A value that begins with "/" is matched as a suffix, so full URLs can be checked without
	 * pinning their scheme and host. For example, "/api/page/news?id=1" passes for any URL ending
	 * that way, while "31" must equal the extra exactly. A missing extra reads as null and fails
	 * either check.
	 */
	private static void assertStarted(Intent intent, Class<?> screen, String extra, String value) {
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		String actual = intent.getStringExtra(extra);
		assertTrue(extra + "=" + actual, value.startsWith("/") ? actual.endsWith(value) : value.equals(actual));
	}

	@Test
	public void bannerTapsOpenTheAdTargetByTypeAndTheDotsFollowThePage() {
		MainActivity main = startHome();
		ViewPager banner = main.findViewById(R.id.home_fragment_viewpager);
		ViewGroup dots = main.findViewById(R.id.home_fragment_container_view);
		// The pager and the dot row must agree, with one dot per banner ad, five for the default
		// city.
		assertEquals(5, banner.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());
		// Row i gives the expected target of banner page i as activity class, extra name and extra
		// value, so the five pages cover five different ad types.
		Object[][] expected = {
				{CourseDetailActivity.class, "id", "31"},
				{InstitutionDetailActivity.class, "institutionId", "12"},
				{TeacherDetailActivity.class, "uid", "501"},
				{WebActivity.class, "url", "/api/page/news?id=1"},
				{VideoWebActivity.class, "url", "/api/page/video?id=org12"}};
		for (int i = 0; i < expected.length; i++) {
			// The page switches without smooth scrolling, and idling the main looper lets the
			// page-change handling repaint the dots before they are read.
			banner.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(R.drawable.banner_dian_focus, shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
			// A real touch pair is sent to the banner rather than performClick, and the ad on the
			// current page decides where it leads.
			tap(banner);
			assertStarted(nextStarted(main), (Class<?>) expected[i][0], (String) expected[i][1], (String) expected[i][2]);
		}
		// After the loop the pager rests on page 4, so dot 0 must have gone back to the unfocused
		// drawable, which shows that the dots follow the page.
		assertEquals(R.drawable.banner_dian_blur, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void shortcutsMiddleAdAndRecommendedRowOpenTheirScreens() {
		MainActivity main = startHome();
		// The two arrays are parallel, so shortcut i must open screens[i]; each pair of shortcuts
		// shares a list screen.
		int[] shortcuts = {R.id.ll_course, R.id.ll_freecourse, R.id.ll_teacher, R.id.ll_nearteacher, R.id.ll_org, R.id.ll_nearorg};
		Class<?>[] screens = {CourseListActivity.class, CourseListActivity.class, TeacherListActivity.class,
				TeacherListActivity.class, InstitutionListActivity.class, InstitutionListActivity.class};
		for (int i = 0; i < shortcuts.length; i++) {
			main.findViewById(shortcuts[i]).performClick();
			Intent intent = nextStarted(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Only index 1 sends a type extra, with value 2, and every other shortcut must send
			// none, which reads back as the default -1.
			assertEquals(i == 1 ? 2 : -1, intent.getIntExtra("type", -1));
		}

		main.findViewById(R.id.iv_ads).performClick();
		assertStarted(nextStarted(main), WebActivity.class, "url", "/api/page/news?id=2");

		ListView home = main.findViewById(R.id.lv_home);
		// performItemClick with a null view calls the list's item-click listener directly.
		// Position 1 opens uid 501 elsewhere in this class, so position 2 is the next teacher,
		// 502.
		home.performItemClick(null, 2, 0);
		assertStarted(nextStarted(main), TeacherDetailActivity.class, "uid", "502");
	}

	/**
	 * Value 0 holds the save time as epoch milliseconds in text, and value 1 holds the cached
	 * data. Committing replaces any earlier entry under the key, which is how the tests back-date
	 * the home data.
	 */
	private static void putCache(DiskLruCache cache, String key, long time, String data) throws Exception {
		DiskLruCache.Editor editor = cache.edit(key);
		editor.set(0, String.valueOf(time));
		editor.set(1, data);
		editor.commit();
	}

	/** Runs the main looper for about a second (the app's calls to the stand-in answer within it). */
	private static void settle() {
		// A lambda cannot keep a mutable counter, so an anonymous class holds one. It turns true
		// on its sixteenth call, and waitFor then ends after a fixed number of polls; its result
		// is ignored.
		waitFor(new java.util.function.BooleanSupplier() {
			int rounds;

			@Override
			public boolean getAsBoolean() {
				return ++rounds > 15;
			}
		});
	}

	@Test
	public void homeDataComesFromTheDiskCacheForTenMinutes() throws Exception {
		MainActivity first = startHome();
		// The first activity's load has already saved the ads response under the ads endpoint
		// constant plus the id string, and the data read back is value 1 of that entry.
		DiskLruCache cache = first.getDiskLruCache();
		String key = Constant.get_ads + "441900";
		String data = DiskCacheUtils.readDataFromDiskCache(cache, key)[1];
		assertTrue(data.contains("王芳"));

		// nine minutes old: shown as it is, the server is not asked
		putCache(cache, key, System.currentTimeMillis() - 9 * 60 * 1000, data.replace("王芳", "王芳芳"));
		// The new activity opens the same disk cache. The marked name must be in the list right
		// after setup, before any looper idling, so the cached copy is shown at once.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = second.findViewById(R.id.lv_home);
		assertTrue(rowTexts(home).contains("王芳芳"));
		// Checking again after settling shows that the cached copy was kept rather than
		// overwritten by a reload.
		settle();
		assertTrue(rowTexts(home).contains("王芳芳"));

		// eleven minutes old: the server's data replaces it
		putCache(cache, key, System.currentTimeMillis() - 11 * 60 * 1000, data.replace("王芳", "王芳芳"));
		MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView again = third.findViewById(R.id.lv_home);
		// Both parts must hold: the marked name is gone and the plain one is back. A list still
		// showing the stale cache fails this check, and so does an empty list.
		assertTrue(waitFor(() -> !rowTexts(again).contains("王芳芳") && rowTexts(again).contains("王芳")));
		// The fresh response must also overwrite the cache entry itself, not only the list on
		// screen.
		assertFalse(DiskCacheUtils.readDataFromDiskCache(cache, key)[1].contains("王芳芳"));
	}

	/** Opens the city screen from the home page's city label, as the app starts it. */
	private static CityActivity openCities(MainActivity main, String shown) {
		main.findViewById(R.id.home_fragment_city_textview).performClick();
		// peek leaves the start intent queued. returnCity later pops it with nextStarted as the
		// request that the result answers.
		Intent pick = shadowOf(main).peekNextStartedActivity();
		assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
		// The home page hands its current city label to the picker, so the caller passes the city
		// it expects to be shown.
		assertEquals(shown, pick.getStringExtra("city"));
		// The picker is built from the exact intent the app sent, so it receives the same extras.
		CityActivity cities = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
		ListView list = cities.findViewById(R.id.country_lvcountry);
		assertTrue(waitFor(() -> rowTexts(list).contains("惠州市")));
		return cities;
	}

	/** Hands the city screen's result back to the home page. */
	private static SortModel returnCity(MainActivity main, CityActivity cities) {
		// The picker must finish itself with result code 1298 after a pick; receiveResult then
		// feeds that result to the home page as the answer to its own request.
		assertTrue(cities.isFinishing());
		assertEquals(1298, shadowOf(cities).getResultCode());
		Intent result = shadowOf(cities).getResultIntent();
		shadowOf(main).receiveResult(nextStarted(main), 1298, result);
		return (SortModel) result.getSerializableExtra("cityresult");
	}

	@Test
	public void cityListWithLetterBarPicksACityAndTheHomePageReloadsForIt() {
		MainActivity main = startHome();
		CityActivity cities = openCities(main, "东莞市");
		ListView list = cities.findViewById(R.id.country_lvcountry);
		assertEquals("东莞市", ((Button) cities.findViewById(R.id.btn_city)).getText().toString());
		GridView hot = cities.findViewById(R.id.gv);
		// The hot-city grid must hold exactly two rows in this order.
		assertEquals("东莞市\n广州市\n", rowTexts(hot));
		String rows = rowTexts(list);
		// The full list must be sorted so that the three checked names appear in this order.
		assertTrue(rows, rows.indexOf("东莞市") < rows.indexOf("广州市") && rows.indexOf("广州市") < rows.indexOf("惠州市"));

		// the letter bar brings the first city of a letter to the top
		SideBar bar = cities.findViewById(R.id.sidrbar);
		TextView letter = cities.findViewById(R.id.dialog);
		// The bar is treated as 27 equal letter slots. 7.5/27 of its height falls at the centre of
		// slot 7, counting from zero, which the bar maps to H.
		float y = bar.getHeight() * 7.5f / 27; // "H"
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// The overlay letter updates on ACTION_DOWN itself, but the list's selection only moves
		// after the main looper is idled.
		assertEquals("H", letter.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("惠州市", ((SortModel) list.getSelectedItem()).getName());
		// The up event ends the gesture the down event started.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));

		// Row 3 is picked, and the SortModel it returns must carry id 441300.
		list.performItemClick(null, 3, 0);
		SortModel city = returnCity(main, cities);
		assertEquals("441300", city.getId());
		// no recommended teachers in this city: the home page recommends its courses
		ListView home = main.findViewById(R.id.lv_home);
		assertTrue(waitFor(() -> rowTexts(home).contains("小学作文精讲")));
		// The reload replaces the list rather than appending to it, so the old city's teacher must
		// be gone.
		assertFalse(rowTexts(home).contains("李明"));
		assertEquals("惠州市", ((TextView) main.findViewById(R.id.home_fragment_city_textview)).getText().toString());
		// In this city, row 1 opens a course detail instead of a teacher.
		home.performItemClick(null, 1, 0);
		assertStarted(nextStarted(main), CourseDetailActivity.class, "id", "51");

		// back to a city with recommended teachers: the list shows them again
		cities = openCities(main, "惠州市");
		((GridView) cities.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		returnCity(main, cities);
		// Grid item 0 picks the first hot city, and the list must switch back from courses to
		// teachers.
		assertTrue(waitFor(() -> rowTexts(home).contains("李明") && !rowTexts(home).contains("小学作文精讲")));
		home.performItemClick(null, 1, 0);
		assertStarted(nextStarted(main), TeacherDetailActivity.class, "uid", "501");
	}

	@Test
	public void locatedCityIsAskedOfTheServerAndAHotCityChangesIt() {
		// The located city is supplied through a system property and cleared in finally, so a
		// failed wait cannot leak it into later tests in the same JVM.
		System.setProperty("location.city", "广州");
		MainActivity main;
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView home = main.findViewById(R.id.lv_home);
			// The wait checks both that the located city's teacher is present and that the default
			// city's teacher is absent.
			assertTrue(waitFor(() -> rowTexts(home).contains("周强") && !rowTexts(home).contains("李明")));
		} finally {
			System.clearProperty("location.city");
		}
		// The screen must show the city name with its suffix, not the short form set in the
		// property.
		assertTrue(texts(main).contains("广州市"));
		main.findViewById(R.id.iv_ads).performClick();
		// The middle ad differs by city, and here it opens an institution detail.
		assertStarted(nextStarted(main), InstitutionDetailActivity.class, "institutionId", "15");

		CityActivity cities = openCities(main, "广州市");
		((GridView) cities.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		// Grid item 0 in this picker is the default city, and the home list returns to that city's
		// teacher.
		assertEquals("东莞市", returnCity(main, cities).getName());
		ListView home = main.findViewById(R.id.lv_home);
		assertTrue(waitFor(() -> rowTexts(home).contains("李明") && !rowTexts(home).contains("周强")));
	}

	/** Runs a search screen to its end: the list screen it opened, with the keyword it handed on. */
	private static void assertSearched(SearchActivity search, Class<?> list, String keyword) {
		// Each search screen starts one list screen carrying the keyword and then finishes itself.
		assertStarted(nextStarted(search), list, "keyword", keyword);
		assertTrue(search.isFinishing());
	}

	@Test
	public void searchHandsTheKeywordToTheChosenListAndKeepsAHistory() {
		MainActivity main = startHome();
		main.findViewById(R.id.home_fragment_editext).performClick();
		Intent open = nextStarted(main);
		// The search screen is opened with the home page's current city.
		assertEquals("东莞市", open.getStringExtra("city"));

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		assertTrue(texts(search).contains("东莞市"));
		((EditText) search.findViewById(R.id.home_fragment_editext)).setText("钢琴");
		ListView words = search.findViewById(R.id.lv_search_word);
		// A typed keyword yields three suggestion rows in fixed order: teachers, courses,
		// institutions. Row 0 therefore opens the teacher list, and row 2 the institution list.
		assertEquals("去找含\"钢琴\"的老师\n去找含\"钢琴\"的课程\n去找含\"钢琴\"的机构\n", rowTexts(words));
		words.performItemClick(null, 0, 0);
		assertSearched(search, TeacherListActivity.class, "钢琴");

		search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		((EditText) search.findViewById(R.id.home_fragment_editext)).setText("启明");
		((ListView) search.findViewById(R.id.lv_search_word)).performItemClick(null, 2, 0);
		assertSearched(search, InstitutionListActivity.class, "启明");

		search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		((EditText) search.findViewById(R.id.home_fragment_editext)).setText("数学");
		// The search button, with no suggestion row chosen, opens the course list.
		search.findViewById(R.id.home_fragment_search_imageview).performClick();
		assertSearched(search, CourseListActivity.class, "数学");

		// the history replays a search of its kind
		search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		ListView history = search.findViewById(R.id.lv_search);
		// Each past keyword takes one row, and a clear row comes last. Row 1 replays its keyword
		// with the list kind it was first searched with.
		assertEquals("启明\n钢琴\n数学\n清除搜索记录\n", rowTexts(history));
		history.performItemClick(null, 1, 0);
		assertSearched(search, TeacherListActivity.class, "钢琴");

		// a keyword with the history's own "_" comes back whole
		search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		((EditText) search.findViewById(R.id.home_fragment_editext)).setText("C_语言");
		search.findViewById(R.id.home_fragment_search_imageview).performClick();
		assertSearched(search, CourseListActivity.class, "C_语言");
		search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		history = search.findViewById(R.id.lv_search);
		assertTrue(rowTexts(history).contains("C_语言\n"));
		// The row is found by its text, because its position depends on how the history is
		// ordered.
		history.performItemClick(null, java.util.Arrays.asList(rowTexts(history).split("\n")).indexOf("C_语言"), 0);
		assertSearched(search, CourseListActivity.class, "C_语言");

		search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		// Clearing empties the stored history as well as the visible one, so a fresh screen shows
		// no rows.
		search.findViewById(R.id.btn_clean).performClick();
		assertFalse(rowTexts(search.findViewById(R.id.lv_search)).contains("钢琴"));
		search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		assertEquals("", rowTexts(search.findViewById(R.id.lv_search)));
	}

	@Test
	public void searchWithoutAKeywordAsksForOne() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("city", "东莞市")).setup().get();
		EditText edit = search.findViewById(R.id.home_fragment_editext);
		// A keyword of spaces only keeps the suggestion list hidden.
		edit.setText("  ");
		assertFalse(search.findViewById(R.id.lv_search_word).isShown());
		edit.setText("");
		// An empty keyword with the search button shows a prompt toast, starts nothing, and leaves
		// the screen open.
		search.findViewById(R.id.home_fragment_search_imageview).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted(search));
		assertFalse(search.isFinishing());
	}

	/** The link of a page the stand-in serves whose address contains part, as the web view resolves it on a tap. */
	private static String link(String page, String part) throws Exception {
		String html;
		// The page is fetched over HTTP so its real HTML can be searched.
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// part is quoted so any regex characters in it match literally, and the first href
		// containing it is taken.
		Matcher href = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(html);
		assertTrue(html, href.find());
		// The href is resolved against the page URL, so a relative link becomes the absolute URL
		// the web view would hand to its client.
		return new URL(new URL(page), href.group(1)).toString();
	}

	/** Opens the web page the intent names and taps its link that contains part; returns whether the app took the tap. */
	private static WebActivity tapLink(Intent open, String part) throws Exception {
		WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
		WebView view = web.findViewById(R.id.wv);
		// The activity must load exactly the url extra it was given.
		assertEquals(open.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
		// A true return means the app's client takes the link itself instead of letting the
		// WebView load it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link(open.getStringExtra("url"), part)));
		return web;
	}

	@Test
	public void registrationCouponLinkClaimsTheCouponOnceAndItShowsInTheWallet() throws Exception {
		MainActivity main = startHome();
		// The user must be registered and logged in before the ad opens, because a logged-out
		// claim goes to the login screen instead.
		login(registerUser("secret9"), "secret9");
		main.findViewById(R.id.iv_ads).performClick();
		Intent open = nextStarted(main);

		WebActivity web = tapLink(open, "member_coupon/getRegCoupon");
		assertTrue(waitFor(() -> "获取成功！请到我的钱包查看".equals(ShadowToast.getTextOfLatestToast())));
		// A successful claim finishes the web page.
		assertTrue(web.isFinishing());
		UserPreferentialActivity coupons = Robolectric.buildActivity(UserPreferentialActivity.class).setup().get();
		// The list view may not exist until the data arrives, so the wait checks for null first.
		assertTrue(waitFor(() -> coupons.findViewById(R.id.teacher_list_xlv) != null
				&& rowTexts((ListView) coupons.findViewById(R.id.teacher_list_xlv)).contains("新人体验券")));
		assertTrue(texts(coupons).contains("未使用(1)"));

		// A second claim on a fresh page shows the already-claimed toast and leaves the page open.
		web = tapLink(open, "member_coupon/getRegCoupon");
		assertTrue(waitFor(() -> "您已领取过新人体验券".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(web.isFinishing());
	}

	@Test
	public void webPageLinksOpenTheCourseAndSendALoggedOutUserToLogin() throws Exception {
		MainActivity main = startHome();
		main.findViewById(R.id.iv_ads).performClick();
		WebActivity web = tapLink(nextStarted(main), "member_coupon/getRegCoupon");
		// Without a login, the claim link starts the login screen and the page stays open.
		assertEquals(LoginActivity.class.getName(), nextStarted(web).getComponent().getClassName());
		assertFalse(web.isFinishing());

		ViewPager banner = main.findViewById(R.id.home_fragment_viewpager);
		// Banner page 3 is the news web page, and its course link opens the same course as banner
		// page 0.
		banner.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		tap(banner);
		web = tapLink(nextStarted(main), "course/detail");
		assertStarted(nextStarted(web), CourseDetailActivity.class, "id", "31");
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void videoPageOpensWithTheScreenWidthInDp() throws Exception {
		MainActivity main = startHome();
		ListView home = main.findViewById(R.id.lv_home);
		// The row is built straight from the adapter so its head image can be clicked; position 1
		// holds the teacher who has a video.
		View row = home.getAdapter().getView(1, null, home); // 李明, who has a video
		row.findViewById(R.id.iv_head).performClick();
		Intent open = nextStarted(main);
		assertStarted(open, VideoWebActivity.class, "url", "/api/page/video?id=t501");

		VideoWebActivity video = Robolectric.buildActivity(VideoWebActivity.class, open).setup().get();
		WebView view = video.findViewById(R.id.ac_video_web);
		String url = shadowOf(view).getLastLoadedUrl();
		// The width is appended with "&" because the URL already has a query. The value is in dp,
		// 360 rather than 1080.
		assertEquals(open.getStringExtra("url") + "&width=360", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("李明老师：分数的认识"));
		}
		// The title's back image finishes the video screen.
		video.findViewById(R.id.title_head_img_back).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void pictureBrowserPagesThroughATeachersPictures() {
		TeacherDetailActivity teacher = Robolectric.buildActivity(TeacherDetailActivity.class,
				new Intent().putExtra("uid", "501")).setup().get();
		GridView pictures = teacher.findViewById(R.id.gv_teacher);
		// The pictures load asynchronously, so the wait checks for a non-null adapter before
		// counting its two items.
		assertTrue(waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2));
		pictures.performItemClick(null, 1, 1);
		Intent open = nextStarted(teacher);
		assertEquals(PicBrowserActivity.class.getName(), open.getComponent().getClassName());
		// Tapping picture 1 passes its index, and the browser must open on that page.
		assertEquals(1, open.getIntExtra("position", -1));

		PicBrowserActivity browser = Robolectric.buildActivity(PicBrowserActivity.class, open).setup().get();
		ViewPager pager = browser.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		View page = pager.findViewById(0x6b);
		assertNotNull(page);
		// the picture loads from the stand-in, then its progress bar goes
		assertTrue(waitFor(() -> page.findViewById(R.id.pb_image_load).getVisibility() == View.GONE));
		assertNotNull(((android.widget.ImageView) page.findViewById(R.id.img_pic)).getDrawable());
		// Tapping the picture closes the browser.
		page.findViewById(R.id.img_pic).performClick();
		assertTrue(browser.isFinishing());
	}
}
