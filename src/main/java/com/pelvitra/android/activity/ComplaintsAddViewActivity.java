/*
 * Builds the top part of a complaint form that gathers media. Image picking, photo taking and
 * video recording are handed to HardWareCallFacade. A RecordButton saves audio to a fixed path and
 * logs when it finishes. Other buttons open the login or government affairs screens.
 * onActivityResult only toasts the returned URI or file for the facade's request codes, and the
 * MediaRecorder created on load is released in onDestroy.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.controls.RecordButton;
import com.pelvitra.android.hardwarecall.activity.HardWareCallFacade;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * @description 我要投诉详细界面的上方部分
 */
public class ComplaintsAddViewActivity extends Activity{
		private ImageView imgView;
		private TextView imgtxtName;
		private Button imgselect;
		private Button imgShooting;
		private Button lmp3;
		private Button logingt;
		private Button gov;
		/**
		 * Cleared by MyClickListener when the finger lifts; while it is true, that listener
		 * consumes touch events.
		 */
		boolean isLongClick = false;
		/**
		 * Holds the generated file name of the latest photo from shootingImg or recording from
		 * record.
		 */
		String name = "";
		File fos = null;
		HardWareCallFacade facade;
		MediaRecorder mediaRecorder;

		private RecordButton recordButton;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.complaintsaddview);
			
			facade=new HardWareCallFacade(this);
			initLoad();
		}
		
		@Override
		protected void onDestroy() {
			// mediaRecorder is created in initLoad, which onCreate always runs, so it is set by
			// the time the activity is destroyed.
			mediaRecorder.release();
			super.onDestroy();
		}
		
		/**
		 * @description 第一次初始化
		 */
		private void initLoad(){
			imgView = (ImageView) findViewById(R.id.imgView);
			imgtxtName = (TextView) findViewById(R.id.imgtxtName);
			imgselect = (Button) findViewById(R.id.imgselect);
			imgShooting = (Button) findViewById(R.id.imgShooting);
			logingt = (Button) findViewById(R.id.logingt);
			gov = (Button) findViewById(R.id.gov);
			recordButton = (RecordButton) findViewById(R.id.recbtn);
			
			imgselect.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {					
					facade.startSelImg();					
				}
			});
			
			imgShooting.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					facade.startShootingImg();
				}
			});
			
			logingt.setOnClickListener(new View.OnClickListener() {					
				public void onClick(View v) {					
					turnTologin();
				}
			});
			
			gov.setOnClickListener(new View.OnClickListener() {						
				public void onClick(View v) {
					turnToGov();
				}
			});
			
			// Makes the folder that shootingImg writes photos into; an existing folder is left as
			// it is.
			File file = new File("/sdcard/myImage/");
			file.mkdirs();
			
			lmp3 = (Button) findViewById(R.id.lmp3);
			mediaRecorder = new MediaRecorder();

			lmp3.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
				facade.startVideoRecoder("BQ");
					
				}
			});
			String rootdir=Environment.getExternalStorageDirectory().getAbsolutePath();
			// A fixed file name under the external storage root is given to the RecordButton for
			// every recording.
			String savePath=rootdir+"/smartlife/cache/video/mmmm.amr"; 
			recordButton.setSavePath(savePath);
			
			recordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener()
			{
				@Override
				public void onFinishedRecord(String audioPath)
				{
					Log.i("RECORD!!!","finished!!!!!!!!!! save to " + audioPath);
				}
			});
		}
		
		/**
		 * @description 手机文件获取
		 */
		private void selectImg(){
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Lets the user pick any image by MIME type; the result comes back with request code
			// 1.
			startActivityForResult(intent, 1);
		}
		/**
		 * @description 用于转到登录界面
		 */
		private void turnTologin(){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
		/**
		 * @description  用于转到政务公开界面
		 */
		private void turnToGov(){
			Intent intent = new Intent();
			intent.setClass(this, GovernmentAffairsActivity.class);
			startActivity(intent);
		}
		/**
		 * @description  用于拍照获取
		 */
		private void shootingImg(){
			// Names the photo after the current time formatted as yyyyMMdd_hhmmss with a .jpg
			// suffix, where hh is the 12-hour clock hour.
			name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			try {
				fos = new File("/sdcard/myImage/" + name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The camera app is asked to write its image to this file URI, with request code 2.
			Uri u = Uri.fromFile(fos);
			Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
			i.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(i, 2);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only successful returns are handled, and the VR check is a separate if that runs
			// apart from the image chain below.
			if(resultCode == RESULT_OK){
				if(requestCode == HardWareCallFacade.VR){
					Toast.makeText(this, data.getData().toString(), 3000).show();
				}
				if(requestCode==HardWareCallFacade.IMG_SELECT){
					Toast.makeText(this, data.getData().toString(), 3000).show();
				}else if(requestCode==HardWareCallFacade.IMG_SHOOTING){
					Toast.makeText(this, facade.getLastShootingFile().toString(), 3000).show();
				}
			}
		}
		
		/**
		 * @description  用于Url转换文件绝对路径
		 */
		private String UriToPath(Uri uri) {
			String img_path;
			String[] proj = { MediaStore.Images.Media.DATA };
			// Reads the DATA column from the first row for the URI; getColumnIndexOrThrow throws
			// if that column is absent.
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			img_path = actualimagecursor.getString(actual_image_column_index);
			File file = new File(img_path);
			return file.getPath();
		}
		
		/**
		 * @description  取音映范例
		 */
		private void record() {
			// 设置音频的来源,一般为麦克风
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置音频输出格式
			mediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			// 设置音频的编码格式
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			// MediaRecorder needs the source, output format and encoder set in that order before
			// the output file and prepare; failures in prepare or start are only printed.
			name = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".3pg";

			// 设置录制文档输出的目标
			mediaRecorder.setOutputFile("file:///sdcard/myvido/" + name);
			// 准备并开始录制
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		class MyClickListener implements View.OnTouchListener {

			public boolean onTouch(View v, MotionEvent event) {
				if (isLongClick) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						System.out.println("抬起。。。。。。。。。。。。。。。。");
						isLongClick = false;
						break;

					}
				}
				// Returning isLongClick consumes the event only while the flag is set, so normal
				// click handling runs otherwise.
				return isLongClick;
			}
		}

	}
