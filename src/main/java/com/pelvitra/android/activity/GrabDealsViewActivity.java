/*
 * Shows a list of top coupon offers plus six category buttons. onCreate binds the buttons and
 * calls getCouponOfTop. getCouponOfTop fetches the offers through CouponWebService behind a
 * loading dialog, and loaddate then inflates one tappable row per offer that opens
 * GrabOfferDerailsActivity. onResume rewrites each button's tag from pairs stored in the Coupon
 * preferences, or from a web fetch when those cannot be parsed. The shared category listener later
 * sends that tag as the StoryOfCategory extra, so button tags are state shared by onResume,
 * getStoryOfCategory and the click listener.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.webservices.CouponWebService;
import com.pelvitra.util.ImageDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GrabDealsViewActivity extends Activity {

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageButton backBtn;
	private ImageButton searchBtn;
	private LinearLayout llyout;
	private Button cs_qyh_xxylbtn;
	private Button cs_qyh_gwjpbtn;
	private Button cs_qyh_shfwbtn;
	private Button cs_qyh_mscybtn;
	private Button cs_qyh_lrbtn;
	private Button cs_qyh_jdlybtn;
	private String storyOfCategory;
	private LinearLayout r1;
	final  List list = new ArrayList();
	/**
	 * Built while the activity is constructed, so its Handler is bound to the main thread's
	 * looper; both web calls in this class go through it.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	
	/**
	 * Shared by all six category buttons. The extra is whatever tag the button holds at click
	 * time, which onResume or getStoryOfCategory may already have replaced. CLEAR_TOP clears any
	 * activities above an existing ConSer_Gd_CymsActivity instead of stacking another.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GrabDealsViewActivity.this,ConSer_Gd_CymsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle =  new Bundle();
			bundle.putString("StoryOfCategory", v.getTag().toString());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grabdeals_view);
		mContext = this;
		
		llyout = (LinearLayout)findViewById(R.id.llyout);
		cs_qyh_xxylbtn = (Button)findViewById(R.id.cs_qyh_xxylbtn);
		cs_qyh_gwjpbtn = (Button)findViewById(R.id.cs_qyh_gwjpbtn);
		cs_qyh_shfwbtn = (Button)findViewById(R.id.cs_qyh_shfwbtn);
		cs_qyh_mscybtn = (Button)findViewById(R.id.cs_qyh_mscybtn);
		cs_qyh_lrbtn = (Button)findViewById(R.id.cs_qyh_lrbtn);
		cs_qyh_jdlybtn = (Button)findViewById(R.id.cs_qyh_jdlybtn);
		
		// Only starts the offer request and shows the loading dialog; rows are added later in its
		// result callback, not here.
		getCouponOfTop();
		
		cs_qyh_xxylbtn.setOnClickListener(onClickListener);
		cs_qyh_gwjpbtn.setOnClickListener(onClickListener);
		cs_qyh_shfwbtn.setOnClickListener(onClickListener);
		cs_qyh_mscybtn.setOnClickListener(onClickListener);
		cs_qyh_lrbtn.setOnClickListener(onClickListener);
		cs_qyh_jdlybtn.setOnClickListener(onClickListener);
		
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Runs after onCreate and on each return to the screen. The index 1 string of every inner
	 * array is compared with every button's tag, and a match replaces the tag with index 0. For
	 * example, a tag "A" and a row ["7","A"] leave the tag as "7". A later resume compares the
	 * updated tag, so a button changes again only if some row's index 1 equals its new value.
	 */
	@Override
	protected void onResume() {
		SharedPreferences preferences = getSharedPreferences("Coupon", Context.MODE_PRIVATE);
        String conser_cyms = preferences.getString("StoryOfCategory", "");
        
        // A preference that is absent or does not parse as a JSON array of arrays sends control to
        // the catch, which fetches the pairs from the web service instead.
        try {
        	JSONArray json = new JSONArray(conser_cyms);
        	for(int i=0;i<json.length();i++){
				JSONArray jo = new JSONArray();
				jo = json.getJSONArray(i);
				if(cs_qyh_xxylbtn.getTag().toString().equals(jo.get(1).toString())){
					cs_qyh_xxylbtn.setTag(jo.get(0));
				}
				if(cs_qyh_gwjpbtn.getTag().toString().equals(jo.get(1).toString())){
					cs_qyh_gwjpbtn.setTag(jo.get(0));
				}
				if(cs_qyh_shfwbtn.getTag().toString().equals(jo.get(1).toString())){
					cs_qyh_shfwbtn.setTag(jo.get(0));
				}
				if(cs_qyh_mscybtn.getTag().toString().equals(jo.get(1).toString())){
					cs_qyh_mscybtn.setTag(jo.get(0));
				}
				if(cs_qyh_lrbtn.getTag().toString().equals(jo.get(1).toString())){
					cs_qyh_lrbtn.setTag(jo.get(0));
				}
				if(cs_qyh_jdlybtn.getTag().toString().equals(jo.get(1).toString())){
					cs_qyh_jdlybtn.setTag(jo.get(0));
				}
			}
		} catch (JSONException e) {
			getStoryOfCategory();
			e.printStackTrace();
		}
		
		super.onResume();
	}
	
	/**
	 * Remaps the button tags with the same pair rule as onResume, using pairs from
	 * CouponWebService. The fetched pairs are not written back to the Coupon preferences here. A
	 * parse error is only printed, and tags keep whatever the earlier rows set.
	 */
	private void getStoryOfCategory(){
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public void result(Object result) {
				// The outcome of run() is classified in order: an IOException object is a network
				// failure, null is a program error, and anything else is parsed as JSON text.
				if (result instanceof IOException) {
					Toast.makeText(GrabDealsViewActivity.this, "出现网络问题，请稍后再试", 10).show();
				}else if(result == null){
					Toast.makeText(GrabDealsViewActivity.this, "程序出错，请联系管理员", 10).show();
				}else{
					try {
						JSONArray json = new JSONArray(result.toString());
						for(int i=0;i<json.length();i++){
							JSONArray jo = new JSONArray();
							jo = json.getJSONArray(i);
							if(cs_qyh_xxylbtn.getTag().toString().equals(jo.get(1).toString())){
								cs_qyh_xxylbtn.setTag(jo.get(0));
							}
							if(cs_qyh_gwjpbtn.getTag().toString().equals(jo.get(1).toString())){
								cs_qyh_gwjpbtn.setTag(jo.get(0));
							}
							if(cs_qyh_shfwbtn.getTag().toString().equals(jo.get(1).toString())){
								cs_qyh_shfwbtn.setTag(jo.get(0));
							}
							if(cs_qyh_mscybtn.getTag().toString().equals(jo.get(1).toString())){
								cs_qyh_mscybtn.setTag(jo.get(0));
							}
							if(cs_qyh_lrbtn.getTag().toString().equals(jo.get(1).toString())){
								cs_qyh_lrbtn.setTag(jo.get(0));
							}
							if(cs_qyh_jdlybtn.getTag().toString().equals(jo.get(1).toString())){
								cs_qyh_jdlybtn.setTag(jo.get(0));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public Object run() {
				CouponWebService couponWebService = new CouponWebService();
				return couponWebService.getStoryOfCategory();
			}
		});
	}
	
	/**
	 * result() dismisses the dialog as its first step, so the dialog closes on every outcome,
	 * including network errors and bad JSON.
	 */
	private void getCouponOfTop(){
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在加载数据...");
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof IOException) {
					Toast.makeText(GrabDealsViewActivity.this, "出现网络问题，请稍后再试", 10).show();
				}else if(result == null){
					Toast.makeText(GrabDealsViewActivity.this, "程序出错，请联系管理员", 10).show();
				}else{
					JSONArray json;
					try {
						json = new JSONArray(result.toString());
						loaddate(json);
					} catch (JSONException e) {
						Toast.makeText(GrabDealsViewActivity.this, "数据转换出错", 10).show();
						e.printStackTrace();
					}
				}
			}
			@Override
			public Object run() {
				CouponWebService couponWebService = new CouponWebService();
				return couponWebService.getCouponOfTop();
			}
		});
	}
	
	/**
	 * Each row array is read by position: 0 store id, 1 merchant id, 2 title, 3 image URL, 4
	 * content. A JSONException on any field skips that row before addView, while the other rows
	 * still appear.
	 */
	private void loaddate(JSONArray json){
		for(int i=0;i<json.length();i++){
			JSONArray jo = new JSONArray();
			try {
				jo = json.getJSONArray(i);
				LinearLayout ll = new LinearLayout(this);
				ll = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.grabdeals_view_item, null);

				ImageView gvimg = (ImageView)ll.findViewById(R.id.gvimg);
				gvimg.setPadding(1, 1, 1, 1);
				
				TextView  gvtitle = (TextView)ll.findViewById(R.id.gvtitle);
				TextView  gvcontent = (TextView)ll.findViewById(R.id.gvcontent);
				
				String a = jo.getString(2);
				String b = jo.getString(4);
				// Texts of up to 24 characters are shown whole; longer ones are cut to their first
				// 23, so a 30-character title shows characters 0 to 22.
				if(a.length()<=24){
					gvtitle.setText(jo.getString(2));
				}else{
					gvtitle.setText(a.substring(0, 23));
				}
				if(b.length()<=24){
					gvcontent.setText(jo.getString(4));
				}else{
					gvcontent.setText(b.substring(0, 23));
				}
				
				String topImg = jo.getString(3);
				// An empty image URL gets the bundled placeholder instead of a download.
				if(topImg!=null&&!topImg.equals("")){
					loadImg(topImg,gvimg);
				}else {
					gvimg.setBackgroundResource(R.drawable.default90_69);
				}
				
				// The ids are kept as keyed view tags so the row listener reads them from the
				// clicked view. The detail screen is told type "A".
				ll.setTag(R.id.tag_merId, jo.getString(1));
				ll.setTag(R.id.tag_storeId,jo.getString(0));
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(GrabDealsViewActivity.this, GrabOfferDerailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("merId", v.getTag(R.id.tag_merId).toString());
						bundle.putString("storeId", v.getTag(R.id.tag_storeId).toString());
						bundle.putString("type", "A");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				llyout.addView(ll);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A 2-pixel grey divider follows the last row and is added even when the array is empty.
		View v = new View(this);
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
		v.setBackgroundColor(Color.rgb(204, 204, 204));
		llyout.addView(v);
	}
	
	/**
	 * Hands the URL and target view to a fresh ImageDownloader built on the activity context.
	 */
	public void loadImg(String url,ImageView image){
		ImageDownloader imageDown = new ImageDownloader(mContext);
		imageDown.download(url, image);
	}
}
