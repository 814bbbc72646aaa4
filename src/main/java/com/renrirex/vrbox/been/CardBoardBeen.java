/*
 * Parses the glasses page: status and a data object with one image url and one video url. These
 * are read under the snake_case keys image_url and video_url, which the field names copy.
 */
package com.renrirex.vrbox.been;

/**
 * VR glasses page: one image and the video it opens.
 */
public class CardBoardBeen {

    /**
     * status : 200
     * data : {"image_url":"...","video_url":"..."}
     */

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String image_url;
        private String video_url;

        public String getImage_url() {
            return image_url;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
