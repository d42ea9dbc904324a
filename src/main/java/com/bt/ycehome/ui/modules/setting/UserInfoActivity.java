/*
 * Shows whether the user is logged in and lists the stored name, ID number, phone and email. The
 * login state is read from the "setForm" preferences, while the personal fields come from
 * MyApplication.sharePreArea. Each field becomes a one-entry map, and a SimpleAdapter binds these
 * maps into the list rows.
 */
package com.bt.ycehome.ui.modules.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.util.PrefKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//显示登录状态和用户信息
public class UserInfoActivity extends BaseActivity {

    /**
     * Reads the flag fresh on each call; a missing key counts as logged out.
     */
    private boolean isLoggedIn() {
        SharedPreferences prefs = getSharedPreferences("setForm", Activity.MODE_PRIVATE);
        return  prefs.getBoolean(PrefKeys.isLoggedKey, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        TextView status = (TextView) findViewById(R.id.status);
        status.setText(isLoggedIn()? "已登录" : "未登录");

        ListView userInfoListView = (ListView) findViewById(R.id.list_userInfo);

        // Absent values default to empty strings, so such a row then shows only its label.
        String xm = MyApplication.sharePreArea.getValue("xm","");
        String sfzh = MyApplication.sharePreArea.getValue("sfzh","");
        String tel = MyApplication.sharePreArea.getValue("tel","");
        String email = MyApplication.sharePreArea.getValue("email","");

        List<Map<String, String>> list = new ArrayList<>();

        Map<String, String> item = new HashMap<>();
        item.put("name", "姓名：" + xm);
        list.add(item);

        Map<String, String> item1 = new HashMap<>();
        item1.put("name", "身份证号码：" + sfzh);
        list.add(item1);

        Map<String, String> item2 = new HashMap<>();
        item2.put("name", "联系电话：" + tel);
        list.add(item2);

        Map<String, String> item3 = new HashMap<>();
        item3.put("name", "邮件地址：" + email);
        list.add(item3);

        // The single "name" key in each map is copied into the row's tv_name view, giving one row
        // per map in the order they were added.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.list_faq_item_detail, new String[]{"name"}, new int[]{R.id.tv_name});
        userInfoListView.setAdapter(simpleAdapter);
    }
}
