/*
 * Shows a tutor's card from a BorrowTeacherResponse passed in the launching Intent, with no
 * network call of its own. onCreate sets up the image loader, binds views, reads the Intent,
 * attaches listeners and then fills the screen, in that order. getResponseData puts the tutor info
 * into the header views and the remark list into a BorrowerRemarkAdapter. The isAppoint extra
 * controls whether a back button is shown and whether the hardware back key closes the screen.
 * Pull-to-refresh and load-more only stop their indicators, because all data arrives with the
 * Intent.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.BorrowerRemarkAdapter;
import com.zalrelor.qian100.net.response.BorrowTeacherResponse;
import com.zalrelor.qian100.net.response.entity.BorrowTeacherInfo;
import com.zalrelor.qian100.net.response.entity.BorrowerRemarkInfo;
import com.zalrelor.qian100.util.Calculator;
import com.zalrelor.qian100.util.Money;
import com.zalrelor.qian100.widget.CircleImageView;
import com.zalrelor.qian100.widget.NoneDataOrNetView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅导师名片界面
 *
 */
public class TeacherCardActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set once in initImageLoad and used only to load the tutor's head image in getResponseData.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions option;
    /**
     * 返回
     */
    private Button btn_back;
    /**
     * 辅导师头像
     */
    private CircleImageView iv_teacher_head;
    /**
     * 辅导师姓名
     */
    private TextView tv_teacher_name;
    /**
     * 辅导师等级
     */
    private RatingBar bar_teacher_level;
    /**
     * 辅导师等级
     */
    private TextView tv_teacher_level;
    /**
     * 辅导过几次
     */
    private TextView tv_tutor_number;
    /**
     * 辅导师的好评
     */
    private TextView tv_tutor_applause;
    /**
     * 辅导过多少钱
     */
    private TextView tv_tutor_money;
    /**
     * 辅导过多少钱单位
     */
    private TextView tv_tutor_money_unit;
    /**
     * 辅导师的电话联系
     */
    private ImageView iv_teacher_phone;
    /**
     * 联系他
     */
    private RelativeLayout layout_service_him;
    /**
     * 辅导师的备注信息
     */
    private SwipeRefreshLayout srl_remark;
    /**
     * 辅导师人备注列表
     */
    private ListView lv_remark_list;
    /**
     * 备注的适配器
     */
    private BorrowerRemarkAdapter adapter;
    /**
     * 辅导师的备注信息
     */
    private List<BorrowerRemarkInfo> remarkInfos;
    /**
     * 无数据或无网络时的提示
     */
    private NoneDataOrNetView layout_none_net;
    /**
     * Comes from the launching Intent and is read only in getResponseData, which takes both the
     * header info and the remark list from it.
     */
    private BorrowTeacherResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_teacher_card);
        // The order matters: initView must bind btn_back before getIntentData changes its
        // visibility, and getIntentData must set response before getResponseData reads it.
        initImageLoad();
        initView();
        getIntentData();
        setListener();
        getResponseData();

    }

    /**
     * ImageLoader初始化
     */
    private void initImageLoad() {
        imageLoader = ImageLoader.getInstance();
        // Shows the default head drawable while loading and for an empty URI, caches neither in
        // memory nor on disk, and decodes as RGB_565 (two bytes per pixel, no alpha) scaled
        // exactly to the view.
        option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.iv_default_head)
                .showImageForEmptyUri(R.drawable.iv_default_head).cacheInMemory(false).cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        iv_teacher_head = (CircleImageView) findViewById(R.id.iv_teacher_head);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        bar_teacher_level = (RatingBar) findViewById(R.id.bar_teacher_level);
        tv_teacher_level = (TextView) findViewById(R.id.tv_teacher_level);
        tv_tutor_number = (TextView) findViewById(R.id.tv_tutor_number);
        tv_tutor_applause = (TextView) findViewById(R.id.tv_tutor_applause);
        tv_tutor_money = (TextView) findViewById(R.id.tv_tutor_money);
        tv_tutor_money_unit = (TextView) findViewById(R.id.tv_tutor_money_unit);
        iv_teacher_phone = (ImageView) findViewById(R.id.iv_teacher_phone);
        layout_service_him = (RelativeLayout) findViewById(R.id.layout_service_him);
        srl_remark = (SwipeRefreshLayout) findViewById(R.id.srl_remark);
        lv_remark_list = (ListView) findViewById(R.id.lv_remark_list);
        layout_none_net = (NoneDataOrNetView) findViewById(R.id.layout_none_net);


    }

    /**
     * Defaults to true when the extra is missing; false hides btn_back and makes the back key do
     * nothing.
     */
    private boolean isAppoint;

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            isAppoint = intent.getBooleanExtra("isAppoint", true);
            response = (BorrowTeacherResponse) intent.getSerializableExtra("response");
            if (isAppoint) {
                btn_back.setVisibility(View.VISIBLE);
            } else {
                btn_back.setVisibility(View.GONE);
            }

        }
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        iv_teacher_phone.setOnClickListener(this);
        layout_service_him.setOnClickListener(this);
        srl_remark.setOnLoadListener(this);
        srl_remark.setOnRefreshListener(this);

    }

    private void getResponseData() {
        // The header views are filled only when info is present; with no info they keep their
        // layout defaults.
        BorrowTeacherInfo teacherInfo = response.getInfo();
        if (teacherInfo != null) {
            imageLoader.displayImage(teacherInfo.getHead(), iv_teacher_head, option);
            tv_teacher_name.setText(teacherInfo.getName());
            bar_teacher_level.setProgress(teacherInfo.getStarLevel());
            tv_teacher_level.setText(teacherInfo.getLevel());
            // Appending an empty string passes a String to setText, so the number is not read as a
            // string resource id.
            tv_tutor_number.setText(teacherInfo.getOrderCount() + "");
            // Calculator.getMoney splits the amount into a display value and a unit, which go into
            // two separate views.
            Money money = Calculator.getMoney(teacherInfo.getOrdersAmount());
            tv_tutor_money.setText(money.getValue());
            tv_tutor_money_unit.setText(money.getUnit());
            tv_tutor_applause.setText(teacherInfo.getFeedBackRate() + "");

        }
        List<BorrowerRemarkInfo> remarkInfoList = response.getList();
        // A fresh list is built on every call, so a null or empty remark list still gives the
        // adapter an empty list and never null.
        remarkInfos = new ArrayList<BorrowerRemarkInfo>();
        if (remarkInfoList != null && remarkInfoList.size() > 0) {
            remarkInfos.clear();
            remarkInfos.addAll(remarkInfoList);
        }
        adapter = new BorrowerRemarkAdapter(mContext, remarkInfos);
        lv_remark_list.setAdapter(adapter);


    }

    /**
     * Stops the indicator at once without reloading, since the remarks came with the Intent.
     */
    @Override
    public void onRefresh() {
        srl_remark.setRefreshing(false, false);
    }

    @Override
    public void onLoad() {
        srl_remark.setLoading(false, false);
    }

    /**
     * A first back press (repeat count 0) is consumed and closes the screen only when isAppoint is
     * true; otherwise flag stays false and super is not called for that key. Other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (isAppoint) {
                finish();
                flag = true;
            }

        } else {

            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Opens BorrowDetailActivity and finishes this card, so going back from there does not
            // return here.
            case R.id.layout_service_him:
                // 联系他
                Intent intent = new Intent(mContext, BorrowDetailActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        // The page name must match the one given to onPageEnd in onPause so the analytics page
        // session pairs up.
        MobclickAgent.onPageStart("辅导师名片");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("辅导师名片");
        super.onPause();
    }


}
