/*
 * Shows a help centre screen that loads help categories from HelpWebService and builds one
 * collapsible group per category. The fetched JSON array is turned into a spacer view plus a group
 * view for each element. Each group's listener keeps that element's raw "helpList" JSON string and
 * parses it on every tap to rebuild the topic rows. Each topic row opens HelpByOneActivity with
 * its id. The retry button calls init again, which clears the container before loading.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.webservices.HelpWebService;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 帮助中心
 */
public class HelpActivity extends Activity {

    /**
     * Container that receives the spacer and group views; init empties it at the start of every
     * load.
     */
    private LinearLayout layout = null;

    private ImageButton backBtn = null;
    private ImageButton again = null;
    private LayoutInflater mInflater;
    public String helpList;


    /**
     * The Handler is created when the activity object is constructed. The load below relies on run
     * producing the data and result consuming it.
     */
    private ThreadHelper threadHelper = new ThreadHelper(new Handler());


    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature to be requested before setContentView, so these two
        // calls cannot be swapped.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
        this.init();
    }

    /**
     * 初始化
     */


    public void init() {

        this.layout = (LinearLayout) this.findViewById(R.id.helpGroupId);
        // init also runs from the retry button, so the groups from an earlier load are removed
        // here first to avoid showing them twice.
        this.layout.removeAllViews();
        this.backBtn = (ImageButton) this.findViewById(R.id.helpBack);
        this.again = (ImageButton) this.findViewById(R.id.again);

        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-entering init sets the listeners again, shows a new loading dialog and starts
                // a new request.
                init();
            }
        });

        this.backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HelpActivity.this.finish();
            }
        });


        final Dialog dialog = LoadingDialog.makeDialog(this);
        LoadingDialog.showDialog(this, dialog, "正在加载...");
        // Taps outside the dialog do not close it, so the dialog stays up until result dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);

        threadHelper.dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                return new HelpWebService().getHelpTypeAndList();
            }

            @Override
            public void result(Object result) {

                // The dialog is dismissed first, so it closes on every outcome, including errors.
                dialog.dismiss();

                // The checks run in order: an IOException result shows the network message and a
                // null result shows the load-failure message. An empty string falls through all
                // branches and leaves the screen blank with no message.
                if (result instanceof IOException) {
                    Toast.makeText(HelpActivity.this, "网络异常，请稍后再试", 3000).show();
                } else if (result == null) {
                    Toast.makeText(HelpActivity.this, "加载失败", 3000).show();
                } else if (result != null && !result.equals("")) {

                    try {
                        // The response is expected to be an array of objects, each with a
                        // "helpType" name and a "helpList" string that holds another JSON array.
                        JSONArray conArray = new JSONArray(result.toString());

                        for (int i = 0; i < conArray.length(); i++) {


                            LinearLayout group = (LinearLayout) LayoutInflater.from(HelpActivity.this).inflate(R.layout.cs_help_group, null);
                            TextView textGroup = (TextView) group.findViewById(R.id.helpTypeIdView);
                            textGroup.setText(conArray.getJSONObject(i).getString("helpType"));
                            LinearLayout childButton = (LinearLayout) group.findViewById(R.id.listLayout);
                            // Topic rows stay hidden until the group is tapped.
                            childButton.setVisibility(View.GONE);

                            // A spacer view goes in before each group, so the container ends up as
                            // spacer, group, spacer, group, and so on.
                            LinearLayout marg = (LinearLayout) LayoutInflater.from(HelpActivity.this).inflate(R.layout.cs_help_view, null);
                            layout.addView(marg);
                            group.setTag(conArray.getJSONObject(i).getString("helpType"));
                            // The listener stores the nested list as a string and only parses it
                            // when the group is clicked.
                            group.setOnClickListener(new groupOnclickLisener(conArray.getJSONObject(i).getString("helpList")));
                            layout.addView(group);

                        }

                    } catch (JSONException e) {
                        // The exception is only printed, and any groups added before the bad
                        // element stay on screen.
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Toggles one group open or closed, building its topic rows from the stored JSON string.
     */
    private class groupOnclickLisener implements View.OnClickListener {
        private String listByHelp;

        public groupOnclickLisener() {
        }


        public groupOnclickLisener(String listByHelp) {
            this.listByHelp = listByHelp;
        }

        @Override
        public void onClick(View v) {

            try {
                // The string is parsed again on each tap, so opening the same group twice produces
                // a fresh set of rows.
                JSONArray array = new JSONArray(this.listByHelp);

                // v is the tapped group view, so this finds that group's own row container and not
                // one in another group.
                LinearLayout layout = (LinearLayout) v.findViewById(R.id.listLayout);
                for (int i = 0; i < array.length(); i++) {
                    LinearLayout listLayout = (LinearLayout) LayoutInflater.from(HelpActivity.this).inflate(R.layout.cs_help_view_one, null);
                    TextView text = (TextView) listLayout.findViewById(R.id.listByOne);
                    text.setText(array.getJSONObject(i).getString("theme"));

                    // Only the last row gets the closing background. For example, with three
                    // topics only index 2 receives it.
                    if (i == (array.length() - 1)) {
                        listLayout.setBackgroundResource(R.drawable.help_one_bg);
                    }
                    layout.addView(listLayout);
                    listLayout.setOnClickListener(new HelpByIdClick(array.getJSONObject(i).getInt("id")));

                }

                // Rows were appended above before visibility is checked. If the group was open,
                // removeAllViews drops both the old rows and the ones just added. If it was
                // closed, the new rows are shown. Either way, each opening starts from exactly one
                // set of rows.
                int visiState = layout.getVisibility();
                ImageView image = (ImageView) v.findViewById(R.id.listImage);
                // A group that is already open closes.
                if (visiState == View.VISIBLE) {
                    layout.removeAllViews();
                    layout.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.up);
                } else {
                    layout.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.down);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * Opens the detail screen for a single help topic id.
     */
    private class HelpByIdClick implements View.OnClickListener {

        private int id;

        public HelpByIdClick() {
        }

        public HelpByIdClick(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {

            Bundle bundle = new Bundle();
            // The key "helpId" must match the key HelpByOneActivity reads from its extras.
            bundle.putInt("helpId", this.id);
            final Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(HelpActivity.this, HelpByOneActivity.class);
            startActivity(intent);

        }
    }

}
