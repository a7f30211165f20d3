/*
 * Holds one teacher comment record. The JSON constructor copies a fixed set of keys, mostly as
 * strings, and the setters fill in the rest. Counts such as total_period arrive as text, so a JSON
 * number 12 is stored as the string 12. class_type, minutes and comment are never read from JSON
 * and stay null or 0 until their setters run.
 */
package com.valrabex.master.vo.teacher;

import java.io.Serializable;

import org.json.JSONObject;

public class AllCommentVo implements Serializable {


    /**
     * 课程的类型
     */
    private String class_type;

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    /**
     * minutes is plain int storage with no unit conversion; the JSON constructor leaves it at 0.
     */
    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /**
     *课程的时长
     */
    private int minutes;
    /**
     *评价内容
     */
    private String comment;

    /**
     * Distinct from content, which the JSON constructor fills; this field is set only through
     * setComment.
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public AllCommentVo() {
    }

    /**
     * job must be non-null: a null job throws NullPointerException at the first optString call.
     */
    public AllCommentVo(JSONObject job) {
        id = job.optString("id");
        // The JSON key teacher_id feeds the field teahcer_id; renaming either side must keep this
        // mapping.
        teahcer_id = job.optString("teacher_id");
        // optString turns numeric values into their text form and turns missing keys into an empty
        // string.
        total_period = job.optString("total_period");
        expired_period = job.optString("expired_period");
        next_period = job.optString("next_period");
        course_period_name = job.optString("course_period_name");
        accept_mobile = job.optString("accept_mobile");
        accept_name = job.optString("accept_name");
        avatar_url = job.optString("avatar_url");
        comment_name = job.optString("comment_name");
        comment_mobile = job.optString("comment_mobile");
        // optInt gives 0 for a missing key and drops any fraction, so a score of 4.6 is stored as
        // 4.
        mark_avg = job.optInt("mark_avg");
        // Kept exactly as received; no date formatting is applied, unlike order_create_time in
        // MyCourse.
        comment_time = job.optString("comment_time");
        content = job.optString("content");
    }

    /**
     * The field is declared below its accessors; Java resolves members regardless of their order
     * in the class.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * id
     */
    private String id;

    /**
     * 老师ID
     */
    private String teahcer_id;
    /**
     * 综合课时数
     */
    private String total_period;
    /**
     * 已完成课时数
     */
    private String expired_period;
    /**
     * 接单数
     */
    private String next_period;
    /**
     * 课程显示名称
     */
    private String course_period_name;
    /**
     * 接单的手机号
     */
    private String accept_mobile;
    /**
     * 接单的姓名
     */
    private String accept_name;
    /**
     * 头像
     */
    private String avatar_url;
    /**
     * 评论人的名字
     */
    private String comment_name;
    /**
     * 评论人的手机号
     */
    private String comment_mobile;
    /**
     * 平均分值
     */

    private int mark_avg;
    /**
     * 评论的时间
     */

    private String comment_time;
    /**
     * 评论的内容
     *
     */
    private String content;

    /**
     * Accessor names follow the field spelling teahcer_id, so callers use getTeahcer_id and
     * setTeahcer_id.
     */
    public String getTeahcer_id() {
        return teahcer_id;
    }

    public void setTeahcer_id(String teahcer_id) {
        this.teahcer_id = teahcer_id;
    }

    public String getTotal_period() {
        return total_period;
    }

    public void setTotal_period(String total_period) {
        this.total_period = total_period;
    }

    public String getExpired_period() {
        return expired_period;
    }

    public void setExpired_period(String expired_period) {
        this.expired_period = expired_period;
    }

    public String getNext_period() {
        return next_period;
    }

    public void setNext_period(String next_period) {
        this.next_period = next_period;
    }

    public String getCourse_period_name() {
        return course_period_name;
    }

    public void setCourse_period_name(String course_period_name) {
        this.course_period_name = course_period_name;
    }

    public String getAccept_mobile() {
        return accept_mobile;
    }

    public void setAccept_mobile(String accept_mobile) {
        this.accept_mobile = accept_mobile;
    }

    public String getAccept_name() {
        return accept_name;
    }

    public void setAccept_name(String accept_name) {
        this.accept_name = accept_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getComment_name() {
        return comment_name;
    }

    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }

    public String getComment_mobile() {
        return comment_mobile;
    }

    public void setComment_mobile(String comment_mobile) {
        this.comment_mobile = comment_mobile;
    }

    /**
     * A value of 0 can mean a missing mark_avg key or a genuine zero score; the two cannot be told
     * apart.
     */
    public int getMark_avg() {
        return mark_avg;
    }

    public void setMark_avg(int mark_avg) {
        this.mark_avg = mark_avg;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
