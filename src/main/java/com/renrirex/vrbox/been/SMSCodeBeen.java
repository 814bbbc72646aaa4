/*
 * Parses the SMS code response: status plus data.smsCode, kept as a string; both stay null when
 * their keys are absent.
 */
package com.renrirex.vrbox.been;

/**
 * SMS code response; the code in data is compared on the client.
 */
public class SMSCodeBeen {

    /**
     * status : 200
     * data : {"smsCode":"123456"}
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
        private String smsCode;

        public String getSmsCode() {
            return smsCode;
        }
    }
}
