/*
 * Shows a list of FAQ names where each row uses one of two layouts: a name that also appears in
 * tags gets the tag layout, and every other name gets the detail layout. getView inflates a fresh
 * row on every call and ignores convertView, so each row's layout always matches its own item.
 */
package com.bt.ycehome.ui.util.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bt.ycehome.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FaqListAdapter extends BaseAdapter {
	public class FaqViewHolder {
		TextView nameView;
	}

	private List<String> names = new ArrayList<String>();
	private List<String> tags = new ArrayList<String>();
	private Context context = null;

	public FaqListAdapter(List<String> names,List<String> tags,Context context) {
		this.context = context;
		this.names = names;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaqViewHolder holder = new FaqViewHolder();

		LayoutInflater inflater = LayoutInflater.from(context);
		int layoutID;
		// The item comes from getItem, which is names.get(position); with tags ["General"], the
		// name "General" gets list_faq_item_tag and "How to pay" gets list_faq_item_detail.
		Object obj = getItem(position);
		// items listed in tags use the tag layout, the rest the detail layout
		if (tags.contains(obj)) {
			layoutID = R.layout.list_faq_item_tag;
			Log.d("key", "contains");
		} else {
			Log.d("key", "not not contains");
			layoutID = R.layout.list_faq_item_detail;
		}
		convertView = inflater.inflate(layoutID, null);
		holder.nameView = convertView.findViewById(R.id.tv_name);
		convertView.setTag(holder);
		holder.nameView.setText(names.get(position));
		return convertView;
	}
}
