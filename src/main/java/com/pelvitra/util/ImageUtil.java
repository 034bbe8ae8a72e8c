/*
 * Loads images by URL from a memory cache of soft references, then from a file cache on external
 * storage, then by HTTP download. Downloaded images are resized to 224x282 with corner radius 20
 * before going into both caches, while files found on disk are decoded as stored. Errors are
 * printed and the method returns whatever bitmap it held at that point, possibly null.
 */
package com.pelvitra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.io.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImageUtil {
	static HashMap<String,SoftReference<Bitmap>> cache = new HashMap<String,SoftReference<Bitmap>>();
	public static Bitmap getRemoteBitMap(String url){
		Bitmap bitmap = getBitmapByCache(url);
		if(bitmap == null){
			try{
				if(existsImage(url)){
					bitmap = getLoacalBitmap(getFilePath(url));
					putBitmapByCache(url, bitmap);
				}else
				{
					URL u = new URL(url);
					HttpURLConnection uc = (HttpURLConnection)u.openConnection();
					uc.setConnectTimeout(60*1000);
					uc.setDoInput(true);
					InputStream is = uc.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					bitmap = ImageResizeUtil.resize(bitmap, 224,282, 20);
					putBitmapByCache(url, bitmap);
					saveCache(bitmap,url);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return bitmap;
	}
	public static Bitmap getBitmapByCache(String key){
		// Returns null both when the URL was never cached and when its soft reference has been
		// cleared; getRemoteBitMap treats either as a miss and reloads.
		return cache.get(key) == null?null:cache.get(key).get();
	}
	public static void putBitmapByCache(String key,Bitmap bitmap){
		cache.put(key, new SoftReference<Bitmap>(bitmap));
	}
	private static void saveCache(Bitmap bitmap,String url) throws IOException{
		FileOutputStream os = new FileOutputStream(getFilePath(url));
		bitmap.compress(getImageType(url), 100, os);
		os.close();
		System.out.println(getFilePath(url));
	}
	private static String getFilePath(String url) throws UnsupportedEncodingException{
		File file = new File(Environment.getExternalStorageDirectory().toString()+ConfigManager.getInstance().getConfig().getImagecache());
		if(!file.exists()){
			file.mkdirs();
		}
		// The file name is the Base64 of the URL with the configured web host removed, newlines
		// dropped and '/' turned into '_' so it stays one path segment, plus the URL's last three
		// characters as extension.
		return file + "/" + Base64.encodeToString(url.replace(ConfigManager.getInstance().getConfig().getWebHost(),"").getBytes("utf-8"),Base64.DEFAULT).replace("\n", "").replace("/", "_") + "."+getFileType(url);
	}
	private static String getFileType(String url){
		return url.substring(url.length() - 3);
	}
	private static Bitmap.CompressFormat getImageType(String url){
		// Only an extension that uppercases to JPG is saved as JPEG; anything else, such as "peg"
		// from a .jpeg URL, is saved as PNG.
		return getFileType(url).toUpperCase().equals("JPG")?Bitmap.CompressFormat.JPEG:Bitmap.CompressFormat.PNG;
	}
	
	private static boolean existsImage(String url) throws UnsupportedEncodingException{
		File file = new File(getFilePath(url));
		return  file.exists();
	}

	public static Bitmap getLoacalBitmap(String url) {
	     try {
	          FileInputStream is = new FileInputStream(url);
	          Bitmap bitmap = BitmapFactory.decodeStream(is);
	          is.close();
	          return bitmap;

	     } catch (Exception e) {
	          e.printStackTrace();  
	          return null;

	     }
	}
}
