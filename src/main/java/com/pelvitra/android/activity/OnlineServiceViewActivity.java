/*
 * Collects a service request form with file attachments and submits it in two stages. First the
 * form goes as JSON to AppBillWebService, then each attachment is sent Base64-encoded against the
 * bill id the server returns. Gallery, camera and video attachments arrive through
 * HardWareCallFacade and onActivityResult, and recordings through RecordButton; all of them pass
 * through addAttachment, which keeps attachFiles and the visible rows in step. The cached
 * logged-in user fills the header and the empty name and phone fields on each resume. A successful
 * submit clears the form.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.android.controls.RecordButton;
import com.pelvitra.android.hardwarecall.activity.HardWareCallFacade;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.AppBillWebService;
import com.pelvitra.util.FileSizeUtil;
import com.pelvitra.util.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 网上办事: 填写诉求(关键字、姓名、电话、地址、内容、是否公开)并附上图片、录音、视频后提交。
 * OnlineServicesTabHostActivity 的页签, "handleType" 区分诉求类型。
 */
public class OnlineServiceViewActivity extends Activity {
	/**
	 * The Handler is created while the activity is constructed on the main thread, so it is bound
	 * to the main looper.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	private HardWareCallFacade facade;
	/**
	 * Read from the "handleType" extra. It stays null without extras and is then sent as an empty
	 * string.
	 */
	private String handleType;

	private ImageView osuserimage;// 用户头像
	private TextView osusertxt;// 用户名
	private TextView oslogindatetxt;// 上次登录日期
	private EditText keyWordEdit;// 关键字
	private EditText custNameEdit;// 姓名
	private EditText phoneEdit;// 电话
	private EditText addressEdit;// 地址
	private EditText contentEdit;// 内容
	private RadioGroup rdoisgk;// 是否公开
	private RadioButton radiogk;// 公开
	private Button addimgbtn;// 图库选图
	private Button osimgzbtn;// 拍照
	private RecordButton addaudiobtn;// 按住录音
	private Button addvideobtn;// 录像
	private LinearLayout attchement_ls;// 附件列表
	private TextView attachtotal;// 附件个数
	private Button ossendbtn;// 提交

	/** 已添加的附件 */
	private List<File> attachFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onlineservicesview);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Only a "handleType" string is read. Any other extras are ignored here.
			handleType = extras.getString("handleType");
		}
		facade = new HardWareCallFacade(this);
		init();
	}

	private void init() {
		osuserimage = (ImageView) findViewById(R.id.osuserimage);
		osusertxt = (TextView) findViewById(R.id.osusertxt);
		oslogindatetxt = (TextView) findViewById(R.id.oslogindatetxt);
		keyWordEdit = (EditText) findViewById(R.id.keyWordEdit);
		custNameEdit = (EditText) findViewById(R.id.custNameEdit);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		addressEdit = (EditText) findViewById(R.id.addressEdit);
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		rdoisgk = (RadioGroup) findViewById(R.id.rdoisgk);
		radiogk = (RadioButton) findViewById(R.id.radiogk);
		addimgbtn = (Button) findViewById(R.id.addimgbtn);
		osimgzbtn = (Button) findViewById(R.id.osimgzbtn);
		addaudiobtn = (RecordButton) findViewById(R.id.addaudiobtn);
		addvideobtn = (Button) findViewById(R.id.addvideobtn);
		attchement_ls = (LinearLayout) findViewById(R.id.attchement_ls);
		attachtotal = (TextView) findViewById(R.id.attachtotal);
		ossendbtn = (Button) findViewById(R.id.ossendbtn);

		addimgbtn.setOnClickListener(onClickListener);
		osimgzbtn.setOnClickListener(onClickListener);
		addvideobtn.setOnClickListener(onClickListener);
		ossendbtn.setOnClickListener(onClickListener);

		// 按住录音, 松开后录音文件作为附件; 每段录音用新的文件名
		addaudiobtn.setSavePath(newAudioPath());
		// runOnUiThread makes addAttachment's view changes happen on the UI thread, whichever
		// thread reports the finished recording.
		addaudiobtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(final String audioPath) {
				runOnUiThread(new Runnable() {
					public void run() {
						addAttachment(new File(audioPath));
						// A fresh timestamped path is set at once so the next recording does not
						// write over the file just attached.
						addaudiobtn.setSavePath(newAudioPath());
					}
				});
			}
		});
		// Shows a count of zero before any attachment exists.
		updateTotal();
	}

	/**
	 * 回到本界面(如登录后)时刷新用户信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Running again on each resume picks up a login made in LoginActivity, which submit opens
		// when no user is cached.
		showUser();
	}

	/**
	 * 显示登录用户, 并把姓名和电话填入表单(已填写的不覆盖)
	 */
	private void showUser() {
		SystemUser user = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		if (user == null) {
			osusertxt.setText("未登录");
			oslogindatetxt.setText("");
			return;
		}
		String name = user.getRealName();
		// Falls back to the login name when the real name is null or empty.
		if (name == null || name.equals("")) {
			name = user.getLoginName();
		}
		osusertxt.setText(name);
		SharedPreferences preferences = getSharedPreferences("verificationinfo", MODE_PRIVATE);
		String gettime = preferences.getString("gettime", null);
		// Only the first ten characters are shown. A missing or shorter value clears the label
		// instead of letting substring throw.
		if (gettime != null && gettime.length() >= 10) {
			oslogindatetxt.setText("上次登录: " + gettime.substring(0, 10));
		} else {
			oslogindatetxt.setText("");
		}
		String imageurl = user.getImageurl();
		if (imageurl != null && !imageurl.equals("")) {
			// A value starting with "/" is a server-relative path and gets the configured web host
			// prefixed; any other value is downloaded as given.
			if (imageurl.startsWith("/")) {
				imageurl = ConfigManager.getInstance().getConfig().getWebHost() + imageurl;
			}
			new ImageDownloader(this).download(imageurl, osuserimage);
		}
		// Only empty fields are filled, so text the user typed survives the refill on each resume.
		if (custNameEdit.getText().toString().equals("")) {
			custNameEdit.setText(name);
		}
		if (phoneEdit.getText().toString().equals("")) {
			phoneEdit.setText(user.getPhone());
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each branch starts a picker or capture through the facade. Its file arrives later in
			// onActivityResult.
			if (v == addimgbtn) {// 图库
				facade.startSelImg();
			} else if (v == osimgzbtn) {// 拍照
				facade.startShootingImg();
			} else if (v == addvideobtn) {// 录像
				facade.startVideoRecoder("BQ");
			} else if (v == ossendbtn) {// 提交
				submit();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed requests add nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		File file = null;
		// For camera shots the returned data is not used; the file comes from the facade's last
		// shooting Uri.
		if (requestCode == HardWareCallFacade.IMG_SHOOTING) {
			Uri uri = facade.getLastShootingFile();
			if (uri != null) {
				file = new File(uri.getPath());
			}
		} else if (requestCode == HardWareCallFacade.IMG_SELECT
				|| requestCode == HardWareCallFacade.VR) {
			// 录像返回的是不带scheme的文件路径
			if (data != null) {
				file = uriToFile(data.getData());
			}
		} else {
			// Request codes other than the three above are ignored.
			return;
		}
		// One check covers all sources: no Uri, no matching row, or a path that does not exist on
		// disk.
		if (file == null || !file.exists()) {
			Toast.makeText(this, "获取附件失败", 3000).show();
			return;
		}
		addAttachment(file);
	}

	/**
	 * Uri 转为文件: 文件路径直接使用, content:// 查出文件路径(同 ComplaintsAddViewActivity 的 UriToPath)
	 */
	private File uriToFile(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A Uri with no scheme or the file scheme is read as a plain path. Any other scheme is
		// looked up through the content resolver's DATA column.
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor or a null DATA value yields null, which onActivityResult reports as
			// a failure. The finally block closes the cursor in every case.
			return cursor.moveToFirst() && cursor.getString(0) != null ? new File(cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 录音文件路径: /smartlife/cache/video/时间戳.amr
	 */
	private String newAudioPath() {
		// The directory is created if missing before the path is returned. The file name is the
		// current time in milliseconds with an .amr ending.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/smartlife/cache/video/";
		File dirs = new File(dir);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		return dir + System.currentTimeMillis() + ".amr";
	}

	/**
	 * 添加一个附件行(文件名、大小、删除按钮)
	 */
	private void addAttachment(final File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// The file and its row are added together, and the row's delete button removes both, so
		// the list count and the rows shown stay in step.
		attachFiles.add(file);
		// Inflated with no parent because the row is attached by addView further down.
		final View row = LayoutInflater.from(this).inflate(R.layout.attachmentitem, null);
		((TextView) row.findViewById(R.id.attachname)).setText(file.getName());
		((TextView) row.findViewById(R.id.attachsize)).setText(FileSizeUtil.getFileSize(file.length()));
		ImageButton attachdel = (ImageButton) row.findViewById(R.id.attachdel);
		attachdel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// File equality compares paths, so adding the same file twice gives two rows and
				// two list entries; each delete removes one entry.
				attachFiles.remove(file);
				attchement_ls.removeView(row);
				updateTotal();
			}
		});
		attchement_ls.addView(row);
		updateTotal();
	}

	private void updateTotal() {
		// For example, two attachments show 共2个附件.
		attachtotal.setText("共" + attachFiles.size() + "个附件");
	}

	/**
	 * 提交诉求: 未登录先登录, 内容不能为空; 先提交诉求单, 再逐个上传附件
	 */
	private void submit() {
		final SystemUser user = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
		// Without a cached user the login screen opens and nothing is sent. The typed form stays
		// so it can be submitted after logging in.
		if (user == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		// Only the content is required, and whitespace alone counts as empty. The other fields may
		// be sent empty.
		if (contentEdit.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入内容", 3000).show();
			return;
		}
		final JSONObject bill = new JSONObject();
		try {
			bill.put("keyword", keyWordEdit.getText().toString().trim());
			bill.put("custName", custNameEdit.getText().toString().trim());
			bill.put("phone", phoneEdit.getText().toString().trim());
			bill.put("address", addressEdit.getText().toString().trim());
			bill.put("content", contentEdit.getText().toString().trim());
			// "1" when the public radio button is checked, otherwise "0".
			bill.put("isPublic", radiogk.isChecked() ? "1" : "0");
			bill.put("handleType", handleType == null ? "" : handleType);
			bill.put("userId", user.getId());
		} catch (JSONException e) {
			// A JSONException is only printed. The bill is still sent with the fields put before
			// it.
			e.printStackTrace();
		}
		// The list is copied so that deleting a row while the upload runs does not change what the
		// background work iterates over.
		final List<File> files = new ArrayList<File>(attachFiles);

		// 作为页签嵌在TabActivity中时, 对话框要用父界面创建
		final Dialog dialog = LoadingDialog.makeDialog(getParent() != null ? getParent() : this);
		LoadingDialog.showDialog(this, dialog, "正在提交...");
		dialog.setCanceledOnTouchOutside(false);
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				// 先读取附件, 读取失败时不提交
				List<String> contents = new ArrayList<String>();
				// Every file is read and encoded before the form is submitted, so an unreadable
				// file stops the whole submit before anything is sent.
				for (File f : files) {
					try {
						contents.add(Base64.encodeToString(readFile(f), Base64.NO_WRAP));
					} catch (IOException e) {
						e.printStackTrace();
						return new Exception("附件读取失败: " + f.getName());
					}
				}
				AppBillWebService service = new AppBillWebService();
				// A null or Exception reply from the service goes straight to result.
				Object obj = service.submitAppBill(bill.toString());
				if (obj == null || obj instanceof Exception) {
					return obj;
				}
				try {
					JSONObject reply = new JSONObject(obj.toString());
					// The reply must parse as a JSON object whose "result" is "ok". A missing
					// "billid" throws JSONException, which is returned as the result.
					if (!"ok".equals(reply.optString("result"))) {
						return new Exception("提交失败");
					}
					String billid = reply.getString("billid");
					// contents was filled in the same order as files, so index i pairs each file
					// name with its own encoded data.
					for (int i = 0; i < files.size(); i++) {
						JSONObject attached = new JSONObject();
						attached.put("billid", billid);
						attached.put("fileName", files.get(i).getName());
						attached.put("fileContent", contents.get(i));
						// 成功时返回null, 失败时返回异常
						Object r = service.addSnBillattached(attached.toString());
						// The first failing upload ends the loop. The bill stays on the server
						// with only the attachments sent before that one.
						if (r instanceof Exception) {
							return r;
						}
					}
					// Returning the bill id, a value that is not an exception, is what result
					// treats as success.
					return billid;
				} catch (JSONException e) {
					return e;
				}
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				// IOException is tested first because it is also an Exception. Any other exception
				// or a null result counts as a failed submit.
				if (result instanceof IOException) {
					Toast.makeText(OnlineServiceViewActivity.this, "网络连接失败", 3000).show();
				} else if (result == null || result instanceof Exception) {
					Toast.makeText(OnlineServiceViewActivity.this, "提交失败", 3000).show();
				} else {
					Toast.makeText(OnlineServiceViewActivity.this, "提交成功", 3000).show();
					clearForm();
				}
			}
		});
	}

	/**
	 * Reads the whole file into memory in 4096-byte chunks until read returns -1. The stream is
	 * closed even when reading fails.
	 */
	private static byte[] readFile(File file) throws IOException {
		FileInputStream fin = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ((len = fin.read(b)) != -1) {
				out.write(b, 0, len);
			}
			return out.toByteArray();
		} finally {
			fin.close();
		}
	}

	/**
	 * 提交成功后清空表单和附件, 姓名和电话重新填入登录用户的
	 */
	private void clearForm() {
		keyWordEdit.setText("");
		custNameEdit.setText("");
		phoneEdit.setText("");
		addressEdit.setText("");
		contentEdit.setText("");
		// Resets the public choice to the public button.
		rdoisgk.check(R.id.radiogk);
		attachFiles.clear();
		attchement_ls.removeAllViews();
		updateTotal();
		// showUser refills name and phone from the logged-in user, since those fields were just
		// emptied.
		showUser();
	}
}
