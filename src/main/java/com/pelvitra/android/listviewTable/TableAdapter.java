/*
 * Feeds a three-column table: for each SnBillInfo row it shows the bill id, keyword and state text
 * in a recycled row view.
 */
package com.pelvitra.android.listviewTable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvitra.android.activity.R;
import com.pelvitra.data.entity.SnBillInfo;

import java.util.List;

/**
 * 办件列表适配器：办件编号、主题、状态三列
 */
public class TableAdapter extends BaseAdapter {
	private Context context;
	// 直接使用调用方的列表，追加数据后调用 notifyDataSetChanged() 即可
	private List<SnBillInfo> list;

	public TableAdapter(Context context, List<SnBillInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows scrolled away come back as convertView and are reused; only a missing one is
		// inflated. All three text views are refilled, so no stale values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_table_item, parent, false);
		}
		SnBillInfo bill = list.get(position);
		((TextView) convertView.findViewById(R.id.text_name)).setText(bill.getBillid());
		((TextView) convertView.findViewById(R.id.text_age)).setText(bill.getKeyword());
		((TextView) convertView.findViewById(R.id.text_sex)).setText(bill.getBillstateStr());
		return convertView;
	}
}
