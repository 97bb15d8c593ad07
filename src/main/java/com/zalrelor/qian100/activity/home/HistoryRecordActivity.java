/*
 * Shows history records in pages that cannot be swiped, one HistoryRecordFragment for each entry
 * of the history_record_type array, each given its type and the guardbaoType extra. The title row
 * opens a popup listing the income_history_title entries over a dimmed background. Picking an
 * entry calls doMethod, which jumps the pager to the same index and shows the chosen title, and
 * closing the popup hides both popup and background. Page start and end are reported to Umeng
 * analytics under one fixed name.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.HistoryRecordFragment;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录类
 */
public class HistoryRecordActivity extends ParentActivity implements CustomPopupView.PopCloseListener {

    private final String TITLE = "历史记录";
    private RelativeLayout layout_head_title;// 整个头布局

    private Button btn_back;// 后退按钮
    private NoScrollViewPager pager;// ViewPager控件
    private LinearLayout layout_title_type;// 顶部标题
    private TextView tv_title_type;
    private CustomPopupView customPopupView;// 进入或转出的弹出框体
    private View view_bg;// 整个activity布局的背景view视图
    private String[] titles = null,types = null;
    /**
     * -1 when the extra is missing; forwarded unchanged to each fragment.
     */
    private int guardbaoType = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_history_record);
        Intent mIntent = getIntent();
        guardbaoType = mIntent.getIntExtra("guardbaoType", -1);
        LogUtils.quanqian(guardbaoType+"");
        initUI();
        initViewPager();
        setListener();
    }
    
    private List<String> datas;
    private void initUI() {
    	layout_head_title = (RelativeLayout) findViewById(R.id.layout_head_title);// 整个头布局
        btn_back = (Button) findViewById(R.id.btn_back);// 后退按钮
        layout_title_type = (LinearLayout) findViewById(R.id.layout_title_type);// 标题的切换

        tv_title_type = (TextView) findViewById(R.id.tv_title_type);// 标题的切换
        view_bg = findViewById(R.id.view_bg);// 背景view
        types = mContext.getResources().getStringArray(R.array.history_record_type);
        titles = mContext.getResources().getStringArray(R.array.income_history_title);
        datas = new ArrayList<String>();
        for (String str: titles) {
        	datas.add(str);
        }
        // Popup items come from titles while pages come from types, so a popup index picks the
        // matching page only when both arrays share the same order.
        customPopupView = new CustomPopupView(mContext, datas);
    }

    private void initViewPager() {
        pager = (NoScrollViewPager) findViewById(R.id.nvp_income_history);
        pager.setNoScroll(true);
        // The offscreen limit equals the page count, so every page stays attached once it has been
        // created.
        pager.setOffscreenPageLimit(types.length);
        TitleAdapter adapter = new TitleAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        layout_title_type.setOnClickListener(this);
        // Registers this activity so that closePop and doMethod receive the popup's events.
        customPopupView.setMpCloseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 后退按钮
                finish();
                break;
            case R.id.layout_title_type:
                // The popup is anchored to the whole header, and view_bg fades in behind it.
                customPopupView.showPopupWindow(0, layout_head_title);
                view_bg.setVisibility(View.VISIBLE);
                view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
                break;
            default:
                break;
        }
    }

    private void closeMethod() {
        customPopupView.hidePopupWindow();
        view_bg.setVisibility(View.GONE);
        view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closeMethod runs after super.onDestroy, so the popup and overlay are hidden as the
        // screen goes away.
        closeMethod();
    }

    @Override
	public void closePop() {
    	closeMethod();
    }
    
    @Override
	public void doMethod(int position) {
    	// -1 is ignored. Any other position indexes both the pager and titles, so it must be valid
    	// for both; position 1 shows page 1 and the title 历史记录-titles[1].
    	if (position != -1) {
    		pager.setCurrentItem(position, false);
    		StringBuffer buffer = new StringBuffer();
    		buffer.append("历史记录" + "-" + titles[position]);
    		tv_title_type.setText(buffer.toString());
		}
    	
    }
    
    public class TitleAdapter extends FragmentPagerAdapter {

        public TitleAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside types; positions here are already below getCount.
            return types[position % types.length];
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is built only when FragmentPagerAdapter has none for that position;
            // its arguments carry the type name and guardbaoType.
            HistoryRecordFragment fragment = new HistoryRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", types[position]);
            bundle.putInt("guardbaoType", guardbaoType);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object objectObject = super.instantiateItem(container, position);
            return objectObject;
        }
    }
    
    @Override
    protected void onResume() {
    	// The page name must match the one in onPause so that Umeng pairs start and end.
    	MobclickAgent.onPageStart("站岗宝--历史记录");
        super.onResume();
    }
    
    @Override
	protected void onPause() {
    	MobclickAgent.onPageEnd("站岗宝--历史记录");
		super.onPause();
	}
}
