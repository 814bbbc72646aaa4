package com.renrirex.vrbox.tools;

import com.renrirex.vrbox.adapter.BaseUiListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用全局变量管理类
 */
public class Record {

    /**
     * 记录从网络获取的视频UUID
     */
    public static String videoUuid;

    /**
     * 直播分区类型
     * 0：VOD（默认）
     * 1：VR
     * 2：VR全景
     */
    public static int assort_type;

    /**
     * 记录从网络获取的应用程序ID
     */
    public static String applicationCode;

    /**
     * 记录从网络获取的视频类型代码
     */
    public static String videoTypeCode;

    /**
     * 记录从网络获取的视频类型名称
     */
    public static String videoTypeName;

    /**
     * 连续播放视频列表，每个视频的UUID
     */
    public static List<String> continuVideo = new ArrayList<>();

    /**
     * 连续播放视频列表，每个视频的名字
     */
    public static List<String> continuVideoName = new ArrayList<>();

    /***************************************************************************
     * 腾讯登陆网络返回的数据变量
     **************************************************************************/

    //QQ登录
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * 创建腾讯接口监听
     */
    public static BaseUiListener listener;

    /***************************************************************************
     * 连续播放标志位，标志了页面跳转时是否为连续播放的子播放列表
     *
     * true:代表连续播放的标志
     * false:代表普通跳转播放的标志
     **************************************************************************/
    public static boolean isContinuFromAssort = false;

    /***************************************************************************
     * 是否通过离线缓存跳转
     *
     * true:代表通过离线缓存跳转
     * false:代表通过在线正常播放跳转
     **************************************************************************/
    public static boolean isEnableApp = false;

    /***************************************************************************
     * 是否有更换头像的操作
     **************************************************************************/
    public static boolean isChangeHeadImg = false;

    /*
     * 表示是否从更新程序跳出的，
     */
    public static String htmlUrl;

    /**
     * 设备ID(硬件)
     */
    public static String app_deviceId;

    /**
     * 程序版本
     */
    public static String app_version;

    /**
     * 渠道
     */
    public static String app_channel;
}
