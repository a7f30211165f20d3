/*
 * Fetches teacher data from the server with HttpClientTool GET requests and turns the JSON replies
 * into value objects for the app. Each public method sends one request and parses the reply. Three
 * of them hand non-empty text to a private parser, and the others parse the reply inline. Parsing
 * uses org.json to walk the structure and Gson to map each array element onto its value class. The
 * status and info fields are shared state: the detail, favorite and video calls overwrite them
 * from the latest reply, and callers can read them through the getters after a call.
 */
package com.valrabex.master.action;

import android.content.Context;
import android.text.TextUtils;

import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.HttpClientTool;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.teacher.AgeVo;
import com.valrabex.master.vo.teacher.CateVo;
import com.valrabex.master.vo.teacher.CommentVo;
import com.valrabex.master.vo.teacher.ExperienceVo;
import com.valrabex.master.vo.teacher.PicturesVo;
import com.valrabex.master.vo.teacher.ShareVo;
import com.valrabex.master.vo.teacher.TeacherCourseListVo;
import com.valrabex.master.vo.teacher.TeacherDetailVo;
import com.valrabex.master.vo.teacher.TeacherLengthVo;
import com.valrabex.master.vo.teacher.TeacherListVo;
import com.valrabex.master.vo.teacher.TeacherOptionVo;
import com.valrabex.master.vo.teacher.TimesVo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAction extends BaseAction {
	/**
	 * Status and message from the most recent reply that carried both keys; they stay from earlier
	 * calls on the same instance until a later reply replaces them.
	 */
	private String status;
	private String info;
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
	
	
	/**
	 * One HTTP helper and one Gson per instance, built in the constructor and reused by every
	 * request and parse.
	 */
	private HttpClientTool http;
	private Gson mGson;
	public TeacherAction(Context context) {
        super();
        http = new HttpClientTool(context);
        mGson = new Gson();
    }
	
	/**
	 * 老师列表
	 * @param params
	 */
	public ResultInfoVo getTeacherList(ArrayList<NameValuePair> params) {
		// The params become the query of the GET to the fixed teacher-list endpoint; an empty
		// reply skips parsing and yields an empty ResultInfoVo.
		String result = http.doGet(params, Constant.teacherList);
		ResultInfoVo info = new ResultInfoVo();
		if(Util.isNotEmpty(result)){
			info = jsonGetTeacherList(result);
		}
		return info;
	}
	
	/**
	 * jsonGetTeacherList
	 * @param result
	 */
	private ResultInfoVo jsonGetTeacherList(String result) {
		ResultInfoVo info = new ResultInfoVo();
		try {
			JSONObject json = new JSONObject(result);
			// Count and the teacher list are set only when the reply has a "list" key, so a reply
			// without it leaves both unset rather than empty.
			if(json != null && json.has("list")){
				List<TeacherListVo> list = new ArrayList<TeacherListVo>();
				JSONArray jsonArr = new JSONArray(json.getString("list"));
				if(jsonArr != null && jsonArr.length() > 0){
					JSONArray jsonArr2;
					TeacherListVo teacherListVo;
					List<TeacherCourseListVo> courseList = new ArrayList<TeacherCourseListVo>();
					for(int i = 0; i < jsonArr.length(); i++){
						JSONObject jobject = jsonArr.getJSONObject(i);
						teacherListVo = new TeacherListVo();
						if(jobject.has("courseList")){
							jsonArr2 = new JSONArray(jobject.getString("courseList"));
							for(int j = 0; j < jsonArr2.length(); j++){
								courseList.add(mGson.fromJson(jsonArr2.getString(j),TeacherCourseListVo.class));
							}
							teacherListVo.setTeacherCourse(courseList);
						}
						try {
							// Each list entry is the Gson mapping of the whole array element; if
							// mapping one element fails, only that teacher is dropped and the loop
							// goes on with the next index.
							teacherListVo = mGson.fromJson(jsonArr.getString(i), TeacherListVo.class);
							list.add(teacherListVo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if(json.has("count")) info.setCount(json.getInt("count"));
				info.setObject(list);
			}
			// Filter options are optional; when present they are built into a TeacherOptionVo,
			// with category and age handled separately.
			if(json != null && json.has("options")){
				TeacherOptionVo teacherOption = new TeacherOptionVo();
				JSONObject jsonObj = json.optJSONObject("options");
				if(jsonObj.has("cate")){
					JSONObject jsonCate = jsonObj.getJSONObject("cate");
					CateVo cate = new CateVo();
					List<String> cateList = new ArrayList<String>();
					if(jsonCate.has("name")){
						cate.setName(jsonCate.getString("name"));
					}
					jsonCate.getJSONObject("option");
						// The category choices are the four labels fixed here, not values read
						// from the reply.
						cateList.add("小学");
						cateList.add("初中");
						cateList.add("高中");
						cateList.add("学前");
					cate.setCateList(cateList);
					teacherOption.setCate(cate);
				}
				if(jsonObj.has("age")){
					JSONObject jsonAge = jsonObj.optJSONObject("age");
					AgeVo age = new AgeVo();
					List<String> ageList = new ArrayList<String>();
					age.setName(jsonAge.optString("name"));
					JSONObject ageOption = jsonAge.getJSONObject("option");
					// The age choices are read by these fourteen fixed keys in this order;
					// optString yields an empty string for any key the server leaves out, so the
					// list always has fourteen entries.
					ageList.add(ageOption.optString("1"));
					ageList.add(ageOption.optString("2"));
					ageList.add(ageOption.optString("3"));
					ageList.add(ageOption.optString("4"));
					ageList.add(ageOption.optString("5"));
					ageList.add(ageOption.optString("6"));
					ageList.add(ageOption.optString("7"));
					ageList.add(ageOption.optString("8"));
					ageList.add(ageOption.optString("9"));
					ageList.add(ageOption.optString("10"));
					ageList.add(ageOption.optString("15"));
					ageList.add(ageOption.optString("20"));
					ageList.add(ageOption.optString("25"));
					ageList.add(ageOption.optString("35"));
					age.setAgeList(ageList);
					teacherOption.setAge(age);
					info.setTeacherOption(teacherOption);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return info;
	}
	
	/**
	 * 老师资料
	 * @param id
	 */
	public TeacherDetailVo getTeacherDetail(String id) {
		// The id is appended directly to the detail endpoint path; an empty reply returns a blank
		// TeacherDetailVo, while a parse failure returns null.
		String result = http.doGet(Constant.teacherDetail+id);
		TeacherDetailVo detail = new TeacherDetailVo();
		if(Util.isNotEmpty(result)){
			detail = jsonGetTeacherDetail(result);
		}
		return detail;
	}
	
	/**
	 * jsonGetTeacherDetail
	 * @param result
	 */
	private TeacherDetailVo jsonGetTeacherDetail(String result) {
		TeacherDetailVo detail = new TeacherDetailVo();
		try {
			JSONObject json = new JSONObject(result);
			// Status and info are copied into the shared fields only when both keys are present,
			// so a reply lacking one keeps the previous values.
			if (json.has("status") && json.has("info")) {
				setInfo(json.getString("info"));
				setStatus(json.getString("status"));
			}
			// getString and getInt throw when a key is missing, so every field read this way is
			// required; one absent key sends control to the catch and the whole detail becomes
			// null.
			detail.setUid(http.emptyNull(json.getString("uid")));
			detail.setUsername(http.emptyNull(json.getString("username")));
			detail.setEmail(http.emptyNull(json.getString("email")));
			detail.setName(http.emptyNull(json.getString("name")));
			detail.setSex(http.emptyNull(json.getString("sex")));
			detail.setBelong_org(json.optBoolean("belong_org"));
			detail.setIntroduce(http.emptyNull(json.getString("introduce")));
			detail.setSeniority(http.emptyNull(json.getString("seniority")));
			detail.setAvatar_url(http.emptyNull(json.getString("avatar_url")));
			detail.setRegion(http.emptyNull(json.getString("region")));
			detail.setPositive_percent(http.emptyNull(json
					.getString("positive_percent")));
			detail.setMark_avg(Integer.valueOf(http.emptyNull(json
					.getString("mark_avg"))));
			detail.setMobile(http.emptyNull(json.getString("mobile")));
			// The integer is turned into text and passed through emptyNull before being parsed
			// back to an int.
			detail.setStudentcount(Integer.parseInt(http.emptyNull(""
					+ json.getInt("studentcount"))));
			detail.setTeachinghours(Integer.parseInt(http.emptyNull(""
					+ json.getInt("teachinghours"))));
			detail.setCourse_num(String.valueOf(json.getInt("course_num")));
			detail.setIs_favorite(json.getInt("is_favorite"));
			detail.setFav_id(json.getString("fav_id"));
			detail.setTeaching_address(json.getString("teaching_address"));
			detail.setResident_address(json.getString("resident_address"));
			detail.setAuth_count(json.getInt("auth_count"));
			detail.setComment_count(json.getInt("comment_count"));
			detail.setHas_experience(json.getString("has_experience"));
			detail.setCourses_str(json.getString("courses_str"));
			detail.setPlay_img(json.getString("play_img"));
			detail.setPlayer(json.getString("player"));
			detail.setComment_abled(json.optInt("comment_abled"));

			// Teachers whose reply has no organisation name get the fixed label for a
			// non-organisation teacher.
			if (json.has("org_name"))
				detail.setOrg_name(json.getString("org_name"));
			else {
				detail.setOrg_name("非机构老师");
			}
			// optInt returns 0 when org_id is absent, so 0 means no organisation.
			detail.setOrg_id(json.optInt("org_id"));

			List<String> course = new ArrayList<String>();
			// Teaching courses are optional; a missing array leaves an empty list. The other
			// arrays below are read with getJSONArray and are required.
			JSONArray jsonarr = json.optJSONArray("teaching_courses");
			if (jsonarr != null) {
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonObject1 = jsonarr.getJSONObject(i);
					// Each element is an object, and only its "course" string is kept.
					course.add(jsonObject1.getString("course"));
				}
			}
			detail.setTeaching_courses(course);

			List<String> type = new ArrayList<String>();
			JSONArray jsonarr1 = json.getJSONArray("teacher_types");
			for (int i = 0; i < jsonarr1.length(); i++) {
				JSONObject jsonObject2 = jsonarr1.getJSONObject(i);
				// Only the "type" string of each element is kept, so the object structure is
				// flattened to a list of names.
				type.add(jsonObject2.getString("type"));
			}
			detail.setTeaching_types(type);
			// courseList
			List<TeacherCourseListVo> courseList = new ArrayList<TeacherCourseListVo>();
			JSONArray jsonarr2 = json.getJSONArray("courseList");
			for (int i = 0; i < jsonarr2.length(); i++) {
				courseList.add(mGson.fromJson(jsonarr2.getString(i),
						TeacherCourseListVo.class));
			}
			detail.setCourseList(courseList);
			// fortes
			List<String> fortes = new ArrayList<String>();
			JSONArray jsonarr4 = json.getJSONArray("teaching_fortes");
			for (int i = 0; i < jsonarr4.length(); i++) {
				// Fortes are plain strings in the array, so they are copied without Gson.
				fortes.add(jsonarr4.getString(i));
			}
			detail.setTeaching_fortes(fortes);

			// experience
			List<ExperienceVo> experList = new ArrayList<ExperienceVo>();
			JSONArray jsonarr5 = json.getJSONArray("experience");
			for (int i = 0; i < jsonarr5.length(); i++) {
				experList.add(mGson
						.fromJson(jsonarr5.getString(i), ExperienceVo.class));
			}
			detail.setExperience(experList);

			// share
			List<ShareVo> shareList = new ArrayList<ShareVo>();
			JSONArray jsonarr6 = json.getJSONArray("share");
			for (int i = 0; i < jsonarr6.length(); i++) {
				shareList
						.add(mGson.fromJson(jsonarr6.getString(i), ShareVo.class));
			}
			detail.setShare(shareList);

			// 老师可预约时间
			List<TimesVo> timesList = new ArrayList<TimesVo>();
			// Bookable times sit one level down, in the time_list array of the teacher_time
			// object.
			JSONObject jsonObj = json.getJSONObject("teacher_time");
			JSONArray jsonArray = jsonObj.getJSONArray("time_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				timesList
						.add(mGson.fromJson(jsonArray.getString(i), TimesVo.class));
			}
			detail.setTimes(timesList);

			// 评论
			List<CommentVo> commentList = new ArrayList<CommentVo>();
			JSONArray jsonarr8 = json.getJSONArray("comment_list");
			for (int i = 0; i < jsonarr8.length(); i++) {
				commentList.add(mGson.fromJson(jsonarr8.getString(i),
						CommentVo.class));
			}
			detail.setCommment(commentList);

			// pictures
			ArrayList<PicturesVo> pictureList = new ArrayList<PicturesVo>();
			JSONArray jsonarr9 = json.getJSONArray("pictures");
			for (int i = 0; i < jsonarr9.length(); i++) {
				pictureList.add(mGson.fromJson(jsonarr9.getString(i),
						PicturesVo.class));
			}
			detail.setPictures(pictureList);

		} catch (JSONException e) {
			e.printStackTrace();
			// Null signals a failed parse, unlike the blank object returned for an empty reply.
			detail = null;
		}
		return detail;
	}
	
	/**
	 * 老师收藏和取消收藏
	 * @param url
	 */
	public String teacherCollection(String url) {
		// The caller passes the full favorite or unfavorite URL, so one method serves both
		// actions.
		String result = http.doGet(url);
		String info;
		try {
			JSONObject json = new JSONObject(result);
			if(json.has("status") && json.has("info")){
				setInfo(json.getString("info"));
				setStatus(json.getString("status"));
			}
			// The value returned is the shared info field, which this reply updates only when it
			// carries both status and info.
			info = this.info;
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}
	
	/**
	 * teacherVideo
	 * @param id
	 */
	public String teacherVideo(String id) {
		// The id is appended directly to the video endpoint path.
		String result = http.doGet(Constant.teacherVideo+id);
		String info;
		try {
			JSONObject json = new JSONObject(result);
			if(json.has("status") && json.has("info")){
				setInfo(json.getString("info"));
				setStatus(json.getString("status"));
			}
			// A player value overwrites the info message, so the method returns the player string
			// when the reply has one and the server message otherwise. Status still reflects the
			// reply.
			if(json.has("player")){
				setInfo(json.getString("player"));
			}
			info = this.info;
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}
	
	/**
	 * 老师课时
	 * @param params
	 * @param url
	 */
	public List<TeacherLengthVo> getTeacherLength(ArrayList<NameValuePair> params, String url) {
		// Both the query params and the endpoint come from the caller; an empty reply returns an
		// empty list.
		String result = http.doGet(params, url);
		List<TeacherLengthVo> leList = new ArrayList<TeacherLengthVo>();
		try {
			if(!TextUtils.isEmpty(result)){
				JSONObject json = new JSONObject(result);
				// A reply without "list" throws here and yields an empty list; entries mapped
				// before a later failure stay in the returned list.
				JSONArray jsonarr = new JSONArray(json.getString("list"));
				for (int i = 0; i < jsonarr.length(); i++) {
					leList.add(mGson.fromJson(jsonarr.getString(i), TeacherLengthVo.class));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return leList;
	}
	
}
