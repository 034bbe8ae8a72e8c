/*
 * Shows the order passed as the "order" extra: the order number, payment number and status text
 * are filled only when the order number is non-empty, and status "05" reveals a refund-reason
 * line.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvitra.data.entity.S_Order;

public class ConSerSDQPaymentResultsActivity extends Activity{
	private  TextView orderNoTxt;
	private  TextView paymentNoTxt;
	private  TextView orderStatusTxt,ordershibaiyuanyin;
	private S_Order order = new S_Order();
	private Button btnBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_sdq_results);
		orderNoTxt = (TextView) findViewById(R.id.orderNoTxt);
		paymentNoTxt = (TextView) findViewById(R.id.paymentNoTxt);
		orderStatusTxt = (TextView) findViewById(R.id.orderStatusTxt);
		ordershibaiyuanyin=(TextView) findViewById(R.id.ordershibaiyuanyin);
		btnBack=(Button) findViewById(R.id.btnBack);
		Bundle bundle = this.getIntent().getExtras();
	    order = (S_Order) bundle.getSerializable("order");
		// The extra, its order number and its status must all be non-null, since equals is called
		// on them directly.
		if(!order.getOrderNo().equals("")){
			orderNoTxt.setText("订  单  号："+order.getOrderNo());
			paymentNoTxt.setText("缴  费  号："+order.getPaymentNum());
			orderStatusTxt.setText("订单状态："+order.getOrderStatusDes()); 
		}
		if(order.getOrderStatus().equals("05")){
			ordershibaiyuanyin.setVisibility(View.VISIBLE);
			ordershibaiyuanyin.setText("退款原因：供电方入账失败！");
		}
	   
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Back only finishes this screen; nothing is returned to the caller.
				finish();
			}
		});
	}
	
}
