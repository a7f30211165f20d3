/*
 * Serializable holder of six text values reached only through plain getters and setters. There is
 * no constructor logic, parsing or validation, so unset fields read as null and every value comes
 * back exactly as stored.
 */
package com.valrabex.master.vo.user;

import java.io.Serializable;

public class CodeVo implements Serializable {

    private String extends_id;
    private String qrcode;
    private String captcha;
    private String book_time;
    private String course_name;
    /**
     * A String, not a boolean, so callers must compare against whatever text the producer stored.
     */
    private String is_valid;

    public String getExtends_id() {
        return extends_id;
    }

    public void setExtends_id(String extends_id) {
        this.extends_id = extends_id;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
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

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getIs_valid() {
        return is_valid;
    }

    public void setIs_valid(String is_valid) {
        this.is_valid = is_valid;
    }

}
