/*
 * Maps a bank display name to a card logo drawable and to a preformatted limit string, using two
 * separate if-else chains that test the name with exact String.equals. Both chains recognize the
 * same names, several under a full and a short alias, so a name added to one method must also be
 * added to the other or the logo and limit will disagree. Names that match nothing get a default
 * (0 or an empty string), and a null name throws NullPointerException because equals is called on
 * it.
 */
package com.zalrelor.qian100.util;

import com.zalrelor.qian100.R;

/**
 * 银行卡
 *
 */
public class BankLogoUtil {
    /**
     * Returns the drawable id of the branch whose name matches; no two branches test the same
     * string, so their order does not change the result.
     */
    public static int getBankLogo(String bankName) {
        // 0 is not a valid Android resource id, so it is the "no logo" result that callers can
        // test for before setting an image.
        int drawable = 0;
        if (bankName.equals("招商银行")) {
            drawable = R.drawable.bank_card_icon_zsyh;
        } else if (bankName.equals("中国工商银行") || bankName.equals("工商银行")) {
            // Matching is exact: the full and short form both land here, but a name with extra
            // spaces or any other spelling passes every branch and yields 0.
            drawable = R.drawable.bank_card_icon_gsyh;
        } else if (bankName.equals("中国银行")) {
            drawable = R.drawable.bank_card_icon_zgyh;
        } else if (bankName.equals("中国农业银行") || bankName.equals("农业银行")) {
            drawable = R.drawable.bank_card_icon_lyyh;
        } else if (bankName.equals("中国建设银行") || bankName.equals("建设银行")) {
            drawable = R.drawable.bank_card_icon_jsyh;
        } else if (bankName.equals("交通银行")) {
            drawable = R.drawable.bank_card_icon_jtyh;
        } else if (bankName.equals("中国民生银行") || bankName.equals("民生银行")) {
            drawable = R.drawable.bank_card_icon_msyh;
        } else if (bankName.equals("中国光大银行") || bankName.equals("光大银行")) {
            drawable = R.drawable.bank_card_icon_gdyh;
        } else if (bankName.equals("广发银行")) {
            drawable = R.drawable.bank_card_icon_gfyh;
        } else if (bankName.equals("中国邮政储蓄银行") || bankName.equals("中国邮政")) {
            drawable = R.drawable.bank_card_icon_yzyh;
        } else if (bankName.equals("北京银行")) {
            drawable = R.drawable.bank_card_icon_bjyh;
        } else if (bankName.equals("浦发银行") || bankName.equals("上海浦东发展银行")) {
            drawable = R.drawable.bank_card_icon_pfyh;
        } else if (bankName.equals("兴业银行")) {
            drawable = R.drawable.bank_card_icon_xyyh;
        } else if (bankName.equals("上海银行")) {
            drawable = R.drawable.bank_card_icon_shyh;
        } else if (bankName.equals("平安银行")) {
            drawable = R.drawable.bank_card_icon_payh;
        } else if (bankName.equals("中信银行")) {
            drawable = R.drawable.bank_card_icon_zxyh;
        } else if (bankName.equals("杭州银行")) {
            drawable = R.drawable.bank_card_icon_hzyh;
        } else if (bankName.equals("华夏银行")) {
            drawable = R.drawable.bank_card_icon_hxyh;
        } else if (bankName.equals("广东南粤银行")) {
            drawable = R.drawable.bank_card_icon_nyyh;
        } else if (bankName.equals("广州银行")) {
            drawable = R.drawable.bank_card_icon_gzyh;
        }else if (bankName.equals("广东农信")) {
            drawable = R.drawable.bank_card_icon_gdnx;
        }else if (bankName.equals("广州农商")) {
            drawable = R.drawable.bank_card_icon_gzns;
        }else if (bankName.equals("东莞农信")) {
            drawable = R.drawable.bank_card_icon_dgnx;
        }else if (bankName.equals("东莞农商")) {
            drawable = R.drawable.bank_card_icon_dgns;
        }else if (bankName.equals("东莞银行")) {
            drawable = R.drawable.bank_card_icon_dgyh;
        }else if (bankName.equals("吉林银行")) {
            drawable = R.drawable.bank_card_icon_jlyh;
        }else if (bankName.equals("吉林省农村信用社")) {
            drawable = R.drawable.bank_card_icon_jlnx;
        }
        // Still 0 here for any name not listed above.
        return drawable;
    }

    /**
     * Returns the limit as display text rather than a number; the variable named drawable holds
     * that text in this method.
     */
    public static String getBankLimit(String bankName) {
        // An unmatched name returns this empty string, so callers should check isEmpty before
        // using the value.
        String drawable = "";
        if (bankName.equals("招商银行")) {
            drawable = "5000.00";
        } else if (bankName.equals("中国工商银行") || bankName.equals("工商银行")) {
            // Most values carry thousands separators, so Double.parseDouble on "50,000.00" throws
            // NumberFormatException; strip the commas or use a locale-aware parser before doing
            // arithmetic with them.
            drawable = "50,000.00";
        } else if (bankName.equals("中国银行")) {
            drawable = "200,000.00";
        } else if (bankName.equals("中国农业银行") || bankName.equals("农业银行")) {
            drawable = "200,000.00";
        } else if (bankName.equals("中国建设银行") || bankName.equals("建设银行")) {
            drawable = "500,000.00";
        } else if (bankName.equals("交通银行")) {
            drawable = "500,000.00";
        } else if (bankName.equals("中国民生银行") || bankName.equals("民生银行")) {
            drawable = "500,000.00";
        } else if (bankName.equals("中国光大银行") || bankName.equals("光大银行")) {
            drawable = "500,000.00";
        } else if (bankName.equals("广发银行")) {
            drawable = "500,000.00";
        } else if (bankName.equals("中国邮政储蓄银行") || bankName.equals("中国邮政")) {
            drawable = "10,000.00";
        } else if (bankName.equals("北京银行")) {
            drawable = "50,000.00";
        } else if (bankName.equals("浦发银行") || bankName.equals("上海浦东发展银行")) {
            drawable = "50,000.00";
        } else if (bankName.equals("兴业银行")) {
            drawable = "50,000.00";
        } else if (bankName.equals("上海银行")) {
            drawable = "50,000.00";
        } else if (bankName.equals("平安银行")) {
            drawable = "500,000.00";
        } else if (bankName.equals("中信银行")) {
            drawable = "500,000.00";
        } else if (bankName.equals("杭州银行")) {
            drawable = "50,000.00";
        } else if (bankName.equals("华夏银行")) {
            drawable = "500,000.00";
        } else if (bankName.equals("广东南粤银行")) {
            drawable = "50,000.00";
        } else if (bankName.equals("广州银行")) {
            drawable = "50,000.00";
        }else if (bankName.equals("广东农信")) {
            drawable = "50,000.00";
        }
        else if (bankName.equals("广州农商")) {
            drawable = "50,000.00";
        }
        else if (bankName.equals("东莞农信")) {
            drawable = "50,000.00";
        }
        else if (bankName.equals("东莞农商")) {
            drawable = "50,000.00";
        }
        else if (bankName.equals("东莞银行")) {
            drawable = "50,000.00";
        }else if (bankName.equals("吉林银行")) {
            drawable = "50,000.00";
        }else if (bankName.equals("吉林省农村信用社")) {
            drawable = "50,000.00";
        }
        return drawable;
    }
}
