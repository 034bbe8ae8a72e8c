/*
 * Shows the string array passed in the "dirs" extra as a list. A tap returns the chosen position
 * and text to the caller as a ResultData under "resultData" with RESULT_OK, then closes. The
 * caller must supply the extra: without it dirs is null and the loop in onCreate throws.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Directory extends Activity {
	public static final String DIRS = "dirs";
	public static final String RESULT_DATA = "resultData";

	String[] dirs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory);
		// 当前页标题
		this.setTitle("期刊目录");
		// 传递过来的目录数据
		Intent it1 = this.getIntent();
		dirs = it1.getStringArrayExtra(DIRS);
		// 目录列表控件
		ListView lv = (ListView) this.findViewById(R.id.directory_listview);
		setLvOnItemClickListener(lv);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// One map per entry under the key "text", which the adapter binds to listitem_text, in the
		// same order as dirs.
		for (String dir : dirs) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("text", dir);
			list.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, list,
				R.layout.listitem, new String[] { "text" },
				new int[] { R.id.listitem_text });
		lv.setAdapter(listItemAdapter);

	}

	private void setLvOnItemClickListener(ListView lv) {
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list rows were built in dirs order, so the clicked position indexes dirs
				// directly.
				ResultData data = new ResultData();
				data.setIndex(position);
				data.setTitle(dirs[position]);
				Intent it = new Intent();
				it.putExtra(RESULT_DATA, data);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	/**
	 * Serializable so it can be carried as an Intent extra back to the caller.
	 */
	static class ResultData implements Serializable {
		private static final long serialVersionUID = 1L;

		private int index;
		private String title;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
