/*
 * Shows a campaign web page in a WebView, lets a logged-in user pick one of two reward options and
 * claim it through a web service. onCreate builds the page URL from the "htmldata" and "isLogin"
 * intent extras and, for logged-in users, appends the phone number from the login cache. The page
 * gets a JavaScript bridge named "android" only while it is on the configured web host. The submit
 * button re-reads the cached user and passes phone, reward value and activity name to submit(),
 * which runs the call off the UI thread and shows the outcome in a dialog.
 */
package com.pelvitra.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.ActivUserWebService;
import com.pelvitra.util.DialogUtil;
import com.pelvitra.util.DialogUtil.ClickListenerInterface;

public class DoingViewActivity extends Activity{
	private Button doingsumbitBtn;
	private Button doingexitBtn;   
	private TextView doingtxta;
	private TextView doingtxtb;
	private TextView doingtxtc;
	private TextView doingtxtd;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this activity, which
	 * is the UI thread.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	/**
	 * Stays empty unless a cached login user supplies a phone number.
	 */
	private String phoneNum = "";//当前用户的手机号
	/**
	 * Used both as the JavaScript alert title and as the activity name sent with each claim.
	 */
	private String activName = "登陆有礼";//活动名称
	private WebView web;
	/**
	 * Set by the submit click from the selected radio button: 30 or 5.
	 */
	private int activValue;
	private RadioButton radiohf;
	private RadioButton radioll;
	private String htmldate ="";//网址
	@SuppressLint("JavascriptInterface") @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //隐藏默认标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.doingview);
	   
	    web = (WebView) findViewById(R.id.web);
	    doingsumbitBtn = (Button) findViewById(R.id.doingsumbitBtn);
	    doingexitBtn = (Button) findViewById(R.id.doingexitBtn);
	    radiohf = (RadioButton) findViewById(R.id.radiohf);
	    radioll = (RadioButton) findViewById(R.id.radioll);
	    initradio();
	    doingsumbitBtn.setOnClickListener(onClickListener);
	    doingexitBtn.setOnClickListener(onClickListener);

		Intent intent = getIntent();
		Bundle bundlePara = intent.getExtras();
		// getExtras() must be non-null and carry both "htmldata" and "isLogin", or the calls here
		// throw.
		htmldate = bundlePara.getString("htmldata");//webview显示活动网址
		
		// endsWith matches any value ending in "true", not only the exact string.
		if(bundlePara.getString("isLogin").endsWith("true")){//判断是否登录判断
			 SystemUser loginUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
	    	 Intent login = new Intent();
	         if(loginUser==null){//判断是否登录状态
	       	  login.setClass(DoingViewActivity.this, LoginActivity.class);
	       	  startActivity(login);
	       	  finish();
	         }else{
	        
	         phoneNum = loginUser.getPhone();
	         }
			// Gives, for example, htmldate + "?phoneNum=<phone>&phoneType=android"; phoneNum is
			// still empty when no user is cached.
			web.loadUrl(htmldate+"?phoneNum="+phoneNum+"&phoneType=android");//有登录状态url需加手机号
		}else{
			web.loadUrl(htmldate+"?phoneType=android");
		}
		 WebSettings mWebSettings =web.getSettings();
		 mWebSettings.setJavaScriptEnabled(true);
		 mWebSettings.setBuiltInZoomControls(true);
		 mWebSettings.setLightTouchEnabled(true);
		 mWebSettings.setSupportZoom(true);
		 web.setHapticFeedbackEnabled(false);  
		 
		 web.requestFocus();
		 //定义js与android交互接口, 只给本站(webHost)的页面
		 final BackActivity bridge = new BackActivity(this,phoneNum);
		 final String webHost = ConfigManager.getInstance().getConfig().getWebHost() + "/";
		 // A prefix match on webHost plus "/" means only URLs under that host's root get the
		 // bridge.
		 if (htmldate.startsWith(webHost)) {
			 web.addJavascriptInterface(bridge, "android");
		 }
		 System.out.println(phoneNum);
		 web.setWebChromeClient(new MyWebChromeClient()); 
		 // Each link is routed through here, so the bridge is added or removed before the next
		 // page loads.
		 web.setWebViewClient(new WebViewClient() { 
	            @Override 
	            public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	            	// 打开站外的页面前去掉js接口, 回到本站再加上
	            	if (url.startsWith(webHost)) {
	            		view.addJavascriptInterface(bridge, "android");
	            	} else {
	            		view.removeJavascriptInterface("android");
	            	}
	            	view.loadUrl(url);
	            	// Returning true marks the navigation as handled, since loadUrl above already
	            	// started it.
	            	return true;
	            } 
	        }); 
	}
 
	/**
	 * Keeps the two radio buttons opposite, starting with radiohf checked. The echo ends because
	 * setChecked with an unchanged state fires no listener. For example, checking radioll unchecks
	 * radiohf, whose listener sets radioll to true again, which is no change.
	 */
	private void initradio() {
		    radiohf.setChecked(true);
		    radioll.setChecked(false);
		    
		       radiohf.setOnCheckedChangeListener(new OnCheckedChangeListener(){
		    @Override
		    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		     if(arg1){
		      radioll.setChecked(false);
		     }else{
		      radioll.setChecked(true);
		     }  
		    }
		   });
		   radioll.setOnCheckedChangeListener(new OnCheckedChangeListener(){
		    @Override
		    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		     if(arg1){
		      radiohf.setChecked(false);
		     }else{
		      radiohf.setChecked(true);
		     }
		    }
		   });

	}   

	class BackActivity {  
        private Context context; 
        private String phoneNum; 
  
        public BackActivity(Context context,String phoneNum) {  
            this.context = context;
            this.phoneNum = phoneNum;
        }  
       
        @JavascriptInterface  
        public String getPhoneNum() {  
            return phoneNum;  
        }  
        @SuppressWarnings("unused")  
		@JavascriptInterface
        public void back() {  
        	Intent mainintent = new Intent();
		    mainintent.setClass(DoingViewActivity.this, Main.class);
		    startActivity(mainintent);
			finish();
        }  
       @JavascriptInterface
        public void visibile(String result){
        	Toast.makeText(DoingViewActivity.this,result,5).show();
        }
    }  
	final class MyWebChromeClient extends WebChromeClient {        
	    //实现 Javascript alert函数       
	     @Override  
	    public boolean onJsAlert(WebView view, String url, String message, JsResult result)        
	    {  
	        Log.d("ForgetPwdActivity", "onJsAlert:" + message);  
	  
	        new AlertDialog.Builder(DoingViewActivity.this)              
	                .setTitle(activName)              
	                .setMessage(message)      
	                .setPositiveButton("确认",new DialogInterface.OnClickListener() {          
	                        @Override         
	                         public void onClick(DialogInterface arg0, int arg1) {              
	                        	 DoingViewActivity.this.finish();
	                           }           
	                              })                            
	        .create()              
	        .show();                         
	    //返回       
	        result.confirm();         
	        return true;      
	     }    
	    }
	/**
	 * Maps each space to char 12288 and each other char below 127 by adding 65248. For example,
	 * 'A' (65) becomes 65313. Chars from 127 upward are left as they are.
	 */
	public static String ToSBC(String input) { 
		char[] c = input.toCharArray(); 
		for (int i = 0; i < c.length; i++) { 
			if (c[i] == ' ') { 
	        c[i] = (char) 12288; 
	        continue; 
	       } 
			  if (c[i]< 127) 
	            c[i] = (char) (c[i] + 65248); } 
		return new String(c); 
		}
	 /**
	  * Both buttons share this listener and are told apart by identity.
	  */
	 private OnClickListener onClickListener = new OnClickListener() {  
			    @Override
			    public void onClick(View v) { 
			    if (v == DoingViewActivity.this.doingsumbitBtn) { 
			    	SystemUser loginUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
			    	 Intent login = new Intent();
			         // Without a cached user this only opens the login screen. This activity stays
			         // open, so the user can submit again after logging in.
			         if(loginUser==null){//判断是否登录状态
			       	  login.setClass(DoingViewActivity.this, LoginActivity.class);
			       	  startActivity(login);
			         }else{
			        
			         phoneNum = loginUser.getPhone();
			             // If neither button is checked, activValue keeps its previous value,
			             // which is 0 at first.
			             if(radioll.isChecked()){//流量
			             activValue =30;
			             }else if(radiohf.isChecked()){//话费
			            	 activValue =5;//话费
			             }
			         submit(phoneNum,activValue,activName);
			         }
			        } 
			    if (v == DoingViewActivity.this.doingexitBtn) {
			      Intent mainintent = new Intent();
			      mainintent.setClass(DoingViewActivity.this, Main.class);
			      startActivity(mainintent);
				  finish();
			    } 
			    } 
	 };
	 
	 /**
	  * Parameters are final so the anonymous ThreadHandler can capture them. run() makes the web
	  * service call and result() gets its return value, or an Exception.
	  */
	 private void submit(final String phoneNum,final int activValue ,final String activName) { 
		  final Dialog dialog = LoadingDialog.makeDialog(this);
		  LoadingDialog.showDialog(this, dialog, "正在领取...");
		   threadHelper.dataHander(new ThreadHandler(){
		   @Override
		   public Object run() {
			   ActivUserWebService activUserWebService = new ActivUserWebService();
			    return activUserWebService.addActivUser(phoneNum,activValue,activName);
		   }
		   @Override
		   public void result(Object result) {
		    dialog.dismiss();
		   // Only "YCJ", "OK" and "ERROR" produce a dialog; any other reply just closes the
		   // loading dialog.
		   if(result instanceof Exception){
		       Toast.makeText(DoingViewActivity.this, "网络连接失败", 3000).show();
		   }else if(result.toString().equals("YCJ")){
			    showResultDialog("您已经参加过该活动！");
		   }else if(result.toString().equals("OK")){
		       showResultDialog("感谢您的参与，流量或者话费将在次月赠送到您的账户，届时请留意提醒。");
		   }else if(result.toString().equals("ERROR")){
		       showResultDialog("领取失败！");
		   }
		   
		   }
		   
		  });
		 }
	 /**
	  * "确定" goes to Main and finishes this activity; "取消" only dismisses the dialog, leaving the
	  * user on the campaign page.
	  */
	 private void showResultDialog(String mes) { 
		    final DialogUtil dialog =  new DialogUtil(this, "领取提示", mes, "确定", "取消");
		  dialog.show();
		  dialog.setClickListener(new ClickListenerInterface() {
		   @Override
		   public void doYes() {
			    Intent mainintent = new Intent();
				mainintent.setClass(DoingViewActivity.this, Main.class);
				startActivity(mainintent);
				finish();
		    dialog.dismiss();
		   }

		   @Override
		   public void doNo() {
		    dialog.dismiss();
		   }
		  });
		   }
}
