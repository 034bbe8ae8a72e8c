/*
 * Shows version and service information fetched from the server. onCreate inflates the layout and
 * calls init, which binds the views, makes the back button finish the screen and shows a loading
 * dialog. A ThreadHelper task then calls RegradingWebService.getRegrading in run(). result()
 * dismisses the dialog, then either toasts an IOException or parses the returned text as JSON and
 * fills one view per field. The photo is downloaded through loadImg or replaced by a bundled
 * drawable, and the version label comes from the installed package rather than from the response.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.data.webservices.RegradingWebService;
import com.pelvitra.util.ImageDownloader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新版本Activity
 */
public class RegradingActivity extends Activity
{
	private ImageButton backBtn;
	private TextView titleView, versionView, visDate, contentInfo, clientrexian, desc2, desc3, weiboView, phoneQQ;
	private ImageView image;
	/**
	 * Built with a Handler created when the activity is instantiated, so it is tied to that
	 * thread's looper; init uses this one helper for the fetch.
	 */
	private ThreadHelper thread = new ThreadHelper(new Handler());
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regrading);
		init();
	}
	
	public void init()
	{
		image = (ImageView) findViewById(R.id.regImageTitle);
		titleView = (TextView) findViewById(R.id.regTitle);
		versionView = (TextView) findViewById(R.id.visInfo);
		contentInfo = (TextView) findViewById(R.id.regContexText);
		visDate = (TextView) findViewById(R.id.visDate);
		clientrexian = (TextView) findViewById(R.id.desc1);
		desc2 = (TextView) findViewById(R.id.desc2);
		desc3 = (TextView) findViewById(R.id.desc3);
		
		backBtn = (ImageButton) findViewById(R.id.regBack);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		//加载更新版本信息
		final Dialog dialog = LoadingDialog.makeDialog(RegradingActivity.this);
		LoadingDialog.showDialog(RegradingActivity.this, dialog, "正在加载...");
		// The dialog stays up until result() dismisses it, whatever the outcome of the fetch.
		dialog.setCanceledOnTouchOutside(false);
		thread.dataHander(new ThreadHandler()
		{
			@Override
			public Object run()
			{
				RegradingWebService rs = new RegradingWebService();
				return rs.getRegrading();
			}
			
			@Override
			public void result(Object obj)
			{
				dialog.dismiss();
				if (obj instanceof IOException)
				{
					Toast.makeText(RegradingActivity.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				}
				else
				{
					// A null or empty reply ends here silently, so every text view keeps its
					// layout default.
					if (obj == null || obj.equals(""))
					{
						return;
					}
					String value = obj.toString();
					JSONObject json;
					try
					{
						json = new JSONObject(value);
						// 拼接服务器地址
						String path = ConfigManager.getInstance().getConfig().getWebHost() + json.getString("photo");
						if (json.getString("photo").length() > 0)
						{
							loadImg(path, image);
						}
						else
						{
							// 默认是本地自带的
							image.setBackgroundResource(R.drawable.votedefault);
						}
						// getString throws JSONException when a key is missing, so a missing
						// titleInfo, visInfo, contentInfo or desc1 skips every later assignment
						// through the outer catch.
						titleView.setText(json.getString("titleInfo"));
						versionView.setText(json.getString("visInfo"));
						try
						{
							// The label shows the installed app's versionName, not visInfo from
							// the server; a failed lookup is only logged and the remaining fields
							// are still filled.
							PackageInfo info = getPackageManager().getPackageInfo("com.pelvitra.android.activity", 0);
							visDate.setText("版本号: " + info.versionName);
						}
						catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}
						contentInfo.setText("   " + json.getString("contentInfo"));
						clientrexian.setText("客服热线：" + json.getString("desc1"));
						String desc2Info;
						
						// desc2 and desc3 each have their own try, so either may be absent: with
						// desc2 missing, desc3 is still set.
						try
						{
							desc2Info = json.getString("desc2");
							desc2.setText(desc2Info);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						String desc3Info;
						try
						{
							desc3Info = json.getString("desc3");
							desc3.setText(desc3Info);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					
				}
			}
		});
	}
	
	/**
	 * Creates a new ImageDownloader bound to this activity on each call and hands it the URL and
	 * the target view.
	 */
	public void loadImg(String path, ImageView image)
	{
		ImageDownloader imageDown = new ImageDownloader(this);
		imageDown.download(path, image);
	}
}
