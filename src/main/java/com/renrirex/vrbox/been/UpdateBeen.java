/*
 * Parses the version check: status, and data with the update flag, the alert title and text, and
 * the update type. The field names keep the response's own spelling, since Gson maps by name and a
 * renamed field would stop being read.
 */
package com.renrirex.vrbox.been;

/**
 * Version check response. upateType 1 is a forced update.
 */
public class UpdateBeen {

    /**
     * status : 200
     * data : {"needUpate":true,"alertTitle":"...","alertContext":"...","upateType":1}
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
        private boolean needUpate;
        private String alertTitle;
        private String alertContext;
        /**
         * 0 when absent, which is not the forced value 1.
         */
        private int upateType;

        public boolean isNeedUpate() {
            return needUpate;
        }

        public String getAlertTitle() {
            return alertTitle;
        }

        public String getAlertContext() {
            return alertContext;
        }

        public int getUpateType() {
            return upateType;
        }
    }
}
