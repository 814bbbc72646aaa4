/*
 * One screen serves two flows, chosen by the "key" extra: "注册" registers a phone number and "确认"
 * sets a new password for an existing one. The key also becomes the submit button's label. The
 * code button first asks the server whether the number exists. When that matches the flow, it
 * starts a 60-second countdown and requests an SMS code, which is stored in user_smscode. Submit
 * checks the number length, the password and that the typed code equals the stored one, then posts
 * either the registration or the password change. A mismatch redirects: an existing number under
 * "注册" goes to the login screen, and a missing number under "确认" reopens this screen as "注册".
 */
package com.renrirex.vrbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.gotye.api.GotyeAPI;
import com.renrirex.vrbox.App;
import com.renrirex.vrbox.R;
import com.renrirex.vrbox.been.IsRegister;
import com.renrirex.vrbox.been.SMSCodeBeen;
import com.renrirex.vrbox.been.UserBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.constants.LocalManager;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.TimeCount;
import com.renrirex.vrbox.view.MyProgress;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberRegisterActivity extends Activity {

	private TextView tv_register;

	private Button button_record_time;

	private EditText et_sms_code;

	private EditText et_username;

	private EditText et_passwd;

	/**
	 * Replaced by the intent extra in getIntentData, so it is null when the extra is absent; then
	 * neither submit branch runs and no branch of the existence callback fires.
	 */
	private String key = "";

	/**
	 * Stays "" until an SMS request succeeds, and since an empty typed code is rejected first,
	 * nothing can match it before then.
	 */
	private String user_smscode = "";

	private TextView text_agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_phonenumber);
		getIntentData();
		initView();
		initListener();
	}

	private void initListener() {
		tv_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches run the same checks in the same order (11-character number,
				// password, code present, code equal to user_smscode) and differ only in the final
				// request.
				if ("注册".equals(key)) {// 注册
					if (!TextUtils.isEmpty(et_username.getText().toString())
							&& et_username.getText().length() == 11) {
						if (TextUtils.isEmpty(et_passwd.getText().toString())) {
							slightShake(et_passwd);
						} else {
							if (TextUtils.isEmpty(et_sms_code.getText()
									.toString())) {
								slightShake(et_sms_code);
							} else {
								// The typed code is compared with the value returned by the SMS
								// request, so a correct entry is only possible after getSMSCode
								// has succeeded.
								if (!et_sms_code.getText().toString()
										.equals(user_smscode)) {
									slightShake(et_sms_code);
								} else {
									userRegister(et_username.getText()
											.toString(), et_passwd.getText()
											.toString());
								}
							}
						}
					} else {
						slightShake(et_username);
					}
				} else if ("确认".equals(key)) {// 确认
					if (!TextUtils.isEmpty(et_username.getText().toString())
							&& et_username.getText().length() == 11) {
						if (TextUtils.isEmpty(et_passwd.getText().toString())) {
							slightShake(et_passwd);
						} else {
							if (TextUtils.isEmpty(et_sms_code.getText()
									.toString())) {
								slightShake(et_sms_code);
							} else {
								if (!et_sms_code.getText().toString()
										.equals(user_smscode)) {
									slightShake(et_sms_code);
								} else {
									// 更改密码
									changePasswd(et_username.getText()
											.toString(), et_passwd.getText()
											.toString());
								}
							}
						}
					} else {
						slightShake(et_username);
					}
				}
			}
		});
		button_record_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A code is requested only for a valid number and non-empty password, and which
				// way it goes depends on key inside testUserIsExist's callback.
				if (!TextUtils.isEmpty(et_username.getText().toString())
						&& et_username.getText().length() == 11) {
					if (TextUtils.isEmpty(et_passwd.getText().toString())) {
						slightShake(et_passwd);
					} else {
						testUserIsExist(et_username.getText().toString());
					}
				} else {
					slightShake(et_username);
				}
			}
		});
		text_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneNumberRegisterActivity.this,
						WebViewActivity.class);
				intent.putExtra("which", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * The response is parsed as IsRegister but only its status is read. Success closes the screen
	 * without logging the user in.
	 */
	private void changePasswd(final String phone, final String passwd) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.putAll(App.mapPubParam);
		dataMap.put("phone", phone);
		dataMap.put("passwd", passwd);
		String url = Constants.GetChangePWD();
		MyLog.i(Constants.Log, "PhonNBRegister:" + url);
		GsonRequest<IsRegister> request = new GsonRequest<IsRegister>(
				Request.Method.POST, url, IsRegister.class, dataMap,
				new Listener<IsRegister>() {

					@Override
					public void onResponse(IsRegister value) {

						MyProgress.dismiss();
						if (value.getStatus().equals("200")) {
							showToast("密码修改成功");
							finish();
						} else {
							showToast(getString(R.string.error_message_1));
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyProgress.dismiss();
						showToast(getString(R.string.error_message_2));
					}
				});
		App.requestQueues.add(request);

	}

	private void getIntentData() {
		key = getIntent().getStringExtra("key");

	}

	private void initView() {
		text_agree = (TextView) findViewById(R.id.text_agree);
		et_username = (EditText) findViewById(R.id.etUsernumber);
		et_passwd = (EditText) findViewById(R.id.etUserPassword);
		et_sms_code = (EditText) findViewById(R.id.et_sms_code);
		button_record_time = (Button) findViewById(R.id.button_record_time);
		tv_register = (TextView) findViewById(R.id.tv_register);
		// The label comes from key, so getIntentData must run before initView, as onCreate orders
		// it.
		tv_register.setText(key);
	}

	private void slightShake(View target) {
		if (target != null) {
			Animation cycleAnim = AnimationUtils.loadAnimation(this,
					R.anim.slight_horizontal_shake);
			target.startAnimation(cycleAnim);
		}
	}

	/**
	 * The phone number is read from the field when the request is built, not passed in. It is
	 * called only from testUserIsExist's callback, after the field was validated.
	 */
	private void getSMSCode() {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.putAll(App.mapPubParam);
		dataMap.put("phone", et_username.getText().toString());
		String url = Constants.GetSMSCODE();
		MyLog.i(Constants.Log, "PhonNBRegister:" + url);
		GsonRequest<SMSCodeBeen> request = new GsonRequest<SMSCodeBeen>(
				Request.Method.POST, url, SMSCodeBeen.class, dataMap,
				new Listener<SMSCodeBeen>() {

					@Override
					public void onResponse(SMSCodeBeen value) {

						MyProgress.dismiss();
						if (value.getStatus().equals("200")) {
							// The returned code is kept for the comparison in the submit handler.
							initUserSmsCode(value.getData().getSmsCode());
						} else {
							showToast(getString(R.string.error_message_1));
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyProgress.dismiss();
						showToast(getString(R.string.error_message_2));
					}
				});
		App.requestQueues.add(request);
	}

	private void userRegister(String phone, String passwd) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.putAll(App.mapPubParam);
		dataMap.put("phone", phone);
		dataMap.put("passwd", passwd);
		String url = Constants.GetRegister();
		MyLog.i(Constants.Log, "PhonNBLogin:" + url);
		GsonRequest<UserBeen> request = new GsonRequest<UserBeen>(
				Request.Method.POST, url, UserBeen.class, dataMap,
				new Listener<UserBeen>() {

					@Override
					public void onResponse(UserBeen value) {

						MyProgress.dismiss();
						if (value.getStatus().equals("200")) {
							// Success follows the same sequence as the login screen: save the
							// user, restart the GotyeAPI session, then add user_uuid to the shared
							// parameters.
							Record.isChangeHeadImg = true;
							LocalManager.saveUserInfo(PhoneNumberRegisterActivity.this,
									value);
							GotyeAPI.getInstance().logout();
							GotyeAPI.getInstance().login(
									Get.getUserUUID(PhoneNumberRegisterActivity.this),
									null);
							showToast(getString(R.string.register_sucess));
							App.mapPubParam
									.put("user_uuid",
											Get.getUserUUID(PhoneNumberRegisterActivity.this));
							// The Umeng sign-in is keyed by the phone number from the response
							// data, followed by a registration click event.
							MobclickAgent.onProfileSignIn(value.getData().getPhoneNum());
							MobclickAgent.onEvent(PhoneNumberRegisterActivity.this, "click_phoneregister");
							finish();
						} else {
							showToast("手机号或密码不正确！");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyProgress.dismiss();
						showToast(getString(R.string.error_message_2));
					}
				});
		App.requestQueues.add(request);
	}

	/**
	 * This is the only place user_smscode is written.
	 */
	private void initUserSmsCode(String data) {
		user_smscode = data;
	}

	private void showToast(String data) {
		Toast.makeText(PhoneNumberRegisterActivity.this, data, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Decision table: the number exists under "确认" or is new under "注册" leads to the countdown and
	 * the SMS request. It exists under "注册" leads to the login screen, and it is new under "确认"
	 * reopens this screen as "注册".
	 */
	private void testUserIsExist(final String phone) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.putAll(App.mapPubParam);
		dataMap.put("phone", phone);
		String url = Constants.GetIsRegister();
		MyLog.i(Constants.Log, "PhonNBLogin:" + url);
		GsonRequest<IsRegister> request = new GsonRequest<IsRegister>(
				Request.Method.POST, url, IsRegister.class, dataMap,
				new Listener<IsRegister>() {

					@Override
					public void onResponse(IsRegister value) {

						MyProgress.dismiss();
						if (value.getStatus().equals("200")) {
							if (value.getData().isExist()) {
								if ("确认".equals(key)) {
									// 60000 ms total in 1000 ms steps gives 60 ticks. The
									// countdown starts before the SMS request, so the button stays
									// disabled even if that request fails, and nothing in this
									// class enables it again.
									new TimeCount(60000, 1000,
											button_record_time).start();
									button_record_time.setEnabled(false);
									getSMSCode();
								} else if ("注册".equals(key)) {

									showToast("您已注册,请登录");
									gotoLoginActivity();
									finish();
								}

							} else {
								if ("确认".equals(key)) {

									showToast("您未注册");
									// finish() does not end this callback, so the new "注册"
									// instance below is still started while this one closes.
									finish();
									Intent intent = new Intent();
									intent.setClass(PhoneNumberRegisterActivity.this,
											PhoneNumberRegisterActivity.class);
									intent.putExtra("key", "注册");
									startActivity(intent);
								} else if ("注册".equals(key)) {
									new TimeCount(60000, 1000,
											button_record_time).start();
									button_record_time.setEnabled(false);
									getSMSCode();
								}
							}

						} else {
							showToast(getString(R.string.error_message_1));
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyProgress.dismiss();
						showToast(getString(R.string.error_message_2));
					}
				});
		App.requestQueues.add(request);

	}

	/**
	 * No extras are passed, and the caller finishes this screen right after.
	 */
	private void gotoLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(PhoneNumberRegisterActivity.this,
				PhoneNumberLoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// key is cleared once the screen is destroyed.
		key = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng calls are paired with onPause for session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
