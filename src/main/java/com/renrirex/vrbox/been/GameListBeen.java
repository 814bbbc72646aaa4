/*
 * Holds a category list: status plus a list of name and code pairs. These sit in public fields
 * that Gson sets by name and that the getters also expose.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * Category list (games, app recommendations, share navigation): name and code of each.
 */
public class GameListBeen {

    public String status;
    public List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String categoryName;
        public String categoryCode;

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryCode() {
            return categoryCode;
        }
    }
}
