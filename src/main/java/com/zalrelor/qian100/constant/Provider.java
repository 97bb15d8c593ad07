/*
 * Keeps the current user's session state in process-wide static fields. It reloads that state from
 * the user database and shared preferences when the cached values are missing. getUser and
 * getPassword fill the static user field by looking up the user id stored in preferences. When the
 * stored record or password is missing, they call restartAPP, which clears the login flag, closes
 * all activities and opens the login screen. isLogin and isGesture cache a flag only once it reads
 * "1"; any other value is read again from preferences on each call.
 */
package com.zalrelor.qian100.constant;

import android.content.Context;
import android.content.Intent;

import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.util.CryptoUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.Utils;

public class Provider {

    private static final Provider _instance = new Provider();
    /**
     * The user and both flags are static, so every caller shares one cached copy until it is
     * overwritten.
     */
    public static UserDBInfo user;
    public static String loginFlag;
    public static String gestureFlag;
    private CryptoUtils utils = new CryptoUtils();
    private Provider() {
    }

    public static Provider getInstance() {
        return _instance;
    }

    /**
     * A cached user with an empty password returns "" without a restart; only the database path
     * restarts the app in that case.
     */
    public String getPassword() throws Exception {
        String passWord;
        if (user != null) {
            String password = user.getUserPwd();
            if (password == null || "".equals(password)) {
                passWord = "";
            } else {
                // The cipher is initialised in mode 1 right before each decryption; the stored
                // password is Base64 text.
                utils.init(1);
                passWord = utils.decryptBase64String(password);
            }
        } else {
            UserInfoDao mDao = UserInfoDao.getInstance(Utils.getInstance().getContext());
            UserDBInfo mUserInfo = mDao.getUser(SharedPreferencesUtil.getInstance(
                    Utils.getInstance().getContext()).getSharedInt(ShareKey.USERID));
            // The database result is cached even when it is null, so the next call takes this
            // branch again.
            user = mUserInfo;
            String password = mUserInfo == null ? null : mUserInfo.getUserPwd();
            if (password == null || "".equals(password)) {
                restartAPP();
                passWord = "";
            } else {
                utils.init(1);
                passWord = utils.decryptBase64String(password);
            }
        }
        return passWord;
    }

    /**
     * Clears the login flag both in preferences and in memory before opening the login screen, so
     * isLogin returns false afterwards.
     */
    private void restartAPP() {
        Context context = Utils.getInstance().getContext();
        SharedPreferencesUtil.getInstance(context).removeSharedKey(ShareKey.MONEY_HUNDRED_ISLOGIN);
        loginFlag = "";
        AppContext.getInstance().finishAll();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("mode", 1);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a context that may
        // not be an Activity, after all activities have been finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public UserDBInfo getUser() {
        if (user != null) {
            return user;
        } else {
            UserInfoDao mDao = UserInfoDao.getInstance(Utils.getInstance().getContext());
            UserDBInfo mUserInfo = mDao.getUser(SharedPreferencesUtil.getInstance(
                    Utils.getInstance().getContext()).getSharedInt(ShareKey.USERID));
            // When no record matches the stored id, the app is sent to login and null is returned,
            // so callers must handle null.
            if (mUserInfo == null) {
                restartAPP();
            } else {
                user = mUserInfo;
            }
            return mUserInfo;
        }
    }

    public boolean isLogin() {
        if (!"1".equals(loginFlag)) {
            SharedPreferencesUtil mSpUtil = SharedPreferencesUtil.getInstance(Utils.getInstance().getContext());
            loginFlag = mSpUtil.getSharedString(ShareKey.MONEY_HUNDRED_ISLOGIN);
            return "1".equals(loginFlag);
        } else {
            return true;
        }
    }

    public boolean isGesture() {
        if (!"1".equals(gestureFlag)) {
            // Gesture settings are read from a preferences file named after the stored user id, so
            // each user has their own switch.
            SharedPreferencesUtil mSpUtil = SharedPreferencesUtil.getInstance(Utils.getInstance().getContext(),
                    String.valueOf(SharedPreferencesUtil.getInstance(Utils.getInstance().getContext()).getSharedInt(ShareKey.USERID)));
            gestureFlag = mSpUtil.getSharedString(ShareKey.GESTURE_PASSWORD_SWITCH);
            return "1".equals(gestureFlag);
        } else {
            return true;
        }
    }
}
