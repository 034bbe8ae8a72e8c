/*
 * Shows the detail screen for one payment order. onCreate takes the S_Order passed under the
 * "order" extra and, if it has an order number, starts getOrder. getOrder fetches that order's
 * items on a ThreadHelper task behind a loading dialog, then hands the parsed list to loaddate.
 * loaddate fills the header from the passed order and appends one row per item. Only orders with
 * status "01" show the pay button, which opens ChoicePaymentMethodActivity with the order number.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.S_Order;
import com.pelvitra.data.entity.S_OrderItem;
import com.pelvitra.data.jsonservice.JsonSOrderItemService;
import com.pelvitra.data.webservices.PaymentRequestWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录订单详情界面
 * 
 */
public class OrderDetailActivity extends Activity implements OnClickListener{
	/**
	 * 为当前activity提供线程池支持
	 */
	private ThreadHelper threadHelper=new ThreadHelper(new Handler());
	/**
	 * 初始化控件参数
	 */
	private LayoutInflater myinflater;
	
	private Button sdqycbtn;
	private Button sdqycbackbtn;
	
	private TextView orderitemCount,ordertime,orderNumTxt,paymentNumTxt,orderCostTypeTxt,orderMoenyTxt,orderDescTxt;
	
	private LinearLayout orderItemView;
	
	/**
	 * 订单对象
	 */
	private S_Order order=new S_Order();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, so this call
		// stays ahead of the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		orderItemView = (LinearLayout)this.findViewById(R.id.orderItemView);
		ordertime = (TextView)this.findViewById(R.id.ordertime);
		orderitemCount = (TextView)this.findViewById(R.id.orderitemCount);
		orderNumTxt = (TextView)this.findViewById(R.id.orderNumTxt);
		paymentNumTxt = (TextView)this.findViewById(R.id.paymentNumTxt);
		orderCostTypeTxt = (TextView)this.findViewById(R.id.costTypeTxt);
		orderMoenyTxt = (TextView)this.findViewById(R.id.orderMoenyTxt);
		orderDescTxt = (TextView)this.findViewById(R.id.orderDescTxt);
		
		sdqycbtn = (Button)this.findViewById(R.id.sdqycbtn);
		sdqycbtn.setOnClickListener(this);
		
		sdqycbackbtn = (Button)this.findViewById(R.id.sdqycbackbtn);
		sdqycbackbtn.setOnClickListener(this);
		// The caller must put an S_Order under the key "order"; the check below calls a method on
		// it without a null test.
		order = (S_Order)getIntent().getSerializableExtra("order");
		
		// With no order number, nothing is fetched and the screen keeps its layout defaults.
		if(order.getOrderNo()!=null){
			
			// getOrderStatus must be non-null here. Only status "01" makes the pay button visible,
			// which is the only way its click branch in onClick can run.
			if(order.getOrderStatus().equals("01")){
				sdqycbtn.setVisibility(View.VISIBLE);
			}else{
				sdqycbackbtn.setText("返回");
			}			
			getOrder();			
		}
	}
	
	/**
	 * 获取订单信息
	 */
	private void getOrder(){
		
		// Taps outside the dialog do not close it, so it stays up until result dismisses it,
		// whatever the outcome.
		final Dialog dialog =LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查询数据...");
		dialog.setCanceledOnTouchOutside(false);
		
		// run does the network call. Its return value, which may be an Exception, is passed to
		// result, which updates the views.
		threadHelper.dataHander(new ThreadHandler() {
			
			@Override
			public Object run() {
				PaymentRequestWebService webservice = new PaymentRequestWebService();
					return webservice.getSOrderItemByOrderId(order.getOrderNo());
			}

			@Override
			public void result(Object obj) {
				dialog.dismiss();
				// Three outcomes: an Exception gives the network toast, null gives the empty-data
				// toast, and anything else is parsed as a JSON string through toString.
				if(obj instanceof Exception){
					Toast.makeText(OrderDetailActivity.this,"网络异常，请稍后在试", 3000).show();					
				}else if(obj==null){
					Toast.makeText(OrderDetailActivity.this,"返回数据为空！", 3000).show();
				}else{
					List<S_OrderItem> orderitems = new ArrayList<S_OrderItem>();
					Object objorder=JsonSOrderItemService.convertSOrderItemList(obj.toString());
					if(objorder instanceof Exception){
						Toast.makeText(OrderDetailActivity.this,"数据转换异常", 3000).show();
						
					}else{
						orderitems = (List<S_OrderItem>)objorder;
						// An empty item list leaves the screen unchanged and shows no message.
						if(orderitems.size()>0){
							loaddate(orderitems);
						}
						
					}
				}
			}
		});

	}
	
	/**
	 * Header values come from the order passed in the intent, and only the item count comes from
	 * the fetched list. Rows are appended, not replaced, so this relies on getOrder running once
	 * per screen.
	 */
	public void loaddate(List<S_OrderItem> orderitems){
		//订单项目数
		orderitemCount.setText(orderitems.size()+"");
		//缴费时间
		ordertime.setText("缴费时间："+order.getOrderDate()+" "+order.getOrderTime());
		//订单number
		orderNumTxt.setText(order.getOrderNo());
		//户号
		paymentNumTxt.setText(order.getPaymentNum().trim());
		//缴费金额（总额）
		orderMoenyTxt.setText(order.getOrderAmount()+"");
		//订单状态
		orderDescTxt.setText(order.getOrderStatusDes());
		 for (S_OrderItem item : orderitems) {
			 LinearLayout rlayoutview=new LinearLayout(this);
			 LinearLayout llyout = (LinearLayout )LayoutInflater.from(this).inflate(R.layout.order_detail_item, null);
			 TextView costTypeTxt = (TextView)llyout.findViewById(R.id.costTypeTxt);
			 TextView paymentTypeTxt = (TextView)llyout.findViewById(R.id.paymentTypeTxt);
			 // In the branches below, the header cost type ends up matching the last item named
			 // "P" or "W". An item with any other product name leaves both its own cost text and
			 // the header unchanged.
			 TextView paymentMoenyTxt = (TextView)llyout.findViewById(R.id.paymentMoenyTxt);
			 //费用类型
			 if(item.getProductName().equals("P")){
				 costTypeTxt.setText("电费");
				 orderCostTypeTxt.setText("电费");
			 }else if(item.getProductName().equals("W")){
				 costTypeTxt.setText("水费");
				 orderCostTypeTxt.setText("水费");
			 }
			 //缴费类型（预存，月付）
			 
			 if(item.getItemTime().trim().equals("预存")){
				 paymentTypeTxt.setText(item.getItemTime());
			 }else{
				 //月付后和选中的月份组成缴费类型(eg:月付(10))
				 paymentTypeTxt.setText("月付("+item.getItemTime().trim()+")");
			 }
			 //缴费金额
			 paymentMoenyTxt.setText(item.getAmount()+"");
			 //将此条信息添加到订单中去
			 orderItemView.addView(llyout);
			 
			 // A blank view 10 pixels high separates each item row from the next.
			 View view = new View(this);
			 view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,10));
			 orderItemView.addView(view);
		 }
	}
		 
	

	

	/**
	 * The back button closes the screen. The pay button forwards paymentType "JX" and the order
	 * number under "OrderNum".
	 */
	@Override
	public void onClick(View v) {
		if(v==sdqycbackbtn){
			this.finish();
		}else if(v==sdqycbtn){
			if(order.getOrderNo()!=null){
				//转到支付选择
				Intent intent = new Intent();
				intent.setClass(this, ChoicePaymentMethodActivity.class);	
				Bundle bundel=new Bundle();
				bundel.putString("paymentType", "JX");
				bundel.putString("OrderNum",order.getOrderNo());
				intent.putExtras(bundel);
				startActivity(intent);
			}
		}
	}
	
	
}
