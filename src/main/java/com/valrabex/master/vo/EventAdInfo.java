/*
 * A plain holder for one advertised event: its full and short names, a status string and three
 * image source strings. It has no parsing or logic, so every field stays null until its setter is
 * called.
 */
package com.valrabex.master.vo;

/**
 * 广告
 */
public class EventAdInfo {

    private String act_name;
    private String act_short_name;
    private String status;
    /**
     * The three image sources are stored separately, and no getter falls back to another, so an
     * unset big or original image returns null even if act_img_src is set.
     */
    private String act_img_src;
    private String act_img_big_src;
    private String act_img_org_src;

    public String getAct_name() {
        return act_name;
    }

    public void setAct_name(String act_name) {
        this.act_name = act_name;
    }

    public String getAct_short_name() {
        return act_short_name;
    }

    public void setAct_short_name(String act_short_name) {
        this.act_short_name = act_short_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAct_img_src() {
        return act_img_src;
    }

    public void setAct_img_src(String act_img_src) {
        this.act_img_src = act_img_src;
    }

    public String getAct_img_big_src() {
        return act_img_big_src;
    }

    public void setAct_img_big_src(String act_img_big_src) {
        this.act_img_big_src = act_img_big_src;
    }

    public String getAct_img_org_src() {
        return act_img_org_src;
    }

    public void setAct_img_org_src(String act_img_org_src) {
        this.act_img_org_src = act_img_org_src;
    }
}
