/*
 * Checks the server for a newer build and leads the user from a notice dialog, through a progress
 * dialog, to the system installer. checkUpdate fetches version JSON over HTTP, so it must run off
 * the UI thread; it keeps the version name, description and package address in fields. UI work
 * from background threads goes through a main-looper Handler. The package downloads on a separate
 * thread via RemoteDownload, whose callbacks drive the progress dialog, and installation starts
 * only after startDownload returns with completion flagged.
 */
package com.pelvitra.android.commons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.activity.R;
import com.pelvitra.android.config.Config;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.util.FileSizeUtil;
import com.pelvitra.util.RemoteDownload;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新: 从后台读取最新版本信息, 有新版本时提示下载并安装。
 * checkUpdate 联网, 在工作线程调用; 界面操作都送到主线程执行。
 */
public class UpdateManager {

	/** 调用方标记: 启动时自动检查, 已是最新或失败时不提示 */
	private static final String TAG_MAIN = "main";
	private static final String VERSION_PATH = "/SmartLife/update/version.json";

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Filled by checkUpdate and read later by the dialogs and getApkFile, so the notice flow
	 * relies on a successful check first.
	 */
	private String versionName;// 新版本名称
	private String apkUrl;// 安装包地址
	private String desc;// 更新说明

	private Dialog downloadDialog;
	private ProgressBar progressBar;
	private TextView txtProgress;
	private RemoteDownload download;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * 检查更新
	 * @param tag "main" 为启动时的检查(只在有新版本时提示), 其他值(如菜单)在已是最新或失败时也提示
	 */
	public void checkUpdate(String tag) {
		try {
			JSONObject json = new JSONObject(getVersionJson());
			int serverCode = json.getInt("versionCode");
			versionName = json.optString("versionName", "");
			desc = json.optString("desc", "");
			String url = json.getString("url");
			// A relative address such as /apk/app.apk is prefixed with the configured web host; an
			// absolute one is used as given.
			if (url.startsWith("/")) {
				url = ConfigManager.getInstance().getConfig().getWebHost() + url;
			}
			apkUrl = url;
			// The check compares versionCode, not the name: server 12 against installed 11 shows
			// the notice, while 11 against 11 does not.
			int localCode = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
			if (serverCode > localCode) {
				handler.post(new Runnable() {
					public void run() {
						showNoticeDialog();
					}
				});
			} else if (!TAG_MAIN.equals(tag)) {
				showToast("已是最新版本");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure here, whether network, a missing key or bad JSON, stays silent for the
			// startup check and is reported to other callers.
			if (!TAG_MAIN.equals(tag)) {
				showToast("检查更新失败");
			}
		}
	}

	/**
	 * 读取后台的版本信息 {"versionCode":int,"versionName":"","url":"","desc":""}
	 */
	private String getVersionJson() throws IOException {
		URL url = new URL(ConfigManager.getInstance().getConfig().getWebHost() + VERSION_PATH);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			// A non-200 status becomes an IOException, so checkUpdate treats it as a failed check.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return new String(WSHelper.readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private void showToast(final String message) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, 3000).show();
			}
		});
	}

	/** 界面已关闭时不再弹出对话框 */
	private boolean canShowDialog() {
		// Non-activity contexts always pass; a finishing activity blocks the dialog, so nothing is
		// attached to a closing screen.
		return !(context instanceof Activity) || !((Activity) context).isFinishing();
	}

	/**
	 * 发现新版本提示框: 立即更新 / 稍后更新
	 */
	private void showNoticeDialog() {
		if (!canShowDialog()) {
			return;
		}
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.updateversion);
		((TextView) dialog.findViewById(R.id.txtTsTitle)).setText("发现新版本 " + versionName);
		((TextView) dialog.findViewById(R.id.txtContent)).setText(desc);
		Button ljupdatebtn = (Button) dialog.findViewById(R.id.ljupdatebtn);
		Button shupdatebtn = (Button) dialog.findViewById(R.id.shupdatebtn);
		// 立即更新
		ljupdatebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		// 稍后更新
		shupdatebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 下载进度框, 并在工作线程下载安装包; 取消对话框即停止下载
	 */
	private void showDownloadDialog() {
		if (!canShowDialog()) {
			return;
		}
		// The downloader is built before the dialog, so an invalid address ends with a toast and
		// no progress dialog appears.
		final File apkFile = getApkFile();
		final ApkDownloadHandler downloadHandler = new ApkDownloadHandler();
		try {
			download = new RemoteDownload(new URL(apkUrl), apkFile.getAbsolutePath(),
					downloadHandler);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "下载失败", 3000).show();
			return;
		}

		downloadDialog = new Dialog(context);
		downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		downloadDialog.setContentView(R.layout.softupdate_progress);
		progressBar = (ProgressBar) downloadDialog.findViewById(R.id.update_progress);
		txtProgress = (TextView) downloadDialog.findViewById(R.id.txtProgress);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		txtProgress.setText("0%");
		// Touching outside cannot close it. Back still cancels it, and the cancel listener then
		// stops the download.
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				download.stopDownload();
			}
		});
		downloadDialog.show();

		// startDownload runs on its own thread, and the finished flag is read only after it
		// returns.
		new Thread(new Runnable() {
			public void run() {
				download.startDownload();
				// complete() 在临时文件改名成功之后回调, 安装放在 startDownload 返回之后
				if (downloadHandler.finished) {
					handler.post(new Runnable() {
						public void run() {
							if (downloadDialog.isShowing()) {
								downloadDialog.dismiss();
							}
							installApk(apkFile);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 下载保存位置: 外部存储的临时目录(Config.sdcardtemp), 不可用时用程序的外部文件目录
	 */
	private File getApkFile() {
		// The file name is the text after the last slash, so .../files/app.apk gives app.apk. An
		// address ending in a slash falls back to smartlife.apk.
		String name = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
		if (name.equals("")) {
			name = "smartlife.apk";
		}
		File dir = null;
		Config config = ConfigManager.getInstance().getConfig();
		// Tries the configured temp folder on mounted external storage first, then the app's
		// external files folder, then internal files. A folder that cannot be created drops to the
		// next choice.
		if (config.getSdcardtemp() != null
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), config.getSdcardtemp());
			if (!dir.exists() && !dir.mkdirs()) {
				dir = null;
			}
		}
		if (dir == null) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return new File(dir, name);
	}

	/**
	 * 打开系统安装界面
	 */
	private void installApk(File apkFile) {
		// A missing file means no package was left behind, so a failure toast replaces the
		// installer.
		if (!apkFile.exists()) {
			Toast.makeText(context, "下载失败", 3000).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 下载过程回调(在下载线程执行), 进度送到主线程显示
	 */
	private class ApkDownloadHandler implements RemoteDownload.DownloadHandler {
		private long length;
		private long lastStep = -1;
		/**
		 * Set by complete() and read after startDownload returns; volatile keeps the write visible
		 * even if the callbacks run on another thread.
		 */
		volatile boolean finished;

		@Override
		public void start(long length) {
			this.length = length;
		}

		@Override
		public void reStart(long position, long length) {
			this.length = length;
		}

		@Override
		public void downloading(final long downsize) {
			// 只在百分比(长度未知时每64KB)变化时刷新界面
			final boolean known = length > 0;
			// With a known length of 2,000,000 and 500,000 received, step is 25, shown as 25%.
			// With an unknown length, length is at most 0; 200,000 received gives 200,000/65536 =
			// 3, so the size text changes only every 64 KB. lastStep starts at -1, so the first
			// call always refreshes.
			long step = known ? downsize * 100 / length : downsize / 65536;
			if (step == lastStep) {
				return;
			}
			lastStep = step;
			final int percent = (int) step;
			handler.post(new Runnable() {
				public void run() {
					if (known) {
						progressBar.setProgress(percent);
						txtProgress.setText(percent + "%");
					} else {
						txtProgress.setText(FileSizeUtil.getFileSize(downsize));
					}
				}
			});
		}

		@Override
		public void stop(long downsize) {
			handler.post(new Runnable() {
				public void run() {
					if (downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
				}
			});
		}

		@Override
		public void complete() {
			finished = true;
		}

		@Override
		public void error(int downloadCode, long downsize) {
			// Errors close the dialog and show a toast on the main thread; finished stays false,
			// so no install follows.
			handler.post(new Runnable() {
				public void run() {
					if (downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
					Toast.makeText(context, "下载失败", 3000).show();
				}
			});
		}
	}
}
