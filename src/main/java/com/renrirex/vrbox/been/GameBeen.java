/*
 * Receives a page of games from Gson. The fields are public; some have getters and others are read
 * directly, and either way Gson fills them from JSON keys equal to the field names.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * One page of games in a category.
 */
public class GameBeen {

    public String status;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * False when absent, which reads as no next page.
         */
        public boolean nextPage;
        public List<DataListBean> dataList;

        public boolean isNextPage() {
            return nextPage;
        }

        public static class DataListBean {
            public String gameUuid;
            public String iconUrl;
            public String title;
            public String androidSize;
            /**
             * 0 to 5, as a string.
             */
            public String gameStarLevel;

            public String getGameUuid() {
                return gameUuid;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }
    }
}
