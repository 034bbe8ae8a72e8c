/*
 * An activity that records video from the camera into a directory given by the caller, shows the
 * elapsed time and returns the file path as its result. The launching intent supplies the
 * directory (CACHEPATH) and a quality flag (BS). When the surface is created, a Camera opens for
 * preview. The first button press releases that camera and lets MediaRecorder drive the camera
 * into the same surface. The second press stops the recording, sets RESULT_OK with the path as
 * data and finishes. isPreview and isRecoder record which of the two holds the camera, and the
 * back key is blocked while recording.
 */
package com.pelvitra.android.hardwarecall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.activity.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomVideoCamera extends Activity implements SurfaceHolder.Callback,View.OnClickListener{

	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private Button endrecordbtn;
    private MediaRecorder mediaRecorder;
    private Camera camera;
    /**
     * True while the preview Camera is open; it guards stopPreview and release so they run once,
     * whether from startRecorde or surfaceDestroyed.
     */
    private boolean isPreview;
    /**
     * Set at the start of startRecorde and cleared by stopRecorde or recordFailed. onClick uses it
     * to choose between start and stop, and dispatchKeyEvent uses it to block back.
     */
    private boolean isRecoder;
    private String savePath;
    private File recVedioPath;
    public static final String CACHEPATH = "cache_path";
    public static final String BS = "BS";
    private TextView texttimer;
    private RecoderTimer timer;
    private String videoBs;//视频清晰度 GQ清晰


    @Override
    public void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.videocamera);
        
        
        // Runs before the surface exists, so the cache directory is in place before getFile
        // creates a file in it.
        initRecFile();
        surfaceView = (SurfaceView)this.findViewById(R.id.surface_camera);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//这个设置是3.0以后废弃的方法
        endrecordbtn = (Button) this.findViewById(R.id.endrecordbtn);
        endrecordbtn.setOnClickListener(this);
        
        texttimer = (TextView) this.findViewById(R.id.timertext);
     
    }
    
    private void initRecFile(){
        // The caller must pass CACHEPATH; with the extra missing, cachePath is null and new
        // File(null) throws NullPointerException.
        final String cachePath = getIntent().getStringExtra(CACHEPATH);
        videoBs = getIntent().getStringExtra(BS);
        recVedioPath = new File(cachePath);
        if(!recVedioPath.exists()){
            // mkdirs also creates any missing parent directories of the path.
            recVedioPath.mkdirs();
        }
        
    }
    
   

    public void surfaceCreated(SurfaceHolder holder) {
     
        try {
            // Camera.open() opens the first back-facing camera. Only the IOException from
            // setPreviewDisplay is caught here.
            camera = Camera.open();
           
            Camera.Parameters params = camera.getParameters();
            // The preview runs at 5 frames per second. The picture format and quality apply only
            // to still captures, which this class does not take.
            params.setPreviewFrameRate(5);
            params.setPictureFormat(ImageFormat.JPEG);
            params.set("jpeg-quality", 85);
          
            camera.setParameters(params);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            isPreview = true;
        } catch (IOException e) {
            e.printStackTrace();
           
        }
        // Keeps the holder so that startRecorde can hand its surface to MediaRecorder.
        this.surfaceHolder = holder;
    }

 
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.surfaceHolder = holder;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // A recording running when the surface goes (e.g. the home key) is stopped and returned as
        // the stop button does, which releases the recorder.
        stopRecorde();
        // If startRecorde already released the camera, isPreview is false and nothing more is done
        // here.
        if (isPreview) {
            camera.stopPreview();
            camera.release();
            isPreview = false;
        }
        // surfaceCreated sets surfaceHolder again when a new surface appears.
        surfaceHolder = null;
        surfaceView = null;
        mediaRecorder = null;
    }
    
    /**
     * 开始录制
     */
    public void startRecorde() {
        
        //停止预览释放摄像机
        if (isPreview) {
            // With VideoSource.CAMERA, MediaRecorder opens the camera itself, so the preview
            // camera has to be released first for the recorder to get it.
            camera.stopPreview();
            camera.release();
            camera = null;
            isPreview = false;
        }
        if (!isRecoder) {
            isRecoder = true;
            this.endrecordbtn.setBackgroundResource(R.drawable.videostop);
            // A recorder left over from an earlier start is reset to its initial state and reused;
            // otherwise a new one is made.
            if (mediaRecorder == null) {
                    mediaRecorder = new MediaRecorder();
            } else {
                    mediaRecorder.reset();
            }
            try {
                // MediaRecorder needs this order: sources, then output format, then encoders and
                // size, then output file, prepare and start. Calls out of order throw
                // IllegalStateException, which is caught below.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setVideoSize(640,480);
                if(videoBs!=null){
	                // Only the value "GQ" sets a bit rate, 512 * 1024 = 524288 bits per second.
	                // Any other value, or none, leaves the encoder's default.
	                if("GQ".equals(videoBs))
	                mediaRecorder.setVideoEncodingBitRate(512 * 1024);
                }
                mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
                // The path is also kept in savePath so that setResult can return it after
                // stopping.
                savePath = getFile().getAbsolutePath();
                mediaRecorder.setOutputFile(savePath);
                mediaRecorder.prepare();
                mediaRecorder.start();
                
                // The timer starts only after start() succeeds; a failed prepare or start resets
                // the recorder and the button, so the next press starts again.
                timer = new RecoderTimer(texttimer);
                
                timer.start();
            } catch (IllegalStateException e) {
            	e.printStackTrace();
            	recordFailed();
            } catch (IOException e) {
            	e.printStackTrace();
            	recordFailed();
            }
            
          
          
        }

}
    
    /**
     * 停止录制
     */
    public void stopRecorde() {
          if (isRecoder) {
              isRecoder = false;
              this.endrecordbtn.setBackgroundResource(R.drawable.play);
              // stop finalizes the output file. After release the object cannot be reused, so the
              // field is nulled and the next start builds a new recorder.
              mediaRecorder.stop();
              mediaRecorder.release();
              mediaRecorder = null;
              timer.stop();
              // The result is set before finish so that the caller receives it in
              // onActivityResult.
              setResult();
              finish();
              
          }
    }
    
    private void recordFailed(){
        isRecoder = false;
        this.endrecordbtn.setBackgroundResource(R.drawable.play);
        // The recorder is released and nulled so that the next press starts with a fresh instance.
        mediaRecorder.release();
        mediaRecorder = null;
        Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
    }
    
    private void setResult(){
    	Intent intent = new Intent();
        // The Uri is parsed from the plain absolute path, so it carries the path with no file
        // scheme.
        intent.setData(Uri.parse(savePath));
        setResult(RESULT_OK,intent);
    }
    
    /**
     * @Description:在缓存目录中创建以当前时间命名的视频文件，失败时返回null
     */
    private File getFile(){
            // createTempFile places a generated number between the time prefix and ".3gp", so two
            // recordings started in the same second get different names.
            File file = null;
            try {
            	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            	String date = format.format(new Date());
            	file = File.createTempFile(date, ".3gp", recVedioPath);
            } catch (IOException e) {
            	e.printStackTrace();
            }
            return file;
    }

	@Override
	public void onClick(View v) {
		if(!isRecoder){
			startRecorde();
		}else{
			stopRecorde();
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a back key-down during recording is intercepted. super is not called, so the press
		// never reaches the activity's back handling.
		if(isRecoder&&event.getAction() == KeyEvent.ACTION_DOWN&& event.getKeyCode() == KeyEvent.KEYCODE_BACK){
	        Toast.makeText(this, "录制过程中不能退出!", 3000).show();
	        return false;
	    }
		else{
	        return super.dispatchKeyEvent(event);
	    }
	   
	}
    

}
