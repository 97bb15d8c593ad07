/*
 * Shows an intro screen whose only button opens CreateGesturePwdActivity with mode 2 and then
 * finishes, so going back from creation skips this guide.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;

/**
 * 个人 - 首次创建手势密码
 */
public class GuideGesturePwdActivity extends ParentActivity {

    private LayoutTopWithBackBtnView layout_top;// 返回与标题
    private Button btn_gesturepwd_guide;// 首次创建手势密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_gesturepwd_guide);

        layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
        layout_top.setTitleText("手势密码");
        btn_gesturepwd_guide = (Button) findViewById(R.id.btn_gesturepwd_guide);
        btn_gesturepwd_guide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CreateGesturePwdActivity.class);
                intent.putExtra("mode", 2);
                startActivity(intent);
                // Finishing right after starting the next screen removes this guide from the back
                // stack.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Analytics start and end for this guide are paired across onResume and onPause under one
        // page name.
        MobclickAgent.onPageStart("创建手势密码引导页");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("创建手势密码引导页");
        super.onPause();
    }
}
