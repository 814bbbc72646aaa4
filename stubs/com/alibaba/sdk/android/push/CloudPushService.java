// Stand-in for the Alibaba cloud push SDK: the push channel the app registers with.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /** Answers through callback: onSuccess with this device's push id, or onFailed. */
    void register(Context context, CommonCallback callback);
}
