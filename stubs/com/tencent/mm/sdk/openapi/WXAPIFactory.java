// Stand-in for the WeChat SDK: makes the IWXAPI; requests are accepted and go nowhere, as no WeChat app is present.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null && id.equals(appId);
                return registered;
            }

            @Override
            public boolean sendReq(Object req) {
                // Any non-null req passes; the SDK rejects requests failing checkArgs.
                return registered && req != null;
            }
        };
    }
}
