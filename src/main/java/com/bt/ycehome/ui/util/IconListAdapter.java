/*
 * Renders label-and-icon rows from IconItem objects into the icon_list_item layout. getView reuses
 * a recycled row when Android passes one, taking its IconViewHolder from the view's tag; otherwise
 * it inflates a new row and attaches a fresh holder. The holder looks up its TextView and
 * ImageView only the first time each is requested, so each row calls findViewById at most once per
 * child.
 */
package com.bt.ycehome.ui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bt.ycehome.ui.R;

import java.util.List;

public class IconListAdapter extends ArrayAdapter<IconListAdapter.IconItem> {
    protected LayoutInflater inflater;
    /**
     * Holds only the holder of the row currently being bound; every getView call overwrites it, so
     * it carries no meaning between calls.
     */
    private IconViewHolder holder;

    public IconListAdapter(Context context, List<IconItem> items) {
        super(context, R.layout.icon_list_item, items);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        View view = convert;

        // A recycled view must have come from this method, because its tag is cast to
        // IconViewHolder without a check.
        if(convert == null) {
            view = inflater.inflate(R.layout.icon_list_item, parent, false);
            holder = new IconViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (IconViewHolder) view.getTag();
        }

        holder.getTextView().setText(getItem(position).getLabel());
        holder.getIconView().setImageResource(getItem(position).getIconRes());

        return view;
    }

    static class IconViewHolder {
        private View itemView;
        private TextView textView;
        private ImageView iconView;

        public IconViewHolder(View view) {
            itemView = view;
        }

        public TextView getTextView() {
            if(textView == null) {
                textView = itemView.findViewById(R.id.icon_list_item_textview);
            }
            return textView;
        }

        public ImageView getIconView() {
            if(iconView == null) {
                iconView = itemView.findViewById(R.id.icon_list_item_icon);
            }
            return iconView;
        }
    }

    /**
     * An immutable pair of display text and a drawable resource id; subclasses such as
     * AttachAdapter.AttachItem extend it with more data.
     */
    public static class IconItem {
        private final int iconRes;
        private final String label;

        public IconItem(String label, int iconRes) {
            this.iconRes = iconRes;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
