/*
 * Receives a banner list through public fields that Gson sets by name, with getters over some of
 * them. The banner shape is repeated here rather than shared with AssortBeen's BannerListBean, so
 * a new banner key has to be added to each copy.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Banner list of the home and live pages. Each item has the same fields as
 * MainHomeRecommendBeen.DataBean.CategoryBannerDataBean.
 */
public class MainHomeBannerBeen {

    public String status;
    public List<DataBean> data;
    /**
     * Set locally once a response has been shown.
     */
    public boolean isLoad;

    public static class DataBean {

        /**
         * appPicUrl, videoIconType and bannerType have no getters and are read as public fields.
         */
        public String appPicUrl;
        public String title;
        public String videoIconType;
        public String bannerType;
        public String videoUuid;
        public String categoryCode;
        public String categoryName;
        /**
         * An int rather than a String, so a missing value reads as 0.
         */
        public int coverViewType;
        public String htmlUrl;
        public String videoUrl;

        public String getVideoUuid() {
            return videoUuid;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getCoverViewType() {
            return coverViewType;
        }

        public String getTitle() {
            return title;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
