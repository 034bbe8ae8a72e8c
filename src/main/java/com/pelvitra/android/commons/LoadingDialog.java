/*
 * Builds a title-less loading dialog from a layout, then fills its message view and shows it. Pass
 * the dialog from makeDialog to showDialog, which may be called again to change the text.
 */
package com.pelvitra.android.commons;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.pelvitra.android.activity.R;

/**
 * 加载中对话框
 */
public class LoadingDialog {

	public static Dialog makeDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loading_process_dialog_color);
		return dialog;
	}

	/** 设置提示文字并显示 */
	public static void showDialog(Context context, Dialog dialog, String message) {
		((TextView) dialog.findViewById(R.id.txtLoadingText)).setText(message);
		dialog.show();
	}
}
