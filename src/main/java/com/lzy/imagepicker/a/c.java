/*
 * Supplies ViewPager pages, each a new PhotoView showing one path from e. Images are loaded at the
 * screen width and height captured at construction, and a photo tap is forwarded to the listener a
 * with its coordinates. getItemPosition always returns POSITION_NONE, so after
 * notifyDataSetChanged every page is rebuilt from the current list.
 */
package com.lzy.imagepicker.a;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.imagepicker.d;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class c extends PagerAdapter {
    private com.lzy.imagepicker.c d_3;
    private Activity f;
    /**
     * The constructor replaces this initial list with its argument, which must not be null because
     * getCount reads its size.
     */
    private ArrayList<String> e = new ArrayList<>();
    private int b;
    private int c_3;
    public a_2 a;

    public c(Activity activity, ArrayList<String> paths) {
        this.f = activity;
        this.e = paths;
        // Screen size is read once, so later rotation does not change the load dimensions.
        DisplayMetrics dm = d.b(activity);
        b = dm.widthPixels;
        c_3 = dm.heightPixels;
        d_3 = com.lzy.imagepicker.c.a();
    }

    public void a(a_2 listener) {
        this.a = listener;
    }

    /**
     * Only swaps the list; pages change after the caller calls notifyDataSetChanged.
     */
    public void a(ArrayList<String> paths) {
        this.e = paths;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return e.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so the pager destroys and recreates it on
        // notifyDataSetChanged.
        return POSITION_NONE;//使用notifyDataSetChanged()方法能正常使用
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No view recycling; destroyItem removes each page and instantiateItem always builds a new
        // one.
        PhotoView pv = new PhotoView(f);
        String path = e.get(position);
        d_3.l().displayImage(f, path, pv, b, c_3);
        pv.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v2) {
                if (c.this.a != null) c.this.a.a(view, v, v2);
            }
        });
        container.addView(pv);
        return pv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    public interface a_2 {
        void a(View view, float v, float v2);
    }
}
