/*
 * Fetches course data from the server through an HttpClientTool and turns the JSON replies into
 * course value objects. Each public method sends one blocking request, hands the returned string
 * to org.json, and maps nested objects or array elements to classes with Gson. The detail, list
 * and order methods return null for an empty reply or a JSONException, while getCourseLength
 * returns a possibly empty list instead. One instance keeps its HttpClientTool and Gson for all
 * calls, and getHttp shares that same client.
 */
package com.valrabex.master.action;

import android.content.Context;
import android.util.Log;

import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.HttpClientTool;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.course.CourseCommentVo;
import com.valrabex.master.vo.course.CourseDetail;
import com.valrabex.master.vo.course.CourseDetailPeriod;
import com.valrabex.master.vo.course.CourseDetailStartDate;
import com.valrabex.master.vo.course.CourseVo;
import com.valrabex.master.vo.course.DisCountVo;
import com.valrabex.master.vo.course.DisCountVo;
import com.valrabex.master.vo.course.OrderPlace;
import com.valrabex.master.vo.course.SubCourse;
import com.valrabex.master.vo.teacher.TeacherLengthVo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseAction extends BaseAction{
	private HttpClientTool http;
	private Gson mGson;
	/**
	 * Builds the HTTP client from the given context and one Gson instance reused for every array
	 * element parsed later.
	 */
	public CourseAction(Context mContext){
		http=new HttpClientTool(mContext);
		mGson=new Gson();
	}
	/**
	 * Appends courId to the detail endpoint. The result is null when the reply is empty or when
	 * any JSONException occurs, because the catch below resets cd and drops any partly filled
	 * object.
	 */
	public CourseDetail getCourseDetail(String courId){
		String result=http.doGet(Constant.get_course_detail+courId);
		CourseDetail cd=null;
		if(Util.isNotEmpty(result)){
			try {
				JSONObject json=new JSONObject(result);
				cd=new CourseDetail();
				// getString and getInt throw when a key is absent, so every key read this way is
				// required, and one missing key makes the whole method return null.
				cd.setCourse_id(http.emptyNull(json.getString("course_id")));
				cd.setCourse_name(http.emptyNull(json.getString("course_name")));
				cd.setTotal_price(http.emptyNull(json.getString("total_price")));
				cd.setCourse_img(http.emptyNull(json.getString("course_img")));
				cd.setTotal_period(http.emptyNull(json.getString("total_period")));
				cd.setUnit_price(http.emptyNull(json.getString("unit_price")));
				cd.setCourse_period(http.emptyNull(json.getString("course_period")));
				cd.setMin_num(http.emptyNull(json.getString("min_num")));
				cd.setMax_num(http.emptyNull(json.getString("max_num")));
				cd.setOrder_num(http.emptyNull(json.getString("order_num")));
				cd.setAddress(http.emptyNull(json.getString("address")));
				cd.setRecommend_act(http.emptyNull(json.getString("recommend_act")));
				cd.setRecommend_nice(http.emptyNull(json.getString("recommend_nice")));
				cd.setTeacher_id(http.emptyNull(json.getString("teacher_id")));
				// optBoolean and optInt return false and 0 for an absent key, so these two fields
				// never abort parsing.
				cd.setBelong_org(json.optBoolean("belong_org"));
				cd.setAuth_count(json.getInt("auth_count"));
				cd.setComment_count(json.getInt("comment_count"));
				cd.setComment_abled(json.optInt("comment_abled"));
				// start_date is read as a string and parsed again, so it must hold an object whose
				// start and end keys are both present.
				if(json.has("start_date")){
					CourseDetailStartDate courseDetailStartDate=new CourseDetailStartDate();
					JSONObject jsonObject=new JSONObject(json.getString("start_date"));
					courseDetailStartDate.setStart(jsonObject.getString("start"));
					courseDetailStartDate.setEnd(jsonObject.getString("end"));
					cd.setStart_date(courseDetailStartDate);
				}
				cd.setContent(http.emptyNull(json.getString("content")));
				cd.setDiscount_type(http.emptyNull(json.getString("discount_type")));
				if(json.has("period")){
					List<CourseDetailPeriod> cdpList=new ArrayList<CourseDetailPeriod>();
					// An empty array still stores an empty list, so period is non-null whenever
					// the key exists. Each element string is mapped to CourseDetailPeriod by Gson.
					JSONArray jsonArr=new JSONArray(json.getString("period"));
					if(jsonArr!=null&&jsonArr.length()>0){
						for (int i = 0; i < jsonArr.length(); i++) {
							CourseDetailPeriod cdp=new CourseDetailPeriod();
							cdp=mGson.fromJson(jsonArr.getString(i), CourseDetailPeriod.class);
							cdpList.add(cdp);
						}
					}
					cd.setPeriod(cdpList);
				}
				cd.setPeriod_count(json.getInt("period_count"));
				cd.setTeacher_mobile(http.emptyNull(json.getString("teacher_mobile")));
				cd.setTeacher_name(http.emptyNull(json.getString("teacher_name")));
				cd.setTeacher_sex(http.emptyNull(json.getString("teacher_sex")));
				cd.setAvatar_url(http.emptyNull(json.getString("avatar_url")));
				cd.setSeniority(http.emptyNull(json.getString("seniority")));
				cd.setTeache_region(http.emptyNull(json.getString("teache_region")));
				cd.setPositive_percent(http.emptyNull(json.getString("positive_percent")));
				cd.setMark_avg(http.emptyNull(json.getString("mark_avg")));
				cd.setIntroduce(http.emptyNull(json.getString("introduce")));
				cd.setStudent_count(http.emptyNull(json.getString("student_count")));
				cd.setTeaching_hours(http.emptyNull(json.getString("teaching_hours")));
				cd.setClass_type(http.emptyNull(json.getString("class_type")));
				// period_select and discount_list are both mapped to DisCountVo, each element in
				// array order.
				if(json.has("period_select")){
					List<DisCountVo> listDis=new ArrayList<DisCountVo>();
					JSONArray jsonArr=new JSONArray(json.getString("period_select"));
					if(jsonArr!=null&&jsonArr.length()>0){
						for (int i = 0; i < jsonArr.length(); i++) {
							listDis.add(mGson.fromJson(jsonArr.getString(i),DisCountVo.class));
						}
					}
					cd.setPeriod_select(listDis);
				}
				if(json.has("discount_list")){
					List<DisCountVo> listDiscount=new ArrayList<DisCountVo>();
					JSONArray jsonArr=new JSONArray(json.getString("discount_list"));
					if(jsonArr!=null&&jsonArr.length()>0){
						for (int i = 0; i < jsonArr.length(); i++) {
							listDiscount.add(mGson.fromJson(jsonArr.getString(i), DisCountVo.class));
						}
					}
					cd.setDiscount_list(listDiscount);
				}
				// The key is matched exactly as written, "commment", and the list is stored with
				// setCommment.
				if(json.has("commment")){
					List<CourseCommentVo> listComment=new ArrayList<CourseCommentVo>();
					JSONArray jsonArr=new JSONArray(json.getString("commment"));
					if(jsonArr!=null&&jsonArr.length()>0){
						for (int i = 0; i < jsonArr.length(); i++) {
							listComment.add(mGson.fromJson(jsonArr.getString(i), CourseCommentVo.class));
						}
					}
					cd.setCommment(listComment);
				}
				Log.e("comment.size", "" + cd.getCommment().size());
				cd.setIs_favorite(json.getInt("is_favorite"));
				cd.setFav_id(http.emptyNull(json.getString("fav_id")));
				// Sub-courses are mapped element by element, in the same way as the other optional
				// arrays above.
				if(json.has("sub_course")){
					List<SubCourse> subCourseList=new ArrayList<SubCourse>();
					JSONArray jsonArr=new JSONArray(json.getString("sub_course"));
					if(jsonArr!=null&&jsonArr.length()>0){
						for (int i = 0; i < jsonArr.length(); i++) {
							SubCourse subCourse=new SubCourse();
							subCourse=mGson.fromJson(jsonArr.getString(i), SubCourse.class);
							subCourseList.add(subCourse);
						}
					}
					cd.setSub_course(subCourseList);
				}
				cd.setBuy_status(json.getInt("buy_status"));
			} catch (JSONException e) {
				cd=null;
				e.printStackTrace();
			}
		}
		return cd;
	}
	/**
	 * Sends the params as a GET to the list endpoint. The result is null when the reply is empty
	 * or when jsonCourseList rejects it.
	 */
	public ResultInfoVo getCourseList(List<NameValuePair> params){
		String result = http.doGet(params,Constant.get_course_list);
		ResultInfoVo info = null;
		if(Util.isNotEmpty(result)){
			info=jsonCourseList(result);
		}
		return info;
	}
	/**
	 * Posts the order params. The parsed order gets amount copied from pay_amount, so callers
	 * reading amount see the payable figure.
	 */
	public OrderPlace getSubmitOrderPlace(ArrayList<NameValuePair> params){
		String result = http.doPost(params, Constant.submit_order);
		Log.e("订单信息", result);
		OrderPlace order = null;
		if(Util.isNotEmpty(result)){
			order=jsonOrderPlace(result);
			if(order!=null){
				order.setAmount(order.getPay_amount());
			}
		}
		return order;
	}
	/**
	 * Parsing into a JSONObject first makes text that is not a JSON object fail with JSONException
	 * and return null before Gson sees it. The object's string form is then mapped to OrderPlace.
	 */
	private OrderPlace jsonOrderPlace(String result) {
		JSONObject jsonObject;
		OrderPlace order = null;
		try {
			jsonObject = new JSONObject(result);
			
				order=mGson.fromJson(jsonObject.toString(), OrderPlace.class);
			
		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order;
	}
	/**
	 * The result is null when the "list" key is absent or when parsing fails. For example,
	 * {"list":[{..},{..}],"count":25} yields two CourseVo and count 25. Without "count", setCount
	 * is not called.
	 */
	private ResultInfoVo jsonCourseList(String result) {
		ResultInfoVo info = new ResultInfoVo();
		JSONObject json;
		try {
			json = new JSONObject(result);
			if(json==null||!json.has("list")){
				return null;
			}
			List<CourseVo> list=new ArrayList<CourseVo>();
			
			JSONArray jsonArr=new JSONArray(json.getString("list"));
			if(jsonArr!=null&&jsonArr.length()>0)
			for(int i=0;i<jsonArr.length();i++){
				CourseVo vo=new CourseVo ();
				vo=mGson.fromJson(jsonArr.getString(i), CourseVo.class);
				list.add(vo);
			}
			if(json.has("count")){
				info.setCount(json.getInt("count"));
			}
			info.setObject(list);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * Appends type to the endpoint. Unlike the other methods it checks only for a null reply and
	 * always returns a list, which is empty on failure. If a JSONException occurs partway, the
	 * elements already added stay in the list.
	 */
	public List<TeacherLengthVo> getCourseLength(String type){
		String result=http.doGet(Constant.courseLength+type);
		List<TeacherLengthVo> leList=new ArrayList<TeacherLengthVo>();
		if(result!=null){
			try {
				JSONObject json=new JSONObject(result);
				JSONArray jsonarr=new JSONArray(json.getString("list"));
				for(int i=0;i<jsonarr.length();i++){
					leList.add(mGson.fromJson(jsonarr.getString(i), TeacherLengthVo.class));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return leList;
		
	}
	/**
	 * Exposes the instance's own client, so callers reuse it rather than building another.
	 */
	public HttpClientTool getHttp() {
		return http;
	}
	
}
