/*
 * Builds a product screen that holds five child fragments in a pager that cannot be swiped, so
 * only the tab group and the switch button change the page. Picking a tab moves the pager to pages
 * 1 to 4, clears that tab's count badge and sets the title. The switch button goes back to page 0
 * and unchecks the checked tab. Badge counts come from a broadcast that is registered in onStart
 * and unregistered in onStop, and from list responses posted to main-looper handlers. The paging
 * state for those list requests is kept in one MyInvestRequest that is created in onCreate.
 */
package com.zalrelor.qian100.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.flyco.tablayout.CustomTabEntity;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.adapter.ProductXmztFragmentAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.HomeIndexBannerResponse;
import com.zalrelor.qian100.net.response.MyInvestResponse;
import com.zalrelor.qian100.net.response.ProductListResponse;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.NoScrollViewPager;
import com.zalrelor.widget.loopPager.LoopViewPager;
import com.zalrelor.widget.slidingTab.TabGroup;
import com.zalrelor.widget.slidingTab.TabItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends ParentFragment {

	private LinearLayout layout_empty = null;
	/**
	 * Page order is fixed here and the tab listener relies on it: index 0 is a
	 * ProductTypeFragment, indices 1, 2 and 4 are ProductXmztFragment pages with productType 1, 2
	 * and 3, and index 3 is the ProductHqlcFragment.
	 */
	private ArrayList<Fragment> views=new ArrayList<Fragment>();
	private NoScrollViewPager mViewPager;
	private LoopViewPager vp_banner;
	private MyInvestRequest investReq;
	private TabGroup tabGroup;
	private TabItem tab1;
	private TabItem tab2;
	private TabItem tab3;
	private TabItem tab4;
	private TextView tv_title;
	private ImageView btn_switch_slider;
	private TextView tv_tab1_num;
	private TextView tv_tab2_num;
	private TextView tv_tab4_num;

	/**
	 * updateData changes mRecords in place and then notifies this adapter, so the list must not be
	 * swapped for a new one.
	 */
	private ProductXmztFragmentAdapter mInvestAdapter;
	private ArrayList<LoanIntro> mRecords;
	/**
	 * These codes travel as Message.what from request to mDefaultHandler: REFRESH replaces the
	 * records and NEXTPAGE appends to them.
	 */
	private static final int UPDATE_LIST_REFRESH = 1;
	private static final int UPDATE_LIST_NEXTPAGE = 2;
	private AsynRequestMyInvestList mAsynTask;
	private Fragment mCurrentFragment;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    private static final String[] mTitles = {
            "计划理财", "项目直投", "活期理财", "转让专区"
    };

    /**
     * The handler holds the fragment only weakly, so a message still queued after the fragment is
     * collected is dropped and does not keep the fragment alive.
     */
    private Handler mHandler = new WeakReferenceHandler(this);;
    private boolean isFirstLoad = true;

    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<ProductFragment> mActivity;

        public WeakReferenceHandler(ProductFragment activity) {
            mActivity = new WeakReference<ProductFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ProductFragment activity = mActivity.get();
            if (activity != null) {
            	activity.getMessage(msg);
            }
        }
    }

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

        // The list is rebuilt on every onCreate, and the adapter made in onCreateView reads it, so
        // onCreate must run first.
        views=new ArrayList<Fragment>();
        views.add(initFragmentValue(0));
        views.add(initFragmentValueXmzt(1));
        views.add(initFragmentValueXmzt(2));
        views.add(initFragmentValueHqlc());
        views.add(initFragmentValueXmzt(3));

        isFirstLoad = true;
        investReq = new MyInvestRequest();
        // The member id is read once, from the user known at creation time.
        investReq.setMemberId(String.valueOf(Provider.getInstance().getUser().getUserId()));

        // If reading the password throws, the error is only printed and pwd stays unset for later
        // requests.
        try {
            investReq.setPwd(Provider.getInstance().getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecords = new ArrayList<LoanIntro>();
        mInvestAdapter = new ProductXmztFragmentAdapter(mContext, mRecords);
	}

    private Fragment initFragmentValue(int mType) {
        ProductTypeFragment productTypeFragment = new ProductTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tenderType", mType);
        productTypeFragment.setArguments(bundle);
        return productTypeFragment;
    }

    private Fragment initFragmentValueXmzt(int mType) {
        ProductXmztFragment fragment = new ProductXmztFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("productType", mType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment initFragmentValueHqlc() {
        return new ProductHqlcFragment();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_revision, container, false);
        initView(view);

		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		FragmentPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(),views);
		mViewPager = (NoScrollViewPager) view.findViewById(R.id.pager);
        mViewPager.setNoScroll(true);
        // With five pages, a limit of 5 keeps every page alive, so switching tabs never recreates
        // a page.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(adapter);

		return view;
	}

	/**
	 * Case 21 casts the message object to HomeIndexBannerResponse and reads the banner list only
	 * when the response reports success, while case 22 shows a network-error toast.
	 */
	public void getMessage(Message msg) {
    	switch (msg.what) {
    	case 21:
			HomeIndexBannerResponse rs = (HomeIndexBannerResponse) msg.obj;
            Boolean isRefresh = rs.isSuccess();
            if (isRefresh) {
                rs.getBannerList();
            }
    		break;
    	case 22:
    		ToastUtil.showTextToast(mContext, "网络访问异常");
    		break;
    	default:
    		break;
    	}
    }

    private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case UPDATE_LIST_REFRESH:
                case UPDATE_LIST_NEXTPAGE:
                    // The object posted by request is cast here, so the message carries a response
                    // for both update codes.
                    ProductListResponse rsp = (ProductListResponse) msg.obj;

                    // A badge is shown only for a positive count, so a zero count leaves the badge
                    // as it was. For example, a dqCount of 3 shows "3" on tab one.
                    if(rsp.isSuccess() || rsp.isMsgNull()) {
                        if (rsp.getDqCount() > 0) {
                            tv_tab1_num.setVisibility(View.VISIBLE);
                            tv_tab1_num.setText(rsp.getDqCount()+"");
                        }
                        if (rsp.getXmCount() > 0) {
                            tv_tab2_num.setVisibility(View.VISIBLE);
                            tv_tab2_num.setText(rsp.getXmCount()+"");
                        }
                        if (rsp.getZrCount() > 0) {
                            tv_tab4_num.setVisibility(View.VISIBLE);
                            tv_tab4_num.setText(rsp.getZrCount()+"");
                        }
                        // The message code decides whether the loans append (NEXTPAGE) or replace
                        // the records (REFRESH).
                        updateData(rsp.getLoans(), msg.what == UPDATE_LIST_NEXTPAGE);
                    } else {
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
                    }
                    break;
            }
        }
    };

    /**
     * A non-empty list replaces or extends mRecords before the adapter is notified. An empty list
     * on a refresh leaves the records unchanged. An empty list on a next page shows a toast and
     * steps pageIndex back by one so the next request asks for the same page. setPageIndex clamps
     * the value, so index 1 minus 1 becomes 1 again.
     */
    private void updateData(List<LoanIntro> loans, boolean isNextPage) {

        if (loans != null && !loans.isEmpty()) {
            if (isNextPage) {
                mRecords.addAll(loans);
            } else {
                mRecords.clear();
                mRecords.addAll(loans);
            }
            mInvestAdapter.notifyDataSetChanged();
        } else {
            if (isNextPage) {
                ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
                investReq.setPageIndex(investReq.getPageIndex() - 1);
            }
        }
    }

    private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // An exception of type 4 gets the connectivity message, and every other type gets the
            // generic network-error toast.
            AppException e = (AppException) msg.obj;
            switch (e.getType()) {
                case 4:
                    ToastUtil.showTextToast(Utils.getInstance().getContext(),
                            "网络连接错误，请检查网络是否连接");
                    break;

                default:
                    ToastUtil.showTextToast(Utils.getInstance().getContext(),
                            "网络访问异常");
                    break;
            }
        }
    };

    private void initView(View view) {
        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);

        tabGroup = (TabGroup) view.findViewById(R.id.tabGroup);
        tab1 = (TabItem) view.findViewById(R.id.tab_one);
        tab2 = (TabItem) view.findViewById(R.id.tab_two);
        tab3 = (TabItem) view.findViewById(R.id.tab_three);
        tab4 = (TabItem) view.findViewById(R.id.tab_four);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        btn_switch_slider = (ImageView) view.findViewById(R.id.btn_switch_slider);
        // Clicks go to onClick below, which returns the pager to page 0.
        btn_switch_slider.setOnClickListener(this);
        // The button stays hidden until a tab moves the pager to one of pages 1 to 4.
        btn_switch_slider.setVisibility(View.INVISIBLE);
        tv_tab1_num = (TextView) view.findViewById(R.id.tv_tab1_num);
        tv_tab2_num = (TextView) view.findViewById(R.id.tv_tab2_num);
        tv_tab4_num = (TextView) view.findViewById(R.id.tv_tab4_num);

        tabGroup.setOnTabGroupCheckedListener(new TabGroup.OnTabGroupCheckedListener() {
            @Override
            public void onChecked(int checkedId) {
                // Each case clears its tab's badge (tab three has none), moves to the matching
                // page (tab one to page 1 through tab four to page 4), sets the title and shows
                // the switch button.
                switch (checkedId) {
                    case R.id.tab_one:
                        tv_tab1_num.setVisibility(View.GONE);
                        mViewPager.setCurrentItem(1);
                        tv_title.setText("计划理财");
                        btn_switch_slider.setVisibility(View.VISIBLE);
                        break;
                    case R.id.tab_two:
                        tv_tab2_num.setVisibility(View.GONE);
                        mViewPager.setCurrentItem(2);
                        tv_title.setText("项目直投");
                        btn_switch_slider.setVisibility(View.VISIBLE);
                        break;
                    case R.id.tab_three:
                        mViewPager.setCurrentItem(3);
                        tv_title.setText("活期理财");
                        btn_switch_slider.setVisibility(View.VISIBLE);
                        break;
                    case R.id.tab_four:
                        tv_tab4_num.setVisibility(View.GONE);
                        tv_title.setText("转让专区");
                        mViewPager.setCurrentItem(4);
                        btn_switch_slider.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        };


        vp_banner = (LoopViewPager) view.findViewById(R.id.vp_banner);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Business.getMyInvestList is called on the current thread, so this runs from the background
     * task. The result or the AppException is then posted to a main-looper handler so that views
     * are touched only on the UI thread, and what carries the update code through to
     * mDefaultHandler.
     */
    private void request(int what, MyInvestRequest req) {
        try {
            MyInvestResponse rsp = Business.getMyInvestList(req.getMemberId(), req.getPwd(), req.getType(), req.getPageIndex(), req.getPageSize());

            mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(what, rsp));

        } catch (AppException e) {
            mErrorHandler.sendMessage(mErrorHandler.obtainMessage(0, e));
        }
    }

    /**
     * Holds the paging state for list requests. Defaults are page 1, a page size of 20 and type 1.
     */
    private static class MyInvestRequest {
        private String memberId;
        private String pwd;

        private int pageIndex;
        private int pageSize;

        private int type;

        public MyInvestRequest() {
            pageIndex = 1;
            pageSize = 20;
            type = 1;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            // Any index below 1 is stored as 1, so stepping back from the first page stays on page
            // 1.
            this.pageIndex = pageIndex < 1 ? 1 : pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * The switch button returns to page 0 with the generic title, unchecks whichever of the four
     * tabs is checked first in order, and hides itself again. The login button opens LoginActivity
     * with mode 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.btn_switch_slider:
                mViewPager.setCurrentItem(0);
                tv_title.setText("产品");
                if (tab1.isChecked()) {
                    tab1.setChecked(false);
                } else if (tab2.isChecked()) {
                    tab2.setChecked(false);
                } else if (tab3.isChecked()) {
                    tab3.setChecked(false);
                } else if (tab4.isChecked()) {
                    tab4.setChecked(false);
                }
                btn_switch_slider.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_login:
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("mode", 2);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in onStart, so each start/stop cycle registers and
        // unregisters the receiver exactly once.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter myIntentFilter = new IntentFilter();
        // This action must match the string the receiver checks in onReceive.
        myIntentFilter.addAction("com.zalrelor.qian100.receiver.productnum");
        //注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Missing extras default to 0, and counts of 0 or less leave a badge unchanged, so a broadcast
     * can update just some of the tabs.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            int jhlc_number = intent.getIntExtra("jhlc_number", 0);
            int xmzt_number = intent.getIntExtra("xmzt_number", 0);
            int xmzr_number = intent.getIntExtra("xmzr_number", 0);

            // action.equals is called on the received action, so the registered filter must
            // guarantee that the action is non-null.
            if(action.equals("com.zalrelor.qian100.receiver.productnum")) {
                if (jhlc_number > 0) {
                    tv_tab1_num.setVisibility(View.VISIBLE);
                    tv_tab1_num.setText(jhlc_number+"");
                }
                if (xmzt_number > 0) {
                    tv_tab2_num.setVisibility(View.VISIBLE);
                    tv_tab2_num.setText(xmzt_number+"");
                }
                if (xmzr_number > 0) {
                    tv_tab4_num.setVisibility(View.VISIBLE);
                    tv_tab4_num.setText(xmzr_number+"");
                }

            }


        }
    };

    /**
     * doInBackground returns null because the result is delivered through the handlers inside
     * request rather than through the task's return value.
     */
    private class AsynRequestMyInvestList extends WeakCommandTask<MyInvestRequest, Integer, MyInvestResponse, Context> {

        /**
         * The code defaults to REFRESH. Call setUpdateAction before running the task to append a
         * next page instead.
         */
        private int mUpdateAction = UPDATE_LIST_REFRESH;

        public AsynRequestMyInvestList(Context target) {
            super(target);
        }

        @Override
        public MyInvestResponse doInBackground(Context context, MyInvestRequest... params) {
            // Only the first parameter is used, so the task expects exactly one MyInvestRequest.
            request(mUpdateAction, params[0]);
            return null;
        }

        public void setUpdateAction(int updateAction) {
            mUpdateAction = updateAction;
        }
    }

    /**
     * Serves pages straight from the list given to it, so page count and order follow the views
     * list built in onCreate.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            // The list comes from the two-argument constructor, which is the only one onCreateView
            // uses.
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // The default position result is kept, so pages are not recreated when the adapter is
            // notified.
            return super.getItemPosition(object);
        }
    }
}
