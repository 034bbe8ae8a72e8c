/*
 * Looks up what is owed on a payment number for the W (shui) or P (dian) tab, either from a typed
 * number or from a tapped saved group, and opens the next screen based on the server's JSON reply.
 * onCreate wires the views, fills both spinners from dataArray and, when a user is cached, fetches
 * that user's groups to list under the matching tab. Query buttons and group rows both end in
 * LoadData, which calls RealTimePaymentWebService through threadHelper and chooses the payment,
 * stored or message activity. The SystemUser cached under CACHE_USERLOGIN_KEY is the state that
 * isLogin, getuserID and onCreate all read.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.data.entity.RealTimePaymentQueryAnswerArrearItem;
import com.pelvitra.data.entity.SDQGroup;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.jsonservice.JsonRealTimePaymentQueryAnswerArrearItemService;
import com.pelvitra.data.jsonservice.JsonRealTimePaymentService;
import com.pelvitra.data.jsonservice.JsonSDQGroupService;
import com.pelvitra.data.webservices.RealTimePaymentWebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ConSerSDQViewActivity extends Activity {

    private LayoutInflater mInflater;
    /**
     * The Handler is created while the activity is constructed, so it binds to that thread's
     * Looper; LoadData, queryGroup and delGroup all go through this one helper.
     */
    private ThreadHelper threadHelper = new ThreadHelper(new Handler());
    /**
     * Options for both spinners; the selected label text itself, not its index, is appended to the
     * query payload in LoadData.
     */
    private String[] dataArray = new String[]{"自己", "家人", "朋友", "同事"};

    private ImageButton backBtn;
    private Button btnshui;
    private Button btndian;
    private ScrollView llshui;
    private ScrollView lldian;
    private LinearLayout llyoutshui;
    private LinearLayout llyoutdian;
    private Button btnQueryDian;
    private Button btnQueryShui;
    private EditText editShui;
    private EditText editDian;
    private EditText editShuiGs;
    private EditText editDianGs;

    private Spinner spinnershui;
    private Spinner spinnerdian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cs_sdq_view);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        btnshui = (Button) findViewById(R.id.btnshui);
        btndian = (Button) findViewById(R.id.btndian);
        llshui = (ScrollView) findViewById(R.id.llshui);
        lldian = (ScrollView) findViewById(R.id.lldian);
        llyoutshui = (LinearLayout) findViewById(R.id.llyoutshui);
        llyoutdian = (LinearLayout) findViewById(R.id.llyoutdian);
        btnQueryDian = (Button) findViewById(R.id.btnquerydian);
        btnQueryShui = (Button) findViewById(R.id.btnqueryshui);
        editShui = (EditText) findViewById(R.id.editShui);
        editDian = (EditText) findViewById(R.id.editDian);
        editShuiGs = (EditText) findViewById(R.id.editShuiGs);
        editDianGs = (EditText) findViewById(R.id.editDianGs);

        // onClickListener is a field initialised at construction, so it is already set here even
        // though it is declared lower in the class; one listener serves all five buttons and tells
        // them apart by identity.
        backBtn.setOnClickListener(onClickListener);
        btnshui.setOnClickListener(onClickListener);
        btndian.setOnClickListener(onClickListener);
        btnQueryDian.setOnClickListener(onClickListener);
        btnQueryShui.setOnClickListener(onClickListener);

        // Starts on the P tab: its button gets the selected background and black text and its
        // ScrollView is shown, the same state the btndian branch of onClickListener produces.
        btndian.setBackgroundResource(R.drawable.bmfw_sdq_top_btn_bga);
        btndian.setTextColor(Color.BLACK);
        lldian.setVisibility(View.VISIBLE);

        // Must run before any query, because LoadData's run reads spinnershui and spinnerdian,
        // which are only assigned here.
        loadSipnner();

        //查询当期登录用户是否有分组，有分组则把分组显示在界面上
        SystemUser systemUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
        // Without a cached user no groups are fetched and both group containers keep their layout
        // contents.
        if (systemUser != null) {
            queryGroup(systemUser.getId());
        }
    }

    /**
     * jfNum is the payment number, sdbz picks which tab's fields feed the payload, status is "Q"
     * for a typed query or "L" for a tapped group, and type selects the next screen. The loading
     * dialog cannot be closed by touching outside it and is dismissed first thing in result().
     */
    private void LoadData(final String jfNum, final String sdbz, final String status,final String type) {
        final Dialog dialog = LoadingDialog.makeDialog(this);
        LoadingDialog.showDialog(this, dialog, "正在查询数据...");
        dialog.setCanceledOnTouchOutside(false);
        threadHelper.dataHander(new ThreadHandler() {
            @Override
            public void result(Object result) {
                dialog.dismiss();
                // Checked in order: any Exception, then null, then the literal reply "ERROR",
                // which only closes the dialog and shows nothing.
                if (result instanceof Exception) {
                    Toast.makeText(ConSerSDQViewActivity.this, "网络异常，请稍后在试", 3000).show();
                } else if (result == null) {
                    Toast.makeText(ConSerSDQViewActivity.this, "返回数据为空！", 3000).show();
                } else if (result != null) {
                    if (!result.toString().equals("ERROR")) {
                        try {
                            // stats, recode, remsg, packedId and rpment are all required. A
                            // missing key throws JSONException, which shows 数据转换异常.
                            JSONObject jsonInfo = new JSONObject(result.toString());
                            String Stats = jsonInfo.getString("stats");
                            String recode = jsonInfo.getString("recode");
                            String remsg = jsonInfo.getString("remsg");
                            String packedId = jsonInfo.getString("packedId");
                            Object rpment = JsonRealTimePaymentService.convertRealTimePayment(jsonInfo.getString("rpment"));
                            // rp stays null when conversion fails, so after the toast neither YQFM
                            // branch matches and the flow goes on to ReturnInfoActivity.
                            RealTimePayment rp = null;
                            if (rpment instanceof Exception) {
                                Toast.makeText(ConSerSDQViewActivity.this, "数据转换异常", 3000).show();
                            } else {
                                rp = (RealTimePayment) rpment;
                            }
                            // Three outcomes from YQFM: with stats "OK" and YQFM "12", parseInt
                            // gives 12 > 0 and the item list goes to a payment screen; YQFM "0"
                            // gives the stored screen whatever stats says; a blank YQFM, a null
                            // rp, or a positive YQFM with stats other than "OK" falls through to
                            // ReturnInfoActivity showing remsg.
                            if (Stats.equals("OK") && rp != null && rp.getYQFM().trim().length() > 0 && Integer.parseInt(rp.getYQFM().trim()) > 0) {
                                Object item = JsonRealTimePaymentQueryAnswerArrearItemService.convertRealTimePaymentQueryAnswerArrearItemList(jsonInfo.getString("item"));
                                if (item instanceof Exception) {
                                    Toast.makeText(ConSerSDQViewActivity.this, "数据转换异常", 3000).show();
                                } else {
                                    List<RealTimePaymentQueryAnswerArrearItem> rpitemlist = (List<RealTimePaymentQueryAnswerArrearItem>) item;
                                    Intent intent = new Intent();
                                    // W opens ConSerSDQShuiPaymentActivity and P opens
                                    // ConSerSDQPaymentActivity; both receive packedId, the
                                    // RealTimePayment and the item list.
                                    if (type.equals("W")) {
                                        intent.setClass(ConSerSDQViewActivity.this, ConSerSDQShuiPaymentActivity.class);
                                    } else if (type.equals("P")) {
                                        intent.setClass(ConSerSDQViewActivity.this, ConSerSDQPaymentActivity.class);
                                    }
                                    Bundle bundel = new Bundle();
                                    bundel.putString("packedId", packedId);
                                    bundel.putSerializable("rp", rp);
                                    // The converted item list (Serializable items) is read back with getSerializable.
                                    intent.putParcelableArrayListExtra("rpitemlist", (ArrayList) rpitemlist);
                                    intent.putExtras(bundel);
                                    startActivity(intent);
                                }
                            } else if (rp != null && rp.getYQFM().trim().length() > 0 && Integer.parseInt(rp.getYQFM().trim()) <= 0) {
                                if (rpment instanceof Exception) {
                                    Toast.makeText(ConSerSDQViewActivity.this, "数据转换异常", 3000).show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(ConSerSDQViewActivity.this, ConSerSDQStoredActivity.class);
                                    Bundle bundel = new Bundle();
                                    bundel.putString("packedId", packedId);
                                    bundel.putString("type", type);
                                    bundel.putSerializable("rp", rp);
                                    bundel.putString("remsg", remsg);
                                    intent.putExtras(bundel);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(ConSerSDQViewActivity.this, ReturnInfoActivity.class);
                                Bundle bundel = new Bundle();
                                bundel.putString("remsg", remsg);
                                intent.putExtras(bundel);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ConSerSDQViewActivity.this, "数据转换异常", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public Object run() {

                // For status "L" the payload stays empty, so only jfNum, sdbz and status identify
                // the request.
                String data = "";
                if (status.equals("Q")) {
                    if (sdbz.equals("W")) {
                        // The Q payload joins user id, the company field's hint (not typed text),
                        // the payment number, the selected spinner label and type, with JLJ010
                        // between each field, e.g. user 7 on W gives
                        // "7JLJ010<hint>JLJ010<number>JLJ010<label>JLJ010W". getuserID needs a
                        // cached user, and the click handlers only get here after isLogin returned
                        // true.
                        data = data + getuserID() + "JLJ010";
                        data = data + editShuiGs.getHint().toString() + "JLJ010";
                        data = data + editShui.getText().toString() + "JLJ010";
                        data = data + spinnershui.getSelectedItem().toString() + "JLJ010";
                        data = data + type;
                    } else if (sdbz.equals("P")) {
                        data = data + getuserID() + "JLJ010";
                        data = data + editDianGs.getHint().toString() + "JLJ010";
                        data = data + editDian.getText().toString() + "JLJ010";
                        data = data + spinnerdian.getSelectedItem().toString() + "JLJ010";
                        data = data + type;
                    }
                }
                RealTimePaymentWebService service = new RealTimePaymentWebService();
                return service.getSDArrears(jfNum, sdbz, status, data);
            }
        });
    }

    // 加载下拉列表
    private void loadSipnner() {
        spinnershui = (Spinner) findViewById(R.id.spinnershui);
        spinnerdian = (Spinner) findViewById(R.id.spinnerdian);
        // One adapter instance is shared by both spinners, so they always offer the same dataArray
        // options.
        SpinnerAdapter adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_checked_text, dataArray) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                // Inflates a fresh row on every call rather than reusing convertView, and paints
                // it spinner_white so each dropdown row has that background.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_layout, null);
                TextView label = (TextView) convertView.findViewById(R.id.spinner_item_label);
                label.setText(dataArray[position]);
                convertView.setBackgroundColor(getResources().getColor(R.color.spinner_white));
                return convertView;
            }
        };
        ((ArrayAdapter<?>) adapter).setDropDownViewResource(R.layout.spinner_item_layout);
        spinnershui.setAdapter(adapter);
        spinnerdian.setAdapter(adapter);
    }

    /**
     * 判断用户是否登录
     */
    private boolean isLogin() {
        boolean isflog = true;
        SystemUser systemUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
        Intent intent = new Intent();
        // With no cached user this opens LoginActivity, shows a toast and returns false; the query
        // handlers then stop, so no request is sent.
        if (systemUser == null) {
            isflog = false;
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            Toast.makeText(this, "用户尚未登录，请先登录！", 3000).show();
        } else {
            isflog = true;
        }
        return isflog;
    }

    /**
     * 获取登录用户ID
     */
    private int getuserID() {
        SystemUser systemUser = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
        // Precondition: a SystemUser must be in the cache; callers reach this only after isLogin
        // succeeded.
        return systemUser.getId();
    }

    /**
     * 查询用户分组信息
     */
    private void queryGroup(final int userId) {
        // No loading dialog is shown for this fetch, unlike LoadData and delGroup.
        threadHelper.dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                RealTimePaymentWebService service = new RealTimePaymentWebService();
                return service.getAllGroup(userId);
            }

            @Override
            public void result(Object result) {
                // An IOException shows the network toast; a null or empty reply leaves the lists
                // untouched; any other reply is parsed as a group list, and a parse failure comes
                // back as an Exception object rather than being thrown.
                if (result instanceof IOException) {
                    Toast.makeText(ConSerSDQViewActivity.this, "网络异常，请稍后在试", 3000).show();
                } else if (result != null && !result.equals("")) {
                    Object item = new ArrayList<SDQGroup>();
                    item = JsonSDQGroupService.convertSDQGroupList(result.toString());
                    if (item instanceof Exception) {
                        Toast.makeText(ConSerSDQViewActivity.this, "分组数据转换异常", 3000).show();
                    } else {
                        List<SDQGroup> groups = (List<SDQGroup>) item;
                        loadGroup(groups);
                    }
                }
            }
        });
    }

    private void loadGroup(List<SDQGroup> groups) {
        // Both containers are cleared first, so calling this again, as delGroup does, replaces the
        // rows instead of appending duplicates.
        llyoutshui.removeAllViews();
        llyoutdian.removeAllViews();
        for (SDQGroup group : groups) {
            RelativeLayout llyout = new RelativeLayout(this);
            llyout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.cs_pwor_view_listitem, null);
            TextView txtgs = (TextView) llyout.findViewById(R.id.txtgs);
            TextView txtzh = (TextView) llyout.findViewById(R.id.txtzh);
            TextView txtfz = (TextView) llyout.findViewById(R.id.txtfz);
            ImageButton btndel = (ImageButton) llyout.findViewById(R.id.btndel);
            ImageView imga = (ImageView) llyout.findViewById(R.id.imga);
            // 设置类型标志
            if (group.getGroupType().equals("W")) {
                imga.setBackgroundResource(R.drawable.icon_sf);
            } else if (group.getGroupType().equals("P")) {
                imga.setBackgroundResource(R.drawable.icon_sd);
            } else if (group.getGroupType().equals("Q")) {
                imga.setBackgroundResource(R.drawable.icon_rq);
            }
            txtgs.setText(group.getPaymentNum());
            txtzh.setText(group.getCompanyName());
            txtfz.setText(group.getGroupName());
            //去掉删除按钮
            btndel.setBackgroundResource(0);
            // The tag carries the group to the click handler, which reads it back from the clicked
            // view.
            llyout.setTag(group);
            llyout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDQGroup group = (SDQGroup) v.getTag();
                    // A tap queries with status "L" and the group's type as both sdbz and screen
                    // selector, so only the saved payment number is sent.
                    LoadData(group.getPaymentNum(), group.getGroupType(), "L", group.getGroupType());
                }
            });
            // A full-width empty view 15 pixels high, added after each row to space the groups
            // apart.
            ViewGroup.LayoutParams paeams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 15);
            View view = new View(this);
            view.setLayoutParams(paeams);
            if (group.getGroupType().equals("W")) {
                llyoutshui.addView(llyout);
                llyoutshui.addView(view);
            } else if (group.getGroupType().equals("P")) {
                llyoutdian.addView(llyout);
                llyoutdian.addView(view);
            }
        }
    }

    /**
     * 删除分组
     */
    private void delGroup(final int groupId, final int userId) {
        // Same dialog handling as LoadData; a successful reply is parsed as the user's group list
        // and rebuilds both containers through loadGroup.
        final Dialog dialog = LoadingDialog.makeDialog(this);
        LoadingDialog.showDialog(this, dialog, "删除分组中...");
        dialog.setCanceledOnTouchOutside(false);
        threadHelper.dataHander(new ThreadHandler() {
            @Override
            public Object run() {
                RealTimePaymentWebService service = new RealTimePaymentWebService();
                return service.delsdqGroup(groupId, userId);
            }

            @Override
            public void result(Object result) {
                dialog.dismiss();
                if (result instanceof IOException) {
                    Toast.makeText(ConSerSDQViewActivity.this, "网络异常，请稍后在试", 3000).show();
                } else if (result != null && !result.equals("")) {
                    Object item = new ArrayList<SDQGroup>();
                    item = JsonSDQGroupService.convertSDQGroupList(result.toString());
                    if (item instanceof Exception) {
                        Toast.makeText(ConSerSDQViewActivity.this, "分组数据转换异常", 3000).show();
                    } else {
                        Toast.makeText(ConSerSDQViewActivity.this, "分组删除成功", 3000).show();
                        List<SDQGroup> groups = (List<SDQGroup>) item;
                        loadGroup(groups);
                    }
                }
            }
        });
    }

    /* 按钮监听事件 */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The two tab branches are mirror images: the chosen tab gets the selected background,
            // black text and a visible ScrollView, the other gets the plain background, white text
            // and GONE.
            if (v == backBtn) {
                finish();
            } else if (v == btnshui) {
                btnshui.setBackgroundResource(R.drawable.bmfw_sdq_top_btn_bga);
                llshui.setVisibility(View.VISIBLE);
                btnshui.setTextColor(Color.BLACK);
                btndian.setBackgroundResource(R.drawable.bmfw_sdq_top_btn_bgb);
                btndian.setTextColor(Color.WHITE);
                lldian.setVisibility(View.GONE);
            } else if (v == btndian) {
                btnshui.setBackgroundResource(R.drawable.bmfw_sdq_top_btn_bgb);
                btnshui.setTextColor(Color.WHITE);
                llshui.setVisibility(View.GONE);
                btndian.setBackgroundResource(R.drawable.bmfw_sdq_top_btn_bga);
                btndian.setTextColor(Color.BLACK);
                lldian.setVisibility(View.VISIBLE);
            } else if (v == btnQueryShui) {
                if (isLogin()) {
                    // The W query only requires a non-empty number; the P query below also
                    // requires digits only.
                    if (!editShui.getText().toString().equals("")) {
                        LoadData(editShui.getText().toString(), "W", "Q", "W");
                    } else {
                        Toast.makeText(ConSerSDQViewActivity.this, "请输入缴费账号", 3000).show();
                    }
                }
            } else if (v == btnQueryDian) {
                if (isLogin()) {
                    if (!editDian.getText().toString().equals("")) {
                        String number = editDian.getText().toString();
                        // ^[0-9]{1,}$ accepts one or more ASCII digits: "12345" passes, while
                        // "12a45" or " 123" gets the digits-only toast.
                        Pattern p = Pattern.compile("^[0-9]{1,}$");
                        if (p.matcher(number).matches()) {
                            LoadData(editDian.getText().toString(), "P", "Q", "P");
                        } else {
                            Toast.makeText(ConSerSDQViewActivity.this, "缴费号只能位数字", 3000).show();
                        }
                    } else {
                        Toast.makeText(ConSerSDQViewActivity.this, "请输入缴费账号", 3000).show();
                    }
                }
            }
        }
    };
}
