/*
 * Shows four help sections, each a HelpFragment given mType 1 to 4, in a ViewPager kept in step
 * with a TabHost. The tabs' own contents are empty placeholder views. A tab change moves the pager
 * and slides a small arrow icon under the selected tab. A page swipe selects the matching tab
 * through tabChange, which in turn triggers the tab listener. The arrow needs the tab width, which
 * is computed once in onWindowFocusChanged when the window has its size. A phone row opens a
 * confirm dialog leading to the dialer, and a second button opens a contact activity.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.HelpFragment;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.widget.CommonDialog;

import java.util.ArrayList;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends ParentActivity {

    private TabHost mTabHost; // TabHost
    private FragmentManager mFragmentManager;
    private ImageView iv_ioc_up;// 上面小图标
    /**
     * Width of one tab in pixels; it stays 0 until the first window focus change, so earlier arrow
     * moves place it at the left edge.
     */
    private int mWidth; // 控件的宽
    private Boolean isFirstLoad = true;// 是否是首次加载
    private LinearLayout llayout_phone;// 电话
    private Button btn_back, btn_qq;

    // fragment
    private ViewPager vp_fragment;
    /**
     * This initial list is replaced in onCreate before any use.
     */
    private ArrayList<Fragment> views = new ArrayList<Fragment>();

    // 标题内容
    private int[] mImageViewArray = {R.drawable.tab_help_1_selector, R.drawable.tab_help_2_selector, R.drawable.tab_help_3_selector, R.drawable.tab_help_4_selector};
    private String[] mTextStringArray = {"常见问题", "充值提现", "账户安全", "投资帮助"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_helpcenter);
        // Finds the arrow icon and phone row; it runs before setLayoutX can be called.
        initView();
        vp_fragment = (ViewPager) findViewById(R.id.vp_fragment);
        mTabHost = (TabHost) findViewById(R.id.th_main);
        mFragmentManager = getSupportFragmentManager();

        views = new ArrayList<Fragment>();
        // Fragment order must match the tab order in mTextStringArray, since tab index and page
        // index are used interchangeably.
        views.add(initFragmentValue(1));
        views.add(initFragmentValue(2));
        views.add(initFragmentValue(3));
        views.add(initFragmentValue(4));

        mTabHost.setup();
        // Every tab shares one factory returning a blank view, because the visible content comes
        // from the ViewPager.
        TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        };

        for (int i = 0; i < mTextStringArray.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_help_tab, null);
            ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
            iv_tab.setImageResource(mImageViewArray[i]);
            TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
            tv_tab.setText(mTextStringArray[i]);
            // The tab text doubles as the tab tag.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextStringArray[i]);
            tabSpec.setIndicator(view);
            tabSpec.setContent(factory);
            mTabHost.addTab(tabSpec);
        }

        mTabHost.setCurrentTab(0);
        mTabHost.setOnTabChangedListener(new TabHostListener());

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_qq = (Button) findViewById(R.id.btn_qq);
        btn_qq.setOnClickListener(this);

        vp_fragment.setCurrentItem(0);
        // Keeps all four pages alive off-screen, so switching tabs does not recreate fragments.
        vp_fragment.setOffscreenPageLimit(4);
        vp_fragment.setAdapter(new ViewPagerAdapter(mFragmentManager, views));
        vp_fragment.setOnPageChangeListener(new ViewPagerListener());
    }

    private Fragment initFragmentValue(int mType) {
        HelpFragment helpFragment = new HelpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mType", mType);
        helpFragment.setArguments(bundle);

        return helpFragment;
    }

    /**
     * Swipe path: onPageSelected calls tabChange, and the tab change listener then sets the pager
     * to the same index and moves the arrow.
     */
    class ViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            tabChange(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Serves the prebuilt fragments by position. Only the two-argument constructor is used here,
     * and the list must be set before getCount is called.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /**
     * 标签改变监听事件
     */
    private class TabHostListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            // 获得当前 TabHost 工作区域的索引,如0,1,2
            int position = mTabHost.getCurrentTab();
            // Moves the arrow before the pager, using the tab index just selected.
            setLayoutX();
            LogUtils.zouyb(position + "");
            vp_fragment.setCurrentItem(position);
        }
    }

    /**
     * Blocks focus for the tab strip's children while switching, then restores the earlier
     * setting, so a switch caused by a swipe does not pull focus into the tabs.
     */
    private void tabChange(int index) {
        TabWidget widget = this.mTabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.mTabHost.setCurrentTab(index);
        widget.setDescendantFocusability(oldFocusability);
    }

    private void initView() {
        iv_ioc_up = (ImageView) findViewById(R.id.iv_ioc_up);
        llayout_phone = (LinearLayout) findViewById(R.id.llayout_phone);
        llayout_phone.setOnClickListener(this);
    }

    /**
     * onCreate时调用方法测不出view的宽度，用这个在onWindowFocusChanged里设置服务
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once; later focus changes keep the first measured width.
        if (isFirstLoad) {
            // 获得图标宽度=屏幕宽度/图标数量
            mWidth = getScreenWidth(this) / mImageViewArray.length;
            setLayoutX();
            isFirstLoad = false;
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 根据当前选择的标签的位置移动箭头
     */
    public void setLayoutX() {
        int postion = mTabHost.getCurrentTab();
        // Centres the icon under the current tab: with mWidth 270, tab index 2 and a 40-pixel
        // icon, x = 540 + 135 - 20 = 655.
        int x = mWidth * postion + mWidth / 2 - (iv_ioc_up.getRight() - iv_ioc_up.getLeft()) / 2;
        ViewGroup.MarginLayoutParams originalParams = (ViewGroup.MarginLayoutParams) iv_ioc_up.getLayoutParams();
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv_ioc_up.getLayoutParams());
        margin.setMargins(x, originalParams.topMargin, margin.width + x, margin.bottomMargin);
        // Built as FrameLayout parameters, so the icon is expected to sit in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
        iv_ioc_up.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("帮助中心页面");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("帮助中心页面");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.llayout_phone:
                // The button labelled confirm is the negative button and opens the dialer with the
                // number filled in, without placing the call; the cancel button only closes the
                // dialog.
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle("联系客服");
                builder.setMessage("马上拨打电话，跟我们的客服妹纸聊聊天吧，她们会解答您所有的问题！");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myIntentDial = new Intent("android.intent.action.DIAL");
                        myIntentDial.setData(Uri.parse("tel:" + "4000000000"));
                        startActivity(myIntentDial);
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                break;
            case R.id.btn_qq:
                Intent intent = new Intent(this, QQContactActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
