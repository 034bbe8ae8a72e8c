/*
 * Background service that keeps an XMPP push session running and turns incoming messages into
 * notifications. Each start registers a RestartBroadcast for the minute tick and launches an
 * XMPPThread unless one is still alive. That thread posts each received Smack message to mHandler
 * with what set to 0, and mHandler builds a notification from the message body. Destroying the
 * service interrupts the thread and starts the service again.
 */
package com.pelvitra.util.openfire;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelvitra.android.activity.InitActivity;
import com.pelvitra.android.activity.R;

public class XMPPService extends Service {
	private static final String TAG = "XMPPService";
	private static final boolean RECIEVE_FLAG = true;
	private Context context =null;
	private NotificationManager manager;
	public Thread xmppThread;
	private int notificationId=0;
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 注册,服务手动结束，系统 自动广播唤醒
		IntentFilter filter=new  IntentFilter(Intent.ACTION_TIME_TICK);
		RestartBroadcast receiver=new RestartBroadcast();
		// ACTION_TIME_TICK is sent once per minute and only to receivers registered in code like
		// this one; each onStart registers another receiver.
		registerReceiver(receiver,filter);
		System.out.println("注册系统 广播，守护进程");
		
		context = this.getApplicationContext();
		manager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(xmppThread==null||!xmppThread.isAlive()){	// 已在运行则不另建连接
			// The device id from getDeviceId becomes the thread's phoneCode, which is used as the
			// XMPP login name.
			xmppThread = new Thread(new XMPPThread(mHandler,phoneManager.getDeviceId()));
			xmppThread.start();
		}
		System.out.println(xmppThread.getId()+"----"+xmppThread.getName());
		System.out.println("state: "+xmppThread.getState());
		System.out.println("service start");
		
	}

	public  void onCreate() { 
		Log.i(TAG, "service is created");
	System.out.println("service create");
	}
	
	public  int onStartCommand(Intent intent, int flag, int startId){
		
		Log.i(TAG, "service is started. thread id is " + Thread.currentThread().getName());
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	@Override
	public  void  onDestroy(){
		Log.i(TAG, "service is destroy");
		// The interrupt ends XMPPThread's wait(), and its finally block then disconnects; after
		// that the service asks to be started again.
		xmppThread.interrupt();//断开本服务的连接
		 Intent intent =new Intent();  
	        intent.setClass(this, XMPPService.class);//重启自己  
	        startService(intent);

	}
	@Override
	public IBinder onBind(Intent intent){
		return  null;
	}
	
	/**
	 * The handler is created while the service is constructed on the main thread, so handleMessage
	 * runs on the main looper with messages posted from the XMPP thread.
	 */
	private Handler mHandler     =  new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				org.jivesoftware.smack.packet.Message mes = (org.jivesoftware.smack.packet.Message)msg.obj;
				if(RECIEVE_FLAG&&mes.getBody()!=null){
					System.out.println("来自："+mes.getFrom()+"  消息内容："+mes.getBody());
					CharSequence tickerText="示例城市服务";
					Notification notification = new Notification(R.drawable.icon,tickerText,System.currentTimeMillis());
					Intent intent ;
					String[] data = mes.getBody().split("[&]");
					if(data.length>=4&&data[3].equals("URL")){
						System.out.println("URL++++++++++++++++++++"+data[2]);
						intent= new Intent();  
				        intent.setAction("android.intent.action.VIEW");    
				        Uri content_url = Uri.parse("http://" +data[2]);   
				        intent.setData(content_url); 
					}else{
						intent = new Intent(context, InitActivity.class);
						// A unique data URI makes each intent distinct for PendingIntent matching,
						// so request code 0 with FLAG_UPDATE_CURRENT does not overwrite the extras
						// of an earlier notification's intent.
						intent.setData(Uri.parse("custom://"+System.currentTimeMillis()));
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					intent.putExtra("Body", mes.getBody());
					intent.putExtra("From", mes.getFrom());
					PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
					// The pattern starts with a 0 ms delay, then vibrates for 100 ms, pauses for
					// 200 ms and vibrates for 300 ms.
					long[] vibrate = new long[4];
					vibrate[1] = 100;
					vibrate[2] = 200;
					vibrate[3] = 300;
					notification.setLatestEventInfo(context, data[0], data.length>1?data[1]:"",mPendingIntent);
					notification.flags = Notification.FLAG_AUTO_CANCEL; 
			        notification.defaults= Notification.DEFAULT_SOUND; 
			        notification.vibrate = vibrate ;   
			        manager.notify(notificationId, notification);  
			        // A new id for each message keeps earlier notifications instead of replacing
			        // them.
			        notificationId++;
				}
				break;
			

			}
		}
		
	};

}
