/*
 * Runnable that opens the XMPP connection, logs in with the device code and forwards received
 * Message packets to an Android Handler. run connects, retrying once after five seconds, then logs
 * in. It registers an XMPPConnection listener for error recovery and a packet listener, then waits
 * until interrupted, and its finally block disconnects whichever connection conn holds at that
 * point. conn is package-visible because XMPPConnection swaps in a new connection after an error
 * close.
 */
package com.pelvitra.util.openfire;

import com.pelvitra.android.config.ConfigManager;
import android.os.Handler;
import android.util.Log;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 描述：xmpp 服务，运行
 */
public class XMPPThread implements Runnable{
	private static final String TAG = "XMPPThread";
	private Handler handler = null;
	Connection conn = null;	// 断线重连后由 XMPPConnection 换成新连接
	private static final boolean RECIEVE_FLAG = true;
	static final String IP = ConfigManager.getInstance().getXmppHost();
	static final int PORT  = 15222;
	static final String PWD = "XMPP_PASSWORD";
	private String phoneCode;
	
	public XMPPThread(Handler hander,String phoneCode){
		this.handler =hander;
		this.phoneCode=phoneCode;
	}
	@Override
	public void run() {
		try {
			conn = connect();	
			 // connect swallows connection errors and returns the unconnected object, so the state
			 // is tested here; if the second attempt also fails, login fails on that object and
			 // run ends.
			 if(!conn.isConnected()){
				Thread.sleep(5000);
				 conn = connect();
			 }
			System.out.println("连接成功");
	        // When login fails, run returns here, and the finally block still disconnects.
	        if(!login(conn)){
	        	return;
	        }
	        //连接监听
	        conn.addConnectionListener(new XMPPConnection(conn,phoneCode,this));
	        System.out.println("推送登陆");
	        //消息接收处理
            handleMessage( );
            synchronized (this) {
                // Keeps this thread alive while packets arrive through the listeners; an interrupt
                // throws InterruptedException here, which the catch logs before the finally block
                // disconnects.
                wait();
            }
		} catch (Exception e) {
			e.printStackTrace();
			 Log.e(TAG, e.getMessage(), e);
		} finally {
			//服务销毁（中断）或登录失败：断开连接
			if(conn!=null){
				conn.disconnect();
			}
		}
		
	}
	/*
	 * 连接
	 */
	  private Connection connect()throws XMPPException {		 
        ConnectionConfiguration config = new ConnectionConfiguration(		
        		IP,		
                PORT);		
        config.setReconnectionAllowed(true);		
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);	
        config.setSendPresence(true);		
        config.setSASLAuthenticationEnabled(false);
        config.setRosterLoadedAtLogin(false);
        Connection conn = new  org.jivesoftware.smack.XMPPConnection(config);	
        try {
            conn.connect();	
        } catch (XMPPException e) {
            Log.e(TAG, e.getMessage(), e);	// 未连上，由 run 重试
        }
        return conn;		
    }
	
	private boolean login(Connection conn)throws XMPPException{
		boolean flag = false;
		try {
			conn.login(phoneCode, PWD);
			flag = true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return flag;
	}
	/*
	 * 消息接收监听
	 */
	
	public void handleMessage( ) {
		PacketFilter filter = new PacketTypeFilter(Message.class);  
		PacketListener myListener = new PacketListener() { 
			public void processPacket(Packet packet) { 
				 System.out.println("Activity----processPacket"+packet.toXML());
		            Message mes = (Message)packet;
		            System.out.println("来自："+mes.getFrom()+"  消息内容："+mes.getBody());
		            // A what of 0 is the case XMPPService's handler turns into a notification, and
		            // the packet itself travels as obj.
		            android.os.Message msg = handler.obtainMessage(0, packet);
		            handler.sendMessage(msg); 
                
            } 
        }; 
       
        // Each call adds another listener to the current conn, so calling it twice on one
        // connection would forward every message twice.
        conn.addPacketListener(myListener, filter); 
	}
}
