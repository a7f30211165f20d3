/*
 * A serializable course summary, filled either field by field through setters or in one step from
 * an org.json JSONObject. The JSON constructor copies twenty distinct keys into matching fields
 * with the opt* getters, so absent keys yield defaults instead of exceptions. equals and hashCode
 * both cover all twenty-two fields, including player and related_id, which the JSON constructor
 * does not read. Two instances are therefore equal only when every value matches.
 */
package com.valrabex.master.vo.course;

import java.io.Serializable;

import org.json.JSONObject;

public class CourseVo implements Serializable{

    private String id;
    private String name;
    private String unit_price;
    private String total_price;
    private String total_period;
    private String address;
    private String view_count;
    private String description;
    private String course_img;
    private String teacher_name;
    /**
     * mark_avg is an int here, unlike the String mark_avg in CourseDetail. The JSON constructor
     * reads it with optInt, which gives 0 for a missing key.
     */
    private int mark_avg;
    private String avatar_url;
    /**
     * is_related starts false, and its getter isIs_related keeps the field's name after the is
     * prefix.
     */
    private boolean is_related;

    private boolean belong_org;
    private int auth_count;
    /**
     * latitude and longitude are 0.0 after the no-arg constructor, but NaN when the JSON
     * constructor finds no such key, because optDouble defaults to NaN.
     */
    private double latitude;
    private double longitude;

    public int getAuth_count() {
        return auth_count;
    }

    public void setAuth_count(int auth_count) {
        this.auth_count = auth_count;
    }

    /**
     * player is never set by the JSON constructor, so it stays null unless setPlayer is called.
     */
    private String player;

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    private int comment_count;
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean isBelong_org() {
        return belong_org;
    }

    public void setBelong_org(boolean belong_org) {
        this.belong_org = belong_org;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCourse_img() {
        return course_img;
    }

    public void setCourse_img(String course_img) {
        this.course_img = course_img;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public int getMark_avg() {
        return mark_avg;
    }

    public void setMark_avg(int mark_avg) {
        this.mark_avg = mark_avg;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getTotal_period() {
        return total_period;
    }

    public void setTotal_period(String total_period) {
        this.total_period = total_period;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isIs_related() {
        return is_related;
    }

    public void setIs_related(boolean is_related) {
        this.is_related = is_related;
    }

    public String getRelated_id() {
        return related_id;
    }

    public void setRelated_id(String related_id) {
        this.related_id = related_id;
    }

    /**
     * related_id is also not read from JSON and stays null until setRelated_id is called.
     */
    private String related_id;
    /**
     * Leaves every field at its Java default: null Strings, 0 for ints, 0.0 for doubles and false
     * for booleans.
     */
    public CourseVo(){

    };
    /**
     * Copies values by key with the opt* getters, so a missing key gives 0 for ints, false for
     * booleans and NaN for doubles instead of throwing. job must be non-null, since the first line
     * already calls a method on it.
     */
    public CourseVo(JSONObject job){

        this.id = job.optString("id");
        this.name = job.optString("name");
        this.unit_price = job.optString("unit_price");
        this.total_price = job.optString("total_price");
        this.total_period = job.optString("total_period");
        this.address = job.optString("address");
        this.view_count = job.optString("view_count");
        this.description = job.optString("description");
        this.course_img = job.optString("course_img");
        this.teacher_name = job.optString("teacher_name");
        // A fractional JSON number here, such as 4.6, is truncated to 4 by optInt.
        this.mark_avg = job.optInt("mark_avg");
        this.avatar_url = job.optString("avatar_url");
        // optBoolean also accepts the text true or false, ignoring case.
        this.is_related = job.optBoolean("is_related");
        this.recommend_act = job.optString("recommend_act");
        this.recommend_nice = job.optString("recommend_nice");
        this.belong_org = job.optBoolean("belong_org");
        this.auth_count= job.optInt("auth_count");
        this.latitude=job.optDouble("latitude");
        this.longitude=job.optDouble("longitude");
        this.comment_count=job.optInt("comment_count");
        this.avatar_url=job.optString("avatar_url");

    }
    public String getRecommend_act() {
        return recommend_act;
    }

    public String getRecommend_nice() {
        return recommend_nice;
    }

    public void setRecommend_act(String recommend_act) {
        this.recommend_act = recommend_act;
    }

    public void setRecommend_nice(String recommend_nice) {
        this.recommend_nice = recommend_nice;
    }

    private String recommend_act;
    private String recommend_nice;

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a CourseVo.
     * Primitive fields are checked first, then each String with a null-safe comparison in which
     * two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CourseVo courseVo = (CourseVo) o;

        if (mark_avg != courseVo.mark_avg) return false;
        if (belong_org != courseVo.belong_org) return false;
        if (auth_count != courseVo.auth_count) return false;
        if (comment_count != courseVo.comment_count) return false;
        // Double.compare treats two NaN values as equal and 0.0 as different from -0.0. So two
        // objects built from JSON that lacks latitude and longitude still match on those fields.
        if (Double.compare(courseVo.longitude, longitude) != 0) return false;
        if (Double.compare(courseVo.latitude, latitude) != 0) return false;
        if (is_related != courseVo.is_related) return false;
        if (id != null ? !id.equals(courseVo.id) : courseVo.id != null) return false;
        if (name != null ? !name.equals(courseVo.name) : courseVo.name != null) return false;
        if (unit_price != null ? !unit_price.equals(courseVo.unit_price) : courseVo.unit_price != null) return false;
        if (total_price != null ? !total_price.equals(courseVo.total_price) : courseVo.total_price != null)
            return false;
        if (view_count != null ? !view_count.equals(courseVo.view_count) : courseVo.view_count != null) return false;
        if (description != null ? !description.equals(courseVo.description) : courseVo.description != null)
            return false;
        if (course_img != null ? !course_img.equals(courseVo.course_img) : courseVo.course_img != null) return false;
        if (teacher_name != null ? !teacher_name.equals(courseVo.teacher_name) : courseVo.teacher_name != null)
            return false;
        if (avatar_url != null ? !avatar_url.equals(courseVo.avatar_url) : courseVo.avatar_url != null) return false;
        if (total_period != null ? !total_period.equals(courseVo.total_period) : courseVo.total_period != null)
            return false;
        if (address != null ? !address.equals(courseVo.address) : courseVo.address != null) return false;
        if (player != null ? !player.equals(courseVo.player) : courseVo.player != null) return false;
        if (recommend_act != null ? !recommend_act.equals(courseVo.recommend_act) : courseVo.recommend_act != null)
            return false;
        if (recommend_nice != null ? !recommend_nice.equals(courseVo.recommend_nice) : courseVo.recommend_nice != null)
            return false;
        return related_id != null ? related_id.equals(courseVo.related_id) : courseVo.related_id == null;

    }

    /**
     * Combines the same twenty-two fields as equals with the usual multiply-by-31 fold, each null
     * String contributing 0, so equal objects always hash alike. Because every field is mutable,
     * changing one on an instance already used as a HashSet element or HashMap key changes the
     * hash it would be looked up under.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        // A CourseVo from the no-arg constructor hashes to 0: every term is 0, and 31 × 0 stays 0
        // through to the end.
        result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (unit_price != null ? unit_price.hashCode() : 0);
        result = 31 * result + (total_price != null ? total_price.hashCode() : 0);
        result = 31 * result + (view_count != null ? view_count.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (course_img != null ? course_img.hashCode() : 0);
        result = 31 * result + (teacher_name != null ? teacher_name.hashCode() : 0);
        result = 31 * result + mark_avg;
        result = 31 * result + (avatar_url != null ? avatar_url.hashCode() : 0);
        result = 31 * result + (total_period != null ? total_period.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (belong_org ? 1 : 0);
        result = 31 * result + auth_count;
        result = 31 * result + (player != null ? player.hashCode() : 0);
        result = 31 * result + comment_count;
        // Folds the 64-bit pattern of the double into 32 bits by xoring its high and low halves;
        // for 0.0 the bits are all zero and the term adds 0. doubleToLongBits maps every NaN to
        // one bit pattern, so NaN coordinates hash alike, matching equals.
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (recommend_act != null ? recommend_act.hashCode() : 0);
        result = 31 * result + (recommend_nice != null ? recommend_nice.hashCode() : 0);
        result = 31 * result + (is_related ? 1 : 0);
        result = 31 * result + (related_id != null ? related_id.hashCode() : 0);
        return result;
    }
}
