/*
 * Holds a float discount, an int num defaulting to 0 and a display String showstr, each behind its
 * own getter and setter with nothing tying them together.
 */
package com.valrabex.master.vo.course;

public class DisCountVo {
    private float discount;
    private int num;
    private String showstr;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getShowstr() {
        return showstr;
    }

    public void setShowstr(String showstr) {
        this.showstr = showstr;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }


}
