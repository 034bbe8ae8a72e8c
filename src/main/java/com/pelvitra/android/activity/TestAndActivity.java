/*
 * Opens a single sign-on page in a WebView and watches each navigation for a ticket parameter.
 * When an address carries "sticket=", the ticket value is pulled out. A ThreadHelper task then
 * posts the SAML ArtifactResolve request built by reqSticket and prints the reply or shows a toast
 * in result. The back key walks the WebView history until the start page is shown, then closes the
 * activity.
 */
package com.pelvitra.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.entity.HttpRequestUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("JavascriptInterface")
public class TestAndActivity extends Activity {
	private WebView webView;
	private ImageButton button;
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	/**
	 * Start page loaded in onCreate; onKeyDown compares the current address with it to decide
	 * whether back closes the screen.
	 */
	String url = "http://203.0.113.22:80/sso-core/singlesignon?backurl=http://10.104.76.25:8080/SmartLife/MainPage/oneLogin_getURL.html&portaltype=3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_and);
		webView = (WebView) findViewById(R.id.webview);
		button = (ImageButton) findViewById(R.id.backBtn);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// JavaScript is switched on only after loadUrl has been issued. The custom WebViewClient
		// routes in-page navigations through shouldOverrideUrlLoading.
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				String[] datas;
				System.out.println(url);
				// Only a page whose address carries the ticket asks for it; the ticket ends at the
				// next "&" or at the end of the address.
				int start = url.indexOf("sticket=");
				if (start < 0) {
					return false;
				}
				int end = url.indexOf("&", start);
				String str = url.substring(start, end < 0 ? url.length() : end);
				// For an address ending "sticket=abc&x=1", str is "sticket=abc" and the split
				// gives ["sticket","abc"], so datas[1] is "abc".
				datas = str.split("[=]");
				System.out.println(datas[1]);
				threadHelper.dataHander(new ThreadHandler() {

					@Override
					public Object run() {
						return reqSticket(datas[1]);
					}
					
					@Override
					public void result(Object result) {
						// reqSticket catches its own exceptions and returns null, so a failed post
						// from it takes the null branch.
						if(result instanceof Exception){
							Toast.makeText(TestAndActivity.this, "网络异常", 3000).show();
						}else if(result == null){
							Toast.makeText(TestAndActivity.this, "无数据", 3000).show();
						}else{
							// A non-null result is the byte array that postXml returned; it is
							// decoded with the default charset and only printed.
							byte[] tmp = (byte[]) result;
							String res = new String(tmp);
							System.out.println(res);
						}
					}
				});
				return false;
			}
		});
	}
	/**
	 * Builds the ArtifactResolve XML around the escaped ticket, stamps IssueInstant with the
	 * current local time to the second, and posts the XML as UTF-8. Returns the response bytes, or
	 * null when building or posting throws. A new SimpleDateFormat is made for each call, so
	 * concurrent calls never share one.
	 */
	public Object reqSticket(String sticket){
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		byte[] data = null;
	try {
		String params = "<samlp:ArtifactResolve ID='_143bb5a1b6a8074767101dae98adcca12h65e556k9' Version='2.0' IssueInstant='"
						+ sdf.format(new Date(System.currentTimeMillis()))
						+ "' xmlns:samlp='urn:oasis:names:tc:SAML:2.0:protocol' xmlns:saml='urn:oasis:names:tc:SAML:2.0:assertion'>"
						+ "<saml:Issuer>sso-issuer.example</saml:Issuer>"
						+ "<samlp:Artifact>" + escapeXml(sticket)
						+ "</samlp:Artifact></samlp:ArtifactResolve>";
			data = HttpRequestUtil.postXml(
					"http://203.0.113.22:80/sso-core/ssoservlet", params, "utf-8");
			System.out.println(data);
		} catch (Exception e) {
		e.printStackTrace();
		}
	return data;
	}
	// Escapes characters that would otherwise alter the XML structure of the request
	private static String escapeXml(String value){
		// Order matters: "&" is replaced first, so the entities added afterwards are not escaped
		// again. For example, a<b becomes a&lt;b, not a&amp;lt;b. A null value is returned as is
		// and would be concatenated into the XML as "null".
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// getUrl can return null before any page has loaded; the equals call then throws, and
			// the catch closes the activity.
			String currentUrl = webView.getUrl();

			try {
				if (currentUrl.equals(url)) {
					finish();

				} else {
					webView.goBack();
				}
			} catch (Exception e) {
				finish();
			}
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
