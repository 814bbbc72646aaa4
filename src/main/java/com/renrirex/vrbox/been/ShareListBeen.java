/*
 * Parses a page of shares: status, then data with a paging flag and the share rows. Unlike the
 * other beans, the row class has setters, so rows can be built or changed in code as well as
 * parsed. Fields not present in the response, such as choose, start false. Each row also lists the
 * tag names attached to it.
 */
package com.renrirex.vrbox.been;

import java.util.List;

/**
 * One page of shared links and articles. DataListBean is also built from the local
 * collection table, and choose marks a row picked for deletion there.
 */
public class ShareListBeen {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * False when absent, which reads as no further page.
         */
        private boolean nextPage;
        private List<DataListBean> dataList;

        public boolean isNextPage() {
            return nextPage;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {
            /**
             * The local collection table has a uuid column with the same name. It likewise has
             * nickName, avatar, url, title, createTime, contentHtmlUrl and shareType columns.
             */
            private String uuid;
            private String avatar;
            private String nickName;
            private String createTime;
            private String content;
            private String title;
            private String url;
            private String contentHtmlUrl;
            /**
             * 1 is a url (video or web page), 2 an article at contentHtmlUrl.
             */
            private int shareType;
            private int favoriteCount;
            /**
             * Settable, so a local toggle can be recorded without a new request, while
             * favoriteCount has no setter and keeps the response's number.
             */
            private boolean hasFavorited;
            private boolean hasTip;
            /**
             * Not among the response keys shown; it starts false and changes through setChoose.
             */
            private boolean choose;
            /**
             * Null if absent. Each tag carries only its category name, not the code that
             * ShareTagBeen uses when publishing.
             */
            private List<ShareTagsBean> shareTags;

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getContentHtmlUrl() {
                return contentHtmlUrl;
            }

            public void setContentHtmlUrl(String contentHtmlUrl) {
                this.contentHtmlUrl = contentHtmlUrl;
            }

            public int getShareType() {
                return shareType;
            }

            public void setShareType(int shareType) {
                this.shareType = shareType;
            }

            public int getFavoriteCount() {
                return favoriteCount;
            }

            public boolean isHasFavorited() {
                return hasFavorited;
            }

            public void setHasFavorited(boolean hasFavorited) {
                this.hasFavorited = hasFavorited;
            }

            public void setHasTip(boolean hasTip) {
                this.hasTip = hasTip;
            }

            public boolean isChoose() {
                return choose;
            }

            public void setChoose(boolean choose) {
                this.choose = choose;
            }

            public List<ShareTagsBean> getShareTags() {
                return shareTags;
            }

            public static class ShareTagsBean {
                private String categoryName;

                public String getCategoryName() {
                    return categoryName;
                }
            }
        }
    }
}
