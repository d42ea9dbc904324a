/*
 * Builds the main screen's tab bar from the tabInfo JSON in the setForm preferences: a home tab
 * plus one button per distinct tab number. Each button shows a fragment kept under a tag derived
 * from that number. showTab hides every other tagged fragment, shows or lazily adds the chosen
 * one, and records currentTab, which MainTabFragment reads. On each resume a logged-in user's
 * unread bill count is fetched; when it changes, it is stored in MyApplication.unreadBillCount and
 * the menu fragments are rebuilt. The scan button opens ZBarActivity, and its login result comes
 * back through onActivityResult.
 */
package com.bt.ycehome.ui.modules.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.info.InfoModel;
import com.bt.ycehome.ui.modules.setting.SettingActivity;
import com.bt.ycehome.ui.service.BillPushService;
import com.bt.ycehome.ui.util.JsonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主页：首页网页，和配置（tabInfo）里每个菜单标签一页
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to tell the scan result apart from other results.
     */
    private static final int SCAN_REQUEST = 100;
    private static final String HOME_TAG = "home";
    /**
     * Menu tab buttons and fragments are tagged with this prefix plus the tab number, e.g. tab "2"
     * gets "tab_2". showTab and refreshMenuTabs look fragments up by the same string.
     */
    private static final String TAB_TAG = "tab_";

    private Context context;
    private SharedPreferences prefs;
    private LinearLayout tabBar;
    /**
     * Distinct tab numbers in first-seen order; this list drives both the buttons and which
     * fragments refreshMenuTabs removes.
     */
    private List<String> tabs = new ArrayList<>();
    private String currentTab; // 当前菜单标签的 tab 号，首页时为 null

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        prefs = getSharedPreferences("setForm", MODE_PRIVATE);
        tabBar = findViewById(R.id.main_tab_bar);

        // 菜单的标签号，按配置中出现的顺序
        List<HashMap<String, String>> menuItems = JsonUtil.parseJsonToMapList(prefs.getString("tabInfo", ""));
        // A null list leaves tabs empty, so only the home button appears. Duplicates are skipped,
        // e.g. tab values 1, 2, 1 yield the buttons home, 1, 2.
        if (menuItems != null) {
            for (HashMap<String, String> item : menuItems) {
                String tab = item.get("tab");
                if (tab != null && !tabs.contains(tab)) {
                    tabs.add(tab);
                }
            }
        }
        addTabButton(getString(R.string.main_tab_home), null);
        for (String tab : tabs) {
            addTabButton(getString(R.string.main_tab_menu, tab), tab);
        }
        findViewById(R.id.main_scan).setOnClickListener(view -> startScan());
        findViewById(R.id.main_setting).setOnClickListener(view -> startActivity(new Intent(context, SettingActivity.class)));
        showTab(null);
    }

    /**
     * 当前菜单标签的 tab 号，MainTabFragment 按它筛选菜单
     */
    public String getCurrentTab() {
        return currentTab;
    }

    private void addTabButton(String label, String tab) {
        Button button = new Button(context);
        button.setText(label);
        button.setTextColor(ContextCompat.getColorStateList(context, R.color.tab_text));
        button.setTag(tab == null ? HOME_TAG : TAB_TAG + tab);
        button.setOnClickListener(view -> showTab(tab));
        // Zero width with weight 1 makes all buttons share the bar's width equally.
        tabBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private void showTab(String tab) {
        currentTab = tab;
        String tag = tab == null ? HOME_TAG : TAB_TAG + tab;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every child of tabBar must carry a String tag, as addTabButton sets; a child without one
        // would break the cast or the equals call.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            String buttonTag = (String) tabBar.getChildAt(i).getTag();
            tabBar.getChildAt(i).setSelected(buttonTag.equals(tag));
            Fragment other = fm.findFragmentByTag(buttonTag);
            if (other != null && !buttonTag.equals(tag)) {
                transaction.hide(other);
            }
        }
        // Fragments are created on first selection and afterwards only hidden and shown, so each
        // keeps its state across tab switches.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = tab == null ? HomeWebFragment.newInstance() : MainTabFragment.newInstance();
            transaction.add(R.id.main_content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // 立即执行：MainTabFragment 创建视图时读取 currentTab
        transaction.commitNowAllowingStateLoss();
    }

    private void startScan() {
        Intent intent = new Intent(context, ZBarActivity.class);
        intent.putExtra("from", "main");
        startActivityForResult(intent, SCAN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码登录的结果
        if (requestCode == SCAN_REQUEST && resultCode == 100 && data != null) {
            String describe = data.getStringExtra("describe");
            if (data.getBooleanExtra("loginSuccess", false)) {
                Toasty.success(context, describe).show();
            } else {
                Toasty.warning(context, describe).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (prefs.getBoolean(PrefKeys.isLoggedKey, false)) {
            loadBillCount();
        }
    }

    /**
     * 我的账单的未读数，MenuAdapter 以 MyApplication.unreadBillCount 显示角标
     */
    private void loadBillCount() {
        BillPushService service = RetrofitClient.createServiceWithIp(context, BillPushService.class);
        Call<InfoModel> call = service.getPushNum(prefs.getString("loginID", ""), prefs.getString("loginPWD", ""),
                prefs.getString("phoneNO", ""), prefs.getString("pwd", ""), prefs.getString("sfzhm", ""));
        call.enqueue(new Callback<InfoModel>() {
            @Override
            public void onResponse(Call<InfoModel> call, Response<InfoModel> response) {
                InfoModel model = response.body();
                if (model == null || model.getFlag() == null || model.getFlag().getSucessFlag() != 1) {
                    return;
                }
                int count;
                try {
                    // The count arrives as text in the flag's error field, e.g. " 3 " parses to 3.
                    // Unparsable text leaves the stored count unchanged.
                    count = Integer.parseInt(model.getFlag().getError().trim());
                } catch (Exception e) {
                    return;
                }
                // Rebuilding only on a change avoids recreating the menu fragments on every
                // resume.
                if (count != MyApplication.unreadBillCount) {
                    MyApplication.unreadBillCount = count;
                    refreshMenuTabs();
                }
            }

            @Override
            public void onFailure(Call<InfoModel> call, Throwable t) {
                Log.e("MainActivity", "Push_num", t);
            }
        });
    }

    // 菜单页重新创建，角标随之更新
    private void refreshMenuTabs() {
        FragmentManager fm = getSupportFragmentManager();
        // The reply can arrive after the activity is destroyed, when a fragment transaction can no
        // longer run.
        if (fm.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Only menu tab fragments are removed, and the home fragment is kept. Removed tabs other
        // than the current one are recreated when they are next selected.
        for (String tab : tabs) {
            Fragment fragment = fm.findFragmentByTag(TAB_TAG + tab);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        // On the home tab nothing is re-added now. Otherwise showTab recreates the current menu
        // fragment so its badge shows the new count.
        if (currentTab != null) {
            showTab(currentTab);
        }
    }
}
