/*
 * Holds status and data.exist. exist is a primitive, so a response without it reads as false, the
 * same as a number that is not registered.
 */
package com.renrirex.vrbox.been;

/**
 * Whether a phone number is registered; also read for the status of a password change.
 */
public class IsRegister {

    /**
     * status : 200
     * data : {"exist":true}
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
        private boolean exist;

        public boolean isExist() {
            return exist;
        }
    }
}
