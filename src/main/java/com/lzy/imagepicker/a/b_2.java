/*
 * Backs an image grid of path strings. When e is true, a leading camera cell is added, so every
 * image position is shifted by one. The selection list d_3 and the limit a.c() are read on each
 * bind and checkbox click. A camera cell click calls a.a with the activity and 1001, and an image
 * click is forwarded to the listener g. The checkbox and mask are shown according to a.b() and to
 * whether d_3 contains the path.
 */
package com.lzy.imagepicker.a;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.d;
import com.lzy.imagepicker.view.SuperCheckBox;

import java.util.ArrayList;

public class b_2 extends BaseAdapter {

    private Activity b;
    private ArrayList<String> c_3;
    private boolean e;     //是否显示摄像
    private int f;           //显示Item的大小
    private com.lzy.imagepicker.c a;
    /**
     * This reference is taken once in the constructor, and its contents are read again on every
     * bind and click.
     */
    private ArrayList<String> d_3;
    private a_2 g;

    public b_2(Activity activity, ArrayList<String> images) {
        this.b = activity;

        if (images != null && images.size() != 0) this.c_3 = images;
        else this.c_3 = new ArrayList<>();

        f = d.a(this.b);

        a = com.lzy.imagepicker.c.a();
        e = a.e();
        d_3 = a.p();
    }

    /**
     * With the camera cell, position 0 maps to null and position 3 maps to c_3.get(2); without it,
     * positions map directly.
     */
    public String a(int position) {//只影响postion的值，如打开相机还是显示第一条相片
        if (e)
            if (position == 0) return null;
        //如果显示照相机，则第一个格子显示为照相机，去掉这张图片
            else return c_3.get(position - 1);
        else return c_3.get(position);
    }

    public void a(a_2 listener) {
        this.g = listener;
    }


    /**
     * A non-empty list is held by reference, and a null or empty one becomes a new empty list.
     */
    public void a(ArrayList<String> folders) {
        if (folders == null || folders.size() == 0) this.c_3 = new ArrayList<>();
        else this.c_3 = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell for the camera when it is enabled.
        return e ? c_3.size() + 1 : c_3.size();
    }

    @Override
    public Object getItem(int position) {
        return a(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {//根据判断，返回对应的Viewtype类型，共两种类型
        // Type 0 is the camera and type 1 is an image; declaring two types means the ListView
        // passes back only a convertView of the matching type.
        return e && position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The camera cell is inflated fresh every time, ignoring convertView, and its tag is
        // cleared.
        if (getItemViewType(position) == 0) {
            // 若是相机的ItemView
            convertView = LayoutInflater.from(b).inflate(R.layout.adapter_camera_item, parent, false);
            // Cell height is f, the same size used when loading thumbnails.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, f);
            convertView.setLayoutParams(params);
            convertView.setTag(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 点击事件
                    a.a(b, 1001);
                }
            });
            return convertView;
        } else {
            // 若是图片的ItemView
            final b_3 finalHolder;

            if (convertView == null) {//标准holder写法
                convertView = LayoutInflater.from(b).inflate(R.layout.adapter_image_list_item, parent, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, f);
                convertView.setLayoutParams(params);
                finalHolder = new b_3(convertView);
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (b_3) convertView.getTag();
            }

            // Both click listeners are reassigned on every bind, so a recycled view always acts on
            // the current path and position.
            final String path = a(position); // 获取图片路径

            //处理单选和多选状态
            finalHolder.b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (g != null)
                        g.a(finalHolder.a, path, position);
                }
            });
            finalHolder.d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectLimit = a.c();// 最多只能选择几张
                    // When the box reads checked and d_3 already holds selectLimit entries, the
                    // check is undone and a toast is shown; with a limit of 9 and 9 selected, a
                    // tenth is refused.
                    if (finalHolder.d.isChecked() && d_3.size() >= selectLimit) {
                        Toast.makeText(b.getApplicationContext(), b.getString(R.string.select_limit, selectLimit), Toast.LENGTH_SHORT).show();
                        finalHolder.d.setChecked(false);
                        finalHolder.c.setVisibility(View.GONE);
                    } else {
                        a.a(position, path, finalHolder.d.isChecked());
                        finalHolder.c.setVisibility(View.VISIBLE);
                    }
                }
            });

            // 根据是否多选，显示或隐藏checkbox
            if (a.b()) {
                // The mask and check state are reset from d_3 on every bind, because recycled
                // views still hold the previous item's state.
                finalHolder.d.setVisibility(View.VISIBLE);
                if (d_3.contains(path)) {// 根据是否选中，设置mask的显示和隐藏，以及checkbox是否为选择状态
                    finalHolder.c.setVisibility(View.VISIBLE);
                    finalHolder.d.setChecked(true);
                } else {
                    finalHolder.c.setVisibility(View.GONE);
                    finalHolder.d.setChecked(false);
                }
            } else finalHolder.d.setVisibility(View.GONE);// 设置checkbox不显示

            //显示图片
            a.l().displayImage(b, path, finalHolder.b, f, f);
            return convertView;
        }
    }


    //内部类，封装item中的控件
    private class b_3 {
        public View a;
        public ImageView b;//缩略图
        public View c;//灰色的蒙板
        public SuperCheckBox d;//通过checkbox标记选中和未选中

        /**
         * Unlike a_2's holder, this one does not tag the view; getView sets the tag after creating
         * it.
         */
        public b_3(View itemView) {
            this.a = itemView;
            b = (ImageView) itemView.findViewById(R.id.iv_thumb);
            c = itemView.findViewById(R.id.mask);
            d = (SuperCheckBox) itemView.findViewById(R.id.cb_check);
        }
    }

    //回调接口
    public interface a_2 {
        /**
         * Receives the item's root view, its path and the adapter position, which includes the
         * camera offset.
         */
        void a(View view, String imagePath, int position);
    }
}
