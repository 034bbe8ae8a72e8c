/*
 * Shows the outstanding water-fee arrears for one account and offers payment methods for settling
 * them. onCreate reads a RealTimePayment and its arrears item list from the intent extras, fills
 * the account header, and adds one summary row plus one row per item to llqf. It then passes the
 * same data to PaymentMethodUtil, which fills llyoutpayment with the "W" and "J" choices. LoadData
 * must run after the views are found and before the totals are shown, because LoadCtrByData both
 * fills the text views and accumulates the totals in the QFXQFJE, WYJ and DL fields.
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

public class ConSerSDQShuiPaymentActivity extends Activity {

	private ImageButton backBtn; // 返回按钮
	private LinearLayout llqf;
	private LinearLayout llyoutpayment;
	private TextView ydName;
	private TextView ydAddress; // 用电地址
	private TextView ydzh; // 用电账号
	private TextView dqqftxt;
	private EditText jfje;
	private LayoutInflater mInflater;
	private String packedId;
	/**
	 * Running totals summed by LoadCtrByData over every arrears item; they start at zero, and
	 * amounts are kept in hundredths and divided by 100 only for display.
	 */
	private Double QFXQFJE = 0.00;
	private Double WYJ = 0.00;
	private Double DL = 0.00;
	private List<RealTimePaymentQueryAnswerArrearItem> rpitemlist = new ArrayList<RealTimePaymentQueryAnswerArrearItem>();
	private RealTimePayment rp = new RealTimePayment();
	/**
	 * Points at the most recently created instance so other classes can reach the live screen.
	 */
	public static ConSerSDQShuiPaymentActivity _interface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_sdq_shui_payment);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(onClickListener);
		llyoutpayment = (LinearLayout) findViewById(R.id.llyoutpayment);
		llqf = (LinearLayout) findViewById(R.id.llqf);
		ydName = (TextView) findViewById(R.id.ydName);
		ydAddress = (TextView) findViewById(R.id.ydAddress);
		ydzh = (TextView) findViewById(R.id.ydzh);
		dqqftxt = (TextView) findViewById(R.id.dqqftxt);
		jfje = (EditText) findViewById(R.id.jfje);
		_interface = this;
		LoadData();
		LoadPayment();
		// Reads the total only after LoadData has summed it, e.g. items of "1200" and "350" give
		// 1550.0, shown as 15.5.
		dqqftxt.setText(String.valueOf(QFXQFJE / 100));
		// The suggested amount comes from the account's YQFM field rather than the item sum, e.g.
		// "2530" shows 25.3; the field must hold a plain integer or parseInt throws
		// NumberFormatException.
		jfje.setText(String.valueOf(Integer.parseInt(rp.getYQFM().trim()) / 100.00));
	}
	
	private void LoadPayment() {
		PaymentMethodUtil.loadPaymentMethod(this, llyoutpayment, ConSerSDQPaymentBankListActivity.class, rp, rpitemlist,"W", packedId, "J");
	}

	private void LoadData() {
		Bundle bundle = getIntent().getExtras();
		packedId = bundle.getString("packedId");
		// Both extras must be present; every later step dereferences rp and rpitemlist without a
		// null check.
		rp = (RealTimePayment) bundle.getSerializable("rp");
		rpitemlist = (List<RealTimePaymentQueryAnswerArrearItem>) bundle
				.getSerializable("rpitemlist");
		ydName.setText(rp.getYCLM().trim());
		ydAddress.setText(rp.getYQFI().trim());
		ydzh.setText(rp.getYJFH().trim());
		LoadCtrByData(rp, rpitemlist);
	}

	private void LoadCtrByData(RealTimePayment rp,
			List<RealTimePaymentQueryAnswerArrearItem> rpitemlist) {
		// Runs size + 1 times: pass 0 builds the summary row and pass i maps to item i - 1, so an
		// empty list still yields one summary row showing zeros.
		for (int i = 0; i < rpitemlist.size() + 1; i++) {
			new LinearLayout(this);
			LinearLayout llyout = (LinearLayout) LayoutInflater.from(
					ConSerSDQShuiPaymentActivity.this).inflate(
					R.layout.cs_sdq_payment_item, null);
			if (i == 0) {
				// 第一行为汇总行
				for (RealTimePaymentQueryAnswerArrearItem item2 : rpitemlist) {
					// Adds to the fields rather than to locals, so totals carry over between
					// calls; this method is called only once, from onCreate.
					QFXQFJE = QFXQFJE + Double.parseDouble(item2.getQFXQFJE().trim());
					WYJ = WYJ + Double.parseDouble(item2.getWYJ().trim());
					DL = DL + Double.parseDouble(item2.getDL().trim());
				}

				TextView txtwyjje = (TextView) llyout.findViewById(R.id.txtwyjje); // 违约金
				TextView txtydl = (TextView) llyout.findViewById(R.id.txtydl); // 用电量
				TextView txtdfje = (TextView) llyout.findViewById(R.id.txtdfje); // 电费
				TextView txtdf = (TextView) llyout.findViewById(R.id.txtdf); // 电费
				txtdf.setText("总水费");
				// Water volume is shown unscaled, unlike the money amounts.
				txtydl.setText("总用水量：" + DL);
				txtdfje.setText(String.valueOf(QFXQFJE / 100));
				txtwyjje.setText(String.valueOf(WYJ / 100));
				llqf.addView(llyout);
			} else {
				RealTimePaymentQueryAnswerArrearItem item = rpitemlist
						.get(i - 1);
				TextView txttitle = new TextView(ConSerSDQShuiPaymentActivity.this);
				TextView txtwyj = new TextView(ConSerSDQShuiPaymentActivity.this);
				TextView txtwyjje = new TextView(ConSerSDQShuiPaymentActivity.this);
				TextView txtydl = new TextView(ConSerSDQShuiPaymentActivity.this);
				TextView txtdf = new TextView(ConSerSDQShuiPaymentActivity.this);
				TextView txtdfje = new TextView(ConSerSDQShuiPaymentActivity.this);
				txttitle = (TextView)llyout.findViewById(R.id.txttitle);
				txttitle.setBackgroundResource(R.drawable.thbgb);
				txtwyj = (TextView)llyout.findViewById(R.id.txtwyj); // 违约金
				txtwyjje = (TextView)llyout.findViewById(R.id.txtwyjje); // 违约金
				txtydl = (TextView)llyout.findViewById(R.id.txtydl); // 用电量
				txtdf = (TextView)llyout.findViewById(R.id.txtdf); // 电费
				txtdfje = (TextView)llyout.findViewById(R.id.txtdfje); // 电费

				// Detail rows reuse the summary row layout, adding a month-style title with its
				// own background.
				txttitle.setText(item.getYF().trim());
				txtwyj.setText("违约金:");
				txtwyjje.setText(String.valueOf((Double.parseDouble(item.getWYJ().trim())) / 100));
				txtydl.setText("用水量:" + item.getDL().trim());
				txtdf.setText("水费:");
				// The per-item fee comes from BJ, while the summary total above sums QFXQFJE.
				txtdfje.setText(String.valueOf((Double.parseDouble(item.getBJ().trim())) / 100));
				llqf.addView(llyout);
			}
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// backBtn is the only view given this listener.
			if (v == backBtn) {
				finish();// 返回
			}
		}
	};
}
