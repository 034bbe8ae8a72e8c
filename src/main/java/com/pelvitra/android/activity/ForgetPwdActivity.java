/*
 * Shows the configured web host's password recovery page in a WebView. Every link the page follows
 * stays in the same view, and the page's JavaScript alerts appear as toasts. The back button
 * closes the screen.
 */
package com.pelvitra.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvitra.android.config.ConfigManager;

/**
 * 找回密码: 在WebView中打开后台的找回密码页面
 */
public class ForgetPwdActivity extends Activity {
	private WebView webview;
	private ImageButton backBtn;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_pwd);

		webview = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled so the page's scripts run, which is also what lets their alert
		// calls reach MyWebChromeClient.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new MyWebChromeClient());
		// 页面内的链接仍在本界面打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL into the same WebView and returning true keeps navigation here
				// instead of passing the link to an outside browser.
				view.loadUrl(url);
				return true;
			}
		});
		// The address is plain string concatenation of the configured web host and the fixed page
		// path.
		webview.loadUrl(ConfigManager.getInstance().getConfig().getWebHost()
				+ "/SmartLife/forgetPwd.jsp");

		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	final class MyWebChromeClient extends WebChromeClient {
		// 实现 Javascript alert函数: 页面的提示用Toast显示
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.d("ForgetPwdActivity", "onJsAlert:" + message);
			Toast.makeText(ForgetPwdActivity.this, message, 3000).show();
			// Confirming the result releases the page script that is waiting on the alert.
			// Returning true tells WebView not to show its own dialog as well.
			result.confirm();
			return true;
		}
	}
}
