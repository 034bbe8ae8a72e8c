/*
 * Supplies the shared options menu for screens that extend it: feedback, account, subscription,
 * update check, help and about, and exit. Each item either starts another screen or shows a
 * dialog. The account item picks login or account depending on whether Cache holds a signed-in
 * user. The update check runs on the shared thread pool, and exit asks for confirmation before
 * AppManager finishes the registered activities.
 */
package com.pelvitra.android.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvitra.android.activity.FeedBakViewActivity;
import com.pelvitra.android.activity.HelpActivity;
import com.pelvitra.android.activity.LoginActivity;
import com.pelvitra.android.activity.R;
import com.pelvitra.android.activity.RegradingActivity;
import com.pelvitra.android.activity.ScribelActivity;
import com.pelvitra.android.activity.UserAccountActivity;
import com.pelvitra.util.DialogUtil;

/**
 * 主界面的基类: 提供菜单(意见反馈、账户、订阅、检查更新、帮助关于、退出)。
 * 不设置界面内容, 子类在 super.onCreate 之前可以调用 requestWindowFeature。
 */
public class BaseActivity extends Activity {

	/**
	 * Its Handler is bound to the thread that builds the activity. Only the Runnable overload is
	 * used here, so nothing is posted back through it.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.base_menu, menu);
		return true;
	}

	/** 菜单关闭后重建, 没有标题栏时 openOptionsMenu() 才能再次打开菜单 */
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		invalidateOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case R.id.menu_feedback:// 意见反馈
			intent.setClass(this, FeedBakViewActivity.class);
			startActivity(intent);
			return true;
		case R.id.menu_account:// 账户: 未登录跳转登录界面
			// No login entry in Cache means nobody is signed in, so the login screen opens
			// instead.
			if (Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY) == null) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, UserAccountActivity.class);
			}
			startActivity(intent);
			return true;
		case R.id.menu_scrib:// 订阅
			intent.setClass(this, ScribelActivity.class);
			startActivity(intent);
			return true;
		case R.id.menu_update:// 检查更新(联网, 在工作线程执行)
			// checkUpdate does network I/O and posts its own dialogs and toasts to the main
			// thread, so it can run off the UI thread. The "menu" tag makes it also report
			// up-to-date and failure.
			threadHelper.dataHander(new Runnable() {
				@Override
				public void run() {
					new UpdateManager(BaseActivity.this).checkUpdate("menu");
				}
			});
			return true;
		case R.id.menu_bzgy:// 帮助关于: 选择使用帮助或关于我们
			new AlertDialog.Builder(this).setTitle("帮助关于")
					.setItems(new String[] { "使用帮助", "关于我们" }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped item's index: 0 opens help, 1 opens about.
							startActivity(new Intent(BaseActivity.this, which == 0 ? HelpActivity.class : RegradingActivity.class));
						}
					}).show();
			return true;
		case R.id.menu_back:// 退出
			final DialogUtil dialog = new DialogUtil(this, "提示", "确定要退出吗?", "确认", "取消");
			dialog.show();
			dialog.setClickListener(new DialogUtil.ClickListenerInterface() {
				public void doYes() {
					// Finishes every activity registered with AppManager, then closes the
					// confirmation dialog.
					AppManager.getAppManager().AppExit(BaseActivity.this);
					dialog.dismiss();
				}

				public void doNo() {
					dialog.dismiss();
				}
			});
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
