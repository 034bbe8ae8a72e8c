/*
 * Loads the portal link list from PortlLinkWebService on a background thread behind a loading
 * dialog and converts it with JsonPortlLinkService. Each entry's name and link is shown as a list
 * row. The data list backs both the adapter and the click handler, which opens the tapped row's
 * link with an ACTION_VIEW intent.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.data.entity.PortlLink;
import com.pelvitra.data.jsonservice.JsonPortlLinkService;
import com.pelvitra.data.webservices.PortlLinkWebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门户链接: 政府服务的链接页签, 点击一行用浏览器打开该链接
 */
public class PortalLinkActivity extends Activity {
	private ListView poryallistview;
	/**
	 * Filled only in the load result. List view positions index straight into it.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.portallink);

		poryallistview = (ListView) findViewById(R.id.poryallistview);
		poryallistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String link = data.get(position).get("portlLink");
				// Rows with a missing or blank link do nothing, and the link is trimmed before
				// parsing.
				if (link == null || link.trim().equals("")) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()));
				startActivity(intent);
			}
		});
		getAllPortlLink();
	}

	private void getAllPortlLink() {
		// 作为页签嵌在TabActivity中时, 对话框要用父界面创建
		final Dialog dialog = LoadingDialog.makeDialog(getParent() != null ? getParent() : this);
		LoadingDialog.showDialog(this, dialog, "正在加载数据...");
		dialog.setCanceledOnTouchOutside(false);

		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public Object run() {
				Object obj = PortlLinkWebService.getInstance().getAllPortlLink();
				// A null or Exception reply skips conversion and goes straight to result.
				if (obj == null || obj instanceof Exception) {
					return obj;
				}
				return JsonPortlLinkService.convertPortlLinkList(obj.toString());
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				// IOException is tested before Exception because it is a subclass. A null result,
				// including a null from the converter, gets its own message.
				if (result instanceof IOException) {
					Toast.makeText(PortalLinkActivity.this, "网络连接失败", 3000).show();
				} else if (result instanceof Exception) {
					Toast.makeText(PortalLinkActivity.this, "数据转换异常", 3000).show();
				} else if (result == null) {
					Toast.makeText(PortalLinkActivity.this, "返回数据为空", 3000).show();
				} else {
					@SuppressWarnings("unchecked")
					List<PortlLink> list = (List<PortlLink>) result;
					// Clearing first makes a reload replace the rows rather than append to them.
					data.clear();
					for (PortlLink link : list) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("portlName", link.getPortlName());
						map.put("portlLink", link.getPortlLink());
						data.add(map);
					}
					// The two keys map in order onto the two TextViews of each row.
					SimpleAdapter adapter = new SimpleAdapter(PortalLinkActivity.this, data,
							R.layout.portllistitem, new String[] { "portlName", "portlLink" },
							new int[] { R.id.portlName, R.id.portlLink });
					poryallistview.setAdapter(adapter);
				}
			}
		});
	}
}
