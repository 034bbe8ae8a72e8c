/*
 * A button that records microphone audio to the path set by setSavePath while it is held. Pressing
 * starts a MediaRecorder; releasing stops it and, if the recording is usable, passes the path to
 * the listener. A cancelled gesture stops without notifying.
 */
package com.pelvitra.android.controls;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * 按住录音、松开结束的按钮
 */
public class RecordButton extends Button {
	private String savePath;
	private MediaRecorder recorder;
	private OnFinishedRecordListener finishedListener;

	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath);
	}

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSavePath(String path) {
		this.savePath = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		this.finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			// The listener fires only when stop succeeded, so a press too short to record reports
			// nothing.
			if (stopRecording() && finishedListener != null) {
				finishedListener.onFinishedRecord(savePath);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopRecording();
			break;
		}
		// Passing the event on keeps the normal button behaviour, such as pressed state and
		// clicks.
		return super.onTouchEvent(event);
	}

	private void startRecording() {
		// With no save path nothing is recorded. A live recorder means a recording is already
		// running, so a second down event is ignored.
		if (savePath == null || recorder != null) {
			return;
		}
		File dir = new File(savePath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		MediaRecorder r = null;
		try {
			r = new MediaRecorder();
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(savePath);
			r.prepare();
			r.start();
			// Assigned only after start succeeds, so a failed setup leaves recorder null and the
			// release below frees the half-built one.
			recorder = r;
		} catch (Exception e) {
			// 无法录音（无麦克风或无权限）时不录
			e.printStackTrace();
			if (r != null) {
				r.release();
			}
		}
	}

	// 停止录音，录到内容时返回 true
	private boolean stopRecording() {
		if (recorder == null) {
			return false;
		}
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 按得太短时 stop() 会抛异常，录音无效
			ok = false;
		}
		// Released in both outcomes and cleared, so the next press can build a new recorder.
		recorder.release();
		recorder = null;
		return ok;
	}
}
