/*
 * Holds a keyword search result: status and a flat list of videos, with no paging flag, unlike the
 * category page beans. The private fields match JSON keys by name and are read-only.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Keyword search result: the matching videos.
 */
public class SearchVideoBeen {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The keys are those of AssortBeen's DataListBean without videoUrl, so a search hit carries
     * the uuid but no playable url.
     */
    public static class DataBean {
        private String videoUuid;
        private String appPicUrl;
        private String playCount;
        private String title;
        private String subtitle;
        private String videoIconType;

        public String getVideoUuid() {
            return videoUuid;
        }

        public String getAppPicUrl() {
            return appPicUrl;
        }

        public String getPlayCount() {
            return playCount;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getVideoIconType() {
            return videoIconType;
        }
    }
}
