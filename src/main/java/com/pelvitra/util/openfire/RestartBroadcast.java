/*
 * Broadcast receiver that starts XMPPService unless it finds it running. The running-services scan
 * is done only for ACTION_TIME_TICK, so any other broadcast starts the service without a check.
 */
package com.pelvitra.util.openfire;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartBroadcast extends BroadcastReceiver{  
     
    @Override  
    public void onReceive(Context context, Intent intent) {
    System.out.println("进入 广播- 系统");
        boolean isServiceRunning = false;//服务是否还运行着  
        //系统时钟广播时检查服务是否在运行  
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {  
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
            // Integer.MAX_VALUE asks for every running service; the match is by fully qualified
            // class name, so this string must change along with XMPPService's package or name.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {  
                if ("com.pelvitra.util.openfire.XMPPService".equals(service.service.getClassName())) {  
                    isServiceRunning = true;  
                 }  
            }  
        }  
        //如果服务已经不存在了，则重启服务  
        if (!isServiceRunning) {  
            Intent i = new Intent(context, XMPPService.class);  
            context.startService(i);  
        }  
    }  

}
