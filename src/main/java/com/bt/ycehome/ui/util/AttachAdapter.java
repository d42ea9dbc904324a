/*
 * Builds a two-row icon list of attachment choices, picking an image and taking a photo, on top of
 * IconListAdapter. It maps a clicked row back to a fixed integer code: 100 for the image row and
 * 101 for the photo row.
 */
package com.bt.ycehome.ui.util;

import android.content.Context;

import com.bt.ycehome.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used for selecting from a list of attachment options.
 */
public class AttachAdapter extends IconListAdapter {
    public AttachAdapter(Context context, int newMessageCount) {
        super(context, buildAttachOptions(newMessageCount, context));
    }

    /**
     * The order of the calls sets the positions, so position 0 yields code 100 and position 1
     * yields code 101; the initial capacity of 2 matches these two options.
     */
    protected static List<IconItem> buildAttachOptions(int newMessageCount, Context context) {
        List<IconItem> options = new ArrayList<IconItem>(2);

        addAttachOption(options, context.getString(R.string.attach_image),
                R.drawable.ic_attach_picture_holo_light,
                100);

        addAttachOption(options, context.getString(R.string.attach_take_photo),
                R.drawable.ic_attach_capture_picture_holo_light,
                101);

        return options;
    }

    protected static void addAttachOption(List<IconItem> options, String title, int icon, int code) {
        options.add(new AttachAdapter.AttachItem(title, icon, code));
    }

    /**
     * The cast holds only because every item comes from addAttachOption, which always creates an
     * AttachItem. A position outside the list makes getItem throw instead of returning a code.
     */
    public int getOptionCode(int position) {
        AttachItem item = (AttachItem) getItem(position);
        return item.getCode();
    }

    public static class AttachItem extends IconItem {
        private int code;

        public AttachItem(String label, int iconRes, int code) {
            super(label, iconRes);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
