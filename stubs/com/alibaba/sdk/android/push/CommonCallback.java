// Stand-in for the Alibaba cloud push SDK: the result callback of CloudPushService.register.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
