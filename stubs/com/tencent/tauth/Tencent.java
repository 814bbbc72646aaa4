// Stand-in for the Tencent QQ SDK: login and share complete at once on the calling thread, as one QQ account the stand-in makes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.UUID;

public class Tencent {

    private static final long EXPIRES_IN = 90L * 24 * 60 * 60;   // seconds

    private String openId;
    private String accessToken;
    private long expiresAt;

    /**
     * The app id and context are ignored here, and each call gives a new object; the QQ SDK keeps
     * the app id for its requests.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /**
     * Logs in the stand-in's one QQ account: onComplete gets a JSONObject with ret 0, openid (the
     * same in every login), a new access_token and expires_in in seconds.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        // No login screen is shown here. In the QQ SDK, login opens QQ or a web page, and the
        // result comes back later through the activity result.
        openId = hex(UUID.nameUUIDFromBytes("stand-in QQ account".getBytes(Charset.forName("UTF-8"))));
        accessToken = hex(UUID.randomUUID());
        expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }

    /** onComplete when params hold a targetUrl to share, onError otherwise. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /** Results are handed over at once, so no activity result is pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * This always returns false here. In the QQ SDK, it hands a login or share result to the
     * listener and tells whether it did.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void share(Bundle params, IUiListener listener) {
        // Only targetUrl is checked here and nothing reaches QQ or Qzone; the QQ SDK opens QQ to
        // share.
        if (params == null || TextUtils.isEmpty(params.getString("targetUrl"))) {
            listener.onError(new UiError("targetUrl is missing"));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }

    private static String hex(UUID uuid) {
        return uuid.toString().replace("-", "").toUpperCase();
    }
}
