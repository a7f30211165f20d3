/*
 * Mutable holder of one order detail's values, all kept as strings and reached only through plain
 * accessors, with no parsing or defaults, so unset fields read as null. Unlike the other holders
 * in these packages, it does not implement Serializable.
 */
package com.valrabex.master.vo.user;

public class MyOrderDetailVo {

    /**
     * is_send_sms, is_valid, is_comment and is_absent are strings rather than booleans, so checks
     * must compare against the exact text the producer stored.
     */
    private String is_send_sms;


    /**
     * book_time and valid_time are raw text; no date parsing or ordering happens in this class.
     */
    private String book_time;
    private String id;
    private String period_id;
    private String is_valid;
    private String is_comment;
    private String captcha;
    private String valid_time;
    private String is_absent;

    public String getIs_send_sms() {
        return is_send_sms;
    }

    public void setIs_send_sms(String is_send_sms) {
        this.is_send_sms = is_send_sms;
    }

    public String getIs_absent() {
        return is_absent;
    }

    public void setIs_absent(String is_absent) {
        this.is_absent = is_absent;
    }

    public String getBook_time() {
        return book_time;
    }

    public void setBook_time(String book_time) {
        this.book_time = book_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getIs_valid() {
        return is_valid;
    }

    public void setIs_valid(String is_valid) {
        this.is_valid = is_valid;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }
}
