/*
 * Collects a teacher's profile, credentials, teaching offer and attached lists (times, pictures,
 * courses, experience, shares, comments) in one mutable record. It has only the implicit
 * constructor and does no parsing, so every value arrives through a setter, and unset fields stay
 * null, 0 or false. Getters return the stored references directly, so a list obtained from one and
 * then modified changes this record too.
 */
package com.valrabex.master.vo.teacher;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailVo {

    /**
     * 播放器类型
     */
    private String player;
    /**
     * 是否开启评论功能
     */
    private int comment_abled;

    /**
     * player holds whatever string is set; no values are checked here.
     */
    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    /**
     * comment_abled is an int flag; no code here restricts it to particular values.
     */
    public int getComment_abled() {
        return comment_abled;
    }

    public void setComment_abled(int comment_abled) {
        this.comment_abled = comment_abled;
    }

    public String getPlay_img() {
        return play_img;
    }

    public void setPlay_img(String play_img) {
        this.play_img = play_img;
    }

    /**
     * 预览图片
     */
    private String play_img;
    /**
     * comment_count and auth_count are plain counters starting at 0; nothing here ties
     * comment_count to the size of the commment list.
     */
    private int comment_count;
    private int auth_count;

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getAuth_count() {
        return auth_count;
    }

    public void setAuth_count(int auth_count) {
        this.auth_count = auth_count;
    }

    /**
     * 家教地址
     */
    private String teaching_address;/*家教地址*/
    /**
     * 居住地址
     */
    private String resident_address;/*居住地址*/

    /**
     * teaching_address and resident_address are independent strings; neither is derived from
     * region.
     */
    public String getTeaching_address() {
        return teaching_address;
    }

    public void setTeaching_address(String teaching_address) {
        this.teaching_address = teaching_address;
    }

    public String getResident_address() {
        return resident_address;
    }

    public void setResident_address(String resident_address) {
        this.resident_address = resident_address;
    }

    /**
     * courses_str is a single string kept apart from the teaching_courses and courseList lists; no
     * code keeps them in step.
     */
    public String getCourses_str() {
        return courses_str;
    }

    public void setCourses_str(String courses_str) {
        this.courses_str = courses_str;
    }

    /**
     * 课程的名字
     */
    private String courses_str;/*课程的名字*/

    /**
     * has_experience is a String rather than a boolean, so callers compare text; it is also
     * independent of whether the experience list is empty.
     */
    public String getHas_experience() {
        return has_experience;
    }

    public void setHas_experience(String has_experience) {
        this.has_experience = has_experience;
    }

    /**
     * 是否句有经验
     */
    private String has_experience;

    /**
     * fav_id and is_favorite are set separately; nothing here clears fav_id when is_favorite is 0.
     */
    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    /**
     * 收藏id
     */
    private String fav_id;

    public List<TimesVo> getTimes() {
        return times;
    }

    /**
     * Stores the caller's own list reference, so later changes to that list show through getTimes.
     */
    public void setTimes(List<TimesVo> times) {
        this.times = times;
    }

    /**
     * 开课时间
     */
    private List<TimesVo> times;

    /**
     * is_favorite is an int, not a boolean, so callers compare it to a number.
     */
    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * 是否已经收藏
     */
    private int is_favorite;

    /**
     * course_num is text, unlike the int teachinghours, so arithmetic on it needs parsing first.
     */
    public String getCourse_num() {
        return course_num;
    }

    public void setCourse_num(String course_num) {
        this.course_num = course_num;
    }

    /**
     * 课程的课时
     */
    private String course_num;/*课程的课时*/

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    /**
     * 所在机构
     */
    private String org_name;

    /**
     * Typed as ArrayList rather than List like the other collections, so setPictures accepts only
     * an ArrayList or a subclass.
     */
    public ArrayList<PicturesVo> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<PicturesVo> pictures) {
        this.pictures = pictures;
    }

    /**
     * 教导照片
     */
    private ArrayList<PicturesVo> pictures;

    /**
     * uid, username and email are plain strings with no format check.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 用户ID
     */
    private String uid;
    /**
     * 用户名
     */
    private String username;
    /**
     * 邮箱
     */
    private String email;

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

    /**
     * name is distinct from username; the two are set independently.
     */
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

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * positive_percent is text while mark_avg is an int; neither is computed from the commment
     * list.
     */
    public String getPositive_percent() {
        return positive_percent;
    }

    public void setPositive_percent(String positive_percent) {
        this.positive_percent = positive_percent;
    }

    /**
     * An int, so whoever calls setMark_avg must round or truncate a fractional score first.
     */
    public int getMark_avg() {
        return mark_avg;
    }

    public void setMark_avg(int mark_avg) {
        this.mark_avg = mark_avg;
    }

    /**
     * mobile is a plain string; no format is enforced.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * studentcount and teachinghours start at 0 and are never derived from other fields.
     */
    public int getStudentcount() {
        return studentcount;
    }

    public void setStudentcount(int studentcount) {
        this.studentcount = studentcount;
    }

    public int getTeachinghours() {
        return teachinghours;
    }

    public void setTeachinghours(int teachinghours) {
        this.teachinghours = teachinghours;
    }

    /**
     * Boolean getters use the is prefix, so isIdentity_res, isDegree_res,
     * isTeacher_certificate_res and isIndustry_authen read the four credential flags, each of
     * which is false until set.
     */
    public boolean isIdentity_res() {
        return identity_res;
    }

    public void setIdentity_res(boolean identity_res) {
        this.identity_res = identity_res;
    }

    public boolean isDegree_res() {
        return degree_res;
    }

    public void setDegree_res(boolean degree_res) {
        this.degree_res = degree_res;
    }

    public boolean isTeacher_certificate_res() {
        return teacher_certificate_res;
    }

    public void setTeacher_certificate_res(boolean teacher_certificate_res) {
        this.teacher_certificate_res = teacher_certificate_res;
    }

    public boolean isIndustry_authen() {
        return industry_authen;
    }

    public void setIndustry_authen(boolean industry_authen) {
        this.industry_authen = industry_authen;
    }

    /**
     * teaching_courses, teaching_types and teaching_fortes are independent string lists; none is
     * checked against another or against courseList.
     */
    public List<String> getTeaching_courses() {
        return teaching_courses;
    }

    public void setTeaching_courses(List<String> teaching_courses) {
        this.teaching_courses = teaching_courses;
    }

    public List<String> getTeaching_types() {
        return teaching_types;
    }

    public void setTeaching_types(List<String> teaching_types) {
        this.teaching_types = teaching_types;
    }

    /**
     * courseList, like every list field, stays null until its setter runs, so callers must check
     * for null before iterating.
     */
    public List<TeacherCourseListVo> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<TeacherCourseListVo> courseList) {
        this.courseList = courseList;
    }

    public List<String> getTeaching_fortes() {
        return teaching_fortes;
    }

    public void setTeaching_fortes(List<String> teaching_fortes) {
        this.teaching_fortes = teaching_fortes;
    }

    /**
     * experience and share hold ExperienceVo and ShareVo entries, each of which keeps its dates as
     * plain strings.
     */
    public List<ExperienceVo> getExperience() {
        return experience;
    }

    public void setExperience(List<ExperienceVo> experience) {
        this.experience = experience;
    }

    public List<ShareVo> getShare() {
        return share;
    }

    public void setShare(List<ShareVo> share) {
        this.share = share;
    }

    /**
     * Accessor names carry the field's triple-m spelling: getCommment and setCommment.
     */
    public List<CommentVo> getCommment() {
        return commment;
    }

    public void setCommment(List<CommentVo> commment) {
        this.commment = commment;
    }

    /**
     * belong_org and org_id are set separately; org_id stays 0 unless setOrg_id runs, whatever
     * belong_org says.
     */
    public boolean isBelong_org() {
        return belong_org;
    }

    public void setBelong_org(boolean belong_org) {
        this.belong_org = belong_org;
    }

    public int getOrg_id() {
        return org_id;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    /**
     * 姓名
     */
    private String name;
    /**
     * 性别
     */
    private String sex;
    /**
     * 简介
     */
    private String introduce;
    /**
     * 教龄
     */
    private String seniority;
    /**
     * 头像 String
     */
    private String avatar_url;
    /**
     * 地区
     */
    private String region;
    /**
     * 好评度
     */
    private String positive_percent;
    /**
     * 评分
     */
    private int mark_avg;
    /**
     * 手机
     */
    private String mobile;
    /**
     * 教过学生数
     */
    private int studentcount;
    /**
     * 课时
     */
    private int teachinghours;
    /**
     * 身份验证
     */
    private boolean identity_res;
    /**
     * 教育认证
     */
    private boolean degree_res;
    /**
     * 教师认证
     */
    private boolean teacher_certificate_res;
    /**
     * 工作经验认证 Boolean
     */
    private boolean industry_authen;
    /**
     * 教学课程 Array
     */
    private List<String> teaching_courses;
    /**
     * 教学类型 Array
     */
    private List<String> teaching_types;
    /**
     * 可教课程
     */
    private List<TeacherCourseListVo> courseList;
    /**
     * 擅长课程 Array
     */
    private List<String> teaching_fortes;
    /**
     * 教学经历
     */
    private List<ExperienceVo> experience;
    /**
     * 优秀分享 Array
     */
    private List<ShareVo> share;
    /**
     * 评论
     */
    private List<CommentVo> commment;
    /**
     * 是否属于机构 Boolean
     */
    private boolean belong_org;
    /**
     * 机构 ID Int
     */
    private int org_id;

}
