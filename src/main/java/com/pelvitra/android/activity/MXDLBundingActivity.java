/*
 * Lets a logged-in user bind a payment number to a group, and view or delete the groups already
 * bound. onCreate sends a user with no cached login to the login screen; otherwise it wires the
 * views, fills both spinners and requests the user's groups. Adding, querying and deleting each go
 * through the shared threadHelper with a ThreadHandler whose run calls RealTimePaymentWebService
 * and whose result reacts to the reply. Query and delete replies are parsed into SDQGroup lists
 * and redrawn by loadGroup. loadSipnner must run before vilidate or addGroup, since both read the
 * spinners it looks up.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.SDQGroup;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.jsonservice.JsonSDQGroupService;
import com.pelvitra.data.webservices.RealTimePaymentWebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 绑定
 * */
public class MXDLBundingActivity extends Activity implements OnClickListener {

	private Button btnquerydian ;
	
	/**
	 * Container the group rows are built into; loadGroup clears it first, so each reply replaces
	 * the shown list rather than adding to it.
	 */
	private LinearLayout sn_groupLY;
	private EditText editDian;
	private EditText editDianGs;
	private Spinner spinnerdian ;
	private Spinner spinnerType ;
	private ImageButton backBtn;
	
	/**
	 * One helper is shared by the add, query and delete requests; the Handler is created while the
	 * activity object is constructed.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	
	private LayoutInflater mInflater;
	SystemUser user;
	
	/**
	 * Choices for the group-name spinner (self, family, friend, colleague); the selected text is
	 * sent as the group name.
	 */
	private String[] dataArray = new String[]{"自己","家人","朋友","同事"};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.powr_bunding_main);
		// Login state comes from the shared Cache. A null user ends this screen before any view is
		// looked up, so the methods below can rely on user being set.
		user = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		if (user==null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		init();
		setOnclick();
		// This call also assigns the two spinner fields, so it must run before a click can reach
		// vilidate, which reads them.
		loadSipnner();
		queryGroup(user.getId());
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		sn_groupLY = (LinearLayout) findViewById(R.id.sn_groupLY);
		
		editDian = (EditText) findViewById(R.id.editDian);
		editDianGs = (EditText) findViewById(R.id.editDianGs);
		btnquerydian = (Button) findViewById(R.id.btnquerydian);
	}
	
	private void setOnclick() {
		backBtn.setOnClickListener(this);
		btnquerydian.setOnClickListener(this);
	}
	
	
	public void onClick(View v) {
		if (v==backBtn) {
			finish();
		}else if (v==btnquerydian) {
			if (vilidate()) {
				addGroup();
			}
		}
	}
	/**
	 * Checks the payment number, the company name and both spinner selections in that order, and
	 * toasts only the first blank one. It returns true only when all four hold non-blank text; for
	 * example, a blank payment number shows the first message and no other check is reported.
	 */
	public boolean vilidate(){
		boolean valid = false;
		String paymentNum =editDian.getText().toString();
		String conpament = editDianGs.getText().toString();
		String groupName = spinnerdian.getSelectedItem().toString();
		String sdbz = spinnerType.getSelectedItem().toString();
		if (paymentNum==null || paymentNum.trim().length()<=0) {
			tishi("缴费号不能为空");
		}else if (conpament==null || conpament.trim().length()<=0) {
			tishi("公司名称不能为空");
		}else if (groupName==null || groupName.trim().length()<=0) {
			tishi("分组名称不能为空");
		}else if (sdbz==null || sdbz.trim().length()<=0) {
			tishi("类别不能为空");
		}else{
			valid = true;
		}
		return valid;
	}
	
	
	/**
	 * The spinners are looked up here rather than in init.
	 */
	private void loadSipnner() {
		spinnerdian = (Spinner) findViewById(R.id.spinnerdian);
		spinnerType = (Spinner) findViewById(R.id.spinnerType);
		spinnerdian.setAdapter(geteAdapter(dataArray));
		spinnerType.setAdapter(geteAdapter(new String[]{"电","水"}));
	}
	/**
	 * Builds an adapter over the given array whose drop-down rows have a white background and take
	 * their label straight from daArray by position.
	 */
	public ArrayAdapter<CharSequence> geteAdapter(final String daArray[]){
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
				R.layout.spinner_checked_text, daArray) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// convertView is not reused: a new row view is inflated on every call.
				View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_layout, null);
				TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
				label.setText(daArray[position]);
				view.setBackgroundColor(getResources().getColor(R.color.spinner_white));
				return view;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_item_layout);
		return adapter;
	}
	
	public void tishi(String message){
		// Toast takes a duration constant, not milliseconds; the long one is the nearest to 3 s.
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 新增分组
	 * */
	private void addGroup() {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在添加..");
		// run reads the form and calls the web service; result closes the loading dialog and
		// reports the outcome.
		threadHelper.dataHander(new ThreadHandler() {
			
			public Object run() {
				int id = user.getId();
				String paymentNum =editDian.getText().toString();
				String conpament = editDianGs.getText().toString();
				String groupName = spinnerdian.getSelectedItem().toString();
				String sdbz = spinnerType.getSelectedItem().toString();
				// Maps the type spinner text to the service code: 电 (electricity) becomes P, and
				// any other text, here 水 (water), becomes W.
				if (sdbz.trim().equals("电")) {
					sdbz= "P";
				}else{
					sdbz = "W";
				}
				return new RealTimePaymentWebService().addGroupInfo(id, conpament, paymentNum, groupName, sdbz);
			}
			
			public void result(Object result) {
				dialog.dismiss();
				// An Exception result means the call failed and null means no reply. Any other
				// reply closes the screen after a message: "OK" is shown as added and "false" as
				// the number already being bound.
				if (result instanceof Exception) {
					tishi("网络异常");
				}else 
				if (result==null) {
					tishi("添加失败");
				}else {
					if(result.toString().trim().equals("OK")){
						tishi("添加成功");
					}else if(result.toString().trim().equals("false")){
						tishi("已经添加该缴费号");
					}
					finish();
				}
			}
		});
	}
	
	/**
	 * 获取所有分组
	 * */
	private void queryGroup(final int userId){
		// No loading dialog is shown for this request, and a null or empty reply leaves the list
		// unchanged without a message.
		threadHelper.dataHander(new ThreadHandler() {
			
			public Object run() {
				return new RealTimePaymentWebService()
				.getAllGroup(userId);
			}
			
			public void result(Object result) {
				// Only an IOException is reported as a network error. Otherwise the reply text is
				// parsed, and a parse Exception gets its own message.
				if (result instanceof IOException) {
					Toast.makeText(MXDLBundingActivity.this, "网络异常，请稍后在试",
							3000).show();
				} else if (result == null || result.equals("")) {

				} else {
					List<SDQGroup> retGroupData = new ArrayList<SDQGroup>();
					Object obj =JsonSDQGroupService
							.convertSDQGroupList(result.toString());
					if (obj instanceof Exception) {
						Toast.makeText(MXDLBundingActivity.this, "分组数据转换异常",
								3000).show();
					} else {
						retGroupData = (List<SDQGroup>) obj;
						loadGroup(retGroupData);
					}
				}
			}
		});
	}
	
	/**
	 * 只显示水费(W)和电费(P)分组
	 * */
	private void loadGroup(List<SDQGroup> data){
		// Each group gets an inflated row with an icon chosen by type, the payment number, the
		// company and the group name, followed by a 15-pixel spacer view. Only W and P rows are
		// added to the container, so a Q group gets its icon set but is not shown.
		sn_groupLY.removeAllViews();
		for (SDQGroup sdqGroup : data) {
			RelativeLayout temp = new RelativeLayout(this);
			RelativeLayout llyout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.cs_pwor_view_listitem,null);
			TextView txtgs = (TextView) llyout.findViewById(R.id.txtgs);
			TextView txtzh = (TextView) llyout.findViewById(R.id.txtzh);
			TextView txtfz = (TextView) llyout.findViewById(R.id.txtfz);
			ImageButton btndel = (ImageButton) llyout.findViewById(R.id.btndel);
			ImageView imga = (ImageView) llyout.findViewById(R.id.imga);
			
			if (sdqGroup.getGroupType().equals("W")) {
				imga.setBackgroundResource(R.drawable.icon_sf);
			}else if (sdqGroup.getGroupType().equals("P")) {
				imga.setBackgroundResource(R.drawable.icon_sd);
			}else if (sdqGroup.getGroupType().equals("Q")) {
				imga.setBackgroundResource(R.drawable.icon_rq);
			}			
			txtgs.setText(sdqGroup.getPaymentNum());
			txtzh.setText(sdqGroup.getCompanyName());
			txtfz.setText(sdqGroup.getGroupName());
			// The group is stored as the button's tag so the delete listener can read the group
			// and user ids from whichever button was clicked.
			btndel.setTag(sdqGroup);
			llyout.setTag(sdqGroup);
			btndel.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					SDQGroup sdq = (SDQGroup) v.getTag();
					delGroup(sdq.getGroupId(), sdq.getUserId());
				}
			});
			LayoutParams paeams = new LayoutParams(LayoutParams.FILL_PARENT, 15);
			View view = new View(this);
			view.setLayoutParams(paeams);
			if (sdqGroup.getGroupType().equals("W")) {
				sn_groupLY.addView(llyout);
				sn_groupLY.addView(view);
			}else if (sdqGroup.getGroupType().equals("P")) {
				sn_groupLY.addView(llyout);
				sn_groupLY.addView(view);
			}
		}
	}
	
	
	
	/**
	 * Deletes one group; the reply is parsed as a group list and redrawn in the same way as in
	 * queryGroup.
	 */
	private void	delGroup(final int groupId ,final int userId){
		final Dialog dialog = LoadingDialog.makeDialog(this);
			LoadingDialog.showDialog(this, dialog, "删除分组中...");
			// Stops a touch outside the dialog from closing it while the request runs.
			dialog.setCanceledOnTouchOutside(false);
			threadHelper.dataHander(new ThreadHandler() {
				
				public Object run() {
					return new RealTimePaymentWebService().delsdqGroup(groupId, userId);
				}			
				public void result(Object result) {
					dialog.dismiss();
					if (result instanceof IOException) {
						Toast.makeText(MXDLBundingActivity.this, "网络异常，请稍后在试",
								3000).show();
					} else if (result == null || result.equals("")) {
					} else {
						List<SDQGroup> retGroupData = new ArrayList<SDQGroup>();
						Object obj =JsonSDQGroupService
								.convertSDQGroupList(result.toString());
						if (obj instanceof Exception) {
							Toast.makeText(MXDLBundingActivity.this, "分组数据转换异常",
									3000).show();
						} else {
							// Success is reported only after the reply parses, and the list is
							// then redrawn from that reply.
							Toast.makeText(MXDLBundingActivity.this, "分组删除成功",3000).show();
							retGroupData = (List<SDQGroup>) obj;
							loadGroup(retGroupData);
						}
					}
				}
			});
	}
	
}
