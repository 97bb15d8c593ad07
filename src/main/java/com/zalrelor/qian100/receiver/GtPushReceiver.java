/*
 * Handles broadcasts from the push SDK and acts only on action 10001, ignoring every other action.
 * For that action it sends a receipt back through PushManager and logs the payload. If
 * MainActivity is not at the top of the running task, it brings the app forward: through the
 * gesture password screen when a gesture is set, and straight to MainActivity otherwise.
 * isTopActivity supplies the top-of-task check.
 */
package com.zalrelor.qian100.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.addition.GesturePwdActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.util.LogUtils;

import java.util.List;

public class GtPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // The receipt uses the task and message IDs from the same bundle plus the fixed
                // code 90001. Its success only changes the log line that follows.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                LogUtils.drayge("第三方回执接口调用" + (result ? "成功" : "失败"));
                if (payload != null) {
                    // The payload bytes are decoded with the platform default charset and are only
                    // logged, never acted on.
                    String data = new String(payload);
                    LogUtils.drayge("Got Payload:" + data);
                }

                // The check compares the fully qualified class name as a string, so moving or
                // renaming MainActivity means updating this literal.
                if (!isTopActivity(context, "com.zalrelor.qian100.activity.MainActivity")) {
                    if (Provider.getInstance().isGesture()) {
                        Intent intent_m = new Intent();
                        intent_m.setClass(context, GesturePwdActivity.class);
                        intent_m.putExtra("mode", 1);
                        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not
                        // an Activity.
                        intent_m.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent_m);
                    } else {
                        Intent intent_m = new Intent();
                        intent_m.setClass(context, MainActivity.class);
                        intent_m.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent_m);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when the top activity of the most recent running task has exactly
     * className. A null manager, an empty task list, a null component or any exception all give
     * false.
     */
    private boolean isTopActivity(Context ctx, String className) {
        boolean flag = false;
        try {
            ActivityManager cManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (cManager != null) {
                List<ActivityManager.RunningTaskInfo> cList = cManager.getRunningTasks(1);
                if (cList != null && cList.size() != 0) {
                    ComponentName cName = cList.get(0).topActivity;
                    if (cName != null)
                        if (className.equals(cName.getClassName()))
                            flag = true;
                }
            }
        } catch (Exception e) {
            LogUtils.yejh("isTopActivity error: " + e);
        }
        return flag;
    }
}
