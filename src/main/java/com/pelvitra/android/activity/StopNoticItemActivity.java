/*
 * Shows the title and content of one notice, passed in as JSON text, under a header chosen by the
 * caller's type. onCreate calls init before setData, because setData writes into the views that
 * init looks up.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停水停电单项详细信息
 * @ClassName: StopNoticItemActivity 
 */
public class StopNoticItemActivity extends Activity {
	private TextView itemTitle,itemContent,titletxt;
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.stop_notice_item );
		init();
		Bundle bundle = getIntent().getExtras();
		String dataStr = bundle.getString("data");
		// Only the exact type "PW" gets the outage header; any other value, such as "Guide", gets
		// the service-guide header, and a missing type throws here.
		if( !bundle.getString("type").equals("PW") ){
			titletxt.setText( "服务指南" );
		}else{
			titletxt.setText( "停水/停电公告" );
		}
		setData(dataStr);
	}
	private void init(){
		itemTitle = (TextView) findViewById( R.id.itemTitle );
		itemContent = (TextView) findViewById( R.id.itemContent );
		titletxt = (TextView) findViewById( R.id.titletxt );
		ImageButton backBtn = (ImageButton) findViewById( R.id.backBtn );
		backBtn.setOnClickListener( new OnClickListener(){

			@Override
			public void onClick( View v ) {
				finish();
			}} );
	}
	public void setData(String data){
		try {
			JSONObject json = new JSONObject(data);
			itemTitle.setText( json.getString("titile") );
			// Four leading spaces indent the first line of the content. On a JSONException, any
			// view not yet set keeps its layout text.
			itemContent.setText( "    " + json.getString("content") );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
