/*
 * Puts spacing pixels left, right and below every item, and above the first item only, so
 * neighbouring items are one spacing apart: with spacing 8, item 0 gets top 8 and later items get
 * top 0.
 */
package com.bt.ycehome.ui.util.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private int spacing;

	public SpacingItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                  RecyclerView.State state) {
		outRect.left = spacing;
		outRect.right = spacing;
		outRect.bottom = spacing;
		// only the first child gets spacing on top
		outRect.top = parent.getChildAdapterPosition(view) == 0 ? spacing : 0;
	}
}
