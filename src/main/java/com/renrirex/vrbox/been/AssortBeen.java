/*
 * Maps one category page from JSON: status, then data holding the paging flag, the banner list and
 * the video grid. Gson fills the private fields by reflection, using each field name as the JSON
 * key, so renaming a field silently drops that value. Absent keys leave objects null, booleans
 * false and ints 0. Parsed data is offered through getters only, so a page is read, not edited.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * One page of a video category: banners and the video grid.
 */
public class AssortBeen {

    /**
     * status : 200
     * data : {"nextPage":true,"bannerList":[...],"dataList":[...]}
     */

    private String status;
    private DataBean data;
    /**
     * Not part of the documented response shape; it starts false unless the response carries an
     * isLoad key, and otherwise changes only through setLoad.
     */
    private boolean isLoad;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public static class DataBean {
        /**
         * False when the key is absent, so such a response reads as having no next page.
         */
        private boolean nextPage;
        private List<BannerListBean> bannerList;
        private List<DataListBean> dataList;

        public boolean isNextPage() {
            return nextPage;
        }

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class BannerListBean {
            private String appPicUrl;
            private String title;
            private String videoIconType;
            private String bannerType;
            private String videoUuid;
            private String categoryCode;
            private String categoryName;
            /**
             * Kept as an int, so a missing or null value reads as 0 rather than null, unlike the
             * string fields around it.
             */
            private int coverViewType;
            private String htmlUrl;
            private String videoUrl;

            public String getAppPicUrl() {
                return appPicUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getVideoIconType() {
                return videoIconType;
            }

            public String getBannerType() {
                return bannerType;
            }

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

            public String getHtmlUrl() {
                return htmlUrl;
            }

            public String getVideoUrl() {
                return videoUrl;
            }
        }

        /**
         * Same fields and JSON keys as AssortType2Been.DataBean.DataListBean and VideoDetailBeen's
         * RealtedVideosBean. They are separate classes, so a change to one shape does not carry
         * over to the others.
         */
        public static class DataListBean {
            private String appPicUrl;
            private String playCount;
            private String subtitle;
            private String title;
            private String videoIconType;
            private String videoUrl;
            private String videoUuid;

            public String getAppPicUrl() {
                return appPicUrl;
            }

            public String getPlayCount() {
                return playCount;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getTitle() {
                return title;
            }

            public String getVideoIconType() {
                return videoIconType;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getVideoUuid() {
                return videoUuid;
            }
        }
    }
}
