/*
 * Shows the result of a gas payment order taken from intent extras. It fills the order number,
 * payment number and status when OrderNo is non-empty, adds a refund reason when OrderState is 05,
 * and offers a button that closes the screen.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

// 燃气支付退款退单结果
public class ConSerRQPaymentResultsActivity extends Activity {
	private TextView orderNoTxt,paymentNoTxt,orderStatusTxt,ordershibaiyuanyin;
	private Button btnBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_rq_results);
		orderNoTxt=(TextView) findViewById(R.id.orderNoTxt);//订单号
		paymentNoTxt=(TextView)findViewById(R.id.paymentNoTxt);//缴费号
		orderStatusTxt=(TextView)findViewById(R.id.orderStatusTxt);//支付状态
		ordershibaiyuanyin=(TextView)findViewById(R.id.ordershibaiyuanyin);//失败原因
		btnBack=(Button)findViewById(R.id.btnBack);//返回
		
		

		Bundle bundle = getIntent().getExtras();
		// An empty OrderNo leaves the three labels with their layout text. OrderNo and OrderState
		// must both be present, because getString returns null for a missing key and calling
		// equals on null then throws.
		if (!(bundle.getString("OrderNo").equals("")))
		{
			//参数不为空则作为ui显示
			orderNoTxt.setText("订  单  号："+bundle.getString("OrderNo"));
			paymentNoTxt.setText("缴  费  号："+bundle.getString("PaymentNum"));
			orderStatusTxt.setText("订单状态："+bundle.getString("OrderStatusDes"));
		}
		
		// 订单状态为05时显示退款原因：供气方入账失败
		if (bundle.getString("OrderState").equals("05"))
		{
			ordershibaiyuanyin.setVisibility(View.VISIBLE);
			ordershibaiyuanyin.setText("退款原因：供气方入账失败！");
		}
		


		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
