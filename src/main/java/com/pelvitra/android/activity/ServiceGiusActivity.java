/*
 * Shows the service-guide notices fetched from the web service under the "Guide" category.
 * onCreate binds the back button and the container, then calls getNotice. getNotice shows a
 * loading dialog and gives ThreadHelper a task: run makes the web call, and result dismisses the
 * dialog and builds one tile per element of the returned JSON array. Each tile keeps its element's
 * JSON text in a StopNoticeItemOnclik, which opens StopNoticItemActivity with that text and the
 * type "Guide".
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.webservices.StopSDNoticeWebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务指南页面
 */
public class ServiceGiusActivity extends Activity {
	private ImageButton backBtn;
	/*
	 * 通知内容Layout
	 */
	private LinearLayout	guideBtn;
	private LayoutInflater	inflater;
	/**
	 * The Handler is created while the activity is being constructed, on the thread creating it,
	 * and is handed to ThreadHelper for the fetch task.
	 */
	ThreadHelper helper = new ThreadHelper( new Handler() );
	@Override
	protected void onCreate( Bundle bundle )
	{
		super.onCreate( bundle );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.server_guis_main );
		backBtn = (ImageButton) findViewById( R.id.backBtn );
		backBtn.setOnClickListener( new Button.OnClickListener(){
			@Override
			public void onClick( View v ) {
				finish();
			}} );
		// Must be looked up before getNotice runs, because result adds its tiles to this
		// container.
		guideBtn = (LinearLayout) findViewById(R.id.guideBtn);
		getNotice();
	}
	public void getNotice(){
		// Declared final so the anonymous task can dismiss it in result, whichever branch result
		// then takes.
		final Dialog dialog = LoadingDialog.makeDialog(ServiceGiusActivity.this);
		LoadingDialog.showDialog( ServiceGiusActivity.this, dialog ,"正在加载..");
		helper.dataHander( new ThreadHandler() {
			@Override
			public Object run() {
				StopSDNoticeWebService data = new StopSDNoticeWebService();
				return data.findAll("Guide");
			}
			@Override
			public void result( Object obj ) {
				dialog.dismiss();
				if( obj == null ){
					Toast.makeText( ServiceGiusActivity.this, "无数据", 3000 ).show();
				}else if( obj instanceof Exception ){
					Toast.makeText( ServiceGiusActivity.this, "请求异常", 3000 ).show();
				}else {
					System.out.println( obj );
					// Clearing first keeps a repeated getNotice call from listing the same items
					// twice.
					guideBtn.removeAllViews();
					JSONArray stopNoticArry;
					try {
						// A JSONException at any element stops the loop; tiles already added stay
						// on screen and the rest are dropped.
						stopNoticArry = new JSONArray(obj.toString());
						for (int i = 0; i < stopNoticArry.length(); i++) {
							JSONObject tmpJSONObject = stopNoticArry
									.getJSONObject(i);
							LinearLayout childView = (LinearLayout) LayoutInflater
									.from(ServiceGiusActivity.this)
									.inflate(R.layout.stop_notice_tiles, null);
							TextView text = (TextView) childView
									.findViewById(R.id.stopDate);
							TextView textView = (TextView) childView
									.findViewById(R.id.noticeDate);
			
							// StopNoticItemActivity.setData also reads the key "titile", so the
							// two must change together.
							text.setText(tmpJSONObject.getString("titile"));
						
							textView.setText(tmpJSONObject.getString("createTime"));
							childView
									.setOnClickListener(new StopNoticeItemOnclik(
											stopNoticArry.getJSONObject(i)
													.toString()));
							guideBtn.addView(childView);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			
				}
			}} );
	}
	/**
	 * Holds one element's JSON text, which the detail screen parses again, so the text must keep
	 * the "titile" and "content" keys.
	 */
	class StopNoticeItemOnclik implements OnClickListener{
		private String data;
		public StopNoticeItemOnclik(String data){
			this.data = data;
		}
		@Override
		public void onClick( View v ) {
			Intent in = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("data", data);
			bundle.putString("type", "Guide");
			in.putExtras(bundle);
			in.setClass(ServiceGiusActivity.this, StopNoticItemActivity.class);
			startActivity(in);
		}
		
	}
}
