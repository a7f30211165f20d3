/*
 * A mutable holder for one detailed course record: scalar values, mostly Strings and a few int or
 * boolean flags, plus nested lists of CourseDetailPeriod, DisCountVo, CourseCommentVo and
 * SubCourse and a single CourseDetailStartDate. Each method only reads or writes one field, and
 * nothing derives one value from another. So period_count and the size of the period list, or
 * comment_count and the commment list, match only if whoever fills the object keeps them in step.
 * A few fields are reachable through two differently named accessor pairs.
 */
package com.valrabex.master.vo.course;

import java.util.List;

public class CourseDetail {

    private String total_period;
    private String total_price;
    private String class_type;
    /**
     * setPeriod stores the list reference as given, without a copy, so changes made through the
     * list returned by getPeriod show up in this object.
     */
    private List<CourseDetailPeriod> period;
    private String min_num;
    private String max_num;
    private String order_num;
    private String introduce;
    private String degree_res;
    private String teacher_certificate_res;
    private String identity_res;
    private String recommend_act;
    private String recommend_nice;
    /**
     * period_select and discount_list share the element type DisCountVo but are separate fields,
     * and setting one never fills the other.
     */
    private List<DisCountVo > period_select;
    private String discount_type;
    /**
     * An int, so it is 0 when never set, unlike total_period, which is a String and stays null.
     */
    private int period_count;

    /**
     * The course_period field this reads is declared further down; Java lets a method use a field
     * declared later in the class body.
     */
    public String getCourse_period() {
        return course_period;
    }

    public void setCourse_period(String course_period) {
        this.course_period = course_period;
    }

    /**
     * comment_abled, comment_count, auth_count, buy_status and is_favorite are ints that default
     * to 0, and this class gives no meaning to particular values.
     */
    private int comment_abled;

    public int getComment_abled() {
        return comment_abled;
    }

    public void setComment_abled(int comment_abled) {
        this.comment_abled = comment_abled;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    private String course_period;
    private String  teacher_id;
    /**
     * teache_region backs two accessor pairs, getTeache_region/setTeache_region and
     * getTeacher_region/setTeacher_region. Writing through either name changes the value both
     * getters return.
     */
    private String teache_region;


    private String industry_authen;

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    private int comment_count;
    private int auth_count;

    public int getAuth_count() {
        return auth_count;
    }

    public void setAuth_count(int auth_count) {
        this.auth_count = auth_count;
    }

    private List<DisCountVo> discount_list;

    public List<DisCountVo> getDiscount_list() {
        return discount_list;
    }

    public void setDiscount_list(List<DisCountVo> discount_list) {
        this.discount_list = discount_list;
    }


    /**
     * A single nested object that stays null until set, so readers of start dates must null-check
     * it.
     */
    private CourseDetailStartDate start_date;

    public CourseDetailStartDate getStart_date() {
        return start_date;
    }

    public void setStart_date(CourseDetailStartDate start_date) {
        this.start_date = start_date;
    }

    public List<CourseDetailPeriod> getPeriod() {
        return period;
    }

    public void setPeriod(List<CourseDetailPeriod> period) {
        this.period = period;
    }

    public List<DisCountVo> getPeriod_select() {
        return period_select;
    }

    public void setPeriod_select(List<DisCountVo> period_select) {
        this.period_select = period_select;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    public int getPeriod_count() {
        return period_count;
    }

    public void setPeriod_count(int period_count) {
        this.period_count = period_count;
    }

    public String getTeache_region() {
        return teache_region;
    }

    public void setTeache_region(String teache_region) {
        this.teache_region = teache_region;
    }

    /**
     * student_count is also exposed through getStudentcount and setStudentcount below. Any tool
     * that discovers properties from getters sees both student_count and studentcount, backed by
     * the same value.
     */
    public String getStudent_count() {
        return student_count;
    }

    public void setStudent_count(String student_count) {
        this.student_count = student_count;
    }

    /**
     * teaching_hours likewise has a second accessor pair, getTeachinghours and setTeachinghours.
     */
    public String getTeaching_hours() {
        return teaching_hours;
    }

    public void setTeaching_hours(String teaching_hours) {
        this.teaching_hours = teaching_hours;
    }

    private String student_count;
    private String teaching_hours;

    /**
     * The accessors use the name commment exactly as the field has it. Renaming the field or the
     * accessors changes the property name seen by any getter- or field-based mapping.
     */
    private List<CourseCommentVo> commment;

    public List<CourseCommentVo> getCommment() {
        return commment;
    }

    public void setCommment(List<CourseCommentVo> commment) {
        this.commment = commment;
    }

    /**
     * sub_course is stored by reference, like the other lists, with no copy on set or get.
     */
    private List<SubCourse>  sub_course;

    public List<SubCourse> getSub_course() {
        return sub_course;
    }

    public void setSub_course(List<SubCourse> sub_course) {
        this.sub_course = sub_course;
    }

    private int buy_status;

    public int getBuy_status() {
        return buy_status;
    }

    public void setBuy_status(int buy_status) {
        this.buy_status = buy_status;
    }

    private int is_favorite;

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    private String fav_id;

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }
    private String teacher_mobile;

    public String getTeacher_mobile() {
        return teacher_mobile;
    }

    public void setTeacher_mobile(String teacher_mobile) {
        this.teacher_mobile = teacher_mobile;
    }

    private String course_id;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    private String seniority;

    /**
     * Reads teache_region, the same value getTeache_region returns.
     */
    public String getTeacher_region() {
        return teache_region;
    }

    public void setTeacher_region(String teacher_region) {
        this.teache_region = teacher_region;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    private String teacher_sex;


  /**
   * belong_org is a boolean with an is-prefixed getter, so it defaults to false, and bean tools
   * read it as the property belong_org.
   */
  private boolean belong_org;

    public String getTeacher_sex() {
        return teacher_sex;
    }
    public void setTeacher_sex(String teacher_sex) {
        this.teacher_sex = teacher_sex;
    }

    /**
     * These Strings, including positive_percent and mark_avg, are never parsed here, so each stays
     * in whatever text form it was set.
     */
    private String course_name;
    private String course_img;
    private String teacher_name;
    private String address;
    private String content;
    private String avatar_url;
    private String positive_percent;
    private String mark_avg;

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    /**
     * Text, not a number: comparing two prices as Strings orders "100" before "99", so any numeric
     * work must parse first.
     */
    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getCourse_img() {
        return course_img;
    }

    public void setCourse_img(String course_img) {
        this.course_img = course_img;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getTotal_period() {
        return total_period;
    }

    public void setTotal_period(String total_period) {
        this.total_period = total_period;
    }

    /**
     * unit_price is declared after its accessors and is independent of total_price; nothing here
     * multiplies it by a period count.
     */
    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    private String unit_price;

    /**
     * min_num, max_num and order_num are Strings, with no check that min_num is at most max_num or
     * that order_num stays between them.
     */
    public String getMin_num() {
        return min_num;
    }

    public void setMin_num(String min_num) {
        this.min_num = min_num;
    }

    public String getMax_num() {
        return max_num;
    }

    public void setMax_num(String max_num) {
        this.max_num = max_num;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getPositive_percent() {
        return positive_percent;
    }

    public void setPositive_percent(String positive_percent) {
        this.positive_percent = positive_percent;
    }

    public String getMark_avg() {
        return mark_avg;
    }

    public void setMark_avg(String mark_avg) {
        this.mark_avg = mark_avg;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Second accessor over student_count; see getStudent_count.
     */
    public String getStudentcount() {
        return student_count;
    }

    public void setStudentcount(String studentcount) {
        this.student_count = studentcount;
    }

    /**
     * Second accessor over teaching_hours; see getTeaching_hours.
     */
    public String getTeachinghours() {
        return teaching_hours;
    }

    public void setTeachinghours(String teachinghours) {
        this.teaching_hours = teachinghours;
    }

    public String getIdentity_res() {
        return identity_res;
    }

    public void setIdentity_res(String identity_res) {
        this.identity_res = identity_res;
    }

    public String getDegree_res() {
        return degree_res;
    }

    public void setDegree_res(String degree_res) {
        this.degree_res = degree_res;
    }

    public String getTeacher_certificate_res() {
        return teacher_certificate_res;
    }

    public void setTeacher_certificate_res(String teacher_certificate_res) {
        this.teacher_certificate_res = teacher_certificate_res;
    }

    public String getIndustry_authen() {
        return industry_authen;
    }

    public void setIndustry_authen(String industry_authen) {
        this.industry_authen = industry_authen;
    }

    public String getRecommend_act() {
        return recommend_act;
    }

    /**
     * The getters for recommend_act and recommend_nice come before their setters, and each pair
     * touches only its own field.
     */
    public String getRecommend_nice() {
        return recommend_nice;
    }

    public void setRecommend_act(String recommend_act) {
        this.recommend_act = recommend_act;
    }

    public void setRecommend_nice(String recommend_nice) {
        this.recommend_nice = recommend_nice;
    }

    public boolean isBelong_org() {
        return belong_org;
    }

    public void setBelong_org(boolean belong_org) {
        this.belong_org = belong_org;
    }
}
