/*
 * Fills a container with clickable payment-method rows inflated from one list-item layout and
 * starts the next activity with the payment data when a row is clicked. The first overload adds a
 * bank-card row tagged "Y" and a second row tagged "Z", each after a 15-pixel spacer, and checks
 * the amount typed on the calling activity before leaving. The second overload adds a single
 * bank-card row that forwards only an order number. At click time the row's tag decides which
 * activity starts.
 */
package com.pelvitra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.activity.PayTreasureActivity;
import com.pelvitra.android.activity.R;
import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.data.entity.RealTimePaymentQueryAnswerArrearItem;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodUtil {
	/**
	 * Holds the amount field last looked up on a click; it is found through the activity passed to
	 * the first overload, so that activity's layout has to contain R.id.jfje.
	 */
	private static EditText jfje = null;
	public static void loadPaymentMethod(final Activity context,LinearLayout containerView,final Class<? extends Context> cls,final Object rpentity,final Object item,final String type,final String packedId,final String jftype){
		
		for(int i =0;i < 2 ;i++){
			RelativeLayout llyout = new RelativeLayout(context);
			llyout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.cs_sdq_listitem,  null);
			ImageView imga = (ImageView) llyout.findViewById(R.id.imga);
			ImageView imgjt = (ImageView) llyout.findViewById(R.id.imgjt);
			TextView txtfz = (TextView) llyout.findViewById(R.id.txtfz);
			TextView txtgs = (TextView) llyout.findViewById(R.id.txtgs);
			TextView txthz = (TextView) llyout.findViewById(R.id.txtzh);
			txtfz.setVisibility(View.GONE);
			imgjt.setVisibility(View.VISIBLE);
			if(i == 0)
			{
				llyout.setTag("Y");
				imga.setImageResource(R.drawable.icon_bank);txtgs.setText("用银行卡支付");txthz.setText("支持信用卡、储蓄卡支付");
			}
			else 
			{
				llyout.setTag("Z");
				imga.setImageResource(R.drawable.bmfw_sdq_zf_zfb);txtgs.setText("用支付宝支付");txthz.setText("支持支付宝余额、快捷支付");
			}
			llyout.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					//缴费
					RealTimePayment rp = new RealTimePayment();
					// rp and rpitemlist are the caller's objects, only cast, so rpentity must be a
					// RealTimePayment and item a List of arrear items; changes made to rp here are
					// seen by later clicks.
					rp =  (RealTimePayment)rpentity;
					List<RealTimePaymentQueryAnswerArrearItem> rpitemlist = new ArrayList<RealTimePaymentQueryAnswerArrearItem>();
					rpitemlist = (List<RealTimePaymentQueryAnswerArrearItem>) item;
					boolean state = true,state1 = false;
					//有欠费时，输入的缴费金额乘以100后不能小于欠费金额
					if(Integer.parseInt(rp.getYQFM().trim()) > 0)
					{
						jfje = (EditText) context.findViewById(R.id.jfje);
						state = true;
						// Amounts are compared in cents: typing "12.5" against an arrear of "1250"
						// gives Math.round(1250.0) = 1250 and passes, while "12" gives 1200 and
						// leads to the toast below. The arrear is then replaced by the typed
						// amount in cents, which may be larger.
						if(jfje != null && jfje.getText().toString().trim().length() > 0 && Math.round(Double.parseDouble(jfje.getText().toString().trim()) * 100) >= Integer.parseInt(rp.getYQFM().trim()))
						{
							rp.setYQFM(Math.round(Double.parseDouble(jfje.getText().toString().trim()) * 100) + "");
							state1 = true;
						}
					}
					else 
					{
						state = true;state1 = true;
					}
					// state is true on every path, so state1 alone decides: it is set when there
					// is no arrear or when the typed amount covers it.
					if (state && state1)
					{
						Bundle bundle = new Bundle();
						Intent intent = new Intent();
						if(v.getTag().toString().equals("Y"))
						{
							// For any other type the bank-card row still starts cls, but with an
							// empty bundle.
							if(type.equals("W") || type.equals("P"))
							{
								bundle.putString("paymentType", "ZC");bundle.putString("packedId", packedId);bundle.putString("type", type);bundle.putString("jftype", jftype);
								// The raw cast to ArrayList requires item to be an ArrayList whose
								// elements are Parcelable.
								bundle.putSerializable("rp", rp);intent.putParcelableArrayListExtra("rpitemlist",(ArrayList) rpitemlist);
							}
							intent.putExtras(bundle);
							intent.setClass(context, cls);context.startActivity(intent);
						}
						else if (v.getTag().toString().equals("Z"))
						{
							bundle.putString("paymentType", "ZC");bundle.putString("packedId", packedId);bundle.putString("type", type);bundle.putString("jftype", jftype);
							bundle.putSerializable("rp", rp);
							intent.putExtras(bundle);intent.putParcelableArrayListExtra("rpitemlist",(ArrayList) rpitemlist);intent.setClass(context, PayTreasureActivity.class);context.startActivity(intent);
						}
					}
					else 
						Toast.makeText(context, "缴费金额不能小于欠费金额", 3000).show();
				}
				
			});
			View view = new View(context);
			LinearLayout.LayoutParams llyout_params = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.FILL_PARENT,15);
			view.setLayoutParams(llyout_params);
			containerView.addView(view);
			containerView.addView(llyout);
			
		}
	}
		public static void loadPaymentMethod(final Context context,LinearLayout containerView,final Class<? extends Context> cls,final String OrderNum){
			
			// The loop runs once, so i is always 0 and only the bank-card row is added, with no
			// spacer.
			for(int i =0;i < 1 ;i++){
				RelativeLayout llyout = new RelativeLayout(context);
				llyout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.cs_sdq_listitem,  null);
				ImageView imga = (ImageView) llyout.findViewById(R.id.imga);
				ImageView imgjt = (ImageView) llyout.findViewById(R.id.imgjt);
				TextView txtfz = (TextView) llyout.findViewById(R.id.txtfz);
				TextView txtgs = (TextView) llyout.findViewById(R.id.txtgs);
				TextView txthz = (TextView) llyout.findViewById(R.id.txtzh);
				txtfz.setVisibility(View.GONE);
				imgjt.setVisibility(View.VISIBLE);
				if(i == 0)
				{
					llyout.setTag("Y");
					imga.setImageResource(R.drawable.icon_bank);txtgs.setText("用银行卡支付");txthz.setText("支持信用卡、储蓄卡支付");
				}
				llyout.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						//缴费
						Bundle bundle = new Bundle();
						Intent intent = new Intent();
						// Only the order number and paymentType "JX" are sent here; the arrears
						// path above uses "ZC".
						bundle.putString("OrderNum", OrderNum);bundle.putString("paymentType", "JX");
						intent.putExtras(bundle);intent.setClass(context, cls);
						context.startActivity(intent);
					}
					
				});
				
				containerView.addView(llyout);
				
			}
	}
}
