/*
 * Shows a gas account from a query result passed in the intent extras, and builds payment options
 * when money is owed. onCreate reads packedId and the GasQueryResponse, then branches on the
 * parsed total. A total of zero or less shows the account fields in green, hides the owed sections
 * and retitles the screen. A positive total calls LoadData to fill the fields and the arrears
 * list, then LoadPayment to hand everything to PaymentMethodUtilRQ. A static field exposes the
 * instance to other classes.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitra.data.entity.GasQueryResArrearsItem;
import com.pelvitra.data.entity.GasQueryResponse;
import com.pelvitra.util.PaymentMethodUtilRQ;

import java.util.ArrayList;
import java.util.List;

public class ConSerRQPaymentActivity extends Activity {
	// LayoutInflater类是用来实例化XML文件到其相应的视图对象
	private LayoutInflater mInflater;
	private Double QFXQFJE = 0.00;
	private Double WYJ = 0.00;
	private Double DL = 0.00;

	// 初始化，标题title，默认用户名称和地址，电费银行
	private LinearLayout llqf, llyoutpayment;
	private TextView ydName, ydAddress, ydzh, dqqftxt , yincang2 ,biaoti;
	private LinearLayout yincang;

	// 交易流水号packedId
	private String packedId;

	// 查询结果rp，欠费列表rpitemlist
	private List<GasQueryResArrearsItem> rpitemlist = new ArrayList<GasQueryResArrearsItem>();
	private GasQueryResponse rp = new GasQueryResponse();

	// 返回
	private ImageButton backBtn;

	/**
	 * This field is reassigned in every onCreate, so it refers to the most recently created
	 * instance.
	 */
	public static ConSerRQPaymentActivity _interface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_rq_payment);

		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(onClickListener);

		// 初始化，标题title，默认用户名称和地址，电费银行
		llyoutpayment = (LinearLayout) findViewById(R.id.llyoutpayment);
		ydName = (TextView) findViewById(R.id.ydName); // 用户名称
		ydAddress = (TextView) findViewById(R.id.ydAddress); // 用户地址
		ydzh = (TextView) findViewById(R.id.ydzh); // 用户账号
		dqqftxt = (TextView) findViewById(R.id.dqqftxt); // 当前欠费
		_interface = this;

		// 当前欠费为0时隐藏
		yincang = (LinearLayout) findViewById(R.id.yincang);
		yincang2 = (TextView) findViewById(R.id.yincang2);
		biaoti = (TextView) findViewById(R.id.biaoti);

		// 获取rp，交易流水号packedId
		Bundle bundle = getIntent().getExtras();
		packedId = bundle.getString("packedId");
		rp = (GasQueryResponse) bundle.getSerializable("rp");

		// 当前欠费为0
		if (Double.parseDouble(rp.getTotalPayment()) <= 0) {
			ydName.setText(rp.getUserName().trim());
			ydAddress.setText(rp.getUserAddress());
			ydzh.setText(rp.getUserNum());
			dqqftxt.setText(rp.getTotalPayment());
			dqqftxt.setTextColor(getResources().getColor(R.color.green));
			yincang.setVisibility(View.GONE);
			yincang2.setVisibility(View.GONE);
			biaoti.setText("帐户信息");


		} else {
			LoadData();
			LoadPayment();
		}
		
	}

	// 设置各字段值
	private void LoadData() {
		// 获取rp，交易流水号packedId
		Bundle bundle = getIntent().getExtras();
		// This reads the same packedId and rp that onCreate already loaded, so both values stay
		// the same.
		packedId = bundle.getString("packedId");
		rp = (GasQueryResponse) bundle.getSerializable("rp");
		// This is the only place the arrears list is read. On the zero-balance path it stays the
		// empty list created with the field.
		rpitemlist = (List<GasQueryResArrearsItem>) bundle.getSerializable("rpitemlist");

		// 设置各字段值
		ydName.setText(rp.getUserName().trim());
		ydAddress.setText(rp.getUserAddress());
		ydzh.setText(rp.getUserNum());
		dqqftxt.setText(rp.getTotalPayment());

	}

	// 设置缴费
	private void LoadPayment() {
		// This must run after LoadData so that rp, rpitemlist and packedId are set. The fixed G
		// and J codes, the bank list activity class and llyoutpayment as the container are passed
		// along with them.
		PaymentMethodUtilRQ.loadPaymentMethod(ConSerRQPaymentActivity.this, llyoutpayment, ConSerSDQPaymentBankListActivity.class,rp,  rpitemlist, "G",packedId,"J");
	}






	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 返回
			if (v == backBtn) {
				finish();
			}

		}
	};
}
