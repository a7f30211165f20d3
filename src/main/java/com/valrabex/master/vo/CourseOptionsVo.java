/*
 * Parses one course category from a JSONObject, together with its sub-categories. Missing keys do
 * not throw: optString yields "" and optInt yields 0. The constructor is the only code that fills
 * child_list from JSON. Each child is built with the same four keys as the parent.
 */
package com.valrabex.master.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseOptionsVo {
    private String id;
    private String name;
    private String img_url;
    private int teacher_count;
    /**
     * Never null after the JSON constructor runs. It is an empty list when "child_list" is absent,
     * not an array, or empty.
     */
    private List<ChildVo> child_list;

    public CourseOptionsVo(JSONObject job) {
        id = job.optString("id");
        name = job.optString("name");
        img_url = job.optString("img_url");
        // Read from the key "count", not "teacher_count"; a missing key gives 0.
        teacher_count = job.optInt("count");
        child_list = new ArrayList<ChildVo>();
        JSONArray arraycourse = job.optJSONArray("child_list");
        // optJSONArray returns null when the key is missing or not an array, so this check avoids
        // a NullPointerException and leaves the list empty.
        if (arraycourse != null && arraycourse.length() > 0) {
            for (int i = 0; i < arraycourse.length(); i++) {
                ChildVo childVo = new ChildVo();
                JSONObject json = arraycourse.optJSONObject(i);
                // Each child reads "id", "img_url", "name" and "count" the same way as the parent,
                // so a missing key gives "" or 0.
                childVo.setId(json.optString("id"));
                childVo.setImg_url(json.optString("img_url"));
                childVo.setName(json.optString("name"));
                childVo.setTeacher_count(json.optInt("count"));
                child_list.add(childVo);
            }
        }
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

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public List<ChildVo> getChild_list() {
        return child_list;
    }

    public void setChild_list(List<ChildVo> child_list) {
        this.child_list = child_list;
    }

    public int getTeacher_count() {
        return teacher_count;
    }

    public void setTeacher_count(int teacher_count) {
        this.teacher_count = teacher_count;
    }
}
