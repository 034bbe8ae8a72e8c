/*
 * Shows the logged-in user's gas accounts and payment history on two switchable scroll panels, and
 * runs gas bill queries against a web service. onCreate must find a cached SystemUser first;
 * otherwise it opens the login page and closes, so no request is made. With a user, it stores the
 * user id in sjuserID, then loads the account groups, the spinner and the order history. A query
 * starts from a typed account number or a tapped group row, and LoadData1 routes the reply by its
 * arrears total to the payment page or the result page. Each request is handed to threadHelper as
 * a ThreadHandler whose run builds the call and whose result updates the views.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.GasQueryResArrearsItem;
import com.pelvitra.data.entity.GasQueryResponse;
import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.data.entity.SDQGroup;
import com.pelvitra.data.entity.S_Order;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.jsonservice.JsonRealTimePaymentQueryAnswerArrearItemService;
import com.pelvitra.data.jsonservice.JsonRealTimePaymentService;
import com.pelvitra.data.jsonservice.JsonSDQGroupService;
import com.pelvitra.data.webservices.PaymentRequestWebServiceRQ;
import com.pelvitra.data.webservices.RealTimePaymentWebServiceRQ;
import com.pelvitra.util.UserNumName;
import com.pelvitra.util.UserOrderList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConSerRQViewActivity extends Activity {
	private ImageButton backBtn; //返回按钮
	private Button btnqi1,btnqi2,btnQueryqi1;
	private EditText editqi1,editqiGs1;
	private ScrollView llqi1,llqi2;
	private LinearLayout llyoutqi1,groupLY;
	private LayoutInflater mInflater,myinflater;
	private Spinner spinnerqi1;
	/**
	 * Built with a Handler created when the activity object is constructed; every request in this
	 * activity goes through this one helper.
	 */
	private ThreadHelper threadHelper=new ThreadHelper(new Handler());
	/**
	 * Relation labels for the spinner; the selected label becomes the fourth field of the
	 * typed-query payload in LoadData1.
	 */
	private String dataArray[] = {"自己","家人","朋友","同事"};
	/**
	 * Set in onCreate only after a user is found; getOrder reads it, so order history always uses
	 * the id cached at creation.
	 */
	private int sjuserID;
	List<S_Order> orders=new ArrayList<S_Order>();
	List<RealTimePayment> rements=new ArrayList<RealTimePayment>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_rq_view);
		//标题栏
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		btnqi1 = (Button)findViewById(R.id.btnqi1);
		btnqi2 = (Button)findViewById(R.id.btnqi2);
		llqi1 = (ScrollView)findViewById(R.id.llqi1);
		llqi2 = (ScrollView)findViewById(R.id.llqi2);
		llyoutqi1 = (LinearLayout)findViewById(R.id.llyoutqi1);
		groupLY=(LinearLayout)findViewById(R.id.groupLY);
		btnQueryqi1 = (Button)findViewById(R.id.btnqueryqi1);
		editqi1 = (EditText)findViewById(R.id.editqi1);
		editqiGs1 = (EditText)findViewById(R.id.editqiGs1);
		//加载事件
		backBtn.setOnClickListener(onClickListener);
		btnqi1.setOnClickListener(onClickListener);
		btnqi2.setOnClickListener(onClickListener);
		btnQueryqi1.setOnClickListener(onClickListener);
		
		// The first tab starts selected; its button styling matches what the btnqi1 branch of the
		// click listener applies.
		btnqi1.setBackgroundResource(R.drawable.bmfw_rq_top_btn_bga); 
		btnqi1.setTextColor(Color.BLACK);
		llqi1.setVisibility(android.view.View.VISIBLE); 
		//验证是否登录,验证通过就访问数据绑定数据
		SystemUser user = (SystemUser)Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		Intent intent = new Intent();
		// With no cached user, onCreate opens login and finishes here, so the queries in the else
		// branch never start.
		if(user == null){
			intent.setClass(ConSerRQViewActivity.this, LoginActivity.class); 
			startActivity(intent);
			Toast.makeText(ConSerRQViewActivity.this,"用户尚未登录，请先登录！", 3000).show();
			finish();
		}else if(user!=null){
			sjuserID=user.getId();
			queryGroup(user.getId());
			loadSipnner();//下拉框绑定
			getOrder();
		}
	}
	/**
	 * Returns false and opens the login page when no user is cached, but leaves this activity
	 * running, unlike onCreate.
	 */
	private boolean isLogin(){
		boolean flag=true;
		SystemUser user = (SystemUser)Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		Intent intent = new Intent();
		if(user == null){
			intent.setClass(ConSerRQViewActivity.this, LoginActivity.class); 
			startActivity(intent);
			Toast.makeText(ConSerRQViewActivity.this,"用户尚未登录，请先登录！", 3000).show();
			flag=false;
		}
		return flag;
	}
	
	//下拉框加载
	private void loadSipnner(){
		spinnerqi1 = (Spinner)this.findViewById(R.id.spinnerqi1);
		// getDropDownView inflates a fresh row for every call, ignoring convertView, and takes the
		// text straight from dataArray by position.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_checked_text, dataArray){  
            @Override  
            public View getDropDownView(int position, View convertView,  
                    ViewGroup parent) {  
                View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_layout, null);  
                TextView label = (TextView)view.findViewById(R.id.spinner_item_label);  
                label.setText(dataArray[position]);  
                view.setBackgroundColor(getResources().getColor(R.color.spinner_white));  
                return view;  
            }  
        };
        adapter.setDropDownViewResource(R.layout.spinner_item_layout);
        
        spinnerqi1.setAdapter(adapter);  
	}
	
	//动态查询分组数据
	private	void queryGroup(final int userId){
		// The group list comes back as a JSON string that result converts and binds through
		// loadGroup.
		threadHelper.dataHander(new ThreadHandler(){
			@Override
			public Object run(){
				return new RealTimePaymentWebServiceRQ().getAllGroup1(userId);				
			}
			@Override
			public void result(Object result){
				// Only an IOException gets the network message; a null or empty result is silently
				// ignored.
				if(result instanceof IOException){
					//网络异常
					Toast.makeText(ConSerRQViewActivity.this,"网络异常，请稍后在试", 3000).show();
				}else {
					if(result != null && !result.equals("")){
						List<SDQGroup> group=new ArrayList<SDQGroup>();
						Object obj=JsonSDQGroupService.convertSDQGroupList(result.toString());
						// The converter reports failure by returning an Exception object instead
						// of throwing, so the type must be checked before the cast.
						if(obj instanceof Exception){
							Toast.makeText(ConSerRQViewActivity.this,"分组数据转换异常", 3000).show();
						}else{
							group=(List<SDQGroup>)obj;
							loadGroup(group);
						}						
					}
				}  
			}
		});
	}
	
	//绑定分组数据
	private void loadGroup(List<SDQGroup> Group){
		// Clearing first keeps a reload from appending duplicate rows.
		llyoutqi1.removeAllViews();
		for(SDQGroup group:Group){
			RelativeLayout llyout = new RelativeLayout(this);
			llyout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.cs_pwor_view_listitem, null);
			
			final TextView txtgs = (TextView) llyout.findViewById(R.id.txtgs);
			TextView txtzh = (TextView) llyout.findViewById(R.id.txtzh);
			TextView txtfz = (TextView) llyout.findViewById(R.id.txtfz);
			ImageButton btndel = (ImageButton) llyout.findViewById(R.id.btndel);
			
			ImageView imga=(ImageView) llyout.findViewById(R.id.imga);
						
			imga.setBackgroundResource(R.drawable.icon_rq1);
			
			txtgs.setText(group.getPaymentNum());
			txtzh.setText(group.getCompanyName());
			txtfz.setText(group.getGroupName());
			
			// A resource id of 0 removes the delete button's background, leaving it without an
			// image.
			btndel.setBackgroundResource(0);	
			
			
			//将分组类附加到控件上
			llyout.setTag(group);
			
			llyout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {										
					SDQGroup group=(SDQGroup) v.getTag();	
					//查询燃气缴费
					LoadData1(group.getPaymentNum(),"L",group.getGroupType());
				}
			});
			//分隔线：宽度 fill_parent，高度15
			ViewGroup.LayoutParams paeams=new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,15);
			View view=new View(this);
			view.setLayoutParams(paeams);

			// Only groups of type "G" are added; rows built for any other type are discarded.
			if(group.getGroupType().equals("G")){
				llyoutqi1.addView(llyout);
				llyoutqi1.addView(view);
			}
		}
	}
	
	//联机查询燃气缴费数据
	private void LoadData1(final String jfNum, final String status,final String type){
		final  Dialog dialog= LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查询数据...");
		// The loading dialog cannot be closed by an outside touch; it is dismissed at the start of
		// result, before any branch runs.
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler(){
			@Override
			public void result(Object result) {
				dialog.dismiss();
				if(result instanceof Exception){
					//可能是网络异常
					Toast.makeText(ConSerRQViewActivity.this,"网络异常，请稍后在试", 3000).show();
				}else if(result == null){
					Toast.makeText(ConSerRQViewActivity.this,"返回数据为空！", 3000).show();
				}else if (result != null && !result.toString().equals("ERROR")){
					try {
						JSONObject jsonInfo=new JSONObject(result.toString());
						
						// "bean" holds a nested JSON object as a string, so it is parsed a second
						// time to reach the account fields.
						String bean = jsonInfo.getString("bean");
	
						JSONObject jsonInfo2=new JSONObject(bean);
						String userName =jsonInfo2.getString("userName"); 		//用户姓名
						String userAddress = jsonInfo2.getString("userAddress");	//户地址	
						String userNum =jsonInfo2.getString("userNum"); 		//用户户号
						String totalPayment = jsonInfo2.getString("totalPayment");	//缴费费用
						String packedId=jsonInfo2.getString("id");
						
						//无欠费跳往缴费页面；有欠费带上欠费明细跳往缴费页面；无用户信息跳往结果页面
						if(Double.parseDouble(totalPayment)<=0 && userName.equals("") == false  ){  
							Object obj =JsonRealTimePaymentService.convertRealTimePaymentRQ(bean);
							GasQueryResponse rp=(GasQueryResponse)obj;
							
							//做页面跳转&传添数据
							Intent intent = new Intent();
							intent.setClass(ConSerRQViewActivity.this,ConSerRQPaymentActivity.class); 
							Bundle bundel=new Bundle();
							bundel.putString("packedId", packedId);
							bundel.putSerializable("rp", rp);
							intent.putExtras(bundel); 
							
							startActivity(intent);
						}else if (Double.parseDouble(totalPayment)>0){
							Object obj =JsonRealTimePaymentQueryAnswerArrearItemService.convertRealTimePaymentQueryAnswerArrearItemListRQ(jsonInfo.getString("item"));
							@SuppressWarnings("unchecked")
							List<GasQueryResArrearsItem> rpitemlist=(List<GasQueryResArrearsItem>)obj;
							
							Object obj1 =JsonRealTimePaymentService.convertRealTimePaymentRQ(bean);
							GasQueryResponse rp=(GasQueryResponse)obj1;
							
							Intent intent = new Intent();
							intent.setClass(ConSerRQViewActivity.this,ConSerRQPaymentActivity.class);
							Bundle bundel=new Bundle();
							bundel.putString("packedId", packedId);
							bundel.putSerializable("rp", rp);
							// The receiving page reads the list back by the key "rpitemlist".
							intent.putParcelableArrayListExtra("rpitemlist",(ArrayList) rpitemlist);
							intent.putExtras(bundel); 

							startActivity(intent);
						}else if(userName.equals("") == true && userAddress .equals("") == true){			
							//做页面跳转							
							Intent intent = new Intent();
							intent.setClass(ConSerRQViewActivity.this,ReturnInfoRQActivity.class); 									 
							startActivity(intent);
						}	         
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ConSerRQViewActivity.this,"woqu", Toast.LENGTH_LONG).show();
					}
								
				}
			}
			@Override
			public Object run() {
				
				// Stays empty for any status other than "Q".
				String data = "";
				if(status.equals("Q")){
					data += getuserID() + "|";
					data += editqiGs1.getHint().toString() + "|";
					data += editqi1.getText().toString() + "|";
					data += spinnerqi1.getSelectedItem().toString() + "|";
					data += type;
				}
				RealTimePaymentWebServiceRQ rws=new RealTimePaymentWebServiceRQ();
				return rws.getSDArrears1(jfNum, status, data);
			}
		});
	}
	
	//获取userid
	private int getuserID(){
		// Throws if no user is cached; it is only reached on the "Q" path, which the query button
		// starts after isLogin succeeds.
		SystemUser systemuser=(SystemUser)Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		return systemuser.getId();
	}
	
	// 查询缴费记录
	private void getOrder() {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查询数据...");
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				return new PaymentRequestWebServiceRQ()
						.getOrderGroupByUserId(sjuserID + "");
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof Exception) {
					// 网络异常
					Toast.makeText(ConSerRQViewActivity.this, "网络异常，请稍后在试",
							3000).show();
				} else if (result == null) {
					// 服务器没有相应数据
					Toast.makeText(ConSerRQViewActivity.this, "返回数据为空！",
							3000).show();
				} else {
					try {
						JSONArray array1 = new JSONArray(result.toString());
						List<UserNumName> list=new ArrayList<UserNumName>();
						List<UserOrderList> list2=new ArrayList<UserOrderList>();
						// Flattens the reply into two lists: one account entry per element and
						// every order of every account, later matched by number in loaddate.
						for (int i = 0; i < array1.length(); i++) {
							JSONObject aa = array1.getJSONObject(i);
							String userName=aa.getJSONObject("bean").getString("userName");
							String userNum=aa.getJSONObject("bean").getString("userNum");
							//新建对象
							UserNumName user=new UserNumName(userName, userNum);
							list.add(user);
							
							// orderList is read as a string and parsed again, which also works
							// when the service stores the array as text.
							JSONArray array2=new JSONArray(aa.getString("orderList"));
							for (int j = 0; j < array2.length(); j++) {
								JSONObject bb=new JSONObject(array2.get(j).toString());
								String date=bb.getString("createTime");
								String id=bb.getString("id");
								String orderAmount=bb.getString("orderAmount");
								String orderNo=bb.getString("orderNo");
								String paymentNum=bb.getString("paymentNum");
								//新建对象
								UserOrderList user1=new UserOrderList(orderNo, orderAmount, paymentNum, date, id);
								list2.add(user1);
							}
						}					
						
						// Views are rebuilt only when the whole array parses; a JSONException
						// leaves the previous history on screen.
						loaddate(list,list2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
	
	/**
	 * Groups orders under accounts by comparing each account number with every order's paymentNum,
	 * so each pair of account and order is checked once.
	 */
	private void loaddate(List<UserNumName> m,List<UserOrderList> u1){
		groupLY.removeAllViews();
		for(final UserNumName ment:m){	
			// Accounts without a number are skipped and none of their orders are shown.
			if(ment.getUserNum()!=null){
				LinearLayout group=new LinearLayout(this);
				
				group = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.powr_bill_grouprq, null);
				final LinearLayout payInfo=(LinearLayout) group.findViewById(R.id.payInfo);
				TextView numUserInfo=(TextView) group.findViewById(R.id.numUserInfo);
				final TextView fx=(TextView) group.findViewById(R.id.fx);
				numUserInfo.setText("["+ment.getUserNum()+"]"+"  "+ment.getUserName());
				for(final UserOrderList order:u1){
					if(ment.getUserNum().equals(order.getPaymentNum())){
						LinearLayout llyout=new LinearLayout(this);
						
						llyout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.powr_bill_item, null);
						TextView ordernumtxt=(TextView) llyout.findViewById(R.id.payPowrNum);
						TextView timetxt=(TextView) llyout.findViewById(R.id.payPowrDate);
						TextView moenytxt=(TextView) llyout.findViewById(R.id.payPowrMoneyNum);
												
						ordernumtxt.setText("用电户号:[" + order.getPaymentNum().trim()+"]");
						timetxt.setText("缴费日期:" + order.getCreateTime());
						moenytxt.setText("缴费金额:￥"+order.getOrderAmount());
						
						payInfo.addView(llyout);
					}
				}
				// Each account starts collapsed; tapping its header calls setViewViv, which
				// toggles the order list and the arrow.
				payInfo.setVisibility(View.GONE);
				group.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						 setViewViv(payInfo, fx);
					}
				});
				groupLY.addView(group);
			}
			
		}
	}
	//是否显示缴费记录
	private void setViewViv(View v,TextView v1){
		// Any state other than GONE counts as shown, so the next tap hides the list and sets the
		// right-pointing arrow.
		if(v.getVisibility()==LinearLayout.GONE){
			v.setVisibility(LinearLayout.VISIBLE);
			v1.setText("▼");
		}else{
			v.setVisibility(LinearLayout.GONE);
			v1.setText("▶");
		}
	}
	/**
	 * One listener serves all four buttons, telling them apart by comparing the clicked view with
	 * each field.
	 */
	private OnClickListener onClickListener=new OnClickListener(){

		public void onClick(View v) {
			if(v == backBtn){
				finish();
			}else if(v == btnqi2){
				btnqi2.setBackgroundResource(R.drawable.bmfw_rq_top_btn_bga);
				llqi2.setVisibility(android.view.View.VISIBLE); //显示View
				btnqi2.setTextColor(Color.BLACK);
				
				btnqi1.setBackgroundResource(R.drawable.bmfw_rq_top_btn_bgb); 
				btnqi1.setTextColor(Color.WHITE);
				llqi1.setVisibility(android.view.View.GONE); 
								//调用交易记录
				getOrder();

			}else if(v == btnqi1){				
				// Returning to the first tab only swaps the styling and visibility; the group list
				// is not reloaded.
				btnqi2.setBackgroundResource(R.drawable.bmfw_rq_top_btn_bgb);
				btnqi2.setTextColor(Color.WHITE);
				llqi2.setVisibility(android.view.View.GONE);
				
				btnqi1.setBackgroundResource(R.drawable.bmfw_rq_top_btn_bga); 
				btnqi1.setTextColor(Color.BLACK);
				llqi1.setVisibility(android.view.View.VISIBLE); 
				

			}else if(v == btnQueryqi1){
				
				if (isLogin()) {
					// Only a completely empty field is rejected; whitespace still starts a query
					// with status "Q" and type "G".
					if(!editqi1.getText().toString().equals("") ){
						LoadData1(editqi1.getText().toString(),"Q","G");
					}else if(editqi1.getText().toString().equals("")){
						Toast.makeText(ConSerRQViewActivity.this, "燃气帐号不能为空", Toast.LENGTH_LONG).show();
					}	
				}	
			}
		}		
	};
}
