/*
 * Shows one work order passed in as a serialized SnBillInfo extra and lets the user rate it with
 * three satisfaction buttons. onCreate reads the extra, then initViews binds the views and
 * listeners and initData copies the order's fields into the text views. Each rating button calls
 * addSnBillSatisfied with level 1, 2 or 3, which sends the bill id and level through
 * ComplaintsWebService on the shared ThreadHelper and toasts the reply. On every resume,
 * isBillSatisfied sends the same call with level 0 and disables all three buttons when the reply
 * says feedback was already given.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.SnBillInfo;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.ComplaintsWebService;

/**
 * 工单详情及满意度评价
 */
public class SNBillInfoActivity extends Activity
{
	
	/**
	 * Set from the intent in onCreate before initViews and initData run; both server calls read
	 * its bill id later, so it has to be non-null for the whole life of the activity.
	 */
	SnBillInfo snBill;
	
	TextView billidTV,sourceTV,creatDateTV,keywordTV,contentTV,deptntTV,replyContentTV;
	
	
	ImageButton level1,level2,level3;
	
	ImageButton btnBack,checkBtn;
	
	Button turnBack;
	
	/**
	 * One helper shared by the rating submit and the resume-time check.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sn_bill_info);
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
		deptntTV = (TextView) findViewById(R.id.dept);
		replyContentTV = (TextView) findViewById(R.id.replyContent);
		
		// ImageButton容器初始化
		level1 = (ImageButton) findViewById(R.id.level1);
		level2 = (ImageButton) findViewById(R.id.level2);
		level3 = (ImageButton) findViewById(R.id.level3);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		checkBtn = (ImageButton) findViewById(R.id.checkBtn);
		//按钮TurnBack容器初始化
		
		turnBack = (Button) findViewById(R.id.turnBack);
		
		// 添加imagebutton事件监听
		btnBack.setOnClickListener(onclicklistener);
		checkBtn.setOnClickListener(onclicklistener);
		
		level1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//提交满意度评价
				addSnBillSatisfied(1);
			}
		});
		
		level2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addSnBillSatisfied(2);
			}
		});
		
		level3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addSnBillSatisfied(3);
			}
		});
		
		turnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		
	}
	
	// 设置事件监听
	private View.OnClickListener onclicklistener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// 返回事件处理
			if (v == btnBack)
			{
				// Finishes the AffairsQueryActivity referenced by that class's static instance
				// field as well as this screen, so going back also leaves the query screen; this
				// relies on that field being set.
				new AffairsQueryActivity();
				AffairsQueryActivity.instance.finish();
				SNBillInfoActivity.this.finish();
				
			}
			else if (v == checkBtn)
			{
				//验证用户是否登录，没有登录就调转到登录，有就直接调转到用户信息页面
				SystemUser systemUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
				Intent intent = new Intent();
				if (systemUser == null)
				{
					intent.setClass(SNBillInfoActivity.this, LoginActivity.class);
				}
				else
				{
					intent.setClass(SNBillInfoActivity.this, UserAccountActivity.class);
				}
				startActivity(intent);
			}
		}
	};
	
	/**
	 * 各种意见执行方法
	 * @param level   满意度等级
	 */
	private void addSnBillSatisfied(final int level)
	{
		final Dialog dialog = LoadingDialog.makeDialog(SNBillInfoActivity.this);
		LoadingDialog.showDialog(SNBillInfoActivity.this, dialog, " 正在提交数据...");
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler()
		{
			
			@Override
			public void result(Object obj)
			{
				dialog.dismiss();
				// Any Exception returned by run() is shown as a network failure; a null reply
				// counts as failure, and any other reply's text becomes the toast.
				if (obj instanceof Exception)
				{
					Toast.makeText(SNBillInfoActivity.this, "网络连接失败", 3).show();
				}
				else
				{
					if (obj == null)
					{
						Toast.makeText(SNBillInfoActivity.this, "操作失败", 5).show();
					}
					else
					{
						try
						{
							Toast.makeText(SNBillInfoActivity.this, obj.toString(), 5).show();
						}
						catch (Exception e)
						{
							Toast.makeText(SNBillInfoActivity.this, "操作失败", 5).show();
						}
					}
				}
			}
			
			@Override
			public Object run()
			{
				
				// The payload joins the bill id and the level with the literal separator "^&*";
				// for example, bill "1001" rated 2 gives "1001^&*2".
				String data = snBill.getBillid() + "^&*" +level;
				
				ComplaintsWebService mComplaintsWebService = new ComplaintsWebService();
				return mComplaintsWebService.addSnBillSatisfied(data);
			}
		});
		
	}
	
	/**
	 * 初始化页面数据
	 */
	public void initData()
	{
		billidTV.setText(snBill.getBillid());
		sourceTV.setText(snBill.getSourceName());
		// A missing creation time clears the field, while content, department and reply below keep
		// their layout defaults when null or equal to the text "null".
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
	
	/**
	 * 判断是否已经提交过意见
	 */
	private void isBillSatisfied()
	{
		// Reuses the rating endpoint with level 0 as a query. Only the exact reply "意见已经提交过了"
		// switches the three buttons to their alternate drawables and disables them; errors, null
		// and other replies leave them enabled.
		final Dialog dialog = LoadingDialog.makeDialog(SNBillInfoActivity.this);
		LoadingDialog.showDialog(SNBillInfoActivity.this, dialog, " 正在加载中...");
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler()
		{
			
			@Override
			public void result(Object obj)
			{
				dialog.dismiss();
				if (obj instanceof Exception)
				{
					
				}
				else
				{
					if (obj == null)
					{	
					}
					else
					{
						if(obj.toString().equals("意见已经提交过了")){
							level1.setBackgroundResource(R.drawable.satisfaction_btn_01c);
							level1.setEnabled(false);
							level2.setBackgroundResource(R.drawable.satisfaction_btn_02c);
							level2.setEnabled(false);
							level3.setBackgroundResource(R.drawable.satisfaction_btn_03c);
							level3.setEnabled(false);
						}
					}
				}
			}
			
			@Override
			public Object run()
			{
				
				String data = snBill.getBillid() + "^&*" +0;
				
				ComplaintsWebService mComplaintsWebService = new ComplaintsWebService();
				return mComplaintsWebService.addSnBillSatisfied(data);
			}
		});
		
	}
	
	
	@Override
	protected void onResume()
	{
		// Runs on every resume, including the first one after onCreate, so the rating buttons are
		// checked again whenever the screen returns, for example after coming back from login.
		isBillSatisfied();
		super.onResume();
	}
	
}
