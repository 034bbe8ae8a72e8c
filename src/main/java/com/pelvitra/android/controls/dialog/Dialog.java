package com.pelvitra.android.controls.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 类说明：通用弹出信息提示框
 * 使用方法参加{@link Dialog#show(android.content.Context, String)}和
 * {@link Dialog#showShort(android.content.Context, String)}
 */
public final class Dialog {

    /**
     * Static helpers only; not meant to be instantiated.
     */
    private Dialog() {}
    private static final String DIALOG_TITLE = "系统提示";

    /**
     * 显示带“确定”按钮的系统提示框
     * @param context
     * @param content
     */
    public static AlertDialog show(Context context, String content) {
        // The "确定" button has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(DIALOG_TITLE)
                .setMessage(content)
                .setNegativeButton("确定", null)
                .show();
    }

    /**
     *
     * 方法名称：public static void showShort(Context context, String msg);<br>
     * 功能说明：Toast显示短内容<br>
     *
     * @param context 上下文
     * @param msg     显示内容
     */
    public static void showShort(Context context, String msg) {
        // Short toast; it does not block and returns nothing to the caller.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
