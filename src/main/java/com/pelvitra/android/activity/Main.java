/*
 * Drives the app's home screen. It wires the four service buttons, the user and feedback buttons
 * and the weather panel to other activities, and fills a paged image carousel from topics fetched
 * over the network. Slow work goes through threadHelper: each ThreadHandler's run does the fetch,
 * and result checks for an exception first and then updates the views. Weather text is cached in
 * the "region" preferences and shown again on the next start. A scheduled task started in onStart
 * advances the carousel every 15 seconds through the handler, and onStop stops it.
 */
package com.pelvitra.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.AppManager;
import com.pelvitra.android.commons.BaseActivity;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.NetUtil;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.commons.UpdateManager;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.android.controls.LunarCalendarUtils;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.entity.Topic;
import com.pelvitra.data.jsonservice.JsonTopicService;
import com.pelvitra.data.webservices.ComplaintsWebService;
import com.pelvitra.data.webservices.StoreWebService;
import com.pelvitra.data.webservices.TopicWebService;
import com.pelvitra.data.webservices.WeatherIconWebService;
import com.pelvitra.util.DialogUtil;
import com.pelvitra.util.ImageDownloader;
import com.pelvitra.util.openfire.XMPPService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class Main extends BaseActivity {
	private View vote_dot;
	/**
	 * Indicator dots, one per carousel image and in the same order; onPageSelected indexes this
	 * list by page position.
	 */
	private List<View> dots;
	private TextView tv_title;
	private Context mContext;
	/**
	 * Built with a Handler created while the activity is constructed, so on the main thread; every
	 * background fetch below goes through it.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	private ImageButton userBtn;         // 个人中心
	private ImageButton feedbackBtn;     // 意见反馈
	private RelativeLayout llweatherbtn; // 天气按钮
	private ImageView btnWeatherSX;      // 天气刷新按钮
	private Button infoinquiry_btn;      // 政务公开按钮
	private Button gs_btn;               // 三定论坛按钮
	private Button onlineser_btn;        // 网上办事按钮
	private Button conser_btn;           // 市民服务按钮
	private TextView txtriqi;            // 日期
	private ImageView regionimg;         // 天气标识
	private TextView txtregionview;      // 所在城市
	private TextView txtweatherview;     // 天气描述
	private Animation operatingAnim;
	private MyBroadcastReceiver mb;

	/**
	 * 存储图片
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Index of the page shown. ScrollTask writes it on the executor thread and onPageSelected
	 * writes it on the main thread.
	 */
	private int currentItem = 0;// 当前页
	/**
	 * Page count reported by MyAdapter. It stays 0 until loadimage gets topics, so the pager shows
	 * no pages before that.
	 */
	private int imgLength = 0;
	private ViewPager viewPager;
	private LinearLayout lldian;
	/**
	 * Titles indexed like imageViews; loadimage sizes the array before showImgNews fills it.
	 */
	private String[] titles;
	/**
	 * Recreated in every onStart, because onStop shuts it down and a shut-down executor takes no
	 * new tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/** 存储偏好设置对象 */
	private SharedPreferences sharedPreferences = null;
	/**
	 * Set by getEnterRegion's background run and read by its result, which shows the values and
	 * caches them.
	 */
	private String didian = "";
	private String tianqi = "";

	/**
	 * ScrollTask runs off the main thread, so it only posts an empty message here; this Handler
	 * then moves the pager on the main thread, which in turn fires onPageSelected.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去掉安卓默认标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before the content view is set, so
		// requestWindowFeature comes before setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		AppManager.getAppManager().addActivity(this);
		// 用户中心按钮
		userBtn = (ImageButton) findViewById(R.id.userBtn);
		userBtn.setOnClickListener(onClickListener);
		// 意见反馈按钮
		feedbackBtn = (ImageButton) findViewById(R.id.feedbackbtn);
		feedbackBtn.setOnClickListener(onClickListener);
		// 广告图片进入链接 
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setBackgroundResource(R.drawable.votedefault);
		// Set while imgLength is still 0, so the pager starts empty; showImgNews sets a fresh
		// adapter once images exist.
		viewPager.setAdapter(new MyAdapter());// 设置适配器	
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.animation_tipxz);
		LinearInterpolator lin = new LinearInterpolator();  
		operatingAnim.setInterpolator(lin);
		// init must run first: getRegion writes into the text views it looks up, and loadImg
		// relies on the mContext it sets.
		init();
		getRegion();
		loadimage();
		loginFire();
		// 检查版本更新(联网)
		if(NetUtil.isExistNetWorkOrWlan(this)){
			// The version check is handed to threadHelper, and only when a network is present.
			threadHelper.dataHander(new Runnable(){
				@Override
				public void run() {
					checkVersion();
				}
			});
		}
		initBroad();
	}
	
	/**
	 * Registers mb for the action string "abc"; finish, or onDestroy when finish was not called,
	 * unregisters it.
	 */
	private void initBroad() {
		mb = new MyBroadcastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("abc");
		registerReceiver(mb, myIntentFilter);
	}

	/**
	 * Sends the device id from TelephonyManager to the complaints service. XMPPService starts only
	 * when the reply is non-null, not an exception and not the string "error"; each failing case
	 * shows its own toast.
	 */
	private void loginFire() {
		TelephonyManager phone = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		final String phoneCode = phone.getDeviceId();
		
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				return new ComplaintsWebService().loginFire(phoneCode);
			}
			@Override
			public void result(Object result) {				
				if (result instanceof Exception) {
					Toast.makeText(Main.this, "网络异常", 3000).show();
				} else if (result == null) {
					Toast.makeText(Main.this, "数据读取失败", 3000).show();
				} else if (result.equals("error")) {
					Toast.makeText(Main.this, "服务器错误，请重新加载", 3000).show();
				} else {
					Intent intent = new Intent(Main.this, XMPPService.class);
					startService(intent);
				}	
			}
		});
	}
	
	/**
	 * Looks up the home-screen views and binds each of the four service buttons and the weather
	 * panel to open its own activity.
	 */
	private void init() {
		mContext = this;
		lldian = (LinearLayout) findViewById(R.id.lldian);
		txtriqi = (TextView) findViewById(R.id.txtriqi);
		regionimg = (ImageView) findViewById(R.id.regionimg);
		txtregionview = (TextView) findViewById(R.id.txtregionview);
		txtweatherview = (TextView) findViewById(R.id.txtweatherview);
		infoinquiry_btn = (Button) findViewById(R.id.infoinquiry_btn);
		gs_btn = (Button) findViewById(R.id.gs_btn);
		onlineser_btn = (Button) findViewById(R.id.onlineser_btn);
		conser_btn = (Button) findViewById(R.id.conser_btn);
		llweatherbtn = (RelativeLayout) findViewById(R.id.llweatherbtn);
		btnWeatherSX = (ImageView) findViewById(R.id.btnWeatherSX);
		infoinquiry_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Main.this, GovernmentAffairsActivity.class);
				startActivity(intent);
			}
		});
		gs_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Main.this, SDQChooseActivity.class);
				startActivity(intent);
			}
		});
		onlineser_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Main.this, OnlineServicesTabHostActivity.class);
				startActivity(intent);
			}
		});
		conser_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Main.this, ConSerATabHostActivity.class);
				startActivity(intent);
			}
		});
		llweatherbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Main.this, WeatherViewActivity.class);
				startActivity(intent);
			}
		});
		btnWeatherSX.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The spin starts before the fetch; getEnterRegion's result clears it whatever the
				// outcome.
				if (operatingAnim != null) {
					btnWeatherSX.startAnimation(operatingAnim);
					getEnterRegion("遂宁");
				}
			}
		});
	}

	/**
	 * Shows a loading dialog and fetches all topics. Each topic becomes a map with the keys
	 * content, titlename, titlepage, toptype and isLogin, which showImgNews reads back.
	 */
	@SuppressWarnings("unused")
	private void loadimage() {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在加载数据...");
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				return new TopicWebService().getAllTopic();
			}

			@Override
			public void result(Object result) {
				// Dismissed first so the dialog closes on every outcome, including a null result,
				// which changes nothing else.
				dialog.dismiss();
				if (result instanceof IOException) {
					Toast.makeText(Main.this, "网络异常，请稍后再试！", 3000).show();
					// With no images the carousel has nothing to rotate, so the scroll executor is
					// stopped.
					scheduledExecutorService.shutdown();
				} else if (result != null) {
					List Hotlist = new ArrayList();
					Object res = JsonTopicService.convertTopicList(result
							.toString());
					if (res instanceof Exception) {
						// A failed conversion also stops the carousel, but the code below still
						// runs with an empty list, so imgLength becomes 0.
						scheduledExecutorService.shutdown();
					} else {
						List<Topic> top = (List<Topic>) res;
						for (Topic t : top) {
							Map map = new HashMap();
							map.put("content", t.getTopContent());// 话题内容
							map.put("titlename", t.getTopTitleName());// 图片资源的标题
							map.put("titlepage", t.getTopTitlePage());// 图片地址
							map.put("toptype", t.getTopType());// 话题类型
							map.put("isLogin", t.getIsLogin());// 判断类型
							Hotlist.add(map);
						}
					}
					imgLength = Hotlist.size();
					titles = new String[imgLength];
					showImgNews(Hotlist);
				}
			}
		});
	}

	// 设置主页的广告页
	@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
	public void showImgNews(List list) {
		// Builds one ImageView and one indicator dot per entry, both in list order, so position i
		// in the pager, titles and dots refers to the same topic.
		dots = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = (Map<String, Object>) list.get(i);
			String title = (String) map.get("titlename");
			titles[i] = title;

			String topImg = (String) map.get("titlepage");
			ImageView view = new ImageView(this);
			// A non-empty titlepage is a path on the configured web host: "/img/a.jpg" becomes the
			// host string followed by that path. An empty or missing path shows the default
			// picture instead.
			if (topImg != null && !topImg.equals("")) {
				topImg = ConfigManager.getInstance().getConfig().getWebHost()
						+ topImg;
				loadImg(topImg, view);
			} else {
				view.setBackgroundResource(R.drawable.votedefault);
			}
			
			view.setScaleType(ScaleType.FIT_XY);
			// Tag order matters: the click handler reads index 1 as the HTML content, 2 as the
			// topic type and 3 as the login flag.
			Object[] obj = { map.get("titlename"), map.get("content"), map.get("toptype"), map.get("isLogin")};
			view.setTag(obj);
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Object[] obj = (Object[]) v.getTag();
					// Topics of type "活动" open DoingViewActivity and also pass the login flag;
					// every other type opens the plain HTML viewer with the content only.
					if (obj[2].toString().equals("活动")) {
						Intent intent = new Intent();
						intent.setClass(Main.this, DoingViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("htmldata", obj[1].toString());
						bundle.putString("isLogin", obj[3].toString());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(Main.this, LoadHtmlWebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("htmldata", obj[1].toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			imageViews.add(view);

			new LinearLayout(this);
			LinearLayout viewa = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.voteview_dots, null);
			vote_dot = viewa.findViewById(R.id.vote_dot);
			// The first dot starts focused to match page 0; after that, MyPageChangeListener moves
			// the focus.
			if (i == 0) {
				vote_dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				vote_dot.setBackgroundResource(R.drawable.dot_normal);
			}
			dots.add(vote_dot);
			lldian.addView(viewa);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		// A new adapter makes the pager read the now updated imgLength.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	@Override
	protected void onStart() {
		// Initial delay and period are both 15, so the first switch comes 15 seconds after the
		// activity shows.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每15秒切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 15, 15,
				TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	// 图片装载
	public void loadImg(String url, ImageView image) {
		// Uses mContext, which init sets, so a call made before init would pass null.
		ImageDownloader imageDown = new ImageDownloader(mContext);
		imageDown.download(url, image);
	}

	/**
	 * Shows today's date, then the cached weather from the "region" preferences if a place was
	 * saved; otherwise it fetches fresh weather for the fixed region. The locals here shadow the
	 * didian and tianqi fields, which stay unchanged.
	 */
	private void getRegion() {
		// 初始化日期数据
		txtriqi.setText(new LunarCalendarUtils().todayOne());

		sharedPreferences = getSharedPreferences("region", MODE_PRIVATE);

		String didian = sharedPreferences.getString("didian", null);
		String tianqi = sharedPreferences.getString("tianqi", null);
		String imgurl = sharedPreferences.getString("imgurl", null);
		if (didian != null) {
			txtregionview.setText(didian);
			txtweatherview.setText(tianqi);
			loadImg(imgurl, regionimg);
		} else {
			getEnterRegion("遂宁");
		}
	}

	// -----------------------天气数据读取----------------------------------
	private void getEnterRegion(final String region) {
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object object = new Object();
				try {
					// The value returned by getWeatherInfoNew is kept in object. If that value is
					// an IOException rather than JSON, the JSONObject parse fails and the catch
					// below keeps the IOException for result.
					object = new StoreWebService().getWeatherInfoNew(region);
					JSONObject jsonobject = new JSONObject(object.toString());
					String jsoncity = jsonobject.getString("city");
					JSONObject object1 = (JSONObject) jsonobject.get("lifeIndex");
					didian = jsoncity.toString();
					// Temperatures arrive as strings. Parsing and the int cast below truncate
					// toward zero, so "18.7" shows as 18 and "-2.5" as -2.
					double temperatureLow = Double.parseDouble(jsonobject.getString("temperatureLow"));
					double temperatureHigh = Double.parseDouble(jsonobject.getString("temperatureHigh"));
					String dayWeatherDescription = jsonobject.getString("dayWeatherDescription");
					String nightWeatherDescription = jsonobject.getString("nightWeatherDescription");

					// 天气
					int temperatureLows = (int) temperatureLow;
					int temperatureHighs = (int) temperatureHigh;
					// The smaller value always comes first: low 28 with high 18 gives "desc
					// 18℃—28℃", the same text as low 18 with high 28.
					if (temperatureLows > temperatureHighs) {
						// An empty day description falls back to the night one, both here and when
						// the icon is chosen below.
						if (!dayWeatherDescription.equals("")) {
							tianqi = dayWeatherDescription + "  "
									+ temperatureHighs + "℃—" + temperatureLows
									+ "℃";
						} else {
							tianqi = nightWeatherDescription + "  "
									+ temperatureHighs + "℃—" + temperatureLows
									+ "℃";
						}
					} else {
						if (!dayWeatherDescription.equals("")) {
							tianqi = dayWeatherDescription + "  "
									+ temperatureLows + "℃—" + temperatureHighs
									+ "℃";
						} else {
							tianqi = nightWeatherDescription + "  "
									+ temperatureLows + "℃—" + temperatureHighs
									+ "℃";
						}
					}

					// 天气标识
					if (!dayWeatherDescription.equals("")) {
						// The icon service's reply, not the weather JSON, becomes the return
						// value; result reads it as an icon file name or as "NoWeather".
						object = new WeatherIconWebService()
								.getWeatherIcon(dayWeatherDescription);
					} else {
						object = new WeatherIconWebService()
								.getWeatherIcon(nightWeatherDescription);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// "Er" marks any other failure in fetching or parsing. result() treats it as an
					// unknown city; a network failure stays an IOException.
					object = (object instanceof IOException) ? object : "Er";
				}
				return object;
			}

			@Override
			public void result(Object object) {
				// Clears the refresh spin on every outcome.
				btnWeatherSX.clearAnimation();
				if (object instanceof IOException) {
					Toast.makeText(Main.this, "网络故障，请稍后在获取...", 3000).show();
				} else if (object != null && !object.equals("Er")) {
					txtregionview.setText(didian);
					txtweatherview.setText(tianqi);
					if (!object.equals("NoWeather")) {
						loadImg(ConfigManager.getInstance().getConfig()
								.getWebHost()
								+ "/SmartLife/weatherIcon/"
								+ object.toString(), regionimg);
					} else {
						Toast.makeText(Main.this, "暂无该天气图标", 3000).show();
					}
					SharedPreferences userDetails = getSharedPreferences(
							"region", MODE_PRIVATE);
					SharedPreferences.Editor edit = userDetails.edit();
					// Clearing first means the cache holds only this result. When the icon is
					// "NoWeather", the old imgurl is removed and no new one is written.
					edit.clear();
					edit.putString("didian", didian);
					edit.putString("tianqi", tianqi);
					if (!object.equals("NoWeather")) {
						edit.putString("imgurl", ConfigManager.getInstance().getConfig()
								.getWebHost()
								+ "/SmartLife/weatherIcon/"
								+ object.toString());
					}
					edit.commit();
				} else {
					Toast.makeText(Main.this, "查找不到您输入的城市，请确认输入...", 3000).show();
				}
			}
		});
	}

	/**
	 * Shared by the user and feedback buttons, which are told apart by identity. A user cached
	 * under the login key opens the account screen; otherwise the login screen opens.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == userBtn) {
				SystemUser systemUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
				Intent callIntent = new Intent();
				if(systemUser == null){
					callIntent.setClass(Main.this, LoginActivity.class);
				} else{
					callIntent.setClass(Main.this, UserAccountActivity.class);
				}					
				startActivity(callIntent);
			} 
			else if(view == feedbackBtn){
				openOptionsMenu();
			}
		}
	};

	/**
	 * ViewPager适配器
	 * 
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgLength;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Returns the stored ImageView itself as the page key, so isViewFromObject can compare by
		 * identity and destroyItem can remove that same view.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * 轮播控制程序
	 * 
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Wraps the index back to 0 after the last page, so 3 images go 0,1,2,0. This runs
				// on the executor thread; while imageViews is still empty it waits for the next turn.
				if (imageViews.isEmpty()) {
					return;
				}
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}
	
	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		// 做一个标记position，记录上次点的位置
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			// Setting currentItem here makes a manual swipe the starting point for the next
			// automatic step.
			currentItem = position;
			tv_title.setText(titles[position]);
			// oldPosition holds the dot to unfocus: going from page 2 to page 0 sets dots[2] to
			// normal and dots[0] to focused.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

	}
	
	// 点击系统"返回"按钮时退出.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press shows the exit dialog. The method returns false for every key, so no
		// key is reported as handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			final DialogUtil dialog = new DialogUtil(this, "退出提示",
					"确认退出程序吗?", "退出", "取消");
			dialog.show();
			dialog.setClickListener(new DialogUtil.ClickListenerInterface() {
				public void doYes() {
					// Confirming hands the exit to AppManager, to which onCreate added this
					// activity.
					AppManager.getAppManager().AppExit(Main.this);
					dialog.dismiss();
				}

				public void doNo() {
					dialog.dismiss();
				}
			});
		}
		return false;
	}

	/**
	 * 检查版本更新
	 */
	public void checkVersion() {
		new UpdateManager(this).checkUpdate("main");
	}

	@Override
	protected void onDestroy() {
		// Destroyed without finish() (e.g. on rotation): finish() did not unregister the receiver.
		if (!isFinishing()) {
			unregisterReceiver(mb);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The receiver is unregistered in finish(), which pairs it with the registration in
		// initBroad; onDestroy unregisters it when the activity is destroyed without finish().
		unregisterReceiver(mb);// 销毁BroadcastReceiver对象
		super.finish();
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver {// 实现一个广播类
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
