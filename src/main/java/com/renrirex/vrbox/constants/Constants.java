/*
 * Builds the server addresses the app calls. Almost every getter joins BASEURL to a fixed path and
 * returns a new string, so the host can be switched at launch through the vrbox.baseurl system
 * property without touching the paths. The QQ and phone variants also append query parameters. The
 * help page and the user agreement return fixed addresses that ignore the property, and Log and
 * flyScreenPort are non-final statics that any code can reassign.
 */
package com.renrirex.vrbox.constants;

public class Constants {


    /**
     * Not final, so this tag can be reassigned at runtime, and every later reader sees the new
     * value.
     */
    public static String Log = "VRBOX";
    /**
     * Read once when the class initialises, so setting the property afterwards has no effect; when
     * the property is absent the built-in default host is used.
     */
    public static final String BASEURL = System.getProperty("vrbox.baseurl", "http://api.videoapp.example");

    /**
     * Each call builds the string anew, e.g. GetRegister returns BASEURL followed by "/register".
     * No separator is added between base and path, so a base ending in "/" yields a double slash.
     */
    public static String GetRegister() {
        return BASEURL + "/register";
    }

    public static String GetSMSCODE() {
        return BASEURL + "/sms/send";
    }

    public static String GetChangePWD() {
        return BASEURL + "/passwd/change";
    }

    public static String GetLogin() {
        return BASEURL + "/login";
    }

    public static String GetIsRegister() {
        return BASEURL + "/register/exist";
    }

    public static String GetMODIFYPASSWD() {
        return BASEURL + "/passwd/modify";
    }

    public static String GetUserToken() {
        return BASEURL + "/token";
    }

    public static String GetUserInfo() {
        return BASEURL + "/users/list";
    }

    public static String UpdateUserInfo() {
        return BASEURL + "/users/update";
    }

    public static String GetFeedback() {
        return BASEURL + "/feedback/submit";
    }

    public static String GetReport() {
        return BASEURL + "/feedback/accusation";
    }

    public static String GetAdvertURL() {
        return BASEURL + "/advertmnt/appinit/get";
    }

    public static String GetSetting() {
        return BASEURL + "/app/viewmnt/setting";
    }

    /**
     * Returns a fixed page address, so changing vrbox.baseurl does not move it.
     */
    public static String GetFlyScreenHelp() {
        return "http://www.videoapp.example/feipinghelp.html";
    }

    public static String GetCollectionAddURL() {
        return BASEURL + "/videomnt/favorite/add";
    }

    public static String GetCollectionDeleteURL() {
        return BASEURL + "/videomnt/favorite/delete";
    }

    public static String GetCollectionURL() {
        return BASEURL + "/videomnt/favorite/list";
    }

    public static String GetAddhistoryURL() {
        return BASEURL + "/videomnt/history/add";
    }

    public static String GetDeletehistoryURL() {
        return BASEURL + "/videomnt/history/delete";
    }

    public static String GetHistoryURL() {
        return BASEURL + "/videomnt/history/list";
    }

    public static String GetGameListURL() {
        return BASEURL + "/gamemnt/gamecategory/list";
    }

    public static String GetGameTypeURL() {
        return BASEURL + "/gamemnt/gamehome/category";
    }

    public static String GetGameTopURL() {
        return BASEURL + "/gamemnt/gamebanner/list";
    }

    public static String GetGameDetail() {
        return BASEURL + "/gamemnt/gamehome/detail";
    }

    public static String GetMainNavigationURL() {
        return BASEURL + "/videomnt/videocategory/list";
    }

    public static String GetMainHomeBannerURL() {
        return BASEURL + "/videomnt/bannervideo/list";
    }

    public static String GetMainHomeRecommendURL() {
        return BASEURL + "/videomnt/homevideos/list/recommend";
    }

    public static String GetAssortVideoURL() {
        return BASEURL + "/videomnt/homevideos/category";
    }

    public static String GetAssortType2URL() {
        return BASEURL + "/videomnt/topicvideo/search/topicmembervideo";
    }

    public static String GetAssortOnlineURL() {
        return BASEURL + "/videomnt/liveroom/live/all";
    }

    public static String GetOnlineBanner() {
        return BASEURL + "/videomnt/liveroom/live/banner";
    }

    public static String GetOnlineRecommend() {
        return BASEURL + "/videomnt/liveroom/live/recommend";
    }

    public static String GetShareData() {
        return BASEURL + "/videomnt/networkshared/list";
    }

    /**
     * Constants.BASEURL here is the same field as the bare BASEURL used above.
     */
    public static String GetClickGreat() {
        return Constants.BASEURL + "/videomnt/networkshared/praise";
    }

    public static String GetShareItemAdd() {
        return Constants.BASEURL + "/videomnt/networkshared/add";
    }

    public static String GetShareTag() {
        return Constants.BASEURL + "/videomnt/networkshared/tags/list";
    }

    public static String GetVideoDetailURL() {
        return BASEURL + "/videomnt/homevideos/detail/video";
    }

    public static String GetOnlineDetailURL() {
        return BASEURL + "/videomnt/liveroom/detail/live";
    }

    public static String GetVideoCountAdd() {
        return BASEURL + "/videomnt/playrecord/add";
    }

    public static String GetAppUpGrade() {
        return BASEURL + "/app/versionmnt/issupportedversion";
    }

    public static String GetWXRegister() {
        return BASEURL + "/register/wechat";
    }

    public static String GetWXLogin() {
        return BASEURL + "/login/wechat";
    }

    /**
     * openId goes straight into the query after qqOpenid=, followed by a fixed platform=android;
     * for openId "abc" the result is BASEURL + "/register/qq?qqOpenid=abc&platform=android".
     */
    public static String GetQQRegister(String openId) {
        return BASEURL + "/register/qq?qqOpenid=" + openId + "&platform=android";
    }

    public static String GetQQLogin(String openId) {
        return BASEURL + "/login/qq?qqOpenid=" + openId + "&platform=android";
    }

    /**
     * Phone and password are appended verbatim as the phone and passwd query values, then
     * platform=android; with phone "123" and pwd "x" the tail is
     * "/register?phone=123&passwd=x&platform=android".
     */
    public static String GetPhoneRegister(String phone,String pwd) {
        return BASEURL + "/register?phone=" + phone + "&passwd=" + pwd + "&platform=android";
    }

    public static String GetPhoneLogin(String phone,String pwd) {
        return BASEURL + "/login?phone=" + phone + "&passwd=" + pwd + "&platform=android";
    }

    public static String GetSearchURL() {
        return BASEURL + "/videomnt/homevideos/keyword/search";
    }

    public static String GetHotWords() {
        return BASEURL + "/videomnt/homevideos/hotwords";
    }

    public static String GetUserAgreement() {
        return "http://www.videoapp.example/vrbox_agreement.html";
    }

    //用户分享分类导航
    public static String GetShareNavigation() {
        return BASEURL + "/videomnt/networkshared/category/list";
    }

    public static String GetCollectAddOrDel() {
        return BASEURL + "/videomnt/networkshared/favorite";
    }

    // 投屏端口
    public static String flyScreenPort = ":9015/?userId=";
    /**
     * Like most getters here, returns the base plus a path with no parameters.
     */
    public static String CardBoardURL(){
        return BASEURL + "/settingsmnt/vrglassesandroid/find/one";
    }


}
