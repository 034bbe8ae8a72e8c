/*
 * Launches media capture and picker activities for a host activity. Each launch uses its own
 * request code so the host's onActivityResult can tell the replies apart: VR for the in-app
 * recorder, IMG_SELECT and VR_SELECT for picking an image or a video, and IMG_SHOOTING for the
 * system camera. The camera writes its photo to the Uri passed as EXTRA_OUTPUT, so that Uri is
 * kept for the host to read back through getLastShootingFile.
 */
package com.pelvitra.android.hardwarecall.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class HardWareCallFacade {
	
	public static final int VR =8;
	
	public static final int IMG_SELECT=9;
	
	public static final int IMG_SHOOTING = 10;
	
	public static final int VR_SELECT = 11;
	
	private Activity context;
	/**
	 * Set before the camera launches, replaced on each call, and still set if the user cancels the
	 * capture.
	 */
	private Uri lastShootingFile;
	
	public HardWareCallFacade(Activity context) {
		this.context = context;
		
	}
	
	public void startVideoRecoder(String videoBs){
		Intent intent = new Intent();
		intent.setClass(context, CustomVideoCamera.class);
		// The directory that CustomVideoCamera creates if it is missing and writes its recording
		// into.
		intent.putExtra(CustomVideoCamera.CACHEPATH, Environment.getExternalStorageDirectory().getAbsolutePath()+"/smartlife/cache/video/");
		intent.putExtra(CustomVideoCamera.BS, videoBs);
		 context.startActivityForResult(intent, VR);
	}
	
	public void startSelImg(){
		
		Intent intent = new Intent();
	        /* 开启Pictures画面Type设定为image */
	    intent.setType("image/*");
	        /* 使用Intent.ACTION_GET_CONTENT这个Action */
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	        /* 取得相片后返回本画面 */
	    context.startActivityForResult(intent, IMG_SELECT);
		
	}
	
	public void startShootingImg(){
        
		try{
		// The name is the current time in 14 digits plus ".jpg", so two shots in the same second
		// map to the same file.
		String name = DateFormat.format("yyyyMMddHHmmss",Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
        File dirs = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/smartlife/cache/image/");
        if (!dirs.exists())
        	dirs.mkdirs();
        // Concatenating the File uses its path string, which is joined here with the separator and
        // name.
        File imgFile = new File(dirs.getAbsoluteFile()+File.separator+name);
        Uri imgFileUri = Uri.fromFile(imgFile);
        lastShootingFile = imgFileUri;
		Intent getImageByXJ = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getImageByXJ.putExtra("orientation", 0);
        getImageByXJ.putExtra(MediaStore.EXTRA_OUTPUT,imgFileUri);
        context.startActivityForResult(getImageByXJ,IMG_SHOOTING);
        
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void startSelVideo(){
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);            
	        intent.setType("video/*");            
        context.startActivityForResult(intent, VR_SELECT);   
	}

	public Uri getLastShootingFile() {
		return lastShootingFile;
	}

	
}
