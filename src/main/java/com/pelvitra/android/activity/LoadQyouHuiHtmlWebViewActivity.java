/*
 * Shows the configured web host's movie page in a WebView under a title bar. Links the page
 * follows are kept in the same WebView, and the back button closes the screen.
 */
package com.pelvitra.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvitra.android.config.ConfigManager;

/**
 * 看电影: 在WebView中打开后台的电影页面, 标题取自 "title"
 */
public class LoadQyouHuiHtmlWebViewActivity extends Activity {
	private TextView titletxt;
	private WebView webview;
	private ImageButton backBtn;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loadqyouhuihtmlwebview);

		// The default title is used when there are no extras or no "title" string. An empty string
		// passed as the title is used as it is.
		String title = "看电影";
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("title") != null) {
			title = extras.getString("title");
		}
		titletxt = (TextView) findViewById(R.id.titletxt);
		titletxt.setText(title);

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// rather than an outside browser.
				view.loadUrl(url);
				return true;
			}
		});
		// No WebChromeClient is set on this WebView, so JavaScript alerts from this page get
		// WebView's default handling rather than toasts.
		webview.loadUrl(ConfigManager.getInstance().getConfig().getWebHost()
				+ "/SmartLife/movie/index.html");

		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
