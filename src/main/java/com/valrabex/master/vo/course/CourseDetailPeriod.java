/*
 * Holds four String values for one entry of a period list, each with its own getter and setter and
 * no other logic.
 */
package com.valrabex.master.vo.course;

public class CourseDetailPeriod {
    /**
     * period_order and minutes are text, so sorting entries by period_order as Strings puts "10"
     * before "2".
     */
    private String period_order;
    private String period_name;
    private String minutes;
    private String book_time;

    public String getPeriod_order() {
        return period_order;
    }

    public void setPeriod_order(String period_order) {
        this.period_order = period_order;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getBook_time() {
        return book_time;
    }

    public void setBook_time(String book_time) {
        this.book_time = book_time;
    }
}
