/*
 * Binds video list entries to rows of lksp_list_item, loading each entry's picture with Picasso
 * and showing its title and creation date. A click on a row reaches the OnItemClickListener
 * through LkspViewHolder, which passes the adapter position of that row.
 */
package com.bt.ycehome.ui.modules.lksp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.model.lksp.LkspListItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LkspListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LkspListItem> items;
    private OnItemClickListener listener;

    /**
     * The caller's list is kept by reference, so setItems changes that same list in place.
     */
    LkspListAdapter(Context context, List<LkspListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The listener is captured when a holder is created, so holders made before a setListener call
     * never report clicks.
     */
    public LkspViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new LkspViewHolder(
                LayoutInflater.from(this.context).inflate(R.layout.lksp_list_item, parent, false),
                this.listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LkspViewHolder) holder, position);
    }

    public void bindViewHolder(LkspViewHolder holder, int position) {
        // Picasso loads the picture asynchronously into the recycled ImageView, so the row shows
        // text before its image.
        Picasso.with(this.context).load(items.get(position).getPic()).into(holder.photoView);
        holder.infoView.setText(items.get(position).getTitle());
        holder.timeView.setText(items.get(position).getCreatedate());
    }

    void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is cleared before the new items are added, so the argument must be a list other
     * than the adapter's own, or the rows would end up empty.
     */
    void setItems(List<LkspListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class LkspViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener listener;
        ImageView photoView;
        TextView infoView;
        TextView timeView;

        LkspViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            photoView = itemView.findViewById(R.id.lksp_gridview_item_photo);
            infoView = itemView.findViewById(R.id.lksp_gridview_item_info);
            timeView = itemView.findViewById(R.id.lksp_gridview_item_time);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (this.listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no
                // longer bound to a position, and that value reaches the listener unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }

        }

    }

}
