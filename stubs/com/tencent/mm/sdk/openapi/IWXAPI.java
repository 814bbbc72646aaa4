// Stand-in for the WeChat SDK: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** req is a SendAuth.Req or a SendMessageToWX.Req; true once the app id is registered. */
    boolean sendReq(Object req);
}
