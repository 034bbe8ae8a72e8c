/*
 * Shows one coupon's details and lets the user have it sent to their phone by SMS or MMS, or call
 * the store. onCreate reads merId and storeId from the intent extras. getCouponOfDetail fetches
 * the coupon, and loaddate then fills the views and sets couponId and phoneNumber. The response's
 * "data" object is kept in joresult; the send button adds the user id and order time to it before
 * sendMsg posts it with couponId, the user's phone and the isMMS choice. One listener dispatches
 * on which view was tapped, and onResume resets the choice to SMS.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.CouponInfo;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.jsonservice.JsonCouponInfoService;
import com.pelvitra.data.webservices.CouponWebService;
import com.pelvitra.data.webservices.StoreWebService;
import com.pelvitra.util.DialogUtil;
import com.pelvitra.util.ImageDownloader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabOfferDerailsActivity extends Activity {
	
	private Context mContext;
	private ImageButton backBtn;
	private RelativeLayout mmsllt;
	private LinearLayout smsllt;
	private Button freesmsbtn;
	private Button freemmsbtn;
	private ImageButton sendBtn;
	private TextView businessName;//商家名称
	private TextView businessAddress;//商家地址
	private TextView businessPhone;//商家联系电话
	private String phoneNumber;
	private TextView smscontent;//商品说明
	private TextView mmscontent;
	private ImageView god_retailImage;
	private ImageView smsimg;
	private ImageButton  getPhone;
	
	private String type;
	private String merId;
	private String storeId;
	/**
	 * Stays zero until loaddate runs, so a send made before the detail fetch succeeds passes 0.
	 */
	private int couponId;
	
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	/**
	 * Set by the SMS and MMS buttons and read inside sendMsg's run(), so the request uses the
	 * value held when it runs.
	 */
	private boolean isMMS = false;
	
	/**
	 * Starts empty and is replaced by the detail response's "data" object. It gains userId and
	 * orderTime on each send; put overwrites those two keys, so repeated sends do not add entries.
	 */
	JSONObject joresult = new JSONObject();
	/**
	 * Matches the clicked view by identity against the stored fields, so each branch acts only for
	 * its own button.
	 */
	private View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==freesmsbtn){
				freesmsbtn.setBackgroundResource(R.drawable.yhxq_mid_btn_bg);
				freemmsbtn.setBackgroundResource(R.drawable.yhxq_bgsms);
				smsllt.setVisibility(View.VISIBLE);
				mmsllt.setVisibility(View.GONE);
				isMMS = false;
			}else if(v==freemmsbtn){
				freesmsbtn.setBackgroundResource(R.drawable.yhxq_bgsms);
				freemmsbtn.setBackgroundResource(R.drawable.yhxq_mid_btn_bg);
				smsllt.setVisibility(View.GONE);
				mmsllt.setVisibility(View.VISIBLE);
				isMMS = true;
			}
			else if(v==sendBtn){
				// The logged-in user comes from the shared Cache. With no user, the login screen
				// opens and nothing is sent; the next tap rereads the cache.
				final SystemUser systemUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
				
				Intent intent = new Intent();
				if(systemUser==null){
					intent.setClass(GrabOfferDerailsActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					try {
						joresult.put("userId", systemUser.getId()); 
						// orderTime is formatted as yyyy-MM-dd HH:mm:ss in the device's default
						// time zone.
						joresult.put("orderTime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendMsg(systemUser.getPhone(), joresult.toString());
				}
			} else if(v==getPhone){
				// The coupon's number alone is dialled, not the label's "联系电话：" prefix; dashes become spaces.
				if(phoneNumber!=null&&!phoneNumber.trim().equals("")){
					String phone = phoneNumber.trim().replace("-", " ");
					makeCall(phone.trim());
				}
			}else if(v==backBtn){
			finish();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grabofferdetails);
		mContext = this;
		
		// The screen expects an extras bundle with merId, storeId and type, as the row listener in
		// GrabDealsViewActivity supplies.
		Bundle bundlet = this.getIntent().getExtras();
		merId = bundlet.getString("merId");
		storeId = bundlet.getString("storeId");
		type = bundlet.getString("type");
		
		freesmsbtn = (Button)findViewById(R.id.freesmsbtn);
		freemmsbtn = (Button)findViewById(R.id.freemmsbtn);
		sendBtn = (ImageButton)findViewById(R.id.sendBtn);
		smsllt = (LinearLayout)findViewById(R.id.l2);
		mmsllt = (RelativeLayout)findViewById(R.id.r2);
		getPhone = (ImageButton)findViewById(R.id.getPhone);
		
		freesmsbtn.setOnClickListener(onclickListener);
		freemmsbtn.setOnClickListener(onclickListener);
		sendBtn.setOnClickListener(onclickListener);
		getPhone.setOnClickListener(onclickListener);
		
		god_retailImage = (ImageView)findViewById(R.id.god_retailImage);
		// These placeholders stay when loaddate finds no image URL.
		god_retailImage.setBackgroundResource(R.drawable.votedefault);
		smsimg = (ImageView)findViewById(R.id.smsimg);
		smsimg.setBackgroundResource(R.drawable.default90_69);
		businessName = (TextView)findViewById(R.id.businessName);
		businessAddress = (TextView)findViewById(R.id.businessAddress);
		businessPhone = (TextView)findViewById(R.id.businessPhone);
		smscontent = (TextView)findViewById(R.id.smscontent);
		mmscontent = (TextView)findViewById(R.id.mmscontent);
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(onclickListener);
		
		getCouponOfDetail();
	}
	
	/**
	 * Resets the selection to SMS on every resume, isMMS included, so a return from the login
	 * screen after choosing MMS sends what the screen shows.
	 */
	@Override
	protected void onResume() {
		//默认选中短信优惠券
		freesmsbtn.setBackgroundResource(R.drawable.yhxq_mid_btn_bg);
		freemmsbtn.setBackgroundResource(R.drawable.yhxq_bgsms);
		smsllt.setVisibility(View.VISIBLE);
		mmsllt.setVisibility(View.GONE);
		isMMS = false;
		super.onResume();
	}
	
	/**
	 * The dialog is dismissed before any toast. Only the exact reply "succeed" counts as success;
	 * any other non-null reply shows the failure toast.
	 */
	private void sendMsg(final String phone,final String joresult){
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在发送信息...");
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof IOException) {
					Toast.makeText(GrabOfferDerailsActivity.this, "出现网络问题，请稍后再试", 10).show();
				}else if(result == null){
					Toast.makeText(GrabOfferDerailsActivity.this, "程序出错，请联系管理员", 10).show();
				}else{
					if(result.toString().equals("succeed")){
						Toast.makeText(GrabOfferDerailsActivity.this, "信息发送成功，请留意!", 10).show();
					}else{
						Toast.makeText(GrabOfferDerailsActivity.this, "信息发送失败!", 10).show();
					}
				}
			}
			@Override
			public Object run() {
				StoreWebService storeWebService = new StoreWebService();
				// couponId and isMMS are read from the fields at this point, not captured at the
				// time of the tap.
				return storeWebService.sendMeg(couponId, phone, isMMS,joresult);
			}
		});
	}
	
	private void getCouponOfDetail(){
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在加载数据...");
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof IOException) {
					Toast.makeText(GrabOfferDerailsActivity.this, "出现网络问题，请稍后再试", 10).show();
				}else if(result == null){
					Toast.makeText(GrabOfferDerailsActivity.this, "程序出错，请联系管理员", 10).show();
				}else{
					JSONObject jo;
					try {
						jo = new JSONObject(result.toString());
						// The "data" value is used twice: as text for JsonCouponInfoService and as
						// the JSONObject kept in joresult for later sends. A missing "data" key
						// throws, and the error is only printed, with no toast.
						String data = jo.get("data").toString();
						joresult = (JSONObject)jo.get("data");
						Object res = JsonCouponInfoService.convertCouponInfoList(data);
						// The converter returns an Exception object instead of throwing, so the
						// result's type decides the branch.
						if (res instanceof Exception) {
							Toast.makeText(GrabOfferDerailsActivity.this, "数据转换出错", 10).show();
						} else {
							CouponInfo couponinfo = (CouponInfo) res;
							loaddate(couponinfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public Object run() {
				// The two ids are joined with the literal separator ^|*; for example, merId 12 and
				// storeId 5 give 12^|*5.
				String data = merId+"^|*"+storeId;
				CouponWebService couponWebService = new CouponWebService();
				return couponWebService.getCouponOfDetail(data);
			}
		});
	}
	
	/**
	 * Each image view keeps its onCreate placeholder when its URL is null or empty.
	 */
	private void loaddate(CouponInfo couponinfo){
		if(couponinfo.getRetailImage()!=null&&!couponinfo.getRetailImage().equals("")){
			loadImg(couponinfo.getRetailImage(), god_retailImage);
		}
		
		if(couponinfo.getThumbnailImage()!=null&&!couponinfo.getThumbnailImage().equals("")){
			loadImg(couponinfo.getThumbnailImage(), smsimg);
		}
		
		businessName.setText(couponinfo.getMerName()+"("+couponinfo.getStoreName()+")");
		businessAddress.setText("地址："+couponinfo.getAddress());
		businessPhone.setText("联系电话："+couponinfo.getPhoneNumber());
		// The raw number is kept apart from the labelled text so the call button dials the number
		// without the label.
		phoneNumber = couponinfo.getPhoneNumber();
		smscontent.setText(couponinfo.getDetails());
		mmscontent.setText(couponinfo.getDetails());
		couponId = couponinfo.getCouponId();
	}
	
	public void loadImg(String url,ImageView image){
		ImageDownloader imageDown = new ImageDownloader(mContext);
		imageDown.download(url, image);
	}
	
	/**
	 * The number is shown in the confirm dialog and dialled only on yes. ACTION_CALL places the
	 * call directly, which Android allows only with the CALL_PHONE permission.
	 */
	private void makeCall(final String phoneNumber){
		final DialogUtil dialog = new DialogUtil(this, "程序提示", "确定拨打电话给："+phoneNumber+"吗？", "确定", "取消");
		dialog.show();
		dialog.setClickListener(new DialogUtil.ClickListenerInterface() {
			@Override
			public void doYes() {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber));
				startActivity(intent);
				dialog.dismiss();
			}
			@Override
			public void doNo() {
				dialog.dismiss();
			}
		});
	}
}
