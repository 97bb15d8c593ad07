/*
 * Defines the key strings for shared preferences, intent extras and configuration entries. Two
 * keys include the app's version code. Because that code is read when the class is first loaded,
 * Utils must be able to supply it at that point.
 */
package com.zalrelor.qian100.constant;

import com.zalrelor.qian100.util.Utils;

public class ShareKey {

    public static final String IS_FIRST_GOODS_DETAIL = "IS_FIRST_GOODS_DETAIL";
    /**
     * With the version code appended, for example version 5 gives "IS_FIRST_USE_APP5". Updating
     * the app therefore makes the first-use flag read as unset again.
     */
    public static final String IS_FIRST_USE_APP = "IS_FIRST_USE_APP" + Utils.getInstance().getLocalVersionCode();
    /**
     * The same suffix means a login saved by an earlier version code is not found, so
     * Provider.isLogin returns false after an update.
     */
    public static final String MONEY_HUNDRED_ISLOGIN = "MONEY_HUNDRED_ISLOGIN" + Utils.getInstance().getLocalVersionCode();

    /**
     * Stored in each user's own preferences file, as Provider.isGesture reads it.
     */
    public static final String GESTURE_PASSWORD_SWITCH = "GESTURE_PASSWORD_SWITCH";


    public static final String LAUNCH_APP_MODE = "LAUNCH_APP_MODE";
    public static final String CURRENT_TAB_INDEX = "CURRENT_TAB_INDEX";

    public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
    public static final String WEBVIEW_URL = "WEBVIEW_URL";
    public static final String WEBVIEW_CODE = "WEBVIEW_CODE";

    public static final String SHARE_DETAIL_TITLE = "SHARE_DETAIL_TITLE";
    public static final String SHARE_DETAIL_URL = "SHARE_DETAIL_URL";
    public static final String SHARE_DETAIL_IMAGE = "SHARE_DETAIL_IMAGE";

    public static final String NOT_FIRST_LOGIN = "NOT_FIRST_LOGIN";
    public static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

    public static final String USERNAME = "USERNAME";
    public static final String USER_PHOTO_URL = "USERPHOTOURL";
    /**
     * Stored as an int; Provider uses it to look up the user in the database and to name the
     * per-user preferences file.
     */
    public static final String USERID = "USERID";
    public static final String TRANSFER_RATE = "TRANSFER_RATE";

    public static final String SHARE_TYPE = "ShareType";
    public static final String BUY_STATUS = "BuyStatus";
    public static final String LUCKY_NUM = "LUCKYNUM";

    public static final String IS_SHOW_TRACK = "IS_SHOW_TRACK";

    public static final String LUCKY_CLOUD_NUMBER = "LUCKYCLOUDNUMBER";
    public static final String TOTAL_NUMBER = "TOTALNUMBER";
    public static final String IN_PROGRESS_NUMBER = "INPROGRESSNUMBER";
    public static final String IS_ONE_GOODS = "ISONEGOODS";
    public static final String IS_GOODS_NEW = "ISGOODSNEW";
    public static final String IN_PROGRESS_CYCLE_ID = "INPROGRESSCYCLEID";
    public static final String GOOD_SCYCLE_ID = "GOODSCYCLEID";
    public static final String GOODS_ID = "GOODSID";
    public static final String CYCLE_NO = "CycleNo";

    /**
     * **************配置表中的key值******************************************/
    public interface ExtraConfig {
        String GOODS_TYPE1_CONTENT = "goodsType1_Content";
        String GOODS_TYPE1_ID = "goodsType1_Id";
        String GOODS_TYPE2_CONTENT = "goodsType2_Content";
        String GOODS_TYPE2_ID = "goodsType2_Id";
        String GOODS_TYPE3_CONTENT = "goodsType3_Content";
        String GOODS_TYPE3_ID = "goodsType3_Id";
        String GOODS_TYPE4_CONTENT = "goodsType4_Content";
        String GOODS_TYPE4_ID = "goodsType4_Id";
        String RULES_URL = "rulesURL";
        String GOODS_BASE_URL = "goodsBaseURL";
        String SHARE_APP_URL = "shareAppUrl";
        String SHARE_BASE_URL = "shareRecordBaseUrl";
        String SHARE_SINGLE_URL = "shareSingleUrl";
    }

    /**
     * Extra keys used to pass an image list, a selection map and the current index to an image
     * preview.
     */
    public interface Preview {
        String IMAGE_LIST = "imageList";
        String SELECT_MAP = "selectMap";
        String CURRENT_POSITION = "currentPos";
    }

    /**
     * User
     **/
    public interface UserKey {
        String NICK = "nick";
    }


}
