/*
 * A home-page ad entry with an ID, an image, a type and a URL, all stored as strings. equals and
 * hashCode compare all four fields and accept null in each one, so two entries with the same
 * values match.
 */
package com.valrabex.master.vo;

public class HomeAdsVo {
    private String go_id;
    private String pic;
    private String adv_type;
    private String url;

    public String getGo_id() {
        return go_id;
    }

    public void setGo_id(String go_id) {
        this.go_id = go_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAdv_type() {
        return adv_type;
    }

    public void setAdv_type(String adv_type) {
        this.adv_type = adv_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * The getClass check means a subclass instance never equals a HomeAdsVo, even with identical
     * fields. Two null fields count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HomeAdsVo homeAdsVo = (HomeAdsVo) o;

        if (pic != null ? !pic.equals(homeAdsVo.pic) : homeAdsVo.pic != null) return false;
        if (adv_type != null ? !adv_type.equals(homeAdsVo.adv_type) : homeAdsVo.adv_type != null) return false;
        if (url != null ? !url.equals(homeAdsVo.url) : homeAdsVo.url != null) return false;
        return !(go_id != null ? !go_id.equals(homeAdsVo.go_id) : homeAdsVo.go_id != null);

    }

    /**
     * This uses the same four fields as equals, in the order pic, adv_type, url, go_id; a field
     * added to one method must be added to the other. If only go_id is set, result stays 0 through
     * three steps, so the hash equals go_id.hashCode().
     */
    @Override
    public int hashCode() {
        int result = pic != null ? pic.hashCode() : 0;
        result = 31 * result + (adv_type != null ? adv_type.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (go_id != null ? go_id.hashCode() : 0);
        return result;
    }
}
