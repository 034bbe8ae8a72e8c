/*
 * Shows one coupon's details, read from the serializable intent extra "couponInfo", and lets the
 * user switch between an SMS pane and an MMS pane or phone the store. onCreate binds the views,
 * hides ll1 and then fills the views through loaddate, so the extra must be read before loaddate
 * runs. The two pane buttons swap each other's backgrounds and flip the panes' visibility, giving
 * the same states onResume sets. The phone button sends the coupon's number through a confirmation
 * dialog before a call intent is started.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvitra.data.entity.CouponInfo;
import com.pelvitra.util.ImageDownloader;

import org.json.JSONObject;

public class MyGrabOfferDerails extends Activity {

    private Button freesmsbtn, freemmsbtn;

    private ImageButton sendBtn, getPhone;

    private ImageView god_retailImage, smsimg;

    private TextView businessName, businessAddress, businessPhone, smscontent,
            mmscontent;

    private LinearLayout smsllt, ll1;

    private ImageButton backBtn;
    private RelativeLayout mmsllt;
    /**
     * Set to this activity in onCreate; loadImg hands it to each ImageDownloader it builds.
     */
    private Context mContext;

    JSONObject joresult = new JSONObject();
    
    /**
     * Replaced in onCreate by the intent extra; the click listener reads the phone number from
     * this field, not from the label text.
     */
    CouponInfo couponInfo = new CouponInfo();
    
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置标题不显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.grabofferdetails); 
        mContext = this;
        
        // loaddate dereferences this without a null check, so the caller must put a CouponInfo
        // under this key, as My_ConSer_ListViewActivity does for each row.
        couponInfo= (CouponInfo)getIntent().getSerializableExtra("couponInfo");
        

        freesmsbtn = (Button) findViewById(R.id.freesmsbtn);
        freemmsbtn = (Button) findViewById(R.id.freemmsbtn);
        sendBtn = (ImageButton) findViewById(R.id.sendBtn);
        smsllt = (LinearLayout) findViewById(R.id.l2);
        mmsllt = (RelativeLayout) findViewById(R.id.r2);
        getPhone = (ImageButton) findViewById(R.id.getPhone);
        freesmsbtn.setOnClickListener(onclickListener);
        freemmsbtn.setOnClickListener(onclickListener);
        sendBtn.setOnClickListener(onclickListener);
        getPhone.setOnClickListener(onclickListener);

        god_retailImage = (ImageView) findViewById(R.id.god_retailImage);
        smsimg = (ImageView) findViewById(R.id.smsimg);
        businessName = (TextView) findViewById(R.id.businessName);
        businessAddress = (TextView) findViewById(R.id.businessAddress);
        businessPhone = (TextView) findViewById(R.id.businessPhone);
        smscontent = (TextView) findViewById(R.id.smscontent);
        mmscontent = (TextView) findViewById(R.id.mmscontent);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(onclickListener);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll1.setVisibility(View.GONE);
        loaddate(couponInfo);

    }

    @Override
    protected void onResume() {
        // Each resume resets to the SMS pane and the buttons' look, even if the MMS pane was open
        // before leaving.
        freesmsbtn.setBackgroundResource(R.drawable.yhxq_mid_btn_bg);
        freemmsbtn.setBackgroundResource(R.drawable.yhxq_bgsms);
        smsllt.setVisibility(View.VISIBLE);
        mmsllt.setVisibility(View.GONE);
        super.onResume();
    }

    private void loaddate(CouponInfo couponinfo) {
        // A null or empty URL falls back to the bundled default drawable, set as the background
        // rather than the image.
        if (couponinfo.getRetailImage() != null && !couponinfo.getRetailImage().equals("")) {
            loadImg(couponinfo.getRetailImage(),god_retailImage);
        } else {
        	god_retailImage.setBackgroundResource(R.drawable.default90_69);
        }
        if (couponinfo.getThumbnailImage() != null && !couponinfo.getThumbnailImage().equals("")) {
            loadImg(couponinfo.getThumbnailImage(),smsimg);
        } else {
        	smsimg.setBackgroundResource(R.drawable.default90_69);
        }
        // Merchant "A" with store "B" shows as "A(B)".
        businessName.setText(couponinfo.getMerName()+"("+couponinfo.getStoreName()+")");
        businessAddress.setText("地址："+couponinfo.getAddress());
        businessPhone.setText("联系电话："+couponinfo.getPhoneNumber());
        // Both panes get the same details text, so switching panes changes only the layout, not
        // the content.
        smscontent.setText(couponinfo.getDetails());
        mmscontent.setText(couponinfo.getDetails());
    }

    private View.OnClickListener onclickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Views are told apart by reference, so each branch matches only the exact object
            // stored in its field; a view with no branch here does nothing on click.
            if (v == freesmsbtn) {

                freesmsbtn.setBackgroundResource(R.drawable.yhxq_mid_btn_bg);
                freemmsbtn.setBackgroundResource(R.drawable.yhxq_bgsms);
                smsllt.setVisibility(View.VISIBLE);
                mmsllt.setVisibility(View.GONE);
            } else if (v == freemmsbtn) {
                freesmsbtn.setBackgroundResource(R.drawable.yhxq_bgsms);
                freemmsbtn.setBackgroundResource(R.drawable.yhxq_mid_btn_bg);
                smsllt.setVisibility(View.GONE);
                mmsllt.setVisibility(View.VISIBLE);
            } else if (v == getPhone) {

                // The coupon's number alone is dialled; the label also holds the "联系电话：" prefix.
                if(couponInfo.getPhoneNumber() != null && !couponInfo.getPhoneNumber().trim().equals("")) {
                    // For example " 0755-8888 " trims to "0755-8888", and the hyphen becomes a
                    // space, giving "0755 8888"; the second trim removes a space left by a leading
                    // or trailing hyphen.
                    String phone = couponInfo.getPhoneNumber().trim().replace("-", " ");
                    makeCall(phone.trim());
                }
            } else if (v == backBtn) {
                finish();
            }
        }
    };
    
    public void loadImg(String url, ImageView image){
    	ImageDownloader imageDown = new ImageDownloader(mContext);
    	imageDown.download(url, image);
    }
    /**
     * Nothing is dialled until the user confirms, and the question shows the number exactly as it
     * will be dialled.
     */
    private void makeCall(final String phoneNumber) {

        new AlertDialog.Builder(this).setMessage("确定拨打电话给：" + phoneNumber + "吗？")

                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // This string is the ACTION_CALL action, which places the call directly
                        // and needs the CALL_PHONE permission, whereas ACTION_DIAL would only open
                        // the dialler.
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);

                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    // Cancel does nothing beyond closing the dialog, which the button does on its
                    // own.
                    public void onClick(DialogInterface dialog, int which) {

                    }

                }).show();
    }

}
