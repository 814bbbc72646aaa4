/*
 * Parses the hot search words: status and a list of single-word objects. The list keeps response
 * order and is null if data is absent.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Hot search words; the search page shows the first ten.
 */
public class HotWordsBeen {

    /**
     * status : 200
     * data : [{"word":"..."}]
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
        private String word;

        public String getWord() {
            return word;
        }
    }
}
