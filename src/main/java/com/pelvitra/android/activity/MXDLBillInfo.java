/*
 * Shows the logged-in user's payment history grouped by account. getOrder sends the cached user's
 * id to the web service and expects JSON with "orders" and "rements" arrays, which it converts
 * into the two list fields. loaddate then builds one tappable group for each payment record with a
 * non-blank account number and adds a row for every order whose payment number matches it. Each
 * group starts collapsed and setViewViv toggles it and its arrow.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.data.entity.S_Order;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.jsonservice.JsonSOrderService;
import com.pelvitra.data.webservices.PaymentRequestWebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MXDLBillInfo extends Activity implements View.OnClickListener {
	private ImageButton backBtn;
	private LayoutInflater myinflater;
	private LinearLayout groupLY;
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	private SystemUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.powr_bill_info);
		// Without a cached user the login screen is opened and this one finishes, but onCreate
		// keeps going, and getOrder's run() later reads user.
		user = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		if (user == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		}

		// init must run before getOrder, because loaddate writes into groupLY.
		this.init();
		this.setOnclik();
		this.getOrder();
	}

	private void init() {
		backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		groupLY = (LinearLayout) this.findViewById(R.id.groupLY);
	}

	private void setOnclik() {
		backBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == backBtn) {
			this.finish();
		}
	}

	/**
	 * Both lists are replaced only after both conversions succeed; loaddate gets orders as an
	 * argument but reads rements from the field.
	 */
	List<S_Order> orders = new ArrayList<S_Order>();
	List<RealTimePayment> rements = new ArrayList<RealTimePayment>();

	private void getOrder() {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查询数据...");
		dialog.setCanceledOnTouchOutside(false);

		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				PaymentRequestWebService webService = new PaymentRequestWebService();
				// The numeric id is turned into a string by concatenation, e.g. 42 becomes "42".
				return webService.getOrderGroupByUserId(user.getId() + "");
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof Exception) {
					Toast.makeText(MXDLBillInfo.this, "网络异常，请稍后在试", 3000)
							.show();
				} else if (result == null) {
					Toast.makeText(MXDLBillInfo.this, "返回数据为空！", 3000).show();
				} else {
					JSONObject obj;
					try {
						obj = new JSONObject(result.toString());
						JSONArray orderArray = obj.getJSONArray("orders");
						JSONArray rementsArray = obj.getJSONArray("rements");

						// The converters report failure by returning an Exception rather than
						// throwing, so both results are checked before the casts below.
						Object objorder = JsonSOrderService
								.convertSOrderList(orderArray.toString());
						Object remenList = JsonSOrderService
								.convertPamentList(rementsArray.toString());
						if (objorder instanceof Exception) {
							Toast.makeText(MXDLBillInfo.this, "数据转换异常", 3000)
									.show();
						} else if (remenList instanceof Exception) {
							Toast.makeText(MXDLBillInfo.this, "数据转换异常", 3000)
									.show();
						} else {
							orders = (List<S_Order>) objorder;
							rements = (List<RealTimePayment>) remenList;

							loaddate(orders);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	private void loaddate(final List<S_Order> orders) {
		// Clearing first keeps a repeated load from adding duplicate groups.
		groupLY.removeAllViews();
		for (final RealTimePayment ment : rements) {
			// Records whose account number is blank after trimming get no group.
			if (ment.getYJFH().trim().length() > 0) {
				LinearLayout oneLayout = new LinearLayout(this);
				oneLayout = (LinearLayout) LayoutInflater.from(this).inflate(
						R.layout.powr_bill_group, null);
				final LinearLayout payInfo = (LinearLayout) oneLayout
						.findViewById(R.id.payInfo);
				TextView numUserInfo = (TextView) oneLayout
						.findViewById(R.id.numUserInfo);
				final TextView fx = (TextView) oneLayout.findViewById(R.id.fx);

				numUserInfo.setText("[" + ment.getYJFH().trim() + "]  "
						+ ment.getYCLM());
				// Orders are matched to the account by trimmed equality, so " 123" and "123 "
				// match; an order whose number fits no record is never shown.
				for (S_Order order : orders) {
					if (ment.getYJFH().trim().equals(order.getPaymentNum().trim())) {
						LinearLayout llyout = new LinearLayout(this);
						llyout = (LinearLayout) LayoutInflater.from(this)
								.inflate(R.layout.powr_bill_item, null);
						TextView ordernumtxt = (TextView) llyout
								.findViewById(R.id.payPowrNum);
						TextView timetxt = (TextView) llyout
								.findViewById(R.id.payPowrDate);
						TextView moenytxt = (TextView) llyout
								.findViewById(R.id.payPowrMoneyNum);
						ordernumtxt.setText("用电户号:[" + order.getPaymentNum().trim() + "]");
						timetxt.setText("缴费日期:" + order.getOrderDate() + " "
								+ order.getOrderTime());
						moenytxt.setText("缴费金额:￥" + order.getOrderAmount());
						payInfo.addView(llyout);
					}
				}
				// Groups start collapsed, and every tap on the group row flips its visibility.
				payInfo.setVisibility(View.GONE);
				oneLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setViewViv(payInfo, fx);
					}
				});
				groupLY.addView(oneLayout);
			}
		}
	}

	/**
	 * A hidden view is shown with "▼", and a visible one is hidden with "▶".
	 */
	private void setViewViv(View v, TextView v1) {
		if (v.getVisibility() == View.GONE) {
			v.setVisibility(View.VISIBLE);
			v1.setText("▼");
		} else {
			v.setVisibility(View.GONE);
			v1.setText("▶");
		}
	}
}
