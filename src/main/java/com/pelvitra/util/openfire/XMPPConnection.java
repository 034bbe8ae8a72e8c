/*
 * Connection listener that rebuilds the XMPP session after an error close. On
 * connectionClosedOnError it drops the old connection, opens a new one with the same settings
 * XMPPThread.connect uses, logs in with the stored code and XMPPThread.PWD, and registers itself
 * on the new connection. It then hands that connection to the XMPPThread and re-attaches the
 * message listener there. A normal close only unregisters it, and the reconnection callbacks only
 * print.
 */
package com.pelvitra.util.openfire;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;

/**
 * 描述：连接断开监听
 */
public class XMPPConnection implements ConnectionListener {
	private Connection conn ;
	private String code;
	private XMPPThread thread;
	/**
	 * Leaves conn, code and thread null, and both close callbacks dereference conn, so they need
	 * the fields from the three-argument constructor that XMPPThread uses.
	 */
	public XMPPConnection(){}
	public XMPPConnection(Connection conn,String code,XMPPThread thread){
		this.conn=conn;
		this.code=code;
		this.thread=thread;
	}
	@Override
	public void connectionClosed() {
		System.out.println("连接关闭");
		conn.removeConnectionListener(this);
		
	}

	@Override
	public void connectionClosedOnError(Exception arg0) {
		System.out.println("连接关闭错误");
		try {
			conn.removeConnectionListener(this);
			conn.disconnect();
        	ConnectionConfiguration config = new ConnectionConfiguration(		
            		XMPPThread.IP,		
            		XMPPThread.PORT);		
            config.setReconnectionAllowed(true);		
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);	
            config.setSendPresence(true);		
            config.setSASLAuthenticationEnabled(false);
            config.setRosterLoadedAtLogin(false);
            conn = new  org.jivesoftware.smack.XMPPConnection(config);	
            conn.connect();	
            conn.login(code, XMPPThread.PWD);
            //新连接接上连接监听和消息接收
            conn.addConnectionListener(this);
            // thread.conn is replaced before handleMessage because that method attaches its packet
            // listener to thread.conn.
            thread.conn = conn;
            thread.handleMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reconnectingIn(int arg0) {
		System.out.println("重新连接");
		
	}

	@Override
	public void reconnectionFailed(Exception arg0) {
		System.out.println("重新连接失败");
		
	}

	@Override
	public void reconnectionSuccessful() {
		System.out.println("重新连接成功");
		
	}

}
