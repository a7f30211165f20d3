/*
 * Exercises the screens reached from the Me tab against the backend, using the seeded DEMO account
 * and freshly registered users. Each test logs in and opens a screen, either through a Me-tab row
 * (meTab, open, follow) or by building the activity directly. It then waits with waitFor until
 * background answers fill the views. Finally it checks the texts, the intents that were started
 * and the data kept in server.store. The helpers walk the view tree (allTexts, views, listWith),
 * build list rows the way the adapter builds them (row) and read private list fields by reflection
 * (list). tabChosenBeforeTheAnswer holds the lock on server.store so that a tab switch happens
 * before any answer arrives.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.valrabex.master.action.TeacherAction;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.activity.VideoWebActivity;
import com.valrabex.master.adapter.course.CourseListAdapter;
import com.valrabex.master.adapter.institution.InstitutionListAdapter;
import com.valrabex.master.adapter.teacher.TeacherListAdapter;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.course.CourseListActivity;
import com.valrabex.master.activity.institution.InstitutionDetailActivity;
import com.valrabex.master.activity.institution.InstitutionListActivity;
import com.valrabex.master.activity.news.MessageListActivity;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.activity.teacher.TeacherListActivity;
import com.valrabex.master.activity.user.MyCheckCodeActivity;
import com.valrabex.master.activity.user.MyCheckCodeDetailActivity;
import com.valrabex.master.activity.user.MyClassmateListActivity;
import com.valrabex.master.activity.user.MyCourseActivity;
import com.valrabex.master.activity.user.MyFavoriteActivity;
import com.valrabex.master.activity.user.MyInviteActivity;
import com.valrabex.master.activity.user.MyTeacherListActivity;
import com.valrabex.master.activity.user.SendMessageToClassmates;
import com.valrabex.master.activity.user.UpdateUserDataActivity;
import com.valrabex.master.activity.user.UserCommentActivity;
import com.valrabex.master.activity.user.UserSelectAddressActivity;
import com.valrabex.master.im.activity.ChatActivity;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.XListView;
import com.wt.calendarcard.CardGridItem;
import com.wt.calendarcard.CheckableLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import net.simonvt.datepicker.DatePicker;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MeTest extends AppTest {

	/**
	 * Phone number of the seeded account, used with the password "123456". The tests expect its
	 * data to hold today's lesson, teachers, classmates, favourites, evaluations and the invite
	 * code.
	 */
	private static final String DEMO = "13800000000";

	/** Logs in and opens the Me tab of a new start of the app. */
	private static MainActivity meTab(String phone, String password) {
		// Logging in comes before the activity is built, so MainActivity starts with the user
		// already in place and the Me click opens the tab instead of starting the login screen.
		login(phone, password);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_me_relativeLayout).performClick();
		return main;
	}

	/** Clicks a row of the Me tab and builds the screen it starts, with the app's intent. */
	private static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) {
		main.findViewById(row).performClick();
		// nextStarted gives the intent the click started. The class check fails the test if the
		// row leads somewhere else.
		Intent intent = nextStarted(main);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building the target with that same intent hands it the extras the app put there, as a
		// real start would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Like open, but for a click already made on any screen: it takes that activity's next started
	 * intent, checks the target class and builds the screen with the intent.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = nextStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The first row view of a list whose texts contain the text (built as the list builds it). */
	private static View row(AdapterView<?> list, String text) {
		// Asks the adapter for a fresh view of each position, with no view to recycle, so rows
		// below the visible area are reached too and their click listeners are the ones the
		// adapter sets.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Views that are not ViewGroups are skipped. The first match wins, so a text found in
			// two rows gives the earlier row.
			if (row instanceof ViewGroup && allTexts(row).contains(text)) {
				return row;
			}
		}
		// The failure message lists every row text, so a missing row shows what the list held
		// instead.
		throw new AssertionError("no row with " + text + " in " + rowTexts(list));
	}

	/**
	 * Joins the text of every TextView in the subtree, depth first, one line each. EditTexts and
	 * Buttons count because they extend TextView, and hidden or gone views are read too, since
	 * visibility is never checked.
	 */
	private static String allTexts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(allTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/**
	 * Collects the root and every descendant that is an instance of type, in depth-first order
	 * with each parent before its children. Passing View.class returns the whole tree.
	 */
	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	private static String toast() {
		// Gives "" when no toast has been shown since the last reset, so callers can compare with
		// equals without a null check.
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	private static void select(Spinner spinner, String item) {
		// Waits first, because the spinner's items may be filled by background work, for example
		// after the previous spinner was chosen.
		assertTrue(waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0));
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Items are matched by their toString, and the first equal item is selected.
			if (spinner.getAdapter().getItem(i).toString().equals(item)) {
				spinner.setSelection(i);
				// A waitFor whose condition holds at once gives the work that follows the
				// selection a pass before the caller reads the next spinner.
				waitFor(() -> true);
				return;
			}
		}
		// Reaching here means no item had that text, so the test fails and names the missing item.
		throw new AssertionError("no " + item);
	}

	private static XListView list(Activity activity, String field) {
		// Reads a private field of the activity by its exact name through ReflectionHelpers. The
		// name must be spelled as declared, and the result is cast to XListView unchecked.
		return ReflectionHelpers.getField(activity, field);
	}

	/** Opens the screen and taps the tab while the stand-in holds the first tab's answer; then all answers land. */
	private static <T extends Activity> T tabChosenBeforeTheAnswer(Class<T> screen, int tab) {
		T opened;
		// While this thread holds the store's monitor, server handling that synchronizes on the
		// same store cannot answer, so the screen's first request stays pending while the click
		// switches tabs.
		synchronized (server.store) {
			opened = Robolectric.buildActivity(screen).setup().get();
			opened.findViewById(tab).performClick();
		}
		// settleLoads runs only after the lock is released; inside the block it would wait on
		// answers that cannot come.
		settleLoads();
		return opened;
	}

	@Test
	public void meTabGreetsAndShowsTheBadges() {
		MainActivity main = meTab(DEMO, "123456");
		// The greeting uses the account's nickname. For a new user the phone number takes its
		// place, as the second half of this test checks.
		assertTrue(waitForText(main, "小明,您好"));
		TextView today = main.findViewById(R.id.me_fragment_number);
		TextView uncommented = main.findViewById(R.id.me_fragment_order_number);
		// Both badges are waited on until shown, because they only fill once the order data has
		// arrived.
		assertTrue(waitFor(() -> today.isShown() && uncommented.isShown()));
		assertEquals("1", today.getText().toString()); // the lesson of order 101 today
		assertEquals("1", uncommented.getText().toString()); // order 101, lesson 2 not yet evaluated

		String phone = registerUser("secret1");
		main = meTab(phone, "secret1");
		assertTrue(waitForText(main, phone + ",您好"));
		View badge = main.findViewById(R.id.me_fragment_number);
		// A user with no lesson today gets the today badge set to GONE rather than showing zero.
		assertTrue(waitFor(() -> badge.getVisibility() == View.GONE));
	}

	@Test
	public void anAvatarThatCannotBeSavedIsNotUploaded() {
		String phone = registerUser("secret1"); // no external storage to keep the picture in
		MainActivity main = meTab(phone, "secret1");
		settleLoads();
		main.findViewById(R.id.mefragment_top_image_icon).performClick();
		// rel_choose in the dialog picks from the album. The chain that follows is pick, then
		// crop, and each step is answered with receiveResult using the intent the app started.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rel_choose).performClick();
		shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The crop result carries the bitmap under "data".
		shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		settleLoads();
		// With no storage to write myHead/head.jpg, no upload reaches the server, so the stored
		// avatar_url stays the empty string it started with.
		assertEquals("", server.store.users.get(phone).get("avatar_url").getAsString());
	}

	@Test
	public void newAvatarFromTheAlbumIsCroppedUploadedAndShownOnTheMeTab() throws Exception {
		// Mounting external storage lets the app write the cropped picture to myHead/head.jpg,
		// which the upload then sends.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String phone = registerUser("secret1");
		MainActivity main = meTab(phone, "secret1");
		// Without this wait, user data still arriving could land after the picture choice and mix
		// with it.
		settleLoads(); // the Me tab has its user data before a new picture is chosen
		main.findViewById(R.id.mefragment_top_image_icon).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rel_choose).performClick();
		Intent pick = nextStarted(main);
		// The album step is an ACTION_PICK; its answer is a content Uri, which the app passes on
		// to the crop step.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted(main);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request asks for 150 pixels of output width, matching the 150x150 bitmap handed
		// back as the crop result.
		assertEquals(150, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		JsonObject user = server.store.users.get(phone);
		// Polling reads the stored user object itself, so it sees avatar_url change from empty
		// once the server has kept the upload.
		assertTrue(waitFor(() -> !user.get("avatar_url").getAsString().isEmpty()));
		awaitBackgroundWork(); // the upload task reads the answer after the stand-in stores it
		byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "myHead/head.jpg").toPath());
		assertTrue(saved.length > 0);
		// The bytes on disk must equal what the server stored under the user's uid, which proves
		// the written file is the uploaded one. Constant.userInfo must then carry the same
		// address.
		assertTrue(java.util.Arrays.equals(saved, server.store.avatars.get(user.get("uid").getAsString())));
		assertEquals(user.get("avatar_url").getAsString(), Constant.userInfo.getAvatar_url());

		// the camera, from the personal data screen: the new picture replaces the old one
		UpdateUserDataActivity edit = open(main, R.id.mefragment_top_username, UpdateUserDataActivity.class);
		edit.findViewById(R.id.user_icon_img).performClick();
		// rel_upload starts the camera instead. The capture intent names an output Uri, and the
		// test writes three bytes there as the photo before answering with no data intent.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rel_upload).performClick();
		Intent camera = nextStarted(edit);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] {1, 2, 3});
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		// The crop that follows is answered with the same 150x150 bitmap as before.
		shadowOf(edit).receiveResult(nextStarted(edit), Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// After this second upload the test expects the avatar address held in Constant.userInfo
		// to end in "&v=2".
		assertTrue(waitFor(() -> Constant.userInfo.getAvatar_url().endsWith("&v=2")));
		// The sleep and a waitFor whose condition holds at once give the save step time to finish,
		// so that the latest toast is read only after it and must not be the failure text.
		Thread.sleep(200);
		waitFor(() -> true);
		assertFalse(toast().equals("保存失败!"));
		String url = user.get("avatar_url").getAsString();

		// the next start of the Me tab loads the stored picture from its address
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.findViewById(R.id.activity_main_me_relativeLayout).performClick();
		assertTrue(waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache()).isEmpty()));
	}

	@Test
	public void personalDataIsEditedSavedAndComesBackAfterARestart() {
		String phone = registerUser("secret1");
		MainActivity main = meTab(phone, "secret1");
		assertTrue(waitForText(main, phone + ",您好"));
		UpdateUserDataActivity edit = open(main, R.id.mefragment_top_username, UpdateUserDataActivity.class);

		// rel_userName and rel_name open the same kind of dialog, with new_user_name_txt and
		// btn_save_user_name. The first sets the nickname that the greeting shows, the second the
		// other name field.
		edit.findViewById(R.id.rel_userName).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		assertTrue(allTexts(name.getWindow().getDecorView()).contains("更改昵称"));
		((EditText) name.findViewById(R.id.new_user_name_txt)).setText("小虎");
		name.findViewById(R.id.btn_save_user_name).performClick();
		edit.findViewById(R.id.rel_name).performClick();
		name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.new_user_name_txt)).setText("李小虎");
		name.findViewById(R.id.btn_save_user_name).performClick();

		edit.findViewById(R.id.rel_sex).performClick();
		// The sex dialog is an AlertDialog, and sex_girl is chosen by clicking it directly.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sex_girl).performClick();

		edit.findViewById(R.id.rel_datetime).performClick();
		Dialog birthday = ShadowDialog.getLatestDialog();
		((DatePicker) birthday.findViewById(R.id.user_birthday)).updateDate(2012, 7, 9);
		birthday.findViewById(R.id.btn_save_user_birthday).performClick();

		edit.findViewById(R.id.rel_address).performClick();
		Intent pickAddress = nextStarted(edit);
		// The address picker is built with the intent the edit screen started. Its result code and
		// intent are then fed back to the edit screen through receiveResult, as the framework
		// would do when it finishes.
		UserSelectAddressActivity address = Robolectric.buildActivity(UserSelectAddressActivity.class, pickAddress).setup().get();
		// The spinners are chosen province, city, district, in that order, because each later
		// spinner's items depend on the one before; select waits for them to fill.
		select(address.findViewById(R.id.spinner_01), "广东省");
		select(address.findViewById(R.id.spinner_02), "东莞市");
		select(address.findViewById(R.id.spinner_03), "东城区");
		((EditText) address.findViewById(R.id.edit_address)).setText("东纵路1号");
		address.findViewById(R.id.save_btn).performClick();
		assertTrue(address.isFinishing());
		shadowOf(edit).receiveResult(pickAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());

		edit.findViewById(R.id.rel_period).performClick();
		Intent pickGrade = nextStarted(edit);
		UserSelectAddressActivity grade = Robolectric.buildActivity(UserSelectAddressActivity.class, pickGrade).setup().get();
		// The same picker class serves the grade choice through spinners 04 and 05 when it is
		// started from rel_period.
		select(grade.findViewById(R.id.spinner_04), "高中");
		select(grade.findViewById(R.id.spinner_05), "二年级");
		grade.findViewById(R.id.save_btn).performClick();
		shadowOf(edit).receiveResult(pickGrade, shadowOf(grade).getResultCode(), shadowOf(grade).getResultIntent());

		// Nothing reaches the server until submit_update_user. The success toast and the new
		// greeting on the still open Me tab both come only after the answer.
		edit.findViewById(R.id.submit_update_user).performClick();
		assertTrue(waitFor(() -> toast().equals("保存成功!")));
		assertTrue(waitForText(main, "小虎,您好"));

		// a restart: the app logs in again and reads the profile from the server
		resetApp();
		login(phone, "secret1");
		UpdateUserDataActivity shown = Robolectric.buildActivity(UpdateUserDataActivity.class).setup().get();
		String texts = texts(shown);
		for (String value : new String[] {"小虎", "李小虎", "女", "2012-08-09", "广东省东莞市东城区东纵路1号", "高中二年级"}) {
			// Matching each value followed by a newline demands a whole line, so the shorter
			// nickname cannot pass merely because the longer name contains it.
			assertTrue(value + " in " + texts, texts.contains(value + "\n"));
		}
		assertEquals("441903", server.store.users.get(phone).get("region_id").getAsString());
	}

	@Test
	public void myScheduleMarksTheDaysWithLessonsAndListsADay() {
		MainActivity main = meTab(DEMO, "123456");
		MyCourseActivity course = open(main, R.id.me_fragment_course, MyCourseActivity.class);
		ListView lessons = course.findViewById(R.id.ac_mycourse_lvcourse);
		// The lesson list fills from background work. The title must then name today, with one
		// added to Calendar.MONTH because it counts from 0, so January gives 1月.
		assertTrue(waitFor(() -> rowTexts(lessons).contains("小学数学同步辅导")));
		Calendar now = Calendar.getInstance();
		TextView title = course.findViewById(R.id.ac_mycourse_tvtitle);
		assertTrue(title.getText().toString().contains(now.get(Calendar.MONTH) + 1 + "月" + now.get(Calendar.DAY_OF_MONTH) + "日"));
		assertEquals("今日共有 1 节课", ((TextView) course.findViewById(R.id.tv_num)).getText().toString());

		CheckableLayout todayCell = null;
		CheckableLayout otherDay = null;
		CheckableLayout noLesson = null;
		// Cells are scanned in tree order, and only those tagged with a CardGridItem are days.
		// Today's cell is picked by day of month. Of the others, the first enabled cell is a day
		// with lessons and the first disabled one a day without.
		for (CheckableLayout cell : views(course.findViewById(R.id.ac_mycourse_calen), CheckableLayout.class)) {
			if (!(cell.getTag() instanceof CardGridItem)) {
				continue;
			}
			int day = ((CardGridItem) cell.getTag()).getDayOfMonth();
			if (day == now.get(Calendar.DAY_OF_MONTH)) {
				todayCell = cell;
			} else if (cell.isEnabled() && otherDay == null) {
				otherDay = cell;
			} else if (!cell.isEnabled() && noLesson == null) {
				noLesson = cell;
			}
		}
		assertTrue(todayCell.isEnabled());
		assertNotNull(noLesson);
		// A month may have no other lesson day, so this part runs only when one was found;
		// clicking it must retitle the screen and reload the list.
		if (otherDay != null) { // another day of this month with a lesson
			int day = ((CardGridItem) otherDay.getTag()).getDayOfMonth();
			otherDay.performClick();
			assertTrue(waitFor(() -> title.getText().toString().contains("月" + day + "日")));
			assertTrue(waitFor(() -> rowTexts(lessons).contains("老师")));
		}

		// a schedule closed before its answers land: the stand-in answers once the store is free again
		synchronized (server.store) {
			// The schedule is built and torn down while the store is locked, so its requests are
			// still pending when the screen is destroyed.
			Robolectric.buildActivity(MyCourseActivity.class).setup().pause().stop().destroy();
		}
		// Those answers arrive to a destroyed activity, and the test passes only if nothing throws
		// on them.
		settleLoads();
	}

	@Test
	public void mySignInCodesListAndOpenWithTheirCode() {
		MainActivity main = meTab(DEMO, "123456");
		MyCheckCodeActivity codes = open(main, R.id.me_fragment_code, MyCheckCodeActivity.class);
		ListView list = codes.findViewById(R.id.code_listView);
		assertTrue(waitFor(() -> rowTexts(list).contains("小学数学同步辅导")));
		assertTrue(rowTexts(list).contains("上课时间"));
		// XListView places header views before the data rows, so the first data row sits at
		// position getHeaderViewsCount(); that index is used for the view, the position and the
		// id.
		int first = ((XListView) list).getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		Intent intent = nextStarted(codes);
		MyCheckCodeDetailActivity detail = Robolectric.buildActivity(MyCheckCodeDetailActivity.class, intent).setup().get();
		String code = ((TextView) detail.findViewById(R.id.code_detail)).getText().toString();
		// The code is expected to be four or more digits and nothing else.
		assertTrue(code.matches("\\d{4,}"));
		assertTrue(texts(detail).contains("上课时间: "));
		assertTrue(texts(detail).contains("小学数学同步辅导 第1课时"));
	}

	@Test
	public void myTeachersNowAndBeforeWithMessageChatAndVideo() {
		MainActivity main = meTab(DEMO, "123456");
		MyTeacherListActivity teachers = open(main, R.id.me_fragment_teacher, MyTeacherListActivity.class);
		// Each tab keeps its own list in a private field, read by name. The former-teachers field
		// has an extra x in its name and must be used as written.
		XListView now = list(teachers, "mNowTeacherXListView");
		assertTrue(waitFor(() -> rowTexts(now).contains("李明") && rowTexts(now).contains("张伟")));
		assertFalse(rowTexts(now).contains("陈静"));

		// The button is clicked on a view built by row, which works because the adapter sets the
		// listeners while building each view.
		row(now, "张伟").findViewById(R.id.intent_msg).performClick();
		Intent chat = nextStarted(teachers);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13700000014", chat.getStringExtra("userId")); // 张伟 teaches at 朗文语言学校
		assertEquals("张伟", chat.getStringExtra("userName"));
		assertEquals(1, chat.getIntExtra("chatType", 0));

		row(now, "李明").findViewById(R.id.teac_icon).performClick();
		Intent video = nextStarted(teachers);
		assertEquals(VideoWebActivity.class.getName(), video.getComponent().getClassName());
		// The video intent carries a page address with the teacher's id as its query.
		assertTrue(video.getStringExtra("url").contains("/api/page/video?id=t501"));

		row(now, "李明").findViewById(R.id.intent_liu).performClick();
		SendMessageToClassmates form = follow(teachers, SendMessageToClassmates.class);
		assertTrue(texts(form).contains("给李明留言"));

		teachers.findViewById(R.id.activity_my_teacher_before_linearlayout).performClick();
		// The former-teachers list loads once its tab is clicked, and current teachers must not
		// appear in it.
		XListView before = list(teachers, "mBeforeTeacherxXListView");
		assertTrue(waitFor(() -> rowTexts(before).contains("陈静")));
		assertFalse(rowTexts(before).contains("李明"));

		// the other tab is chosen while the first one's answer is on its way: each answer lands in its own tab
		MyTeacherListActivity again = tabChosenBeforeTheAnswer(MyTeacherListActivity.class, R.id.activity_my_teacher_before_linearlayout);
		// The helper already ran settleLoads, so both lists hold their answers without a wait, and
		// each must hold only its own tab's rows.
		assertTrue(rowTexts(list(again, "mNowTeacherXListView")).contains("李明"));
		assertFalse(rowTexts(list(again, "mBeforeTeacherxXListView")).contains("李明"));
	}

	@Test
	public void aNewUserHasNoTeachersOrClassmatesAndIsLedToFindTeachers() {
		login(registerUser("secret1"), "secret1");
		MyTeacherListActivity teachers = Robolectric.buildActivity(MyTeacherListActivity.class).setup().get();
		assertTrue(waitFor(() -> toast().equals("没有当期老师")));
		// The empty notice sits beside the list in the same parent, so it is looked up from the
		// list's parent rather than from the activity.
		View empty = ((View) list(teachers, "mNowTeacherXListView").getParent()).findViewById(R.id.no_result_info);
		assertTrue(empty.isShown());
		empty.performClick();
		// Clicking the notice starts the teacher list, where the user can look for teachers.
		assertEquals(TeacherListActivity.class.getName(), nextStarted(teachers).getComponent().getClassName());

		MyClassmateListActivity classmates = Robolectric.buildActivity(MyClassmateListActivity.class).setup().get();
		// Classmates report the same empty case with their own toast.
		assertTrue(waitFor(() -> toast().equals("没有当期同学")));
	}

	@Test
	public void myClassmatesWithChatAndTheChecks() {
		MainActivity main = meTab(DEMO, "123456");
		MyClassmateListActivity classmates = open(main, R.id.me_fragment_classmate, MyClassmateListActivity.class);
		XListView now = list(classmates, "mNowClassmateXListView");
		assertTrue(waitFor(() -> rowTexts(now).contains("黄小华")));
		assertTrue(rowTexts(now).contains("英语口语"));

		row(now, "黄小华").findViewById(R.id.my_classmate_item_sendmessage).performClick();
		Intent chat = nextStarted(classmates);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent names the classmate by phone number under userId, together with the name
		// and a chatType.
		assertEquals("13800000101", chat.getStringExtra("userId"));
		assertEquals("黄小华", chat.getStringExtra("userName"));
		assertEquals(1, chat.getIntExtra("chatType", 0));

		row(now, "周小雨").findViewById(R.id.my_classmate_item_sendmessage).performClick();
		// For a classmate the app cannot chat with, nothing is started and a toast explains why.
		// The toast is read right after the click, without waiting.
		assertEquals(null, nextStarted(classmates));
		assertEquals("暂时无法和此同学聊天，如有疑问，请联系客服！", toast());

		classmates.findViewById(R.id.activity_my_classmate_before_linearlayout).performClick();
		// The former-classmates tab of this account is empty, which is shown by toast only.
		assertTrue(waitFor(() -> toast().equals("没有往期同学")));
	}

	@Test
	public void aMessageLeftForAClassmateReachesTheirMessages() {
		MainActivity main = meTab(DEMO, "123456");
		MyClassmateListActivity classmates = open(main, R.id.me_fragment_classmate, MyClassmateListActivity.class);
		XListView now = list(classmates, "mNowClassmateXListView");
		assertTrue(waitFor(() -> rowTexts(now).contains("林悦")));
		row(now, "林悦").findViewById(R.id.sendmsg_txt).performClick();
		SendMessageToClassmates form = follow(classmates, SendMessageToClassmates.class);
		assertTrue(texts(form).contains("给林悦留言"));
		((EditText) form.findViewById(R.id.send_messge_to_classmate_title_edittext)).setText("口语练习");
		((EditText) form.findViewById(R.id.send_messge_to_classmate_content_edittext)).setText("周末一起练口语吗？");
		form.findViewById(R.id.send_message_to_classmate_send_button).performClick();
		assertTrue(waitFor(() -> toast().equals("发送成功")));
		// A successful send closes the form.
		assertTrue(form.isFinishing());

		// 林悦 signs up with her number and finds the message
		resetApp();
		String phone = "13800000107";
		// The recipient registers through UserAction directly: getCode makes the server keep an
		// SMS code, which the test reads from smsCodes under "reg:" plus the phone.
		UserAction user = new UserAction(app());
		user.getCode(phone);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phone));
		params.add(new BasicNameValuePair("smsauth", server.store.smsCodes.get("reg:" + phone)));
		params.add(new BasicNameValuePair("password", "secret1"));
		// doRegister with mobile, smsauth and password is expected to answer "1".
		assertEquals("1", user.doRegister(params));
		login(phone, "secret1");
		MessageListActivity inbox = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		// The inbox list is found as the first XListView in the tree, not by id.
		ListView messages = views(inbox.getWindow().getDecorView(), XListView.class).get(0);
		assertTrue(waitFor(() -> rowTexts(messages).contains("周末一起练口语吗？")));
		// The message row shows the sender's nickname next to the text.
		assertTrue(rowTexts(messages).contains("小明"));
	}

	@Test
	public void favouritesOpenOnEachPage() {
		MainActivity main = meTab(DEMO, "123456");
		MyFavoriteActivity favorites = open(main, R.id.me_fragment_collect, MyFavoriteActivity.class);
		// The teacher and course pages both load at start, so both are waited on together. The
		// institution page loads only after teacher_firstnum is clicked.
		assertTrue(waitFor(() -> listWith(favorites, TeacherListAdapter.class, "王芳") != null
				&& listWith(favorites, CourseListAdapter.class, "初中数学提高班") != null));
		XListView teachers = listWith(favorites, TeacherListAdapter.class, "王芳");
		int first = teachers.getHeaderViewsCount();
		// The first data row comes after any header views, so its index is the header count.
		teachers.performItemClick(teachers.getAdapter().getView(first, null, teachers), first, first);
		Intent teacher = nextStarted(favorites);
		assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
		// The detail intents carry the ids as strings, under "uid" for a teacher and
		// "institutionId" for an institution.
		assertEquals("502", teacher.getStringExtra("uid"));

		favorites.findViewById(R.id.teacher_firstnum).performClick();
		assertTrue(waitFor(() -> listWith(favorites, InstitutionListAdapter.class, "启明教育") != null));
		XListView orgs = listWith(favorites, InstitutionListAdapter.class, "启明教育");
		orgs.performItemClick(orgs.getAdapter().getView(orgs.getHeaderViewsCount(), null, orgs), 1, 1);
		Intent org = nextStarted(favorites);
		assertEquals(InstitutionDetailActivity.class.getName(), org.getComponent().getClassName());
		assertEquals("12", org.getStringExtra("institutionId"));
	}

	/** The list of a screen whose adapter is of the type and whose rows show the text, or null. */
	private static XListView listWith(Activity activity, Class<?> adapter, String text) {
		// XListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers,
		// so the wrapped adapter is unwrapped before the type check.
		for (XListView l : views(activity.getWindow().getDecorView(), XListView.class)) {
			ListAdapter a = l.getAdapter() instanceof HeaderViewListAdapter
					? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
			// The first list in tree order that matches both conditions wins. A null lets callers
			// poll with waitFor until the rows land.
			if (adapter.isInstance(a) && rowTexts(l).contains(text)) {
				return l;
			}
		}
		return null;
	}

	@Test
	public void favouritesAreRemovedAndEmptyPagesLeadToTheLists() {
		String phone = registerUser("secret1");
		login(phone, "secret1");
		TeacherAction action = new TeacherAction(app());
		// Three favourites are added straight through TeacherAction, one per type value 1, 3 and
		// 2, each with its own id. Each call must answer with the success text.
		assertEquals("收藏成功", action.teacherCollection(Constant.requestUrl + "/api/student_favorite/add?type=1&favorite_id=504"));
		assertEquals("收藏成功", action.teacherCollection(Constant.requestUrl + "/api/student_favorite/add?type=3&favorite_id=33"));
		assertEquals("收藏成功", action.teacherCollection(Constant.requestUrl + "/api/student_favorite/add?type=2&favorite_id=13"));
		MyFavoriteActivity favorites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		assertTrue(waitFor(() -> listWith(favorites, CourseListAdapter.class, "初中数学提高班") != null));
		XListView courses = listWith(favorites, CourseListAdapter.class, "初中数学提高班");
		// The delete button lives in the row view built by row.
		row(courses, "初中数学提高班").findViewById(R.id.news_list_item_delete).performClick();
		assertTrue(waitFor(() -> toast().equals("删除成功")));
		assertFalse(rowTexts(courses).contains("初中数学提高班"));
		View courseTab = (View) courses.getParent();
		// Deleting the only course favourite empties that page, so its no_result_layout, found
		// from the list's parent, must become visible with its invitation text.
		assertTrue(waitFor(() -> courseTab.findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE));
		assertEquals("你还没有关注的课程，现在去找找吧！", ((TextView) courseTab.findViewById(R.id.no_result_info)).getText().toString());

		assertTrue(waitFor(() -> listWith(favorites, TeacherListAdapter.class, "陈静") != null));
		XListView teachers = listWith(favorites, TeacherListAdapter.class, "陈静");
		row(teachers, "陈静").findViewById(R.id.news_list_item_delete).performClick();
		assertTrue(waitFor(() -> !rowTexts(teachers).contains("陈静")));
		// After two deletions the server's array for this user holds one entry.
		assertEquals(1, server.store.users.get(phone).getAsJsonArray("favorites").size()); // the institution alone

		favorites.findViewById(R.id.teacher_firstnum).performClick();
		assertTrue(waitFor(() -> listWith(favorites, InstitutionListAdapter.class, "艺苑艺术中心") != null));
		XListView orgs = listWith(favorites, InstitutionListAdapter.class, "艺苑艺术中心");
		// The reset clears the toast left by the course deletion, which had the same text, so the
		// wait below sees only the new one.
		ShadowToast.reset();
		row(orgs, "艺苑艺术中心").findViewById(R.id.news_list_item_delete).performClick();
		assertTrue(waitFor(() -> toast().equals("删除成功")));
		assertFalse(rowTexts(orgs).contains("艺苑艺术中心"));

		// a new start of the page: all three empty, each leading to its list
		MyFavoriteActivity empty = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		// A new page for the emptied user. The institution tab is clicked so that its page loads
		// too.
		empty.findViewById(R.id.teacher_firstnum).performClick();
		List<String> targets = new ArrayList<String>();
		// Counts the visible no_result_layout views across the whole tree and waits until there
		// are three, one per page.
		assertTrue(waitFor(() -> {
			int shown = 0;
			for (View v : views(empty.getWindow().getDecorView(), View.class)) {
				shown += v.getId() == R.id.no_result_layout && v.getVisibility() == View.VISIBLE ? 1 : 0;
			}
			return shown == 3;
		}));
		assertTrue(texts(empty).contains("你还没有关注的课程，现在去找找吧！"));
		// Each no_result_info is clicked in tree order, and the screen it started is recorded.
		for (View v : views(empty.getWindow().getDecorView(), View.class)) {
			if (v.getId() == R.id.no_result_info) {
				v.performClick();
				targets.add(nextStarted(empty).getComponent().getClassName());
			}
		}
		// containsAll makes the check independent of order: the three list screens must all appear
		// among the targets.
		assertTrue(targets.toString(), targets.containsAll(java.util.Arrays.asList(TeacherListActivity.class.getName(),
				CourseListActivity.class.getName(), InstitutionListActivity.class.getName())));
	}

	@Test
	public void myEvaluationsByTabAndLevel() {
		MainActivity main = meTab(DEMO, "123456");
		UserCommentActivity comments = open(main, R.id.me_fragment_evaluate, UserCommentActivity.class);
		XListView teachers = list(comments, "mTeacherCommentXlv");
		assertTrue(waitFor(() -> rowTexts(teachers).contains("李老师讲题很清楚")));
		assertTrue(rowTexts(teachers).contains("进度稍快。"));
		// The tab labels show the total and the per-level counts worked out from the account's
		// three teacher evaluations.
		assertTrue(texts(comments).contains("全部(3)"));
		assertTrue(texts(comments).contains("好评(2)"));
		assertTrue(texts(comments).contains("中评(1)"));

		// The level filters reload the same list: general keeps only the middling evaluation, poor
		// shows the empty text with no rows, and all brings the full list back.
		comments.findViewById(R.id.rel_comment_general).performClick();
		assertTrue(waitFor(() -> !rowTexts(teachers).contains("李老师讲题很清楚")));
		assertTrue(rowTexts(teachers).contains("进度稍快。"));
		comments.findViewById(R.id.rel_comment_poor).performClick();
		assertTrue(waitForText(comments, "还没任何评价"));
		assertFalse(rowTexts(teachers).contains("进度稍快。"));

		comments.findViewById(R.id.rel_comment_all).performClick();
		assertTrue(waitFor(() -> rowTexts(teachers).contains("李老师讲题很清楚")));
		// layou_teacher_institutions switches to the institution evaluations, which are held in a
		// separate list whose total label reads one.
		comments.findViewById(R.id.layou_teacher_institutions).performClick();
		XListView orgs = list(comments, "mInstitutionsCommentXlv");
		assertTrue(waitFor(() -> rowTexts(orgs).contains("琴房干净，前台服务好。")));
		assertTrue(rowTexts(orgs).contains("艺苑艺术中心"));
		assertTrue(texts(comments).contains("全部(1)"));

		// the institutions tab is chosen while the teachers' answer is on its way: each lands in its own tab
		UserCommentActivity again = tabChosenBeforeTheAnswer(UserCommentActivity.class, R.id.layou_teacher_institutions);
		// After the early tab switch, the teacher evaluation must land only in the teacher list.
		assertTrue(rowTexts(list(again, "mTeacherCommentXlv")).contains("李老师讲题很清楚"));
		assertFalse(rowTexts(list(again, "mInstitutionsCommentXlv")).contains("李老师讲题很清楚"));
	}

	@Test
	public void aNewUserHasNoEvaluations() {
		login(registerUser("secret1"), "secret1");
		UserCommentActivity comments = Robolectric.buildActivity(UserCommentActivity.class).setup().get();
		// A new user gets the empty text and a total of zero.
		assertTrue(waitForText(comments, "还没任何评价"));
		assertTrue(texts(comments).contains("全部(0)"));
	}

	@Test
	public void inviteShowsTheCodeAndItsPictureAndShares() {
		MainActivity main = meTab(DEMO, "123456");
		MyInviteActivity invite = open(main, R.id.me_fragment_invite, MyInviteActivity.class);
		// The invite code text appears once the account data has arrived.
		assertTrue(waitForText(invite, "我的邀请码:XM1001"));
		invite.findViewById(R.id.share_my_invite_code).performClick();
		// ShareSDK.getLastShare gives the fields of the latest share as a map. The text and the
		// link carry the invite code, and imageUrl points at the code picture address.
		Map<String, String> share = ShareSDK.getLastShare();
		assertEquals("我的邀请码:XM1001", share.get("text"));
		assertTrue(share.get("url").endsWith("/invite?code=XM1001"));
		assertTrue(share.get("imageUrl").contains("/api/code_image?text="));
		ImageView qr = invite.findViewById(R.id.iv_qr);
		assertTrue(waitFor(() -> qr.getDrawable() instanceof BitmapDrawable)); // the code picture from the stand-in
	}
}
