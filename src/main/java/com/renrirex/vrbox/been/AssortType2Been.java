/*
 * Parses a topic page: status, and a data object with the cover's image, title, description and
 * view style, followed by its video list. The fields are private and filled by Gson through their
 * names, so each name must equal its JSON key; there are no setters.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Topic page: a cover with title and description, and its videos. coverViewStyle 1 is one
 * column, 2 is two.
 */
public class AssortType2Been {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String coverImageUrl;
        private String coverTitle;
        private String coverDesc;
        /**
         * An int, so a missing key gives 0, which is neither of the two documented styles.
         */
        private int coverViewStyle;
        /**
         * Null, not empty, when the response has no dataList key, so code that loops over
         * getDataList needs a null check.
         */
        private List<DataListBean> dataList;

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public String getCoverTitle() {
            return coverTitle;
        }

        public String getCoverDesc() {
            return coverDesc;
        }

        public int getCoverViewStyle() {
            return coverViewStyle;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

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
