/*
 * Lets the user pick one of two payment channels for an order passed in the launching intent, asks
 * for a payment environment, and opens a web view for the returned URL. onCreate wires the back
 * button and both channel rows to one click listener and reads the AbcOrderDate extra. The
 * listener chooses one of two sendPaymentRequest overloads by the order's zCIsJx value, passing
 * "M" or "K" as PaymentType. Each overload shows a loading dialog and hands a ThreadHandler to
 * ThreadHelper. Its result callback parses a JSON reply with state and result fields and, on state
 * "0000", starts LoadABCWebViewActivity or LoadABCJXWebViewActivity.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.AbcOrderDate;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AbcPaymentTypeActivity extends Activity {

	/**
	 * Static reference to the most recently created instance, assigned near the end of onCreate.
	 */
	public static AbcPaymentTypeActivity _interface;
	
	private ImageButton backBtn;
	private RelativeLayout mobilePayment, kPayment;
	
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	/**
	 * Replaced in loadData by the intent's extra; if that key is absent it becomes null and taps
	 * on the payment rows do nothing.
	 */
	private AbcOrderDate abcorderdate = new AbcOrderDate();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.abc_paymenttype);
		
		backBtn =(ImageButton)findViewById(R.id.backBtn);
		mobilePayment =(RelativeLayout)findViewById(R.id.mobilePayment);
		kPayment = (RelativeLayout)findViewById(R.id.kPayment);
		
		backBtn.setOnClickListener(onClickListener);
		mobilePayment.setOnClickListener(onClickListener);
		kPayment.setOnClickListener(onClickListener);
		
		_interface = this;
		
		loadData();
	}
	
	private void loadData(){
		// Requires the launching intent to carry extras: getExtras() returns null otherwise and
		// this line throws NullPointerException, and a different Serializable under the key fails
		// the cast.
		abcorderdate= (AbcOrderDate) getIntent().getExtras().getSerializable("abcorderdate");
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			  if(v == backBtn){
				  finish();
			  }
			  else if (v == mobilePayment) {
				// A null order or an empty zCIsJx ignores the tap. The value "zc" uses the
				// eight-argument request with amount, payment number, JSON and package fields; any
				// other non-empty value sends only the order number.
				if(abcorderdate != null && !abcorderdate.getzCIsJx().equals("")){
					if(abcorderdate.getzCIsJx().equals("zc")){
						sendPaymentRequest(abcorderdate.getOrderAmount(), 
								abcorderdate.getPaymentNum(),
								abcorderdate.getJson(), 
								abcorderdate.getPackedId(),
								abcorderdate.getType(),
								abcorderdate.getJftype(),
								abcorderdate.getUserId(),
								"M"
								);
					}else{
						sendPaymentRequest(abcorderdate.getOrderNum(),"M");
					}
				}
			} else if(v == kPayment) {
				// Same branching as the mobilePayment row, differing only in the "K" PaymentType
				// literal.
				if(abcorderdate != null && !abcorderdate.getzCIsJx().equals("")){
					if(abcorderdate.getzCIsJx().equals("zc")){
						sendPaymentRequest(abcorderdate.getOrderAmount(), 
								abcorderdate.getPaymentNum(),
								abcorderdate.getJson(), 
								abcorderdate.getPackedId(),
								abcorderdate.getType(),
								abcorderdate.getJftype(),
								abcorderdate.getUserId(),
								"K"
								);
					}else{
						sendPaymentRequest(abcorderdate.getOrderNum(),"K");
					}
				}
			}
		}
	};
	
	/**
	 * 支付数据请求
	 */
	private void sendPaymentRequest(final String OrderAmount, 
			final String paymentNum,
			final String json, 
			final String packedId,
			final String type,
			final String jftype,
			final String userId,
			final String PaymentType){
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在请求支付环境...");
		dialog.setCanceledOnTouchOutside(false);
		
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public void result(Object obj) {
				// The dialog is dismissed first, whatever the outcome, so every reply path closes
				// it.
				dialog.dismiss();
				// IOException objects are reported as network failures; null or an empty string is
				// ignored silently once the dialog is closed.
				if (obj instanceof IOException) {
					Toast.makeText(AbcPaymentTypeActivity.this, "网络异常，请稍后在试", 3000).show();
				} else if (obj != null && !obj.equals("")) {
					try {
						// The reply is parsed twice into separate JSONObjects; a missing state or
						// result key throws JSONException, which is only printed, so neither a
						// toast nor navigation follows.
						String state = new JSONObject(obj.toString()).getString("state");
						String result = new JSONObject(obj.toString()).getString("result");
						// Only the exact state "0000" opens the web view; any other state shows
						// the server's result text as the toast message.
						if(state.toString().equals("0000")){
							 Bundle bundle = new Bundle();
							 // The result text is used as the page URL, and the package
							 // identifiers travel with it to the web view activity.
							 bundle.putString("url", result);
							 bundle.putString("packedId", packedId);
							 bundle.putString("type", type);
							 bundle.putString("jftype", jftype);
			
							 Intent intent = new Intent(AbcPaymentTypeActivity.this, LoadABCWebViewActivity.class);
							 intent.putExtras(bundle);
							 startActivity(intent);
						}else{
							Toast.makeText(AbcPaymentTypeActivity.this, result, 3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}

			@Override
			public Object run() {
				return null;
			}
		});
	}
	
	/**
	 * 按订单号请求支付数据
	 */
	private void sendPaymentRequest(final String OrderNum,final String PaymentType){
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在请求支付环境...");
		dialog.setCanceledOnTouchOutside(false);
		
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public void result(Object obj) {
				dialog.dismiss();
				if (obj instanceof IOException) {
					Toast.makeText(AbcPaymentTypeActivity.this, "网络异常，请稍后在试", 3000).show();
				} else if (obj != null && !obj.equals("")) {
					try {
						String state = new JSONObject(obj.toString()).getString("state");
						String result = new JSONObject(obj.toString()).getString("result");
						if(state.toString().equals("0000")){
							 Bundle bundle = new Bundle();
							 bundle.putString("url", result);
							 // This overload forwards only the order number and opens
							 // LoadABCJXWebViewActivity rather than LoadABCWebViewActivity.
							 bundle.putString("OrderNum", OrderNum);

							 Intent intent = new Intent(AbcPaymentTypeActivity.this, LoadABCJXWebViewActivity.class);
							 intent.putExtras(bundle);
							 startActivity(intent);
						}else{
							Toast.makeText(AbcPaymentTypeActivity.this, result, 3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}

			@Override
			public Object run() {
				return null;
			}
		});
	}

}
