/*
 * Holds one video or live item as public fields, almost all strings, plus an isFavorited flag,
 * with no logic beyond a toString that lists every field in declaration order.
 */
package com.renrirex.vrbox.been;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape, and
 * adding or removing fields changes it.
 */
public class VideoBeen implements Serializable{
    public String imageUrl;

    public String id;
    public String uuid;
    public String name;

    public String title;
    public String intro;
    public String appPicUrl;
    public String pcPicUrl;

    public String videoUrl;
    public String videoType;
    public String liveStatus;
    /**
     * Times and counts from here on are stored as strings, so sorting or arithmetic needs parsing
     * first, and null means never set.
     */
    public String liveBeginTime;
    public String liveEndTime;

    public String vodTime;
    public String orderNum;
    public String videoTimes;
    public String shareTimes;

    public String categoryCode;
    public String realtedVideos;
    public String createTime;
    public String carouselType;

    public String htmlUrl;
    /**
     * Primitive boolean, so an item built without this value reads as not favorited rather than
     * unknown.
     */
    public boolean isFavorited;

    @Override
    public String toString() {
        return "VideoBeen{" +
                "imageUrl='" + imageUrl + '\'' +
                ", id='" + id + '\'' +
                ", uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", appPicUrl='" + appPicUrl + '\'' +
                ", pcPicUrl='" + pcPicUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoType='" + videoType + '\'' +
                ", liveStatus='" + liveStatus + '\'' +
                ", liveBeginTime='" + liveBeginTime + '\'' +
                ", liveEndTime='" + liveEndTime + '\'' +
                ", vodTime='" + vodTime + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", videoTimes='" + videoTimes + '\'' +
                ", shareTimes='" + shareTimes + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", realtedVideos='" + realtedVideos + '\'' +
                ", createTime='" + createTime + '\'' +
                ", carouselType='" + carouselType + '\'' +
                ", htmlUrl='" + htmlUrl + '\'' +
                ", isFavorited=" + isFavorited +
                '}';
    }
}
