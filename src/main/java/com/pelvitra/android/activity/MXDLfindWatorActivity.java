/*
 * An Android screen that looks up water-bill arrears by payment number, typed in or picked from
 * the signed-in user's saved groups. It switches between a group list (lldian) and a detail view
 * (findSC). The user is read from the shared Cache; with none, the screen opens login and closes,
 * otherwise it loads the groups and reloads them on each resume. Both lookups run their
 * web-service call in ThreadHelper's run() and handle the outcome in result(), which dismisses the
 * loading dialog and updates the views. The on-screen back button and the hardware back key share
 * the same close-or-return logic.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.pelvitra.util.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MXDLfindWatorActivity extends Activity implements OnClickListener {
	
	/**
	 * Visible while the group list is shown; the back handlers use its visibility to choose
	 * between finishing the activity and returning from the detail view.
	 */
	private ScrollView lldian;
	private ScrollView findSC;
	private LinearLayout llyoutdian;
	private TextView progressDLFirst;
	private TextView  paymentNumTxt,paymentName,paymentAddress,progressDL;
	private ImageButton backBtn;
	private Button btnQueryDian;
	private EditText editDian;
	private TextView GsTxt;
	private LinearLayout contentLY;
	private LayoutInflater mInflater;
	SystemUser systemUser;
	/**
	 * Handler() with no arguments binds to the looper of the thread that builds the activity.
	 */
	private ThreadHelper helper = new ThreadHelper(new Handler());
	/**
	 * Starts at 1 and becomes 2 after the first arrears display, so the padding shift in getSDDate
	 * is applied only once however many lookups follow.
	 */
	private int count=1;
	/**
	 * Running totals for the summary row; loadCtrData resets all three to zero before summing, so
	 * totals never carry over between lookups.
	 */
	private Double QFXQFJE=0D;
	private Double WYJ=0D;
	private Double DL=0D;
	
	private RoundProgressBar progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mxdl_wator_find);
		// init must run first, because isLogin leads through queryGroup to loadGroup, which fills
		// llyoutdian.
		init();
		isLogin();
	}

	public void init() {
		llyoutdian = (LinearLayout) this.findViewById(R.id.llyoutdian);
		lldian = (ScrollView) this.findViewById(R.id.lldian);
		editDian = (EditText) this.findViewById(R.id.editDian);
		btnQueryDian = (Button) this.findViewById(R.id.btnquerydian);

		progressDLFirst=(TextView) this.findViewById(R.id.progressDLFirst);
		findSC = (ScrollView) this.findViewById(R.id.findSC);
		GsTxt = (TextView) this.findViewById(R.id.GsTxt);
		paymentNumTxt=(TextView) this.findViewById(R.id.paymentNumTxt);
		paymentName=(TextView) this.findViewById(R.id.paymentName);
		paymentAddress=(TextView) this.findViewById(R.id.paymentAddress);
		progressDL=(TextView) this.findViewById(R.id.progressDL);
		contentLY=(LinearLayout) this.findViewById(R.id.contentLY);
		backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		btnQueryDian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			if (lldian.getVisibility() == View.VISIBLE) {
				this.finish();
			} else {
				lldian.setVisibility(View.VISIBLE);
				findSC.setVisibility(View.GONE);
			}
		} else if (v == btnQueryDian) {
			// Only the trimmed text is checked for emptiness; the untrimmed text is sent, with
			// flag "W" for water.
			if (editDian.getText().toString().trim().length() > 0) {
				getSDDate(editDian.getText().toString(), "W");
			} else {
				tishi("请输入缴费号");
			}
		}
	}
	
	/**
	 * Returns false and finishes after starting LoginActivity when no user is cached; otherwise it
	 * starts the group query for that user's id.
	 */
	private boolean isLogin(){
		boolean IsLogin=true;
		systemUser=(SystemUser)Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		Intent intent=new Intent();
		if(systemUser==null){
			intent.setClass(this, LoginActivity.class);
			this.startActivity(intent);
			Toast.makeText(this, "用户尚未登录，请先登录！",3000).show();
			this.finish();
			IsLogin=false;
		}else{
			queryGroup(systemUser.getId());
		}
		return IsLogin;
		
	}

	//根据缴费号和水电标志得到水电信息
	public void getSDDate(final String paymentNum, final String sdbz) {
		// Clears detail rows from a previous lookup before the new request starts.
		contentLY.removeAllViews();
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在查询..");
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				RealTimePaymentWebService realservice = new RealTimePaymentWebService();
				return realservice.querySDInfo(paymentNum, sdbz);
			}

			@Override
			public void result(Object data) {
				dialog.dismiss();
				// The worker may hand back an Exception instead of a reply; a reply of exactly
				// "ERROR" matches no branch, so only the dialog closes.
				if (data instanceof java.lang.Exception) {
					Toast.makeText(MXDLfindWatorActivity.this, "网络异常，请稍后在试",3000).show();
				} else if (data == null) {
					Toast.makeText(MXDLfindWatorActivity.this, "返回数据为空！",3000).show();
				} else if (data != null
						&& (!data.toString().equals("ERROR"))) {
					// The detail view is shown before parsing, so on a JSON or number error it
					// stays visible with whatever the text views held before.
					lldian.setVisibility(View.GONE);
					findSC.setVisibility(View.VISIBLE);
					JSONObject obj = null;
					try {
						obj = new JSONObject(data.toString());
						String Stats = obj.getString("stats");
						String recode = obj.getString("reCode");
						String remsg = obj.getString("reMsg");
						// Only stats "OK" with reCode "00" or "06" counts as success; anything
						// else opens ReturnInfoActivity with reMsg and goes back to the list.
						if (Stats.equals("OK")
								&& (recode.equals("00") || recode.equals("06"))) {
							ResponseEight eight =(ResponseEight) SetValue.bindInstance(ResponseEight.class, obj.getJSONObject("info")); 
							findSC.setVisibility(View.VISIBLE);
							paymentNumTxt.setText(eight.getJfhNum());
							paymentName.setText(eight.getClmName());
							paymentAddress.setText(eight.getQfiInfo());
							// The amount is in hundredths and truncated to an int first, e.g.
							// 12345 gives 123.45 and 12345.9 also gives 123.45.
							double money=(eight.getQfmMoney().intValue()/100.0);
							
							// Zero or credit is shown in green with no label; a negative amount is
							// shown as positive, e.g. -500 gives -5.0 and displays "5.0".
							if (money<=0) {
								if (money==0) {
									progressDL.setText(money+"");
								}else {
									progressDL.setText((money*-1)+"");
								}
								progressDLFirst.setText("");
								progressDL.setTextColor(Color.parseColor("#2F8680"));
							}else {
								// getString throws JSONException when "item" is absent, which the
								// catch below handles; a blank value just skips the breakdown.
								String itemObj=obj.getString("item");
								if(itemObj!=null && itemObj.toString().trim().length()>0){
									List<ResEightItem> list = (List<ResEightItem>) JsonEightService.resEightItemItemList(itemObj);
									loadCtrData(list);
								}
								progressDLFirst.setText("已欠费");
								progressDL.setText(""+money);
								progressDL.setTextSize(18);
								progressDL.setTextColor(Color.parseColor("#ff0000"));
								if (count==1) {
									// Moves the text up 5 pixels by shrinking its top padding.
									progressDL.setPadding(progressDL.getPaddingLeft(), progressDL.getPaddingTop()-5, progressDL.getPaddingRight(), progressDL.getPaddingBottom());
									count++;
								}
							}
						}else {
							Intent intent=new Intent();
							intent.setClass(MXDLfindWatorActivity.this, ReturnInfoActivity.class);
							Bundle bundel=new Bundle();
							bundel.putString("remsg", remsg);
							intent.putExtras(bundel);
							MXDLfindWatorActivity.this.startActivity(intent);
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
	 * Builds one summary row then one row per item, so the loop runs list.size()+1 times and row i
	 * maps to item i-1.
	 */
	public void loadCtrData(List<ResEightItem> list){
		contentLY.removeAllViews();
		QFXQFJE=0D;
		WYJ=0D;
		DL=0D;
		// An empty list still yields a single summary row with all totals 0.0.
		for (int i = 0; i < list.size()+1; i++) {
			LinearLayout newg = new LinearLayout(this);
			// A fresh row is inflated each pass with no parent, so contentLY receives separate
			// views.
			LinearLayout llyout =(LinearLayout)LayoutInflater.from(this).inflate(R.layout.cs_powr_payment_item,null);
			if(i==0){
				// E.g. items with qfxqfje "1000" and "250" give QFXQFJE 1250, shown as 12.5 after
				// division by 100.
				for (ResEightItem item : list) {
					// Each field must parse as a number after trimming; a blank or non-numeric
					// value throws NumberFormatException, which result() catches like a JSON error.
					QFXQFJE+=Double.parseDouble(item.getQfxqfje().trim());
					WYJ+=Double.parseDouble(item.getWyj().trim());
					DL+=Double.parseDouble(item.getDl().trim());
				}
				TextView txtwyjje=(TextView)llyout.findViewById(R.id.txtwyjje);
				TextView txtydl=(TextView)llyout.findViewById(R.id.txtydl);
				TextView txtdf=(TextView)llyout.findViewById(R.id.txtdf);
				TextView txtdfje=(TextView)llyout.findViewById(R.id.txtdfje);
				txtdf.setText("总水费:");
				txtydl.setText("总用水量:"+DL);
				txtdfje.setText(""+QFXQFJE/100);
				txtwyjje.setText(""+WYJ/100);
				contentLY.addView(llyout);
			}else{
				final ResEightItem item = list.get(i-1);
				TextView txttitle = new TextView(this);
				TextView txtwyj = new TextView(this);
				TextView txtwyjje = new TextView(this);
				TextView txtydl = new TextView(this);
				TextView txtdf = new TextView(this);
				TextView txtdfje = new TextView(this);
				txttitle=(TextView)llyout.findViewById(R.id.txttitle);
				txttitle.setBackgroundResource(R.drawable.thbgb);
				txtwyj=(TextView)llyout.findViewById(R.id.txtwyj);
				txtwyjje=(TextView)llyout.findViewById(R.id.txtwyjje);
				txtydl=(TextView)llyout.findViewById(R.id.txtydl);
				txtdf=(TextView)llyout.findViewById(R.id.txtdf);
				txtdfje=(TextView)llyout.findViewById(R.id.txtdfje);
				// Each item row shows its yf value as the title, and its bj and wyj fields divided
				// by 100, so its fee uses bj while the summary sums qfxqfje.
				txttitle.setText(item.getYf().trim());
				txtwyj.setText("违约金:");
				txtwyjje.setText(""+Double.parseDouble(item.getWyj().trim())/100);
				txtydl.setText("用水量:"+item.getDl().trim());
				txtdf.setText("水费:");
				txtdfje.setText(""+Double.parseDouble(item.getBj().trim())/100);
				contentLY.addView(llyout);
				 
			}
		}
	}
	//获取缴费号分组
	
	private void queryGroup(final int userId) {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "加载中..");
		helper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				RealTimePaymentWebService realwebservice = new RealTimePaymentWebService();
				return realwebservice.getAllGroup(userId);

			}

			@Override
			public void result(Object data) {
				dialog.dismiss();
				// Only an IOException counts as a network error; null or an empty string leaves
				// the list unchanged.
				if (data instanceof java.io.IOException) {
					Toast.makeText(MXDLfindWatorActivity.this, "网络异常，请稍后在试",3000).show();
				} else {
					if (data != null && !data.equals("")) {
						List<SDQGroup> sdgroup = new ArrayList<SDQGroup>();
						Object result = JsonSDQGroupService.convertSDQGroupList(data.toString());
						// The converter returns either a list or an Exception object, so the type
						// is checked before casting.
						if (result instanceof Exception) {
							Toast.makeText(MXDLfindWatorActivity.this, "分组数据转换异常",3000).show();
						} else {
							sdgroup = (List<SDQGroup>) result;
							loadGroup(sdgroup);
						}
					}
				}

			}

		});

	}
	public void tishi(String str){
		Toast.makeText(MXDLfindWatorActivity.this,str,3000).show();
	}

	/**
	 * Counts water groups added and is never reset, so once any is shown, or after one redirect,
	 * later empty loads no longer open the binding screen.
	 */
	int index = 0;
	private void loadGroup(List<SDQGroup> sdgroup) {
		// Rows are rebuilt from scratch on every load, including each onResume.
		llyoutdian.removeAllViews();
		for (SDQGroup group : sdgroup) {
			RelativeLayout newg = new RelativeLayout(this);
			RelativeLayout llyout=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.cs_pwor_view_listitem,null);
			TextView txtgs = (TextView)llyout.findViewById(R.id.txtgs);
			TextView txtzh = (TextView)llyout.findViewById(R.id.txtzh);
			TextView txtfz = (TextView)llyout.findViewById(R.id.txtfz);
			ImageButton btndel = (ImageButton)llyout.findViewById(R.id.btndel);
			ImageView imga= (ImageView) llyout.findViewById(R.id.imga);
			// Picks an icon by group type, but only type "W" rows are added to the layout below.
			if (group.getGroupType().equals("W")) {
				imga.setBackgroundResource(R.drawable.icon_sf);
			}else if(group.getGroupType().equals("P")){
				imga.setBackgroundResource(R.drawable.icon_sd);
			}else if(group.getGroupType().equals("Q")){
				imga.setBackgroundResource(R.drawable.icon_rq);
			}
			
			txtgs.setText(group.getPaymentNum());
			txtzh.setText(group.getCompanyName());
			txtfz.setText(group.getGroupName());
			btndel.setBackgroundResource(0);
			// The group travels in the row's tag, so the click handler reads it back from the
			// clicked view instead of capturing the loop variable.
			llyout.setTag(group);
			llyout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SDQGroup group = (SDQGroup) v.getTag();
						getSDDate(group.getPaymentNum(),"W");
				}
			});
			
			// A full-width spacer 15 pixels tall goes after each row.
			LayoutParams paeams=new LayoutParams(LayoutParams.FILL_PARENT, 15);
			
			View view=new View(this);
			view.setLayoutParams(paeams);
			if (group.getGroupType().equals("W")) {
				llyoutdian.addView(llyout);
				llyoutdian.addView(view);
				index++;
			}
		}
		if (index<=0) {
			tishi("暂无户号，请到用户管理绑定户号");
			Intent intent=new Intent();
			intent.setClass(this, MXDLBundingActivity.class);
			this.startActivity(intent);
			index++;
		}
	}

	@Override
	protected void onResume() {
		// Reloads groups when returning to the screen, e.g. after the binding screen, so newly
		// bound numbers appear.
		if (systemUser != null) {
			queryGroup(systemUser.getId());
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back either closes the activity from the list view or returns from the detail view to
		// the list; returning false lets the system still handle the key. Other keys go on as usual.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (lldian.getVisibility() == View.VISIBLE) {
			this.finish();
		} else {
			lldian.setVisibility(View.VISIBLE);
			findSC.setVisibility(View.GONE);
		}
		return false;
	}
	
	
}
