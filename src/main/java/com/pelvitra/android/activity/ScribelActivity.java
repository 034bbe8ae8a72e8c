/*
 * Android screen for managing a logged-in user's source subscriptions, grouped by category.
 * onCreate sets the layout and calls init, which either sends the user to LoginActivity or starts
 * one background load through the shared ThreadHelper. That load's result callback builds the
 * category strip (a "我的" tab plus one tab per type), the search row (findLayout) and the source
 * rows. The inner click listeners each run one ScribelWebService call through the same helper and
 * redraw or restyle views in their result callback. The listeners share state: checkView (the
 * selected tab, whose tag picks the search query), findLayout, myType, list and user. They can
 * only be reached after the initial load has succeeded, because that load creates the views they
 * are attached to.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.ScribelWebService;
import com.pelvitra.util.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScribelActivity extends Activity {

	/**
	 * This screen's type views. The successful initial load appends one view per type.
	 */
	private List<View> list = new ArrayList<View>();

	/**
	 * The "我的" tab, inflated by the successful initial load. ClickTypeOnclick clears its highlight
	 * when another tab is chosen.
	 */
	private LinearLayout myType = null;
	/**
	 * Search row, inflated on the successful initial load and kept as the first child of
	 * sourceListLayout whenever the list is rebuilt. It stays null before that load, which the
	 * find button checks for.
	 */
	private LinearLayout findLayout = null;
	
	/**
	 * 当前选中的分类
	 */
	private View checkView = null;

	/**
	 * 布局服用
	 */
	private LayoutInflater inflater;
	/**
	 * 用户
	 */
	private SystemUser user;

	/**
	 * 分类列表
	 */
	private LinearLayout typeListLayout = null;
	/**
	 * 源列表
	 */
	private LinearLayout sourceListLayout = null;
	/**
	 * 返回
	 */
	private ImageButton backButton = null;

	/**
	 * 线程
	 */
	private ThreadHelper thread = new ThreadHelper(new Handler());

	/**
	 * 查找按钮
	 */
	private Button findButton = null;
	
	/**
	 * 搜索
	 */
	private Button find = null;

	/******************************** 生命周期开始 ********************************************/
	/**
	 * 生命周期onCreat
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 展示布局
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request just above must come before setContentView, because Android rejects
		// window feature requests once content has been added.
		setContentView(R.layout.scrible);
		// 工作代码块调用
		this.init();
	}

	/******************************* loadImg图像下载开始 ******************************************/
	/**
	 * 图像加载
	 * 
	 * @param url
	 * @param image
	 */
	public void loadImg(String url, ImageView image) {
		// Builds a new downloader for every image. Callers pass the full URL, which is the
		// configured web host followed by the row's relative imageUrl.
		ImageDownloader imageDown = new ImageDownloader(this);
		imageDown.download(url, image);
	}

	/******************************** init初始化函数代码块开始 ****************************************/
	/**
	 * init初始化函数
	 */
	public void init() {
		// 获取当前登陆用户缓存
		user = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		// With no cached user the screen closes and opens the login screen. None of the views or
		// listeners below are set up in that case.
		if (user == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			this.finish();
			this.startActivity(intent);
		} else {
			// typeListLayout holds the category tabs. sourceListLayout holds the search row
			// followed by the source rows for the selected tab.
			typeListLayout = (LinearLayout) findViewById(R.id.typeListLayout);
			sourceListLayout = (LinearLayout) findViewById(R.id.sourceListLayout);
			// 返回
			backButton = (ImageButton) findViewById(R.id.scribleBack);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ScribelActivity.this.finish();
				}
			});
			
			// 查找
			findButton = (Button) findViewById(R.id.findBtn);
			// Toggles the search row. Any state other than GONE, including INVISIBLE, switches it
			// to GONE.
			findButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 查询框在数据加载成功后才创建
					if (findLayout == null) {
						return;
					}
					int state = findLayout.getVisibility();
					if(state == View.GONE){
						findLayout.setVisibility(LinearLayout.VISIBLE);
					}else{
						findLayout.setVisibility(LinearLayout.GONE);
					}
					
				}
			});

			// 查询我的订阅列表
			// 添加提示框
			final Dialog dialog = LoadingDialog.makeDialog(ScribelActivity.this);
			// 显示提示
			LoadingDialog.showDialog(ScribelActivity.this, dialog, "加载中...");
			// 点击空白区域不关闭提示框
			dialog.setCanceledOnTouchOutside(false);

			// 初始化我的订阅
			thread.dataHander(new ThreadHandler() {
				// The second argument is the name filter. The search listener passes the typed
				// text there, and this initial load passes "" to get the full list.
				@Override
				public Object run() {
					ScribelWebService scribel = new ScribelWebService();
					return scribel.getSourceByUser(user.getId(),"");
				}

				@Override
				public void result(Object result) {
					// 关闭提示
					dialog.dismiss();
					// The dialog is dismissed before these checks, so it closes even when the
					// response is null, empty or bad JSON. A null result draws nothing and shows
					// no toast, unlike the other handlers.
					if(result!=null){
						String obj = result.toString();
						boolean f = false;
						f = obj.equals("");
						try {
							if(!f){
								// Expects a JSON object holding the arrays allType, sourceList and
								// listSourcePublic. allType and sourceList are read before any
								// view is added, so if either is missing nothing is drawn.
								// listSourcePublic is read only after the earlier rows are added,
								// so if it is missing those rows stay on screen.
								JSONObject objAll = new JSONObject(result.toString());
								JSONArray typeArray = objAll.getJSONArray("allType");
								JSONArray sourceArray = objAll.getJSONArray("sourceList");
								
								// 查询源信息框
								findLayout = (LinearLayout) LayoutInflater.from(ScribelActivity.this).inflate(R.layout.cs_scribel_find, null);
								findLayout.setVisibility(LinearLayout.GONE);
								sourceListLayout.addView(findLayout);
								find = (Button) findLayout.findViewById(R.id.sourceFindButton);
								find.setOnClickListener(new findBySourceNameOnclik());
								
								
								/*************** 我的订阅初始开始 **************/
								myType = (LinearLayout) LayoutInflater.from(ScribelActivity.this).inflate(R.layout.cs_source_type, null);
								myType.setBackgroundResource(R.drawable.source_type_bg_check);
								myType.setTag("我的");
								myType.setOnClickListener(new myCliek());
								checkView = myType;
								typeListLayout.addView(myType);
								
								// Each tab is tagged with its typeName. ClickTypeOnclick sends
								// that tag to the server as the type, and compares tags to decide
								// which tabs to un-highlight.
								for(int i=0;i<typeArray.length();i++){
									LinearLayout typeLayout = (LinearLayout) LayoutInflater.from(ScribelActivity.this).inflate(R.layout.cs_source_type, null);
									TextView text = (TextView)typeLayout.findViewById(R.id.typeData);
									text.setText(typeArray.getJSONObject(i).getString("typeName"));
									typeLayout.setTag(typeArray.getJSONObject(i).getString("typeName"));
									typeLayout.setOnClickListener(new ClickTypeOnclick());
									typeListLayout.addView(typeLayout);
									list.add(typeLayout);
								}
								
								
								// Rows for the user's own subscriptions. Each button is tagged
								// with the scribeId that DelScribel parses as an int.
								for(int i=0;i<sourceArray.length();i++){
									LinearLayout dateLayout = (LinearLayout) LayoutInflater.from(ScribelActivity.this).inflate(R.layout.cs_source_data, null);
									ImageView image = (ImageView)dateLayout.findViewById(R.id.sourceImage);
									// The URL is built before the empty check. When imageUrl is
									// "", the row shows the default avatar drawable instead of
									// downloading.
									String photoUrl = ConfigManager.getInstance().getConfig().getWebHost() + sourceArray.getJSONObject(i).getString("imageUrl");
									if (sourceArray.getJSONObject(i).getString("imageUrl") != null && sourceArray.getJSONObject(i).getString("imageUrl").length() > 0) {
										loadImg(photoUrl, image);
									} else {
										image.setBackgroundResource(R.drawable.account_top_avatar);
									}
									TextView text = (TextView)dateLayout.findViewById(R.id.sourceName);
									text.setText(sourceArray.getJSONObject(i).getString("sourceName"));
									Button button = (Button)dateLayout.findViewById(R.id.sourceScribel);
									button.setTag(sourceArray.getJSONObject(i).getString("scribeId"));
									button.setOnClickListener(new DelScribel());
									sourceListLayout.addView(dateLayout);
								}
								
								// Rows for system sources. Their buttons get no tag and only show
								// a toast saying the subscription cannot be cancelled.
								JSONArray publicArray = objAll.getJSONArray("listSourcePublic");
								for(int i=0;i<publicArray.length();i++){
									LinearLayout dateLayout = (LinearLayout) LayoutInflater.from(ScribelActivity.this).inflate(R.layout.cs_source_data, null);
									ImageView image = (ImageView)dateLayout.findViewById(R.id.sourceImage);
									String photoUrl = ConfigManager.getInstance().getConfig().getWebHost() + publicArray.getJSONObject(i).getString("imageUrl");
									if (publicArray.getJSONObject(i).getString("imageUrl") != null && publicArray.getJSONObject(i).getString("imageUrl").length() > 0) {
										loadImg(photoUrl, image);
									} else {
										image.setBackgroundResource(R.drawable.account_top_avatar);
									}
									TextView text = (TextView)dateLayout.findViewById(R.id.sourceName);
									text.setText(publicArray.getJSONObject(i).getString("sourceName"));
									Button button = (Button)dateLayout.findViewById(R.id.sourceScribel);
									button.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Toast.makeText(ScribelActivity.this, "取消失败，该订阅为系统订阅", 3000).show();
										}
									});
									sourceListLayout.addView(dateLayout);
								}
								
								
							}
						} catch (JSONException e) {
							// JSON errors are only printed; the dialog is already closed, and
							// whatever rows were added before the failure remain.
							e.printStackTrace();
						}
					}
				}
			});

		}
	}

	/******************************** 订阅源退订方法 ********************************************/
	class DelScribel implements OnClickListener {
		@Override
		public void onClick(View v) {
			
			// 添加提示框
			final Dialog dialog = LoadingDialog.makeDialog(ScribelActivity.this);
			// 显示提示
			LoadingDialog.showDialog(ScribelActivity.this, dialog, "加载中...");
			// 点击空白区域不关闭提示框
			dialog.setCanceledOnTouchOutside(false);
			
			// The tag must be a decimal integer string. Otherwise Integer.parseInt throws before
			// the request starts, and the dialog shown above is never dismissed.
			final int scribleId = Integer.parseInt(v.getTag().toString());
			// 退订
			thread.dataHander(new ThreadHandler() {
				@Override
				public Object run() {
					ScribelWebService scribel = new ScribelWebService();
					return scribel.delScrible(scribleId);
				}
				@Override
				public void result(Object result) {
					// 关闭提示
					dialog.dismiss();
					// Null is reported as a network error. Only the exact text "success" changes
					// the button to the unsubscribed image and removes its listener, so the same
					// subscription can't be cancelled twice. Any other non-empty reply leaves the
					// button unchanged with no message, and the row remains until the list is
					// rebuilt.
					if (result == null) {
						Toast.makeText(ScribelActivity.this, "网络异常，请稍后再试", 3000).show();
					} else {
						if(result!=null){
							String obj = result.toString();
							boolean f = false;
							f = obj.equals("");
							if(!f){
								if("success".equals(result.toString())){
									v.setBackgroundResource(R.drawable.scribel_over_a);
									v.setOnClickListener(null);
								}
							}
						}
					}
				}
			});
		}
	}
	
	/******************************** 订阅源订阅方法 ********************************************/
	class AddSourceClieck implements OnClickListener {
		@Override
		public void onClick(View v) {
			
			// 添加提示框
			final Dialog dialog = LoadingDialog.makeDialog(ScribelActivity.this);
			// 显示提示
			LoadingDialog.showDialog(ScribelActivity.this, dialog, "加载中...");
			// 点击空白区域不关闭提示框
			dialog.setCanceledOnTouchOutside(false);
			
			// The tag is the sourceId set by the type listing. The request pairs it with the
			// cached user's id.
			final int sourceId = Integer.parseInt(v.getTag().toString());
			// 添加订阅
			thread.dataHander(new ThreadHandler() {
				@Override
				public Object run() {
					ScribelWebService scribel = new ScribelWebService();
					return scribel.addScrible(user.getId(),sourceId);
				}
				@Override
				public void result(Object result) {
					// 关闭提示
					dialog.dismiss();
					if (result == null) {
						Toast.makeText(ScribelActivity.this, "网络异常，请稍后再试", 3000).show();
					} else {
						if(result!=null){
							String obj = result.toString();
							boolean f = false;
							f = obj.equals("");
							if(!f){
								// Same reply handling as DelScribel: only "success" swaps in the
								// subscribed image and detaches the listener. Null shows the
								// network toast, and anything else does nothing.
								if("success".equals(result.toString())){
									v.setBackgroundResource(R.drawable.scribel_ok_a);
									v.setOnClickListener(null);
								}
							}
						}
					}
				}
			});
		}
	}

	
	/******************************** tab点击事件 ********************************************/
	/**
	 * 分类点击事件
	 *
	 */
	class ClickTypeOnclick implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			// 添加提示框
			final Dialog dialog = LoadingDialog.makeDialog(ScribelActivity.this);
			// 显示提示
			LoadingDialog.showDialog(ScribelActivity.this, dialog, "加载中...");
			// 点击空白区域不关闭提示框
			dialog.setCanceledOnTouchOutside(false);
			
			// typeValue is the clicked tab's typeName. It is sent to the server and also kept for
			// the search, through checkView.
			final String typeValue = v.getTag().toString();
			// 全部设置背景
			
			myType.setBackgroundResource(0);
			// Highlight update: myType is cleared, the clicked tab is highlighted, and every other
			// tab whose tag differs is cleared. With tabs "A" and "B", clicking B leaves only B
			// highlighted. A second tab with the same name as the clicked one keeps whatever
			// background it already had.
			checkView = v;
			v.setBackgroundResource(R.drawable.source_type_bg_check);
			for(int i=0;i<list.size();i++){
				if(!list.get(i).getTag().toString().equals(typeValue)){
					list.get(i).setBackgroundResource(0);
				}
			}
			
			// 查询该分类下未订阅的源
			thread.dataHander(new ThreadHandler() {
				
				@Override
				public Object run() {
					ScribelWebService scribel = new ScribelWebService();
					// Unlike the "我的" queries, this call's reply is parsed as a plain JSON array
					// rather than an object.
					return scribel.getNotSourceByUser(user.getId(),typeValue,"");
				}

				@Override
				public void result(Object result) {
					dialog.dismiss();
					// The list is cleared and the hidden search row re-added before the result is
					// checked, so a null or empty reply leaves only the search row. findLayout is
					// non-null here because the tabs come only from the load that created it.
					sourceListLayout.removeAllViews();
					findLayout.setVisibility(LinearLayout.GONE);
					sourceListLayout.addView(findLayout);
					if(result!=null){
						String obj = result.toString();
						boolean f = false;
						f = obj.equals("");
						if(!f){
							String str = result.toString();
							try {
								JSONArray array = new JSONArray(str);
								for(int i=0;i<array.length();i++){
									LinearLayout dateLayout = (LinearLayout) LayoutInflater.from(ScribelActivity.this).inflate(R.layout.cs_source_data, null);
									
									ImageView image = (ImageView)dateLayout.findViewById(R.id.sourceImage);
									String photoUrl = ConfigManager.getInstance().getConfig().getWebHost() + array.getJSONObject(i).getString("imageUrl");
									if (array.getJSONObject(i).getString("imageUrl") != null && array.getJSONObject(i).getString("imageUrl").length() > 0) {
										loadImg(photoUrl, image);
									} else {
										image.setBackgroundResource(R.drawable.account_top_avatar);
									}
									
									TextView num = (TextView)dateLayout.findViewById(R.id.sourceNum);
									// Shows the count followed by a fixed suffix, e.g. "12"
									// becomes "12订阅量". getString throws JSONException if
									// subscribeNum is missing, which ends the loop with the rows
									// built so far.
									num.setText(array.getJSONObject(i).getString("subscribeNum")+"订阅量");
									TextView text = (TextView)dateLayout.findViewById(R.id.sourceName);
									text.setText(array.getJSONObject(i).getString("sourceName"));
									Button button = (Button)dateLayout.findViewById(R.id.sourceScribel);
									button.setBackgroundResource(R.drawable.add_source_dg);
									// sourceId becomes the tag that AddSourceClieck parses to
									// subscribe.
									button.setTag(array.getJSONObject(i).getString("sourceId"));
									button.setOnClickListener(new AddSourceClieck());
									sourceListLayout.addView(dateLayout);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}
	
	/**************** 我的订阅点击事件 *****************/
	/**
	 * 我的订阅点击事件
	 *
	 */
	class myCliek implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Selects the "我的" tab and clears every type tab. checkView is updated before the
			// request, so a search started meanwhile already targets the user's subscriptions.
			v.setBackgroundResource(R.drawable.source_type_bg_check);
			checkView = v;
			for(int i=0;i<list.size();i++){
				list.get(i).setBackgroundResource(0);
			}
			
			// 添加提示框
			final Dialog dialog = LoadingDialog.makeDialog(ScribelActivity.this);
			// 显示提示
			LoadingDialog.showDialog(ScribelActivity.this, dialog, "加载中...");
			// 点击空白区域不关闭提示框
			dialog.setCanceledOnTouchOutside(false);
			
			// 初始化我的订阅
			thread.dataHander(new ThreadHandler() {
				@Override
				public Object run() {
					ScribelWebService scribel = new ScribelWebService();
					// Repeats the initial query, but the result redraws only the source rows and
					// never rebuilds the tabs.
					return scribel.getSourceByUser(user.getId(),"");
				}

				@Override
				public void result(Object result) {
					// 关闭提示
					dialog.dismiss();
					// Clears and re-adds the search row before checking the result, as the type
					// listener does. A null reply leaves the list empty with no message.
					sourceListLayout.removeAllViews();
					findLayout.setVisibility(LinearLayout.GONE);
					sourceListLayout.addView(findLayout);
					if(result!=null){
						String obj = result.toString();
						boolean f = false;
						f = obj.equals("");
						try {
							if(!f){
								JSONObject objAll = new JSONObject(result.toString());
								JSONArray sourceArray = objAll.getJSONArray("sourceList");
								for(int i=0;i<sourceArray.length();i++){
									LinearLayout dateLayout = (LinearLayout) LayoutInflater.from(ScribelActivity.this).inflate(R.layout.cs_source_data, null);
									ImageView image = (ImageView)dateLayout.findViewById(R.id.sourceImage);
									String photoUrl = ConfigManager.getInstance().getConfig().getWebHost() + sourceArray.getJSONObject(i).getString("imageUrl");
									if (sourceArray.getJSONObject(i).getString("imageUrl") != null && sourceArray.getJSONObject(i).getString("imageUrl").length() > 0) {
										loadImg(photoUrl, image);
									} else {
										image.setBackgroundResource(R.drawable.account_top_avatar);
									}
									TextView text = (TextView)dateLayout.findViewById(R.id.sourceName);
									text.setText(sourceArray.getJSONObject(i).getString("sourceName"));
									Button button = (Button)dateLayout.findViewById(R.id.sourceScribel);
									button.setTag(sourceArray.getJSONObject(i).getString("scribeId"));
									button.setOnClickListener(new DelScribel());
									sourceListLayout.addView(dateLayout);
								}
								// Read after the subscribed rows are added, so if listSourcePublic
								// is missing, those rows stay and the JSONException is only
								// printed.
								JSONArray publicArray = objAll.getJSONArray("listSourcePublic");
								for(int i=0;i<publicArray.length();i++){
									LinearLayout dateLayout = (LinearLayout) LayoutInflater.from(ScribelActivity.this).inflate(R.layout.cs_source_data, null);
									ImageView image = (ImageView)dateLayout.findViewById(R.id.sourceImage);
									String photoUrl = ConfigManager.getInstance().getConfig().getWebHost() + publicArray.getJSONObject(i).getString("imageUrl");
									if (publicArray.getJSONObject(i).getString("imageUrl") != null && publicArray.getJSONObject(i).getString("imageUrl").length() > 0) {
										loadImg(photoUrl, image);
									} else {
										image.setBackgroundResource(R.drawable.account_top_avatar);
									}
									TextView text = (TextView)dateLayout.findViewById(R.id.sourceName);
									text.setText(publicArray.getJSONObject(i).getString("sourceName"));
									Button button = (Button)dateLayout.findViewById(R.id.sourceScribel);
									button.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Toast.makeText(ScribelActivity.this, "取消失败，该订阅为系统订阅", 3000).show();
										}
									});
									sourceListLayout.addView(dateLayout);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	/**
	 * 通过来源名称模糊查询
	 *
	 */
	class findBySourceNameOnclik implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// checkView is myType or a type tab, both set by the load that created this button, so
			// it is not null here. A tab without a tag makes the search do nothing.
			Object obj = checkView.getTag();
			if(obj!=null){
				
				final String sourceType = obj.toString();
				final EditText edit = (EditText)findLayout.findViewById(R.id.findSourceName);
				// The typed name is read on the click, before the background call. The box is
				// emptied in result whatever the outcome.
				final String sourceName = edit.getText().toString();
				 //添加提示框
				final Dialog dialog = LoadingDialog.makeDialog(ScribelActivity.this);
				//显示提示
				LoadingDialog.showDialog(ScribelActivity.this, dialog, "加载中...");
				//点击空白区域不关闭提示框
				dialog.setCanceledOnTouchOutside(false);
				
				thread.dataHander(new ThreadHandler() {
					@Override
					public Object run() {
						
						// "我的" searches the user's own subscriptions by name. Any other tag
						// searches that type for the sources the type listing shows, filtered by
						// name.
						if(sourceType.equals("我的")){
							ScribelWebService scribel = new ScribelWebService();
							return scribel.getSourceByUser(user.getId(),sourceName);
						}else{
							ScribelWebService scribel = new ScribelWebService();
							return scribel.getNotSourceByUser(user.getId(),sourceType,sourceName);
						}
						
					}

					@Override
					public void result(Object result) {
						dialog.dismiss();
						edit.setText("");
						// Here the list is cleared only after a non-empty reply. A null reply
						// shows a toast and an empty reply changes nothing, so the previous rows
						// stay visible.
						if(result==null){
							Toast.makeText(ScribelActivity.this, "网络异常，请稍后再试", 3000).show();
						}else{
							if(result!=null){
								String obj = result.toString();
								boolean f = false;
								f = obj.equals("");
								if(!f){
									if(sourceType.equals("我的")){
										try {
											// Only sourceList is redrawn for "我的", so system
											// sources from listSourcePublic are not shown in
											// search results.
											sourceListLayout.removeAllViews();
											findLayout.setVisibility(LinearLayout.GONE);
											sourceListLayout.addView(findLayout);
										    JSONObject object = new JSONObject(result.toString());
										    JSONArray array = object.getJSONArray("sourceList");
										    for(int i=0;i<array.length();i++){
										    	LinearLayout dateLayout = (LinearLayout) LayoutInflater.from(ScribelActivity.this).inflate(R.layout.cs_source_data, null);
										    	ImageView image = (ImageView)dateLayout.findViewById(R.id.sourceImage);
												String photoUrl = ConfigManager.getInstance().getConfig().getWebHost() + array.getJSONObject(i).getString("imageUrl");
												if (array.getJSONObject(i).getString("imageUrl") != null && array.getJSONObject(i).getString("imageUrl").length() > 0) {
													loadImg(photoUrl, image);
												} else {
													image.setBackgroundResource(R.drawable.account_top_avatar);
												}
												TextView text = (TextView)dateLayout.findViewById(R.id.sourceName);
												text.setText(array.getJSONObject(i).getString("sourceName"));
												Button button = (Button)dateLayout.findViewById(R.id.sourceScribel);
												button.setTag(array.getJSONObject(i).getString("scribeId"));
												button.setOnClickListener(new DelScribel());
												sourceListLayout.addView(dateLayout);
										    }
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else{
										// A type search reply is a plain JSON array. The rows
										// match ClickTypeOnclick's, with subscriber counts and add
										// buttons tagged with sourceId.
										String str = result.toString();
										try {
											sourceListLayout.removeAllViews();
											findLayout.setVisibility(LinearLayout.GONE);
											sourceListLayout.addView(findLayout);
											JSONArray array = new JSONArray(str);
											for(int i=0;i<array.length();i++){
												LinearLayout dateLayout = (LinearLayout) LayoutInflater.from(ScribelActivity.this).inflate(R.layout.cs_source_data, null);
												
												ImageView image = (ImageView)dateLayout.findViewById(R.id.sourceImage);
												String photoUrl = ConfigManager.getInstance().getConfig().getWebHost() + array.getJSONObject(i).getString("imageUrl");
												if (array.getJSONObject(i).getString("imageUrl") != null && array.getJSONObject(i).getString("imageUrl").length() > 0) {
													loadImg(photoUrl, image);
												} else {
													image.setBackgroundResource(R.drawable.account_top_avatar);
												}
												
												TextView num = (TextView)dateLayout.findViewById(R.id.sourceNum);
												num.setText(array.getJSONObject(i).getString("subscribeNum")+"订阅量");
												TextView text = (TextView)dateLayout.findViewById(R.id.sourceName);
												text.setText(array.getJSONObject(i).getString("sourceName"));
												Button button = (Button)dateLayout.findViewById(R.id.sourceScribel);
												button.setBackgroundResource(R.drawable.add_source_dg);
												button.setTag(array.getJSONObject(i).getString("sourceId"));
												button.setOnClickListener(new AddSourceClieck());
												sourceListLayout.addView(dateLayout);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				});
			}
		}
	}

}
