/*
 * Builds a single bank entry from the intent extras and, when it is tapped, asks a payment web
 * service for a payment page address and opens it in a web view. paymentType "ZC" starts a new
 * payment: LoadData derives the order amount, payment number, order number and a JSON item list
 * from either RealTimePayment data (type P or W) or gas data (type G), and the tap calls the
 * seven-argument sendPaymentRequest. Any other paymentType continues an existing order by its
 * OrderNum through continuePayment. Both request paths show a loading dialog, close it in
 * result(), and read "state" and "result" from the JSON reply.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.AbcOrderDate;
import com.pelvitra.data.entity.GasQueryResArrearsItem;
import com.pelvitra.data.entity.GasQueryResponse;
import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.data.entity.RealTimePaymentQueryAnswerArrearItem;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.PaymentRequestWebService;
import com.pelvitra.data.webservices.PaymentRequestWebServiceRQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 电力选择支付方式
 *
*/
public class ConSerSDQPaymentBankListActivity extends Activity {
	
	private ImageButton backBtn;
	
	/**
	 * Holds the most recently created instance; it is set in onCreate.
	 */
	public static ConSerSDQPaymentBankListActivity _interface;
	
	private LinearLayout llyoutlist;
	
	 private RelativeLayout title;
	
	private LayoutInflater mInflater;
	
	private String paymentType;
	
	/**
	 * type is set only in LoadData and is read again by the new-order sendPaymentRequest, so that
	 * path depends on LoadData having run.
	 */
	private String packedId,type,jftype,OrderNo,OrderNum;
	
	/**
	 * Created together with the activity, so its Handler is bound to the main thread's looper.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_sdq_paymentlist);
		backBtn=(ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(onClickListener);
		llyoutlist=(LinearLayout)findViewById(R.id.llyout);
		title=(RelativeLayout)findViewById(R.id.title);
		_interface=this;
		bundle = this.getIntent().getExtras();
		// "G" marks gas and gets a different title bar. The JX path passes no "type".
		if("G".equals(bundle.getString("type"))){
			title.setBackgroundResource(R.drawable.powr_bar_rq_top);
		}
		// paymentType must be present: "ZC" selects the new-order path, and any other value
		// selects the continue path, which needs "OrderNum".
		paymentType = bundle.getString("paymentType");
		if(paymentType.equals("ZC")){
			LoadData(bundle);
		}else{
			OrderNum=bundle.getString("OrderNum");
			LoadPaymentBank(OrderNum);
		}
	}
	/**
	 * 加载支付方式需要的参数
	 */
	private void LoadData(Bundle bundle){
		type = bundle.getString("type");
		jftype = bundle.getString("jftype");
		packedId = bundle.getString("packedId");
		String OrderAmount = "";
	     // Types W and P share the RealTimePayment layout; a type other than W, P or G adds no
	     // bank entry.
	     if(type.equals("W")||type.equals("P")){
	    	List<RealTimePaymentQueryAnswerArrearItem> rpList = new ArrayList<RealTimePaymentQueryAnswerArrearItem>();
			RealTimePayment rp = new RealTimePayment();
			rp=(RealTimePayment)bundle.getSerializable("rp");
			rpList = (List<RealTimePaymentQueryAnswerArrearItem>) bundle.getSerializable("rpitemlist");
			// jftype J pays the whole YQFM total, e.g. "5000" gives "50.0". Y pays only the first
			// item's QFXQFJE, so rpitemlist must then be non-empty. Any other jftype leaves
			// OrderAmount empty.
			if(jftype.equals("J")){
				OrderAmount=Double.parseDouble(rp.getYQFM())/100+"";
			}else if(jftype.equals("Y")){
				OrderAmount=Double.parseDouble(rpList.get(0).getQFXQFJE())/100+"";
			}
			String paymentNum = rp.getYJFH();
			OrderNo = rp.getYOLZ().trim();
			RealTimePaymentQueryAnswerArrearItem rpItem;
			JSONArray jsonArray = new JSONArray();
			// Each item becomes {"qty":1,"UnitPrice":QFXQFJE/100,"yf":...,"sdbz":...}, with "预存"
			// put in place of a null YF or SDBZ; a JSONException drops only that item.
			for(Iterator<RealTimePaymentQueryAnswerArrearItem> it = rpList.iterator();it.hasNext();){
				rpItem = it.next();
				JSONObject jsn = new JSONObject();
				try {
					jsn.put("qty", 1);
					jsn.put("UnitPrice",Double.parseDouble(rpItem.getQFXQFJE())/100+"");
					if(rpItem.getYF()==null){
						jsn.put("yf", "预存");
					}else{
						jsn.put("yf", rpItem.getYF());
					}
					if(rpItem.getSDBZ()==null){
						jsn.put("sdbz", "预存");
					}else{
						jsn.put("sdbz", rpItem.getSDBZ());
					}
					jsonArray.put(jsn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String json = jsonArray.toString();
			LoadPaymentBank(OrderAmount,paymentNum,json,type,packedId,jftype,OrderNo);
		}else if(type.equals("G")){
			 List<GasQueryResArrearsItem> rpitemlist = new ArrayList<GasQueryResArrearsItem>();
			 GasQueryResponse rp=new GasQueryResponse();
			 rp=(GasQueryResponse)bundle.getSerializable("rp");
			 rpitemlist = (List<GasQueryResArrearsItem>) bundle.getSerializable("rpitemlist");
			 // For gas only jftype J sets OrderAmount, taken from the response's total without
			 // scaling; otherwise it stays empty.
			 if(jftype.equals("J")){
				 OrderAmount=rp.getTotalPayment();
			 }
			 String paymentNum = rp.getUserNum().trim();
			 // The order number comes from the first arrears item, so a gas list must hold at
			 // least one item.
			 OrderNo=rpitemlist.get(0).getArrearsNumber();
			 GasQueryResArrearsItem rpItem;
			 JSONArray jsonArray = new JSONArray();
				for(Iterator<GasQueryResArrearsItem> it = rpitemlist.iterator();it.hasNext();){
					rpItem = it.next();
					JSONObject jsn = new JSONObject();
					try {
						jsn.put("qty", 1);
						// Gas unit prices are used as given, unlike the P/W path, which divides by
						// 100.
						jsn.put("UnitPrice",rpItem.getRoundingArrearsMoney());
						if(rpItem.getUseGasMonth()==null){
							jsn.put("yf", "预存");
						}else{
							jsn.put("yf", rpItem.getUseGasMonth());
						}
						if(rpItem.getArrearsNumber()==null){
							jsn.put("sdbz", "预存");
						}else{
							// sdbz becomes the literal "G" whenever the item has an arrears
							// number, not the number itself.
							jsn.put("sdbz", "G");
						}
						jsonArray.put(jsn);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				LoadPaymentBank(OrderAmount,paymentNum,jsonArray.toString(),type,packedId,jftype,OrderNo);
		}
	}
	
	/**
	 * 加载正常缴费的支付银行
	 */
	private void LoadPaymentBank(final String OrderAmount,final String paymentNum,final String json,final String type,final String packedId,
			final String jftype,final String OrderNo){
		// Adds exactly one sel_bank row; the final parameters are captured by its click listener.
		for (int i = 0; i < 1; i++) {  
			RelativeLayout llyout = new RelativeLayout(this);    
			llyout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.sel_bank, null);  	   
			llyout.setOnClickListener(new View.OnClickListener() {   
				@Override
				public void onClick(View v) {
					// A SystemUser must be cached under CACHE_USERLOGIN_KEY before the tap, or
					// getId is called on null.
					SystemUser systemUser=(SystemUser)Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
					String userId=systemUser.getId()+"".trim();
					Intent intent = new Intent();
					intent.setClass(ConSerSDQPaymentBankListActivity.this, AbcPaymentTypeActivity.class);
					AbcOrderDate abcorderdate=new AbcOrderDate();
					abcorderdate.setOrderAmount(OrderAmount);
					abcorderdate.setPaymentNum(paymentNum);
					abcorderdate.setJson(json); 
					abcorderdate.setPackedId(packedId);
					abcorderdate.setType(type);
					abcorderdate.setJftype(jftype);
					abcorderdate.setUserId(userId);
					// "zc" marks a new order; the continue path sets "jx".
					abcorderdate.setzCIsJx("zc");
					abcorderdate.setOrderNum(OrderNo);
					sendPaymentRequest(abcorderdate.getOrderAmount(),abcorderdate.getPaymentNum(),abcorderdate.getJson(),abcorderdate.getPackedId(),
							abcorderdate.getType(),abcorderdate.getJftype(),abcorderdate.getUserId(),abcorderdate.getOrderNum());
				}          
			}); 
			llyoutlist.addView(llyout);  
		}
	}
	/**
	 * 继续支付时调用的加载支付方式
	 */
	private void LoadPaymentBank(final String OrderNum){
		for (int i = 0; i < 1; i++) {  
			RelativeLayout llyout = new RelativeLayout(this);    
			llyout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.sel_bank, null);  	   
			llyout.setOnClickListener(new View.OnClickListener() {   
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ConSerSDQPaymentBankListActivity.this, AbcPaymentTypeActivity.class);
					AbcOrderDate abcorderdate=new AbcOrderDate();
					abcorderdate.setOrderNum(OrderNum);
					abcorderdate.setzCIsJx("jx");
					sendPaymentRequest(abcorderdate.getOrderNum());
				}          
			}); 
			llyoutlist.addView(llyout);  
		}
	}
	/**
	 * 生成订单请求
	 */
	private void sendPaymentRequest(final String OrderAmount,final String paymentNum,final String json,final String packedId,
			final String type,final String jftype,final String userId,final String OrderNo){
		// The dialog cannot be dismissed by touching outside it, so result() is what closes it.
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(ConSerSDQPaymentBankListActivity.this, dialog, "正在请求支付环境...");
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object o=null;
				// Chooses the service by the activity field type, which LoadData sets to the same
				// value it passes in as the type parameter. The gas service gets no JSON item
				// list, jftype or order number. If type matches none of these, o stays null and
				// result() only closes the dialog.
				if(ConSerSDQPaymentBankListActivity.this.type.equals("P")||ConSerSDQPaymentBankListActivity.this.type.equals("W")){
					PaymentRequestWebService pws = new PaymentRequestWebService();
					o = pws.sendPaymentRequest(OrderAmount,paymentNum,json,packedId,jftype,userId,OrderNo);
				}else if(ConSerSDQPaymentBankListActivity.this.type.equals("G")){
					PaymentRequestWebServiceRQ pwsR = new PaymentRequestWebServiceRQ();
					o = pwsR.sendPaymentRequest(OrderAmount, paymentNum, packedId, userId);
				}
				return o;
			}
			@Override
			public void result(Object result) {
				dialog.dismiss();
				// An IOException returned by run() shows a network toast; a null or empty result
				// only closes the dialog.
				if (result instanceof IOException) {
					Toast.makeText(ConSerSDQPaymentBankListActivity.this,"网络异常，请稍后在试",3000).show();
				} else if (result != null && !result.equals("")) {
					String state;
					try {
						state = new JSONObject(result.toString()).getString("state");
						String res=new JSONObject(result.toString()).getString("result");
						// State "0000" opens LoadABCWebViewActivity with the "result" value as its
						// url, plus packedId, type and jftype. Any other state shows that value as
						// a toast. A reply that is not valid JSON or lacks either key shows the
						// conversion toast instead.
						if (state.toString().equals("0000")) {
							Bundle bundle = new Bundle();
							bundle.putString("url", res);
							bundle.putString("packedId", packedId);
							bundle.putString("type", type);
							bundle.putString("jftype", jftype);
							Intent intent = new Intent(ConSerSDQPaymentBankListActivity.this,LoadABCWebViewActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							Toast.makeText(ConSerSDQPaymentBankListActivity.this, res, 3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ConSerSDQPaymentBankListActivity.this, "数据转换异常", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	/**
	 * 继续支付
	 */
	private void sendPaymentRequest(final String OrderNum){
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(ConSerSDQPaymentBankListActivity.this, dialog, "正在请求支付环境...");
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				PaymentRequestWebService pws = new PaymentRequestWebService();
				// Only the order number is sent; the reply is handled like the new-order reply,
				// except that state "0000" opens LoadABCJXWebViewActivity with the url and
				// OrderNum.
				return pws.continuePayment(OrderNum);
			}
			@Override
			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof IOException) {
					Toast.makeText(ConSerSDQPaymentBankListActivity.this,"网络异常，请稍后在试",3000).show();
				} else if (result != null && !result.equals("")) {
					String state;
					try {
						state = new JSONObject(result.toString()).getString("state");
						String res=new JSONObject(result.toString()).getString("result");
						if (state.toString().equals("0000")) {
							Bundle bundle = new Bundle();
							bundle.putString("url", res);
							bundle.putString("OrderNum", OrderNum);
							Intent intent = new Intent(ConSerSDQPaymentBankListActivity.this,LoadABCJXWebViewActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							Toast.makeText(ConSerSDQPaymentBankListActivity.this, res, 3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ConSerSDQPaymentBankListActivity.this, "数据转换异常", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Back only finishes this screen and returns to the one below it in the task.
			if (v == backBtn) {
				finish();
			}
		}
	};
	
}
