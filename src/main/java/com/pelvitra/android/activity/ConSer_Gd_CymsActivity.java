/*
 * Lists stores of one category, taken from the "StoryOfCategory" launch extra, filtered by a
 * district picked in a spinner. District choices are read as a JSON array of [id, name] pairs from
 * the "Coupon" preferences. If that text does not parse, they are fetched from CouponWebService
 * instead. Each spinner selection clears the list, shows a loading dialog and requests stores on
 * ThreadHelper's background worker, whose result callback inflates one clickable row per store.
 * The asked counter lets only the newest request's reply fill the list. Tapping a row opens
 * GrabOfferDerailsActivity with the store's ids.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

public class ConSer_Gd_CymsActivity extends Activity{
	private ImageButton backBtn;
	private ImageButton searchBtn;
	private LayoutInflater mInflater;
	private LinearLayout llyout;
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	private ArrayAdapter<String> adapter;
	private Spinner spArea;
	private Context mContext;
	/**
	 * Read once from the launch intent's extras. If the intent carries no extras bundle, onCreate
	 * fails with a NullPointerException.
	 */
	private String StoryOfCategory;
	/**
	 * Id of the selected district. "0" matches the prompt entry at spinner position 0.
	 */
	private String disId="0";
	/** Counts the store requests, so that only the reply to the latest one is shown. */
	private int asked;
	List list=new ArrayList<View>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_qyh_cyms_listview);
		mContext=this;
		StoryOfCategory=this.getIntent().getExtras().getString("StoryOfCategory");
		llyout=(LinearLayout)findViewById(R.id.cymsllyout);
		spArea=(Spinner)findViewById(R.id.sparea);
		backBtn=(ImageButton)findViewById(R.id.backBtn);
		searchBtn=(ImageButton)findViewById(R.id.searchBtn);
		backBtn.setOnClickListener(onClickListener);
		searchBtn.setOnClickListener(onClickListener);
		initLoad();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initLoad() {
		// When nothing is stored, the default value does not parse as a JSON array, so the catch
		// block falls back to getDistrict.
		SharedPreferences sp = getSharedPreferences("Coupon", MODE_PRIVATE);
		String District = sp.getString("District", "");
		JSONArray json;
		try {
			json = new JSONArray(District);
			// Both arrays are one longer than the data so the prompt can occupy index 0. Spinner
			// position p then maps straight to Value[p]: with two districts there are three
			// entries, and position 2 selects the second district's id.
			String[] Value = new String[json.length() + 1];
			String[] arr = new String[json.length() + 1];
			Value[0] = "0";
			arr[0] = "请选择地区";
			for (int i = 0; i < json.length(); i++) {
				JSONArray jo = new JSONArray();
				// Each element must itself be an array whose index 0 is the id and index 1 the
				// display name. Any other shape throws, ending the whole parse in the catch.
				jo = json.getJSONArray(i);
				Value[i + 1] = jo.getString(0);
				arr[i + 1] = jo.getString(1);
			}
			loadSinnper(arr, Value);
		} catch (JSONException e) {
			getDistrict();
			e.printStackTrace();
		}
	}

	private void loadSinnper(final String[] arr,final String[] Value) {
		adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_checked_text, arr) {
			// Each dropdown row is inflated fresh, and the currently selected position gets the
			// spinner_down background.
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = LayoutInflater.from(getContext()).inflate(
						R.layout.spinner_item_layout, null);
				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				label.setText(arr[position]);

				if (spArea.getSelectedItemPosition() == position) {
					view.setBackgroundColor(getResources().getColor(
							R.color.spinner_down));
				} else {
					view.setBackgroundColor(getResources().getColor(
							R.color.spinner_white));
				}
				return view;
			}
		};

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spArea.setAdapter(adapter);
		// The spinner normally reports its initial selection to the listener as well, so the first
		// store load runs with the prompt's id "0".
		spArea.setSelection(0);
		spArea.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the old results before the new request; a slow reply to an earlier
				// selection is dropped when it arrives.
				llyout.removeAllViews();
				disId = Value[position];
				getCouponOfSecond();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	private void getDistrict() {
		threadHelper.dataHander(new ThreadHandler() {
			public void result(Object result) {
				// The background result is either an IOException, null, or the JSON text of the
				// district pairs, parsed the same way as the cached copy.
				if (result instanceof IOException) {
					Toast.makeText(ConSer_Gd_CymsActivity.this,
							"出现网络问题，请稍后再试", 10).show();
				} else if (result == null) {
					Toast.makeText(ConSer_Gd_CymsActivity.this,
							"程序出错，请联系管理员", 10).show();
				} else {
					JSONArray json;
					try {
						json = new JSONArray(result.toString());
						String[] Value = new String[json.length() + 1];
						String[] arr = new String[json.length() + 1];
						Value[0] = "0";
						arr[0] = "请选择地区";
						for (int i = 0; i < json.length(); i++) {
							JSONArray jo = new JSONArray();
							jo = json.getJSONArray(i);
							Value[i + 1] = jo.getString(0);
							arr[i + 1] = jo.getString(1);
						}
						loadSinnper(arr, Value);
					} catch (JSONException e) {
						Toast.makeText(ConSer_Gd_CymsActivity.this,
								"数据转换出错", 10).show();
						e.printStackTrace();
					}
				}
			}

			public Object run() {
				return new CouponWebService().getDistrict();
			}
		});
	}

	private void getCouponOfSecond() {
		// Captures this request's number and the district before the worker starts. A later
		// selection then neither changes what is sent nor lets this reply overwrite newer results.
		final int request = ++asked;
		final String district = disId;
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在加载数据...");
		threadHelper.dataHander(new ThreadHandler() {
			public void result(Object result) {
				// Dismissed before the staleness check, because each request opened its own dialog
				// and a stale reply must still close it.
				dialog.dismiss();
				if (request != asked) {
					return;
				}
				if (result instanceof IOException) {
					Toast.makeText(ConSer_Gd_CymsActivity.this,
							"出现网络问题，请稍后再试", 10).show();
				} else if (result == null) {
					Toast.makeText(ConSer_Gd_CymsActivity.this,
							"程序出错，请联系管理员", 10).show();
				} else {
					JSONArray json;
					try {
						json = new JSONArray(result.toString());
						loaddate(json);
					} catch (JSONException e) {
						Toast.makeText(ConSer_Gd_CymsActivity.this,
								"数据转换出错", 10).show();
						e.printStackTrace();
					}
				}
			}

			public Object run() {
				// The district id and category are sent as one string joined by "^|*".
				String data = district + "^|*" + StoryOfCategory;
				return new CouponWebService().getCouponOfSecond(data);
			}
		});
	}

	/**
	 * Appends one row per element, then a 2 px grey divider. Indexes used: 0 storeId, 1 merId, 2
	 * title, 3 content, 5 image path. A row whose element is missing any of these is skipped by
	 * the inner catch, and the remaining rows are still added.
	 */
	private void loaddate(JSONArray json) {
		for(int i=0;i<json.length();i++){
			JSONArray jo=new JSONArray();
			try {
				jo = json.getJSONArray(i);
				LinearLayout layout=new LinearLayout(this);
				layout = (LinearLayout) LayoutInflater.from(this).inflate(
						R.layout.grabdeals_view_item, null);
				ImageView gvimg=(ImageView)layout.findViewById(R.id.gvimg);
				gvimg.setPadding(1,1,1,1);
				TextView gvtitle=(TextView)layout.findViewById(R.id.gvtitle);
				TextView gvcontent=(TextView)layout.findViewById(R.id.gvcontent);
				String te=jo.getString(2);
				String x=jo.getString(3);
				// Text up to 24 characters is shown whole. Longer text is cut to its first 23
				// characters, so a 30-character title shows 23.
				if(te.length()<=24){
					gvtitle.setText(jo.getString(2));
				}else{
					gvtitle.setText(te.substring(0, 23));
				}
				if(x.length()<=24){
					gvcontent.setText(jo.getString(3));
				}else{
					gvcontent.setText(x.substring(0, 23));
				}
				String img=jo.getString(5);
				// An empty path shows the bundled default image instead of starting a download.
				if(img==null || img.equals("")){
					gvimg.setBackgroundResource(R.drawable.default90_69);
				}else{
					loadImg(jo.getString(5), gvimg);
				}
				// The ids ride on the row view as tags, so the click handler reads them from the
				// clicked view rather than from loop variables.
				layout.setTag(R.id.tag_merId, jo.getString(1));
				layout.setTag(R.id.tag_storeId, jo.getString(0));
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(ConSer_Gd_CymsActivity.this, GrabOfferDerailsActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("merId", v.getTag(R.id.tag_merId).toString());
						bundle.putString("storeId", v.getTag(R.id.tag_storeId).toString());
						bundle.putString("type", "B");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				llyout.addView(layout);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		View line = new View(this);
		line.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 2));
		line.setBackgroundColor(Color.rgb(204, 204, 204));
		llyout.addView(line);
	}

	public void loadImg(final String path, final ImageView image) {
		// A new ImageDownloader is created for each image.
		ImageDownloader imageDown = new ImageDownloader(mContext);
		imageDown.download(path, image);
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backBtn) {
				finish();
			}
		}
	};
}
