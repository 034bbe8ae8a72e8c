/*
 * Shows a fixed account-not-found message with a button that finishes the activity to go back.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 显示帐号查询失败的提示，带返回按钮
 */
public class ReturnInfoRQActivity extends Activity
{
	// 显示提示信息
	private TextView reMsg;
	// 返回按钮
	private Button btnBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.returninforq);
		
		reMsg = (TextView) findViewById(R.id.reMsg);
		btnBack = (Button) findViewById(R.id.btnBack);
		// The text is hard-coded, so callers pass no extras; the layout is returninforq rather
		// than returninfo.
		reMsg.setText("查无此帐号或输入错误，请返回重新输入");
		
		// 返回按钮事件
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				ReturnInfoRQActivity.this.finish();
			}
		});
	}
	
}
