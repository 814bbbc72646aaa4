/*
 * Models the home navigation reply: status, msg, an isLoad flag and a list of DataBean categories,
 * each with id, name, code, orderNum and status. One reply is shared through the private static
 * instance, which getInstance creates empty on demand and setInstance replaces.
 */
package com.renrirex.vrbox.been;

import java.util.List;

public class MainHomeNavigationBeen {
    private static MainHomeNavigationBeen instance;
    public String status;
    public String msg;
    /**
     * Defaults to false and is printed by toString alongside the other fields.
     */
    public boolean isLoad;
    public List<DataBean> data;

    @Override
    public String toString() {
        return "MainHomeNavigationBeen{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", isLoad=" + isLoad +
                ", data=" + data +
                '}';
    }

    public static MainHomeNavigationBeen getInstance() {
        if(null==instance) {
            instance = new MainHomeNavigationBeen();
        }
        return instance;
    }

    public static void setInstance(MainHomeNavigationBeen homeNavigationBeen){
        instance = homeNavigationBeen;
    }

    /**
     * Static nested, so entries can be built without an outer object; orderNum is a string.
     */
    public static class DataBean {

        public String id;
        public String categoryName;
        public String categoryCode;
        public String orderNum;
        public String status;

        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", categoryName='" + categoryName + '\'' +
                    ", categoryCode='" + categoryCode + '\'' +
                    ", orderNum='" + orderNum + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
