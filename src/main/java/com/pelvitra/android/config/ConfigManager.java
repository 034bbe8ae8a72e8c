/*
 * Loads settings from the bundled config.properties when loader is called with the asset manager.
 * Until then, getConfig returns an empty Config and getXmppHost returns null.
 */
package com.pelvitra.android.config;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import android.content.res.AssetManager;

/**
 * 从 assets/config.properties 读取程序配置, 键名与 Config 的属性同名。
 */
public class ConfigManager {

	private static final String CONFIG_FILE = "config.properties";
	private static final ConfigManager instance = new ConfigManager();

	private Config config = new Config();
	private String xmppHost;

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	public void loader(AssetManager assets) {
		Properties p = new Properties();
		try {
			InputStream in = assets.open(CONFIG_FILE);
			try {
				p.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Config c = new Config();
		// Missing keys leave the matching property null rather than failing the load.
		c.setWebHost(p.getProperty("webHost"));
		c.setWsHost(p.getProperty("wsHost"));
		c.setImagecache(p.getProperty("imagecache"));
		c.setSdcard(p.getProperty("sdcard"));
		c.setSdcardtemp(p.getProperty("sdcardtemp"));
		// The new Config is filled completely before it replaces the old one, so callers never get
		// a half-filled object from this method.
		config = c;
		xmppHost = p.getProperty("xmppHost");
	}

	public Config getConfig() {
		return config;
	}

	/** 推送(XMPP)服务器地址 */
	public String getXmppHost() {
		return xmppHost;
	}
}
