/*
 * Payment web page shared by several flows, chosen by two extras. "type" (W, P or G) picks which
 * payment screen to close, the title bar style and which service checks the order. "jftype" set to
 * "J" marks the payment path, and any other value marks the stored-value path. The finish button
 * looks up the order by "packedId" on a ThreadHelper worker and, depending on type, opens one of
 * two results screens before this page finishes.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.S_Order;
import com.pelvitra.data.jsonservice.JsonSOrderService;
import com.pelvitra.data.webservices.PaymentRequestWebService;
import com.pelvitra.data.webservices.PaymentRequestWebServiceRQ;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadABCWebViewActivity extends Activity{
	private WebView webview;
	private String url;
	private String packedId;
	private String type;
	private String jftype;
	private ImageButton backBtn;
	private RelativeLayout title;
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	private ImageButton zhifuoverBtn;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loadabcwebview);
		webview = (WebView) findViewById(R.id.webview); 
		zhifuoverBtn=(ImageButton)findViewById(R.id.zhifuoverBtn);
		title = (RelativeLayout)findViewById(R.id.title);
		
		Bundle extras = getIntent().getExtras();
		url = extras.getString("url");
		packedId = extras.getString("packedId");
		type = extras.getString("type");
		// "type" and "jftype" are required: calling equals on a missing extra throws. Type "G"
		// also gets a different title bar background.
		if(type.equals("G")){
			title.setBackgroundResource(R.drawable.powr_bar_rq_top);
		}
		jftype = extras.getString("jftype");
		
		
		webview.loadUrl(url);
		// With jftype "J", only the payment screen matching type is finished. Otherwise both
		// stored-value screens are finished. In every case each static reference is cleared so the
		// closed activity is not kept.
		if(jftype.equals("J")){
			if(type.equals("W")){
				if(ConSerSDQShuiPaymentActivity._interface != null) ConSerSDQShuiPaymentActivity._interface.finish();
				ConSerSDQShuiPaymentActivity._interface = null;
			 }
			if(type.equals("P")){
				if(ConSerSDQPaymentActivity._interface != null) ConSerSDQPaymentActivity._interface.finish();//销毁自选支付方式activity
				ConSerSDQPaymentActivity._interface = null;
			}
			if(type.equals("G")){
				if(ConSerRQPaymentActivity._interface != null) ConSerRQPaymentActivity._interface.finish();//销毁煤气支付方式activity
				ConSerRQPaymentActivity._interface = null;
			}
		}else{
			if(ConSerSDQStoredActivity._interface != null) ConSerSDQStoredActivity._interface.finish();//销毁充值充值方式activity
			if(ChoicePaymentMethodActivity._interface != null) ChoicePaymentMethodActivity._interface.finish();//销毁充值支付方式activity
			ConSerSDQStoredActivity._interface = null;
			ChoicePaymentMethodActivity._interface = null;
		}
		// The bank-list screen is closed on every path, after the type-specific screens.
		if(ConSerSDQPaymentBankListActivity._interface != null) ConSerSDQPaymentBankListActivity._interface.finish();//销毁简单版支付方式activity
		ConSerSDQPaymentBankListActivity._interface = null;
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// 如果希望点击链接继续在当前browser中响应，
		// 而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象
		webview.setWebViewClient(new WebViewClient(){
            // Clicked links load in this same view, so the bank pages stay inside the app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
    
        });
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
		
		zhifuoverBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadABCWebViewActivity.this.getAbcOrder(packedId);
			}
		});
	}
	
	// 监听按下返回键时执行动作
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {

				String urlString = webview.getUrl();
				
					try{
						finish();
						
					}catch (Exception e) {
						finish();
					}

			}

			return true;
		}
		

		
		/**
		 * The dialog blocks outside touches until result() dismisses it. Gas orders (type "G") are
		 * checked through PaymentRequestWebServiceRQ, and all other types through
		 * PaymentRequestWebService.
		 */
		private void getAbcOrder(final String packedId){
			final Dialog dialog = LoadingDialog.makeDialog(this);
			LoadingDialog.showDialog(this, dialog, "正在查看订单状态...");
			dialog.setCanceledOnTouchOutside(false);

			threadHelper.dataHander(new ThreadHandler() {
				public Object run() {
					if(type.equals("G")){
						PaymentRequestWebServiceRQ paymentRequestWebServiceRQ = new PaymentRequestWebServiceRQ();
						return paymentRequestWebServiceRQ.getAbcOrder(packedId);
					}else{
						PaymentRequestWebService paymentRequestWebService = new PaymentRequestWebService();
						return paymentRequestWebService.getAbcOrder(packedId);
					}
					
				}

				public void result(Object result) {
					dialog.dismiss();
					if (result instanceof IOException) {
						Toast.makeText(LoadABCWebViewActivity.this, "网络异常，请稍后在试",
								3000).show();

					} else if (result != null && !result.equals("")
							&& !result.equals("{}")) {
						// W and P replies are converted into an S_Order that is passed as the
						// "order" extra. G replies are read as plain JSON, and their four fields
						// are copied into string extras.
						if(type.equals("W") || type.equals("P")){
							Object res = JsonSOrderService.convertSOrder(result
									.toString());
							S_Order order = (S_Order) res;
							Intent intent = new Intent();
							intent.setClass(LoadABCWebViewActivity.this,
									ConSerSDQPaymentResultsActivity.class);
							Bundle bundel = new Bundle();
							bundel.putSerializable("order", order);
							intent.putExtras(bundel);
							startActivity(intent);
						}else if(type.equals("G")){
							try {
								JSONObject jsonInfo = new JSONObject(result.toString());
								String OrderNo = jsonInfo.getString("orderNo");
								String PaymentNum = jsonInfo.getString("paymentNum");
								String OrderStatusDes = jsonInfo.getString("orderStatusDes");
								String OrderState = jsonInfo.getString("orderState");
								Intent intent = new Intent();
								intent.setClass(LoadABCWebViewActivity.this, ConSerRQPaymentResultsActivity.class);
								Bundle bundel = new Bundle();// 传递参数
								bundel.putString("OrderNo", OrderNo);
								bundel.putString("PaymentNum", PaymentNum);
								bundel.putString("OrderStatusDes", OrderStatusDes);
								bundel.putString("OrderState", OrderState);
								intent.putExtras(bundel);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						// This runs for every non-empty reply, even when no results screen was
						// started, for example with a type other than W, P or G.
						finish();
					}
				}

			});
		}
}
