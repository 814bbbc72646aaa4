/*
 * Models the home recommendation reply: status, msg, an isLoad flag and a list of DataBean
 * sections. Each section names a category and its view style and holds two lists,
 * categoryBannerData and categoryData. Each item in those lists describes one video or banner with
 * titles, picture URLs, play data and link fields. Every field is public yet also has a getter and
 * setter, so both styles of access reach the same value. The nested types are inner, not static,
 * classes: a DataBean is tied to a reply object, and each item to a DataBean.
 */
package com.renrirex.vrbox.been;

import java.util.List;

public class MainHomeRecommendBeen {

    /**
     * Fields are public and set either directly or through the setters below; both paths write the
     * same storage.
     */
    public String status;
    public String msg;
    public List<DataBean> data;
    /**
     * Plain boolean defaulting to false; it is left out of toString, so logged output does not
     * show it.
     */
    public boolean isLoad;

    /**
     * Getter for isLoad in the JavaBeans boolean form, so the property it exposes is named load;
     * Java lets a method and a field share the name isLoad.
     */
    public boolean isLoad() {
        return isLoad;
    }

    /**
     * Stores the flag as given; paired with isLoad() as the load property.
     */
    public void setLoad(boolean load) {
        isLoad = load;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Plain assignment with no checks; null is accepted.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the same list the field holds, not a copy, so changes made through it show in this
     * object.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference as is; null is stored unchanged and later prints as null
     * in toString.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Prints status, msg and data, expanding each DataBean through List.toString; isLoad is not
     * included.
     */
    @Override
    public String toString() {
        return "MainHomeRecommendBeen{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Inner class, not static: each instance holds a hidden reference to its enclosing
     * MainHomeRecommendBeen, so plain code must create it as reply.new DataBean() and cannot build
     * one without a reply. One section of the home page, carrying its category name, code and view
     * style, an int coverViewType, a categoryHasMore flag and two item lists.
     */
    public class DataBean {
        public String categoryName;
        public String categoryViewStyle;
        /**
         * An int, so it reads 0 until set, unlike the string fields, which read null.
         */
        public int coverViewType;
        public String categoryCode;
        /**
         * Both item lists are null until set, so a caller iterating them must check for null
         * first.
         */
        public List<CategoryBannerDataBean> categoryBannerData;
        public List<CategoryDataBean> categoryData;
        /**
         * Defaults to false; exposed as the categoryHasMore property through isCategoryHasMore and
         * setCategoryHasMore.
         */
        public boolean categoryHasMore;

        public int getCoverViewType() {
            return coverViewType;
        }

        /**
         * Sets the section's int view type; items carry their own coverViewType, which this does
         * not change.
         */
        public void setCoverViewType(int coverViewType) {
            this.coverViewType = coverViewType;
        }

        /**
         * Boolean getter in is-form for categoryHasMore; the field itself keeps the name without a
         * prefix.
         */
        public boolean isCategoryHasMore() {
            return categoryHasMore;
        }

        public void setCategoryHasMore(boolean categoryHasMore) {
            this.categoryHasMore = categoryHasMore;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryViewStyle() {
            return categoryViewStyle;
        }

        public void setCategoryViewStyle(String categoryViewStyle) {
            this.categoryViewStyle = categoryViewStyle;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public void setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
        }

        /**
         * Hands back the live banner list reference, so adding or removing items through it
         * changes this section.
         */
        public List<CategoryBannerDataBean> getCategoryBannerData() {
            return categoryBannerData;
        }

        /**
         * Stores the given list reference; later edits the caller makes to that list show in this
         * section.
         */
        public void setCategoryBannerData(List<CategoryBannerDataBean> categoryBannerData) {
            this.categoryBannerData = categoryBannerData;
        }

        /**
         * Like the banner getter, returns the stored list itself, not a copy.
         */
        public List<CategoryDataBean> getCategoryData() {
            return categoryData;
        }

        /**
         * Stores the caller's list as is, like the banner setter.
         */
        public void setCategoryData(List<CategoryDataBean> categoryData) {
            this.categoryData = categoryData;
        }

        /**
         * Prints the name, style, code and both item lists; coverViewType and categoryHasMore are
         * not shown.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "categoryName='" + categoryName + '\'' +
                    ", categoryViewStyle='" + categoryViewStyle + '\'' +
                    ", categoryCode='" + categoryCode + '\'' +
                    ", categoryBannerData=" + categoryBannerData +
                    ", categoryData=" + categoryData +
                    '}';
        }

        /**
         * Inner class of DataBean, so each banner item carries a reference to its section and,
         * through it, to the reply; plain code creates it as section.new CategoryBannerDataBean().
         * It holds an int coverViewType, a boolean isFavorited and string fields for names,
         * titles, counts, picture and video URLs, bannerType, htmlUrl and picUrl.
         */
        public class CategoryBannerDataBean {

            /**
             * This item's own coverViewType, separate from the section's field of the same name;
             * reads 0 until set.
             */
            public int coverViewType;
            public String id;
            public String uuid;
            public String name;
            public String title;
            public String subtitle;
            /**
             * Counts and times such as videoTimes, playCount, orderNum and createTime are kept as
             * strings exactly as stored; nothing here parses them.
             */
            public String videoTimes;
            public String playCount;
            public String intro;
            public String appPicUrl;
            public String pcPicUrl;
            public String videoUrl;
            public String orderNum;
            public String createTime;
            public String categoryCode;
            /**
             * The only boolean field in the item; defaults to false.
             */
            public boolean isFavorited;
            public String videoIconType;
            public String verticalPicUrl;
            public String bannerType;
            public String categoryName;
            public String videoUuid;
            public String htmlUrl;
            public String picUrl;

            /**
             * Returns this item's coverViewType, not the enclosing section's.
             */
            public int getCoverViewType() {
                return coverViewType;
            }

            /**
             * Sets only this item's field; the enclosing DataBean's coverViewType stays as it was.
             */
            public void setCoverViewType(int coverViewType) {
                this.coverViewType = coverViewType;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public String getVideoTimes() {
                return videoTimes;
            }

            public void setVideoTimes(String videoTimes) {
                this.videoTimes = videoTimes;
            }

            /**
             * Play count comes back as the stored string; callers that need a number must parse it
             * themselves.
             */
            public String getPlayCount() {
                return playCount;
            }

            public void setPlayCount(String playCount) {
                this.playCount = playCount;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getAppPicUrl() {
                return appPicUrl;
            }

            public void setAppPicUrl(String appPicUrl) {
                this.appPicUrl = appPicUrl;
            }

            public String getPcPicUrl() {
                return pcPicUrl;
            }

            public void setPcPicUrl(String pcPicUrl) {
                this.pcPicUrl = pcPicUrl;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCategoryCode() {
                return categoryCode;
            }

            public void setCategoryCode(String categoryCode) {
                this.categoryCode = categoryCode;
            }

            /**
             * Boolean getter in is-form, so the property is favorited while the field is
             * isFavorited.
             */
            public boolean isFavorited() {
                return isFavorited;
            }

            /**
             * Writes isFavorited; no other state in the item changes with it.
             */
            public void setFavorited(boolean favorited) {
                isFavorited = favorited;
            }

            public String getVideoIconType() {
                return videoIconType;
            }

            public void setVideoIconType(String videoIconType) {
                this.videoIconType = videoIconType;
            }

            public String getVerticalPicUrl() {
                return verticalPicUrl;
            }

            public void setVerticalPicUrl(String verticalPicUrl) {
                this.verticalPicUrl = verticalPicUrl;
            }

            public String getBannerType() {
                return bannerType;
            }

            public void setBannerType(String bannerType) {
                this.bannerType = bannerType;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public String getVideoUuid() {
                return videoUuid;
            }

            public void setVideoUuid(String videoUuid) {
                this.videoUuid = videoUuid;
            }

            /**
             * htmlUrl and picUrl are separate from appPicUrl, pcPicUrl and verticalPicUrl; each
             * getter returns only its own field.
             */
            public String getHtmlUrl() {
                return htmlUrl;
            }

            public void setHtmlUrl(String htmlUrl) {
                this.htmlUrl = htmlUrl;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            /**
             * Lists every string field and isFavorited; coverViewType is left out of the printed
             * text.
             */
            @Override
            public String toString() {
                return "CategoryBannerDataBean{" +
                        "id='" + id + '\'' +
                        ", uuid='" + uuid + '\'' +
                        ", name='" + name + '\'' +
                        ", title='" + title + '\'' +
                        ", subtitle='" + subtitle + '\'' +
                        ", videoTimes='" + videoTimes + '\'' +
                        ", playCount='" + playCount + '\'' +
                        ", intro='" + intro + '\'' +
                        ", appPicUrl='" + appPicUrl + '\'' +
                        ", pcPicUrl='" + pcPicUrl + '\'' +
                        ", videoUrl='" + videoUrl + '\'' +
                        ", orderNum='" + orderNum + '\'' +
                        ", createTime='" + createTime + '\'' +
                        ", categoryCode='" + categoryCode + '\'' +
                        ", isFavorited=" + isFavorited +
                        ", videoIconType='" + videoIconType + '\'' +
                        ", verticalPicUrl='" + verticalPicUrl + '\'' +
                        ", bannerType='" + bannerType + '\'' +
                        ", categoryName='" + categoryName + '\'' +
                        ", videoUuid='" + videoUuid + '\'' +
                        ", htmlUrl='" + htmlUrl + '\'' +
                        ", picUrl='" + picUrl + '\'' +
                        '}';
            }
        }

        /**
         * Inner class of DataBean holding one regular item of the section. It has the same string
         * and isFavorited fields as CategoryBannerDataBean plus dataType, but no coverViewType.
         * Being inner, it too needs an enclosing DataBean and is created as section.new
         * CategoryDataBean().
         */
        public class CategoryDataBean {

            public String id;
            public String uuid;
            public String name;
            public String title;
            public String subtitle;
            public String videoTimes;
            public String playCount;
            public String intro;
            public String appPicUrl;
            public String pcPicUrl;
            public String videoUrl;
            public String orderNum;
            public String createTime;
            public String categoryCode;
            public boolean isFavorited;
            public String videoIconType;
            public String verticalPicUrl;
            public String bannerType;
            public String categoryName;
            public String videoUuid;
            public String htmlUrl;
            public String picUrl;
            /**
             * Present only in this item type, not in the banner item; a plain string with no
             * checks on its value.
             */
            public String dataType;

            /**
             * Returns dataType exactly as last stored, or null if it was never set.
             */
            public String getDataType() {
                return dataType;
            }

            /**
             * Stores dataType with no validation of its content.
             */
            public void setDataType(String dataType) {
                this.dataType = dataType;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public String getVideoTimes() {
                return videoTimes;
            }

            public void setVideoTimes(String videoTimes) {
                this.videoTimes = videoTimes;
            }

            /**
             * Returns the string as stored, so a null or non-numeric value reaches the caller
             * unchanged.
             */
            public String getPlayCount() {
                return playCount;
            }

            public void setPlayCount(String playCount) {
                this.playCount = playCount;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getAppPicUrl() {
                return appPicUrl;
            }

            public void setAppPicUrl(String appPicUrl) {
                this.appPicUrl = appPicUrl;
            }

            public String getPcPicUrl() {
                return pcPicUrl;
            }

            public void setPcPicUrl(String pcPicUrl) {
                this.pcPicUrl = pcPicUrl;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCategoryCode() {
                return categoryCode;
            }

            public void setCategoryCode(String categoryCode) {
                this.categoryCode = categoryCode;
            }

            /**
             * Boolean getter in is-form; the matching setter below is setFavorited.
             */
            public boolean isFavorited() {
                return isFavorited;
            }

            /**
             * Writes the isFavorited flag directly; nothing else is updated.
             */
            public void setFavorited(boolean favorited) {
                isFavorited = favorited;
            }

            public String getVideoIconType() {
                return videoIconType;
            }

            public void setVideoIconType(String videoIconType) {
                this.videoIconType = videoIconType;
            }

            public String getVerticalPicUrl() {
                return verticalPicUrl;
            }

            public void setVerticalPicUrl(String verticalPicUrl) {
                this.verticalPicUrl = verticalPicUrl;
            }

            public String getBannerType() {
                return bannerType;
            }

            public void setBannerType(String bannerType) {
                this.bannerType = bannerType;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public String getVideoUuid() {
                return videoUuid;
            }

            public void setVideoUuid(String videoUuid) {
                this.videoUuid = videoUuid;
            }

            /**
             * Returns htmlUrl only; no fallback to videoUrl or the picture fields is made when it
             * is null.
             */
            public String getHtmlUrl() {
                return htmlUrl;
            }

            public void setHtmlUrl(String htmlUrl) {
                this.htmlUrl = htmlUrl;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            /**
             * Prints the same fields as the banner item's toString; dataType is not included even
             * though it exists here.
             */
            @Override
            public String toString() {
                return "CategoryDataBean{" +
                        "id='" + id + '\'' +
                        ", uuid='" + uuid + '\'' +
                        ", name='" + name + '\'' +
                        ", title='" + title + '\'' +
                        ", subtitle='" + subtitle + '\'' +
                        ", videoTimes='" + videoTimes + '\'' +
                        ", playCount='" + playCount + '\'' +
                        ", intro='" + intro + '\'' +
                        ", appPicUrl='" + appPicUrl + '\'' +
                        ", pcPicUrl='" + pcPicUrl + '\'' +
                        ", videoUrl='" + videoUrl + '\'' +
                        ", orderNum='" + orderNum + '\'' +
                        ", createTime='" + createTime + '\'' +
                        ", categoryCode='" + categoryCode + '\'' +
                        ", isFavorited=" + isFavorited +
                        ", videoIconType='" + videoIconType + '\'' +
                        ", verticalPicUrl='" + verticalPicUrl + '\'' +
                        ", bannerType='" + bannerType + '\'' +
                        ", categoryName='" + categoryName + '\'' +
                        ", videoUuid='" + videoUuid + '\'' +
                        ", htmlUrl='" + htmlUrl + '\'' +
                        ", picUrl='" + picUrl + '\'' +
                        '}';
            }
        }
    }
}
