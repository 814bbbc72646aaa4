/*
 * Holds status and data.praised. data stays null when the response has no data object, so that
 * must be checked before calling isPraised.
 */
package com.renrirex.vrbox.been;

/**
 * Result of a plain action (add, delete, submit): status, and for a praise, data.praised.
 */
public class ShareResult {

    /**
     * status : 200
     * data : {"praised":true}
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
        private boolean praised;

        public boolean isPraised() {
            return praised;
        }
    }
}
