/*
 * Holds eight String values, each with one getter and one setter and no logic across fields, so
 * any mix of fields may be set while the rest remain null.
 */
package com.valrabex.master.vo.comment;

public class MyCommentVo {

    private String accept_name;
    /**
     * comment and content are separate fields, and setting one leaves the other unchanged.
     */
    private String comment;
    private String comment_time;
    private String teacher_id;
    private String content;
    private String course_period_name;
    private String avatar_url;
    /**
     * mark_avg is kept as text even though it reads like a number. Averaging or sorting by it
     * needs parsing first, since a String comparison puts "10" before "9".
     */
    private String mark_avg;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAccept_name() {
        return accept_name;
    }

    public void setAccept_name(String accept_name) {
        this.accept_name = accept_name;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCourse_period_name() {
        return course_period_name;
    }

    public void setCourse_period_name(String course_period_name) {
        this.course_period_name = course_period_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getMark_avg() {
        return mark_avg;
    }

    public void setMark_avg(String mark_avg) {
        this.mark_avg = mark_avg;
    }

}
