/*
 * Bundles the home page's content: a list of ads, a list of teachers, one middle ad and a list of
 * courses. equals and hashCode cover all four fields. The lists are compared with List.equals,
 * which checks elements pairwise in order.
 */
package com.valrabex.master.vo;

import com.valrabex.master.vo.course.CourseVo;
import com.valrabex.master.vo.teacher.TeacherListVo;

import java.util.List;

public class HomeIndexVo {
    /**
     * The list fields may be null; nothing here creates them.
     */
    private List<HomeAdsVo> listAds;
    private List<TeacherListVo> listTeachevo;
    /**
     * A single ad rather than a list, compared with HomeAdsVo.equals.
     */
    private HomeAdsVo midlead;
    private List<CourseVo> courseVoList;

    public HomeIndexVo() {
    }


    public List<HomeAdsVo> getListAds() {
        return listAds;
    }

    public void setListAds(List<HomeAdsVo> listAds) {
        this.listAds = listAds;
    }

    public List<TeacherListVo> getListTeacherVO() {
        return listTeachevo;
    }

    public void setListTeachevo(List<TeacherListVo> listTeachevo) {
        this.listTeachevo = listTeachevo;
    }

    public HomeAdsVo getMidlead() {
        return midlead;
    }

    public void setMidlead(HomeAdsVo midlead) {
        this.midlead = midlead;
    }

    public void setCourseVoList(List<CourseVo> courseVoList) {
        this.courseVoList = courseVoList;
    }

    public List<CourseVo> getCourseVoList() {
        return courseVoList;
    }

    /**
     * A null list and an empty list are not equal. With listAds null here and empty in that, the
     * first check returns false. Lists holding the same items in a different order also differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HomeIndexVo that = (HomeIndexVo) o;

        if (listAds != null ? !listAds.equals(that.listAds) : that.listAds != null) return false;
        if (listTeachevo != null ? !listTeachevo.equals(that.listTeachevo) : that.listTeachevo != null) return false;
        if (midlead != null ? !midlead.equals(that.midlead) : that.midlead != null) return false;
        return !(courseVoList != null ? !courseVoList.equals(that.courseVoList) : that.courseVoList != null);

    }

    /**
     * The hash uses the fields in equals order: listAds, listTeachevo, midlead, courseVoList. Each
     * null field adds 0 before the next multiply by 31.
     */
    @Override
    public int hashCode() {
        int result = listAds != null ? listAds.hashCode() : 0;
        result = 31 * result + (listTeachevo != null ? listTeachevo.hashCode() : 0);
        result = 31 * result + (midlead != null ? midlead.hashCode() : 0);
        result = 31 * result + (courseVoList != null ? courseVoList.hashCode() : 0);
        return result;
    }
}
