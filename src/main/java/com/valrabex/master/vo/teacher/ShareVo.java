/*
 * Holds one shared item's name, date and description as strings, with plain accessors.
 */
package com.valrabex.master.vo.teacher;

public class ShareVo {
    /**
     * 分享的名字
     */
    private String share_name;
    /**
     * 时间
     */
    private String share_date;
    /**
     * 描述
     */
    private String share_desc;

    public String getShare_name() {
        return share_name;
    }

    public void setShare_name(String share_name) {
        this.share_name = share_name;
    }

    /**
     * The date is kept as text with no parsing or format check, so any string is accepted.
     */
    public String getShare_date() {
        return share_date;
    }

    public void setShare_date(String share_date) {
        this.share_date = share_date;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }
}
