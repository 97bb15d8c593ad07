/*
 * Lets the user turn the gesture lock on or off, change the pattern, and choose whether the drawn
 * track is shown. Each branch of the enable switch depends on whether LockPatternUtils reports a
 * saved pattern. Without one, turning the switch on opens the creation guide. With one, turning it
 * on writes the enabled flag, while turning it off opens GesturePwdActivity. The enabled flag is
 * kept in a per-user preferences store and mirrored in Provider.gestureFlag. onResume re-reads the
 * real state each time, so the switch and the update row are corrected after returning from the
 * screens this one opens.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.GesturePwdActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.customSlipSwitch.SlipSwitch;
import com.zalrelor.widget.lockpattern.LockPatternUtils;

/**
 * 个人—手势密码设置
 */
public class GestureSettingActivity extends ParentActivity {

    private RelativeLayout layout_update_gesture;// 选项
    private TextView tv_gesture;// 标题
    private SlipSwitch switch_gesture, switch_gesture_show;// 是否启用手势密码与是否显示轨迹
    /**
     * Answers savedPatternExists, which picks the branch in the switch listener, onResume and
     * onClick.
     */
    private LockPatternUtils utils;// 手势密码工具类

    private LayoutTopWithBackBtnView layout_top;// 返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_gesture_setting);

        // Must be created before initView, since the listeners set up there and onResume both call
        // it.
        utils = new LockPatternUtils(mContext);
        initView();
    }

    private void initView() {
        layout_update_gesture = (RelativeLayout) findViewById(R.id.layout_update_gesture);
        layout_update_gesture.setOnClickListener(this);
        tv_gesture = (TextView) findViewById(R.id.tv_gesture);

        switch_gesture = (SlipSwitch) findViewById(R.id.switch_gesture);
        switch_gesture.setImageResource(R.drawable.switch_on_bg, R.drawable.switch_off_bg, R.drawable.switch_handler_bg);
        switch_gesture.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                if (isSwitchOn) { // 状态为开启
                    // No flag is written on this path; the switch may look on while the pattern is
                    // created, and onResume resets it from the saved state on return.
                    if (!utils.savedPatternExists()) { // 新增手势
                        Intent intent = new Intent(mContext, GuideGesturePwdActivity.class);
                        startActivity(intent);
                    } else {
                        layout_update_gesture.setEnabled(true);
                        // The per-user store is named after the integer USERID kept in the default
                        // store, so user 42 writes to a store named "42"; "1" marks the lock as
                        // enabled.
                        SharedPreferencesUtil.getInstance(mContext, String.valueOf(SharedPreferencesUtil.getInstance(mContext).getSharedInt("USERID")))
                                .setSharedString("GESTURE_PASSWORD_SWITCH", "1");// 设置手势密码开启
                        Provider.gestureFlag = "1";
                    }
                } else { // 状态关闭时，
                    if (utils.savedPatternExists()) { // 如果已经设置了手势密码，则验证手势密码
                        // Nothing is cleared here; whether the lock ends up off is read back in
                        // onResume after that screen returns.
                        Intent intent = new Intent(mContext, GesturePwdActivity.class);
                        intent.putExtra("mode", 4);
                        startActivity(intent);
                    } else {
                        layout_update_gesture.setEnabled(false);
                        SharedPreferencesUtil.getInstance(mContext, String.valueOf(SharedPreferencesUtil.getInstance(mContext).getSharedInt("USERID")))
                                .setSharedString("GESTURE_PASSWORD_SWITCH", "");// 清空关闭
                        Provider.gestureFlag = "";
                    }
                }
            }
        });

        switch_gesture_show = (SlipSwitch) findViewById(R.id.switch_gesture_show);
        switch_gesture_show.setImageResource(R.drawable.switch_on_bg, R.drawable.switch_off_bg, R.drawable.switch_handler_bg);
        // IS_SHOW_TRACK holds the stealth mode (false when never saved), so the switch shows its opposite.
        switch_gesture_show.setCheck(!SharedPreferencesUtil.getInstance(mContext).getSharedBoolean("IS_SHOW_TRACK", false));
        switch_gesture_show.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                SharedPreferencesUtil.getInstance(mContext).setSharedBoolean("IS_SHOW_TRACK", !isSwitchOn);
            }
        });

        layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
        layout_top.setTitleText("手势密码");
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("手势密码选项");
        super.onResume();
        // Runs on every return to this screen, so the switches reflect changes made in the gesture
        // screens.
        if (utils.savedPatternExists()) {// 存在手势密码
            switch_gesture.setCheck(Provider.getInstance().isGesture());
            tv_gesture.setText("修改手势密码");
            // With a pattern saved but the lock off, the row stays disabled until the lock is
            // switched back on.
            if (!Provider.getInstance().isGesture()) {
                layout_update_gesture.setEnabled(false);
            }
        } else {// 不存在手势密码
            switch_gesture.setCheck(false);
            tv_gesture.setText("设置手势密码");
            // With no pattern, the row is enabled so that tapping it starts creation.
            layout_update_gesture.setEnabled(true);
            // Removes the key, while switching off in the listener writes an empty string; both
            // leave Provider.gestureFlag empty.
            SharedPreferencesUtil.getInstance(mContext, String.valueOf(SharedPreferencesUtil.getInstance(mContext).getSharedInt("USERID"))).removeSharedKey("GESTURE_PASSWORD_SWITCH");// 清空关闭
            Provider.gestureFlag = "";
        }

    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("手势密码选项");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_update_gesture:
                // The same row leads to two flows: changing an existing pattern through
                // GesturePwdActivity with mode 2, or creating a first one through the guide.
                if (utils.savedPatternExists()) {// 验证成功之后，进入更新手势密码
                    Intent intent = new Intent(mContext, GesturePwdActivity.class);
                    intent.putExtra("mode", 2);
                    startActivity(intent);
                } else {// 创建手势密码
                    Intent intent = new Intent(mContext, GuideGesturePwdActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
