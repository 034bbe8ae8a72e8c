/*
 * Lets a logged-in user request an SMS verification code and then submit it for the server to
 * check. Both buttons first read the logged-in SystemUser from Cache; without one, the user is
 * sent to LoginActivity and this screen closes. Each request joins its fields with the "^&*"
 * separator into one string, shows a loading dialog and passes the call to threadHelper. The
 * result callback dismisses the dialog and reports the outcome by toast. A correct code is saved
 * to preferences and handed back to the caller as result code 20, with isVerification set to "Y".
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.ComplaintsWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationForm extends Activity {
	private EditText verificationCode;
	/**
	 * Built with a Handler created during construction, so the Handler is bound to the looper of
	 * the thread that creates the activity.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	private Button  submitMsg,  sendMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_form);
		createView();
	}

	/*
	 * 创建窗口 获取控件
	 */
	private void createView() {
		verificationCode = (EditText) findViewById(R.id.verificationCode);
		//提交验证码
		submitMsg = (Button) findViewById(R.id.submitMsg);
		submitMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmitMsg();
			}
		});
		//发送短信验证码
		sendMsg = (Button) findViewById(R.id.sendMsg);
		sendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendMsg();
			}
		});
	}

	/**
	 * 触发发送验证码事件
	 *
	 */
	private void onSendMsg() {
		SystemUser systemUser=(SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		//如果没有当前登录人 提示先登录系统 并且关闭窗口
		if(systemUser ==null){
			Toast.makeText(VerificationForm.this, "请先登录用户",3).show();
			Intent intent = new Intent();
			intent.setClass(VerificationForm.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			//存在登录人 并 发送短信, 验证码由服务器生成并校验
			String messagecontent = "您正在进行12345智慧遂宁登录操作，短信验证码为:";
			// The request carries the cached login name and password along with the fixed message
			// text, so it depends on the credentials stored at login.
			getCode(systemUser.getLoginName(), systemUser.getPassWord(), messagecontent);
		}
	}
	/**
	 * 短信提交事件
	 *
	 */
	private void onSubmitMsg() {
		SystemUser systemUser=(SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		//如果没有当前登录人 提示先登录系统 并且关闭窗口
		if(systemUser ==null){
			Toast.makeText(VerificationForm.this, "请先登录用户",3).show();
			Intent intent = new Intent();
			intent.setClass(VerificationForm.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			//存在登录人 由服务器校验输入的验证码
			checkCode(systemUser.getLoginName(), systemUser.getPassWord(),
					verificationCode.getText().toString());
		}
	}
	
	/**
	 * 校验验证码: 由服务器在登录时校验
	 * @param loginCode
	 *            ：登录名称
	 * @param password
	 *            ：登录密码
	 * @param code
	 *            ：输入的验证码
	 */
	private void checkCode(final String loginCode, final String password,
			final String code) {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, " 正在校验验证码...");
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// Fields are joined in the order login name, password, entered code and device id,
				// with "^&*" between each.
				String data = loginCode + "^&*" + password + "^&*" + code
						+ "^&*" + phone.getDeviceId();
				return new ComplaintsWebService().login(data);
			}

			@Override
			public void result(Object obj) {
				dialog.dismiss();
				// An Exception object means the call failed, null means there was no reply, and
				// anything else is parsed as JSON.
				if (obj instanceof Exception) {
					Toast.makeText(VerificationForm.this, "网络连接失败",
							3).show();
				} else if (obj == null) {
					Toast.makeText(VerificationForm.this, "提交验证码失败",
							3).show();
				} else {
					try {
						// Only a JSON reply whose "result" field is exactly "ok" counts as a
						// match. Any other value shows the wrong-code toast, and a reply that is
						// not JSON or lacks the field goes to the JSONException branch.
						if (!"ok".equals(new JSONObject(obj.toString()).getString("result"))) {
							Toast.makeText(VerificationForm.this, "验证码错误，请重新输入",
									3).show();
						} else {
							//发送的新验证码替换了登录时的验证码, 保存的登录改用这个(自动登录)
							getSharedPreferences("verificationinfo", Context.MODE_PRIVATE).edit()
									.putString("verification", code).commit();
							Intent data=new Intent();  
							data.putExtra("isVerification", "Y");  
							// Result code 20 and the "isVerification" extra are what the starting
							// activity receives back.
							setResult(20, data);  
							finish();
						}
					} catch (JSONException e) {
						Toast.makeText(VerificationForm.this, "提交验证码失败",
								3).show();
					}
				}
			}
		});
	}

	/**
	 * 获取验证码
	 * @param loginCode
	 *            ：登录名称
	 * @param password
	 *            ：登录密码
	 * @param messagecontent
	 *            ：短信内容
	 */
	private void getCode(final String loginCode, final String password,
			final String messagecontent) {

		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, " 正在获取验证码...");
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {

				// The message text takes the third field, where checkCode puts the entered code.
				String data = loginCode + "^&*" + password + "^&*"
						+ messagecontent;
				return new ComplaintsWebService().getCode(data);
			}

			@Override
			public void result(Object obj) {
				dialog.dismiss();
				if (obj instanceof Exception) {
					Toast.makeText(VerificationForm.this, "网络连接失败",
							3).show();
				} else if (obj == null) {
					Toast.makeText(VerificationForm.this, "获取验证码失败",
							5).show();
				} else {
					try {
						// Boolean.parseBoolean returns true only for the text "true" in any letter
						// case. Any other reply, such as "false" or an error text, shows the
						// wrong-user-or-password toast.
						boolean reuslt = Boolean.parseBoolean(obj.toString());
						if (reuslt) {
							Toast.makeText(VerificationForm.this, "获取成功，请查收短信",
									5).show();
						} else {
							Toast.makeText(VerificationForm.this, "用户或密码错误",
									5).show();
						}

					} catch (Exception e) {
						Toast.makeText(VerificationForm.this, "操作失败",
								5).show();
					}
				}
			}
		});

	}
}
