/*
 * Shows a gas customer's name, address, account number and, when there are arrears, a breakdown of
 * them, all taken from one web service query. onCreate binds the views first and then calls
 * loadDate, which shows a loading dialog and hands ThreadHelper a ThreadHandler: run performs the
 * query, and result interprets what comes back. result closes the activity with a short toast when
 * the result is null, an Exception, the text ERROR, a failure status or malformed JSON. Otherwise
 * it fills the header text views and, when there is a debt list, calls loadDetaDetail to append
 * one summary row and then one row per billing entry to detailContainer.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.webservices.GasQueryWebService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasPaymentActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Built in the constructor around a Handler created there, so that Handler is bound to the
	 * thread that constructs the activity.
	 */
	private ThreadHelper threadHelper;
	private ImageButton btnBack;
	private TextView txtGasName;
	private TextView txtGasAddress;
	private TextView txtGasAccount;
	private LinearLayout detailContainer;
	private LinearLayout paymentMethodContainerView;
	
	public GasPaymentActivity(){
		threadHelper = new ThreadHelper(new Handler());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gaspayment);
		
		initView();
		
		// Runs after initView because the result callback writes into the text views and
		// detailContainer that initView looks up.
		loadDate();		
	}
	

	private void initView(){
		btnBack = (ImageButton)findViewById(R.id.backBtn);
		txtGasName = (TextView)findViewById(R.id.txtGasName);
		txtGasAddress = (TextView)findViewById(R.id.txtGasAddress);
		txtGasAccount = (TextView)findViewById(R.id.txtGasAccount);
		detailContainer = (LinearLayout)findViewById(R.id.detailContainer);
		
		btnBack.setOnClickListener(this);
		
		loadPaymentMethodContainer();
	}
		
	private void loadPaymentMethodContainer(){
	}
	
	/**
	 * 加载数据
	 */
	private void loadDate(){
		// The dialog is dismissed first thing in result, so it closes on every outcome, including
		// failures.
		final Dialog dialog = LoadingDialog.makeDialog(GasPaymentActivity.this);
		LoadingDialog.showDialog(GasPaymentActivity.this, dialog, "正在读取数据...");
		threadHelper.dataHander(new ThreadHandler() {
			
			@Override
			public Object run() {
				// Whatever run returns, whether a JSON string, the text ERROR, null or an
				// Exception, is the value that result examines.
				return GasQueryWebService.getInstance().queryGasUserInfoAndAccountInfo("请在此处输入燃气帐号");
			}
			
			@Override
			public void result(Object result) {
				dialog.dismiss();
				
				// Null is tested before toString is called, and an Exception is caught before its
				// text could be compared with ERROR.
				if(result==null){
					Toast.makeText(GasPaymentActivity.this, "返回结果集为空！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				else if(result instanceof Exception){
					Toast.makeText(GasPaymentActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				else if(result.toString().equals("ERROR")){
					Toast.makeText(GasPaymentActivity.this, "查询后台出错！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					// userInfoResponseStatus is checked before custResponseStatus, so a
					// user-lookup failure (211 or 212) ends the activity before the debt status is
					// read; a missing key makes getString throw and lands in the catch below.
					if(jsonObject.getString("userInfoResponseStatus").equals("211")){
						Toast.makeText(GasPaymentActivity.this, "查询用户信息失败！", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}else if(jsonObject.getString("userInfoResponseStatus").equals("212")){
						Toast.makeText(GasPaymentActivity.this, "当前用户不存在！", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}else if(jsonObject.getString("custResponseStatus").equals("221")){
						Toast.makeText(GasPaymentActivity.this, "查询欠费信息失败！", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}else if(jsonObject.getString("custResponseStatus").equals("222")){
						Toast.makeText(GasPaymentActivity.this, "当前用户不存在！", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}else if(jsonObject.getString("custResponseStatus").equals("223")){
						Toast.makeText(GasPaymentActivity.this, "当前用户无欠费信息！", Toast.LENGTH_SHORT).show();
						txtGasName.setText(jsonObject.getString("userName"));
						txtGasAddress.setText(jsonObject.getString("userAddress"));
						txtGasAccount.setText(jsonObject.getString("userNumber"));
					}else{
						// Any other debt status is treated as having arrears, so the detail list
						// is built from jsonCustArray.
						txtGasName.setText(jsonObject.getString("userName"));
						txtGasAddress.setText(jsonObject.getString("userAddress"));
						txtGasAccount.setText(jsonObject.getString("userNumber"));
						loadDetaDetail(jsonObject);
					}
				} catch (JSONException e) {
					// A malformed response or a missing key ends up here; the activity shows a
					// toast and closes instead of showing partial data.
					e.printStackTrace();
					Toast.makeText(GasPaymentActivity.this, "APP检测到数据异常，拒绝执行！", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			}
		});
	}
	
	/**
	 * 加载欠费明细信息
	 * @param jsonObject
	 */
	private void loadDetaDetail(JSONObject jsonObject){
		try {
			// jsonCustArray is read as a string and then parsed again, so the service sends the
			// array as JSON text nested inside a string value.
			JSONArray jsonArray = new JSONArray(jsonObject.getString("jsonCustArray"));
			
			LinearLayout detailDiv = new LinearLayout(this);
			detailDiv = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.gasheaddetail, null);
			
			TextView txttitle = (TextView)detailDiv.findViewById(R.id.txttitle);
			txttitle.setText("欠费明细");
						
			TextView txtGasCount = (TextView)detailDiv.findViewById(R.id.txtGasCount);
			// Adds up gasNumber across all entries, for example "12" and "8" give 20.0; an empty
			// array leaves 0.0. Because the total is a double, the text shows a trailing ".0".
			double gasSumCount = 0;
			for(int i=0;i<jsonArray.length();i++){	
				JSONObject jsonCustInfo = jsonArray.getJSONObject(i);
				gasSumCount += Integer.parseInt(jsonCustInfo.getString("gasNumber"));
			}
			
			txtGasCount.setText(gasSumCount+"");
			
			TextView txtGasMoney = (TextView)detailDiv.findViewById(R.id.txtGasMoney);
			txtGasMoney.setText(jsonObject.getString("gasAmountSum")+"元");
			
			TextView txtWasteDisposalFee = (TextView)detailDiv.findViewById(R.id.txtWasteDisposalFee);
			txtWasteDisposalFee.setText(jsonObject.getString("gasWasteDisposalFeeSum")+"元");
			
			TextView txtOverduePaymentMoney = (TextView)detailDiv.findViewById(R.id.txtOverduePaymentMoney);
			txtOverduePaymentMoney.setText(jsonObject.getString("gasOverduePaymentSum")+"元");
			
			TextView txtGasAmountMoney = (TextView)detailDiv.findViewById(R.id.txtGasAmountMoney);
			txtGasAmountMoney.setText(jsonObject.getString("gasAmountSum")+"元");
			
			// The summary row is added before the per-entry rows, so it always sits at the top of
			// the list.
			detailContainer.addView(detailDiv);
			
			// A second pass over the same array appends one gasitemdetail row per entry, in the
			// order the array gives them.
			for(int i=0;i<jsonArray.length();i++){	
				JSONObject jsonCustInfo = jsonArray.getJSONObject(i);				
				
				LinearLayout itemDiv = new LinearLayout(this);
				itemDiv = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.gasitemdetail, null);
				
				TextView txtItemtitle = (TextView)itemDiv.findViewById(R.id.txttitle);
				txtItemtitle.setText(jsonCustInfo.getString("gasDateTime"));
				
				//转换格式
				try {
					// The title was already set to the raw gasDateTime, so if parsing with
					// yyyy-MM-dd fails, the raw text stays; on success it is rewritten in the
					// yyyy年MM月 form.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
					SimpleDateFormat gasDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date date = gasDateFormat.parse(jsonCustInfo.getString("gasDateTime"));
					
					txtItemtitle.setText(dateFormat.format(date));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				TextView txtItemGasCount = (TextView)itemDiv.findViewById(R.id.txtGasCount);
				txtItemGasCount.setText(jsonCustInfo.getString("gasNumber"));
				
				TextView txtItemGasMoney = (TextView)itemDiv.findViewById(R.id.txtGasMoney);
				txtItemGasMoney.setText(jsonCustInfo.getString("gasAmount")+"元");
				
				TextView txtItemWasteDisposalFee = (TextView)itemDiv.findViewById(R.id.txtWasteDisposalFee);
				txtItemWasteDisposalFee.setText(jsonCustInfo.getString("gasWasteDisposalFee")+"元");
				
				TextView txtItemOverduePaymentMoney = (TextView)itemDiv.findViewById(R.id.txtOverduePaymentMoney);
				txtItemOverduePaymentMoney.setText(jsonCustInfo.getString("gasOverduePayment")+"元");
				
				TextView txtItemGasAmountMoney = (TextView)itemDiv.findViewById(R.id.txtGasAmountMoney);
				// This row's total column takes gasArrearage, while the summary row's total takes
				// gasAmountSum.
				txtItemGasAmountMoney.setText(jsonCustInfo.getString("gasArrearage")+"元");
							
				detailContainer.addView(itemDiv);
			}
		} catch (JSONException e) {
			// Rows added before the failure stay in detailContainer, but the activity closes at
			// once anyway.
			e.printStackTrace();
			Toast.makeText(GasPaymentActivity.this, "APP检测到数据异常，拒绝执行！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}

	public void onClick(View v) {
		// Only the back button is registered with this listener, and clicking it simply closes the
		// screen.
		if(v==btnBack){
			finish();
		}
	}
	
	

}
