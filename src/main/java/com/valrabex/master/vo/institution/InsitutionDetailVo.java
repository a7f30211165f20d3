/*
 * Institution detail page data, built either empty or from a JSON object whose keys match the
 * field names, except that show_picture keeps only its first entry and is_favorite becomes a
 * boolean. Nested teachers, courses, videos and the latest review are turned into their own value
 * types by their JSON constructors. The three lists are created at declaration, so they are never
 * null unless a setter replaces them, while comment stays null when the response has none.
 */
package com.valrabex.master.vo.institution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valrabex.master.vo.course.CourseVo;
import com.valrabex.master.vo.teacher.AllCommentVo;
import com.valrabex.master.vo.teacher.TeacherListVo;

/**
 * 机构详情
 */
public class InsitutionDetailVo implements Serializable {

	/**
	 * 机构名称
	 */
	private String name;
	/**
	 * 机构介绍
	 */
	private String introduce;
	/**
	 * 第一张展示图片(show_picture的第一个)
	 */
	private String show_picture_first;
	/**
	 * 电话
	 */
	private String phone;
	/**
	 * 在线咨询的账号
	 */
	private String mobile;
	/**
	 * 营业时间
	 */
	private String book_time;
	private String region;
	private String address;
	private double latitude;
	private double longitude;
	/**
	 * 师资介绍
	 */
	private String faculty;
	/**
	 * 平均分值
	 */
	private float mark_avg;
	/**
	 * 是否参加活动("1"参加)
	 */
	private String recommend_act;
	/**
	 * 是否已收藏(is_favorite为1)
	 */
	private boolean is_favotite;
	private List<TeacherListVo> teachers = new ArrayList<TeacherListVo>();
	private List<CourseVo> course = new ArrayList<CourseVo>();
	private List<Video> video = new ArrayList<Video>();
	/**
	 * 最新的一条评价
	 */
	private AllCommentVo comment;

	public InsitutionDetailVo() {
	}

	/**
	 * job must not be null, since the first optString call would throw NullPointerException;
	 * missing string keys yield empty strings from optString rather than null.
	 */
	public InsitutionDetailVo(JSONObject job) {
		name = job.optString("name");
		introduce = job.optString("introduce");
		JSONArray pictures = job.optJSONArray("show_picture");
		// Example: ["a.jpg", "b.jpg"] gives "a.jpg"; an absent or empty array gives "".
		show_picture_first = pictures != null && pictures.length() > 0 ? pictures.optString(0) : "";
		phone = job.optString("phone");
		mobile = job.optString("mobile");
		book_time = job.optString("book_time");
		region = job.optString("region");
		address = job.optString("address");
		// Absent or non-numeric coordinates become 0, so 0,0 cannot be told apart from a missing
		// location here.
		latitude = job.optDouble("latitude", 0);
		longitude = job.optDouble("longitude", 0);
		faculty = job.optString("faculty");
		// The double is narrowed to float; e.g. 4.5 stays 4.5, and a missing score becomes 0.
		mark_avg = (float) job.optDouble("mark_avg", 0);
		recommend_act = job.optString("recommend_act");
		// optInt yields 0 when the key is missing, so only the value 1 marks a favourite; 0, 2 or
		// an absent key all give false.
		is_favotite = job.optInt("is_favorite") == 1;
		// Each list loop skips elements that aren't JSON objects; a missing key leaves that list
		// empty.
		JSONArray array = job.optJSONArray("teachers");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					teachers.add(new TeacherListVo(item));
				}
			}
		}
		array = job.optJSONArray("course");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					course.add(new CourseVo(item));
				}
			}
		}
		array = job.optJSONArray("video");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					video.add(new Video(item));
				}
			}
		}
		// Without a comment object the field stays null, so callers check getComment before use.
		JSONObject jobComment = job.optJSONObject("comment");
		if (jobComment != null) {
			comment = new AllCommentVo(jobComment);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getShow_picture_first() {
		return show_picture_first;
	}

	public void setShow_picture_first(String show_picture_first) {
		this.show_picture_first = show_picture_first;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBook_time() {
		return book_time;
	}

	public void setBook_time(String book_time) {
		this.book_time = book_time;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getFaculty() {
		return faculty;
	}

	public void setFaculty(String faculty) {
		this.faculty = faculty;
	}

	public float getMark_avg() {
		return mark_avg;
	}

	public void setMark_avg(float mark_avg) {
		this.mark_avg = mark_avg;
	}

	public String getRecommend_act() {
		return recommend_act;
	}

	public void setRecommend_act(String recommend_act) {
		this.recommend_act = recommend_act;
	}

	public boolean isIs_favotite() {
		return is_favotite;
	}

	public void setIs_favotite(boolean is_favotite) {
		this.is_favotite = is_favotite;
	}

	/**
	 * Returns the list held by this object itself, so changes made by the caller show up here too.
	 */
	public List<TeacherListVo> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<TeacherListVo> teachers) {
		this.teachers = teachers;
	}

	public List<CourseVo> getCourse() {
		return course;
	}

	public void setCourse(List<CourseVo> course) {
		this.course = course;
	}

	public List<Video> getVideo() {
		return video;
	}

	public void setVideo(List<Video> video) {
		this.video = video;
	}

	public AllCommentVo getComment() {
		return comment;
	}

	public void setComment(AllCommentVo comment) {
		this.comment = comment;
	}
}
