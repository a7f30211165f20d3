/*
 * Drives the app in Robolectric from MainActivity's home page through the course and institution
 * lists, their detail screens, favourites, sending to a phone, contact, sharing and the subject
 * page, and checks what is shown against the records in the shared backend's store. Robolectric
 * only records the activities a click starts, so open, fromHome and next turn each recorded Intent
 * into a built activity, and AppTest.waitFor runs the main looper until the background loads have
 * answered. home() must come first in each flow, because it returns only once the home list has
 * loaded. Tests that add to or change server.store put it back in a finally block, so later tests
 * see the same data.
 */
package com.valrabex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.course.CourseOneListActivity;
import com.valrabex.master.activity.course.CourseListActivity;
import com.valrabex.master.activity.institution.InstitutionDetailActivity;
import com.valrabex.master.activity.institution.InstitutionListActivity;
import com.valrabex.master.activity.subject.SubjectsActivity;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.activity.user.LoginActivity;
import com.valrabex.master.activity.user.MyFavoriteActivity;
import com.valrabex.master.im.MsbaoHXSDKHelper;
import com.valrabex.master.im.activity.ChatActivity;
import com.valrabex.master.utils.Constant;

import com.easemob.chat.EMChatManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 7, 8, 13, 15-18 and 50: courses and institutions, from the home page. */
public class CourseInstitutionTest extends AppTest {

	// ------------------------------------------------------------------ helpers

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) {
		// The component's class name picks the activity type. The cast is unchecked, so a caller
		// that expects the wrong screen fails with a ClassCastException where it assigns the
		// result. setup() runs create, start and resume, so the new screen starts its own loads at
		// once.
		assertNotNull("nothing started", intent);
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// Turns a missing class into a test failure, so no test needs a throws clause.
			throw new AssertionError(e);
		}
	}

	/** The app's start, with the home page loaded. */
	private static MainActivity home() {
		// A name from the backend data in the home rows shows that the home load has answered.
		// Without this wait, shortcuts could be tapped before the page is filled.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = main.findViewById(R.id.lv_home);
		assertTrue(waitFor(() -> rowTexts(home).contains("李明")));
		return main;
	}

	/** Taps a home shortcut and opens the screen it starts. */
	private static <T extends Activity> T fromHome(MainActivity main, int shortcut) {
		// getNextStartedActivity takes the recorded start off the shadow's queue, so each started
		// Intent can be read only once.
		main.findViewById(shortcut).performClick();
		return open(nextStarted(main));
	}

	/** Waits for the app's delayed start of the next screen and opens it. */
	private static <T extends Activity> T next(Activity from) {
		// The one-slot array lets the lambda keep the Intent it polls. Because reading a start
		// removes it, polling a second time would lose it.
		Intent[] started = new Intent[1];
		assertTrue(waitFor(() -> (started[0] = nextStarted(from)) != null));
		return open(started[0]);
	}

	/**
	 * Unlike AppTest's collect, this ignores visibility and keeps empty text views (each adds a
	 * bare newline). A row built off screen then still matches on all its texts.
	 */
	private static String textOf(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(textOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Taps the first row of a list or grid whose texts contain the text. */
	private static void clickRow(AdapterView<?> list, String text) {
		// Each row is built fresh with a null convertView. The first row whose texts contain the
		// text wins, so a shorter text can match an earlier row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (textOf(list.getAdapter().getView(i, null, list)).contains(text)) {
				// The item click passes a null view and uses the position as the id, so a listener
				// that reads the clicked view gets null.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// The failure message lists every row's text, to show what the list held instead.
		throw new AssertionError("no row " + text + " in\n" + rowTexts(list));
	}

	/** Taps the shown text view that reads exactly the text. */
	private static void clickText(Activity activity, String text) {
		// find walks depth first and returns the first shown text view whose whole text equals the
		// argument. A text view that only contains it is not taken.
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in\n" + texts(activity), view);
		view.performClick();
	}

	private static View find(View view, String text) {
		// isShown is false when any ancestor is hidden, so a hidden subtree is skipped in one
		// step.
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens a course's detail from the course list. */
	private static CourseDetailActivity courseFromList(MainActivity main, String name) {
		// Unlike orgFromList, this waits for no text on the detail screen, because a course whose
		// teacher is not approved never shows its details.
		CourseListActivity list = fromHome(main, R.id.ll_course);
		ListView rows = list.findViewById(R.id.course_list_xlistview_listview);
		assertTrue(waitFor(() -> rowTexts(rows).contains(name)));
		clickRow(rows, name);
		CourseDetailActivity detail = next(list);
		return detail;
	}

	/** Opens an institution's detail from the institution list. */
	private static InstitutionDetailActivity orgFromList(MainActivity main, String name) {
		InstitutionListActivity list = fromHome(main, R.id.ll_org);
		ListView rows = list.findViewById(R.id.fragment_institution_listview);
		assertTrue(waitFor(() -> rowTexts(rows).contains(name)));
		clickRow(rows, name);
		InstitutionDetailActivity detail = next(list);
		// Waiting for the name means callers read a detail screen whose data has already arrived.
		assertTrue(waitForText(detail, name));
		return detail;
	}

	// ------------------------------------------------------------------ job 4

	@Test
	public void browseCoursesFromHomeWithDistrictCategorySortAndFilterPanels() {
		MainActivity main = home();
		// The event banner checked below depends on Constant.eventAdInfo, which the home page
		// loads, so it must be set before the course list opens.
		assertTrue(waitFor(() -> Constant.eventAdInfo != null));
		CourseListActivity list = fromHome(main, R.id.ll_course);
		ListView rows = list.findViewById(R.id.course_list_xlistview_listview);
		assertTrue(waitFor(() -> rowTexts(rows).contains("钢琴启蒙")));
		assertTrue(rowTexts(rows).contains("小学英语一对一"));
		// row builds the row's view, so the banner's visibility can be read per course: shown for
		// one course, gone for another.
		assertEquals("the event banner", View.VISIBLE, row(rows, "小学数学同步辅导").findViewById(R.id.event_ad_img).getVisibility());
		assertEquals(View.GONE, row(rows, "初中数学提高班").findViewById(R.id.event_ad_img).getVisibility());

		// The attention panel's course_money_top choice reorders the rows. The checks expect 钢琴启蒙,
		// then 初中物理一对一, then 小学英语一对一.
		list.findViewById(R.id.course_list_top_attention_relativelayout).performClick();
		list.findViewById(R.id.course_money_top).performClick();
		assertTrue(waitFor(() -> rowTexts(rows).indexOf("钢琴启蒙") < rowTexts(rows).indexOf("初中物理一对一")));
		assertTrue(rowTexts(rows).indexOf("初中物理一对一") < rowTexts(rows).indexOf("小学英语一对一"));

		// Picking 莞城区 in the default panel reloads the list. Waiting for 小学数学 to be gone shows
		// that the new answer has replaced the rows.
		list.findViewById(R.id.course_list_top_default_relativelayout).performClick();
		clickRow(list.findViewById(R.id.course_listView), "莞城区");
		assertTrue(waitFor(() -> !rowTexts(rows).contains("小学数学")));
		assertTrue(rowTexts(rows).contains("少儿素描") && rowTexts(rows).contains("吉他入门"));

		// free_fragment followed by the panel's submit narrows the district's rows further: 少儿素描
		// goes and 吉他入门 stays.
		list.findViewById(R.id.course_list_top_sort_relativelayout).performClick();
		list.findViewById(R.id.free_fragment).performClick();
		list.findViewById(R.id.coruse_scrinng_sub).performClick();
		assertTrue(waitFor(() -> !rowTexts(rows).contains("少儿素描")));
		assertTrue(rowTexts(rows).contains("吉他入门"));

		// The piano subject, added to the district and free choices, leaves no course, so the
		// list's empty text shows and the earlier row is gone.
		pickPianoSubject(list);
		assertTrue("no free piano course here", waitForText(list, "没有找到相关课程"));
		assertFalse(rowTexts(rows).contains("吉他入门"));
	}

	/** The subject panel's 艺术 → 乐器 → 钢琴. */
	private static void pickPianoSubject(CourseListActivity list) {
		// course_list_top_price_relativelayout opens the subject panel, which has three levels:
		// category list, child list and subject grid. The grid is filled only after the child row
		// is tapped, hence the wait for it to be shown and filled.
		list.findViewById(R.id.course_list_top_price_relativelayout).performClick();
		ListView cates = list.findViewById(R.id.course_cate_lv);
		assertTrue(waitFor(() -> rowTexts(cates).contains("艺术")));
		clickRow(cates, "艺术");
		clickRow(list.findViewById(R.id.course_cate_child_lv), "乐器");
		GridView subjects = list.findViewById(R.id.course_cate_gv);
		assertTrue(waitFor(() -> subjects.isShown() && rowTexts(subjects).contains("钢琴")));
		clickRow(subjects, "钢琴");
	}

	@Test
	public void freeCoursesKeywordSearchAndPaging() {
		MainActivity main = home();
		// The ll_freecourse shortcut opens the same list type, but with 吉他入门 and 英语口语 and without
		// 钢琴启蒙.
		CourseListActivity free = fromHome(main, R.id.ll_freecourse);
		ListView freeRows = free.findViewById(R.id.course_list_xlistview_listview);
		assertTrue(waitFor(() -> rowTexts(freeRows).contains("吉他入门")));
		assertTrue(rowTexts(freeRows).contains("英语口语"));
		assertFalse(rowTexts(freeRows).contains("钢琴启蒙"));

		// Tapping the home search field starts a search screen. The keyword typed there and its
		// search icon then start a course list for that keyword.
		main.findViewById(R.id.home_fragment_editext).performClick();
		Activity search = open(nextStarted(main));
		((EditText) search.findViewById(R.id.home_fragment_editext)).setText("英语");
		search.findViewById(R.id.home_fragment_search_imageview).performClick();
		CourseListActivity found = open(nextStarted(search));
		ListView foundRows = found.findViewById(R.id.course_list_xlistview_listview);
		assertTrue(waitFor(() -> rowTexts(foundRows).contains("小学英语一对一")));
		assertTrue(rowTexts(foundRows).contains("英语口语"));
		assertFalse(rowTexts(foundRows).contains("钢琴启蒙"));
		// Built straight from an Intent that carries only the keyword, since buildActivity
		// supplies the class itself.
		CourseOneListActivity plain = Robolectric.buildActivity(CourseOneListActivity.class,
				new Intent().putExtra("keyword", "英语")).setup().get();
		ListView plainRows = plain.findViewById(R.id.course_list_xlistview_listview);
		assertTrue(waitFor(() -> rowTexts(plainRows).contains("小学英语一对一")));
		assertFalse(rowTexts(plainRows).contains("钢琴启蒙"));

		// list returns the store's live array, so adding to it changes the backend's answers at
		// once. The copy of course 40 gets its own id, group and name, making it the eleventh
		// course, which falls on page two.
		JsonArray courses = server.store.list("courses");
		JsonObject extra = server.store.find("courses", "40").deepCopy();
		extra.addProperty("id", "90");
		extra.addProperty("group", "90");
		extra.addProperty("name", "尤克里里弹唱");
		courses.add(extra);
		try {
			CourseListActivity all = fromHome(main, R.id.ll_course);
			ListView rows = all.findViewById(R.id.course_list_xlistview_listview);
			assertTrue(waitFor(() -> rowTexts(rows).contains("钢琴启蒙")));
			// Two of the adapter's items are not courses. The last is the footer, whose click asks
			// for the next page, so 10 means one page of ten.
			assertEquals("a page of ten", 10, rows.getAdapter().getCount() - 2);
			assertFalse(rowTexts(rows).contains("尤克里里弹唱"));
			rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
			assertTrue(waitFor(() -> rowTexts(rows).contains("尤克里里弹唱")));
			assertEquals(11, rows.getAdapter().getCount() - 2);

			// after loading more, a new sort or subject asks for page 1 again
			all.findViewById(R.id.course_list_top_attention_relativelayout).performClick();
			all.findViewById(R.id.course_money_top).performClick();
			// The count falling back to 10 shows that the new sort asked for page 1 again instead
			// of keeping the eleven rows already loaded.
			assertTrue(waitFor(() -> rows.getAdapter().getCount() - 2 == 10));
			rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
			assertTrue(waitFor(() -> rows.getAdapter().getCount() - 2 == 11));
			pickPianoSubject(all);
			// After paging, the subject choice must replace the rows: the copy disappears while
			// 钢琴启蒙 stays.
			assertTrue(waitFor(() -> !rowTexts(rows).contains("尤克里里弹唱")));
			assertTrue(rowTexts(rows).contains("钢琴启蒙"));
		} finally {
			// The store is shared by every test of the run, so the added course is removed even
			// when an assertion fails.
			courses.remove(extra);
		}
	}

	// ------------------------------------------------------------------ job 8

	@Test
	public void courseDetailShowsClassTypesPackagesScheduleCommentAndTeacher() {
		CourseDetailActivity detail = courseFromList(home(), "小学数学同步辅导");
		// With a unit price of 80 and the default 10-hour package at 9.5折, the total reads 80 × 10
		// × 0.95 = 760.00.
		assertTrue(waitForText(detail, "课程总价:￥760.00"));
		String shown = texts(detail);
		for (String text : new String[] {"李明", "课时单价:80", "免费试听", "一对一", "10课时(9.5折)", "上课地点：南城区宏图路12号",
				"李老师讲题很清楚，作业也批改得仔细。", "第2课"}) {
			assertTrue(text, shown.contains(text));
		}
		// The description goes into a WebView. Its shadow keeps the last HTML passed to
		// loadDataWithBaseURL, which must hold course 31's stored content.
		WebView description = detail.findViewById(R.id.course_introduce_text);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains(
				server.store.find("courses", "31").get("content").getAsString()));

		// Package totals worked through: 20 hours at 9.0折 gives 80 × 20 × 0.9 = 1440.00. The
		// custom package starts at one hour, giving 80 × 0.95 = 76.00, and course_add_count makes
		// it 2 × 76 = 152.00.
		clickText(detail, "20课时(9.0折)");
		assertTrue(texts(detail).contains("课程总价:￥1440.00"));
		clickText(detail, "自定义课时(9.5折)");
		assertTrue(texts(detail).contains("课程总价:￥76.00"));
		detail.findViewById(R.id.course_add_count).performClick();
		assertTrue(texts(detail).contains("课程总价:￥152.00"));

		ListView schedule = detail.findViewById(R.id.course_detail_list_view);
		// The schedule first shows only some lessons (第3课 is absent). mLoad_listView expands it to
		// at least 第10课.
		assertFalse(rowTexts(schedule).contains("第3课"));
		detail.findViewById(R.id.mLoad_listView).performClick();
		assertTrue(rowTexts(schedule).contains("第10课"));

		clickText(detail, "免费试听");
		// The free trial class type sets the unit price and total to 0 and offers only the 1课时
		// package.
		assertTrue(waitForText(detail, "课时单价:0"));
		assertTrue(texts(detail).contains("课程总价:￥0.00"));
		assertTrue(texts(detail).contains("1课时") && !texts(detail).contains("20课时"));

		detail.findViewById(R.id.course_teac_name).performClick();
		Intent teacher = nextStarted(detail);
		assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals("501", teacher.getStringExtra("uid"));
	}

	@Test
	public void courseOfATeacherNotApprovedCannotBeViewed() {
		CourseDetailActivity detail = courseFromList(home(), "小学英语一对一");
		// The toast is waited for because it follows the detail load. The teacher's name 孙丽 must
		// never be shown.
		assertTrue(waitFor(() -> "老师未通过审核，无法查看".equals(toast())));
		assertFalse(texts(detail).contains("孙丽"));
		// the share button stays in the title bar: it shares nothing rather than fail
		detail.findViewById(R.id.mLayout_course_share).performClick();
	}

	// ------------------------------------------------------------------ job 7

	@Test
	public void browseInstitutionsNearestFirstWithPanelsKeywordAndPaging() {
		MainActivity main = home();
		InstitutionListActivity list = fromHome(main, R.id.ll_org);
		ListView rows = list.findViewById(R.id.fragment_institution_listview);
		assertTrue(waitFor(() -> rowTexts(rows).contains("艺苑艺术中心")));
		// The rows must come in this order, and 博学教育, which is in another city, must not appear.
		assertInOrder(rowTexts(rows), "启明教育", "朗文语言学校", "艺苑艺术中心");
		assertFalse("another city", rowTexts(rows).contains("博学教育"));

		list.findViewById(R.id.institution_attention).performClick();
		list.findViewById(R.id.org_fans).performClick();
		// org_fans in the attention panel moves 朗文语言学校 ahead of 启明教育.
		assertTrue(waitFor(() -> rowTexts(rows).indexOf("朗文语言学校") < rowTexts(rows).indexOf("启明教育")));
		assertInOrder(rowTexts(rows), "朗文语言学校", "启明教育", "艺苑艺术中心");

		// video_fragment with the screening panel's submit drops 艺苑艺术中心.
		list.findViewById(R.id.institution_screening).performClick();
		list.findViewById(R.id.video_fragment).performClick();
		list.findViewById(R.id.org_scrinng_sub).performClick();
		assertTrue(waitFor(() -> !rowTexts(rows).contains("艺苑艺术中心")));
		assertTrue(rowTexts(rows).contains("启明教育"));

		// Picking 莞城区 in the district panel is expected to show 艺苑艺术中心 and drop 启明教育.
		list.findViewById(R.id.institution_default).performClick();
		clickRow(list.findViewById(R.id.org_listView), "莞城区");
		assertTrue(waitFor(() -> !rowTexts(rows).contains("启明教育")));
		assertTrue(rowTexts(rows).contains("艺苑艺术中心"));

		// The subject path 学科 → 中学 → 初中数学 matches no institution, so the institution empty text
		// shows.
		list.findViewById(R.id.institution_mark).performClick();
		ListView cates = list.findViewById(R.id.org_cate_lv);
		assertTrue(waitFor(() -> rowTexts(cates).contains("学科")));
		clickRow(cates, "学科");
		clickRow(list.findViewById(R.id.org_cate_child_lv), "中学");
		GridView subjects = list.findViewById(R.id.org_cate_gv);
		assertTrue(waitFor(() -> rowTexts(subjects).contains("初中数学")));
		clickRow(subjects, "初中数学");
		assertTrue(waitForText(list, "很抱歉，名小宝没找到你要的机构"));

		main.findViewById(R.id.home_fragment_editext).performClick();
		Activity search = open(nextStarted(main));
		((EditText) search.findViewById(R.id.home_fragment_editext)).setText("语言");
		// With 语言 typed, picking the 机构 row of the search list starts an institution list for that
		// keyword.
		clickRow(search.findViewById(R.id.lv_search_word), "机构");
		InstitutionListActivity found = open(nextStarted(search));
		ListView foundRows = found.findViewById(R.id.fragment_institution_listview);
		assertTrue(waitFor(() -> rowTexts(foundRows).contains("朗文语言学校")));
		assertFalse(rowTexts(foundRows).contains("启明教育"));

		// Copies of institution 13 named 分校A to 分校H (ids 90 to 97) share its data. With the three
		// institutions of this city that makes 3 + 8 = 11, so page one holds ten and the footer
		// brings the eleventh.
		JsonArray orgs = server.store.list("institutions");
		JsonObject[] extra = new JsonObject[8];
		for (int i = 0; i < extra.length; i++) {
			extra[i] = server.store.find("institutions", "13").deepCopy();
			extra[i].addProperty("id", String.valueOf(90 + i));
			extra[i].addProperty("name", "分校" + (char) ('A' + i));
			orgs.add(extra[i]);
		}
		try {
			InstitutionListActivity all = fromHome(main, R.id.ll_org);
			ListView allRows = all.findViewById(R.id.fragment_institution_listview);
			assertTrue(waitFor(() -> rowTexts(allRows).contains("启明教育")));
			assertEquals("a page of ten", 10, allRows.getAdapter().getCount() - 2);
			allRows.getAdapter().getView(allRows.getAdapter().getCount() - 1, null, allRows).performClick();
			assertTrue(waitFor(() -> allRows.getAdapter().getCount() - 2 == 11));
			assertTrue(rowTexts(allRows).contains("分校H") && rowTexts(allRows).contains("艺苑艺术中心"));
		} finally {
			// Each copy is removed by reference, so later tests see the original list.
			for (JsonObject org : extra) {
				orgs.remove(org);
			}
		}
	}

	@Test
	public void institutionKeywordWithoutMatchShowsTheEmptyText() {
		// An Intent carrying only a keyword that matches nothing must end in the empty text.
		InstitutionListActivity list = Robolectric.buildActivity(InstitutionListActivity.class,
				new Intent(app(), InstitutionListActivity.class).putExtra("keyword", "游泳")).setup().get();
		assertTrue(waitForText(list, "很抱歉，名小宝没找到你要的机构"));
	}

	// ------------------------------------------------------------------ job 13

	@Test
	public void institutionDetailShowsInfoTeachersCoursesVideosCommentAndJumps() {
		InstitutionDetailActivity detail = orgFromList(home(), "启明教育");
		String shown = texts(detail);
		for (String text : new String[] {"营业时间：周一至周日 9:00-21:00", "电话：0769-22000012", "地址：南城区鸿福路88号启明大厦3楼",
				"专职教师20名，均有五年以上教学经验。", "启明教育专注中小学课外辅导十年，小班教学，因材施教。", "距离：5.42km"}) {
			assertTrue(text, shown.contains(text));
		}
		GridView teachers = detail.findViewById(R.id.gv_teacher);
		GridView courses = detail.findViewById(R.id.gv_course);
		GridView videos = detail.findViewById(R.id.gv_video);
		assertTrue(rowTexts(teachers).contains("王芳"));
		assertTrue(rowTexts(courses).contains("初中数学提高班"));
		assertTrue(rowTexts(videos).contains("启明教育课堂实录"));
		assertTrue(shown.contains("停车不方便。"));

		// Each click records one start and nextStarted consumes it, so each check reads the start
		// of the click just before it.
		clickRow(teachers, "王芳");
		assertEquals("502", nextStarted(detail).getStringExtra("uid"));
		clickRow(courses, "初中数学提高班");
		assertEquals("33", nextStarted(detail).getStringExtra("id"));
		clickRow(videos, "启明教育课堂实录");
		assertTrue(nextStarted(detail).getStringExtra("url").endsWith("/api/page/video?id=org12"));

		// Both jumps scroll smoothly. computeScroll moves the scroll one step per looper pass, so
		// scrollY grows only while the looper runs. The first wait's result is checked on the next
		// line, and the teachers section must lie below the address.
		android.widget.ScrollView scroll = detail.findViewById(R.id.activity_institution_detail_sv);
		detail.findViewById(R.id.activity_institution_rladd).performClick();
		waitFor(() -> { scroll.computeScroll(); return scroll.getScrollY() > 0; });
		int address = scroll.getScrollY();
		assertTrue("jumps to the address", address > 0);
		detail.findViewById(R.id.activity_institution_rlteacherpic).performClick();
		assertTrue("jumps to the teachers", waitFor(() -> { scroll.computeScroll(); return scroll.getScrollY() > address; }));
	}

	// ------------------------------------------------------------------ job 15

	@Test
	public void favouriteCourseAndInstitutionShowInAndLeaveTheMeTab() {
		MainActivity main = home();
		// newPhone gives an account no test has used, so its favourites start empty.
		login(registerUser("secret1"), "secret1");
		CourseDetailActivity course = courseFromList(main, "钢琴启蒙");
		assertTrue(waitForText(course, "课程总价:￥1350.00"));
		course.findViewById(R.id.mLayout_course_collection).performClick();
		assertTrue(waitFor(() -> toast() != null && toast().contains("收藏")));
		InstitutionDetailActivity org = orgFromList(main, "启明教育");
		org.findViewById(R.id.activity_institution_detail_ivcollect).performClick();
		// The collect icon's tag turns TRUE once the favourite has been stored, and FALSE once it
		// has been removed.
		assertTrue(waitFor(() -> Boolean.TRUE.equals(org.findViewById(R.id.activity_institution_detail_ivcollect).getTag())));

		MyFavoriteActivity favourites = myFavourites(main);
		// In the favourites, the teacher_source tab shows the course and the teacher_firstnum tab
		// the institution.
		favourites.findViewById(R.id.teacher_source).performClick();
		assertTrue(waitFor(() -> favouriteRows(favourites).contains("钢琴启蒙")));
		favourites.findViewById(R.id.teacher_firstnum).performClick();
		assertTrue(waitFor(() -> favouriteRows(favourites).contains("启明教育")));

		course.findViewById(R.id.mLayout_course_collection).performClick();
		assertTrue(waitFor(() -> toast() != null && toast().contains("取消")));
		org.findViewById(R.id.activity_institution_detail_ivcollect).performClick();
		assertTrue(waitFor(() -> Boolean.FALSE.equals(org.findViewById(R.id.activity_institution_detail_ivcollect).getTag())));
		// A new favourites screen is opened so that it loads again after the removals.
		MyFavoriteActivity after = myFavourites(main);
		after.findViewById(R.id.teacher_firstnum).performClick();
		assertTrue(waitForText(after, "你还没有关注的课程，现在去找找吧！"));
		// The institution tab's view exists only after its page is created. Its no_result_layout,
		// next to the list in the same parent, must then be visible.
		assertTrue(waitFor(() -> after.findViewById(R.id.fragment_institution_listview) != null
				&& ((View) after.findViewById(R.id.fragment_institution_listview).getParent())
						.findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE));
		assertFalse(favouriteRows(after).contains("钢琴启蒙"));
		assertFalse(favouriteRows(after).contains("启明教育"));
	}

	/** The rows of every tab of the favourites (the pages off screen are not laid out). */
	private static String favouriteRows(MyFavoriteActivity favourites) {
		// rowTexts checks only each view's own visibility, so pages that are not laid out still
		// give their rows. Each pager child is searched for both list ids, since a page holds one
		// or the other.
		StringBuilder out = new StringBuilder();
		ViewGroup pager = favourites.findViewById(R.id.teacher_page);
		for (int i = 0; i < pager.getChildCount(); i++) {
			for (int id : new int[] {R.id.teacher_list_xlv, R.id.fragment_institution_listview}) {
				ListView list = pager.getChildAt(i).findViewById(id);
				if (list != null) {
					out.append(rowTexts(list));
				}
			}
		}
		return out.toString();
	}

	private static MyFavoriteActivity myFavourites(MainActivity main) {
		main.findViewById(R.id.activity_main_me_relativeLayout).performClick();
		// The me tab's views are created after the tab is tapped, so the collect entry is waited
		// for before it is clicked.
		assertTrue(waitFor(() -> main.findViewById(R.id.me_fragment_collect) != null));
		main.findViewById(R.id.me_fragment_collect).performClick();
		return open(nextStarted(main));
	}

	// ------------------------------------------------------------------ job 17

	@Test
	public void sendInstitutionInfoToAPhone() {
		InstitutionDetailActivity detail = orgFromList(home(), "启明教育");
		// The size before sending is the index of the new record, which must hold the typed mobile
		// and institution 12's id.
		int sent = server.store.list("org_sms").size();
		sendTo(detail, "13712345678");
		assertTrue(waitFor(() -> "发送成功".equals(toast())));
		JsonObject sms = server.store.list("org_sms").get(sent).getAsJsonObject();
		assertEquals("13712345678", sms.get("mobile").getAsString());
		assertEquals("12", sms.get("org_id").getAsString());
	}

	@Test
	public void sendToPhoneRefusesWhatIsNotAMobileNumber() {
		InstitutionDetailActivity detail = orgFromList(home(), "启明教育");
		int sent = server.store.list("org_sms").size();
		// The entries are an empty one, ten digits, a number starting with 2 and a landline. Each
		// one must get the prompt toast again.
		for (String bad : new String[] {"", "1371234567", "23712345678", "0769-2200001"}) {
			// Resetting the toasts keeps the previous round's identical toast from satisfying this
			// round's wait.
			ShadowToast.reset();
			sendTo(detail, bad);
			assertTrue(bad, waitFor(() -> "请输入手机号码".equals(toast())));
		}
		// The looper runs for half a second, so that any late request has time to reach the store
		// before the count is compared.
		long until = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals("nothing sent", sent, server.store.list("org_sms").size());
	}

	private static void sendTo(InstitutionDetailActivity detail, String phone) {
		detail.findViewById(R.id.tv_sendtophoe).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("请输入手机号码", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText(phone);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// ------------------------------------------------------------------ job 18

	@Test
	public void contactByPhoneOrChatAndTheLoginGate() {
		// Logging the chat client out first means the login gate is tested from a logged-out chat
		// state, whatever earlier tests left.
		EMChatManager.getInstance().logout();
		MainActivity main = home();
		CourseDetailActivity course = courseFromList(main, "小学数学同步辅导");
		assertTrue(waitForText(course, "立即购买"));
		course.findViewById(R.id.course_detail_consult_teacher_button).performClick();
		course.findViewById(R.id.course_online_consulting_teac).performClick();
		// Without a login, online consulting shows the toast and starts LoginActivity instead of a
		// chat.
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class.getName(), nextStarted(course).getComponent().getClassName());

		login(registerUser("secret1"), "secret1");
		try {
			// Chat login follows the app login in the background, so it is awaited before the chat
			// buttons are used.
			assertTrue(waitFor(() -> MsbaoHXSDKHelper.getInstance().isLogined()));
			// Phone consulting starts ACTION_CALL to the teacher's number. Online consulting opens
			// a chat with that same number as userId, and the customer button opens a chat with
			// kf001.
			course.findViewById(R.id.course_phone_consulting_teac).performClick();
			Intent call = nextStarted(course);
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:13900000501", call.getDataString());
			course.findViewById(R.id.course_online_consulting_teac).performClick();
			Intent chat = nextStarted(course);
			assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
			assertEquals("13900000501", chat.getStringExtra("userId"));
			course.findViewById(R.id.course_online_consulting_customer).performClick();
			assertEquals("kf001", nextStarted(course).getStringExtra("userId"));

			InstitutionDetailActivity org = orgFromList(main, "启明教育");
			// The institution's dial and online service buttons use its phone and its mobile, and
			// the chat also gets the institution's name.
			org.findViewById(R.id.dial_view).performClick();
			assertEquals("tel:0769-22000012", nextStarted(org).getDataString());
			org.findViewById(R.id.online_service).performClick();
			Intent orgChat = nextStarted(org);
			assertEquals(ChatActivity.class.getName(), orgChat.getComponent().getClassName());
			assertEquals("13700000012", orgChat.getStringExtra("userId"));
			assertEquals("启明教育", orgChat.getStringExtra("userName"));
		} finally {
			// The chat client is logged out even on failure, so the next test starts logged out.
			EMChatManager.getInstance().logout();
		}
	}

	@Test
	public void institutionWithoutAChatNumberCannotBeConsulted() {
		// The record is changed in place, so the detail screen for 艺苑艺术中心 gets an empty mobile.
		// The finally block puts the old value back.
		JsonObject org = server.store.find("institutions", "13");
		String mobile = org.get("mobile").getAsString();
		org.addProperty("mobile", "");
		try {
			InstitutionDetailActivity detail = orgFromList(home(), "艺苑艺术中心");
			detail.findViewById(R.id.online_service).performClick();
			// With no chat number, the button shows a toast and starts nothing.
			assertEquals("暂无法咨询", toast());
			assertEquals(null, nextStarted(detail));
		} finally {
			org.addProperty("mobile", mobile);
		}
	}

	// ------------------------------------------------------------------ job 16

	@Test
	public void shareACourseAndAnInstitution() {
		MainActivity main = home();
		CourseDetailActivity course = courseFromList(main, "钢琴启蒙");
		assertTrue(waitForText(course, "立即购买"));
		course.findViewById(R.id.mLayout_course_share).performClick();
		// getLastShare gives the fields of the last share handed to ShareSDK. Here these are the
		// course's title and an address ending with course 35's id.
		Map<String, String> share = ShareSDK.getLastShare();
		assertNotNull(share);
		assertEquals("钢琴启蒙", share.get("title"));
		assertTrue(share.get("url"), share.get("url").endsWith("/mobile/course/detail?id=35"));

		InstitutionDetailActivity org = orgFromList(main, "朗文语言学校");
		org.findViewById(R.id.org_share).performClick();
		share = ShareSDK.getLastShare();
		assertEquals("朗文语言学校", share.get("title"));
		// The institution share carries its uid 14 in the address and its stored description as
		// the text.
		assertTrue(share.get("url"), share.get("url").endsWith("/mobile/org/info?uid=14"));
		assertEquals("少儿英语与成人口语培训，外教授课。", share.get("text"));
	}

	// ------------------------------------------------------------------ job 50

	/** Nothing in the app opens the subject page (no place for it); it works when opened with its type. */
	@Test
	public void subjectPageListsTheCoursesOfEachSubject() {
		// ARG_TYPE with TYPE_PRIMARY chooses the subject group. The grid first shows the courses
		// of the first subject.
		SubjectsActivity subjects = Robolectric.buildActivity(SubjectsActivity.class,
				new Intent(app(), SubjectsActivity.class).putExtra(SubjectsActivity.ARG_TYPE, SubjectsActivity.TYPE_PRIMARY))
				.setup().get();
		GridView courses = subjects.findViewById(R.id.ac_gv);
		assertTrue(waitFor(() -> rowTexts(courses).contains("小学数学同步辅导")));
		assertTrue(texts(subjects).contains("小学"));
		ListView menu = subjects.findViewById(R.id.ac_lvmenu);
		// Picking 小学英语 in the menu replaces the grid's courses, and tapping one starts its detail
		// with its id, 38.
		clickRow(menu, "小学英语");
		assertTrue(waitFor(() -> rowTexts(courses).contains("小学英语一对一")));
		assertFalse(rowTexts(courses).contains("小学数学同步辅导"));
		clickRow(courses, "小学英语一对一");
		assertEquals("38", nextStarted(subjects).getStringExtra("id"));
	}

	private static void assertInOrder(String text, String... parts) {
		// Only the first occurrence of each part counts, and each one must lie after the one
		// before. A missing part gives -1, which fails, because at starts at -1 and must be
		// exceeded.
		int at = -1;
		for (String part : parts) {
			int next = text.indexOf(part);
			assertTrue(part + " after " + at + " in\n" + text, next > at);
			at = next;
		}
	}

	/**
	 * Like clickRow, this builds each row fresh and returns the first whose texts contain the
	 * text, so callers can inspect views inside that row.
	 */
	private static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			if (textOf(view).contains(text)) {
				return view;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
