/*
 * A general holder for a server reply. It carries a status and message, an untyped payload, and
 * optional extras: a PullBackVo list, counts, rating tallies, five score values, a next captcha
 * string and a TeacherOptionVo. It has no logic. Each value is only what a caller set, and nothing
 * keeps related fields consistent.
 */
package com.valrabex.master.vo;

import com.valrabex.master.vo.teacher.TeacherOptionVo;
import com.valrabex.master.vo.user.PullBackVo;

import java.util.List;

public class ResultInfoVo {
    private String status;
    private String message;
    /**
     * Typed as Object, so readers must cast it to whatever type was stored; a wrong cast fails at
     * the caller with ClassCastException.
     */
    private Object object;
    private List<PullBackVo> listPull;
    /**
     * Stored separately from total_num and from the size of listPull. Setting one leaves the
     * others unchanged.
     */
    private int count;
    /**
     * Not checked against positive_num + moderate_num + negative_num. For example, totals 10 with
     * 3, 3 and 3 are stored as given.
     */
    private int total_num;
    private int positive_num;
    private int moderate_num;
    private int negative_num;
    /**
     * The four mark values and mark_avg are independent floats. mark_avg is never computed from
     * the others, so changing one mark leaves the stored average as it was.
     */
    private float mark_moral;
    private float mark_identical;
    private float mark_attitude;
    private float mark_professional;
    private float mark_avg;
    /**
     * Stays null until setNext_captcha is called.
     */
    private String next_captcha;

    /**
     * Stays null until setTeacherOption is called, and no getter builds a default.
     */
    private TeacherOptionVo teacherOption;

    public TeacherOptionVo getTeacherOption() {
        return teacherOption;
    }

    public void setTeacherOption(TeacherOptionVo teacherOption) {
        this.teacherOption = teacherOption;
    }

    public List<PullBackVo> getListPull() {
        return listPull;
    }

    public void setListPull(List<PullBackVo> listPull) {
        this.listPull = listPull;
    }

    public String getNext_captcha() {
        return next_captcha;
    }

    public void setNext_captcha(String next_captcha) {
        this.next_captcha = next_captcha;
    }

    public float getMark_identical() {
        return mark_identical;
    }

    public void setMark_identical(float mark_identical) {
        this.mark_identical = mark_identical;
    }

    public float getMark_attitude() {
        return mark_attitude;
    }

    public void setMark_attitude(float mark_attitude) {
        this.mark_attitude = mark_attitude;
    }

    public float getMark_avg() {
        return mark_avg;
    }

    public void setMark_avg(float mark_avg) {
        this.mark_avg = mark_avg;
    }

    public float getMark_moral() {
        return mark_moral;
    }

    public void setMark_moral(float mark_moral) {
        this.mark_moral = mark_moral;
    }

    public float getMark_professional() {
        return mark_professional;
    }

    public void setMark_professional(float mark_professional) {
        this.mark_professional = mark_professional;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getPositive_num() {
        return positive_num;
    }

    public void setPositive_num(int positive_num) {
        this.positive_num = positive_num;
    }

    public int getModerate_num() {
        return moderate_num;
    }

    public void setModerate_num(int moderate_num) {
        this.moderate_num = moderate_num;
    }

    public int getNegative_num() {
        return negative_num;
    }

    public void setNegative_num(int negative_num) {
        this.negative_num = negative_num;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Leaves object references null, int counts 0 and float marks 0.0f; only the setters fill
     * them.
     */
    public ResultInfoVo() {
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
