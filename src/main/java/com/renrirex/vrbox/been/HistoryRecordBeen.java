/*
 * Models a viewing-history reply made of data, status and msg, where data is a DataBean page whose
 * dataList holds one DataListBean per history entry. A single shared reply is kept in a private
 * static field. getInstance reads it and creates an empty object when none is held; setInstance
 * swaps it. toString chains through the nested types, so the whole page can be logged in one call.
 */
package com.renrirex.vrbox.been;

import java.util.List;

public class HistoryRecordBeen {

    public DataBean data;
    public String status;
    public String msg;
    /**
     * Private, unlike the public slot in CollectionBeen, so the two accessors below are the only
     * way in or out.
     */
    private static HistoryRecordBeen instance;

    /**
     * Returns the held object, first creating one with all fields null or false if the slot is
     * empty, including after setInstance(null).
     */
    public static HistoryRecordBeen getInstance() {
        if(null==instance){
            instance = new HistoryRecordBeen();
        }
        return instance;
    }

    /**
     * Overwrites the held object; a later getInstance returns exactly this reference until it is
     * replaced again.
     */
    public static void setInstance(HistoryRecordBeen historyRecordBeen){
        instance = historyRecordBeen;
    }

    @Override
    public String toString() {
        return "HistoryRecordBeen{" +
                "data=" + data +
                ", status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Paging block of the reply. Counts and positions such as totalCount and currentPageNo are
     * strings; only nextPage and previousPage are booleans.
     */
    public static class DataBean {

        public String limit;
        public String totalPageCount;
        public boolean nextPage;
        public String totalCount;
        public String start;
        public boolean previousPage;
        public String currentPageNo;
        /**
         * The entries of this page; null until assigned, and printed through each DataListBean's
         * toString by List.toString.
         */
        public List<DataListBean> dataList;

        @Override
        public String toString() {
            return "DataBean{" +
                    "limit='" + limit + '\'' +
                    ", totalPageCount='" + totalPageCount + '\'' +
                    ", nextPage=" + nextPage +
                    ", totalCount='" + totalCount + '\'' +
                    ", start='" + start + '\'' +
                    ", previousPage=" + previousPage +
                    ", currentPageNo='" + currentPageNo + '\'' +
                    ", dataList=" + dataList +
                    '}';
        }

        /**
         * One history entry, combining the video's own details with per-user fields such as
         * lastPlayDate, historyDate, isFavorited and userUuid.
         */
        public static class DataListBean {
            public String createTime;
            public String liveStatus;
            public String liveBeginTime;
            public String videoUrl;
            public String videoUuid;
            public String categoryCode;
            public String orderNum;
            public String videoType;
            public String intro;
            public String pcPicUrl;
            public String lastPlayDate;
            public String id;
            public String historyDate;
            public String appPicUrl;
            public String title;
            public String liveEndTime;
            public String name;
            public String vodTime;
            public String uuid;
            /**
             * Both isFavorited and isChoose are plain booleans, so they read false on any object
             * whose fields were never set.
             */
            public boolean isFavorited;
            public String createDate;
            public String userUuid;
            public boolean isChoose;
            public String playCount;

            @Override
            public String toString() {
                return "DataListBean{" +
                        "createTime='" + createTime + '\'' +
                        ", liveStatus='" + liveStatus + '\'' +
                        ", liveBeginTime='" + liveBeginTime + '\'' +
                        ", videoUrl='" + videoUrl + '\'' +
                        ", videoUuid='" + videoUuid + '\'' +
                        ", categoryCode='" + categoryCode + '\'' +
                        ", orderNum='" + orderNum + '\'' +
                        ", videoType='" + videoType + '\'' +
                        ", intro='" + intro + '\'' +
                        ", pcPicUrl='" + pcPicUrl + '\'' +
                        ", lastPlayDate='" + lastPlayDate + '\'' +
                        ", id='" + id + '\'' +
                        ", historyDate='" + historyDate + '\'' +
                        ", appPicUrl='" + appPicUrl + '\'' +
                        ", title='" + title + '\'' +
                        ", liveEndTime='" + liveEndTime + '\'' +
                        ", name='" + name + '\'' +
                        ", vodTime='" + vodTime + '\'' +
                        ", uuid='" + uuid + '\'' +
                        ", isFavorited=" + isFavorited +
                        ", createDate='" + createDate + '\'' +
                        ", userUuid='" + userUuid + '\'' +
                        ", isChoose=" + isChoose +
                        ", playCount='" + playCount + '\'' +
                        '}';
            }
        }
    }
}
