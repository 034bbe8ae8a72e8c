/*
 * Shows a logged-in user's electricity payment numbers and the result of querying one of them. The
 * list comes from RealTimePaymentWebService.getAllGroup and keeps only groups of type "P". A
 * number tapped in the list or typed into editDian is sent to querySDInfo and drawn into one of
 * two panels. Three ScrollViews share the screen: lldian holds the list, findSC a tiered usage bar
 * used when info.fkf is "1", and findPT an amount with per-item rows otherwise. Back goes from a
 * panel to the list and from the list out of the activity. Both web calls go through one
 * ThreadHelper, whose handler pairs a run method calling the service with a result method that
 * dismisses the loading dialog and updates views.
 */
package com.pelvitra.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.SetValue;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.ResEightItem;
import com.pelvitra.data.entity.ResponseEight;
import com.pelvitra.data.entity.SDQGroup;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.jsonservice.JsonEightService;
import com.pelvitra.data.jsonservice.JsonSDQGroupService;
import com.pelvitra.data.webservices.RealTimePaymentWebService;
import com.pelvitra.util.PxToDpUtil;
import com.pelvitra.util.SpringProgressView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MXDLfindPowrActivity extends Activity implements
		View.OnClickListener {

	private ImageButton backBtn;
	private EditText editDian;
	private Button btnQueryDian;
	private LinearLayout llyoutdian;
	private LinearLayout contentLY;
	/**
	 * 电柳---开始执主条柱型图
	 */
	private LinearLayout dl_allLY;
	private TextView dl_now;// 当前电总量
	private TextView progressDLFirst;
	/**
	 * 爽朗电花 用来计算动画的用的进度
	 */
	private SpringProgressView progress;
	/**
	 * 电柳---结束执主条柱型图
	 */
	private TextView userInfo;
	private TextView workeDate;
	private TextView s_money;
	/**
	 * Shared by queryGroup and getSDDate; the Handler is bound to the looper of the thread that
	 * constructs the activity.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	private LayoutInflater mInflater;
	/**
	 * Filled by isLogin from the cache; onResume reads its id on every resume.
	 */
	SystemUser systemUser;
	/**
	 * 缴费号Id
	 */
	private TextView pamentNum;
	/**
	 * 电量 级别
	 */
	private TextView dj_one1, dj_one2, dj_one3;
	private TextView dj_two1, dj_two2, dj_two3;
	private TextView dj_three1, dj_three2, dj_three3;
	/**
	 * 定义专有的控件
	 */
	private ScrollView lldian;
	private ScrollView findSC;
	private ScrollView findPT;
	private TextView GsTxt;
	private TextView paymentNumTxt;
	private TextView paymentName;
	private TextView paymentAddress;
	private TextView progressDL;
	/**
	 * Starts at 1 and becomes 2 after the first arrears result. This makes the upward padding
	 * shift on progressDL happen only once. The matching downward shift is applied only when count
	 * is 2, and sets it back to 1.
	 */
	private int count = 1;// 判断退费或者补缴的标示

	/**
	 * Running totals for the summary row built by loadCtrData; the two amount sums are divided by
	 * 100 on display, DL is shown as summed. getSDDate zeroes all three before each query so sums
	 * from an earlier number are not carried over.
	 */
	private Double QFXQFJE = 0.00;
	private Double WYJ = 0.00;
	private Double DL = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds content, otherwise
		// Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mxdl_powr_find);
		// Views must be bound before isLogin, because the group query it starts fills llyoutdian.
		init();
		isLogin();
	}

	public void init() {

		/**
		 * 电量 等级
		 */
		this.dj_one1 = (TextView) findViewById(R.id.dj_one1);
		this.dj_one3 = (TextView) findViewById(R.id.dj_one3);
		this.dj_one2 = (TextView) findViewById(R.id.dj_one2);

		this.dj_two1 = (TextView) findViewById(R.id.dj_two1);
		this.dj_two3 = (TextView) findViewById(R.id.dj_two3);
		this.dj_two2 = (TextView) findViewById(R.id.dj_two2);

		this.dj_three1 = (TextView) findViewById(R.id.dj_three1);
		this.dj_three3 = (TextView) findViewById(R.id.dj_three3);
		this.dj_three2 = (TextView) findViewById(R.id.dj_three2);

		this.pamentNum = (TextView) findViewById(R.id.pamentNum);

		this.dl_allLY = (LinearLayout) findViewById(R.id.dl_allLY);
		/** 当前电总量 **/
		this.dl_now = (TextView) findViewById(R.id.dl_now);
		this.progressDLFirst = (TextView) findViewById(R.id.progressDLFirst);
		this.contentLY = (LinearLayout) findViewById(R.id.contentLY);
		this.findPT = (ScrollView) findViewById(R.id.findPT);
		/**** 欠费明细 ******/
		/**
		 * 公司
		 */
		this.GsTxt = (TextView) findViewById(R.id.GsTxt);
		/*** 缴费号 */
		this.paymentNumTxt = (TextView) findViewById(R.id.paymentNumTxt);
		/** 姓名 ***/
		this.paymentName = (TextView) findViewById(R.id.paymentName);
		/** 地址 */
		this.paymentAddress = (TextView) findViewById(R.id.paymentAddress);
		/**
		 * 当前需补缴或者退费金额
		 */
		this.progressDL = (TextView) findViewById(R.id.progressDL);
		/**** 结束欠费END ********/

		this.llyoutdian = (LinearLayout) findViewById(R.id.llyoutdian);// 所有的LY
		this.lldian = (ScrollView) findViewById(R.id.lldian);// 添加个部分
		this.editDian = (EditText) findViewById(R.id.editDian);
		this.btnQueryDian = (Button) findViewById(R.id.btnquerydian);
		this.findSC = (ScrollView) findViewById(R.id.findSC);
		this.progress = (SpringProgressView) findViewById(R.id.progress);
		/**
		 * 用户信息 工作日期 金额
		 */
		this.userInfo = (TextView) findViewById(R.id.userInfo);
		this.workeDate = (TextView) findViewById(R.id.workeDate);
		this.s_money = (TextView) findViewById(R.id.s_money);
		/** 返回 */
		this.backBtn = (ImageButton) findViewById(R.id.backBtn);
		this.backBtn.setOnClickListener(this);

		// 查询
		this.btnQueryDian.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == this.backBtn) {

			// Same navigation as the back key in onKeyDown: leave when the list is showing,
			// otherwise return to the list and hide both result panels.
			if (lldian.getVisibility() == View.VISIBLE) {
				this.finish();
			} else {
				lldian.setVisibility(View.VISIBLE);
				findSC.setVisibility(View.GONE);
				findPT.setVisibility(View.GONE);
			}
		} else if (v == this.btnQueryDian) {
			// Only emptiness is checked, so whitespace-only text is sent as typed; the flag "P" is
			// the same one a tapped list row uses.
			if (this.editDian.getText().toString().length() > 0) {
				getSDDate(this.editDian.getText().toString(), "P");
			} else {
				this.tishi("缴费号不能为空");
			}

		}

	}

	/**
	 * With no cached user it opens LoginActivity, shows a toast and finishes; otherwise it starts
	 * the group query. Returns false only in the first case.
	 */
	private boolean isLogin() {
		systemUser = (SystemUser) Cache.getInstance().get(
				Cache.CACHE_USERLOGIN_KEY);

		Intent intent = new Intent();
		boolean IsOnLine = true;
		if (null == systemUser) {// 判断没有登录的情况下
			IsOnLine = false;
			intent.setClass(MXDLfindPowrActivity.this, LoginActivity.class);
			MXDLfindPowrActivity.this.startActivity(intent);
			Toast.makeText(MXDLfindPowrActivity.this, "用户尚未登录，请先登录！", 3000)
					.show();
			this.finish();
		} else {
			// 每次进行时执行查询,查找组的缴费号
			queryGroup(systemUser.getId());
		}
		return IsOnLine;
	}

	/**
	 * 查询时段电费信息
	 */
	public void getSDDate(final String paymentNum, final String sdbz) {

		// Removes item rows from any earlier query and zeroes the totals loadCtrData adds into.
		this.contentLY.removeAllViews();
		QFXQFJE = 0.00;
		WYJ = 0.00;
		DL = 0.00;
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查询..");

		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				return new RealTimePaymentWebService().querySDInfo(paymentNum,
						sdbz);
			}

			@SuppressLint("NewApi")
			@Override
			public void result(Object obj) {
				dialog.dismiss();
				// Checked in order: an Exception result, null, then any string other than "ERROR".
				// An "ERROR" string matches none of them, so only the dialog is dismissed and the
				// current panel stays.
				if (obj instanceof Exception) {
					Toast.makeText(MXDLfindPowrActivity.this, "网络异常，请稍后在试",
							3000).show();
				} else if (obj == null) {
					Toast.makeText(MXDLfindPowrActivity.this, "返回数据为空！", 3000)
							.show();
				} else if (null != obj && !obj.toString().equals("ERROR")) {
					// The list is hidden before parsing; every branch below then shows a panel or
					// returns to the list, except the catch, which only logs.
					lldian.setVisibility(View.GONE);
					try {
						final JSONObject object = new JSONObject(
								obj.toString());
						// getString throws JSONException when a key is absent; it is caught at the
						// end of this block.
						String Stats = object.getString("stats");
						String recode = object.getString("reCode");
						String remsg = object.getString("reMsg");
						// info的数据

						if (Stats.equals("OK")
								&& (recode.equals("00") || recode.equals("06"))) {
							ResponseEight eight = (ResponseEight) SetValue
									.bindInstance(ResponseEight.class,
											object.getJSONObject("info"));
							// fkf "1" selects the bar panel; any other value selects the amount
							// panel.
							if (eight.getFkf().trim().equals("1")) {
								findSC.setVisibility(View.VISIBLE);
								// 查动画条 根据不同的电的值进行不同的进度表示
								DisplayMetrics metric = new DisplayMetrics();
								getWindowManager().getDefaultDisplay()
										.getMetrics(metric);
								// 屏幕宽度（像素）
								int width = metric.widthPixels;
								// 总的图片的宽度
								int mWidth = PxToDpUtil.dip2px(MXDLfindPowrActivity.this, 26.00f);
								mWidth += PxToDpUtil.dip2px(MXDLfindPowrActivity.this, 5.00f);

								// Usable bar width in pixels: screen width less the pixel values
								// dip2px gives for 26 and 5 dp.
								int dl_allLYWidth = width - mWidth;
								MXDLfindPowrActivity.this.pamentNum.setText(eight.getJfhNum());// 缴费号
								// 设置最大进度
								progress.setMaxCount(dl_allLYWidth);
								// 档位先恢复灰色，再按本次用电量点亮
								for (TextView dj : new TextView[] { dj_one1, dj_one2, dj_one3, dj_two1, dj_two2, dj_two3, dj_three1, dj_three2, dj_three3 }) {
									dj.setTextColor(Color.parseColor("#999999"));
								}

								// A missing or empty tmp leaves the bar at 0 with all tiers gray.
								// A non-numeric tmp throws NumberFormatException, caught below,
								// before userInfo and the amount are set.
								if (eight.getTmp() != null
										&& eight.getTmp().length() > 0) {
									double tmp = Double.parseDouble(eight
											.getTmp());// 当月累计用电量
									MXDLfindPowrActivity.this.dl_now.setText("当月阶梯累计用电量：" + tmp
											+ "度");
									// The bar is split 9:5:5 over 19 parts. Tier one spans 0 to
									// 180 units and tier two 180 to 280, and item_ds1 and item_ds2
									// are pixels per unit in each. With dl_allLYWidth 950 both are
									// 2.5, so tmp 100 gives 250 and tmp 200 gives 450 + 20 * 2.5 =
									// 500.
									float item_ds1 = (float) (dl_allLYWidth
											* 9.0 / 19.0 / 180.00);// 第一阶梯的图片比例
									float item_ds2 = (float) (dl_allLYWidth
											* 5.0 / 19.0 / 100.00);// 第二阶梯的图片比例

									// Branch order is below 180, strictly between 180 and 280,
									// above 280, then exactly 180 or 280. The exact values need
									// their own branches because the strict comparisons skip them.
									if (tmp < 180) {
										System.out.println("progressOne :"
												+ item_ds1 * tmp);
										progress.setProgress((float) (item_ds1
												* tmp));
										dj_one1.setTextColor(Color
												.parseColor("#459F2C"));
										dj_one3.setTextColor(Color
												.parseColor("#459F2C"));
										dj_one2.setTextColor(Color
												.parseColor("#459F2C"));
									} else if (tmp > 180 && tmp < 280) {
										float item_ds3 = (float) (item_ds1 * 180.00);
										progress.setProgress((float) ((item_ds3 + item_ds2
												* (tmp - 180))));
										dj_one1.setTextColor(Color
												.parseColor("#459F2C"));
										dj_one3.setTextColor(Color
												.parseColor("#459F2C"));
										dj_one2.setTextColor(Color
												.parseColor("#459F2C"));

										dj_two1.setTextColor(Color
												.parseColor("#459F2C"));
										dj_two3.setTextColor(Color
												.parseColor("#459F2C"));
										dj_two2.setTextColor(Color
												.parseColor("#459F2C"));
									} else if (tmp > 280) {// 3级
										float cd = 0;
										// A negative qfmMoney is turned into whole units by
										// integer division before the float cast (-12345 gives
										// 123, not 123.45), then divided by 1.0987 and added to
										// tmp. last_ds stays positive because tmp > 280 and y_ds
										// is not negative.
										if (eight.getQfmMoney().intValue() < 0) {// 欠费金额
											float qfm = (float) (eight
													.getQfmMoney().intValue()
													* -1 / 100);// 转化单位
											// 金额折算成电量
											float y_ds = (float) (qfm / 1.0987);
											float all_ds = (float) (y_ds + tmp);// 总的电量单位
											// 第三阶梯的差值
											float last_ds = (all_ds - 280);
											// 第三阶梯的单度电的值
											float item_ds3 = (float) ((dl_allLYWidth
													* 5.0 / 19.0 / last_ds));
											// Tier three gets 5/19 of the width spread over
											// last_ds units, so cd is 9/19 + 5/19 + 5/19 of the
											// width: the full width up to float rounding, whatever
											// the amount.
											cd = (float) ((item_ds1 * 180.00) + (item_ds2) * 100 + (item_ds3 * (last_ds)));
										} else {
											// Without a negative amount the bar stops 5 dp short
											// of full width.
											cd = dl_allLYWidth
													- PxToDpUtil.dip2px(MXDLfindPowrActivity.this,
															5.00f);
										}

										progress.setProgress(cd);

										dj_one1.setTextColor(Color
												.parseColor("#459F2C"));
										dj_one3.setTextColor(Color
												.parseColor("#459F2C"));
										dj_one2.setTextColor(Color
												.parseColor("#459F2C"));

										dj_two1.setTextColor(Color
												.parseColor("#459F2C"));
										dj_two3.setTextColor(Color
												.parseColor("#459F2C"));
										dj_two2.setTextColor(Color
												.parseColor("#459F2C"));

										dj_three1.setTextColor(Color
												.parseColor("#459F2C"));
										dj_three3.setTextColor(Color
												.parseColor("#459F2C"));
										dj_three2.setTextColor(Color
												.parseColor("#459F2C"));
									} else if (tmp == 180) {
										// Integer arithmetic: with width 950 this gives 450, the
										// end of tier one; the 280 case below gives 700, the end
										// of tier two.
										progress.setProgress((dl_allLYWidth * 9) / 19);

										dj_one1.setTextColor(Color
												.parseColor("#459F2C"));
										dj_one3.setTextColor(Color
												.parseColor("#459F2C"));
										dj_one2.setTextColor(Color
												.parseColor("#459F2C"));
									} else if (tmp == 280) {
										progress.setProgress((dl_allLYWidth * 14) / 19);
										dj_one1.setTextColor(Color
												.parseColor("#459F2C"));
										dj_one3.setTextColor(Color
												.parseColor("#459F2C"));
										dj_one2.setTextColor(Color
												.parseColor("#459F2C"));

										dj_two1.setTextColor(Color
												.parseColor("#459F2C"));
										dj_two3.setTextColor(Color
												.parseColor("#459F2C"));
										dj_two2.setTextColor(Color
												.parseColor("#459F2C"));
									}

								} else {
									progress.setProgress(0);
								}

								// qfiInfo and clmName are joined with no separator.
								userInfo.setText((eight.getQfiInfo())
										+ eight.getClmName());// 设置用户信息
								/**
								 * 设置时间戳
								 */
								workeDate.setText("时间截止到 " + eight.getWdoDate());

								// A negative qfmMoney is shown as a positive amount with no label;
								// zero or positive gets the "欠费 " prefix. -12345 shows "123.45 元"
								// and 5000 shows "欠费 50.0 元".
								if (eight.getQfmMoney().intValue() < 0) {
									s_money.setText((-1 * (eight.getQfmMoney()
											.intValue()) / 100.00) + " 元");
								} else {
									s_money.setText("欠费 "
											+ (1 * (eight.getQfmMoney()
													.intValue()) / 100.00)
											+ " 元");
								}

							} else {

								findPT.setVisibility(View.VISIBLE);
								/**** 欠费明细 ******/
								/** 缴费号 */
								paymentNumTxt.setText(eight.getJfhNum());
								/** 姓名 ****/
								paymentName.setText(eight.getClmName());

								/** 地址 **/
								paymentAddress.setText(eight.getQfiInfo());

								// 当前需补缴或者退费金额
								double money = eight.getQfmMoney().intValue() / 100.00;// 分转换成元

								// Zero or negative: the absolute value in small teal text with an
								// empty prefix. -2550 shows "25.5" and 0 shows "0.0".
								if (money <= 0) {

									if (money == 0) {
										progressDL.setText(money + "");
									} else {
										progressDL.setText((money) * (-1) + "");
									}

									progressDLFirst.setText("");
									progressDL.setTextSize(12);
									progressDL.setTextColor(Color
											.parseColor("#2F8680"));

									// Undoes the upward shift from an earlier positive result and
									// returns count to 1, so the shift is not applied twice in
									// either direction.
									if (count == 2) {

										progressDL.setPadding(
												progressDL.getPaddingLeft(),
												progressDL.getPaddingTop() + 5,
												progressDL.getPaddingRight(),
												progressDL.getPaddingBottom());
										count = 1;

									}

								} else {
									// 1:查询附属的欠费内容

									String itemObj = object.getString("item");
									if (null != itemObj
											&& itemObj.toString().trim()
													.length() > 0) {
										List<ResEightItem> list = (List<ResEightItem>) JsonEightService
												.resEightItemItemList(itemObj);
										loadCtrData(list);
									}

									progressDLFirst.setText("已欠费");
									progressDL.setText(money + "");
									progressDL.setTextSize(18);// 大金额的字体
									progressDL.setTextColor(Color
											.parseColor("#ff0000"));// 红色

									// Only the first positive result after a non-positive one (or
									// the first ever) shifts the text up 5 px; count 2 blocks
									// further shifts until the branch above undoes it.
									if (count == 1) {

										progressDL.setPadding(
												progressDL.getPaddingLeft(),
												progressDL.getPaddingTop() - 5,
												progressDL.getPaddingRight(),
												progressDL.getPaddingBottom());

										count++;
									}

								}

							}

						} else {
							Intent intent = new Intent();
							intent.setClass(MXDLfindPowrActivity.this,
									ReturnInfoActivity.class);
							Bundle bundel = new Bundle();
							bundel.putString("remsg", remsg);
							intent.putExtras(bundel);
							MXDLfindPowrActivity.this.startActivity(intent);
							// Returns to the list after the message screen is opened.
							lldian.setVisibility(View.VISIBLE);
							findSC.setVisibility(View.GONE);
						}
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * Adds list.size() + 1 rows to contentLY. Row 0 holds the totals over all items, and row i
	 * shows item i - 1. Every item field is parsed with Double.parseDouble, so an empty or
	 * non-numeric value throws (getSDDate's result catches it). Amounts are in cents and shown
	 * divided by 100.
	 */
	public void loadCtrData(final List<ResEightItem> list) {
		// The first iteration builds the summary row, so it walks the whole list before any item
		// row is added.
		for (int i = 0; i < ((list.size())) + 1; i++) {
			LinearLayout llyout = new LinearLayout(MXDLfindPowrActivity.this);
			LayoutInflater mInflater = LayoutInflater
					.from(MXDLfindPowrActivity.this);
			llyout = (LinearLayout) mInflater.inflate(
					R.layout.cs_powr_payment_item, null);// 使用的布局类型
			if (i == 0) {// 这一行显示汇总

				for (ResEightItem tt : list) {
					// Sums are taken before row 0 is added, so a bad qfxqfje, wyj or dl in any
					// item throws before any row appears. A bad bj throws only at that item's row,
					// leaving earlier rows in place. Example: qfxqfje "1500" and "2500" give 4000,
					// shown as "40.0".
					QFXQFJE += Double.parseDouble(tt.getQfxqfje().trim());
					WYJ += Double.parseDouble(tt.getWyj().trim());
					DL += Double.parseDouble(tt.getDl().trim());
				}

				TextView txtwyjje = (TextView) llyout
						.findViewById(R.id.txtwyjje);
				TextView txtydl = (TextView) llyout.findViewById(R.id.txtydl);
				TextView txtdfje = (TextView) llyout.findViewById(R.id.txtdfje);
				// DL is shown unscaled, unlike the two amounts.
				txtydl.setText("总用电量：" + DL);// 设置总用电量
				txtdfje.setText((QFXQFJE / 100.00) + "");// 当前欠费金额
				txtwyjje.setText((WYJ / 100.00) + "");// 设置合计滞纳金
				contentLY.addView(llyout);

			} else {

				ResEightItem title = list.get(i - 1);

				TextView txttitlea = new TextView(
						MXDLfindPowrActivity.this);// 月份txttitle
				TextView txtwyja = new TextView(MXDLfindPowrActivity.this);// 违约金txtwyj
				TextView txtwyjjea = new TextView(
						MXDLfindPowrActivity.this);// 违约金金额
				TextView txtydla = new TextView(MXDLfindPowrActivity.this);// 用电量
				TextView txtdfa = new TextView(MXDLfindPowrActivity.this);// 电费
				TextView txtdfjea = new TextView(
						MXDLfindPowrActivity.this);

				txttitlea = (TextView) llyout.findViewById(R.id.txttitle);
				txttitlea.setBackgroundResource(R.drawable.thbgb);

				txtwyja = (TextView) llyout.findViewById(R.id.txtwyj);
				txtwyjjea = (TextView) llyout.findViewById(R.id.txtwyjje);
				txtydla = (TextView) llyout.findViewById(R.id.txtydl);// 用电量
				txtdfa = (TextView) llyout.findViewById(R.id.txtdf);// 电费
				txtdfjea = (TextView) llyout.findViewById(R.id.txtdfje);
				// 设置一些默认的值
				txttitlea.setText(title.getYf().trim());
				txtwyja.setText("违约金:");

				txtwyjjea.setText((Double.parseDouble(title.getWyj().trim()) / 100.00)
						+ "");
				txtydla.setText("用电量:" + title.getDl().trim());
				txtdfa.setText("电费:");
				txtdfjea.setText((Double.parseDouble(title.getBj().trim()) / 100.00)
						+ "");
				contentLY.addView(llyout);
			}

		}
	}

	/**
	 * Started from isLogin and again on every onResume, so each return to the screen reloads the
	 * list.
	 */
	private void queryGroup(final int userId) {

		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "加载中..");
		helper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				return new RealTimePaymentWebService().getAllGroup(userId);
			}

			@Override
			public void result(Object obj) {
				dialog.dismiss();
				// Only an IOException result gets the network toast; null or an empty string ends
				// silently.
				if (obj instanceof IOException) {
					Toast.makeText(MXDLfindPowrActivity.this, "网络异常，请稍后在试",
							3000).show();
					return;
				}
				if (null == obj || obj.equals("")) {
					return;
				}
				List<SDQGroup> list = new ArrayList<SDQGroup>();
				Object items = JsonSDQGroupService.convertSDQGroupList(obj
						.toString());

				// The converter reports failure by returning an Exception instead of throwing.
				if (items instanceof Exception) {
					Toast.makeText(MXDLfindPowrActivity.this, "分组数据转换异常",
							3000).show();
					return;
				}
				list = (List<SDQGroup>) items;
				loadGroup(list);

			}

		});
	}

	public void tishi(String str) {
		Toast.makeText(MXDLfindPowrActivity.this, str, 3000).show();
	}

	/**
	 * Counts "P" rows added and is never set back to zero, so across calls it keeps growing. The
	 * bind prompt appears only while no "P" row has been added in this activity instance, and the
	 * increment after the prompt keeps it from reappearing.
	 */
	int index = 0;

	private void loadGroup(final List<SDQGroup> list) {
		// Clears rows from the previous load, since this runs on every resume.
		llyoutdian.removeAllViews();
		for (SDQGroup group : list) {
			RelativeLayout llyout = new RelativeLayout(
					MXDLfindPowrActivity.this);

			LayoutInflater mInflater = LayoutInflater
					.from(MXDLfindPowrActivity.this);

			llyout = (RelativeLayout) mInflater.inflate(
					R.layout.cs_pwor_view_listitem, null);// 使用的布局类型

			TextView txtgs = (TextView) llyout.findViewById(R.id.txtgs);
			TextView txtzh = (TextView) llyout.findViewById(R.id.txtzh);
			TextView txtfz = (TextView) llyout.findViewById(R.id.txtfz);

			ImageButton btndel = (ImageButton) llyout.findViewById(R.id.btndel);
			ImageView imga = (ImageView) llyout.findViewById(R.id.imga);

			/**
			 * 判断分组锁响应的什么类型的分组
			 */

			if (group.getGroupType().equals("W")) {

				imga.setBackgroundResource(R.drawable.icon_sf);

			} else if (group.getGroupType().equals("P")) {

				imga.setBackgroundResource(R.drawable.icon_sd);

			} else if (group.getGroupType().equals("Q")) {

				imga.setBackgroundResource(R.drawable.icon_rq);
			}

			txtgs.setText(group.getPaymentNum());
			txtzh.setText(group.getCompanyName());
			txtfz.setText(group.getGroupName());

			// Resource id 0 removes the delete button's background.
			btndel.setBackgroundResource(0);
			// The tag carries the group to the click listener, which reads it back from the
			// clicked view.
			llyout.setTag(group);
			llyout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 打开条目的详情
					SDQGroup group = (SDQGroup) v.getTag();
					getSDDate(group.getPaymentNum(), "P");
				}
			});

			// Spacer 15 px high placed after each added row.
			ViewGroup.LayoutParams paeams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 15);

			final View view = new View(MXDLfindPowrActivity.this);
			view.setLayoutParams(paeams);

			// Rows are built for every group, but only "P" rows and their spacers are added and
			// counted.
			if (group.getGroupType().equals("P")) {
				llyoutdian.addView(llyout);
				llyoutdian.addView(view);
				index++;
			}

		}

		// 如果index=0表示没有建立爽朗电花分组需要进行分组的建立
		if (index <= 0) {
			tishi("暂无户号，请到用户管理绑定户号");

			/**
			 * 跳入绑定户号 界面
			 */
			Intent intent = new Intent();
			intent.setClass(MXDLfindPowrActivity.this,
					MXDLBundingActivity.class);
			MXDLfindPowrActivity.this.startActivity(intent);
			index++;
		}

	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one right after onCreate has already started a
		// group query.
		queryGroup(systemUser.getId());
		super.onResume();
	}

	/**
	 * Back gets the same navigation as backBtn; other keys go on as usual. Returning false leaves
	 * the event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		if (lldian.getVisibility() == View.VISIBLE) {
			this.finish();
		} else {
			lldian.setVisibility(View.VISIBLE);
			findSC.setVisibility(View.GONE);
			findPT.setVisibility(View.GONE);
		}

		return false;
	}

}
