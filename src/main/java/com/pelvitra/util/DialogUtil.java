/*
 * Two-button dialog: the constructor only stores the four texts, and onCreate builds the layout
 * and copies them into the views when the dialog is first created. Both buttons report to one
 * ClickListenerInterface, which is read only at click time, so it can be set before or after
 * show(). A click does not close the dialog; the listener has to dismiss it if needed.
 */
package com.pelvitra.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvitra.android.activity.R;

/**
 * 提示对话框：标题、内容、确认和取消两个按钮
 */
public class DialogUtil extends Dialog {
	private String title;
	private String content;
	private String confirmText;
	private String cancelText;
	private ClickListenerInterface clickListenerInterface;

	/**
	 * doYes is called for the first button, doNo for the second.
	 */
	public interface ClickListenerInterface {
		public void doYes();

		public void doNo();
	}

	/**
	 * The texts are final once onCreate has run, because there are no setters to change them.
	 */
	public DialogUtil(Context context, String title, String content, String confirmText, String cancelText) {
		super(context);
		this.title = title;
		this.content = content;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diolag_view);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		TextView txtContent = (TextView) findViewById(R.id.txtContent);
		Button btnOne = (Button) findViewById(R.id.btnOne);
		Button btnTwo = (Button) findViewById(R.id.btnTwo);
		txtTitle.setText(title);
		txtContent.setText(content);
		btnOne.setText(confirmText);
		btnTwo.setText(cancelText);

		// 监听器在点击时读取（调用方在show()之后才设置）
		btnOne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no listener set, the click is ignored and the dialog stays open.
				if (clickListenerInterface != null) {
					clickListenerInterface.doYes();
				}
			}
		});
		btnTwo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doNo();
				}
			}
		});
	}

	public void setClickListener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
