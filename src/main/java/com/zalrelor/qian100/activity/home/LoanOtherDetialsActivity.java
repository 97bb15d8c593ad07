/*
 * Shows three tabbed pages for one loan: project details, related documents and investment
 * records, with a PagerSlidingTab linked to the ViewPager. Intent extras give the title, the first
 * tab, the detail text, the loan id and a LoanDatum list. The adapter puts the last three into the
 * arguments of each fragment it builds.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.FinanceInvestRecordFragment;
import com.zalrelor.qian100.fragment.LoanDatumFragment;
import com.zalrelor.qian100.fragment.LoanDetailsFragment;
import com.zalrelor.qian100.net.response.entity.LoanDatum;
import com.zalrelor.widget.slidingTab.PagerSlidingTab;

import java.util.ArrayList;

public class LoanOtherDetialsActivity extends ParentActivity{
    private Button btn_back;
    private TextView tv_title;
    private PagerSlidingTab indicator_filter;
    private ViewPager vp_loanotherdetail;

    private LoanOtherAdapter mAdapter;
    /**
     * Tab shown first, from the "position" extra.
     */
    private int mInitPosition = 0;

    private String mTitle = "";

    private String mDetail = "";

    private int mLoanId = 0;

    /**
     * Unchecked cast of the "loanDatum" extra; null when the extra is missing.
     */
    private ArrayList<LoanDatum> mOrgLoanDatum = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_loanotherdetails);

        initView();
        Intent intent = getIntent();
        if (intent != null) {
            mInitPosition = intent.getIntExtra("position", 0);
            // getStringExtra returns null for a missing extra, which replaces the "" default.
            mTitle = intent.getStringExtra("title");
            mDetail = intent.getStringExtra("detail");
            mLoanId = intent.getIntExtra("loanId", 0);
            // getItem reads these fields when each fragment is built, so they must be set before
            // the pager creates its pages.
            mOrgLoanDatum = (ArrayList<LoanDatum>)intent.getSerializableExtra("loanDatum");
            tv_title.setText(mTitle);
        }
        // Runs even without an intent, falling back to the first tab.
        vp_loanotherdetail.setCurrentItem(mInitPosition);
    }


    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        vp_loanotherdetail = (ViewPager) findViewById(R.id.vp_loanotherdetail);
        indicator_filter = (PagerSlidingTab) findViewById(R.id.indicator_filter);
        btn_back.setOnClickListener(this);
        mAdapter = new LoanOtherAdapter(getSupportFragmentManager());
        vp_loanotherdetail.setAdapter(mAdapter);
        // Keeps all three pages alive, so a tab switch does not rebuild a page.
        vp_loanotherdetail.setOffscreenPageLimit(mAdapter.getCount());
        // The tab strip takes its labels from getPageTitle, so it is linked after the adapter is
        // set.
        indicator_filter.setViewPager(vp_loanotherdetail);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
    
    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("标详情展开详细页面");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("标详情展开详细页面");
        super.onPause();
    }

    /**
     * An inner class, so getItem can read the activity's loan fields.
     */
    public class LoanOtherAdapter extends FragmentPagerAdapter {
        String[] titles = new String[]{"项目详情", "相关证件", "投资记录"};

        public LoanOtherAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the three titles.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the same bundle. Positions 0, 1 and 2 map to the details, documents
            // and records fragments; getCount keeps requests within that range.
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putString("detail", mDetail);
            bundle.putInt("loanId", mLoanId);
            bundle.putSerializable("loanDatum", mOrgLoanDatum);
            if (position == 0) {
                fragment = new LoanDetailsFragment();
            } else if (1 == position) {
                fragment = new LoanDatumFragment();
            } else if (2 == position) {
                fragment = new FinanceInvestRecordFragment();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            return obj;
        }
    }
}
