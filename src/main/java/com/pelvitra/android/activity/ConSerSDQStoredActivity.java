/*
 * Takes a prepayment for a water ("W") or electricity ("P") account. onCreate calls loadData
 * before init, because init reads the type, balance text and account that loadData pulls from the
 * intent extras. The user types an amount or taps one of six presets. The send button validates
 * the amount and opens a DialogUtil confirmation. Confirming starts ChoicePaymentMethodActivity
 * with paymentType "ZC", the account, and a one-item list whose QFXQFJE carries the amount in
 * hundredths.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.data.entity.RealTimePaymentQueryAnswerArrearItem;
import com.pelvitra.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ConSerSDQStoredActivity extends Activity {
	
	private Button sdqycbtn;
	private Button sdqycbackbtn;
	private EditText editycmoney;
	private Button moneyAbtn;
	private Button moneyBbtn;
	private Button moneyCbtn;
	private Button moneyDbtn;
	private Button moneyEbtn;
	private Button moneyFbtn;
	private String type;
	private String reMsg;
	private TextView reMsgtxt;
	private TextView GsTxt;
	private TextView StoredTitle;
	private TextView paymentName;
	private TextView paymentAddress;
	private TextView paymentNumTxt;
	private TextView labelyue;
	private String packedId;
	public Dialog mDownloadDialog;
	private List<RealTimePaymentQueryAnswerArrearItem> rpitemlist = new ArrayList<RealTimePaymentQueryAnswerArrearItem>();
	private RealTimePayment rp = new RealTimePayment();
	/**
	 * Points at the most recently created instance so other classes can reach the live screen.
	 */
	public static ConSerSDQStoredActivity _interface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_sdq_stored);
		_interface = this;
		loadData();
		init();
	}
	
	
	private void init(){
		sdqycbtn = (Button)findViewById(R.id.sdqycbtn);
		sdqycbtn.setOnClickListener(onclicklistener);
		editycmoney = (EditText)findViewById(R.id.editycmoney);

		
		reMsgtxt = (TextView)findViewById(R.id.reMsg);
		reMsgtxt.setText(reMsg);

		sdqycbackbtn = (Button)findViewById(R.id.sdqycbackbtn);
		moneyAbtn = (Button)findViewById(R.id.moneyAbtn);
		moneyBbtn = (Button)findViewById(R.id.moneyBbtn);
		moneyCbtn = (Button)findViewById(R.id.moneyCbtn);
		moneyDbtn = (Button)findViewById(R.id.moneyDbtn);
		moneyEbtn = (Button)findViewById(R.id.moneyEbtn);
		moneyFbtn = (Button)findViewById(R.id.moneyFbtn);

		sdqycbackbtn.setOnClickListener(onclicklistener);
		moneyAbtn.setOnClickListener(onclicklistener);
		moneyBbtn.setOnClickListener(onclicklistener);
		moneyCbtn.setOnClickListener(onclicklistener);
		moneyDbtn.setOnClickListener(onclicklistener);
		moneyEbtn.setOnClickListener(onclicklistener);
		moneyFbtn.setOnClickListener(onclicklistener);
		
		StoredTitle = (TextView)findViewById(R.id.StoredTitle);
		GsTxt = (TextView)findViewById(R.id.GsTxt);
		paymentNumTxt = (TextView)findViewById(R.id.paymentNumTxt);
		paymentName = (TextView)findViewById(R.id.paymentName);
		paymentAddress = (TextView)findViewById(R.id.paymentAddress);
		labelyue = (TextView)findViewById(R.id.labelyue);

		// Any type other than "W" or "P" leaves the title and balance label at their layout
		// defaults.
		if(type.equals("W")){
			StoredTitle.setText("水费预存缴费");
			labelyue.setText("当前水费余额:");
		}else if(type.equals("P")){
			StoredTitle.setText("电费预存缴费");
			labelyue.setText("当前电费余额:");
		}
		
		// The company name is a fixed string, not read from the account.
		GsTxt.setText("示例能源公司");
		paymentNumTxt.setText(rp.getYJFH());
		paymentName.setText(rp.getYCLM());
		paymentAddress.setText(rp.getYQFI());

	}
	
	private void loadData(){
		Bundle bundle = getIntent().getExtras();
		packedId = bundle.getString("packedId");
		type = bundle.getString("type");
		rp = (RealTimePayment) bundle.getSerializable("rp");
		String str = rp.getYQFM().trim();
		// A zero balance is shown as "0.0"; any other value is scaled down by 100 and its sign
		// dropped, e.g. "-2530" becomes -25.3 and is shown as "25.3".
		if(str.equals("0")){
			reMsg = String.valueOf(Double.parseDouble(str));
		}else{
			reMsg = String.valueOf(Double.parseDouble(str) / 100);
			if(reMsg.substring(0,1).equals("-")){
				reMsg = reMsg.substring(1,reMsg.length());
			}
		}

	}
	
	
	
	/**
	 * One listener serves every button, and it compares the clicked view against each field in
	 * turn.
	 */
	private View.OnClickListener onclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == sdqycbtn){
				// A field without a digit (empty, or only "." from the decimal keyboard) has no amount to read.
				if(!editycmoney.getText().toString().matches(".*[0-9].*")){
					Toast.makeText(ConSerSDQStoredActivity.this, "请选择或者输入预存金额！", 30000).show();
				}else if(Double.parseDouble(editycmoney.getText().toString()) * 100 < 1 ){
					Toast.makeText(ConSerSDQStoredActivity.this, "预存金额不能小于一分钱", 30000).show();
				}else{
					dialogShow();
				}
				
			}
			
			if(v == sdqycbackbtn){
				finish();
			}
			// The preset buttons only fill the field; the user still has to press the send button
			// to validate and confirm.
			if(v == moneyAbtn){
				editycmoney.setText("50");
			}
			
			if(v == moneyBbtn){
				editycmoney.setText("100");
			}
			if(v == moneyCbtn){
				editycmoney.setText("300");
			}
			
			if(v == moneyDbtn){
				editycmoney.setText("500");
			}
			if(v == moneyEbtn){
				editycmoney.setText("800");
			}
			
			if(v == moneyFbtn){
				editycmoney.setText("2000");
			}
		}
	};
	
    private void dialogShow() {

    	String title = "缴费提示";
    	// Spaces are removed from the account number for the message, and the amount appears
    	// exactly as typed.
    	String msgStr = ("您确定为缴费号为：" + rp.getYJFH().replace(" ", "") + " 的账号预存金额：" + editycmoney.getText().toString() + "元!");
    	final DialogUtil dialog = new DialogUtil(ConSerSDQStoredActivity.this, title, msgStr, "确认缴费", "取消缴费");
    	dialog.show();
    	dialog.setClickListener(new DialogUtil.ClickListenerInterface() {

			@Override
			public void doYes() {
	    		double Money  = Double.parseDouble(editycmoney.getText().toString());
	    		RealTimePaymentQueryAnswerArrearItem qfitem = new RealTimePaymentQueryAnswerArrearItem();
	    		// The amount is rounded to whole hundredths and stored as a double string, e.g.
	    		// 12.345 gives 1234.5, rounds to 1235, and is stored as "1235.0".
	    		qfitem.setQFXQFJE(String.valueOf((double) Math.round(Money * 100)));
	    		/* 标志 */
				qfitem.setSDBZ(type);
	    		// rpitemlist is never filled from the extras here; it holds only this confirmation's item.
	    		rpitemlist.clear();
	    		// Clearing first keeps the list at exactly one item even when the dialog is
	    		// confirmed again after returning to this screen.
	    		rpitemlist.add(qfitem);
	    		Intent intent = new Intent();
				intent.setClass(ConSerSDQStoredActivity.this, ChoicePaymentMethodActivity.class);
				Bundle bundel = new Bundle();
				bundel.putString("paymentType", "ZC");
				bundel.putString("packedId", packedId);
				bundel.putString("type", type);
				bundel.putSerializable("rp", rp);
				// The cast holds because the field is created as an ArrayList and is only cleared
				// and appended to.
				intent.putParcelableArrayListExtra("rpitemlist", (ArrayList) rpitemlist);
    			intent.putExtras(bundel);
    			// This screen is not finished, so pressing back from the payment-method screen
    			// returns here with the entered amount still in place.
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
