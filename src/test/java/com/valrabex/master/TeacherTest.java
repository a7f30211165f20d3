/*
 * Robolectric tests that drive the teacher screens end to end: the paged teacher list with its
 * sort, filter, district and subject panels, keyword search, the map of teachers and institutions,
 * the teacher's detail page, its comments, favourites and sharing. Each test builds activities
 * itself, clicks views, and follows each screen change by taking the started intent with
 * nextStarted and building the target activity from it. Server replies arrive asynchronously, so
 * every check of loaded data goes through waitFor or waitForText. Static helpers at the end read
 * row text by building adapter views and simulate the list's footer click and pull gesture.
 */
package com.valrabex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.valrabex.master.activity.SearchActivity;
import com.valrabex.master.activity.VideoWebActivity;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.institution.InstitutionDetailActivity;
import com.valrabex.master.activity.institution.OrgListActivity;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.activity.teacher.TeacherListActivity;
import com.valrabex.master.activity.teacher.TeacherMapListActivity;
import com.valrabex.master.activity.user.AllCommentActivity;
import com.valrabex.master.activity.user.AllCommentOneActivity;
import com.valrabex.master.activity.user.MyFavoriteActivity;
import com.valrabex.master.utils.XListView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.ShareSDK;

/**
 * waitFor, waitForText, texts, the one-argument rowTexts, nextStarted, registerUser, login and
 * server are not declared in this class and come from the AppTest superclass.
 */
public class TeacherTest extends AppTest {

	/** Job 5: Home → 找老师 lists the city's teachers nearest first, ten a page; load more, pull to refresh. */
	@Test
	public void browseTeachersNearestFirstAndPaged() {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and its first requests are sent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TeacherListActivity list = openTeacherList(main);
		XListView rows = list.findViewById(R.id.teacher_page);
		// The list opens sorted by distance, and the sort tab's label says so.
		assertTrue(texts(list).contains("离我最近"));
		String page = rowTexts(rows);
		assertTrue(page.indexOf("李明") < page.indexOf("陈静") && page.indexOf("陈静") < page.indexOf("梁杰"));
		assertTrue(page.contains("5.2km") && page.contains("8教龄") && page.contains("4条评论"));
		// Each assertFalse names why the teacher is absent: not approved, another city, or the
		// eleventh row, which belongs to the second page of ten.
		assertFalse("not approved", page.contains("孙丽"));
		assertFalse("other city", page.contains("赵敏"));
		assertFalse("eleventh is on page 2", page.contains("宋佳"));

		// The footer view's click asks for the next page; 宋佳 appearing while 李明 stays shows that
		// page 2 is appended to page 1, not swapped in.
		footer(rows).performClick();
		assertTrue(waitFor(() -> rowTexts(rows).contains("宋佳")));
		assertTrue(rowTexts(rows).contains("李明"));

		// Pull to refresh reloads page 1 only, so the appended page-2 row disappears and page-1
		// rows remain.
		pull(rows);
		assertTrue(waitFor(() -> !rowTexts(rows).contains("宋佳")));
		assertTrue(rowTexts(rows).contains("梁杰"));

		// after loading more, a subject asks for page 1 again
		footer(rows).performClick();
		assertTrue(waitFor(() -> rowTexts(rows).contains("宋佳")));
		// Picking a subject must also restart at page 1, so the page-2 row loaded just before has
		// to vanish.
		pickPrimaryMaths(list);
		assertTrue(waitFor(() -> !rowTexts(rows).contains("宋佳")));
		assertTrue(rowTexts(rows).contains("李明"));
	}

	/** The subject panel's first category → 小学 → 小学数学. */
	private static void pickPrimaryMaths(TeacherListActivity list) {
		// The source tab opens the subject panel; its category list fills asynchronously, hence
		// the wait for the first category 学科.
		list.findViewById(R.id.teacher_source).performClick();
		ListView cates = list.findViewById(R.id.course_cate_lv);
		assertTrue(waitFor(() -> rowTexts(cates).contains("学科")));
		// performItemClick with a null view hands the listener only the position, here 0, the 小学
		// child, which fills the grid.
		list.<ListView>findViewById(R.id.course_cate_child_lv).performItemClick(null, 0, 0);
		GridView grid = list.findViewById(R.id.course_cate_gv);
		// The grid fills only after the child click, so the wait checks both that it is shown and
		// that it contains 小学数学 before clicking its first cell.
		assertTrue(waitFor(() -> grid.isShown() && rowTexts(grid).contains("小学数学")));
		grid.performItemClick(null, 0, 0);
	}

	/** Job 5: the sort, filter, district (with counts) and category panels narrow and order the list. */
	@Test
	public void teacherListPanels() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TeacherListActivity list = openTeacherList(main);
		XListView rows = list.findViewById(R.id.teacher_page);

		// The sort tab, then its highest-price entry, reorders the list; the wait holds until 陈静
		// sorts ahead of 张伟.
		list.findViewById(R.id.teacher_firstnum).performClick();
		list.findViewById(R.id.txt_money_top).performClick();
		assertTrue(waitFor(() -> rowTexts(rows).indexOf("陈静") < rowTexts(rows).indexOf("张伟")));
		String byPrice = rowTexts(rows);
		assertTrue(byPrice.indexOf("李明") < byPrice.indexOf("王芳") && byPrice.indexOf("刘洋") < byPrice.indexOf("张伟"));
		assertTrue(byPrice.indexOf("张伟") < byPrice.indexOf("何磊"));
		assertTrue(texts(list).contains("价格最高"));

		// Filter panel: female, with a video, then submit; the result drops 李明 and 王芳 and keeps
		// 陈静.
		list.findViewById(R.id.teacher_screening).performClick();
		list.findViewById(R.id.sex_fragment_girl).performClick();
		list.findViewById(R.id.video_yes_fragment).performClick();
		list.findViewById(R.id.coruse_option_sub).performClick();
		assertTrue(waitFor(() -> !rowTexts(rows).contains("李明")));
		assertTrue(rowTexts(rows).contains("陈静"));
		assertFalse(rowTexts(rows).contains("王芳"));

		list.findViewById(R.id.teacher_default).performClick();
		ListView districts = list.findViewById(R.id.teacher_listView);
		assertTrue(districts.isShown());
		// collectAll appends a newline after each TextView, so each district row reads its name
		// then its teacher count, for example 南城区 followed by 2.
		assertEquals("莞城区\n2\n南城区\n2\n东城区\n1\n松山湖\n6\n", rowTexts(districts));
		// Position 1 is 南城区, the second row of the expected district text above.
		districts.performItemClick(null, 1, 1);
		assertTrue(waitFor(() -> rowTexts(rows).contains("李明")));
		assertTrue(rowTexts(rows).contains("王芳"));
		assertFalse(rowTexts(rows).contains("陈静"));
		assertTrue(texts(list).contains("南城区"));

		pickPrimaryMaths(list);
		String children = rowTexts(list.findViewById(R.id.course_cate_child_lv));
		// Either order is accepted, since the child row's name and count may come in either order
		// in the row's view tree.
		assertTrue(children.contains("小学\n1位老师") || children.contains("1位老师\n小学"));
		assertTrue(waitFor(() -> !rowTexts(rows).contains("王芳")));
		assertTrue(rowTexts(rows).contains("李明"));
		assertTrue(texts(list).contains("小学数学"));
	}

	/** Job 5: the search icon's keyword lists the matching teachers; none matching shows the empty view. */
	@Test
	public void searchTeachersByKeyword() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TeacherListActivity list = openTeacherList(main);
		XListView rows = list.findViewById(R.id.teacher_page);
		assertTrue(waitFor(() -> rowTexts(rows).contains("李明")));

		// search returns a fresh TeacherListActivity built from the search screen's result intent,
		// so found and none are separate screens.
		TeacherListActivity found = search(list, "钢琴");
		XListView foundRows = found.findViewById(R.id.teacher_page);
		assertTrue(waitFor(() -> rowTexts(foundRows).contains("陈静")));
		assertFalse(rowTexts(foundRows).contains("李明"));
		assertFalse(found.findViewById(R.id.no_result_info).isShown());

		TeacherListActivity none = search(found, "围棋");
		assertTrue(waitFor(() -> none.findViewById(R.id.no_result_info).isShown()));
		// Teacher rows carry 教龄, so no row containing it means the list shows no teachers behind
		// the empty view.
		assertFalse(rowTexts(none.findViewById(R.id.teacher_page)).contains("教龄"));
	}

	/** Job 6: the map shows the teachers of the visible region; a marker opens the teacher, a cluster the list. */
	@Test
	public void findTeachersOnTheMap() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TeacherListActivity list = openTeacherList(main);
		// The address tab starts the map screen; it is built from the same intent so its extras
		// reach it.
		list.findViewById(R.id.teacher_address).performClick();
		Intent open = nextStarted(list);
		assertEquals(TeacherMapListActivity.class.getName(), open.getComponent().getClassName());
		TeacherMapListActivity map = Robolectric.buildActivity(TeacherMapListActivity.class, open).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertTrue(texts(map).contains("地图模式"));
		// nobody teaches in the few streets around the user
		assertTrue(waitFor(() -> "查无数据".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(baidu.getMarkers().isEmpty());

		// Zooming out to level 11 widens the visible region; btn_getlist then asks for the
		// teachers inside it and one marker appears.
		baidu.animateMapStatus(MapStatusUpdateFactory.zoomTo(11f));
		map.findViewById(R.id.btn_getlist).performClick();
		assertTrue(waitFor(() -> baidu.getMarkers().size() == 1));
		baidu.performMarkerClick(baidu.getMarkers().get(0));
		Intent teacher = nextStarted(map);
		assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
		// The marker carries the teacher's uid, 501, into the detail intent.
		assertEquals("501", teacher.getStringExtra("uid"));

		// tv_org switches the map to institutions, giving three markers; each is clicked and its
		// intent consumed, keeping only the one that opens OrgListActivity, the cluster.
		map.findViewById(R.id.tv_org).performClick();
		assertTrue(waitFor(() -> baidu.getMarkers().size() == 3));
		Intent cluster = null;
		for (Marker marker : baidu.getMarkers()) {
			baidu.performMarkerClick(marker);
			Intent next = nextStarted(map);
			if (next.getComponent().getClassName().equals(OrgListActivity.class.getName())) {
				cluster = next;
			}
		}
		assertNotNull(cluster);
		OrgListActivity org = Robolectric.buildActivity(OrgListActivity.class, cluster).setup().get();
		ListView orgRows = org.findViewById(R.id.lv);
		assertTrue(texts(org).contains("老师列表"));
		assertTrue(rowTexts(orgRows).contains("陈静") && rowTexts(orgRows).contains("刘洋"));
		// rowOf finds 刘洋's adapter position, so the click does not depend on the order of the
		// cluster's rows.
		orgRows.performItemClick(null, rowOf(orgRows, "刘洋"), 0);
		assertEquals("505", nextStarted(org).getStringExtra("uid"));

		// the user drags the map out to sea
		ShadowToast.reset();
		baidu.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(21.5, 114.5)));
		map.findViewById(R.id.btn_getlist).performClick();
		assertTrue(waitFor(() -> "查无数据".equals(ShadowToast.getTextOfLatestToast())));
		// An empty search of the new region must also remove the institution markers placed
		// before.
		assertTrue("the institutions' markers are gone", baidu.getMarkers().isEmpty());
	}

	/** Job 12: a teacher's page from the list: stats, courses, pictures, latest comment, institution, video. */
	@Test
	public void viewTeacher() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TeacherListActivity list = openTeacherList(main);
		XListView rows = list.findViewById(R.id.teacher_page);
		// The detail intent is keyed by uid; 王芳 is 502.
		rows.performItemClick(null, rowOf(rows, "王芳"), 0);
		Intent open = nextStarted(list);
		assertEquals("502", open.getStringExtra("uid"));
		TeacherDetailActivity detail = Robolectric.buildActivity(TeacherDetailActivity.class, open).setup().get();
		assertTrue(waitForText(detail, "王芳"));
		String shown = texts(detail);
		// Each fragment is checked on its own with itself as the failure message, so a failure
		// names the missing text.
		for (String text : new String[] {"机构老师 | 2项认证 | 2条评价", "48 (人)", "900 (小时)", "50%", "综合评价 4", "2条评价 >",
				"启明教育", "初中数学提高班", "中考数学", "调课太频繁。", "138****0105"}) {
			assertTrue(text, shown.contains(text));
		}
		// One item in gv_teacher, the grid of the teacher's pictures.
		assertEquals(1, ((GridView) detail.findViewById(R.id.gv_teacher)).getAdapter().getCount());
		ListView courses = detail.findViewById(R.id.teacher_detail_course_listView);
		courses.performItemClick(null, 0, 0);
		Intent course = nextStarted(detail);
		assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
		// The course row passes the course id, 33, and the institution line passes institutionId,
		// 12.
		assertEquals("33", course.getStringExtra("id"));
		detail.findViewById(R.id.teacher_detail_school_txt).performClick();
		Intent org = nextStarted(detail);
		assertEquals(InstitutionDetailActivity.class.getName(), org.getComponent().getClassName());
		assertEquals("12", org.getStringExtra("institutionId"));

		rows.performItemClick(null, rowOf(rows, "李明"), 0);
		// The list stays alive, so a second row click on it starts another detail page, here 李明's,
		// which has a video.
		TeacherDetailActivity withVideo = Robolectric.buildActivity(TeacherDetailActivity.class, nextStarted(list)).setup().get();
		assertTrue(waitForText(withVideo, "个体老师 | 3项认证 | 4条评价"));
		withVideo.findViewById(R.id.teacher_play).performClick();
		Intent video = nextStarted(withVideo);
		assertEquals(VideoWebActivity.class.getName(), video.getComponent().getClassName());
		// The play button opens a web page whose url ends with the video path for id t501.
		assertTrue(video.getStringExtra("url").endsWith("/api/page/video?id=t501"));
	}

	/** Job 12 check: the server's failure message is shown for a teacher that can't be viewed. */
	@Test
	public void teacherDetailShowsTheServersFailure() {
		// The detail page is opened straight from an intent with a uid, without the list.
		TeacherDetailActivity unapproved = Robolectric.buildActivity(TeacherDetailActivity.class,
				new Intent().putExtra("uid", "507")).setup().get();
		assertTrue(waitFor(() -> "老师未通过审核".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(texts(unapproved).contains("孙丽"));
		// The private progressDialog field is read by reflection: after the failure toast it must
		// no longer be showing.
		assertFalse(((Dialog) ReflectionHelpers.getField(unapproved, "progressDialog")).isShowing());
		// uid 999 has no teacher, so the server's 老师不存在 message is toasted.
		Robolectric.buildActivity(TeacherDetailActivity.class, new Intent().putExtra("uid", "999")).setup();
		assertTrue(waitFor(() -> "老师不存在".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Job 12 check: the pictures' carousel stops while its page is left or closed and goes on when it is back. */
	@Test
	public void aLeftTeacherPagesCarouselLeavesTheNextPageAlone() {
		// The controller is kept so the test can drive this page's lifecycle afterwards.
		ActivityController<TeacherDetailActivity> first = Robolectric.buildActivity(TeacherDetailActivity.class,
				new Intent().putExtra("uid", "508")).setup();
		ViewPager carousel = first.get().findViewById(R.id.teac_detail_viewpager);
		// The wait holds until the carousel's adapter exists with two pictures, 508's.
		assertTrue(waitFor(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 2));
		first.pause().stop();
		// the next teacher page has no pictures yet when the left page's carousel would turn
		Robolectric.buildActivity(TeacherDetailActivity.class, new Intent().putExtra("uid", "999")).setup();
		assertFalse(turns(carousel));
		// Restarting and resuming the first page must start its carousel turning again; destroying
		// it must stop it for good.
		first.restart().start().resume();
		assertTrue(turns(carousel));
		first.pause().stop().destroy();
		assertFalse(turns(carousel));
	}

	/** Whether the carousel turns to another picture in the next two turns' time. */
	private static boolean turns(ViewPager carousel) {
		// turns advances the main looper's clock by 4100 ms twice, 8200 ms in all, running the
		// delayed tasks that fall due.
		int at = carousel.getCurrentItem();
		boolean turned = false;
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
			// The |= keeps true once any step has moved off the starting item, even if a later
			// turn comes back to it.
			turned |= carousel.getCurrentItem() != at;
		}
		return turned;
	}

	/** Job 14: all comments of a teacher with the counts and marks, ten a page, filtered good/medium/poor. */
	@Test
	public void readAllCommentsOfATeacher() {
		TeacherDetailActivity detail = Robolectric.buildActivity(TeacherDetailActivity.class,
				new Intent().putExtra("uid", "509")).setup().get();
		// 509 has 11 comments; its detail page shows the count before its comment row is clicked.
		assertTrue(waitForText(detail, "11条评价 >"));
		detail.findViewById(R.id.rel_teacher_comment).performClick();
		AllCommentOneActivity comments = Robolectric.buildActivity(AllCommentOneActivity.class, nextStarted(detail)).setup().get();
		assertTrue(waitForText(comments, "评论(11)"));
		String head = texts(comments);
		// The header shows the average mark 4.3 and the counts of good, medium and poor comments,
		// 8, 2 and 1.
		assertTrue(head.contains("4.3") && head.contains("(8)") && head.contains("(2)") && head.contains("(1)"));
		XListView rows = comments.findViewById(R.id.all_comment_xlv);
		assertTrue(rowTexts(rows).contains("松湖学生11"));
		// The trailing newline makes 松湖学生1 match only that name, not 松湖学生10 or 11; it belongs on
		// page 2, after the first ten.
		assertFalse(rowTexts(rows).contains("松湖学生1\n"));

		footer(rows).performClick();
		assertTrue(waitFor(() -> rowTexts(rows).contains("松湖学生1\n")));

		// Each level button reloads the list with that level only: two medium comments, then the
		// poor one without any 中评, then eight good ones.
		comments.findViewById(R.id.rel_all_comment_general).performClick();
		assertTrue(waitFor(() -> !rowTexts(rows).contains("好评")));
		assertEquals(2, count(rowTexts(rows), "中评"));
		comments.findViewById(R.id.rel_all_comment_poor).performClick();
		assertTrue(waitFor(() -> rowTexts(rows).contains("迟到了两次。") && !rowTexts(rows).contains("中评")));
		comments.findViewById(R.id.rel_all_comment_good).performClick();
		assertTrue(waitFor(() -> count(rowTexts(rows), "好评") == 8));
		// back to all: page 1 again, with more to load
		comments.findViewById(R.id.rel_all_comment_all).performClick();
		// The adapter counts two rows beside the comments, the last being the footer that footer()
		// returns, so 12 means ten comments on page 1.
		assertTrue(waitFor(() -> rows.getAdapter().getCount() - 2 == 10));
		footer(rows).performClick();
		assertTrue(waitFor(() -> rowTexts(rows).contains("松湖学生1\n")));

		// The same screen shows an institution's comments when mId names institution 13 and
		// teacherComment gives the institution comment path.
		AllCommentOneActivity org = Robolectric.buildActivity(AllCommentOneActivity.class,
				new Intent().putExtra("mId", "13").putExtra("teacherComment", "/api/org/comment")).setup().get();
		ListView orgRows = org.findViewById(R.id.all_comment_xlv);
		assertTrue(waitFor(() -> rowTexts(orgRows).contains("琴房安静，设备好。")));
		assertFalse(rowTexts(orgRows).contains("松湖学生"));

		// the same comments with a page for each level
		AllCommentActivity pages = Robolectric.buildActivity(AllCommentActivity.class, new Intent().putExtra("mId", "509")
				.putExtra("teacherComment", "/api/teacher/comment").putExtra("name", "何磊")).setup().get();
		assertTrue(waitForText(pages, "何磊的评论"));
		assertTrue(texts(pages).contains("好评(8)"));
		pages.findViewById(R.id.rel_all_comment_poor).performClick();
		ListView poor = ReflectionHelpers.getField(pages, "mPoorCommentXlv");
		assertTrue(waitFor(() -> rowTexts(poor).contains("迟到了两次。")));
		assertFalse(rowTexts(poor).contains("中评"));
	}

	/** Job 15: a favourited teacher shows in the Me tab's favourites and leaves them when unfavourited. */
	@Test
	public void favouriteAndUnfavouriteATeacher() {
		// logged out, the server refuses: the heart goes back
		TeacherDetailActivity out = Robolectric.buildActivity(TeacherDetailActivity.class,
				new Intent().putExtra("uid", "504")).setup().get();
		assertTrue(waitForText(out, "陈静"));
		View heart = out.findViewById(R.id.mImg_teac_collection);
		heart.performClick();
		// getCreatedFromResId tells which drawable resource the background was built from.
		assertTrue(waitFor(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.teacher_detail_love));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// registerUser returns the new user's phone, which login uses with the same password.
		login(registerUser("secret1"), "secret1");
		TeacherDetailActivity detail = Robolectric.buildActivity(TeacherDetailActivity.class,
				new Intent().putExtra("uid", "504")).setup().get();
		assertTrue(waitForText(detail, "陈静"));
		detail.findViewById(R.id.mImg_teac_collection).performClick();

		// openFavourites reaches the list through the Me tab while the detail page is still alive.
		MyFavoriteActivity favourites = openFavourites(main);
		ListView rows = favourites.findViewById(R.id.teacher_list_xlv);
		assertTrue(waitForText(favourites, "陈静"));
		assertTrue(rowTexts(rows).contains("4项认证")); // as the teacher list shows it
		rows.performItemClick(null, rowOf(rows, "陈静"), 0);
		assertEquals("504", nextStarted(favourites).getStringExtra("uid"));

		// unfavourite while the favourites are open behind the teacher's page
		detail.findViewById(R.id.mImg_teac_collection).performClick();
		assertTrue(waitFor(() -> !rowTexts(rows).contains("陈静")));
		MyFavoriteActivity again = openFavourites(main);
		// Reopened, the favourites show the empty layout.
		assertTrue(waitFor(() -> again.findViewById(R.id.no_result_layout).isShown()));
		assertFalse(rowTexts(again.findViewById(R.id.teacher_list_xlv)).contains("陈静"));
	}

	/** Job 16: sharing a teacher hands ShareSDK the teacher's page, with the invite code once the user has one. */
	@Test
	public void shareATeacher() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TeacherDetailActivity detail = Robolectric.buildActivity(TeacherDetailActivity.class,
				new Intent().putExtra("uid", "501")).setup().get();
		assertTrue(waitForText(detail, "李明"));
		detail.findViewById(R.id.teacher_share).performClick();
		// getLastShare gives the title, text and url of the share just made, as a map of strings.
		Map<String, String> share = ShareSDK.getLastShare();
		assertEquals("李明", share.get("title"));
		assertEquals("八年小学数学教学经验，擅长奥数思维训练。", share.get("text"));
		assertTrue(share.get("url").endsWith("/mobile/teacher/info?uid=501"));

		String phone = registerUser("secret1");
		login(phone, "secret1");
		// The invite code the test server stored for this phone must reach the application's cache
		// before the second share uses it.
		String code = server.store.users.get(phone).get("invite_code").getAsString();
		assertTrue(waitFor(() -> code.equals(MasterApplication.getInstance().getInvitecode())));
		detail.findViewById(R.id.teacher_share).performClick();
		// With a code, the share url gains &code= after the uid.
		assertTrue(ShareSDK.getLastShare().get("url").endsWith("/mobile/teacher/info?uid=501&code=" + code));

		// 陈静 → her institution → 刘洋 → back: each screen shares what it shows
		TeacherDetailActivity chen = Robolectric.buildActivity(TeacherDetailActivity.class,
				new Intent().putExtra("uid", "504")).setup().get();
		assertTrue(waitForText(chen, "艺苑艺术中心"));
		chen.findViewById(R.id.teacher_detail_school_txt).performClick();
		InstitutionDetailActivity org = Robolectric.buildActivity(InstitutionDetailActivity.class, nextStarted(chen)).setup().get();
		assertTrue(waitForText(org, "艺苑艺术中心"));
		org.findViewById(R.id.org_share).performClick();
		assertEquals("艺苑艺术中心", ShareSDK.getLastShare().get("title"));
		// Opening 刘洋's page after 陈静's must not change what 陈静's share button sends: the title and
		// uid stay hers.
		TeacherDetailActivity liu = Robolectric.buildActivity(TeacherDetailActivity.class,
				new Intent().putExtra("uid", "505")).setup().get();
		assertTrue(waitForText(liu, "刘洋"));
		chen.findViewById(R.id.teacher_share).performClick();
		assertEquals("陈静", ShareSDK.getLastShare().get("title"));
		assertTrue(ShareSDK.getLastShare().get("url").contains("uid=504"));
	}

	// ---------------------------------------------------------------- helpers

	private static TeacherListActivity openTeacherList(MainActivity main) {
		// ll_teacher is the home screen's 找老师 entry.
		main.findViewById(R.id.ll_teacher).performClick();
		Intent open = nextStarted(main);
		assertEquals(TeacherListActivity.class.getName(), open.getComponent().getClassName());
		TeacherListActivity list = Robolectric.buildActivity(TeacherListActivity.class, open).setup().get();
		XListView rows = list.findViewById(R.id.teacher_page);
		// The wait makes callers start from a loaded first page with 李明 in it.
		assertTrue(waitFor(() -> rowTexts(rows).contains("李明")));
		return list;
	}

	/** Search icon of the list → type the keyword → the "teachers" suggestion: the new list screen. */
	private static TeacherListActivity search(TeacherListActivity list, String keyword) {
		list.findViewById(R.id.teacher_head_search).performClick();
		Intent open = nextStarted(list);
		assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		((EditText) search.findViewById(R.id.home_fragment_editext)).setText(keyword);
		ListView suggestions = search.findViewById(R.id.lv_search_word);
		// Suggestion row 0 is the teachers entry; it starts the list screen with the typed keyword
		// as its keyword extra.
		suggestions.performItemClick(null, 0, 0);
		Intent result = nextStarted(search);
		assertEquals(keyword, result.getStringExtra("keyword"));
		return Robolectric.buildActivity(TeacherListActivity.class, result).setup().get();
	}

	private static MyFavoriteActivity openFavourites(MainActivity main) {
		// The Me tab must be selected first so the favourites entry in it can be clicked.
		main.findViewById(R.id.activity_main_me_relativeLayout).performClick();
		main.findViewById(R.id.me_fragment_collect).performClick();
		Intent open = nextStarted(main);
		assertEquals(MyFavoriteActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(MyFavoriteActivity.class, open).setup().get();
	}

	/** The list's "load more" footer (its last row). */
	private static View footer(XListView list) {
		// getView with a null convertView builds a fresh footer view; its click listener asks the
		// list to load the next page.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pull(XListView list) {
		// The gesture goes down at y 10, moves from y 40 to 400 in steps of 30, 13 moves, and
		// lifts at y 400 500 ms later.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			// Each move's event time is the press time plus y milliseconds, so the events keep
			// rising times.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The adapter position of the first row showing the text. */
	private static int rowOf(AdapterView<?> list, String text) {
		// The positions include the list's extra rows; a missing text fails the test with an
		// AssertionError naming it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (rowTexts(list, i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	private static String rowTexts(AdapterView<?> list, int position) {
		// getView with a null convertView builds a new row from the adapter's data, so rows
		// scrolled out of view are read too.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder out = new StringBuilder();
		collectAll(row, out);
		return out.toString();
	}

	private static void collectAll(View view, StringBuilder out) {
		// Walking depth first, each TextView's text, including that of subclasses such as Button
		// or EditText, is appended followed by a newline.
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectAll(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static int count(String text, String part) {
		int n = 0;
		// The search restarts one character after each match, so overlapping matches count: aa in
		// aaa counts 2.
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}
}
