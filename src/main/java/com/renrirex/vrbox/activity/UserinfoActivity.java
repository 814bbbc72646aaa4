/*
 * Shows the signed-in user's profile, lets it be edited, and posts it to the server together with
 * an optional new avatar. The form is first filled from locally stored values, then refilled after
 * a successful fetch has been saved through LocalManager. dataMap starts as a copy of the public
 * parameters and is reused by both requests, so fields added by a save remain in it for later
 * sends. A chosen picture is scaled to 200x200, shown at once, and kept as Base64 JPEG text in
 * avatarData until a save sends it.
 */
package com.renrirex.vrbox.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.base.BaseActivity;
import com.renrirex.vrbox.been.UserBeen;
import com.renrirex.vrbox.been.UserInfoBeen;
import com.renrirex.vrbox.circleImageView.CircleImageView;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.constants.LocalManager;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.popupwindow.SelectPicture;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.utils.SharedPreferenceUtils;
import com.renrirex.vrbox.view.MyProgress;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料：显示登录用户的资料（/users/list），修改后通过 /users/update 保存；
 * 头像从 SelectPicture 弹窗选择（拍照或相册），随保存一起上传（avatarData，Base64 JPEG）。
 */
public class UserinfoActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * Edge length, in pixels, of the square avatar that is shown and uploaded.
     */
    private static final int HEAD_SIZE = 200;

    private LinearLayout top_left;
    private RelativeLayout top_right;
    private TextView top_center, top_right_text, text_phone;
    private CircleImageView image_user_head;
    private EditText edit_nickname, edit_birthday, edit_constellation, edit_region;
    private RadioButton radio_male, radio_female;
    private SelectPicture selectPicture;
    private UserInfoBeen userInfo;
    /**
     * Null until a new picture is chosen. While it is set, showUserInfo no longer loads the stored
     * avatar over the local preview.
     */
    private String avatarData;
    /**
     * Sent as the body of both the fetch and the update. It holds the copied public parameters
     * plus whatever fields updateUserInfo has added.
     */
    private Map<String, String> dataMap = new HashMap<>();

    @Override
    protected void init() {
        dataMap.putAll(App.mapPubParam);
        setContentView(R.layout.activity_userinfo);
    }

    @Override
    protected void findView() {
        top_left = (LinearLayout) findViewById(R.id.top_left);
        top_center = (TextView) findViewById(R.id.top_center);
        top_right = (RelativeLayout) findViewById(R.id.top_right_layout);
        top_right_text = (TextView) findViewById(R.id.top_right_text);
        image_user_head = (CircleImageView) findViewById(R.id.image_user_head);
        text_phone = (TextView) findViewById(R.id.text_phone);
        edit_nickname = (EditText) findViewById(R.id.edit_nickname);
        edit_birthday = (EditText) findViewById(R.id.edit_birthday);
        edit_constellation = (EditText) findViewById(R.id.edit_constellation);
        edit_region = (EditText) findViewById(R.id.edit_region);
        radio_male = (RadioButton) findViewById(R.id.radio_male);
        radio_female = (RadioButton) findViewById(R.id.radio_female);
    }

    @Override
    protected void setDefault() {
        top_center.setText(getString(R.string.userinfo_title));
        top_right_text.setText(getString(R.string.userinfo_save));
        // Stored values appear immediately. getUserInfo replaces them only if the server replies
        // with status 200.
        showUserInfo();
        getUserInfo();
    }

    @Override
    protected void setListener() {
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        image_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPicture();
            }
        });
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
            }
        });
    }

    /**
     * 从 "setting" 配置读出登录用户并显示
     */
    private void showUserInfo() {
        userInfo = new UserInfoBeen();
        userInfo.user_uuid = Get.getUserUUID(this);
        userInfo.phoneNum = SharedPreferenceUtils.getValue(this, "phoneNum", "");
        userInfo.avatar = SharedPreferenceUtils.getValue(this, "avatar", "");
        userInfo.nickName = Get.getUserNickName(this);
        userInfo.sex = SharedPreferenceUtils.getValue(this, "sex", "");
        userInfo.birthday = SharedPreferenceUtils.getValue(this, "birthday", "");
        userInfo.constellation = SharedPreferenceUtils.getValue(this, "constellation", "");
        userInfo.region = SharedPreferenceUtils.getValue(this, "region", "");
        MyLog.i(Constants.Log, "Userinfo:" + userInfo);

        text_phone.setText(userInfo.phoneNum);
        edit_nickname.setText(userInfo.nickName);
        edit_birthday.setText(userInfo.birthday);
        edit_constellation.setText(userInfo.constellation);
        edit_region.setText(userInfo.region);
        // If the stored sex matches neither label, for example an empty value, both buttons are
        // left unchecked.
        radio_male.setChecked(getString(R.string.sex_male).equals(userInfo.sex));
        radio_female.setChecked(getString(R.string.sex_female).equals(userInfo.sex));
        if (avatarData == null && !TextUtils.isEmpty(userInfo.avatar)) {
            // The random query string makes Glide fetch again instead of reusing an image cached
            // under the same address; for example, a stored avatar.jpg is requested as
            // avatar.jpg?0.4821.
            Glide.with(this).load(userInfo.avatar + "?" + Math.random()).placeholder(R.drawable.local_head).into(image_user_head);
        }
    }

    /**
     * 从服务器取最新资料，保存后刷新显示
     */
    private void getUserInfo() {
        String url = Constants.GetUserInfo();
        MyLog.i(Constants.Log, "Userinfo:" + url);
        GsonRequest<UserBeen> request = new GsonRequest<UserBeen>(Request.Method.POST, url, UserBeen.class, dataMap, new Response.Listener<UserBeen>() {
            @Override
            public void onResponse(UserBeen value) {
                // Only status "200" updates the stored data. Any other status is ignored without a
                // message, while network errors show a tip.
                if (value.getStatus().equals("200")) {
                    LocalManager.saveUserInfo(UserinfoActivity.this, value);
                    // Refilling reads the stored values back into every field, so text typed
                    // before the reply arrives is replaced.
                    showUserInfo();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * Copies the form into dataMap, posts it, and on status 200 stores the reply, flags the avatar
     * change and closes the screen.
     */
    private void updateUserInfo() {
        String nickName = edit_nickname.getText().toString().trim();
        // The nickname is the only required field. It is trimmed first, so a nickname of only
        // spaces also shows the tip.
        if (TextUtils.isEmpty(nickName)) {
            showTip(getString(R.string.please_input_nickname));
            return;
        }
        dataMap.put("nickName", nickName);
        // Sends the male label, the female label, or an empty string when neither button is
        // checked.
        dataMap.put("sex", radio_male.isChecked() ? getString(R.string.sex_male) : radio_female.isChecked() ? getString(R.string.sex_female) : "");
        dataMap.put("birthday", edit_birthday.getText().toString().trim());
        dataMap.put("constellation", edit_constellation.getText().toString().trim());
        dataMap.put("region", edit_region.getText().toString().trim());
        // The avatarData key is added only after a new picture has been chosen.
        if (avatarData != null) {
            dataMap.put("avatarData", avatarData);
        }
        String url = Constants.UpdateUserInfo();
        MyLog.i(Constants.Log, "Userinfo:" + url);
        // Both callbacks dismiss the progress dialog, so every outcome clears it.
        MyProgress.show(this);
        GsonRequest<UserBeen> request = new GsonRequest<UserBeen>(Request.Method.POST, url, UserBeen.class, dataMap, new Response.Listener<UserBeen>() {
            @Override
            public void onResponse(UserBeen value) {
                MyProgress.dismiss();
                if (value.getStatus().equals("200")) {
                    LocalManager.saveUserInfo(UserinfoActivity.this, value);
                    // “我”页面重新加载昵称和头像
                    Record.isChangeHeadImg = true;
                    showTip(getString(R.string.userinfo_save_success));
                    // Closes only on success. On a non-200 status the form stays open for another
                    // try.
                    finish();
                } else {
                    showTip(getString(R.string.error_message_1));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyProgress.dismiss();
                showTip(getString(R.string.error_message_2));
            }
        });
        App.requestQueues.add(request);
    }

    /**
     * 头像来源弹窗：拍照、相册、取消
     */
    private void showSelectPicture() {
        // A new popup is built on every open, so its three buttons are wired up again each time.
        selectPicture = new SelectPicture(this, R.layout.popup_select_picture);
        selectPicture.setWidth(getResources().getDisplayMetrics().widthPixels);
        // Undoes the dimming applied by windowGray after showAtLocation, whichever way the popup
        // closes.
        selectPicture.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Get.windowLight(UserinfoActivity.this);
            }
        });
        selectPicture.rooteView.findViewById(R.id.text_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicture.dismiss();
                // Without an output Uri, the camera app returns only a small bitmap in the "data"
                // extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
        selectPicture.rooteView.findViewById(R.id.text_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicture.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        selectPicture.rooteView.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicture.dismiss();
            }
        });
        selectPicture.showAtLocation(image_user_head, Gravity.BOTTOM, 0, 0);
        Get.windowGray(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves both the shown avatar and avatarData
        // unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_ALBUM && data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } catch (Exception e) {
            // Any read or decode error falls through to the null check below, which shows the
            // failure tip.
            e.printStackTrace();
        }
        if (bitmap == null) {
            showTip(getString(R.string.picture_fail));
            return;
        }
        // Scales to 200x200 whatever the source proportions are. For example, a 400x300 photo is
        // scaled by 0.5 across and about 0.67 down, so it is distorted rather than cropped.
        Bitmap head = Bitmap.createScaledBitmap(bitmap, HEAD_SIZE, HEAD_SIZE, true);
        image_user_head.setImageBitmap(head);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        head.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP keeps the Base64 text free of line breaks inside the posted form value.
        avatarData = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
