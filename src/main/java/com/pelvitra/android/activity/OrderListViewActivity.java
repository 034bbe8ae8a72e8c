/*
 * Lists the orders passed in the intent, filtered by the "orderType" extra. Type "01" keeps orders
 * with status "01", and type "02" keeps orders with any other non-null status. Each row stores its
 * order as its tag, and tapping a row opens OrderDetailActivity with that order. Unlike
 * OrderViewActivity, this screen has no five-row limit.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.S_Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多数据
 * 
 */
public class OrderListViewActivity extends Activity {
	/**
	 * 为当前activity提供线程池支持
	 */
	private ThreadHelper threadHelper=new ThreadHelper(new Handler());
	/**
	 * 初始化控件参数
	 */
	private LayoutInflater myinflater;
	
	
	
	ImageButton backBtn;
	LinearLayout orderllyout;
	
	/**
	 * Replaced in initload by the list from the intent.
	 */
	List<S_Order> orders=new ArrayList<S_Order>();
	
	/**
	 * Filled from the intent and read by loadDate. It must be non-null, because loadDate calls
	 * equals on it.
	 */
	String orderType="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.orderlistview);
        backBtn = (ImageButton)this.findViewById(R.id.backBtn);
        
        backBtn.setOnClickListener(new OnClickListener(){
        	@Override
			public void onClick(View arg0) {
			OrderListViewActivity.this.finish();
			}
        });
        initload();
	}
	private void initload(){
		orderllyout = (LinearLayout)this.findViewById(R.id.orderllyout);
		
		Bundle bundle = getIntent().getExtras();
		// Expects the "orders" and "orderType" extras that OrderViewActivity puts in the bundle.
		orders = (List<S_Order>)bundle.getSerializable("orders");
		orderType= bundle.getString("orderType");
		loadDate(orders);
	}
	private void loadDate(List<S_Order> orders){
		for(S_Order order:orders){
			LinearLayout rlayoutview=new LinearLayout(this);
			LinearLayout llyout = (LinearLayout )LayoutInflater.from(this).inflate(R.layout.order_item, null);
			TextView ordernumtxt = (TextView)llyout.findViewById(R.id.ordernumtxt);
			TextView timetxt = (TextView)llyout.findViewById(R.id.timetxt);
			TextView moenytxt = (TextView)llyout.findViewById(R.id.moenytxt);
			ordernumtxt.setText(order.getOrderNo());
			timetxt.setText("订单时间："+order.getOrderDate()+" "+order.getOrderTime());
			moenytxt.setText(order.getOrderAmount()+"");
			//订单Tag用于传递参数
			llyout.setTag(order);
			llyout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					S_Order order = (S_Order)v.getTag();
					//打开订单详情
					Intent intent = new Intent(OrderListViewActivity.this, OrderDetailActivity.class);	
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", order);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			// Orders with a null status are skipped under both types. Any type other than "01" or
			// "02" shows an empty list.
			if(orderType.equals("01")){
				 if(order.getOrderStatus()!=null){
					 if(order.getOrderStatus().equals("01")){
						 orderllyout.addView(llyout);
					 }
				 }
			 }else if(orderType.equals("02")){
				 if(order.getOrderStatus()!=null){
					 if(!order.getOrderStatus().equals("01")){
						 orderllyout.addView(llyout);
					 }
				 }
			 }
			
		}
	}
}
