/*
 * Displays a message supplied by the caller and offers one button that finishes the activity to go
 * back to the previous screen.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 显示传递过来的提示信息，带返回按钮
 */
public class ReturnInfoActivity extends Activity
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
		setContentView(R.layout.returninfo);
		
		reMsg = (TextView) findViewById(R.id.reMsg);
		btnBack = (Button) findViewById(R.id.btnBack);
		
		// 接收传递的提示，进行显示
		Bundle bundle = this.getIntent().getExtras();
		// Callers must start this activity with extras that hold a "remsg" string, which is shown
		// exactly as given.
		reMsg.setText(bundle.getString("remsg"));
		
		// 返回按钮事件
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				ReturnInfoActivity.this.finish();
			}
		});
	}
	
}
