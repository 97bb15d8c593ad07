/*
 * Shows the "我要理财" screen as a two-page list of InvestBidFragment, one page per bid type, with
 * swiping turned off. Tapping the title or the arrow opens a CustomPopupView that switches the
 * page and rewrites the title. The intent's "position" extra picks the first page and the popup's
 * selected row. A LoanInfo returned from a child activity is passed through the adapter to the
 * fragment on the page in view. Page analytics start in onResume and end in onPause.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.InvestBidFragment;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 即我要理财页面
 * 
 * <p>
 * 功能: <li>标的投资列表 {@link InvestBidFragment}
 */
public class InvestActivity extends ParentActivity {
    
    private View layout_head;

    private Button btn_back;

    private TextView tv_title;
    
    private ImageView iv_down;

    private View view_bg;

    private NoScrollViewPager vp_loans;


    /**
     * Created in setupListener during onCreate, so onActivityResult can rely on it being set.
     */
    private InvestPageAdapter mPageAdapter = null;

    private CustomPopupView mPopview;

    /**
     * Page to open first, read from the "position" extra; stays 0 when the extra is missing.
     */
    private int mCurrentItem = 0;

    /**
     * Popup labels, in the same order as the adapter's titles, because the popup's position is
     * passed straight to setCurrentItem.
     */
    private List<String> datas = new ArrayList<String>() {
        {

            add("项目借款");
            add("理财快车");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_invest);

        // findViews must run before setupListener and before the popup is built, since both use
        // the views it looks up.
        findViews();

        setupListener();

        Intent intent = getIntent();

        mPopview = new CustomPopupView(mContext, datas);
        mPopview.setMpCloseListener(new CustomPopupView.PopCloseListener() {

            @Override
            public void doMethod(int position) {
                // false switches pages without the scroll animation.
                vp_loans.setCurrentItem(position, false);

                StringBuffer buffer = new StringBuffer();
                // Builds the title from the label, e.g. position 1 gives "我要理财-理财快车".
                buffer.append("我要理财-" + datas.get(position));
                tv_title.setText(buffer.toString());

            }

            @Override
            public void closePop() {
                mPopview.hidePopupWindow();
                // Plays the exit animation on the dimmed background, then hides it, undoing what
                // onClick shows.
                view_bg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
                view_bg.setVisibility(View.GONE);

            }
        });

        if (intent != null) {

            // Any value other than 0 or 1 leaves the title from the layout unchanged, while the
            // raw value still goes to the pager and the popup.
            mCurrentItem = intent.getIntExtra("position", 0);
            if (mCurrentItem == 0) {
                tv_title.setText("我要理财-项目借款");
            } else if (mCurrentItem == 1) {
                tv_title.setText("我要理财-理财快车");
            }
            vp_loans.setCurrentItem(mCurrentItem);
            mPopview.setSelectItem(mCurrentItem);
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("我要理财页面");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我要理财页面");
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with RESULT_OK and a LoanInfo extra is handled; the data goes to the
        // fragment on the current page.
        if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
            Serializable serializable = intent.getSerializableExtra("LoanInfo");
            if (serializable != null && serializable instanceof LoanInfo) {
                LoanInfo mInfo = (LoanInfo) serializable;
                mPageAdapter.doActivityResult(mInfo, vp_loans.getCurrentItem());
            }
        }
    };

    private void findViews() {

        layout_head = findViewById(R.id.layout_head);
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        view_bg = findViewById(R.id.view_bg);
        vp_loans = (NoScrollViewPager) findViewById(R.id.vp_loans);
        // Swiping is off, so pages change only through the popup.
        vp_loans.setNoScroll(true);
    }

    private void setupListener() {

        btn_back.setOnClickListener(this);
        mPageAdapter = new InvestPageAdapter(getSupportFragmentManager());
        vp_loans.setAdapter(mPageAdapter);
        // Offscreen limit equals the page count (2), so both fragments stay built while the user
        // switches.
        vp_loans.setOffscreenPageLimit(mPageAdapter.getCount());
        tv_title.setOnClickListener(this);
        iv_down.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_title:
            case R.id.iv_down:
                // Shows the popup under the header and fades in the dimmed background; closePop
                // reverses both steps.
                mPopview.showPopupWindow(0,layout_head);
                view_bg.setVisibility(View.VISIBLE);
                view_bg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
                break;
            default:
                break;
        }
    }

    /**
     * Static, so the adapter holds no reference to the activity.
     */
    private static class InvestPageAdapter extends FragmentPagerAdapter {
        private static final String[] titles = new String[] { "项目借款", "理财快车" };

        /**
         * One cached fragment per position, created lazily in getItem or taken from the fragment
         * restored in instantiateItem. An entry stays null until
         * its page is first built.
         */
        private InvestBidFragment[] fragment = null;

        public InvestPageAdapter(FragmentManager fm) {
            super(fm);
            fragment = new InvestBidFragment[titles.length];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Maps a page to the bid type sent to its fragment: 0 gives XMJKB, 1 gives LCKC, and any
         * other position gives UNDEFTINED.
         */
        protected int getType(int position) {
            int value;
            switch (position) {
                case 0:
                    value = InvestEnums.BidType.XMJKB.getValue();
                    break;
                case 1:
                    value = InvestEnums.BidType.LCKC.getValue();
                    break;
                default:
                    value = InvestEnums.BidType.UNDEFTINED.getValue();
                    break;
            }
            return value;
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
         * position; the new fragment is cached and gets its "bidType" argument.
         */
        @Override
        public Fragment getItem(int position) {
            if (fragment[position] == null) {
                fragment[position] = new InvestBidFragment();
                Bundle args = new Bundle();
                args.putInt("bidType", getType(position));
                fragment[position].setArguments(args);
            }
            return fragment[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, the manager hands back an existing fragment without calling
            // getItem, so the array is pointed at that live instance here.
            Object item = super.instantiateItem(container, position);
            if (item instanceof InvestBidFragment) {
                fragment[position] = (InvestBidFragment) item;
            }
            return item;
        }

        public void doActivityResult(LoanInfo mInfo, int position) {
            try {
                // If no fragment exists at the position, the exception is caught and the result is
                // dropped.
                fragment[position].doActivityResult(mInfo);
            } catch (Exception e) {
            }

        }
    }

}
