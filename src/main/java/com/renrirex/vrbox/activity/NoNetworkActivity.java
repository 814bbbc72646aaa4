/*
 * Shown when there is no connection; tapping the image retries loading the video categories. With
 * a network it requests the category list, copies each entry's name and code into two parallel
 * arrays, then opens SampleTabsStyled with them and finishes itself. Without a network, with an
 * empty list or with unparsable JSON, it stays on screen and shows a toast.
 */
package com.renrirex.vrbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrirex.vrbox.R;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.utils.NetworkUtils;
import com.renrirex.vrbox.utils.VolleyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:无网络页面
 */
public class NoNetworkActivity extends Activity {

    private ImageView iv_no_network;
    private String[] categoryName;
    private String[] categoryCode;
    /**
     * Endpoint for the category list, built from the shared base URL.
     */
    private String baseurl=Constants.BASEURL + "/videomnt/videocategory/list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nonetwork);
        initView();
    }

    private void initView() {
        iv_no_network = (ImageView) findViewById(R.id.iv_no_network);

        initListener();
    }

    private void initListener() {
        iv_no_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * 网络请求接口
     */
    private void getData() {
        // The network is checked before the request, so with no connection only a toast appears.
        if (NetworkUtils.checkNetWork(this)) {
            VolleyUtils.getData(true, baseurl, null, this, false, new VolleyUtils.ResponsedResult() {
                @Override
                public void getResult(String result) {
                    Log.e("videoCategory",baseurl);
                    Log.e("categoryResult",result);
                    handleCategory(result);
                }
            });
        }else{
            Toast.makeText(this,"没有网络",Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCategory(String result) {
        // An empty reply is ignored silently, with no toast and no navigation.
        if(!TextUtils.isEmpty(result)){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                // No status field is read here. A missing data array throws and ends in the error
                // toast.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                int length = jsonArray.length();
                if(length > 0) {
                    // The arrays are parallel: index i holds the name and the code of the same
                    // category, and SampleTabsStyled pairs them by index for tab titles and
                    // fragments.
                    categoryCode = new String[length];
                    categoryName = new String[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject categoryObject = jsonArray.getJSONObject(i);
                        categoryName[i] = categoryObject.getString("categoryName");
                        categoryCode[i] = categoryObject.getString("categoryCode");
                    }

                    if (categoryCode != null && categoryName != null && categoryName.length > 0 && categoryCode.length > 0) {
                        Intent intent = new Intent();
                        intent.setClass(NoNetworkActivity.this, SampleTabsStyled.class);
                        intent.putExtra("categoryCode", categoryCode);
                        intent.putExtra("categoryName", categoryName);
                        startActivity(intent);
                        // Finished after the launch, so going back from the tabs does not return
                        // to this screen.
                        NoNetworkActivity.this.finish();
                    } else {
                        Toast.makeText(NoNetworkActivity.this, "暂时没有分类数据…休息一会儿吧！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NoNetworkActivity.this, "暂时没有分类数据…休息一会儿吧！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Any JSON error, including a missing key in a single entry, drops the whole list
                // and shows the generic error message.
                e.printStackTrace();
                Toast.makeText(NoNetworkActivity.this, getString(R.string.error_message_1), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
