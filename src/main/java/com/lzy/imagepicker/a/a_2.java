/*
 * Backs a list of ImageFolder rows and keeps one selected index, f. Each row shows two texts, an
 * image sized by d.a, and a check icon that is visible only on the selected row. A null or empty
 * folder list is replaced by an empty one, so getCount and getView never read a null list. Rows
 * reuse a_3 holders attached to the view tag.
 */
package com.lzy.imagepicker.a;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.d;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends BaseAdapter {

    private Activity b;
    private List<ImageFolder> e;
    private int d_3;//图片展示的大小

    private com.lzy.imagepicker.c a;
    /**
     * Starts at 0, so the first row shows as checked until b is called.
     */
    private int f = 0;//选中的序号
    private LayoutInflater c_3;

    public a_2(Activity activity, List<ImageFolder> folders) {
        this.b = activity;
        // A non-empty list is held by reference; later changes to it show up after
        // notifyDataSetChanged.
        if (folders == null || folders.size() <= 0) this.e = new ArrayList<>();
        else this.e =  folders;//为防止空指针，这里需要判断一下，长度为0
        a = com.lzy.imagepicker.c.a();
        d_3 = d.a(this.b);
        c_3 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int a() {
        return f;
    }

    /**
     * No bounds check; an invalid index throws from List.get.
     */
    public ImageFolder a(int i) {
        return e.get(i);// 获取指定下标的文件夹
    }

    /**
     * With null or empty input the list already held is cleared in place, and that may be a list a
     * caller passed in earlier.
     */
    public void a(List<ImageFolder> folders) {
        if (folders != null && folders.size() > 0) this.e = folders;
        else this.e.clear();//为防止空指针，这里需要判断一下，长度为0
        notifyDataSetChanged();
    }

    // 设置选中的文件夹
    public void b(int i) {
        // Skips a redundant refresh when the same index is selected again.
        if (f == i) return;
        f = i;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return e.size();
    }

    @Override
    public Object getItem(int i) {
        return a(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        a_3 holder;
        // Recycled rows carry their holder in the tag, which the a_3 constructor sets.
        if (convertView == null) {//标准ViewHolder写法
            convertView = c_3.inflate(R.layout.adapter_folder_list_item, parent, false);
            holder = new a_3(convertView);
        } else {
            holder = (a_3) convertView.getTag();
        }

        ImageFolder folder = a(position);
        holder.b.setText(folder.a);
        // The count text is the folder_image_count string formatted with folder.d.size().
        holder.c.setText(b.getString(R.string.folder_image_count, folder.d.size()));
        a.l().displayImage(b, folder.c, holder.a, d_3, d_3);

        // The other rows use INVISIBLE rather than GONE, so every row keeps the same layout.
        if (f == position) {// 选中状态
            holder.d.setVisibility(View.VISIBLE);
        } else {// 未选择状态
            holder.d.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    // 文件夹显示的委托类
    private class a_3 {
        ImageView a;
        TextView b;
        TextView c;
        ImageView d;

        public a_3(View view) {
            a = (ImageView) view.findViewById(R.id.iv_cover);
            b = (TextView) view.findViewById(R.id.tv_folder_name);
            c = (TextView) view.findViewById(R.id.tv_image_count);
            d = (ImageView) view.findViewById(R.id.iv_folder_check);
            view.setTag(this);
        }
    }
}
