/*
 * Decides at launch whether to show a full-screen ad before the main screen. It reads the ad id
 * saved from the last run, asks the server for the current ad list, and compares the ids. A
 * matching id goes straight to MainActivity, while a different one shows the ad image until the
 * back icon is tapped. An empty reply, a non-200 status, an empty list or a parse error also open
 * MainActivity and finish this screen, and the newest id is saved so the same ad is shown only
 * once.
 */
package com.renrirex.vrbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrirex.vrbox.been.AdBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.utils.ImageLoaderDisplayOptions;
import com.renrirex.vrbox.utils.SharedPreferenceUtils;
import com.renrirex.vrbox.utils.VolleyUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdActivity extends Activity {

    private ImageView iv_ad_pci;
    private AdBeen been;
    private ImageView iv_back;
    private String ad_url = Constants.BASEURL + "/advertmnt/appinit/get?uuid=";
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title and full-screen window settings come before setContentView, because the
        // title feature must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);
        iv_ad_pci = (ImageView) findViewById(R.id.iv_ad_pic);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // Id of the ad shown last time, or the empty default when nothing has been saved yet.
        uuid = SharedPreferenceUtils.getValue(this, "uuid", "");
        getData(uuid);
    }

    /**
     * 网络请求接口
     * @param uuid
     */
    private void getData(final String uuid) {
        // The stored id is appended to the request URL, and the reply string is passed to
        // handleResult from the callback.
        VolleyUtils.getData(true, ad_url + uuid, null, this, false, new VolleyUtils.ResponsedResult() {
            @Override
            public void getResult(String result) {
                Log.e("adUrl",ad_url + uuid);
                handleResult(result);
            }
        });
    }

    private void handleResult(String result) {
        Log.e("adResult",result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = jsonArray.length();
                    if (length > 0) {
                        // Each pass replaces been, so after the loop it holds only the last entry
                        // of the array. That entry decides which ad is compared, saved and shown.
                        for (int i = 0; i < length; i++) {
                            been = new AdBeen();
                            JSONObject adObject = jsonArray.getJSONObject(i);
                            been.uuid = adObject.getString("uuid");
                            been.name = adObject.getString("name");
                            been.adUrl = adObject.getString("adUrl");
                            been.videoUrl = adObject.getString("videoUrl");
                        }
                        // Example: with saved id "a" and server id "b", isNewAd is true, the ad is
                        // shown and "b" is saved. On the next launch the saved "b" matches, so the
                        // ad is skipped.
                        if(uuid.equals(been.uuid)){
                            App.isNewAd = false;
                        }else{
                            App.isNewAd = true;
                        }
                        Log.e("isNewAd",App.isNewAd+"");

                        // The id is saved before branching, so it is recorded whether the ad is
                        // shown or skipped.
                        SharedPreferenceUtils.putValue(this,"uuid", been.uuid);
                        if(!App.isNewAd){
                            goToMainActivity();
                            AdActivity.this.finish();
                        }else{
                            // The back icon only gets its listener in this branch, so it is the
                            // way from the ad to the main screen.
                            ImageLoader.getInstance().displayImage(been.adUrl,iv_ad_pci,ImageLoaderDisplayOptions.getOptions());
                            iv_back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goToMainActivity();
                                    AdActivity.this.finish();
                                }
                            });
                        }
                    } else {
                        goToMainActivity();
                        AdActivity.this.finish();
                    }
                } else {
                    goToMainActivity();
                    AdActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                goToMainActivity();
                AdActivity.this.finish();
            }
        } else {
            // An empty result is a failed request: there is no ad to show.
            goToMainActivity();
            AdActivity.this.finish();
        }
    }

    /**
     *启动主界面
     */
    private void goToMainActivity(){
        // Builds an explicit intent for MainActivity. Every caller finishes this activity right
        // afterwards, so it is not left on the back stack.
        Intent intent = new Intent();
        intent.setClass(AdActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
