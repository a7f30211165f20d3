/*
 * A mutable holder of nine String fields, each read and written only through its own getter and
 * setter. No method touches more than one field, and nothing validates, converts or links the
 * values.
 */
package com.valrabex.master.vo.comment;

public class AllCommentHourVo {

    /**
     * All fields start null, and the ids and book_time stay as text. A caller that compares or
     * parses any of them must handle null and do its own conversion.
     */
    private String order_id;
    private String student_id;
    private String period_id;
    private String course_id;
    private String captcha;
    private String book_time;
    private String course_name;
    private String period_name;
    private String teacher_id;
    /**
     * Accessor names keep the underscores, so getter-based bean tools see properties named
     * order_id, teacher_id and so on, matching the field names.
     */
    public String getOrder_id() {
        return order_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }
    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getBook_time() {
        return book_time;
    }

    public void setBook_time(String book_time) {
        this.book_time = book_time;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

}
