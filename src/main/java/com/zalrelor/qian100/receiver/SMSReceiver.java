/*
 * Reads incoming SMS broadcasts and pulls out a four-digit code that follows a fixed prefix, then
 * passes it to a listener. A screen registers itself with setSMSVerifyCodeListener. Without a
 * listener, codes are still found but dropped. Each PDU in the broadcast is parsed and searched as
 * its own message.
 */
package com.zalrelor.qian100.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.zalrelor.qian100.util.LogUtils;

/**
 * 短信验证码自动获取
 */
public class SMSReceiver extends BroadcastReceiver {
    private static final String TAG = SMSReceiver.class.getSimpleName();
    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                for (Object pdu : pdus) {
                    SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdu);
                    LogUtils.d(TAG, ">>>>>>>>>> SMS receiving <<<<<<<<<<<<<<");

                    String msgBody = msg.getMessageBody();
                    if (!TextUtils.isEmpty(msgBody)) {
                        // The prefix is built from a char array and must match the message text
                        // exactly, including the full-width colon.
                        String prefix = String.valueOf(new char[]{'验', '证', '码', '为', '：'});
                        int index = msgBody.indexOf(prefix);
                        if (index > -1) {
                            String code;
                            try {
                                // 前缀后的4位数字
                                code = msgBody.substring(index + prefix.length(), index + prefix.length() + 4);
                                Integer.parseInt(code);
                            } catch (Exception e) {
                                code = "";
                            }

                            if (!TextUtils.isEmpty(code) && null != verifyCodeListener) {
                                LogUtils.e("verify code ==>>", "received");
                                verifyCodeListener.receiveVerifyCode(code);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only one listener is kept. Setting a new one replaces the old one, and passing null stops
     * delivery.
     */
    private SMSVerifyCodeListener verifyCodeListener = null;

    public void setSMSVerifyCodeListener(SMSVerifyCodeListener listener) {
        this.verifyCodeListener = listener;
    }

    /**
     * 获取短信验证码回调接口
     */
    public interface SMSVerifyCodeListener {
        void receiveVerifyCode(String verifyCode);
    }
}
