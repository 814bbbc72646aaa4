/*
 * Parses one video or live room: status, then data with the descriptive fields, live room info,
 * favorite flag, related videos and one stream url per supported code rate. Every field is
 * private, read through a getter, and filled by Gson from the JSON key of the same name. Missing
 * keys give null or false.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Video (or live room) detail with its related videos. isOnlineLive is "1" for a live room.
 */
public class VideoDetailBeen {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String title;
        private String intro;
        private String appPicUrl;
        private String videoUrl;
        /**
         * playCount and videoScore arrive as strings, so any numeric use needs parsing that can
         * fail on odd input.
         */
        private String playCount;
        private String videoScore;
        /**
         * A string, not a boolean; null when the key is absent.
         */
        private String isOnlineLive;
        private String onlineLiveRoom;
        /**
         * A primitive, so an absent key reads as not favorited.
         */
        private boolean isFavorited;
        private List<RealtedVideosBean> realtedVideos;
        /**
         * Each entry holds one url under the key videoURL. Its capital letters differ from
         * videoUrl on the data object, so the two are separate fields.
         */
        private List<SupportedCodeRateBean> supportedCodeRate;

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getAppPicUrl() {
            return appPicUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getPlayCount() {
            return playCount;
        }

        public String getVideoScore() {
            return videoScore;
        }

        public String getIsOnlineLive() {
            return isOnlineLive;
        }

        public String getOnlineLiveRoom() {
            return onlineLiveRoom;
        }

        public boolean isIsFavorited() {
            return isFavorited;
        }

        public List<RealtedVideosBean> getRealtedVideos() {
            return realtedVideos;
        }

        public List<SupportedCodeRateBean> getSupportedCodeRate() {
            return supportedCodeRate;
        }

        /**
         * Same keys as AssortBeen's DataListBean, so a related video carries its own playable url
         * and uuid.
         */
        public static class RealtedVideosBean {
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

        public static class SupportedCodeRateBean {
            private String videoURL;

            public String getVideoURL() {
                return videoURL;
            }
        }
    }
}
