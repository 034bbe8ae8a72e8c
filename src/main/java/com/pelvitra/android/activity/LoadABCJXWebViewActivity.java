/*
 * Web page for a payment flow that loads the "url" extra in a JavaScript-enabled WebView and
 * closes the bank-list screen left behind it. When the finish button is pressed, it looks up the
 * order by the "OrderNum" extra on a ThreadHelper worker. A non-empty reply is turned into an
 * S_Order and passed to the payment-results screen, and this page then finishes.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.S_Order;
import com.pelvitra.data.jsonservice.JsonSOrderService;
import com.pelvitra.data.webservices.PaymentRequestWebService;

import java.io.IOException;

public class LoadABCJXWebViewActivity extends Activity {
	private WebView webview;
	private String url;
	private ImageButton backBtn;
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	private ImageButton zhifuoverBtn;
	private String OrderNum;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loadabcwebview);
		webview = (WebView) findViewById(R.id.webview);
		zhifuoverBtn=(ImageButton)findViewById(R.id.zhifuoverBtn);
		Bundle extras = getIntent().getExtras();
		// The starting intent must carry extras; "url" is loaded right away and "OrderNum" is kept
		// for the order lookup.
		url = extras.getString("url");
		OrderNum = extras.getString("OrderNum");

		webview.loadUrl(url);

		// Finishes the bank-list activity through its static reference and then clears that
		// reference, so it is not finished twice or kept alive.
		if(ConSerSDQPaymentBankListActivity._interface != null) ConSerSDQPaymentBankListActivity._interface.finish();// 销毁简单版支付方式activity
		ConSerSDQPaymentBankListActivity._interface = null;
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// 如果希望点击链接继续在当前browser中响应，
		// 而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象
		webview.setWebViewClient(new WebViewClient() {
			// Loading each clicked link in this same view keeps the whole payment flow inside the
			// app instead of the system browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;

			}

		});
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		
		zhifuoverBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadABCJXWebViewActivity.this.getAbcOrder(OrderNum);
			}
		});
	}

	/**
	 * Back only closes this page without checking the order; returning true also consumes every
	 * other key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			String urlString = webview.getUrl();

			try {
				finish();

			} catch (Exception e) {
				finish();
			}

		}

		return true;
	}

	/**
	 * The loading dialog ignores touches outside it and is dismissed first in result(). A null, ""
	 * or "{}" reply does nothing, so the user stays on the page and can press the button again.
	 */
	private void getAbcOrder(final String OrderNum){
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查看订单状态...");
		dialog.setCanceledOnTouchOutside(false);

		threadHelper.dataHander(new ThreadHandler() {
			public Object run() {
				PaymentRequestWebService paymentRequestWebService = new PaymentRequestWebService();
				return paymentRequestWebService.getSOrderByorderId(OrderNum);
			}

			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof IOException) {
					Toast.makeText(LoadABCJXWebViewActivity.this, "网络异常，请稍后在试",
							3000).show();

				} else if (result != null && !result.equals("")
						&& !result.equals("{}")) {
					Object res = JsonSOrderService.convertSOrder(result
							.toString());
					S_Order order = (S_Order) res;
					Intent intent = new Intent();
					intent.setClass(LoadABCJXWebViewActivity.this,
							ConSerSDQPaymentResultsActivity.class);
					Bundle bundel = new Bundle();
					// The order is passed as a Serializable extra under the key "order" for
					// ConSerSDQPaymentResultsActivity.
					bundel.putSerializable("order", order);
					intent.putExtras(bundel);
					startActivity(intent);
					finish();
				}
			}

		});
	}
	
}
