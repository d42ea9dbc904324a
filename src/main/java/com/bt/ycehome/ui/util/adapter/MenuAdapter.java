/*
 * Backs a RecyclerView menu whose items are maps holding a "title" and an "img" file name.
 * onCreateViewHolder passes to createHolder, which inflates the item layout and records the
 * context. onBindViewHolder passes to bindHolder, which sets the title, loads the icon with
 * Picasso from a URL built from saved preferences, and adds an unread-count badge to the bill
 * entry. Taps on a holder reach the listener given to setItemClickListener.
 */
package com.bt.ycehome.ui.util.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.util.view.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {

	private List<HashMap<String, Object>> data;
	private OnItemClickListener clickListener;
    private Context context;

    public MenuAdapter(List<HashMap<String, Object>> data) {
		this.data = data;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

    /**
     * Besides inflating the item, this stores the parent's context, which bindHolder uses for
     * preferences, Picasso and the badge, so a holder must be created before any bind.
     */
    public MenuViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(
				context).inflate(
                R.layout.activity_main_tab_content_menu_item, parent, false
		);
		return new MenuViewHolder(itemView);
	}
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MenuViewHolder) holder, position);
    }
	public void bindHolder(MenuViewHolder holder, int position) {
		String text = data.get(position).get("title").toString();
		holder.title.setText(text);
        String img=data.get(position).get("img").toString();
        SharedPreferences sharedPreferences = context.getSharedPreferences("setForm",Context.MODE_PRIVATE);
        String urlPath=sharedPreferences.getString("user_ip", "");
        String imgPath=sharedPreferences.getString("img_path", "");
        StringBuilder sb=new StringBuilder();
        sb.append(urlPath.substring(0, urlPath.indexOf("Service.asmx")));
        sb.append(imgPath);
        sb.append(img);
        Picasso.with(context).load(sb.toString()).into(holder.icon);
		// 我的账单添加subcriptlable：
		if (text.equals("我的账单") && MyApplication.unreadBillCount > 0) {
			String count = MyApplication.unreadBillCount + "";
			BadgeView badgeview = new BadgeView(context, holder.icon);
			badgeview.setText(String.format("%s", count));// 设置数字
			badgeview.setBadgePosition(2); // 设置位置
			badgeview.show();// 显示
		}

	}

	public void setItemClickListener(OnItemClickListener listener) {
		this.clickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	class MenuViewHolder extends RecyclerView.ViewHolder {

		ImageView icon;
		TextView title;

		MenuViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.ItemImage);
			title = itemView.findViewById(R.id.ItemText);
			itemView.setOnClickListener(this::onItemClicked);
		}

		private void onItemClicked(View view) {
			if (clickListener != null) {
				int pos = getAdapterPosition();

				// getAdapterPosition gives NO_POSITION when the holder's item is no longer in the
				// adapter, so such taps are dropped.
				if (pos != RecyclerView.NO_POSITION) {
					clickListener.onItemClick(itemView, pos);
				}
			}
		}
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
