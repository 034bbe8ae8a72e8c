/*
 * Edits the cached logged-in user's real name, address, signature and avatar URL. init fills the
 * form from the Cache user, or opens login when none is cached. updateUser sends the full user
 * record as JSON through ComplaintsWebService on a background thread. Only a "success" reply
 * copies the new values into that same cached user object, so later reads of the cache see them.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.ComplaintsWebService;
import com.pelvitra.util.ImageDownloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 修改个人资料(真实姓名、地址、个性签名、头像地址)
 */
public class UpdateUserActivity extends Activity {
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	/**
	 * Set in init and used by updateUser's callback, which writes the accepted values into this
	 * object.
	 */
	private SystemUser user = null;
	private EditText realName;// 真实姓名
	private EditText addressET;// 地址
	private EditText signatureET;// 个性签名
	private ImageView headPortraitTA;// 头像
	private EditText imageurl;// 头像地址
	private Button updateUserBtn;
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updateuser);
		init();
	}

	/**
	 * @description 初始化加载: 用缓存的登录用户填写表单
	 */
	public void init() {
		user = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		// Without a cached user, login opens and this screen finishes before any view is looked
		// up, so the view fields stay null.
		if (user == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		realName = (EditText) findViewById(R.id.realName);
		addressET = (EditText) findViewById(R.id.addressET);
		signatureET = (EditText) findViewById(R.id.signatureET);
		headPortraitTA = (ImageView) findViewById(R.id.headPortraitTA);
		imageurl = (EditText) findViewById(R.id.imageurl);
		updateUserBtn = (Button) findViewById(R.id.updateUserBtn);
		backBtn = (ImageButton) findViewById(R.id.backBtn);

		realName.setText(user.getRealName());
		addressET.setText(user.getAddressMs());
		signatureET.setText(user.getSignatureContent());
		// The text field keeps the stored value as it is. Only the preview image below uses the
		// host-prefixed form.
		imageurl.setText(user.getImageurl());
		String url = user.getImageurl();
		if (url != null && !url.equals("")) {
			// A leading slash marks a server-relative path, so the configured web host is prefixed
			// before downloading.
			if (url.startsWith("/")) {
				url = ConfigManager.getInstance().getConfig().getWebHost() + url;
			}
			new ImageDownloader(this).download(url, headPortraitTA);
		}

		updateUserBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateUser();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * @description 提交修改, 成功后更新缓存的用户
	 */
	private void updateUser() {
		final String newRealName = realName.getText().toString().trim();
		final String newAddress = addressET.getText().toString().trim();
		final String newSignature = signatureET.getText().toString().trim();
		final String newImageurl = imageurl.getText().toString().trim();

		final JSONObject jsonObj = new JSONObject();
		try {
			// The unedited fields (id, loginName, passWord, phone) are copied from the cached user
			// so the request carries the whole record.
			jsonObj.put("id", user.getId());
			jsonObj.put("loginName", user.getLoginName());
			jsonObj.put("passWord", user.getPassWord());
			jsonObj.put("realName", newRealName);
			jsonObj.put("phone", user.getPhone());
			jsonObj.put("addressMs", newAddress);
			jsonObj.put("signatureContent", newSignature);
			jsonObj.put("imageurl", newImageurl);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "资料修改中...");
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				// Runs off the UI thread. The reply is checked against "success" in result.
				return new ComplaintsWebService().updateUserInfo(jsonObj.toString());
			}

			@Override
			public void result(Object obj) {
				dialog.dismiss();
				// Any exception shows the network message. Any other reply that is not exactly
				// "success", including null, counts as a failure.
				if (obj instanceof Exception) {
					Toast.makeText(UpdateUserActivity.this, "网络连接失败", 3).show();
				} else if (!"success".equals(obj)) {
					Toast.makeText(UpdateUserActivity.this, "操作失败", 5).show();
				} else {
					// The trimmed values reach the cached user only after success, so a failed
					// update leaves the cache unchanged.
					user.setRealName(newRealName);
					user.setAddressMs(newAddress);
					user.setSignatureContent(newSignature);
					user.setImageurl(newImageurl);
					Toast.makeText(UpdateUserActivity.this, "修改成功", 5).show();
					finish();
				}
			}
		});
	}
}
