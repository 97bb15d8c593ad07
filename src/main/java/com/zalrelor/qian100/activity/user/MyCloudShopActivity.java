/*
 * Menu screen for the member's cloud-shop area, where each row opens its own activity and Back
 * closes the screen. initView points every row and the back button at this activity's onClick,
 * which dispatches on the view id. Only the share row passes extras. Page start and end are
 * reported to the analytics library from onResume and onPause.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.HistoryShareActivity;
import com.zalrelor.qian100.constant.Provider;

/**
 * 我的云筹类
 */

public class MyCloudShopActivity extends ParentActivity {
    private Button btn_back;
    /**
     * Six rows, each routed by its id in onClick. A new row needs both a listener in initView and
     * a case there.
     */
    private RelativeLayout layout_cloudshop_record, layout_cloudshop_prize, layout_cloudshop_share, layout_cloudshop_logistics, layout_cloudshop_address, layout_redeem_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mycloudshop);
        initView();
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. An id the
     * layout lacks would give null, and setOnClickListener would then fail.
     */
    public void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        layout_cloudshop_record = (RelativeLayout) findViewById(R.id.layout_cloudshop_record);
        layout_cloudshop_prize = (RelativeLayout) findViewById(R.id.layout_cloudshop_prize);
        layout_cloudshop_share = (RelativeLayout) findViewById(R.id.layout_cloudshop_share);
        layout_cloudshop_logistics = (RelativeLayout) findViewById(R.id.layout_cloudshop_logistics);
        layout_cloudshop_address = (RelativeLayout) findViewById(R.id.layout_cloudshop_address);
        layout_redeem_code = (RelativeLayout) findViewById(R.id.layout_redeem_code);

        btn_back.setOnClickListener(this);
        layout_cloudshop_record.setOnClickListener(this);
        layout_cloudshop_prize.setOnClickListener(this);
        layout_cloudshop_share.setOnClickListener(this);
        layout_cloudshop_logistics.setOnClickListener(this);
        layout_cloudshop_address.setOnClickListener(this);
        layout_redeem_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent's onClick runs first on every tap, before this screen's own dispatch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_cloudshop_record:
                startActivity(new Intent(mContext, BuyRecordActivity.class));
                break;
            case R.id.layout_redeem_code:
                startActivity(new Intent(mContext, MyRedeemCodeActivity.class));
                break;

            case R.id.layout_cloudshop_prize:
                startActivity(new Intent(mContext, WinningGoodsActivity.class));
                break;

            case R.id.layout_cloudshop_share:
                // History share is opened with ShareType 3 and with the signed-in user's id under
                // USERID.
                Intent intent = new Intent(this, HistoryShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ShareType", 3);
                bundle.putInt("USERID", Provider.getInstance().getUser().getUserId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_cloudshop_logistics:
                startActivity(new Intent(mContext, LogisticsListActivity.class));
                break;
            case R.id.layout_cloudshop_address:
                startActivity(new Intent(mContext, RecieverAddressActivity.class));
                break;
        }
    }


    /*            友盟统计            */
    @Override
    protected void onResume() {
        // The page name matches the one in onPause so analytics pairs the start and end. Both
        // calls run before the super call.
        MobclickAgent.onPageStart("我的云筹");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我的云筹");
        super.onPause();
    }

}
