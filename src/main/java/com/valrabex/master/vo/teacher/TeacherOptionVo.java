/*
 * Serializable pair of a CateVo and an AgeVo with plain accessors; nothing here builds or checks
 * either value.
 */
package com.valrabex.master.vo.teacher;

import java.io.Serializable;

public class TeacherOptionVo implements Serializable {

    private CateVo cate;
    private AgeVo age;

    public CateVo getCate() {
        return cate;
    }

    public void setCate(CateVo cate) {
        this.cate = cate;
    }

    public AgeVo getAge() {
        return age;
    }

    public void setAge(AgeVo age) {
        this.age = age;
    }
}
