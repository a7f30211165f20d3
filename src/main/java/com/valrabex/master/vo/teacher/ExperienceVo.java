/*
 * Holds one teaching-experience entry as three strings, which are set and read through plain
 * accessors.
 */
package com.valrabex.master.vo.teacher;

public class ExperienceVo {
    /**
     * 开始时间
     */
    private String exp_start_time;
    /**
     * 结束时间
     */
    private String exp_end_time;
    /**
     * 描述
     */
    private String exp_desc;

    /**
     * Start and end times stay as unparsed text; nothing checks that the start comes before the
     * end.
     */
    public String getExp_start_time() {
        return exp_start_time;
    }

    public void setExp_start_time(String exp_start_time) {
        this.exp_start_time = exp_start_time;
    }

    public String getExp_end_time() {
        return exp_end_time;
    }

    public void setExp_end_time(String exp_end_time) {
        this.exp_end_time = exp_end_time;
    }

    public String getExp_desc() {
        return exp_desc;
    }

    public void setExp_desc(String exp_desc) {
        this.exp_desc = exp_desc;
    }
}
