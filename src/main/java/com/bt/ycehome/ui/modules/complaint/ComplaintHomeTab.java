/*
 * Hosts the complaint form and the closed and open order lists in a ViewPager, with three tab
 * views kept in step with it. A tab click sets the pager page, and a page change marks the
 * matching tab as selected. The public fields are state shared with the fragments. After a
 * submission, the form sets complaintUserId and needRefresh. The next time the open-orders page is
 * selected, the number is handed over through phoneProvided and providedPhone and that page is
 * rebuilt.
 */
package com.bt.ycehome.ui.modules.complaint;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.modules.mine.ClosedComplaintFragment;
import com.bt.ycehome.ui.modules.mine.OpenComplaintFragment;

/**
 * 12319 报送：报送表单、已办结和未办结工单三页
 */
public class ComplaintHomeTab extends BaseActivity {

    public ViewPager viewPager;
    public String userTel = "";
    // 报送成功后由表单页设置：报送人的号码，未办结页要刷新
    public String complaintUserId = "";
    public boolean needRefresh = false;
    // 交给未办结页的检索号码，该页读取后清除
    public boolean phoneProvided = false;
    public String providedPhone = "";

    /**
     * Page order is fixed: 0 form, 1 closed, 2 open; selectTab relies on index 2 being the open
     * list.
     */
    private Fragment[] pages;
    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_home_tab);

        // 报送成功后表单页跳到第 2 页，查看刚报送的未办结工单
        pages = new Fragment[]{
                ComplaintFragment.newInstance(getIntent().getStringExtra("fileNewPath")),
                ClosedComplaintFragment.newInstance(),
                OpenComplaintFragment.newInstance()};
        tabs = new View[]{
                findViewById(R.id.complaint_tab_form),
                findViewById(R.id.complaint_tab_closed),
                findViewById(R.id.complaint_tab_open)};
        viewPager = findViewById(R.id.complaint_view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            // The loop index is copied to a final local so each lambda captures its own page
            // number.
            tabs[i].setOnClickListener(view -> viewPager.setCurrentItem(position));
        }
        // ViewPager does not call onPageSelected for the initial page, so the first tab is marked
        // here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
        // The refresh runs once per submission: needRefresh is cleared first, so selecting page 2
        // again later does not reload.
        if (position == 2 && needRefresh) {
            needRefresh = false;
            phoneProvided = true;
            providedPhone = complaintUserId;
            // 重建未办结页的视图，按报送人的号码重新加载
            Fragment open = pages[2];
            if (open.isAdded()) {
                // Detach then attach recreates the fragment's view so it loads again with
                // providedPhone. The state-loss variant avoids the exception commitNow throws
                // after the activity state has been saved.
                getSupportFragmentManager().beginTransaction().detach(open).attach(open).commitNowAllowingStateLoss();
            }
        }
    }
}
