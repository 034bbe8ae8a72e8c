/*
 * Shows one help topic. It reads the "helpId" extra, fetches that topic through HelpWebService,
 * and fills the theme and info text views from the returned JSON object. A loading dialog covers
 * the screen until the fetch returns.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.webservices.HelpWebService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpByOneActivity extends Activity {


    private ImageButton back;
    private TextView helpTheme = null;
    private TextView helpInfo = null;
    /**
     * The Handler is created when the activity object is constructed. The result callback below
     * updates the views.
     */
    private ThreadHelper thread = new ThreadHelper(new Handler());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_item);
        this.init();
    }

    /**
     * 初始化
     */
    public void init() {

        this.back = (ImageButton) this.findViewById(R.id.helpItemBack);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpByOneActivity.this.finish();
            }

        });
        this.helpTheme = (TextView) this.findViewById(R.id.helpTheme);
        this.helpInfo = (TextView) this.findViewById(R.id.helpInfo);

        Intent intent = this.getIntent();
        // getExtras is dereferenced directly, so this screen must be started with an intent that
        // carries a bundle, as HelpActivity's row click does. A missing "helpId" key reads as 0.
        int id = intent.getExtras().getInt("helpId");

        final Dialog dialog = LoadingDialog.makeDialog(this);
        LoadingDialog.showDialog(this, dialog, "正在加载...");
        dialog.setCanceledOnTouchOutside(false);

        thread.dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                // id is captured by the anonymous class, which works because it is never
                // reassigned.
                return new HelpWebService().findByHelpId(id);
            }


            @Override
            public void result(Object result) {
                dialog.dismiss();
                // Only an IOException shows a message. A null or empty result leaves both text
                // views unchanged and shows nothing.
                if (result instanceof IOException) {
                    Toast.makeText(HelpByOneActivity.this, "网络异常，请稍后再试", 3000).show();
                } else if (result != null && !result.equals("")) {

                    try {

                        // The response must be one object with "theme" and "info" strings.
                        JSONObject jsonObject = new JSONObject(result.toString());
                        helpTheme.setText(jsonObject.getString("theme"));
                        helpInfo.setText(jsonObject.getString("info"));
                        // getString throws when "helpDate" is absent. Theme and info have already
                        // been set by then, so they stay visible and the exception is only
                        // printed.
                        jsonObject.getString("helpDate");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

}
