/*
 * Sets up process-wide services when the application starts and keeps them in static fields that
 * the rest of the app reads: one Volley request queue, the chat API instance, the download manager
 * and a map of common request parameters. onCreate configures analytics, starts the download
 * service, registers for push messages, initializes the image loader and builds the parameter map.
 * A delayed handler message later picks up the download manager once the service can supply it.
 * Because Application.onCreate runs before any activity, activities can rely on requestQueues and
 * mapPubParam already being set.
 */
package com.renrirex.vrbox;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.gotye.api.GotyeAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrirex.vrbox.adapter.BaseUiListener;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.db.LocalCollectManager;
import com.renrirex.vrbox.fileDownLoad.DownLoadManager;
import com.renrirex.vrbox.fileDownLoad.DownLoadService;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    /**
     * Filled in by the handler below; it stays null until that message runs, and stays null if the
     * service has no manager to hand out at that moment.
     */
    public static DownLoadManager manager;
    public static GotyeAPI gotyeAPI;
    public static Map<String, Long> map;

    /**
     * One queue for the whole process; activities add their requests here rather than creating
     * their own.
     */
    public static RequestQueue requestQueues;
    // 广告是否为新的（AdActivity 设置并读取）
    public static boolean isNewAd;

    /**
     * Common device and app parameters posted with requests; SplashActivity copies it before
     * adding its own keys, so this shared map keeps only these entries.
     */
    public static Map<String, String> mapPubParam;

    @Override
    public void onCreate() {
        super.onCreate();
        // 友盟统计
        MobclickAgent.setDebugMode(false);
        // 关闭Activity自带的页面统计
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        gotyeAPI = GotyeAPI.getInstance();
        gotyeAPI.init(this, "YOUR_GOTYE_APP_KEY");

        new LocalCollectManager(App.this);

        // 开启后台下载管理服务
        Intent intent = new Intent(this, DownLoadService.class);
        startService(intent);
        // startService returns before the service is created, so the download manager is fetched
        // 50 ms later by the handler instead of right here.
        handler.sendEmptyMessageDelayed(1, 50);

        // 初始化推送服务
        initCloudChannel(this);
        // VolleyRequestQueue
        requestQueues = Volley.newRequestQueue(getApplicationContext());
        // Universal-Image-Loader：全局初始化一次
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mapPubParam = pubString();
        MyLog.i(Constants.Log,"APP:"+mapPubParam.toString());
        // QQ 登录回调，登录弹窗交给 Tencent
        Record.listener = new BaseUiListener(this);

    }

    /**
     * Collects platform, device, channel, version and user identifiers into a fresh map on each
     * call; the channel comes from the UMENG_CHANNEL manifest meta-data value.
     */
    public Map<String, String> pubString() {
        Map<String, String> map = new HashMap<>();
        map.put("platform", "android");
        map.put("deviceType", Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.MODEL);
        map.put("channel", Get.getAppMetaData(this, "UMENG_CHANNEL"));
        map.put("appId", "com.renrirex.vrbox");
        map.put("lang", "Chinese");
        map.put("deviceId", Get.getDeviceID(this));
        map.put("appCurVersion", Get.getVersionName(this));
        map.put("user_uuid", Get.getUserUUID(this));
        return map;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the service still has no manager after the delay, both null checks skip the setup
            // and manager stays null; nothing here retries.
            manager = DownLoadService.getDownLoadManager();
            if (manager != null)
                manager.changeUser("local");
            if (manager != null)
                manager.setSupportBreakpoint(true);
        }
    };

    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration completes asynchronously and both outcomes are only logged, so startup
        // carries on whether or not push registration succeeds.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                MyLog.d(Constants.Log, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                MyLog.d(Constants.Log, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
