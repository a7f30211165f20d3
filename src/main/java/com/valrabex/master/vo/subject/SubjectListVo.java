/*
 * Builds a titled group of subjects from JSON, keeping both the SubjectVo objects and a parallel
 * list of their names.
 */
package com.valrabex.master.vo.subject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectListVo implements Serializable {

    /**
     * 标签
     */
    private String title;
    /**
     * 标签中的科目列表
     */
    private List<SubjectVo> subjectList;
    /**
     * 科目名称
     */
    private List<String> subjectnameList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubjectVo> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SubjectVo> subjectList) {
        this.subjectList = subjectList;
    }

    public List<String> getSubjectnameList() {
        return subjectnameList;
    }

    public void setSubjectnameList(List<String> subjectnameList) {
        this.subjectnameList = subjectnameList;
    }

    public SubjectListVo() {
    }
    /**
     * Requires a non-null job holding a cate_list array; otherwise job.optString or array.length()
     * throws NullPointerException.
     */
    public SubjectListVo(JSONObject job) {
        subjectList = new ArrayList<SubjectVo>();
        subjectnameList = new ArrayList<String>();
        title=job.optString("title");
        JSONArray array=job.optJSONArray("cate_list");

            // Each element becomes a SubjectVo, and its name is appended in the same step, so
            // index i of both lists refers to one subject; setting either list alone breaks that
            // pairing.
            for(int i=0;i<array.length();i++){
                SubjectVo subjectVo=new SubjectVo(array.optJSONObject(i));
                subjectList.add(subjectVo);
                subjectnameList.add(subjectVo.getName());
            }
    }
}
