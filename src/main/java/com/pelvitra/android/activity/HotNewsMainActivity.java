/*
 * Shows a paged news list for one category. The first page feeds both an image pager with dot
 * indicators and a title line, and a list of rows below it. Each fetched page is converted to News
 * objects and then to maps with "title", "content" and "picPathS". The same maps drive the pager
 * slides and the list rows. A "more" button appends later pages to the list only, and pageindex
 * advances after each page is drawn. Tapping a slide or a row opens LoadHtmlWebViewActivity with
 * the item's content as "htmldata".
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.News;
import com.pelvitra.data.jsonservice.JsonNewsService;
import com.pelvitra.data.webservices.NewsWebService;
import com.pelvitra.util.ImageDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotNewsMainActivity extends Activity {

    private ThreadHelper threadHelper = new ThreadHelper(new Handler());
    private ViewPager viewPager;
    private LinearLayout lldian;
    private LayoutInflater mInflater;
    private LinearLayout newlistview;
    private Button nextButton;

    /**
     * Dot views kept in step with imageViews and titles: index i in each list belongs to the same
     * news item.
     */
    private List<View> dots;
    private View vote_dot;
    private TextView tv_title;
    /**
     * Sized from the first page only, since only loadimage assigns it.
     */
    private String[] titles;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private Context mContext;
    /**
     * Shared by the page-change listener, ScrollTask and handler: the listener records the
     * selected page, and ScrollTask advances it for handler to apply.
     */
    private int currentItem = 0;
    /**
     * Pager item count read by MyAdapter.getCount. It must equal imageViews.size() for
     * instantiateItem's lookups to stay in range.
     */
    private int imgLength = 0;
    private int w = 0;
    /**
     * The next page to request, starting at 1. loadQikanData increments it after each page is
     * drawn.
     */
    private int pageindex = 1;
    /**
     * Page size sent to the service. loadQikanData compares a page's size with the literal 10,
     * which matches this value.
     */
    private int pagesize = 10;
    /**
     * Required extra: getExtras is dereferenced directly, so this activity must be started with a
     * bundle.
     */
    private int categoryid;

    /**
     * Moves the pager to currentItem. The Handler is created with the activity object, so
     * handleMessage runs on that thread and not on the thread that posts the message.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hotnews_main);
        categoryid = this.getIntent().getExtras().getInt("categoryid");
        mContext = this;
        viewPager = (ViewPager) findViewById(R.id.vp);
        // imgLength is still 0 here, so the pager starts empty. showImgNews installs a new adapter
        // once the count is known.
        viewPager.setAdapter(new MyAdapter());
        lldian = (LinearLayout) findViewById(R.id.lldian);
        WindowManager windowManager = getWindowManager();
        Display dm = windowManager.getDefaultDisplay();
        w = dm.getWidth() / 2;
        newlistview = (LinearLayout) findViewById(R.id.newlistview);
        nextButton = (Button) findViewById(R.id.nextButton);
        // The "more" button stays hidden until a full page has arrived.
        nextButton.setVisibility(View.GONE);
        inits();
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextloadDate();
            }
        });
    }

    private void inits() {
        loadimage();
    }

    private void loadimage() {
        // The dialog is built on the grandparent activity, so this screen must be hosted two
        // levels inside parent activities. Otherwise getParent() returns null and this line fails.
        final Dialog dialog = LoadingDialog.makeDialog(this.getParent().getParent());
        LoadingDialog.showDialog(this.getParent().getParent(), dialog, "正在加载数据...");
        threadHelper.dataHander(new ThreadHandler() {
            public Object run() {
                return new NewsWebService().getAllNewsByPage(pageindex, pagesize, categoryid);

            }

            public void result(Object result) {
                dialog.dismiss();
                // On an IOException or a null result, nothing is drawn and the page counter stays
                // where it was.
                if (!(result instanceof IOException) && result != null) {
                    List list = new ArrayList();
                    List Hotlist = new ArrayList();

                    Object res = JsonNewsService.convertNewsList(result.toString());
                    // If conversion fails, list stays empty, yet both renderers below still run.
                    // With 0 items the pager stays empty, the button hides, and pageindex still
                    // moves from 1 to 2.
                    if (!(res instanceof Exception)) {
                        List<News> news = (List<News>) res;
                        for (News ns : news) {
                            Map map = new HashMap();
                            map.put("title", ns.getTitle());
                            map.put("content", ns.getContent());
                            map.put("picPathS", ns.getPicPathS());
                            Hotlist.add(map);
                            list.add(map);
                        }
                    }
                    // imgLength and titles must be set before showImgNews, because it writes
                    // titles[i] and the new adapter reads the count.
                    imgLength = list.size();
                    titles = new String[imgLength];
                    // Hotlist and list hold the same map objects. The pager is built first because
                    // loadQikanData clears its list at the end.
                    showImgNews(Hotlist);
                    loadQikanData(list);
                }
            }
        });
    }

    /**
     * Builds one full-size slide and one dot per item, then attaches a new adapter and the
     * page-change listener.
     */
    public void showImgNews(List list) {
        dots = new ArrayList<View>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = (Map<String, Object>) list.get(i);
            String title = (String) map.get("title");
            titles[i] = title;
            String topImg = (String) map.get("picPathS");

            ImageView view = new ImageView(HotNewsMainActivity.this);
            // A null or empty picture path gets the default vote image instead of a download.
            if (topImg != null && !topImg.equals("")) {
                loadImg(topImg, view);
            } else {
                view.setBackgroundResource(R.drawable.votedefault);
            }

            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The item's content travels as the view tag and is read back as a string when the
            // slide is tapped.
            view.setTag(map.get("content"));
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {                  
                    final Intent it = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString("htmldata", v.getTag().toString());
                    it.putExtras(bundle);
                    it.setClass(HotNewsMainActivity.this, LoadHtmlWebViewActivity.class);
                    startActivity(it);
                }
            });

            imageViews.add(view);

            LinearLayout viewa = new LinearLayout(HotNewsMainActivity.this);
            viewa = (LinearLayout) LayoutInflater.from(HotNewsMainActivity.this).inflate(R.layout.voteview_dots, null);
            vote_dot = viewa.findViewById(R.id.vote_dot);

            // Only the first dot starts focused, matching page 0.
            if (i == 0)
                vote_dot.setBackgroundResource(R.drawable.dot_focused);
            else
                vote_dot.setBackgroundResource(R.drawable.dot_normal);

            dots.add(vote_dot);
            lldian.addView(viewa);
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        // A fresh adapter is needed so the pager reads the updated imgLength.
        viewPager.setAdapter(new MyAdapter());
        View.OnTouchListener viewPagerListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        viewPager.onTouchEvent(event);

                        break;
                }
                viewPager.onTouchEvent(event);
                return false;
            }
        };
        viewPager.setOnTouchListener(viewPagerListener);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // With no items, titles[0] would not exist, so the title and first dot are set only when
        // the page had items.
        if (imgLength > 0) {
            tv_title.setText(titles[0]);
            if (dots.size() != 0)
                dots.get(0).setBackgroundResource(R.drawable.dot_focused);

            viewPager.setCurrentItem(0);
        }

    }

    /**
     * Each call makes a new ImageDownloader with the activity context and hands it the target
     * view.
     */
    public void loadImg(String url, ImageView image) {
        ImageDownloader imageDown = new ImageDownloader(mContext);
        imageDown.download(url, image);
    }

    /**
     * Appends one row per item under the pager, then sets the "more" button and advances the page
     * counter. Rows are never removed, so pages pile up in order.
     */
    private void loadQikanData(List list) {

        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> maps = (Map<String, Object>) list.get(i);
            RelativeLayout llyout;
            llyout = new RelativeLayout(HotNewsMainActivity.this);
            llyout = (RelativeLayout) LayoutInflater.from(HotNewsMainActivity.this).inflate(R.layout.newslistitem, null);

            TextView tv = (TextView) llyout.findViewById(R.id.Videotitle);
            ImageView img = (ImageView) llyout.findViewById(R.id.Videoimage);
            TextView tv1 = (TextView) llyout.findViewById(R.id.Videocontent);

            img.setPadding(1, 1, 1, 1);

            String title = (String) maps.get("title");
            String title2 = (String) maps.get("title");

            // Titles longer than 24 characters are cut to their first 23. For example, a
            // 30-character title shows 23 characters, while a title of exactly 24 is shown whole.
            if (title.length() <= 24) {
                tv.setText(((String) maps.get("title")));
            } else {
                tv.setText(title.substring(0, 23));
            }

            // The content view also shows the title, cut by the same 24/23 rule.
            if (title2.length() <= 24) {
                tv1.setText(((String) maps.get("title")));
            } else {
                tv1.setText(title2.substring(0, 23));
            }

            String topImg = (String) maps.get("picPathS");

            if (topImg != null && !topImg.equals("")) {
                loadImg(topImg, img);
            } else {
                img.setBackgroundResource(R.drawable.default90_69);
            }

            llyout.setTag(maps.get("content"));
            llyout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {                    
                    final Intent it = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString("htmldata", v.getTag().toString());
                    it.putExtras(bundle);
                    it.setClass(HotNewsMainActivity.this, LoadHtmlWebViewActivity.class);
                    startActivity(it);

                }
            });

            newlistview.addView(llyout);
        }

        // Only a page of exactly 10 items shows the button. If the last page happens to hold 10,
        // the next request returns fewer items and hides it.
        if (list.size() == 10)
            nextButton.setVisibility(View.VISIBLE);
        else
            nextButton.setVisibility(View.GONE);

        // The counter advances only after a page is drawn. clear runs last because its caller's
        // list has already been used by both renderers.
        pageindex += 1;
        list.clear();

    }

    /**
     * Fetches the page at the current pageindex and appends it to the list only. The pager and its
     * titles keep the first page.
     */
    private void nextloadDate() {
        final Dialog dialog = LoadingDialog.makeDialog(this.getParent().getParent());
        LoadingDialog.showDialog(this.getParent().getParent(), dialog, "正在加载数据...");
        threadHelper.dataHander(new ThreadHandler() {
            public Object run() {
                return new NewsWebService().getAllNewsByPage(pageindex, pagesize, categoryid);
            }

            public void result(Object result) {
                dialog.dismiss();
                if (!(result instanceof IOException) && result != null) {
                    List list = new ArrayList();
                    List Hotlist = new ArrayList();

                    Object res = JsonNewsService.convertNewsList(result.toString());
                    if (!(res instanceof Exception)) {
                        List<News> news = (List<News>) res;
                        for (News ns : news) {
                            Map map = new HashMap();
                            map.put("title", ns.getTitle());
                            map.put("content", ns.getContent());
                            map.put("picPathS", ns.getPicPathS());
                            Hotlist.add(map);
                            list.add(map);
                        }
                    } else {
                        // A page that can't be converted leaves the page counter and the more
                        // button as they were, so the user can ask for it again.
                        return;
                    }
                    loadQikanData(list);
                }
            }
        });
    }

    /**
     * Serves the prebuilt ImageViews by position, with the count taken from imgLength.
     */
    private class MyAdapter extends PagerAdapter {

        public int getCount() {
            return imgLength;
        }

        /**
         * Each prebuilt view can have only one parent, so this works because destroyItem removes
         * the view before the pager asks for it again.
         */
        public Object instantiateItem(View view, final int position) {
            ((ViewPager) view).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the view itself, so identity is the match test.
            return view == object;
        }

        public void finishUpdate(View container) {
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public Parcelable saveState() {
            // Returning null means the adapter saves no state across restores.
            return null;
        }

        public void startUpdate(View container) {
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The previously focused dot, so it can be reset when another page is chosen.
         */
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Moving from page 0 to page 2 sets currentItem to 2, shows titles[2], resets dot 0 and
         * focuses dot 2. oldPosition then becomes 2 for the next change.
         */
        public void onPageSelected(int position) {
            currentItem = position;
            tv_title.setText(titles[position]);
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

    }

    /**
     * Advances currentItem by one, wrapping around, and asks handler to move the pager there. For
     * example, with 5 images, currentItem 4 becomes 0.
     */
    private class ScrollTask implements Runnable {
        public void run() {

            // The lock on viewPager keeps the update of currentItem and the message post together
            // when several runs overlap.
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViews.size();
                // The message carries no data, and handler reads currentItem when it runs.
                handler.obtainMessage().sendToTarget();

                if (currentItem == imgLength) {
                    currentItem = 0;
                }
            }
        }
    }

}
