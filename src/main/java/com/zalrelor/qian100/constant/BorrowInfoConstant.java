/*
 * Holds the request and result codes and the broadcast action strings shared by the borrowing
 * screens.
 */
package com.zalrelor.qian100.constant;

public class BorrowInfoConstant {

    /**
     * The three result codes (2, 3 and 4) are distinct, so a receiver can tell which screen
     * returned a result.
     */
    public static final int REQUEST_CODE = 0;
    public static final int PAYMENT_RESULT_CODE = 4;
    public static final int BIDDING_RESULT_CODE = 3;
    public static final int USE_RESULT_CODE = 2;

    public static final String ACTION_LIMIT_MONTH = "com.zalrelor.qian100.receiver.limitmonth";
    public static final String ACTION_LIMIT_DAY = "com.zalrelor.qian100.receiver.limitday";
    public static final String ACTION_SELECT_ADDRESS = "com.zalrelor.qian100.receiver.selectaddress";

}
