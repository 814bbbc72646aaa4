/*
 * Holds static helpers that send requests through the shared App.requestQueues and return the
 * response body as text to a ResponsedResult callback. getData first checks connectivity and
 * forwards only GET calls to getVolley, which uses a JsonObjectRequest. postVolley3 sends a
 * form-encoded POST with no connectivity check. Both helpers share the single static progress
 * dialog: each call dismisses any dialog still showing, optionally shows a new one, and the
 * response or error handler dismisses whatever dialog the field holds at that point. GET errors
 * report an empty string to the callback, while POST errors only log.
 */
package com.renrirex.vrbox.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.view.CircleProgressBar;

import java.util.Map;

import org.json.JSONObject;

public class VolleyUtils {


	/**
	 * Used with DefaultRetryPolicy: a 30 s first attempt and one retry. The 1.0 multiplier doubles
	 * the retry's timeout to 60 s.
	 */
	private static final int VOLLEY_TIMEOUT = 30 * 1000;
	private static final int VOLLEY_REQUEST_TIMES = 1;

	protected static final String TAG = "VolleyUtils";
	
	public static int statusCode;
	
    protected static ProgressDialog progress = null;

	/**
	 * The result is the response text, or an empty string after a GET error.
	 */
	public interface ResponsedResult {
		
		public void getResult(String result);
		
	}
	/**
     * 检查网络后发起请求，只处理GET请求，非GET请求不做任何处理。
     * 
     * @param isGET get请求
     * @param url get的地址
     * @param params 请求参数（未使用）
     * @param activity context
     * @param hasDialog 是否有进度
     * @param res 请求结果返回类
     */
	public static void getData(Boolean isGET, String url,
			Map<String, String> params, Context activity, boolean hasDialog,
			ResponsedResult res) {

		if (!NetworkUtils.checkNetWork(activity)) {
            Log.e("network", "" + !NetworkUtils.checkNetWork(activity));
            Toast.makeText(activity, "网络走丢了！", Toast.LENGTH_SHORT).show();
            return;
        }

		if (isGET) {

			getVolley(url, activity, hasDialog, res);

		}
	}
	/**
	 * 使用Volley的JsonObjectRequest发起GET请求
	 */
	private static void getVolley(String url, Context activity,
			boolean dialog, ResponsedResult res) {
		try {
			RequestQueue requestQueue = App.requestQueues;

			// The dialog field is shared by every request, so an earlier dialog is closed before a
			// new one may replace it.
			if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
			
			if (dialog){
				// Empty title and message are passed because the content view is replaced at once
				// with the circular progress layout.
				progress = ProgressDialog.show(activity, "", "");
	            progress.setContentView(R.layout.circleprogress);
	            //设置progress的背景为透明色
	            ColorDrawable d = new ColorDrawable(Color.TRANSPARENT);
	            progress.getWindow().setBackgroundDrawable(d); 
	            CircleProgressBar progressWithArrow = (CircleProgressBar) progress.findViewById(R.id.progressWithArrow);
	            progressWithArrow.setColorSchemeResources(                                                               
	                    android.R.color.holo_green_light, android.R.color.holo_orange_light,  
	                    android.R.color.holo_red_light);  
	            // Cancelling the dialog only hides it. The request keeps running and its callback
	            // still fires.
	            progress.setCancelable(true);
			}
            
            // A null body makes Volley send this as a GET.
            JsonObjectRequest objRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                    		if (progress != null && progress.isShowing()) progress.dismiss();
                            // The JSON object is turned back into its text form before it is
                            // handed to the caller.
                            res.getResult("" + response);

                        }
                    }, 
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        	
                            Log.e(TAG, "VolleyError:" + error.toString());
                            
                            if (progress != null && progress.isShowing()) progress.dismiss();
                            
                            try {
                                // networkResponse is null when no HTTP response arrived. That
                                // case lands in the catch below, which shows the no-connection
                                // toast when there was no connection and the slow-loading toast
                                // otherwise, for example on a timeout.
                                byte[] htmlBodyBytes = error.networkResponse.data;
                                Log.e(TAG, new String(htmlBodyBytes), error);
                                // The response body text is checked for "NoConnectionError", and
                                // the no-connection toast is shown only if it appears.
                                if ((new String(htmlBodyBytes)).contains("NoConnectionError")){
                                	Toast.makeText(activity, "网络走丢了…", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, error instanceof NoConnectionError ? "网络走丢了…" : "网络加载缓慢…", Toast.LENGTH_SHORT).show();
                            }
                            
                            // Every error ends here, so callers must treat an empty result as a
                            // failure.
                            res.getResult("");
                        }
                    });
            // The "obj" tag lets these requests be cancelled together through
            // RequestQueue.cancelAll.
            objRequest.setTag("obj");
            // 设置超时时间 失败重连次数 倍率
            objRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                    VOLLEY_REQUEST_TIMES, 1.0f));
            requestQueue.add(objRequest);
        } catch (Exception e) {
            e.printStackTrace();
            
            Toast.makeText(activity, "网络加载缓慢…", Toast.LENGTH_SHORT).show();
        }
	}
	/**
	 * Posts params as a form and passes the raw response string to respons. On error the callback
	 * is never called, so callers get no failure signal.
	 */
	public static void postVolley3(Activity activity, String url,
			final Map<String, String> params, boolean dialog,
			final VolleyUtils.ResponsedResult respons) {
		try {
			
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			
			if (dialog){
				progress = ProgressDialog.show(activity, "", "");
				progress.setContentView(R.layout.circleprogress);
				//设置progress的背景为透明色
				ColorDrawable d = new ColorDrawable(Color.TRANSPARENT);
				progress.getWindow().setBackgroundDrawable(d); 
				CircleProgressBar progressWithArrow = (CircleProgressBar) progress.findViewById(R.id.progressWithArrow);
				progressWithArrow.setColorSchemeResources(                                                               
						android.R.color.holo_green_light, android.R.color.holo_orange_light,  
						android.R.color.holo_red_light);  
				
				progress.setCancelable(true);
			}
			
			RequestQueue requestQueue = App.requestQueues;
			
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							

							// 当progress被使用时，并且处于显示状态，然之关闭progress
							if (progress != null && progress.isShowing()) {
								progress.dismiss();
							}
							
							Log.i(TAG, "POST获取成功");
							Log.i(TAG, "" + response);
							
							respons.getResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							// 当progress被使用时，并且处于显示状态，然之关闭progress
							if (progress != null && progress.isShowing()) {
								progress.dismiss();
							}
							
							
							Log.i(TAG, "POST获取失败");
							Log.i(TAG, "" + error);
						}
					}) {
						@Override
						public String getBodyContentType() {
							// Volley's param encoding is appended to the form content type so the
							// server can decode the body that is built from getParams.
							return "application/x-www-form-urlencoded; charset="
									+ getParamsEncoding();
						}

						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							
							// The caller's map is returned as given, and Volley URL-encodes its
							// entries into the request body.
							return params;
						}
					};
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                    VOLLEY_REQUEST_TIMES, 1.0f));
			
			requestQueue.add(stringRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
