/*
 * Lists the logged-in user's coupons and opens MyGrabOfferDerails for the one tapped. onCreate
 * reads the user from Cache: with no user it starts LoginActivity, otherwise getCouponInfo fetches
 * the coupons for the user's id through threadHelper. The web call runs in run and its outcome is
 * handled in result. result turns the JSON array into CouponInfo objects and passes them to
 * loaddate. loaddate inflates one row per coupon into llyout, tags each row with its coupon for
 * the click handler and ends with a divider line.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.CouponInfo;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.jsonservice.JsonCouponInfoService;
import com.pelvitra.data.webservices.StoreWebService;
import com.pelvitra.util.ImageDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_ConSer_ListViewActivity extends Activity {

	/**
	 * Holds the same string as the extra key the rows write and MyGrabOfferDerails reads, though
	 * the rows use the literal instead of this constant.
	 */
	public static final String SER_KEY = "couponInfo";
    private ImageButton backBtn, searchBtn;
    /**
     * The Handler is created together with the activity instance, on the thread that constructs
     * it.
     */
    private ThreadHelper threadHelper = new ThreadHelper(new Handler());
    private LayoutInflater mInflater;
    private Context mContext;
    private LinearLayout llyout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置标题不显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_qyh_listview);
        mContext = this;
        llyout = (LinearLayout) findViewById(R.id.cymsllyout);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        searchBtn = (ImageButton) findViewById(R.id.searchBtn);
        backBtn.setOnClickListener(onClickListener);
        searchBtn.setOnClickListener(onClickListener);
        SystemUser systemUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
        // Fetching happens only here in onCreate, so coming back from the login screen does not
        // load the list; the activity has to be created again.
        if (systemUser == null) {
            Intent intent = new Intent();
            intent.setClass(My_ConSer_ListViewActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            getCouponInfo(systemUser.getId());
        }

    }

    /**
     * 获取团券信息
     */
    private void getCouponInfo(final int userID) {
        // The loading dialog is shown before the background call and dismissed first thing in
        // result, whatever the outcome.
        final Dialog dialog = LoadingDialog.makeDialog(this);
        LoadingDialog.showDialog(this, dialog,  "正在加载数据...");
        this.threadHelper.dataHander(new ThreadHandler() {
            public void result(final Object objResult) {
                dialog.dismiss();
                // Checked in this order: an IOException means a network failure, null means a
                // program error, and anything else is parsed as a JSON array from its toString.
                if (objResult instanceof IOException) {
                    Toast.makeText(My_ConSer_ListViewActivity.this, "出现网络问题，请稍后再试", 10).show();
                } else if (objResult == null) {
                    Toast.makeText(My_ConSer_ListViewActivity.this, "程序出错，请联系管理员", 10).show();
                } else {
                    try {
                        JSONArray jo = new JSONArray(objResult.toString());
                        List<CouponInfo> list = new ArrayList<CouponInfo>();
                        for (int j = 0; j < jo.length(); j++) {
                            JSONObject jo1 = new JSONObject(jo.get(j).toString());
                            // The converter returns either a CouponInfo or an Exception. A failed
                            // element shows a toast and is skipped, so each bad entry toasts once
                            // while the rest still appear.
                            Object couponobj = JsonCouponInfoService.convertCouponInfoList(jo1.toString());
                            if (couponobj instanceof Exception) {
                                Toast.makeText(My_ConSer_ListViewActivity.this, "数据转换出错", 10).show();
                            } else {
                            	CouponInfo couponinfo = (CouponInfo) couponobj;
                                list.add(couponinfo);
                            }
                        }
                        // An empty array or one with only failed entries adds no rows and no
                        // divider.
                        if (list.size() != 0) {
                            loaddate(list);
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged: loaddate is never reached, so no
                        // toast appears and the list stays empty.
                        e.printStackTrace();
                    }
                }
            }

            public Object run() {
            	// Runs through threadHelper away from result, and its return value becomes
            	// result's argument; the id is sent as a decimal string.
            	return new StoreWebService().getConponInfo(String.valueOf(userID));
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == backBtn) {
                finish();
            }
        }
    };
    
    /**
     * Appends to llyout without clearing it, so every call adds rows below whatever is already
     * there.
     */
    private void loaddate(final List<CouponInfo> lists) {

        for (int i = 0; i < lists.size(); i++) {
            CouponInfo cp = new CouponInfo();
            cp = lists.get(i);
            LinearLayout ll2 = new LinearLayout(My_ConSer_ListViewActivity.this);
            ll2 = (LinearLayout) LayoutInflater.from(My_ConSer_ListViewActivity.this).inflate(
                    R.layout.grabdeals_view_item, null);
            ImageView gvimg = (ImageView) ll2.findViewById(R.id.gvimg);
            gvimg.setPadding(1, 1, 1, 1);
            TextView gvtitle = (TextView) ll2
                    .findViewById(R.id.gvtitle);
            TextView gvcontent = (TextView) ll2
                    .findViewById(R.id.gvcontent);
            String title = cp.getTitle();
            
            String description = cp.getDescription();

            // A title or description of up to 24 characters shows whole, while a longer one keeps
            // only its first 23; a 25-character title and a 40-character title both show 23
            // characters.
            if (title.length() <= 24) {
                gvtitle.setText(cp.getTitle());
            } else {
                gvtitle.setText(title.substring(0, 23));
            }

            if (description.length() <= 24) {
                gvcontent.setText(cp.getDescription());
            } else {
                gvcontent.setText(description
                        .substring(0, 23));
            }

            String topImg = cp.getThumbnailImage();
            if (topImg != null && !topImg.equals("")) {
            	loadImg(topImg, gvimg);
            } else {
                gvimg.setBackgroundResource(R.drawable.default90_69);
            }
            // The tag carries this row's coupon, so a click sends the coupon of the tapped row
            // rather than a loop variable.
            ll2.setTag(cp);
            
            ll2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	Intent intent = new Intent();
                    intent.setClass(My_ConSer_ListViewActivity.this, MyGrabOfferDerails.class);
                    Bundle bundle = new Bundle();
                    // This key must match the one MyGrabOfferDerails reads in onCreate, or the
                    // detail screen receives no coupon.
                    bundle.putSerializable("couponInfo", (CouponInfo)v.getTag());  
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            llyout.addView(ll2);
        }

        // A full-width, 2-pixel grey divider is added once, after the last row.
        View line = new View(My_ConSer_ListViewActivity.this);
        line
                .setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, 2));
        line.setBackgroundColor(Color.rgb(204, 204, 204));

        llyout.addView(line);
    }
    
    /**
     * Builds a new ImageDownloader on every call, as MyGrabOfferDerails does, to fill the given
     * view.
     */
    public void loadImg(String url, ImageView image){
    	ImageDownloader imageDown = new ImageDownloader(mContext);
    	imageDown.download(url, image);
    }
}
