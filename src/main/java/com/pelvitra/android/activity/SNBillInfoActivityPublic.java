/*
 * Read-only variant of the work order detail screen. It takes the same serialized SnBillInfo extra
 * and fills the same text views through initData, but makes no rating or server calls. turnBack
 * closes only this screen. btnBack also closes the AffairsQueryActivity held in that class's
 * static instance field and clears the field, and the checkBtn view opens login or the account
 * page depending on the cached user.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.SnBillInfo;
import com.pelvitra.data.entity.SystemUser;

/**
 * 工单详情（公开查询）
 */
public class SNBillInfoActivityPublic extends Activity
{
	SnBillInfo snBill;
	
	TextView billidTV,sourceTV,creatDateTV,keywordTV,contentTV,deptntTV,replyContentTV;
    
	ImageButton level1,level2,level3;
	
	ImageButton btnBack,loginBtn;
	
	Button turnBack;
	
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sn_bill_info_public);
		//接收传递过来的实体类
		snBill = (SnBillInfo)getIntent().getSerializableExtra("snBill");
		//初始化各个容器
		initViews();
		//初始化数据
		initData();
	}
	
	/**
	 * 初始化页面组件
	 */
	public void initViews()
	{
		// 实例化视图控件组件
		billidTV = (TextView) findViewById(R.id.billid);
		sourceTV = (TextView) findViewById(R.id.source);
		creatDateTV = (TextView) findViewById(R.id.creatDate);
		keywordTV = (TextView) findViewById(R.id.keyword);
		contentTV = (TextView) findViewById(R.id.content);
		replyContentTV = (TextView) findViewById(R.id.replyContent);
		deptntTV = (TextView) findViewById(R.id.dept);
		//按钮TurnBack容器初始化
		turnBack = (Button) findViewById(R.id.turnBack);
		turnBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
				
			}
		});
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		// This screen finishes first, then the query activity is finished through its static
		// reference, and the reference is cleared afterwards so later readers see null.
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
				new AffairsQueryActivity();
				AffairsQueryActivity.instance.finish();
				AffairsQueryActivity.instance = null;
			}
		});
		// ImageButton容器初始化
		loginBtn = (ImageButton) findViewById(R.id.checkBtn);
		loginBtn.setOnClickListener(onClickListener);
		
		
	}
	
	private void loginInfo(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		intent.setClass(SNBillInfoActivityPublic.this,LoginActivity.class);
		startActivity(intent);
	}
	
	private View.OnClickListener onClickListener =new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (v == loginBtn)
			{
				// No cached SystemUser leads to LoginActivity; otherwise UserAccountActivity
				// opens.
				SystemUser systemUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
				Intent intent = new Intent();
				if (systemUser == null)
				{
					intent.setClass(SNBillInfoActivityPublic.this, LoginActivity.class);
				}
				else
				{
					intent.setClass(SNBillInfoActivityPublic.this, UserAccountActivity.class);
				}
				startActivity(intent);
			}
			
		}
	};
	
	/**
	 * 初始化页面数据
	 */
	public void initData()
	{
		billidTV.setText(snBill.getBillid());
		sourceTV.setText(snBill.getSourceName());
		// A null creation time clears the field, and content, department and reply fields that are
		// null or the literal text "null" keep their layout defaults.
		if(snBill.getCreateTime() == null)
		{
			creatDateTV.setText("");
		}else{
			creatDateTV.setText(snBill.getCreateTime().toString());
		}
		keywordTV.setText(snBill.getKeyword());
		if (snBill.getContent() == null || snBill.getContent().equals("null"))
		{
			
		}
		else
		{
			contentTV.setText(snBill.getContent().toString());
		}
		if (snBill.getDepartName() == null || snBill.getDepartName().equals("null"))
		{
			
		}
		else
		{
			deptntTV.setText(snBill.getDepartName());
		}
		if (snBill.getCbcontent() == null || snBill.getCbcontent().equals("null")){
			
		}else{
			replyContentTV.setText(snBill.getCbcontent());
		}
		
	}
	
}
