/*
 * Shows today's lunar date, the day's yi and ji lists, and the weather for a city. isyj compares
 * the date stored in the "getyj" preferences with today and recomputes and stores the lists only
 * when they differ or are absent, then loads them into the views. Weather is first taken from the
 * "region" preferences if they hold a wind value; otherwise it is fetched for the default city.
 * The search button refetches for the stored city. In getEnterRegion, run parses the server's JSON
 * into instance fields and returns an icon name, and result then fills the views from those
 * fields.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.android.controls.LunarCalendarUtils;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.StoreWebService;
import com.pelvitra.data.webservices.WeatherIconWebService;
import com.pelvitra.util.ImageDownloader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 生活天气
 */
public class WeatherViewActivity extends Activity
{
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());

	/**
	 * Shared by isyj, getyj, loadyj, getRegion and refreshRegion, and reassigned to either the
	 * "getyj" or the "region" file, so each user writes to whichever file was assigned last.
	 */
	private SharedPreferences sharedPreferences = null;
	private TextView cartxt, sstxt, zwxtxt, ydtxt, cytxt, sxsj, jitxt, yitxt,sjtxt;
	private TextView nltxt;
	/**
	 * Filled by run in getEnterRegion and read by its result; these fields are how parsed values
	 * pass between the two callbacks.
	 */
	private String carzs, sszs, zwxzs, ydzs, cyzs, sxsjtxt;
	private TextView cityname, tqqwtxt, tqmstxt;
	private ImageView weacherIcon;
	private ImageButton userBtn, backBtn;
	private ImageButton tqseachbtn;
	/**
	 * didian, tianqi and ms are likewise set in run and shown by result.
	 */
	private String didian = "";
	private String tianqi = "";
	private String ms = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weatherview);
		
		
		yitxt = (TextView) findViewById(R.id.yitxt);// 宜
		jitxt = (TextView) findViewById(R.id.jitxt);// 忌
		sjtxt = (TextView) findViewById(R.id.sjtxt);// 现实时间
		nltxt = (TextView) findViewById(R.id.nltxt);// 农历日期

		cityname = (TextView) findViewById(R.id.cityname);// 城市名
		tqqwtxt = (TextView) findViewById(R.id.tqqwtxt);// 天气描述
		tqmstxt = (TextView) findViewById(R.id.tqmstxt);// 天气状况

		weacherIcon = (ImageView) findViewById(R.id.weacherIcon);// 天气图标

		cartxt = (TextView) findViewById(R.id.cartxt);// 风力大小
		sstxt = (TextView) findViewById(R.id.sstxt);// 风向
		zwxtxt = (TextView) findViewById(R.id.zwxtxt);// 着装建议
		ydtxt = (TextView) findViewById(R.id.ydtxt);// 湿度
		cytxt = (TextView) findViewById(R.id.cytxt);// 温度
		sxsj = (TextView) findViewById(R.id.sxsj);// 刷新时间

		sjtxt.setText(new LunarCalendarUtils().todayTwo());
		nltxt.setText(new LunarCalendarUtils().todayThree());

		userBtn = (ImageButton) findViewById(R.id.userBtn);
		tqseachbtn = (ImageButton) findViewById(R.id.tqseachbtn);// 搜索按钮

		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// 搜索天气
		tqseachbtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				isyj();//宜忌
				refreshRegion();//天气信息
			}
		});
		userBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SystemUser systemUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
				Intent intent = new Intent();
				if (systemUser == null)
				{
					intent.setClass(WeatherViewActivity.this, LoginActivity.class);
				}
				else
				{
					intent.setClass(WeatherViewActivity.this, UserAccountActivity.class);
				}
				startActivity(intent);
			}

		});
		// The yi/ji lists load on every start, but weather is fetched here only when nothing is
		// stored in "region".
		isyj();
		getRegion();

	}

	/**
	 * 宜忌
	 */
	private void isyj()
	{
		sharedPreferences = getSharedPreferences("getyj", MODE_PRIVATE);
		String date = sharedPreferences.getString("date", null);// 获取宜忌信息

		if (date != null)
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
			String datetime = df.format(new Date());// new Date()为获取当前系统时间
			// A stored date equal to today's yyyy-MM-dd text means the cached lists are current.
			// Any other stored date makes getyj recompute them first.
			if (date.equals(datetime))
			{// 判断数据取出的日
				loadyj();
			}
			else
			{
				// getyj must run before loadyj so that the views show the freshly stored lists.
				getyj();
				loadyj();
			}
		}
		else
		{
			getyj();
			loadyj();
		}
	}

	/**
	 * 取今日的宜忌
	 */
	private void getyj()
	{
		// Relies on isyj having just pointed sharedPreferences at the "getyj" file; if called
		// after getRegion or refreshRegion, it would write to "region" instead.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		String datetime = df.format(new Date());// new Date()为获取当前系统时间
		String YI = new LunarCalendarUtils().getYi();// 宜
		String JI = new LunarCalendarUtils().getJi();// 忌
		// The date is stored alongside the lists so that the next isyj call can tell whether they
		// are from today.
		sharedPreferences.edit().putString("date", datetime).putString("YI", YI).putString("JI", JI).commit();
	}

	/**
	 * 取SharedPreferences里的数据
	 */
	private void loadyj()
	{
		sharedPreferences = getSharedPreferences("getyj", MODE_PRIVATE);// 取数据
		String YI = sharedPreferences.getString("YI", null);// 获取宜的数据
		String JI = sharedPreferences.getString("JI", null);// 获取忌的数据
		yitxt.setText(YI);
		jitxt.setText(JI);
	}

	/**
	 * 从SharedPreferences里取出天气信息
	 */
	private void getRegion()
	{
		sharedPreferences = getSharedPreferences("region", MODE_PRIVATE);// 获取天气信息
		// This local shadows the carzs field. A stored wind value is taken as the sign that a
		// weather record has been saved.
		String carzs = sharedPreferences.getString("carzs", null);// 风力大小

		// 如果风力大小是空的则查询SharedPreferences如果有之前保存的则直接取出来显示，如果没有在搜索一下
		if (carzs != null)
		{
			String imgurl = sharedPreferences.getString("imgurl", null);// 取天气图标
			cityname.setText(sharedPreferences.getString("didian", null));// 地点
			tqqwtxt.setText(sharedPreferences.getString("tianqi", null));// 描述
			tqmstxt.setText(sharedPreferences.getString("ms", null));// 天气
			cartxt.setText(carzs);// 风力

			sstxt.setText(sharedPreferences.getString("sszs", null));// 风向
			zwxtxt.setText(sharedPreferences.getString("zwxzs", null));// 着装建议
			ydtxt.setText(sharedPreferences.getString("ydzs", null));// 湿度
			cytxt.setText(sharedPreferences.getString("cyzs", null));// 温度

			if (imgurl != null)
			{
				loadImg(imgurl, weacherIcon);
			}

		}
		else
		{
			getEnterRegion("遂宁");
		}

	}

	/**
	 * 查询地区天气 判断SharedPreferences是否有存入的地点，如果有按该地点查询
	 * 没有就查询遂宁
	 */
	private void refreshRegion()
	{
		sharedPreferences = getSharedPreferences("region", MODE_PRIVATE);// 获取天气信息

		// This local shadows the didian field that run fills.
		String didian = sharedPreferences.getString("didian", null);// 地点
		if (didian != null)
		{
			getEnterRegion(sharedPreferences.getString("didian", null));
		}
		else
		{
			getEnterRegion("遂宁");
		}

	}

	/**
	 * 查询地区天气
	 * 
	 * @param region
	 */
	private void getEnterRegion(final String region)
	{
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, "正在获取天气数据...");

		threadHelper.dataHander(new ThreadHandler()
		{

			@Override
			public void result(Object result)
			{
				dialog.dismiss();// 执行后加载框消失
				// result branches three ways: an IOException is a network failure, null or "Er"
				// means the lookup or parsing failed, and any other value is an icon name or
				// "NoWeather".
				if (result instanceof IOException)
				{
					Toast.makeText(WeatherViewActivity.this, "网络故障，请稍后在获取...", 3000).show();// 提示网络故障，请稍后在获取
				}
				else
				{
					if ((result != null) && !result.equals("Er"))
					{// 如果执行结果不等于空，并且不等于Er就执行
						cityname.setText(didian);// 天气地点
						tqqwtxt.setText(tianqi);// 天气描述
						tqmstxt.setText(ms);// 天气

						cartxt.setText(carzs);// 风力大小
						sstxt.setText(sszs);// 风向
						zwxtxt.setText(zwxzs);// 着装建议
						ydtxt.setText(ydzs);// 湿度
						// Drops the last two characters of the temperature text before appending
						// ℃, so the text must have at least two characters or substring throws.
						cytxt.setText(cyzs.substring(0, cyzs.length() - 2) + "℃");// 温度
						sxsj.setText(sxsjtxt);// 刷新时间

						if (!result.equals("NoWeather"))
						{
							// The icon URL is built from the configured web host, the fixed path
							// "/SmartLife/weatherIcon/" and the icon name returned by run.
							loadImg(ConfigManager.getInstance().getConfig().getWebHost() + "/SmartLife/weatherIcon/" + result.toString(), weacherIcon);
						}
						else
						{
							Toast.makeText(WeatherViewActivity.this, "暂无该天气图标", 3000).show();
						}

					}
					else
					{
						Toast.makeText(WeatherViewActivity.this, "查找不到您输入的城市，请确认输入...", 3000).show();
					}
				}

			}

			@Override
			public Object run()
			{
				// A plain placeholder: if the first service call throws, result is still this
				// object, and the catch turns it into "Er".
				Object result = new Object();
				try
				{
					result = new StoreWebService().getWeatherInfoNew(region);// 查询地区天气

					// A reply that is not JSON, including an exception object returned as the
					// value, throws here and reaches the catch.
					JSONObject jsonobject = new JSONObject(result.toString());
					String jsoncity = jsonobject.getString("city");// 地区
					JSONObject jsonTQ = (JSONObject) jsonobject.get("lifeIndex");// 获取穿衣建议

					didian = jsoncity.toString();// 地区
					double temperatureLow = Double.parseDouble(jsonobject.getString("temperatureLow"));// 最低气温
					double temperatureHigh = Double.parseDouble(jsonobject.getString("temperatureHigh"));// 最高气温
					// 天气状况
					String dayWeatherDescription = jsonobject.getString("dayWeatherDescription");// 白天天气状况
					String nightWeatherDescription = jsonobject.getString("nightWeatherDescription");// 夜间天气状况

					// 判断 最低气温大于 最高气温 安排相反的方式显示
					int temperatureLows = (int) temperatureLow;
					int temperatureHighs = (int) temperatureHigh;

					// Swaps the print order so the smaller value comes first. For example, with
					// low 25 and high 18 the text ends "18℃—25℃"; the day description is used
					// unless it is empty.
					if (temperatureLows > temperatureHighs)
					{
						if (!dayWeatherDescription.equals(""))
						{
							tianqi = dayWeatherDescription.toString() + "  " + temperatureHighs + "℃—" + temperatureLows + "℃";// 判断天气状况是否为空
						}
						else
						{
							tianqi = nightWeatherDescription.toString() + "  " + temperatureHighs + "℃—" + temperatureLows + "℃";
						}
					}
					else
					{
						if (!dayWeatherDescription.equals(""))
						{
							tianqi = dayWeatherDescription.toString() + "  " + temperatureLows + "℃—" + temperatureHighs + "℃";
						}
						else
						{
							tianqi = nightWeatherDescription.toString() + "  " + temperatureLows + "℃—" + temperatureHighs + "℃";
						}
					}

					// result is replaced here by the icon name for the same description that is
					// stored in ms, so the value handed to result is the icon name, not the
					// weather JSON.
					if (!dayWeatherDescription.equals(""))
					{
						result = new WeatherIconWebService().getWeatherIcon(dayWeatherDescription);
						ms = dayWeatherDescription;
					}
					else
					{
						result = new WeatherIconWebService().getWeatherIcon(nightWeatherDescription);
						ms = nightWeatherDescription;
					}
					// If any of these keys is missing, getString throws, and the whole call
					// reports "Er" even though an icon name was already fetched.
					carzs = jsonobject.getString("windStrength");// 风力大小
					sszs = jsonobject.getString("windDirection");// 风向
					zwxzs = jsonTQ.getString("dressingRecommendation");// 着装建议
					ydzs = jsonobject.getString("humidity");// 湿度
					cyzs = jsonobject.getString("temperature");// 温度
					sxsjtxt = jsonobject.getString("updateTime");// 更新时间

				}
				catch (Exception e)
				{

					e.printStackTrace();
					// A network failure stays an IOException, so the user is told of the network
					// and not of an unknown city.
					result = (result instanceof IOException) ? result : "Er";

				}
				return result;
			}
		});
	}

	/** 设置图像控件 */
	public void loadImg(String url, ImageView image)
	{
		ImageDownloader imageDown = new ImageDownloader(this);
		// A new ImageDownloader is made for each call, and it downloads into the given view.
		imageDown.download(url, image);
	}
}
