/*
 * Checks a typed phone number and password, then signs the user in through two chained POST
 * requests. A click on the login text requires exactly 11 characters in the number field and a
 * non-empty password, and shakes the first field that fails. isUserExist asks the server whether
 * the number is registered, and only a positive answer leads to getLoginData sending the
 * credentials. A successful sign-in saves the user record, restarts the GotyeAPI session, adds the
 * user UUID to the shared App.mapPubParam and closes the screen. The new-user and forgot-password
 * links both open PhoneNumberRegisterActivity with a different "key" extra.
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
import com.renrirex.vrbox.been.UserBeen;
import com.renrirex.vrbox.constants.Constants;
import com.renrirex.vrbox.constants.LocalManager;
import com.renrirex.vrbox.custom.GsonRequest;
import com.renrirex.vrbox.tools.Get;
import com.renrirex.vrbox.tools.MyLog;
import com.renrirex.vrbox.tools.Record;
import com.renrirex.vrbox.tools.UseSystem;
import com.renrirex.vrbox.view.MyProgress;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberLoginActivity extends Activity {

	private TextView tv_login;

	private TextView tv_new_user;

	private TextView tv_forget_passwd;

	private EditText et_usernumber;

	private EditText et_passwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_phonenumber);
		initView();
		initListener();
	}

	private void initListener() {
		tv_new_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "注册" key makes PhoneNumberRegisterActivity run its registration branch, and
				// finish() keeps Back from returning here.
				GotoRegisterActivity("注册");
				finish();
			}
		});
		tv_forget_passwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "确认" selects the password-change branch of the same register screen.
				GotoRegisterActivity("确认");
				finish();
			}
		});
		tv_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness and length are tested, so any 11 characters pass and a
				// 10-character number just shakes this field without sending anything.
				if (!TextUtils.isEmpty(et_usernumber.getText().toString())
						&& et_usernumber.getText().toString().length() == 11) {
					if (TextUtils.isEmpty(et_passwd.getText().toString())) {
						// The password is checked only after the number passes, so one click
						// shakes at most one field.
						slightShake(et_passwd);
					} else {
						login(et_usernumber.getText().toString(), et_passwd
								.getText().toString());
					}
				} else {
					slightShake(et_usernumber);
				}
			}
		});

	}

	private void showToast(String data) {
		Toast.makeText(PhoneNumberLoginActivity.this, data, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * The key travels under the extra name "key", which the register screen reads and also shows
	 * as its button text.
	 */
	private void GotoRegisterActivity(String key) {
		Intent intent = new Intent();
		intent.putExtra("key", key);
		intent.setClass(PhoneNumberLoginActivity.this,
				PhoneNumberRegisterActivity.class);
		startActivity(intent);
	}

	private void login(String phone, String passwd) {

		// Login always starts with the existence check, and the credentials are sent only from
		// that request's success callback.
		isUserExist(phone, passwd);
	}

	/**
	 * 1.判断该用户是否存在
	 * */
	private void isUserExist(final String phone, final String passwd) {
		Map<String, String> dataMap = new HashMap<String, String>();
		// The shared public parameters are copied in first, so "phone" written afterwards
		// overrides any entry of the same name and App.mapPubParam itself stays unchanged.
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
						// Only the string status "200" counts as success, and any other status
						// shows error_message_1. Network and parse failures go to the error
						// listener instead.
						if (value.getStatus().equals("200")) {
							if (value.getData().isExist()) {
								getLoginData(phone, passwd);
							} else {
								// For an unregistered number the user is sent to registration, and
								// the password is never posted.
								showToast("该手机号未注册");
								GotoRegisterActivity("注册");
								finish();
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
		// The request is queued and runs asynchronously, so this method returns before either
		// callback fires.
		App.requestQueues.add(request);
	}

	private void getLoginData(String phone, String passwd) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.putAll(App.mapPubParam);
		dataMap.put("phone", phone);
		dataMap.put("passwd", passwd);
		String url = Constants.GetLogin();
		MyLog.i(Constants.Log, "PhonNBLogin:" + url);
		GsonRequest<UserBeen> request = new GsonRequest<UserBeen>(
				Request.Method.POST, url, UserBeen.class, dataMap,
				new Listener<UserBeen>() {

					@Override
					public void onResponse(UserBeen value) {

						MyProgress.dismiss();
						if (value.getStatus().equals("200")) {
							Record.isChangeHeadImg = true;
							// The user record is saved before the chat login and the mapPubParam
							// update, both of which take their UUID from Get.getUserUUID.
							LocalManager.saveUserInfo(PhoneNumberLoginActivity.this,
									value);
							// logout() ends any earlier chat session before logging in as this
							// user, and the returned code is only logged.
							GotyeAPI.getInstance().logout();
							int code = GotyeAPI.getInstance().login(
									Get.getUserUUID(PhoneNumberLoginActivity.this),
									null);
							MyLog.i(Constants.Log, "PhonNBLogin:Login" + code);
							showToast(getString(R.string.login_sucess));
							UseSystem.hideSystemKeyBoard(PhoneNumberLoginActivity.this,
									et_usernumber);
							// Later requests that copy App.mapPubParam will carry this user_uuid.
							App.mapPubParam
									.put("user_uuid",
											Get.getUserUUID(PhoneNumberLoginActivity.this));
							finish();
						} else {
							// Every non-200 status here is reported to the user as a wrong phone
							// number or password.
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
	 * These lookups must run before initListener, which attaches click handlers to these fields.
	 */
	private void initView() {
		et_usernumber = (EditText) findViewById(R.id.etUsernumber);
		et_passwd = (EditText) findViewById(R.id.etUserPassword);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_forget_passwd = (TextView) findViewById(R.id.tv_forget_passwd);
		tv_new_user = (TextView) findViewById(R.id.tv_newuser);
	}

	private void slightShake(View target) {
		if (target != null) {
			Animation cycleAnim = AnimationUtils.loadAnimation(this,
					R.anim.slight_horizontal_shake);
			target.startAnimation(cycleAnim);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng onResume/onPause calls are paired for session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
