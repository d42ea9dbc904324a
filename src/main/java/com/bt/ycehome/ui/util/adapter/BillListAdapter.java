/*
 * Shows a list of bill names, each row pairing a name with a new-bill icon whose visibility comes
 * from the flags list at the same position. The first time a row is built, getView inflates
 * bill_row and caches its two views in a BillViewHolder stored as the row's tag. When a row is
 * reused, it reads that holder back instead of searching the layout again.
 */
package com.bt.ycehome.ui.util.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bt.ycehome.ui.R;

import java.util.ArrayList;
import java.util.List;

public class BillListAdapter extends BaseAdapter {
	public class BillViewHolder {
		public TextView nameView;

		public ImageView newBillIcon;
	}

	List<String> texts = new ArrayList<String>();
	List<String> flags = new ArrayList<String>();
	private Context context = null;

	/**
	 * texts and flags are kept as passed, not copied, and are read by position. The size of texts
	 * sets the row count, so flags needs at least as many entries as texts.
	 */
	public BillListAdapter(List<String> texts, List<String> flags,
                           Context context) {
        this.context = context;
		this.texts = texts;
		this.flags = flags;
	}

	@Override
	public int getCount() {
		return texts.size();
	}

	@Override
	public Object getItem(int position) {
		return texts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillViewHolder holder = null;

		if (convertView == null) {
			holder = new BillViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			Log.d("key", "not not contains");

			convertView = inflater.inflate(R.layout.bill_row, null);
			holder.nameView = convertView.findViewById(R.id.tv_name);
			holder.newBillIcon = convertView
					.findViewById(R.id.iv_newbill);
			convertView.setTag(holder);
		} else {
			Log.d("key", "convertView not null");
			holder = (BillViewHolder) convertView.getTag();
		}
		holder.nameView.setText(texts.get(position));
		// a flag of "1" hides the new-bill icon
		if (flags.get(position).equals("1"))
			holder.newBillIcon.setVisibility(View.INVISIBLE);
		else
			holder.newBillIcon.setVisibility(View.VISIBLE);
		return convertView;
	}
}
