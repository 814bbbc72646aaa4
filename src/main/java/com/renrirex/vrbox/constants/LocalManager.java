/*
 * Persists login state and two small flags in Android SharedPreferences: the user's profile fields
 * in the "setting" file, an advert uuid in "advert", and the agreement choice in "user_agree".
 * Each save uses commit, so the write to disk finishes before the method returns. Each getter
 * supplies a default, so a first launch reads an empty uuid and a false agreement.
 */
package com.renrirex.vrbox.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrirex.vrbox.been.UserBeen;

public class LocalManager {

    /**
     * Both info and info.getData() must be non-null, since getData() is called once per key; the
     * thirteen keys match the UserInfoBeen field names.
     */
    public static void saveUserInfo(Context context, UserBeen info) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_uuid", info.getData().getUser_uuid());
        editor.putString("phoneNum", info .getData().getPhoneNum());
        editor.putString("password", info .getData().getPassword());
        editor.putString("avatar", info.getData().getAvatar());
        editor.putString("nickName", info.getData().getNickName());
        editor.putString("sex", info.getData().getSex());
        editor.putString("birthday", info.getData().getBirthday());
        editor.putString("constellation", info.getData().getConstellation());
        editor.putString("region", info.getData().getRegion());
        editor.putString("qq", info.getData().getQq());
        editor.putString("wechat", info.getData().getWechat());
        editor.putString("sina", info.getData().getSina());
        editor.putString("token", info.getData().getToken());
        editor.commit();
    }

    /**
     * Overwrites every profile key with an empty string instead of removing it, so later reads get
     * "" rather than the reader's own default value.
     */
    public static void clearUserInfo(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_uuid", "");
        editor.putString("phoneNum","");
        editor.putString("password", "");
        editor.putString("avatar", "");
        editor.putString("nickName", "");
        editor.putString("sex", "");
        editor.putString("birthday", "");
        editor.putString("constellation", "");
        editor.putString("region", "");
        editor.putString("qq","");
        editor.putString("wechat", "");
        editor.putString("sina", "");
        editor.putString("token", "");
        editor.commit();
    }

    public static void saveAdvertUuid(Context context, String uuid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("advert", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("uuid", uuid);
        editor.commit();
    }
    /**
     * Returns "" when saveAdvertUuid has never run, the same value a saved empty uuid gives, so
     * the two cases cannot be told apart here.
     */
    public static String getAdertUuid(Context context) {
       return context.getSharedPreferences("advert", Context.MODE_PRIVATE)
                .getString("uuid", "");
    }

    public static void saveUserAgree(Context context, boolean isAgree) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_agree", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAgree", isAgree);
        editor.commit();
    }
    /**
     * Defaults to false, so agreement counts only after saveUserAgree(context, true) has been
     * committed.
     */
    public static boolean getUserAgree(Context context) {

        return context.getSharedPreferences("user_agree",Context.MODE_PRIVATE)
                .getBoolean("isAgree", false);
    }
}
