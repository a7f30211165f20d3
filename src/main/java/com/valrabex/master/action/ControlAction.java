/*
 * Sends the app's backend requests and reports each outcome to a caller-supplied Android Handler
 * as a Message whose what is one of the STATE_ codes below. Most methods post a Runnable to
 * CacheThreadPoolUtils, build NameValuePair parameters, call the shared static HttpClientTool
 * synchronously, parse the JSON reply into value objects and send a success or error code with the
 * object in msg.obj. getcity, gocity, getregeroupen, getinvitecode and getCheckCode instead use
 * the async client from HttpClientUtils and react in JsonHttpResponseHandler callbacks. Instances
 * come only from getInstance, which binds the context and handler and replaces the static client.
 * Several methods reuse the same success code, so the receiving handler cannot always tell which
 * request answered.
 */
package com.valrabex.master.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.valrabex.master.MasterApplication;
import com.valrabex.master.im.domain.User;
import com.valrabex.master.network.HttpClientUtils;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.HttpClientTool;
import com.valrabex.master.utils.PinyinComparator;
import com.valrabex.master.vo.CourseOptionsVo;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.SortModel;
import com.valrabex.master.vo.course.CourseVo;
import com.valrabex.master.vo.course.MyCourseList;
import com.valrabex.master.vo.institution.InsitutionDetailVo;
import com.valrabex.master.vo.institution.InsitutionSummryVo;
import com.valrabex.master.vo.institution.MapInsitutionSummryVo;
import com.valrabex.master.vo.subject.SubjectListVo;
import com.valrabex.master.vo.teacher.MapTeacherListVo;
import com.valrabex.master.vo.teacher.TeacherLengthVo;
import com.valrabex.master.vo.teacher.TeacherListVo;
import com.valrabex.master.vo.user.CodeVo;
import com.valrabex.master.vo.user.InviteVo;
import com.valrabex.master.vo.user.MyCalendarVo;
import com.valrabex.master.vo.user.OrderVo;
import com.valrabex.master.vo.user.RefundFlow;
import com.valrabex.master.vo.user.UserInfoVo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制层，功能逻辑层
 */
public class ControlAction extends BaseAction {
	/**
	 * Message codes sent to the handler, mostly as success/error pairs. One handler may receive
	 * replies from many requests, so every value must stay distinct. Because these fields are not
	 * final, a receiver has to compare msg.what with if checks; Java does not accept them as
	 * switch case labels.
	 */
	public static int STATE_GET_ORGLIST_SUCCESS = 10, STATE_GET_ORGLIST_ERROR = 11,
			STATE_GET_ORGDETAIL_SUCCESS = 12, STATE_GET_ORGDETAIL_ERROR = 13,
			STATE_GET_SUBJECLIST_SUCCESS = 14, STATE_GET_SUBJECLIST_ERROR = 15,
			STATE_GETCOURS_SUCCES = 16, STATE_GETCOURS_ERROR = 17,
			STATE_GETCALENDAR_SUCCESS = 18, STATE_GETCALENDAR_ERROR = 19,
			STATE_GETMYCOURSE_SUCCESS = 20, STATE_GETMYCOURSE_ERROR = 21,
			STATE_GETMYFAVORITE_SUCCESS = 22, STATE_GETMYFAVORITE_ERROR = 23,
			STATE_CANCLE_SUCCESS = 24, STATE_CANCLE_ERROR = 25,
			STATE_SENDESMS_SUCCESS = 26, STATE_SENDESMS_ERROR = 27,
			STATE_INVITE_SUCCESS = 28, STATE_INVITE_ERROR = 29,
			STATE_ADDFAVORITE_SUCCESS = 30, STATE_ADDFAVORITE_ERROR = 31,
			STATE_GETMAPORG_SUCCESS = 32, STATE_GETMAPORG_ERROR = 33,
			STATE_GETMAPTEACHER_SUCCESS = 34, STATE_GETMAPTEACHER_ERROR = 35,STATE_GETMAPTEACHER_MORESUCCESS = 36,
			STATE_UPDATEINFO_SUCCESS = 37,STATE_UPDATEINFO_ERROR = 38,STATE_SAVEHEAD_SUCCESS = 39,STATE_SAVEHEAD_ERROR = 40,STATE_TEACHERS_SUCCESS = 41,
			STATE_TEACHERS_ERROR = 42,STATE_TEACHERS_LENGTH_SUCCESS = 43,STATE_TEACHERS_LENGTH_ERROR = 44,STATE_OPTIONS_COURSE_SUCCESS = 45,
			STATE_OPTIONS_COURSE_ERROR = 46,STATE_OPTIONS_COURSE_CHILD_SUCCESS = 47,STATE_ORG_LENGTH_SUCCESS = 48,STATE_GET_UNREAD_SUCCESS = 49,
			 STATE_GET_CITY_SUCCESS = 50,STATE_GET_HOTCITY_SUCCESS = 51,STATE_GET_CITY_ERROR = 52,STATE_GET_CURTEMCITY_SUCCESS = 53
			,STATE_GET_REFUND_SUCCESS = 54,STATE_GET_REFUND_ERROR = 55,STATE_GET_REFUNDFLOW_SUCCESS = 56 ,STATE_SET_CITY_SUCCESS = 57,
			STATE_SET_CITY_ERROR = 58,STATE_GETREGCOUP_SUCCESS = 59,STATE_GETREGCOUP_ERROR = 60,STATE_GETINVITECODE_SUCCESS = 61,
			STATE_GETSINGCODE_SUCCESS = 62,STATE_GETSINGCODE_ERROR = 63;

	/**
	 * Sent as the "type" parameter of the favorite requests and used by getMyfavorite to choose
	 * which value-object list to build.
	 */
	public static int TYPE_TEACHER = 1, TYPE_ORG = 2, TYPE_COURSE = 3;
	/**
	 * Set only by getInstance; used to build the HTTP clients and the TeacherAction and UserAction
	 * helpers.
	 */
	private Context context;
	/**
	 * Receives every result Message; the Runnables read it when they finish, on a pool thread.
	 */
	private Handler handler;
	/**
	 * Static, so every instance shares one client, and each getInstance or inithttp call replaces
	 * it. Runnables read this field when they run, so a task already queued by an older instance
	 * uses whichever client is current at that moment.
	 */
	private static HttpClientTool http;

	/**
	 * Relative paths; each method prefixes one with Constant.requestUrl. The derived ones resolve
	 * to "/api/org/info" and "/api/student_course/wait".
	 */
	String orgUrl = "/api/org";
	String orgDetailUrl = orgUrl + "/info";
	String cateUrl = "/api/category";
	String todyCourseUrl = "/api/student_course";
	String calendarurl = "/api/student_course/hasCourseDate";
	String getcourseUrl = "/api/student_course/schedule";
	String waitCourseUrl = todyCourseUrl + "/wait";
	String favoriteUrl = "/api/student_favorite";
	String delfavoriteUrl = "/api/student_favorite/del";
	String sendsmsUrl = "/api/org/sendSms";
	String inviteUrl = "/api/student_invite";
	String addfavoriteUrl = "/api/student_favorite/add";
	String maporgUrl = "/api/org/nearOrg";
	String mapteacherUrl = "/api/teacher/nearTeacher";
	String updateinfoUrl = "/api/student_info/update";
	String getunread = "/api/student_message/unreadnum";
	String getcity = "/api/city/index";
	String setcity = "/api/city/go";
	String getcurrentcity = "/api/city/current";
	String getrefundetail ="/api/student_order/pullbackDetail";
	String getregcupon = "/api/student_coupon/getRegCoupon";
	String getinvitecode = "/api/student_invite/getCode";
	String getCheckCode ="/api/student_captcha";
	
	/**
	 * Private so that a handler and context are always attached through getInstance before any
	 * request is made.
	 */
	private ControlAction() {
		super();
	}

	/**
	 * Returns a new instance on every call, not a shared singleton, but overwrites the static
	 * client that all existing instances also use.
	 */
	public static ControlAction getInstance(Context context,
			Handler mHandler) {
		ControlAction control = new ControlAction();
		control.context = context;
		control.handler = mHandler;
		http = new HttpClientTool(context);
		return control;
	}
	/**
	 * Rebuilds the shared client from this instance's context; since the field is static, other
	 * instances pick up the new client too.
	 */
	public void inithttp(){
		http = new HttpClientTool(context);
	}
	/**
	 * Profile update sent as a POST. Only non-empty fields are included, so a blank field leaves
	 * the server value alone rather than clearing it.
	 */
	public void updateInfo(final UserInfoVo user){
		String url = Constant.requestUrl + updateinfoUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if (!TextUtils.isEmpty(user.getNickname())) {
					BasicNameValuePair name = new BasicNameValuePair("nickname", user.getNickname());
					params.add(name);
				}
				if (!TextUtils.isEmpty(user.getName())) {
					BasicNameValuePair name = new BasicNameValuePair("name", user.getName());
					params.add(name);
				}
				if (!TextUtils.isEmpty(user.getSex())) {
					BasicNameValuePair name = new BasicNameValuePair("sex", user.getSex());
					params.add(name);
				}
				if (!TextUtils.isEmpty(user.getBirthday())) {
					BasicNameValuePair name = new BasicNameValuePair("birthday", user.getBirthday());
					params.add(name);
				}
				if (!TextUtils.isEmpty(user.getAddress())) {
					BasicNameValuePair name = new BasicNameValuePair("address", user.getAddress());
					params.add(name);
				}
				if (!TextUtils.isEmpty(user.getRegion_id())) {
					BasicNameValuePair name = new BasicNameValuePair("region_id", user.getRegion_id());
					params.add(name);
				}
				// The degree entry is included when getDegree is non-empty, and its value comes
				// from getDegreeId.
				if (!TextUtils.isEmpty(user.getDegree())) {
					BasicNameValuePair name = new BasicNameValuePair("degree", user.getDegreeId());
					params.add(name);
				}
				String result = http.doPost(params, url);
				try {
					JSONObject job = new JSONObject(result);
					// Only status 1 counts as success; a missing status reads as 0 through optInt
					// and is reported as an error.
					if (job.optInt("status") == 1) {
						handler.sendEmptyMessage(ControlAction.STATE_UPDATEINFO_SUCCESS);
					}else {
						handler.sendEmptyMessage(ControlAction.STATE_UPDATEINFO_ERROR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ControlAction.STATE_UPDATEINFO_ERROR);
				}
				
			}
		});
	}
	/**
	 * Uploads the avatar through UserAction on a pool thread. The constant is on the left of
	 * equals, so a null return from setHeadIcon becomes STATE_SAVEHEAD_ERROR instead of an
	 * exception.
	 */
	public void saveUserhead(final String filepath){
		final UserAction useraction = new UserAction(context);
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			@Override
			public void run() {
				if ("1".equals(useraction.setHeadIcon(filepath))) {
					handler.sendEmptyMessage(ControlAction.STATE_SAVEHEAD_SUCCESS);
				}else {
					handler.sendEmptyMessage(ControlAction.STATE_SAVEHEAD_ERROR);
				}
				
			}
		});
	}
	/**
	 * Paged organization search with optional filters; every empty string filter is simply left
	 * out of the request. Success posts a List of InsitutionSummryVo.
	 */
	public void getOrglist(final int page, final String keyword,final String region_id,final String order_distance,final String latitude, final String longtitude
			,final String cate,final String order_student,final String order_comment,final String class_type,final String discount,final String video) {
		String url = Constant.requestUrl + orgUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// Page numbers below 1 are clamped: page 0 or -2 sends "1", page 3 sends "3".
				if (page > 0) {
					params.add(new BasicNameValuePair("page", String
							.valueOf(page)));
				} else {
					params.add(new BasicNameValuePair("page", String.valueOf(1)));
				}
				if (!TextUtils.isEmpty(keyword)) {
					params.add(new BasicNameValuePair("keywords", keyword));
				}
				if (!TextUtils.isEmpty(region_id)) {
					params.add(new BasicNameValuePair("region_id", region_id));
				}
				// Coordinates are only sent with a distance ordering, and then they are sent even
				// if empty. The server key is "longitude" although the argument is spelled
				// longtitude.
				if (!TextUtils.isEmpty(order_distance)) {
					params.add(new BasicNameValuePair("order_distance", order_distance));
					params.add(new BasicNameValuePair("latitude", latitude));
					params.add(new BasicNameValuePair("longitude",longtitude));
				}
				if (!TextUtils.isEmpty(cate)) {
					params.add(new BasicNameValuePair("cate", cate));					
				}
				if (!TextUtils.isEmpty(order_student)) {
					params.add(new BasicNameValuePair("order_student", order_student));
				}
				if (!TextUtils.isEmpty(order_comment)) {
					params.add(new BasicNameValuePair("order_comment", order_comment));
				}
				if (!TextUtils.isEmpty(class_type)) {
					params.add(new BasicNameValuePair("class_type", class_type));
				}
				if (!TextUtils.isEmpty(discount)) {
					params.add(new BasicNameValuePair("discount", discount));
				}
				if (!TextUtils.isEmpty(video)) {
					params.add(new BasicNameValuePair("video", video));
				}
				String result = http.doGet(params, url);
				// An empty or null reply is an error before any JSON parsing is tried.
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(STATE_GET_ORGLIST_ERROR);
					return;
				}
				try {
					JSONObject jObj = new JSONObject(result);
					// A normal list payload carries neither key; an envelope with "status" or
					// "success" is treated as an error whatever its value.
					if (jObj.has("status")||jObj.has("success")) {
						handler.sendEmptyMessage(STATE_GET_ORGLIST_ERROR);
					} else {
						JSONArray jArray = jObj.optJSONArray("list");
						List<InsitutionSummryVo> voList = new ArrayList<InsitutionSummryVo>();
						for (int i = 0; i < jArray.length(); i++) {
							InsitutionSummryVo vo = new InsitutionSummryVo(jArray.getJSONObject(i));
							voList.add(vo);
						}
						Message msg = handler.obtainMessage();
						msg.what = STATE_GET_ORGLIST_SUCCESS;
						msg.obj = voList;
						msg.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = STATE_GET_ORGLIST_ERROR;
					msg.sendToTarget();
				}
			}
		});
	}

	/**
	 * 获得机构详情
	 * 
	 * @param id
	 *            机构id
	 */
	public void getOrgDetail(final String id) {
		String url = Constant.requestUrl + orgDetailUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				String result = http.doGet(params, url);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jObj;
					try {
						jObj = new JSONObject(result);
						// Same envelope rule as getOrglist: the presence of either key means the
						// server answered with an error.
						if (jObj.has("status")||jObj.has("success")) {
							handler.sendEmptyMessage(STATE_GET_ORGDETAIL_ERROR);
						} else {
							InsitutionDetailVo vo = new InsitutionDetailVo(jObj);
							Message msg = handler.obtainMessage();
							msg.what = STATE_GET_ORGDETAIL_SUCCESS;
							msg.obj = vo;
							msg.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(STATE_GET_ORGDETAIL_ERROR);
					}

				} else {
					handler.sendEmptyMessage(STATE_GET_ORGDETAIL_ERROR);
				}
			}
		});
	}

	/**
	 * 分类列表
	 * 
	 * @param type
	 *            分类类型
	 */
	public void getSubjecList(final String type) {
		String url = Constant.requestUrl + cateUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("type", type));
				String result = http.doGet(params, url);
				Message msg = handler.obtainMessage();
				JSONObject job;
				try {
					job = new JSONObject(result);
					if (job.has("status")||job.has("success")) {
						msg.what = STATE_GET_SUBJECLIST_ERROR;
					} else {
						// The whole reply object goes to SubjectListVo; msg.obj stays null on the
						// error paths.
						SubjectListVo listvo = new SubjectListVo(job);
						msg.obj = listvo;
						msg.what = STATE_GET_SUBJECLIST_SUCCESS;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = STATE_GET_SUBJECLIST_ERROR;
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * 获得课程列表
	 * 
	 * @param id
	 * 
	 */

	public void getCourse(final String id) {
		String url = Constant.get_course_list;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				String result = http.doGet(params, url);
				Message msg = handler.obtainMessage();
				JSONObject jObj;
				try {
					jObj = new JSONObject(result);
					// Error replies are sent with sendEmptyMessage, so the Message obtained above
					// is only used on the success and parse-failure paths.
					if (jObj.has("status")||jObj.has("success")) {
						handler.sendEmptyMessage(STATE_GETCOURS_ERROR);
					} else {
						List<CourseVo> vos = new ArrayList<CourseVo>();
						// Each element of "list" becomes a CourseVo; success posts a List of
						// CourseVo.
						JSONArray array = jObj.optJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							CourseVo cour = new CourseVo(array.optJSONObject(i));
							vos.add(cour);
						}
						msg.what = STATE_GETCOURS_SUCCES;
						msg.obj = vos;
						msg.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = STATE_GETCOURS_ERROR;
					msg.sendToTarget();
				}
			}
		});
	}

	/**
	 * 获得日历有课程的日期
	 */
	public void getCalendar() {
		String url = Constant.requestUrl + calendarurl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				// No parameters; the null list is passed straight to doGet.
				String result = http.doGet(null, url);
				JSONArray jarray;
				try {
					jarray = new JSONArray(result);
					MyCalendarVo calendar = new MyCalendarVo(jarray);
					Message msg = handler.obtainMessage();
					msg.what = STATE_GETCALENDAR_SUCCESS;
					msg.obj = calendar;
					msg.sendToTarget();
				} catch (JSONException e) {
					handler.sendEmptyMessage(STATE_GETCALENDAR_ERROR);

					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 获得今日课程
	 */
	public void getTodayCourse() {
		String url = Constant.requestUrl + todyCourseUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				String result = http.doGet(null, url);
				JSONObject job;
				Message msg = handler.obtainMessage();
				try {
					job = new JSONObject(result);
					// MyCourseList is built before the check, so parsing happens even for replies
					// that end up reported as errors.
					MyCourseList mycourse = new MyCourseList(job);
					// Error only when "success" is false or missing and there is also no "list"
					// array; a reply with a list counts as success even without a success flag.
					if (!job.optBoolean("success")&&job.optJSONArray("list")==null) {
						handler.sendEmptyMessage(STATE_GETMYCOURSE_ERROR);
					} else {
						msg.what = STATE_GETMYCOURSE_SUCCESS;
						msg.obj = mycourse;
						msg.sendToTarget();
						// The same reply carries "day_list", so this also refreshes the calendar
						// with STATE_GETCALENDAR_SUCCESS and no separate getCalendar call is
						// needed.
						JSONArray jArray = job.optJSONArray("day_list");
						MyCalendarVo vo = new MyCalendarVo(jArray);
						msg = handler.obtainMessage();
						msg.what = STATE_GETCALENDAR_SUCCESS;
						msg.obj = vo;
						msg.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = STATE_GETMYCOURSE_ERROR;
					msg.sendToTarget();
				}

			}
		});
	}

	/**
	 * 获得某天课程
	 * 
	 * @param day
	 *            日期
	 */
	public void getCoursebyDay(final String day) {
		String url = Constant.requestUrl + getcourseUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("date", day));
				String result = http.doGet(params, url);
				Message msg = handler.obtainMessage();
				JSONObject job;
				try {
					job = new JSONObject(result);
					MyCourseList mycourse = new MyCourseList(job);
					msg.what = STATE_GETMYCOURSE_SUCCESS;
					msg.obj = mycourse;
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = STATE_GETMYCOURSE_ERROR;
					msg.sendToTarget();
				}

			}
		});
	}

	/**
	 * 待上课程
	 */
	public void getWaitCourse() {
		String url = Constant.requestUrl + waitCourseUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				String result = http.doGet(null, url);
				Message msg = handler.obtainMessage();
				JSONObject job;
				try {
					job = new JSONObject(result);
					MyCourseList mycourse = new MyCourseList(job);
					msg.what = STATE_GETMYCOURSE_SUCCESS;
					msg.obj = mycourse;
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = STATE_GETMYCOURSE_ERROR;
					msg.sendToTarget();
				}

			}
		});

	}

	/**
	 * 获得收藏老师列表
	 */
	public void getMyfavoriteTeacher(final int page) {
		getMyfavorite(page, TYPE_TEACHER);
	}

	/**
	 * 获得收藏课程列表
	 */
	public void getMyfavoriteCourse(final int page) {
		getMyfavorite(page, TYPE_COURSE);

	}

	/**
	 * 获得收藏机构列表
	 */
	public void getMyfavoriteOrg(final int page) {
		getMyfavorite(page, TYPE_ORG);
	}

	/**
	 * Paged favorites of one type. Success posts a List whose element type depends on type:
	 * TeacherListVo, InsitutionSummryVo or CourseVo.
	 */
	public void getMyfavorite(final int page, final int type) {
		String url = Constant.requestUrl + favoriteUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// Same page clamp as getOrglist: 0 or less becomes page 1.
				if (page > 0) {
					params.add(new BasicNameValuePair("page", String
							.valueOf(page)));
				} else {
					params.add(new BasicNameValuePair("page", String.valueOf(1)));
				}
				params.add(new BasicNameValuePair("type", String.valueOf(type)));
				String result = http.doGet(params, url);
				List<TeacherListVo> list = new ArrayList<TeacherListVo>();
				List<InsitutionSummryVo> listOrg = new ArrayList<InsitutionSummryVo>();
				List<CourseVo> listCourse = new ArrayList<CourseVo>();
				JSONObject job;
				try {
					job = new JSONObject(result);
					JSONArray jarray = job.optJSONArray("list");
					// A reply without a "list" array is an error, including envelope-only replies.
					if (jarray == null) {
						handler.sendEmptyMessage(STATE_GETMYFAVORITE_ERROR);
					} else {
						// All three lists are created, but only the one matching type is filled.
						// For type 2 every element becomes an InsitutionSummryVo in listOrg.
						for (int i = 0; i < jarray.length(); i++) {
							if (type == TYPE_TEACHER) {
								TeacherListVo vo = new TeacherListVo(jarray.optJSONObject(i));
								list.add(vo);
							} else if (type == TYPE_ORG) {
								InsitutionSummryVo orgVo = new InsitutionSummryVo(jarray.optJSONObject(i));
								listOrg.add(orgVo);
							} else if (type == TYPE_COURSE) {
								CourseVo coursevo = new CourseVo(jarray.optJSONObject(i));
								listCourse.add(coursevo);
							}

						}
						Message msg = handler.obtainMessage();
						msg.what = STATE_GETMYFAVORITE_SUCCESS;
						// For a type other than the three TYPE_ constants no branch matches, so
						// success is sent with msg.obj left null.
						if (type == TYPE_TEACHER) {
							msg.obj = list;
						} else if (type == TYPE_ORG) {
							msg.obj = listOrg;
						} else if (type == TYPE_COURSE) {
							msg.obj = listCourse;
						}
						msg.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(STATE_GETMYFAVORITE_ERROR);
					Log.e("解析异常的时候","STATE_GETMYFAVORITE_ERROR  数据加载失败");
				}
			}
		});
	}

	/**
	 * 取消收藏老师
	 * 
	 * @param teacherid
	 */
	public void cancleFavoriteTeacher(String teacherid, final int position) {
		cancleFavorite(teacherid, position, 1);
	}

	/**
	 * 分享后发送短信
	 * 
	 * @param orgid
	 *            机构id
	 * @param mobile
	 *            分享的手机号
	 */
	public void sendSms(final String orgid, final String mobile) {
		String url = Constant.requestUrl + sendsmsUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("org_id", orgid));
				params.add(new BasicNameValuePair("mobile", mobile));
				String result = http.doPost(params, url);
				Message msg = handler.obtainMessage();
				JSONObject job;
				try {
					job = new JSONObject(result);
					if (job.optInt("status") == 1) {
						handler.sendEmptyMessage(STATE_SENDESMS_SUCCESS);
					} else {
						msg.what = STATE_SENDESMS_ERROR;
						msg.obj = job.optString("info");
						msg.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = STATE_SENDESMS_ERROR;
					msg.obj = "发送失败";
					msg.sendToTarget();
				}
			}
		});
	}

	/**
	 * 分享好友
	 */
	public void getInviteInfo() {
		String url = Constant.requestUrl + inviteUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			@Override
			public void run() {
				String result = http.doGet(url);
				InviteVo vo;
				Message msg = handler.obtainMessage();
				JSONObject job;
				try {
					job = new JSONObject(result);
					// Error only when status is 0 and an "info" message is present; a reply with
					// neither key is still parsed as an InviteVo and reported as success.
					if (job.optInt("status") == 0 && job.has("info")) {
						msg.what = STATE_INVITE_ERROR;
						msg.obj = job.optString("info");
						msg.sendToTarget();
					} else {
						vo = new InviteVo(job);
						msg.what = STATE_INVITE_SUCCESS;
						msg.obj = vo;
						msg.sendToTarget();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(STATE_INVITE_ERROR);
				}
			}
		});

	}

	/**
	 * 添加课程收藏
	 * 
	 * @param courseid
	 */
	public void addCouseFavorite(String courseid) {
		favorite(TYPE_COURSE, courseid);
	}

	/**
	 * 添加机构收藏
	 * 
	 * @param orgid
	 */
	public void addOrgFavorite(final String orgid) {
		favorite(TYPE_ORG, orgid);
	}

	/**
	 * Adds a favorite with a GET request carrying the target id and type.
	 */
	public void favorite(final int type, final String id) {
		String url = Constant.requestUrl + addfavoriteUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("favorite_id", id));
				params.add(new BasicNameValuePair("type", String.valueOf(type)));
				String result = http.doGet(params, url);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(STATE_ADDFAVORITE_ERROR);
				} else {
					try {
						JSONObject job = new JSONObject(result);
						// An explicit success=false wins first; otherwise status decides.
						if (job.has("success") && !job.optBoolean("success")) {
							handler.sendEmptyMessage(STATE_ADDFAVORITE_ERROR);
						} else {
							// A missing status reads as 0 and is an error. A status other than 0
							// or 1, for example 2, sends no message at all.
							if (job.optInt("status") == 0) {
								handler.sendEmptyMessage(STATE_ADDFAVORITE_ERROR);
							} else if (job.optInt("status") == 1) {
								handler.sendEmptyMessage(STATE_ADDFAVORITE_SUCCESS);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(STATE_ADDFAVORITE_ERROR);
					}
				}
			}
		});

	}

	/**
	 * 取消课程收藏
	 * 
	 * @param id
	 */
	public void delFavoriteCouse(String id, final int position) {
		cancleFavorite(id, position, TYPE_COURSE);
	}

	/**
	 * 取消机构收藏
	 * 
	 * @param id
	 */
	public void delFavoriteOrg(String id, final int position) {
		cancleFavorite(id, position, TYPE_ORG);
	}

	/**
	 * Removes a favorite. position is not sent to the server; it only returns in the success
	 * message so the caller can drop the matching row.
	 */
	public void cancleFavorite(final String id, final int position,
			final int type) {
		String url = Constant.requestUrl + delfavoriteUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("favorite_id", id));
				params.add(new BasicNameValuePair("type", String.valueOf(type)));
				String result = http.doGet(params, url);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(STATE_CANCLE_ERROR);
				} else {
					try {
						JSONObject job = new JSONObject(result);
						if (job.optInt("status") == 1) {
							Message msg = handler.obtainMessage();
							// Autoboxed to Integer, so the receiver unboxes msg.obj to find the
							// row to remove.
							msg.obj = position;
							msg.what = STATE_CANCLE_SUCCESS;
							msg.sendToTarget();
						} else {
							handler.sendEmptyMessage(STATE_CANCLE_ERROR);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(STATE_CANCLE_ERROR);
					}
				}
			}
		});

	}

	/***
	 * 获取地图上的机构
	 * 
	 * @param latleft
	 *            地图两个点的坐标值geo1
	 * 
	 * @param latboom
	 *            地图两个点的坐标值geo2
	 */
	public void getMaporg(final LatLng latleft, final LatLng latboom) {
		String url = Constant.requestUrl + maporgUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// Each corner is sent as "latitude,longitude" built by string concatenation; a
				// point at 39.9, 116.4 becomes "39.9,116.4".
				params.add(new BasicNameValuePair("geo1", latleft.latitude
						+ "," + latleft.longitude));
				params.add(new BasicNameValuePair("geo2", latboom.latitude
						+ "," + latboom.longitude));
				String result = http.doGet(params, url);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(STATE_GETMAPORG_ERROR);
				} else {
					try {
						JSONObject job = new JSONObject(result);
						// Error only when status is not 1 and there is no "list"; a reply that
						// passes but has no array yields success with an empty list.
						if (job.optInt("status") != 1&&!job.has("list")) {
							handler.sendEmptyMessage(STATE_GETMAPORG_ERROR);
						} else {
							List<MapInsitutionSummryVo> list = new ArrayList<MapInsitutionSummryVo>();
							JSONArray jArray = job.optJSONArray("list");
							if (jArray != null) {
								int size = jArray.length();
								for (int i = 0; i < size; i++) {
									MapInsitutionSummryVo vo = new MapInsitutionSummryVo(jArray.optJSONObject(i));
									list.add(vo);
								}
							}
							Message msg = handler.obtainMessage();
							msg.obj = list;
							msg.what = STATE_GETMAPORG_SUCCESS;
							msg.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(STATE_GETMAPORG_ERROR);
					}

				}

			}
		});
	}

	/**
	 * 获取地图的老师
	 * 
	 * @param latleft
	 *            地图两个点的坐标值geo1
	 * 
	 * @param latboom
	 *            地图两个点的坐标值geo2
	 * @param type
	 *            请求的类别
	 */
	public void getMapteacher(final LatLng latleft, final LatLng latboom,
			final String type) {
		String url = Constant.requestUrl + mapteacherUrl;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("geo1", latleft.latitude
						+ "," + latleft.longitude));
				params.add(new BasicNameValuePair("geo2", latboom.latitude
						+ "," + latboom.longitude));
				params.add(new BasicNameValuePair("type", type));
				String result = http.doGet(params, url);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(STATE_GETMAPTEACHER_ERROR);
				} else {
					try {
						JSONObject job = new JSONObject(result);
						// Error needs both a status other than 1 and no "list" key.
						if (job.optInt("status") != 1&&!job.has("list")) {
							handler.sendEmptyMessage(STATE_GETMAPTEACHER_ERROR);
						} else {
							JSONArray jarray = job.optJSONArray("list");
							List<MapTeacherListVo> teachers = new ArrayList<MapTeacherListVo>();
							if (jarray != null) {
								for (int i = 0; i < jarray.length(); i++) {
									MapTeacherListVo vo = new MapTeacherListVo(jarray.optJSONObject(i));
									teachers.add(vo);
								}
							}
							Message ms = handler.obtainMessage();
							ms.what = STATE_GETMAPTEACHER_SUCCESS;
							ms.obj = teachers;
							ms.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(STATE_GETMAPTEACHER_ERROR);
					}
				}
			}
		});
	}
	/**
	 * 获得老师list获得老师列表时的数据请求
	 * @param page
	 * @param seacheKey
	 * @param region_id
	 * @param order_comment
	 * @param order_mark
	 * @param order_price
	 * @param sex
	 * @param age
	 * @param org
	 * @param video
	 * @param cate
	 * @param order_distance
	 * @param lat
	 * @param lng
	 * @param course
	 */
	public void getTeachers(final int page, final String seacheKey,final
			String region_id, final String order_comment, final String order_mark, final String order_price,
			final String sex, final String age, final String org, final String video,
			final String cate, final String order_distance,final double lat,final double lng,
			final String course) {
		// Parsing and error handling live in TeacherAction.getTeacherList, so this method always
		// posts STATE_TEACHERS_SUCCESS with whatever ResultInfoVo it returns and leaves the
		// receiver to judge it.
		final TeacherAction teacheraction = new TeacherAction(context);
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// Unlike getOrglist, page is sent unclamped; 0 goes out as "0".
				params.add(new BasicNameValuePair("page", page + ""));
				if (!TextUtils.isEmpty(seacheKey)) {
					params.add(new BasicNameValuePair("keywords", seacheKey));
				}
				if (!TextUtils.isEmpty(region_id)) {
					params.add(new BasicNameValuePair("region_id", region_id));
				}
				if (!TextUtils.isEmpty(order_comment)) {
					params.add(new BasicNameValuePair("order_comment",order_comment));
				}
				if (!TextUtils.isEmpty(order_mark)) {
					params.add(new BasicNameValuePair("order_mark", order_mark));
				}
				if (!TextUtils.isEmpty(order_price)) {
					params.add(new BasicNameValuePair("order_price", order_price));
				}
				if (!TextUtils.isEmpty(sex)) {
					params.add(new BasicNameValuePair("sex", sex));
				}
				if (!TextUtils.isEmpty(age)) {
					params.add(new BasicNameValuePair("age", age));
				}
				if (!TextUtils.isEmpty(org)) {
					params.add(new BasicNameValuePair("org", org));
				}
				if (!TextUtils.isEmpty(video)) {
					params.add(new BasicNameValuePair("video", video));
				}
				if (!TextUtils.isEmpty(cate)) {
					params.add(new BasicNameValuePair("cate", cate));
				}
				if (!TextUtils.isEmpty(course)) {
					params.add(new BasicNameValuePair("course", course));
				}
				// Coordinates go out only with a distance ordering; String.valueOf turns 31.2 into
				// "31.2".
				if (!TextUtils.isEmpty(order_distance)) {
					params.add(new BasicNameValuePair("order_distance", order_distance));
					params.add(new BasicNameValuePair("latitude", String.valueOf(lat)));
					params.add(new BasicNameValuePair("longitude", String.valueOf(lng)));
				}
				ResultInfoVo result = teacheraction.getTeacherList(params);
				Message msg = handler.obtainMessage();
				msg.what = STATE_TEACHERS_SUCCESS;
				msg.obj = result;
				msg.sendToTarget();
			}
		});
	}
	
	
	/**
	 * Both this method and getOrgLength reuse TeacherAction.getTeacherLength, differing only in
	 * URL and reply code. The reply is always a success code carrying the returned list.
	 */
	public void getTeachersLength(final String address){
		final TeacherAction teacheraction = new TeacherAction(context);
		String url = com.valrabex.master.utils.Constant.teacherLength;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				
				if (!TextUtils.isEmpty(address)) {
					params.add(new BasicNameValuePair("city_name", address));
				}		
				List<TeacherLengthVo> result = teacheraction.getTeacherLength(params, url);
				Message msg = handler.obtainMessage();
				msg.what = STATE_TEACHERS_LENGTH_SUCCESS;
				msg.obj = result;
				msg.sendToTarget();
			}
		});
	}
	/**
	 * Organization counterpart of getTeachersLength, reported with STATE_ORG_LENGTH_SUCCESS.
	 */
	public void getOrgLength(final String address){
		final TeacherAction teacheraction = new TeacherAction(context);
		String url = com.valrabex.master.utils.Constant.orgLength;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				
				if (!TextUtils.isEmpty(address)) {
					params.add(new BasicNameValuePair("city_name", address));
				}		
				List<TeacherLengthVo> result = teacheraction.getTeacherLength(params, url);
				Message msg = handler.obtainMessage();
				msg.what = STATE_ORG_LENGTH_SUCCESS;
				msg.obj = result;
				msg.sendToTarget();
			}
		});
	}
	/**
	 * Loads filter options. subject 1 sends cid as a region id and replies with
	 * STATE_OPTIONS_COURSE_SUCCESS; any other value sends it as a category id and replies with
	 * STATE_OPTIONS_COURSE_CHILD_SUCCESS, so one handler can fill both levels.
	 */
	public void getOptionCourse(final String cid,final int subject,final String type) {
		String url =Constant.requestUrl+"/api/category/cates";
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				if (subject == 1) {
					//区域
					if (!TextUtils.isEmpty(cid)) {
						params.add(new BasicNameValuePair("region_id", cid));
					}
				}else {
					if (!TextUtils.isEmpty(cid)) {
						params.add(new BasicNameValuePair("cid", cid));
					}
				}
				if (!TextUtils.isEmpty(type)) {
					params.add(new BasicNameValuePair("type", type));
				}
				String result = http.doGet(params, url);
				if (TextUtils.isEmpty(result)) {
					handler.sendEmptyMessage(STATE_OPTIONS_COURSE_ERROR);
				} else {
					try {
						List<CourseOptionsVo> list = new ArrayList<CourseOptionsVo>();
						// The reply is expected to be a top-level array. The catch takes any
						// Exception, so a null reply or a bad element also ends as
						// STATE_OPTIONS_COURSE_ERROR.
						JSONArray json = new JSONArray(result);
					
						for(int i = 0 ;i<json.length();i++) {
							CourseOptionsVo courseVo = new CourseOptionsVo(json.optJSONObject(i));
							list.add(courseVo);
						}
						if (subject == 1) {
							Message msg = handler.obtainMessage();
							msg.what = STATE_OPTIONS_COURSE_SUCCESS;
							msg.obj = list;
							msg.sendToTarget();
						}else {
							Message msg = handler.obtainMessage();
							msg.what = STATE_OPTIONS_COURSE_CHILD_SUCCESS;
							msg.obj = list;
							msg.sendToTarget();
						}
				

					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(STATE_OPTIONS_COURSE_ERROR);

					}
				}
			}
		});
	}
	/**
	 * Looks up a member by id and/or mobile and caches the result in the application's contact map
	 * keyed by mobile. Nothing is sent to the handler, whether or not it succeeds.
	 */
	public void getUserinfobyIdorphoneid(final String uid,final String phone){
		String url = Constant.requestUrl+"/api/member/info";
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				if (!TextUtils.isEmpty(uid)) {
					params.add(new BasicNameValuePair("id", uid));
				}
				if (!TextUtils.isEmpty(phone)) {
					params.add(new BasicNameValuePair("mobile", phone));
				}
				String result = http.doGet(params, url);
				try {
					JSONObject job = new JSONObject(result);
					// The default of -1 means that only an explicit status 0 skips the entry; a
					// reply without a status is treated as a found user.
					if (job.optInt("status", -1) == 0) {
						//没有这样的用户
					}else {
						User user = new User();
						user.setUsername(job.optString("mobile"));
						// The display name is the nickname unless it is empty or the literal text
						// "null", in which case the real name is used.
						user.setNick(TextUtils.isEmpty(job.optString("nickname"))||"null".equals(job.optString("nickname"))?job.optString("name"):job.optString("nickname"));
						user.setAvatar(job.optString("avatar_url"));
						
						MasterApplication.getInstance().getContactList().put(user.getUsername(), user);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Unread message count. The count goes in both msg.obj (as an Integer) and msg.arg1; a missing
	 * "num" gives 0, and a parse failure sends nothing.
	 */
	public void getUnreadNum(){
		String url = Constant.requestUrl + getunread;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			
			@Override
			public void run() {
				String result = http.doGet(url);
				try {
					JSONObject job = new JSONObject(result);
					int i = job.optInt("num",0);
					Message msg = handler.obtainMessage();
					msg.obj = i;
					msg.arg1 = i;
					msg.what = STATE_GET_UNREAD_SUCCESS;
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Loads the city picker data through the async client. Both the full list and the hot list are
	 * posted only when "city_list" is present.
	 */
	public void getcity(){
		String url = Constant.requestUrl + getcity;
		HttpClientUtils.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response!=null) {
					SortModel locsor = new SortModel();
					locsor.setId(response.optString("current_region_id"));
					locsor.setName(response.optString("current_name"));
					JSONArray jarray = response.optJSONArray("city_list");
					
					List<SortModel> list = new ArrayList<SortModel>();
					if (jarray!=null) {
						int size =	jarray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jo = jarray.optJSONObject(i);

							// Each group carries a "letter" and a "child_list"; every child
							// becomes one flat entry tagged with its group's letter as the sort
							// key.
							JSONArray jArraytemp = jo.optJSONArray("child_list");
							int tempsize = jArraytemp.length();
							for(int j = 0;j < tempsize;j++){
								JSONObject jobtemp =	jArraytemp.optJSONObject(j);
								SortModel vo = new SortModel();
								if (jobtemp!=null) {
									vo.setId(jobtemp.optString("region_id"));
									vo.setName(jobtemp.optString("name"));
									vo.setSortLetters(jo.optString("letter"));
									list.add(vo);
								}
							}
						
						}
						// Sorted with PinyinComparator before posting, so the receiver gets the
						// list already in index order.
						PinyinComparator pinyinComparator = new PinyinComparator();
						Collections.sort(list,pinyinComparator);
						Message msg = handler.obtainMessage();
						msg.what = STATE_GET_CITY_SUCCESS;
						msg.obj = list;
						msg.sendToTarget();
						
						// Sent as a second message, STATE_GET_HOTCITY_SUCCESS, after the full
						// list; hot entries carry no sort letter.
						List<SortModel> listhot = new ArrayList<SortModel>();
						JSONArray hotarray = response.optJSONArray("hot_list");
						int hotsize = hotarray.length();
						for (int i = 0; i < hotsize; i++) {
							JSONObject hotj = hotarray.optJSONObject(i);
							SortModel vo = new SortModel();
							vo.setId(hotj.optString("region_id"));
							vo.setName(hotj.optString("name"));
							listhot.add(vo);
						}
						msg = handler.obtainMessage();
						msg.what = STATE_GET_HOTCITY_SUCCESS;
						msg.obj = listhot;
						msg.sendToTarget();
					}
				}
				
			}
		});
	}
	/**
	 * Switches the current city by region id through the async client. A null response or any
	 * status other than 1 is reported as STATE_SET_CITY_ERROR.
	 */
	public void gocity(final String id){
		String url = Constant.requestUrl + setcity;
		RequestParams requestParams = new RequestParams();
		requestParams.put("region_id",id);
		HttpClientUtils.getAsyncHttpClient(context).get(url,requestParams,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response == null) {
					Message msg = handler.obtainMessage();
					msg.what = STATE_SET_CITY_ERROR;
					msg.sendToTarget();
				}else {
					if (response.optInt("status")==1) {
						
						Message msg = handler.obtainMessage();
						msg.what = STATE_SET_CITY_SUCCESS;
						msg.sendToTarget();
					}else {
						Message msg = handler.obtainMessage();
						msg.what = STATE_SET_CITY_ERROR;
						msg.sendToTarget();
					}
				}
			}
		});
	}
	/**
	 * 是否已经开通了城市
	 * @param city
	 */
	public void iscityin(final String city){
		String url = Constant.requestUrl + getcurrentcity;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				if (!TextUtils.isEmpty(city)) {
					params.add(new BasicNameValuePair("city_name", city));
				}
				String result = http.doGet(params,url);
				try {
					JSONObject job = new JSONObject(result);
					SortModel vo = new SortModel();
					vo.setId(job.optString("region_id"));
					vo.setName(job.optString("name"));
					Message msgcur = handler.obtainMessage();
					msgcur.what = ControlAction.STATE_GET_CURTEMCITY_SUCCESS;
					msgcur.obj = vo;
					msgcur.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Refund details for one order. Posts the OrderVo first, then, when present, the refund steps
	 * as a second STATE_GET_REFUNDFLOW_SUCCESS message.
	 */
	public void getRefundDetail(final String orderid){
		String url = Constant.requestUrl + getrefundetail;
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				if (!TextUtils.isEmpty(orderid)) {
					params.add(new BasicNameValuePair("order_id", orderid));
				}
				String result = http.doGet(params,url);
				try {
					JSONObject job = new JSONObject(result);
					// Error only when status is present and 0; a reply without status goes on to
					// the "list" object.
					if (job.has("status")&&job.optInt("status")==0) {
						handler.sendEmptyMessage(STATE_GET_REFUND_ERROR);
					}else {
						// From here job is the nested "list" object, and "pullback_list" is read
						// from it, not from the outer reply.
						job = job.optJSONObject("list");
						OrderVo vo = new OrderVo(job);
						Message msg = handler.obtainMessage();
						msg.what = STATE_GET_REFUND_SUCCESS;
						msg.obj = vo;
						msg.sendToTarget();
						
						JSONArray jarray = job.optJSONArray("pullback_list");
						if (jarray!=null) {
							int size =jarray.length();
							List<RefundFlow>  list = new ArrayList<RefundFlow>();
							for (int i = 0; i < size; i++) {
								RefundFlow refun = new RefundFlow();
								JSONObject tem = jarray.optJSONObject(i);
								refun.setCreattime(tem.optString("create_time"));
								// The step entries carry only time and status, so every step is
								// given the order's total amount from the OrderVo.
								refun.setMoney(vo.getAmount());
								refun.setStatues(tem.optString("status"));
								list.add(refun);
							}
							 msg = handler.obtainMessage();
							msg.what = STATE_GET_REFUNDFLOW_SUCCESS;
							msg.obj = list;
							msg.sendToTarget();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(STATE_GET_REFUND_ERROR);
				}
			}
		});
	}
	/**
	 * Claims the registration coupon; status 1 is success, otherwise msg.obj holds the server
	 * "info" text.
	 */
	public void getregeroupen(){
		String url = Constant.requestUrl + getregcupon;
		HttpClientUtils.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response.optInt("status")==1) {
					handler.sendEmptyMessage(STATE_GETREGCOUP_SUCCESS);
				}else {
					Message msg = handler.obtainMessage();
					msg.what = STATE_GETREGCOUP_ERROR;
					msg.obj =response.optString("info");
					msg.sendToTarget();
				}
			}
		});
	}
	/**
	 * Fetches the user's invite code. A message is posted only when "code" is present; otherwise
	 * the caller hears nothing.
	 */
	public void getinvitecode(){
		String url = Constant.requestUrl + getinvitecode;
		HttpClientUtils.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				if (response.has("code")) {
					Message msg = handler.obtainMessage();
					msg.what = STATE_GETINVITECODE_SUCCESS;
					msg.obj = response.optString("code");
					msg.sendToTarget();
				}
			}
		});
	}
	/**
	 * Loads the user's captcha entries. A reply without "list", a parse failure or a transport
	 * failure all end in STATE_GETSINGCODE_ERROR.
	 */
	public void getCheckCode(){
		String url = Constant.requestUrl + getCheckCode;
		HttpClientUtils.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				List<CodeVo> list = new ArrayList<CodeVo>();
				if (response.has("list")) {
					try {
						// getString followed by re-parsing accepts "list" whether it holds an
						// array or a string that encodes one.
						JSONArray jsonarr = new JSONArray(response.getString("list"));
						for(int i = 0; i < jsonarr.length();i++){  
							  
				            JSONObject json;  
				            json = jsonarr.getJSONObject(i);  
				            CodeVo codeVo = new CodeVo();
				            // getString throws when a key is missing, so one incomplete entry
				            // makes the whole list fail with STATE_GETSINGCODE_ERROR.
				            codeVo.setCaptcha(http.emptyNull(json.getString("captcha")));
				            codeVo.setBook_time(http.emptyNull(json.getString("book_time")));
				            codeVo.setCourse_name(http.emptyNull(json.getString("course_name")));
				            codeVo.setIs_valid(http.emptyNull(json.getString("is_valid")));
				            codeVo.setExtends_id(http.emptyNull(json.getString("extends_id")));
				            codeVo.setQrcode(http.emptyNull(json.getString("qrcode")));
				            list.add(codeVo);
						}
						Message msg = handler.obtainMessage();
						msg.what = STATE_GETSINGCODE_SUCCESS;
						msg.obj = list;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(STATE_GETSINGCODE_ERROR);
					}
				} else {
					handler.sendEmptyMessage(STATE_GETSINGCODE_ERROR);
				}
			}

			// Only this async request overrides onFailure; HTTP or network failures here still
			// reach the handler as an error code.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				handler.sendEmptyMessage(STATE_GETSINGCODE_ERROR);
			}
		});
	}
}
