/*
 * Shows the logged-in user's orders split into two collapsible lists: status "01" orders in the
 * "wei" list and all others in the "yi" list. getOrder fetches the orders on a ThreadHelper task
 * and passes them to loaddate, which rebuilds both lists with at most five rows each. loaddate
 * also updates weiCount, yiCount and orders, which the click listener later reads. Header taps
 * open one list and close the other, using the image tags "1" (open) and "2" (closed) as the
 * state. The refresh button spins, sets isSx and fetches again.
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.S_Order;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.jsonservice.JsonSOrderService;
import com.pelvitra.data.webservices.PaymentRequestWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * A single listener handles all six clickable views and tells them apart by comparing each view
 * with the fields set in init.
 */
public class OrderViewActivity extends Activity{
	/**
	 * 为当前activity提供线程池支持
	 */
	private ThreadHelper threadHelper=new ThreadHelper(new Handler());	
	
	private LinearLayout weillyout;
	private LinearLayout yillyout;
	
	//判断订单是否是刷新进入
	int isSx;
	
	private ImageButton backBtn;
	private ImageButton sxbtn;
	
	private Animation operatingAnim;
	
	private View weiorderbtn;
	private View yiorderbtn;
	
	private View weigengduotxt;
	private View yigengduotxt;
	
	private View rlgda;
	private View rlgdb;
	
	
	private ImageView weiimg;
	private ImageView yiimg;
	
	private LayoutInflater myinflater;
	
	/**
	 * Stays empty when no user is cached, and the request is then sent with an empty id.
	 */
	private String userid="";

	/**
	 * weiCount counts status-01 orders, which feed the "wei" list and rlgda. yiCount counts the
	 * rest, which feed the "yi" list and rlgdb.
	 */
	int weiCount=0;
	int yiCount=0;
	
	/**
	 * Replaced by each successful fetch. Both "more" taps send the whole list, covering both
	 * groups, and OrderListViewActivity does the filtering.
	 */
	List<S_Order> orders = new ArrayList<S_Order>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.orderqueryview);
        init();
        
		SystemUser user = (SystemUser)Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);	
		if(user!=null){
			userid=user.getId()+"";
		}
		
		//旋转动画
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.animation_tipxz);  
		// A linear interpolator keeps the refresh icon spinning at a constant speed.
		LinearInterpolator lin = new LinearInterpolator();  
		operatingAnim.setInterpolator(lin); 
        // Runs after userid is read from the cache, so the request uses the current user's id.
        getOrder();
	}
	
	
	public void init(){
		//页面初始化
		backBtn = (ImageButton)this.findViewById(R.id.backBtn);
		sxbtn  = (ImageButton)this.findViewById(R.id.orderSxBtn);
		weiorderbtn = (View)this.findViewById(R.id.weiorderbtn);
		yiorderbtn = (View)this.findViewById(R.id.yiorderbtn);
		
		weiimg = (ImageView)this.findViewById(R.id.weiimg);
		yiimg = (ImageView)this.findViewById(R.id.yiimg);
		
		weillyout = (LinearLayout)this.findViewById(R.id.weillyout);
		yillyout = (LinearLayout)this.findViewById(R.id.yillyout);
		
		rlgda = (View)this.findViewById(R.id.rlgda);
		rlgdb = (View)this.findViewById(R.id.rlgdb);
		
		weigengduotxt = (View)this.findViewById(R.id.weigengduotxt);
		yigengduotxt = (View)this.findViewById(R.id.yigengduotxt);
		
		
		
		// Each view must exist in the layout, or setting its listener throws.
		weiorderbtn.setOnClickListener(onclicklistener);
        
        yiorderbtn.setOnClickListener(onclicklistener);
        
        weigengduotxt.setOnClickListener(onclicklistener);
        
        yigengduotxt.setOnClickListener(onclicklistener);        
        
        backBtn.setOnClickListener(onclicklistener);
        
        sxbtn.setOnClickListener(onclicklistener);
	}
	
	/**
	 * 按钮监听
	 */
	private OnClickListener onclicklistener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(weiorderbtn==v){
				// The image must already carry a tag before its first tap, because
				// getTag().toString() is called on it. Comparing with toString matches both a "1"
				// string and the Integer 1 set below.
				if(weiimg.getTag().toString().equals("1")){
					weillyout.setVisibility(View.GONE);
					
					weiimg.setImageResource(R.drawable.down);
					weiimg.setTag(2);
					rlgda.setVisibility(View.GONE);
				}else{
					weillyout.setVisibility(View.VISIBLE);
					weiimg.setImageResource(R.drawable.up);
					weiimg.setTag(1);
					
					//确保只有一个list显示
					yillyout.setVisibility(View.GONE);
					yiimg.setImageResource(R.drawable.down);
					yiimg.setTag(2);
					
					// The "more" row for the "wei" list depends on weiCount, because that list
					// holds the status-01 orders. It appears only when more than 5 exist, since
					// loaddate shows at most 5.
					if(weiCount>5){
						rlgda.setVisibility(View.VISIBLE);
					}
					rlgdb.setVisibility(View.GONE);
				}
			}
			// Mirrors the wei branch: opening yi collapses wei and hides rlgda.
			if(yiorderbtn==v){
				if(yiimg.getTag().toString().equals("1")){
					yillyout.setVisibility(View.GONE);
					yiimg.setImageResource(R.drawable.down);
					yiimg.setTag(2);
					rlgdb.setVisibility(View.GONE);
				}else{
					yillyout.setVisibility(View.VISIBLE);
					yiimg.setImageResource(R.drawable.up);
					yiimg.setTag(1);
					
					//确保只有一个list显示
					weillyout.setVisibility(View.GONE);
					weiimg.setImageResource(R.drawable.down);
					weiimg.setTag(2);
					rlgda.setVisibility(View.GONE);
					
					// Likewise the "yi" list pairs with yiCount and rlgdb.
					if(yiCount>5){
						rlgdb.setVisibility(View.VISIBLE);
					}	
				}
			}
			if(backBtn==v){
				OrderViewActivity.this.finish();
			}
			// Type "01" makes the next screen keep status-01 orders, matching the wei list.
			if(weigengduotxt==v){
				//更多订单详情
				Intent intent=new Intent(OrderViewActivity.this,OrderListViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("orders", (ArrayList)orders);
				bundle.putString("orderType", "01");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			// Type "02" makes the next screen keep all other orders, matching the yi list.
			if(yigengduotxt==v){
				//更多订单详情
				Intent intent=new Intent(OrderViewActivity.this,OrderListViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("orders", (ArrayList)orders);
				bundle.putString("orderType", "02");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
			if(sxbtn==v){
				// Refresh runs only when the animation loaded. isSx stays 1 after the first
				// refresh, so later loads use the refresh branch of loaddate.
				if (operatingAnim != null) {  
		            sxbtn.startAnimation(operatingAnim); 
		            isSx=1;
		            getOrder();
		        }
				
			}
			
		}
	};
	
	
	
	//获取订单列表
	private void getOrder(){
		
		final Dialog dialog =LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查询数据...");
		dialog.setCanceledOnTouchOutside(false);
		
		threadHelper.dataHander(new ThreadHandler() {			
			@Override
			public Object run() {
				PaymentRequestWebService webservice = new PaymentRequestWebService();
					return webservice.getSOrderByUserId(userid.trim());
			}

			@Override
			public void result(Object obj) {
				// The spin stops and the dialog closes before the outcome is checked, so both
				// happen on success and failure alike.
				sxbtn.clearAnimation();
				dialog.dismiss();
				if(obj instanceof Exception){
					Toast.makeText(OrderViewActivity.this,"网络异常，请稍后在试", 3000).show();					
				}else if(obj==null){
					Toast.makeText(OrderViewActivity.this,"返回数据为空！", 3000).show();
				}else{
					Object objorder=JsonSOrderService.convertSOrderList(obj.toString());
					if(objorder instanceof Exception){
						Toast.makeText(OrderViewActivity.this,"数据转换异常", 3000).show();
						
					}else{
						// orders and the lists change only on a successful parse, so a failed
						// refresh keeps the previous rows.
						orders = (List<S_Order>)objorder;
						loaddate(orders);
					}
				}
			}
		});

	}
	
	//加载到界面
	private void loaddate(List<S_Order> orders){
		
		 // Clearing the rows and counters first stops a refresh from adding duplicate rows or
		 // double counts.
		 weillyout.removeAllViews();
		 yillyout.removeAllViews();
		 weiCount=0;
		 yiCount=0;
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
				 Intent intent = new Intent(OrderViewActivity.this, OrderDetailActivity.class);	
				 Bundle bundle = new Bundle();
				 bundle.putSerializable("order", order);
				 intent.putExtras(bundle);
				 startActivity(intent);
			 }
		 });
		 // Orders with a null status fall into the yi group.
		 if(order.getOrderStatus()!=null && order.getOrderStatus().equals("01")){
			weiCount++;
			// Each list shows at most 5 rows, but the counter still counts every order. For
			// example, 8 status-01 orders give 5 rows and weiCount = 8, which brings up the "more"
			// row.
			if(weillyout.getChildCount()<5){
				weillyout.addView(llyout);
			}
		 }else{
			yiCount++;
			if(yillyout.getChildCount()<5){
				 yillyout.addView(llyout);
			 }
		 }
		}
		
		 // On a first load the "more" rows appear only when a group has more than 5 orders; after a
		 // refresh each follows its own list's new count while that list is open, as a tap on it does.
		 if(isSx!=1){
			 if(weiCount>5){
			 	rlgda.setVisibility(View.VISIBLE);
			 }
			 if(yiCount>5){
				rlgdb.setVisibility(View.VISIBLE);
			 }
		 }else{
			 // For example, if a refresh drops yiCount from 7 to 4 while the yi list is open,
			 // rlgdb turns GONE. A closed list always has its more row hidden.
			 rlgda.setVisibility(weillyout.getVisibility()==View.VISIBLE && weiCount>5 ? View.VISIBLE : View.GONE);
			 rlgdb.setVisibility(yillyout.getVisibility()==View.VISIBLE && yiCount>5 ? View.VISIBLE : View.GONE);
		 }

	}
	
}
