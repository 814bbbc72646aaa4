// Stand-in for the Alibaba cloud push SDK: makes the push service; no push server is reached.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static Context appContext;
    // Made on the first successful register and kept for the life of the process.
    private static String deviceId;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CloudPushService getCloudPushService() {
        return new CloudPushService() {
            @Override
            public void register(Context context, CommonCallback callback) {
                // The only failure this stub reports is a missing init; the real push SDK
                // registers with its server and can also fail there.
                if (appContext == null) {
                    callback.onFailed("-1", "PushServiceFactory.init was not called");
                    return;
                }
                synchronized (PushServiceFactory.class) {
                    if (deviceId == null)
                        deviceId = UUID.randomUUID().toString().replace("-", "");
                }
                callback.onSuccess(deviceId);
            }
        };
    }
}
