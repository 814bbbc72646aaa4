/*
 * Holds the splash advert response for Gson: status and the list under data map from JSON keys of
 * the same names, and any key missing from the response leaves its field null.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Splash advert response: status, plus the adverts in data (only the first is used).
 */
public class Advertbeen {

    /**
     * status : 200
     * data : [{"uuid":"...","adUrl":"..."}]
     */

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String adUrl;

        public String getUuid() {
            return uuid;
        }

        public String getAdUrl() {
            return adUrl;
        }
    }
}
