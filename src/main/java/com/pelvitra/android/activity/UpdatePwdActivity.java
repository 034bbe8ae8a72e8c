/*
 * Lets a logged-in user change their password in two server round trips: first request an SMS code
 * by sending the old password, then submit the new password together with that code. init reads
 * the SystemUser from Cache and either redirects to LoginActivity or binds the inputs and click
 * listeners. Both requests go through threadHelper.dataHander, and each ThreadHandler's result
 * method inspects the value returned by run after the loading dialog is dismissed. A successful
 * code request starts the MyCount timer, which locks the code button for sixty seconds. A
 * successful update writes the new password into the cached user and closes the screen.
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
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.ComplaintsWebService;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends Activity{
	
	/**
	 * 验证码倒计时器
	 */
	private MyCount mc;
	/**
	 * Created during field initialisation, so the Handler binds to the thread constructing the
	 * activity; getCode and the submit listener share this one helper.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	/**
	 * 旧密码
	 */
	private EditText oldPwd = null;
	/**
	 * 新密码
	 */
	private EditText newPwd = null;
	/**
	 * 确认新密码
	 */
	private EditText newPwd2 = null;
	/**
	 * 验证码
	 */
	private EditText code = null;
	/**
	 * 获取验证码按钮
	 */
	private Button codeBtn = null;
	/**
	 * 提交按钮
	 */
	private Button submit = null;
	/**
	 * 返回按钮
	 */
	private ImageButton backBtn = null;
	/**
	 * 用户登录信息
	 */
	private SystemUser user = null;
	/**
	 * 密码格式
	 */
	private String pwReg = "[a-zA-Z0-9]{6,18}";
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_pwd);
		// Sixty-second countdown ticking once a second; it is created before init so that getCode
		// can start it once a code has been sent.
		mc = new MyCount(1000*60, 1000);//倒计时器  
		init();
	}
    
	public void init()
	{
		user = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		// Without a cached login the screen cannot work: it opens LoginActivity and finishes
		// without binding any view, so the listeners below exist only for a logged-in user.
		if(user == null)
		{
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			
			oldPwd = (EditText)findViewById(R.id.oldPwd);
			newPwd = (EditText)findViewById(R.id.newPwd);
			// The focus listener checks input against pwReg, which allows 6 to 18 ASCII letters or
			// digits: abc123 passes, while abc12 and abc_123 fail.
			newPwd.setOnFocusChangeListener(new OnFocusChangeListenerImp(pwReg));//设置新密码输入框格式
			newPwd2 = (EditText)findViewById(R.id.newPwd2);
			newPwd2.setOnFocusChangeListener(new OnFocusChangeListenerImp(pwReg));//设置确认新密码输入框格式
			code = (EditText)findViewById(R.id.verification);
			codeBtn = (Button)findViewById(R.id.pwdverificationBtn);
			codeBtn.setOnClickListener(new getCodeBtnOnclick());

			submit = (Button)findViewById(R.id.updateUserBtn);
			submit.setOnClickListener(new updatePwdOnclick());
			
			backBtn = (ImageButton)findViewById(R.id.pwdBack);
			backBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	/**
	 * 获取验证码
	 * @param password 旧密码
	 * @param messagecontent 短信内容
	 */
	private void getCode(final String password ,final String messagecontent){
		// The dialog cannot be dismissed by touching outside it, so the screen stays blocked until
		// result runs.
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(this, dialog, " 正在获取验证码,请稍等...");
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				// The request packs login name, old password and message text into one string
				// joined by ^&*, so the server checks the old password while it sends the code.
				String data = user.getLoginName()+"^&*"+password+"^&*"+messagecontent;
				return new ComplaintsWebService().getCode(data);
			}
			
			@Override
			public void result(Object obj) {
				dialog.dismiss();
				// A returned Exception object means the call failed; it is reported as a network
				// error before any reply parsing.
				if(obj instanceof Exception){
					Toast.makeText(UpdatePwdActivity.this, "网络连接失败",3).show();
					return;
				}
				if(obj==null)
				{
					Toast.makeText(UpdatePwdActivity.this,"获取验证码失败",5).show();
						return;
				}else
				{
					try
					{
					// The reply is split on &, and only a first field equal to true counts as
					// success: true&x starts the countdown, while any other first field is
					// reported as a wrong old password.
					String[] res = obj.toString().split("&");
					if(res[0].toString().equals("true"))
					{
						Toast.makeText(UpdatePwdActivity.this, "验证码获取成功，请留意查收短信",5).show();
						mc.start();
					}else{
						Toast.makeText(UpdatePwdActivity.this, "旧密码错误",5).show();
					}
					}catch(Exception e)
					{
						Toast.makeText(UpdatePwdActivity.this, "操作失败",5).show();
					}
				}
			}
		});
	}

	/** 
	 * 定义一个倒计时的内部类      
	 */     
	class MyCount extends CountDownTimer {    
	          
	    public MyCount(long millisInFuture, long countDownInterval) {   
	        super(millisInFuture, countDownInterval);     
	    }     
	      
	         
	    //计时完毕时触发   
	    public void onFinish() {     
	        codeBtn.setText("获取验证码"); 
	        codeBtn.setEnabled(true);
	        codeBtn.setBackgroundResource(R.drawable.verification_choose_btn_bg); 
	    }   
	          
	    //计时过程显示   
	    public void onTick(long millisUntilFinished) {     
	    	// Whole seconds come from integer division, so 59400 ms shows 59; the button stays
	    	// disabled and greyed until onFinish restores its text, state and background.
	    	codeBtn.setText(millisUntilFinished /1000+"秒后获取");   
	    	codeBtn.setEnabled(false);
	    	codeBtn.setBackgroundResource(R.drawable.moneybg); 
	    }   
	} 
	
	/** 
	 * 获取验证码内部类      
	 */    
	class getCodeBtnOnclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			String sendMsg = "您正在进行12345智慧遂宁登录操作，短信验证码为:";
			// Checks run in order and stop at the first failure, so only one message shows; the
			// new passwords are validated here, before any code is requested.
			if(oldPwd.getText().toString().equals("")){//判断旧密码是否为空
				Toast.makeText(UpdatePwdActivity.this,"旧密码不能为空",5).show();
			}else if(newPwd.getText().toString().equals("")||newPwd2.getText().toString().equals("")){//判断新密码或确认新密码是否为空
				Toast.makeText(UpdatePwdActivity.this,"新密码或确认密码不能为空",5).show();
			}else if(!newPwd.getText().toString().matches(pwReg)||!newPwd2.getText().toString().matches(pwReg)){	//判断新密码或确认新密码格式
				Toast.makeText(UpdatePwdActivity.this,"新密码或确认密码格式不正确",5).show();
			}else if(!newPwd.getText().toString().equals(newPwd2.getText().toString())){//判断两次密码是否一致
				Toast.makeText(UpdatePwdActivity.this,"两次密码不一致",5).show();
			}else{
				// Only the old password and the message text are sent; the new password is read
				// again at submit time.
				getCode(oldPwd.getText().toString(),sendMsg);//获取验证码
			}
		}

	}
	
	/** 
	 * 修改密码内部类      
	 */    
	class updatePwdOnclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(oldPwd.getText().toString().equals("")){ //判断旧密码是否为空
				Toast.makeText(UpdatePwdActivity.this,"旧密码不能为空",5).show();
			}else if(newPwd.getText().toString().equals("")||newPwd2.getText().toString().equals("")){//判断新密码或确认新密码是否为空
				Toast.makeText(UpdatePwdActivity.this,"新密码或确认密码不能为空",5).show();
			}else if(!newPwd.getText().toString().equals(newPwd2.getText().toString())){//判断两次密码是否一致
				Toast.makeText(UpdatePwdActivity.this,"两次密码不一致",5).show();
			}else if(code.getText().toString().length()<=0){//判断是否填写验证码(由服务器校验)
				Toast.makeText(UpdatePwdActivity.this,"验证码不能为空",5).show();
			}else{
				final Dialog dialog = LoadingDialog.makeDialog(UpdatePwdActivity.this);
				LoadingDialog.showDialog(UpdatePwdActivity.this, dialog, "正在请求...");
				dialog.setCanceledOnTouchOutside(false);
				threadHelper.dataHander(new ThreadHandler() {
					
					@Override
					public Object run() {
						// Sends the user id, the new password and the entered code, reading the
						// fields at the moment run executes.
						return new ComplaintsWebService().updateUserPwd(user.getId(),newPwd.getText().toString(),code.getText().toString());
					}
					
					@Override
					public void result(Object result) {
						dialog.dismiss();
						if(result instanceof Exception){
							Toast.makeText(UpdatePwdActivity.this,"网络连接失败",5).show();
						}else if(result.toString().equals("code")){
							Toast.makeText(UpdatePwdActivity.this,"验证码错误",5).show();
						}else{
							
							if(result.toString().equals("success")){
								// Updates the SystemUser obtained from Cache in init with the new
								// password.
								user.setPassWord(newPwd.getText().toString());
								Toast.makeText(UpdatePwdActivity.this,"修改成功",5).show();
							}else
								Toast.makeText(UpdatePwdActivity.this,"修改失败",5).show();
							finish();
						}
					}
				});
			}
		}
	}
	 /**
     * 给EditText绑定焦点改变事件
     * 如果控件失去焦点，判断EditText值与格式
     */
    class OnFocusChangeListenerImp implements View.OnFocusChangeListener {
        private String reg;
        private OnFocusChangeListenerImp(String reg) {
            this.reg = reg;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Validates only when the field loses focus; blank or whitespace-only input gets the
            // empty message, otherwise a pwReg mismatch gets the format message.
            if (!hasFocus) {
                EditText tv = (EditText) v;
                String val = tv.getText().toString();
                if (val == null || val.trim().equals("")) {
                    Toast.makeText(UpdatePwdActivity.this,"不能为空",5).show();
                } else if (!val.matches(reg)) {
                        Toast.makeText(UpdatePwdActivity.this,"格式错误",5).show();
                }
            }
        }
    }
}
