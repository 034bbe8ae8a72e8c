/*
 * Shows the HTML string passed in the "htmldata" extra, with a back button that closes the screen.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

public class LoadHtmlWebViewActivity extends Activity{
	private WebView webview;
	private String htmldate;
	private ImageButton backBtn;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loadhtmlwebview);
		webview = (WebView) findViewById(R.id.webview); 
		
		Bundle extras = getIntent().getExtras();
		htmldate = extras.getString("htmldata");
		// The content is rendered as UTF-8 HTML with null base and history URLs, so it does not
		// depend on any web address.
		webview.loadDataWithBaseURL(null, htmldate,"text/html", "utf-8", null);  
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
	}
}
