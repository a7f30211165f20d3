/*
 * Serializable record of three text values, statues, creattime and money, exposed through plain
 * accessors; money is a String, so no arithmetic or rounding happens here.
 */
package com.valrabex.master.vo.user;

import java.io.Serializable;

public class RefundFlow implements Serializable {

    private String statues;
    private String creattime;
    private String money;

    public String getStatues() {
        return statues;
    }

    public void setStatues(String statues) {
        this.statues = statues;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
