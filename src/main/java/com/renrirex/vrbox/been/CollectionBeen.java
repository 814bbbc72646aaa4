/*
 * Models a collection-list reply: msg and status strings around a DataBean page, whose dataList
 * holds one DataListBean per entry. Every field is public and mutable, so callers read and write
 * them directly. One reply can be shared through the static instance, which getInstance creates
 * empty on first use and setInstance replaces. toString prints the whole tree, nesting the
 * DataBean and list output.
 */
package com.renrirex.vrbox.been;

import java.util.List;

public class CollectionBeen {

    public String msg;
    public DataBean data;
    public String status;

    /**
     * Shared reply slot; because it is public, code may also assign it directly instead of going
     * through setInstance.
     */
    public static CollectionBeen instance;

    /**
     * Lazily creates the shared object: if nothing was set, or setInstance(null) cleared it, a
     * fresh one with every field null or false is made and kept, so the caller gets a non-null
     * object.
     */
    public static CollectionBeen getInstance() {
        if(null==instance){
            instance = new CollectionBeen();
        }
        return instance;
    }

    /**
     * Replaces the shared object with the one given; passing null makes the next getInstance build
     * an empty one.
     */
    public static void setInstance(CollectionBeen collectionBeen){
        instance = collectionBeen;
    }

    @Override
    public String toString() {
        return "CollectionBeen{" +
                "msg='" + msg + '\'' +
                ", data=" + data +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Static nested type, so it can be created without a CollectionBeen. Paging values are kept as
     * strings, while nextPage and previousPage are booleans.
     */
    public static class DataBean {

        public String start;
        public String limit;
        public String totalCount;
        public String totalPageCount;
        public String currentPageNo;
        public boolean nextPage;
        public boolean previousPage;
        /**
         * Stays null until assigned; toString then prints null rather than an empty list.
         */
        public List<DataListBean> dataList;

        @Override
        public String toString() {
            return "DataBean{" +
                    "start='" + start + '\'' +
                    ", limit='" + limit + '\'' +
                    ", totalCount='" + totalCount + '\'' +
                    ", totalPageCount='" + totalPageCount + '\'' +
                    ", currentPageNo='" + currentPageNo + '\'' +
                    ", nextPage=" + nextPage +
                    ", previousPage=" + previousPage +
                    ", dataList=" + dataList +
                    '}';
        }

        /**
         * One collected entry; besides ids and uuids it carries the video's title, pictures, type,
         * live times, favoritePath and favoriteDate.
         */
        public static class DataListBean {

            public String id;
            public String uuid;
            public String userUuid;
            public String videoUuid;
            public String favoritePath;
            public String createDate;
            public String favoriteDate;
            public String name;
            public String title;
            public String intro;
            public String videoUrl;
            public String appPicUrl;
            public String pcPicUrl;
            public String videoType;
            public String liveStatus;
            public String liveBeginTime;
            public String liveEndTime;
            public String vodTime;
            public String orderNum;
            public String createTime;
            public String categoryCode;
            /**
             * Defaults to false on creation; toString prints it, but nothing in this class sets
             * it.
             */
            public boolean isChoose;

            @Override
            public String toString() {
                return "DataListBean{" +
                        "id='" + id + '\'' +
                        ", uuid='" + uuid + '\'' +
                        ", userUuid='" + userUuid + '\'' +
                        ", videoUuid='" + videoUuid + '\'' +
                        ", favoritePath='" + favoritePath + '\'' +
                        ", createDate='" + createDate + '\'' +
                        ", favoriteDate='" + favoriteDate + '\'' +
                        ", name='" + name + '\'' +
                        ", title='" + title + '\'' +
                        ", intro='" + intro + '\'' +
                        ", videoUrl='" + videoUrl + '\'' +
                        ", appPicUrl='" + appPicUrl + '\'' +
                        ", pcPicUrl='" + pcPicUrl + '\'' +
                        ", videoType='" + videoType + '\'' +
                        ", liveStatus='" + liveStatus + '\'' +
                        ", liveBeginTime='" + liveBeginTime + '\'' +
                        ", liveEndTime='" + liveEndTime + '\'' +
                        ", vodTime='" + vodTime + '\'' +
                        ", orderNum='" + orderNum + '\'' +
                        ", createTime='" + createTime + '\'' +
                        ", categoryCode='" + categoryCode + '\'' +
                        ", isChoose=" + isChoose +
                        '}';
            }
        }
    }
}
