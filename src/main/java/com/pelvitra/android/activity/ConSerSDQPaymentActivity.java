/*
 * Shows an electricity account's holder, address and account number with its arrears, one summary
 * row followed by one row per item, all taken from the intent extras. It pre-fills the amount due
 * and hands the same data to PaymentMethodUtil to build the payment options. onCreate must call
 * LoadData before reading rp, because the field's default RealTimePayment is replaced by the one
 * in the extras.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.data.entity.RealTimePaymentQueryAnswerArrearItem;
import com.pelvitra.util.PaymentMethodUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 电力缴费
 */
public class ConSerSDQPaymentActivity extends Activity {
	private ImageButton backBtn;
	private TextView ydName,ydAddress,ydzh,dqqftxt;
	private EditText  jfje;
	/**
	 * Holds the most recently created instance; it is set in onCreate.
	 */
	public static ConSerSDQPaymentActivity _interface;
	private LinearLayout llyoutpayment;
	private LinearLayout llqf;
	private LayoutInflater mInflater;
	/**
	 * Running totals filled by LoadCtrByData; they start at 0.0 and are only added to, so the
	 * summary row is right only when LoadCtrByData runs once per instance.
	 */
	private Double QFXQFJE=0.0,WYJ=0.0,DL=0.0;
	private String packedId;
	private List<RealTimePaymentQueryAnswerArrearItem> rpitemlist = new ArrayList<RealTimePaymentQueryAnswerArrearItem>();
	private RealTimePayment rp = new RealTimePayment();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_sdq_payment);
		backBtn=(ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(onClickListener);
		llyoutpayment=(LinearLayout)findViewById(R.id.llyoutpayment);
		llqf=(LinearLayout)findViewById(R.id.llqf);
		ydName=(TextView)findViewById(R.id.ydName);
		ydAddress=(TextView)findViewById(R.id.ydAddress);
		ydzh=(TextView)findViewById(R.id.ydzh);
		dqqftxt=(TextView)findViewById(R.id.dqqftxt);
		jfje=(EditText)findViewById(R.id.jfje);
		_interface=this;
		LoadData();
		// YQFM holds an amount in hundredths as an integer string, so "12345" shows as 123.45; a
		// non-integer value makes parseInt throw and onCreate fail.
		dqqftxt.setText(Integer.parseInt(rp.getYQFM().trim())/100.0+"");
		jfje.setText(Integer.parseInt(rp.getYQFM().trim())/100.0+"");
		LoadPayment();
	}
	/**
	 * 初始化支付方式
	 */
	private void LoadPayment(){
		// "P" and "J" match the type and jftype values that ConSerSDQPaymentBankListActivity
		// checks, where jftype J takes the order amount from YQFM.
		PaymentMethodUtil.loadPaymentMethod(this, llyoutpayment, ConSerSDQPaymentBankListActivity.class,rp,rpitemlist,"P",packedId,"J");
	}
	/**
	 * 加载用电明细信息
	 */
	private void LoadData() {
		 // The extras must carry "rp" and "rpitemlist"; the text views below are filled from them,
		 // and rp is read again by onCreate and LoadPayment.
		 Bundle bundle=this.getIntent().getExtras();
		 packedId=bundle.getString("packedId");
		 rp=(RealTimePayment)bundle.getSerializable("rp");
		 rpitemlist=(List<RealTimePaymentQueryAnswerArrearItem>)bundle.getSerializable("rpitemlist");
		 ydName.setText(rp.getYCLM().trim());
		 ydAddress.setText(rp.getYQFI().trim());
		 ydzh.setText(rp.getYJFH().trim());
		 LoadCtrByData(rp, rpitemlist);
	}
	/**
	 * 欠费明细
	 */
	private void LoadCtrByData(RealTimePayment rp,List<RealTimePaymentQueryAnswerArrearItem> rpitemlist) {
		// Runs size+1 times: i==0 adds the summary row, and each later i adds the row for item
		// i-1; with an empty list only a summary of zeros is added.
		for (int i = 0; i < rpitemlist.size()+1; i++) {
			LinearLayout llyout = new LinearLayout(this);
			llyout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cs_sdq_payment_item, null);
			if(i==0){
				for(RealTimePaymentQueryAnswerArrearItem item:rpitemlist){
					// Amounts are summed as doubles in hundredths and divided by 100 for display,
					// e.g. items "1000" and "2500" give 3500 and show 35.0; DL is shown as summed,
					// without scaling.
					QFXQFJE=QFXQFJE+Double.parseDouble(item.getQFXQFJE().trim());
					WYJ=WYJ+Double.parseDouble(item.getWYJ().trim());
					DL=DL+Double.parseDouble(item.getDL().trim());
				}
				TextView txtwyjje=(TextView)llyout.findViewById(R.id.txtwyjje);
				TextView txtydl=(TextView)llyout.findViewById(R.id.txtydl);
				TextView txtdfje=(TextView)llyout.findViewById(R.id.txtdfje);
				txtydl.setText("总用电量："+DL);
				txtdfje.setText((double)QFXQFJE/100+"");
				txtwyjje.setText((double)WYJ/100+"");
				llqf.addView(llyout);
			}else{
				RealTimePaymentQueryAnswerArrearItem item=rpitemlist.get(i-1);
				TextView txttitle=new TextView(this);
				TextView txtwyj=new TextView(this);
				TextView txtwyjje=new TextView(this);
				TextView txtydl=new TextView(this);
				TextView txtdf=new TextView(this);
				TextView txtdfje=new TextView(this);
				TextView txttitlea=(TextView)llyout.findViewById(R.id.txttitle);
				// Detail rows get a different title background from the summary row.
				txttitlea.setBackgroundResource(R.drawable.thbgb);
				TextView txtwyja=(TextView)llyout.findViewById(R.id.txtwyj);
				TextView txtwyjjea=(TextView)llyout.findViewById(R.id.txtwyjje);
				TextView txtydla=(TextView)llyout.findViewById(R.id.txtydl);
				TextView txtdfa=(TextView)llyout.findViewById(R.id.txtdf);
				TextView txtdfjea=(TextView)llyout.findViewById(R.id.txtdfje);
				txttitlea.setText(item.getYF().trim());
				txtwyja.setText("违约金:");
				txtwyjjea.setText(Double.parseDouble(item.getWYJ().trim())/100+"");
				txtydla.setText("用电量:"+item.getDL().trim());
				txtdfa.setText("电费:");
				// The fee column of a detail row shows BJ/100, while the summary row totals
				// QFXQFJE.
				txtdfjea.setText(Double.parseDouble(item.getBJ().trim())/100+"");
				llqf.addView(llyout);
				
			}
		}
		
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == backBtn) {
				finish();
			}
		}
	};
	
}
