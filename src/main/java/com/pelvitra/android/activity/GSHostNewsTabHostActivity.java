/*
 * Hosts four news tabs, each of which runs HotNewsMainActivity with a category id through the
 * local activity manager and shows that activity's window in the page container. init loads tab
 * one and puts a fixed highlight label, tagged "first", at the centre of tab one's container. On
 * the first click, replace and changeTop swap that label for a movable copy, tagged "move", placed
 * at the same spot in the main layout. They also record its size and its left edge. After that,
 * each click on a different tab slides the copy to centre it over the tab, then hides it and gives
 * the tab itself the highlight style.
 */
package com.pelvitra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvitra.android.commons.AppManager;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.controls.SkinActivityGroup;
import com.pelvitra.data.webservices.CategoryWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点新闻module
 */

@SuppressLint("ResourceAsColor")
public class GSHostNewsTabHostActivity extends SkinActivityGroup {

    private LinearLayout layoutBar;
    private RelativeLayout layout;
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private RelativeLayout layout4;
    private RelativeLayout layout5;

    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;
    private TextView tab5;

    private TextView top_select;
    private TextView first;
    /**
     * Highlight size, copied from the fixed label in changeTop and used to centre the slider over
     * a tab, so it is zero until the first click.
     */
    private int select_width;
    private int select_height;
    private TextView oldTextView;
    private TextView currTextView;

    private ThreadHelper threadHelper = new ThreadHelper(new Handler());
    private LinearLayout page;
    /**
     * Holds a tab position (1 to 4) only until init runs. From then on it holds the view id of the
     * selected tab, which the click handler compares against R.id values.
     */
    private int current= 1;
    public static final String CHANGE_RECEIVER="home_changereceiver";
    /**
     * Set after the first click so the fixed label is replaced by the movable one only once.
     */
    private boolean isAdd=false;
    private ArrayList<Integer> idList;
    private ArrayList<String> surplusList;
    /**
     * Target left edge of the slider, in the main layout's coordinates, for the slide in progress.
     */
    int endLeft=0;
    /**
     * Translation at which the last slide ended, so the next animation starts where the slider was
     * left.
     */
    private int startLeft;
    /**
     * Laid-out left edge of the movable label. Every translation is measured from it because a
     * TranslateAnimation moves a view relative to its layout position.
     */
    private int firstLeft;

    /**
     * Android requires window features to be requested before setContentView, so the no-title
     * request must stay first.
     */
    @Override
    protected void init(Bundle bundle) {
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hotnews_tabhost);
        // 添加activity到应用
        AppManager.getAppManager().addActivity(this);

        layoutBar = (LinearLayout) findViewById(R.id.layoutBar);

        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int left = (int)Math.floor(dm.widthPixels * 0.15);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);

        page = (LinearLayout) findViewById(R.id.page);

        tab1 = (TextView) findViewById(R.id.tab1);
        tab1.setOnClickListener(onClickListener);
        tab2 = (TextView) findViewById(R.id.tab2);
        tab2.setOnClickListener(onClickListener);
        tab3 = (TextView) findViewById(R.id.tab3);
        tab3.setOnClickListener(onClickListener);
        tab4 = (TextView) findViewById(R.id.tab4);
        tab4.setOnClickListener(onClickListener);

        tab1.setText("遂宁");
        tab2.setText("国内");
        tab3.setText("娱乐");
        tab4.setText("体育");


        init();
    }

    @Override
    protected void setSkin(Context context) {
    }


    /**
     * Fetches all categories from the web service and parses the result as a JSON array. Each
     * object's "categoryName" becomes a TextView, wrapped in a new RelativeLayout and appended to
     * the given bar. On a JSONException the trace is printed and any entries already added stay in
     * the bar.
     */
    public void loadCategory(LinearLayout layoutBar){
        CategoryWebService service = new CategoryWebService();

        try {
            String data = service.getAllCatogory().toString();
            JSONArray arry = new JSONArray(data);
            for (int i = 0; i < arry.length(); i++) {
                JSONObject obj = arry.getJSONObject(i);
                RelativeLayout relative = new RelativeLayout(this);
                TextView text = new TextView(this);
                text.setText(obj.getString("categoryName"));
                relative.addView(text);
                layoutBar.addView(relative);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 创建选中标签并加载默认页面
    private void init() {

        // The main layout is kept in a field because the click handler later looks up the movable
        // label in it by tag.
        layout = (RelativeLayout) findViewById(R.id.main_linearlayout);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        first = new TextView(GSHostNewsTabHostActivity.this);
        first.setTag("first");
        first.setGravity(Gravity.CENTER);
        first.setBackgroundResource(R.drawable.zwfw_news_btnbg);
        first.setText(tab1.getText());
        first.setTextColor(Color.WHITE);

        // Both start at tab one, so the first slide's start callback treats tab one as the tab
        // being left.
        oldTextView=currTextView=tab1;
        Intent intent = new Intent();
        intent.setClass(GSHostNewsTabHostActivity.this, HotNewsMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("categoryid", 2);
        intent.putExtras(bundle);
        // The id string keys the embedded activity in the local activity manager. The tab-one
        // click branch uses the same "activity1" key for the same category.
        View view = getLocalActivityManager().startActivity("activity1", intent).getDecorView();
        page.addView(view);
        // current is still 1 here, so the label goes into layout1. The case then overwrites
        // current with a view id, which is the form all later checks use.
        switch (current) {
            case 1:
                layout1.addView(first, rl);
                current = R.id.tab1;
                break;
            case 2:
                layout2.addView(first, rl);
                current = R.id.tab2;
                break;
            case 3:
                layout3.addView(first, rl);
                current = R.id.tab3;
                break;
            case 4:
                layout4.addView(first, rl);
                current = R.id.tab4;
                break;
        }
    }

    // 四个按钮组成
    // 判断选择的按钮 位置居中
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The swap runs on the first click rather than in init because the fixed label's
            // width, height and position are only known after layout.
            if(!isAdd){
                replace();
                isAdd=true;
            }
            TextView textView=(TextView)arg0;
            Intent intent = new Intent();
            boolean isAnimation=false;
            // Captured before the switch. If the already selected tab is clicked, no case body
            // runs, isAnimation stays false and nothing changes.
            oldTextView=currTextView;
            // The movable label is found by the tag changeTop gave it, so the handler depends on
            // replace having run first.
            top_select= (TextView) layout.findViewWithTag("move");
            top_select.setGravity(Gravity.CENTER);
            switch (arg0.getId()) {
                case R.id.tab1:

                    if(current!=R.id.tab1)
                    {
                        // Clearing the page first means only the chosen tab's activity window is
                        // shown.
                        page.removeAllViews();

                        RelativeLayout parentLayout=(RelativeLayout)tab1.getParent();
                        // Centre of the tab in the grandparent's coordinates: container left plus
                        // tab left plus half the tab width. For example, 200 + 10 + 80/2 = 250.
                        // With a 100-pixel highlight, endLeft is 250 - 50 = 200.
                        int left=   parentLayout.getLeft()+
                                    tab1.getLeft()+
                                    (tab1.getWidth()/2);
                        endLeft=left-(select_width/2);
                        current=R.id.tab1;
                        currTextView=tab1;
                        isAnimation=true;
                        intent.setClass(GSHostNewsTabHostActivity.this, HotNewsMainActivity.class);
                        Bundle bundle = new Bundle();
                        // Tab one is category 2 (遂宁), as init loads it; tab two is category 1.
                        bundle.putInt("categoryid", 2);
                        intent.putExtras(bundle);
                        View view = getLocalActivityManager().startActivity("activity1", intent).getDecorView();
                        page.addView(view);
                    }
                    break;
                case R.id.tab2:

                    if(current!=R.id.tab2){
                        page.removeAllViews();

                        RelativeLayout parentLayout=(RelativeLayout)tab2.getParent();
                        int left=   parentLayout.getLeft()+
                                tab2.getLeft()+
                                (tab2.getWidth()/2);
                        endLeft=left-(select_width/2);
                        current=R.id.tab2;
                        currTextView=tab2;
                        isAnimation=true;
                        intent.setClass(GSHostNewsTabHostActivity.this, HotNewsMainActivity.class);
                        Bundle bundle = new Bundle();
                        // Tab two loads category 1, per the note in the tab-one branch.
                        bundle.putInt("categoryid", 1);
                        intent.putExtras(bundle);
                        View view = getLocalActivityManager().startActivity("activity2", intent).getDecorView();

                        page.addView(view);
                    }

                    break;
                case R.id.tab3:

                    if(current!=R.id.tab3)
                    {
                        page.removeAllViews();

                        RelativeLayout parentLayout=(RelativeLayout)tab3.getParent();
                        int left=   parentLayout.getLeft()+
                                tab3.getLeft()+
                                (tab3.getWidth()/2);
                        endLeft=left-(select_width/2);
                        current=R.id.tab3;
                        currTextView=tab3;
                        isAnimation=true;
                        intent.setClass(GSHostNewsTabHostActivity.this, HotNewsMainActivity.class);
                        Bundle bundle = new Bundle();
                        // Tabs three and four pass their own position as the category id.
                        bundle.putInt("categoryid", 3);
                        intent.putExtras(bundle);
                        View view = getLocalActivityManager().startActivity("activity3", intent).getDecorView();
                        page.addView(view);
                    }
                    break;
                case R.id.tab4:

                    if(current!=R.id.tab4)
                    {
                        page.removeAllViews();

                        RelativeLayout parentLayout=(RelativeLayout)tab4.getParent();
                        int left=   parentLayout.getLeft()+
                                tab4.getLeft()+
                                (tab4.getWidth()/2);
                        endLeft=left-(select_width/2);
                        current=R.id.tab4;
                        currTextView=tab4;
                        isAnimation=true;
                        intent.setClass(GSHostNewsTabHostActivity.this, HotNewsMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("categoryid", 4);
                        intent.putExtras(bundle);
                        View view = getLocalActivityManager().startActivity("activity4", intent).getDecorView();
                        page.addView(view);
                    }

                    break;
            }
            if(isAnimation){
                // Slides from the last end point to the target, both relative to firstLeft. For
                // example, with firstLeft 20 and endLeft 200 the slider moves to x offset 180, and
                // startLeft becomes 180 for the next slide.
                TranslateAnimation animation=new TranslateAnimation(startLeft,endLeft-firstLeft,0,0);
                startLeft=endLeft-firstLeft;
                animation.setDuration(100);
                // Fill-after keeps the slider at its end offset instead of snapping back to
                // firstLeft while it is still visible.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Clears the highlight style from the tab being left and puts the new
                        // tab's text on the slider as it starts moving.
                        if(null!=oldTextView){
                            oldTextView.setTextColor(getResources().getColor(R.color.cateColor));
                            oldTextView.setBackgroundDrawable(null);
                        }
                        top_select.setText(currTextView.getText());
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the slide is done, the animation is cleared and the slider hidden.
                        // The highlight then moves onto the tab itself, so the snap back to
                        // firstLeft caused by clearing is never seen.
                        if (animation.hasEnded()) {
                            top_select.clearAnimation();
                            top_select.setVisibility(View.GONE);
                            if(null!=currTextView){
                                currTextView.setTextColor(Color.WHITE);
                                currTextView.setBackgroundResource(R.drawable.zwfw_news_btnbg);
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // The last slide's end hid the highlight; it shows again for this one.
                top_select.setVisibility(View.VISIBLE);
                // Raised above the tab containers so the slider draws over the tabs it passes.
                top_select.bringToFront();
                top_select.startAnimation(animation);
            }

        }
    };

    // 首次点击时将选中标签替换为可移动的标签
    private void replace() {

        // Runs before the first click changes current, so it picks the container of the tab chosen
        // in init.
        switch (current) {
            case R.id.tab1:
                changeTop(layout1);


                break;
            case R.id.tab2:
                changeTop(layout2);

                break;
            case R.id.tab3:
                changeTop(layout3);


                break;
            case R.id.tab4:
                changeTop(layout4);


                break;
        }
    }
    /**
     * Replaces the fixed label in the given container with a movable label of the same size and
     * position, added to the main layout. It also records that label's size and left edge.
     */
    private void changeTop(RelativeLayout relativeLayout){
        // Found by the tag init set. getWidth and getHeight are valid here because a click only
        // comes after layout.
        TextView old = (TextView) relativeLayout.findViewWithTag("first");
        select_width = old.getWidth();
        select_height = old.getHeight();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(select_width,select_height);
        // The label's offset plus its container's offset gives its position one level up, where
        // the movable label is placed.
        rl.leftMargin =old.getLeft() + ((RelativeLayout) old.getParent()).getLeft();
        rl.topMargin = old.getTop() + ((RelativeLayout) old.getParent()).getTop();
        firstLeft = old.getLeft() + ((RelativeLayout) old.getParent()).getLeft();
        TextView moveView = new TextView(GSHostNewsTabHostActivity.this);
        moveView.setTag("move");
        moveView.setBackgroundResource(R.drawable.zwfw_news_btnbg);
        moveView.setTextColor(Color.WHITE);
        // Placed in the main layout rather than in one container, so it can slide across all the
        // tabs.
        layout.addView(moveView,rl);
        // Removing the fixed label leaves the movable one as the only highlight.
        relativeLayout.removeView(old);

    }
}
