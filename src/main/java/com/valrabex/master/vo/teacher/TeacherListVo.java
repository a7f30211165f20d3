/*
 * Holds one teacher entry for a list, built either empty and filled through setters or read from a
 * server JSON object. The JSON constructor uses opt lookups, so absent keys never throw and leave
 * defaults instead. Several alternative keys override earlier reads when they are present, which
 * lets one class accept differently shaped payloads. The teacherCourse list, cate and age are
 * never set by that constructor and stay null until their setters run.
 */
package com.valrabex.master.vo.teacher;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherListVo implements Serializable {

    private String id;
    private String uid;
    private String username;
    private String email;
    private String name;
    private String sex;
    private String introduce;
    private String seniority;
    private String region;
    private String address;
    private String avatar_url;
    /**
     * Whole number only; the JSON constructor truncates a fractional average.
     */
    private int mark_avg;
    private String video_id;
    private String video_name;
    private String parent_id;
    private double longitude;
    /**
     * Kept as the text the server sent; nothing here parses it as a number.
     */
    private String min_price;
    private double latitude;
    private String courses_str;//课程
    private boolean has_expericence;
    private boolean belong_org;
    private int comment_count;
    private String player;
    private int auth_count;
    private CateVo cate;
    private AgeVo age;
    private String course;

    public int getAuth_count() {
        return auth_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public boolean isHas_expericence() {
        return has_expericence;
    }

    public void setHas_expericence(boolean has_expericence) {
        this.has_expericence = has_expericence;
    }

    public void setAuth_count(int auth_count) {
        this.auth_count = auth_count;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public CateVo getCate() {
        return cate;
    }

    public void setCate(CateVo cate) {
        this.cate = cate;
    }

    public AgeVo getAge() {
        return age;
    }

    public void setAge(AgeVo age) {
        this.age = age;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    /**
     * Not filled by the JSON constructor, so getTeacherCourse returns null until setTeacherCourse
     * runs.
     */
    private List<TeacherCourseListVo> teacherCourse;
    /**
     * Empty instance for setter-based filling; reference fields start null and numbers at zero.
     */
    public TeacherListVo() {

    }

    /**
     * Missing keys give an empty string, zero, false or NaN instead of exceptions, so callers need
     * not check which keys the payload carries; job itself must be non-null.
     */
    public TeacherListVo(JSONObject job) {
        this.id = job.optString("id");
        this.uid = job.optString("uid");
        // teacher_id, when present, replaces the uid read just above, so payloads naming the
        // teacher that way still fill uid.
        if(job.has("teacher_id"))
            this.uid = job.optString("teacher_id");
        this.address = job.optString("address");
        this.avatar_url = job.optString("avatar_url");
        this.belong_org = job.optBoolean("belong_org");
        this.email = job.optString("email");
        this.introduce = job.optString("introduce");
        // optDouble yields NaN, not 0, when the key is missing or not numeric, so a teacher
        // without coordinates has NaN latitude and longitude.
        this.latitude =  job.optDouble("latitude");
        this.longitude = job.optDouble("longitude");
        // optInt truncates, so a mark_avg of 4.5 becomes 4.
        this.mark_avg =  job.optInt("mark_avg");
        this.name = job.optString("name");
        this.parent_id = job.optString("parent_id");
        this.region = job.optString("region");
        this.seniority = job.optString("seniority");
        this.sex = job.optString("sex");
        this.username = job.optString("username");
        this.video_id = job.optString("video_id");
        this.video_name = job.optString("video_name");
        this.courses_str = job.optString("courses_str");
        // The JSON key is has_experience, spelled differently from the field, so renaming either
        // side breaks the mapping.
        has_expericence = job.optBoolean("has_experience");
        comment_count = job.optInt("comment_count");
        auth_count = job.optInt("auth_count");
        min_price = job.optString("min_price");
        // When courses_list exists it replaces courses_str with that value as text; for an array
        // this is the array's JSON text, not a joined list.
        if (job.has("courses_list"))
            this.courses_str = job.optString("courses_list");
        this.player = job.optString("player");
        // Only the presence of lng switches to the lat/lng pair, which then overrides the
        // coordinates read above; with lng but no lat, latitude becomes NaN.
        if (job.has("lng")) {
            latitude = job.optDouble("lat");
            longitude = job.optDouble("lng");
        }
        // course starts from course_name and is replaced below by the first courses_list element's
        // course value when courses_list is a non-empty array; if courses_list is not an array,
        // optJSONArray returns null and course_name stands.
        this.course = job.optString("course_name");
        JSONArray arraycourse = job.optJSONArray("courses_list");
        if(arraycourse!=null&&arraycourse.length()>0)
            this.course = arraycourse.optJSONObject(0).optString("course");
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public boolean isBelong_org() {
        return belong_org;
    }

    public void setBelong_org(boolean belong_org) {
        this.belong_org = belong_org;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getMark_avg() {
        return mark_avg;
    }

    public void setMark_avg(int mark_avg) {
        this.mark_avg = mark_avg;
    }

    public List<TeacherCourseListVo> getTeacherCourse() {
        return teacherCourse;
    }

    public void setTeacherCourse(List<TeacherCourseListVo> teacherCourse) {
        this.teacherCourse = teacherCourse;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getCourses_str() {
        return courses_str;
    }

    public void setCourses_str(String courses_str) {
        this.courses_str = courses_str;
    }
}
