/*
 * Collects feedback text, contact, address and operator fields and submits them through a web
 * service. The content and contact fields must be non-blank before submitFeedBack runs. The call
 * runs through ThreadHelper behind a loading dialog, and the reply decides the toast and whether
 * the screen closes.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.webservices.FeedBackWebService;

public class FeedBakViewActivity extends Activity {

	private Button feedBackSubmit;
	private EditText backInfotxt;
	private EditText contacttxt;
	private EditText addresstxt;
    private EditText operatorstxt;
	private ImageButton backBtn;

	/**
	 * The no-argument Handler binds to the UI thread that constructs the activity.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.feedbackview);
		this.init();
	}

	/**
	 * Wires the views and listeners; it must run after setContentView so the findViewById lookups
	 * succeed.
	 */
	public void init() {

		backInfotxt = (EditText) this.findViewById(R.id.backInfotxt);
		contacttxt = (EditText) this.findViewById(R.id.contacttxt);
		addresstxt = (EditText) this.findViewById(R.id.addresstxt);
		operatorstxt = (EditText) this.findViewById(R.id.operatorstxt);
		feedBackSubmit = (Button) this.findViewById(R.id.feedbacksumbitBtn);
		feedBackSubmit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Blank checks use trim(), but the values sent below are untrimmed. Address and
				// operator may be empty.
				if(backInfotxt.getText().toString().trim().equals("")){
					Toast.makeText(FeedBakViewActivity.this, "内容描述不能为空！", Toast.LENGTH_LONG).show();
				}else if(contacttxt.getText().toString().trim().equals("")){
					Toast.makeText(FeedBakViewActivity.this, "联系方式不能为空！", Toast.LENGTH_LONG).show();
				}else{
					submitFeedBack(backInfotxt.getText().toString(),
								   contacttxt.getText().toString(),
								   addresstxt.getText().toString(),
								   operatorstxt.getText().toString());
				}
				
			}
		});

		backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FeedBakViewActivity.this.finish();
			}
		});
		// Turns the description box into a top-aligned, multi-line field that wraps instead of
		// scrolling sideways.
		backInfotxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);// 设置多行输入
		backInfotxt.setGravity(Gravity.TOP);// 设置内容显示方式
		backInfotxt.setSingleLine(false);// 禁止单行
		backInfotxt.setHorizontallyScrolling(false);// 禁止水平滚动显示
	}

	/**
	 * run() makes the web service call and its return value reaches result().
	 */
	public void submitFeedBack(final String backInfo, final String contact,
							   final String address, final String operators) {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, " 正在提交...");
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public void result(Object result) {
				dialog.dismiss();
				// An Exception result means the call failed. Only "success" closes the screen;
				// "Error" shows a failure toast, and any other reply only closes the loading
				// dialog.
				if (result instanceof Exception) {
					Toast.makeText(FeedBakViewActivity.this, "网络连接失败", Toast.LENGTH_LONG)
							.show();
				} else if (result.toString().equals("success")) {
					Toast.makeText(FeedBakViewActivity.this, "提交成功！感谢您的建议", Toast.LENGTH_LONG)
							.show();
					FeedBakViewActivity.this.finish();
				} else if (result.toString().equals("Error")) {
					Toast.makeText(FeedBakViewActivity.this, "提交失败！", Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public Object run() {
				FeedBackWebService feedBackWebService = new FeedBackWebService();
				return feedBackWebService.addFeedBack(backInfo, contact,
					   			   address, operators);
			}
		});
	}

}
