/*
 * Lets a logged-in user rebind their phone number in two stages on one screen. In the first stage
 * the old-number panel is visible and a code is requested for the cached user's current phone.
 * Pressing the update button then stores the typed code in oldCode and swaps to the new-number
 * panel. In the second stage a code is requested for the typed new number, kept in phoneNum, and
 * the update button sends the user's profile with the new phone and both codes to the web service.
 * A 60-second MyCount timer locks the request button after each successful send.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.ComplaintsWebService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 修改绑定手机类
 */
public class ChangePhoneNumActivity extends Activity {
	//验证码倒计时  
    private MyCount mc;  
    private ThreadHelper threadHelper = new ThreadHelper(new Handler());
    private SystemUser user = null;
    private Button codeBtn = null;
    //原号码收到的验证码, 与新号码的验证码一起由服务器校验
    private String oldCode = "";
    private TextView oldPhone = null;
    private EditText newPhone = null;
    private EditText writeCode = null;
    private Button updatePhoneBtn = null;
    private ImageButton backBtn = null;
    private LinearLayout oldOut = null;
    private LinearLayout newOut = null;
    /**
     * Matches exactly 11 digits whose first two are 13, 14, 15, 17 or 18; for example
     * "13812345678" passes, while "12812345678" or any 10-digit number fails.
     */
    private String phoneReg = "^((13)|(15)|(18)|(17)|(14))\\d{9}$";
    /**
     * Set from the new-number field on every request-code click, not while typing; the update step
     * checks the field's current text against the regex but sends this stored value.
     */
    private String phoneNum = "";
    
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bundling_main);
        
        this.init();
    }
	
	/**
	 * @description 初始化加载
	 */
	public void init(){
		//获取用户
		user = (SystemUser)Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		// Without a cached user nothing is wired up and the activity opens login and finishes, so
		// every listener below can rely on user being non-null.
		if(user == null){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			oldOut = (LinearLayout) this.findViewById(R.id.oldPhoneOut);
			newOut = (LinearLayout) this.findViewById(R.id.newPhoneOut);
			
			//验证码倒计时  
			mc = new MyCount(60000, 1000); 
			
			//原电话号码
			oldPhone = (TextView) this.findViewById(R.id.oldPhone);
			oldPhone.setText(user.getPhone());
			
			//新电话号码
			newPhone = (EditText) this.findViewById(R.id.newPhone);
			// Checks the new number only when the field loses focus; it shows a warning but does
			// not block either button.
			newPhone.setOnFocusChangeListener(new OnFocusChangeListenerImp(phoneReg));
			
			//验证码
			writeCode = (EditText) this.findViewById(R.id.writeCode);
			
			//获取验证码
			codeBtn = (Button) this.findViewById(R.id.getCodeBtn);
			codeBtn.setOnClickListener(new getCodeOnclick());
			
			//确认并修改
			updatePhoneBtn = (Button) this.findViewById(R.id.updatePhoneBtn);
			updatePhoneBtn.setOnClickListener(new UpdateBtnOclick());
			
			// 返回键
			backBtn = (ImageButton) this.findViewById(R.id.phoneBack);
			backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	/**
	 * 获取验证码
	 * @param  phoneNum 电话号码，messagecontent 短信内容
	 */
	private void getCode(String phoneNum ,String messagecontent){
		// The dialog is dismissed at the start of result, so every reply branch, exceptions
		// included, clears it.
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, " 正在获取验证码,请稍等...");
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public void result(Object obj) {
				dialog.dismiss();
				// An Exception object means the call failed, null means no code was produced, and
				// "phone" means the number is taken. Otherwise the text before the first '&' must
				// be "true": "true&x" starts the countdown, while "false&x" shows the wrong-number
				// toast.
				if (obj instanceof Exception) {
					Toast.makeText(ChangePhoneNumActivity.this, "网络连接失败", 3)
							.show();
				} else if(obj == null){
					Toast.makeText( ChangePhoneNumActivity.this, "获取验证码失败", 5)
					.show();
				}else if("phone".equals(obj)){
					Toast.makeText( ChangePhoneNumActivity.this, "该手机号已被注册", 5)
					.show();
				}else{
					try{
						String returnObj[] = obj.toString().split("&");
						String code = returnObj[0].toString();
						if (code.equals("true")){
							Toast.makeText( ChangePhoneNumActivity.this, "验证码获取成功，请留意查收短信", 5)
							.show();
							// The countdown starts only after a confirmed send, so a failed
							// request leaves the button usable.
							mc.start();
						} else {
							Toast.makeText( ChangePhoneNumActivity.this, "绑定电话号码有误", 5)
							.show();
						}
					}catch(Exception e){
						Toast.makeText( ChangePhoneNumActivity.this, "操作失败", 5)
						.show();
					}
				}
			}

			@Override
			public Object run() {
				// Phone and message text are joined with the literal separator "^&*" into the
				// single argument the service method takes.
				String paramas = phoneNum + "^&*" + messagecontent;
				return new ComplaintsWebService()
						.getCodeByPhoneNumb(paramas);
			}
		});
	}

	/**
	 * @description 获取验证码监听类
	 */
	class getCodeOnclick implements View.OnClickListener{
		public void onClick(View v) {
			String sendMsg = "您正在进行12345智慧遂宁登录操作，短信验证码为:";
			phoneNum = newPhone.getText().toString();
			
			Pattern p = Pattern.compile(phoneReg); 
			Matcher m = p.matcher(newPhone.getText().toString()); 
			
			// In the first stage the code always goes to the stored current number and the
			// new-number field is ignored.
			if(oldOut.getVisibility() == View.VISIBLE){
				getCode(user.getPhone(),sendMsg);

			}else{
				if(phoneNum == null || phoneNum.trim().equals("") ){
					Toast.makeText(ChangePhoneNumActivity.this, "电话不能为空", 5).show();
				}else if(!m.matches()){
					Toast.makeText(ChangePhoneNumActivity.this, "号码格式不正确", 5).show();
				}else{
					getCode(phoneNum,sendMsg);
				}	
			}
		}
	}
	
	/**
	 * @description 更改绑定电话监听类
	 */
	class UpdateBtnOclick implements View.OnClickListener{
		public void onClick(View v) {
			Pattern p = Pattern.compile(phoneReg); 
			Matcher m = p.matcher(newPhone.getText().toString()); 
			// An empty code is rejected in both stages before anything else is checked.
			if(writeCode.getText().toString() == null || writeCode.getText().toString().equals("")){
				Toast.makeText(ChangePhoneNumActivity.this, "验证码不能为空", 5).show();
			}else if(oldOut.getVisibility() == View.VISIBLE){
				//倒计时归零  
				mc.cancel();
				// A fresh timer replaces the cancelled one so the second stage can start its own
				// countdown. Calling onFinish directly re-enables the request button at once
				// instead of waiting out the old count.
				mc = new MyCount(60000, 1000); 
				mc.onFinish();
				
				oldOut.setVisibility(View.GONE);
				newOut.setVisibility(View.VISIBLE);
				// Kept instead of sent now; it goes to the server later together with the new
				// number's code.
				oldCode = writeCode.getText().toString();
				writeCode.setText("");
				updatePhoneBtn.setText("确认新号码并修改");
			}else{
				// Uses phoneNum from the last request-code click, so the user must have requested
				// a code for the new number before confirming.
				if(phoneNum == null || phoneNum.trim().equals("") ){
					Toast.makeText(ChangePhoneNumActivity.this, "新绑定的电话不能为空", 5).show();
				}else if(!m.matches()){
					Toast.makeText(ChangePhoneNumActivity.this, "新绑定的电话格式不对", 5).show();
				}else {
					final Dialog dialog = LoadingDialog.makeDialog(ChangePhoneNumActivity.this);
					LoadingDialog.showDialog(ChangePhoneNumActivity.this, dialog, "号码修改中...");
					// Sends the whole cached profile with only phone replaced; a JSONException is
					// only printed and the call still goes ahead with whatever was put so far.
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("id", user.getId() );
						jsonObj.put("loginName", user.getLoginName() );
						jsonObj.put("passWord", user.getPassWord() );
						jsonObj.put("realName", user.getRealName() );
						jsonObj.put("phone", phoneNum );
						jsonObj.put("addressMs", user.getAddressMs() );
						jsonObj.put("signatureContent", user.getSignatureContent() );
						jsonObj.put("imageurl", user.getImageurl() );
						jsonObj.put("oldCode", oldCode );
						jsonObj.put("code", writeCode.getText().toString() );
					} catch (JSONException e) {
						e.printStackTrace();
					}
					threadHelper.dataHander(new ThreadHandler() {
						
						@Override
						public Object run() {
							return  new ComplaintsWebService().updateUserInfo(jsonObj.toString());
						}
						
						@Override
						public void result(Object obj) {
							dialog.dismiss();
							// The reply "code" maps to a wrong-code message and anything other
							// than "success" to a generic failure. Only "success" updates the
							// local user object and closes the screen.
							if (obj instanceof Exception) {
								Toast.makeText(ChangePhoneNumActivity.this, "网络连接失败", 3).show();
							} else if("code".equals(obj)){
								Toast.makeText(ChangePhoneNumActivity.this, "验证码错误", 5).show();
							} else if(!"success".equals(obj)){
								Toast.makeText(ChangePhoneNumActivity.this, "操作失败", 5).show();
							}else{
								//服务器保存的是请求验证码时的号码
								user.setPhone(phoneNum);
								Toast.makeText(ChangePhoneNumActivity.this, "修改成功", 5).show();
								finish();
							}									
						}
					});
				}
			}
			
		}
	}
	
	/**
	 * @description 验证码倒计数类
	 */
    class MyCount extends CountDownTimer {  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
  
        @Override  
        public void onFinish() { 
        	// Restores the clickable state; it runs when the count ends and also when the update
        	// step calls it directly.
        	codeBtn.setText("获取验证码"); 
        	codeBtn.setEnabled(true);
        	codeBtn.setBackgroundResource(R.drawable.verification_choose_btn_bg);
        }  
  
        @Override  
        public void onTick(long millisUntilFinished) {     	
        	// Integer division floors the remaining time, so 59600 ms left shows 59.
        	codeBtn.setText(millisUntilFinished / 1000 + "秒后获取");  
        	codeBtn.setEnabled(false);     
        	codeBtn.setBackgroundResource(R.drawable.moneybg);
        }  
    }  
	
    /**
     * @description 焦点监听
     */
	class OnFocusChangeListenerImp implements View.OnFocusChangeListener{
		private String reg ;
		
		private OnFocusChangeListenerImp(String reg){
			this.reg = reg;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			// Validation runs only when focus leaves; blank text and a regex mismatch each get
			// their own toast.
			if(hasFocus == false){
				TextView text = (TextView)v;
				String val = text.getText().toString();
				if(val == null || val.trim().equals("")){
					Toast.makeText(ChangePhoneNumActivity.this, "不能为空", 5).show();
				}else{
					if(!val.matches(reg)){
						Toast.makeText(ChangePhoneNumActivity.this, "格式错误", 5).show();
					}
				}
			}
		}
		
	}
}
