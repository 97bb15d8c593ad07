/*
 * Supplies the fixed code tables that investment responses use: each nested enum pairs a display
 * label with the integer code carried for a bid, product, status, repayment or loan-term field,
 * and the static sparse arrays map reward codes to an icon resource and to a label.
 * RepaymentStatus, RepaymentWay and LoanDateType add a static lookup that scans values() for a
 * matching code and falls back to a set constant when none matches; the other enums have no
 * lookup, so callers compare getValue() themselves. The two reward maps and RewardType share keys
 * 1 to 6, so a RewardType constant can be used directly as a key into either map.
 */
package com.zalrelor.qian100.net.response.entity;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.zalrelor.qian100.R;

public class InvestEnums {

    // 投标类型
    public enum TenderType {
        /**
         * The same abbreviations recur across enums with different codes: LCKC is 1 here but 3 in
         * ProductType and BidType, so a code must be decoded with the enum meant for its own
         * field.
         */
        DEFAULT("所有", 0),
        LCKC("理财快车标", 1),
        XMZT("项目直投标", 2),
        ZRB("转让标", 3),
        HQLC("活期理财标", 4),
        /**
         * UNDEFTINED uses 99, outside the 0 to 4 range of the other constants, and since this enum
         * has no lookup method nothing here maps an unknown code to it.
         */
        UNDEFTINED("未定义", 99);
        // 定义私有变量
        private String text;
        private int value;

        private TenderType(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        /**
         * Each enum constant is one shared instance, so this setter changes the label for every
         * holder of the constant for the rest of the process, not just for one response.
         */
        public void setText(String text) {
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    // 标的产品类别
    public enum ProductType {
        /**
         * Declaration order does not follow the codes: LCKC is 3 and XMZT is 0, so ordinal()
         * differs from getValue() and cannot stand in for it.
         */
        LCKC("理财快车标", 3),
        XMZT("项目直投标", 0),
        ZRB("转让标", 2),
        PJT("票据通标", 4),
        UNDEFTINED("未定义", 99);
        // 定义私有变量
        private String text;
        private int value;

        private ProductType(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    // 标的小类
    public enum BidType {
        XMJKB("正常标", 0),
        HYYXB("行业优选标", 1),
        JGJZB("净股净值标", 2),
        LCKC("理财快车", 3),
        PJT("票据通", 4),
        UNDEFTINED("未定义", 99);
        // 定义私有变量
        private String text;
        private int value;

        private BidType(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    // 标状态
    public enum BidStatus {
        /**
         * REPAYMENT (7) is declared before REAUDIT (6), so values() order and ordinal() do not
         * follow the numeric codes; compare by getValue() when order matters.
         */
        AUDIT("审核中", 1),
        TRIAL("初审中", 2),
        THROGHT_TRAIL("初审通过", 3),
        BIDDING("投标中", 4),
        UNDEWRITING_APPROVAL("核保审批中", 5),
        REPAYMENT("还款中", 7),
        REAUDIT("平台终（复）审", 6),
        AUDIT_FAILED("审核不通过", 8),
        BIDS("流标", 9),
        DONE("还款完成", 10),
        APPLY_BIDS("申请流标", 11),
        AUTO_LIUBID("自动流标", 12),
        TRANSFER_SUCCESS("转让成功", 13);
        // 定义私有变量
        private String text;
        private int value;

        private BidStatus(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    // 还款状态
    public enum RepaymentStatus {
        NOTYET("未还", 0),
        PARTREPAY("部分已还", 1),
        ALLREPAY("已还", 2),
        VOID("作废", 3);
        // 定义私有变量
        private String text;
        private int value;

        private RepaymentStatus(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Scans constants in declaration order and returns the first whose code equals val,
         * otherwise NOTYET; getRepaymentStatus(2) gives ALLREPAY, while getRepaymentStatus(7)
         * gives NOTYET, the same as a real 0. The scan reads current codes, so a change made
         * through setValue alters what matches.
         */
        public static RepaymentStatus getRepaymentStatus(int val) {
            RepaymentStatus[] sts = RepaymentStatus.values();
            for (RepaymentStatus s : sts) {
                if (s.getValue() == val) {
                    return s;
                }
            }
            return RepaymentStatus.NOTYET;
        }
    }

    // 还款方式
    public enum RepaymentWay {
        ONCE("一次性", 4),
        MONTHLY("按月等额本息", 5),
        MONTHLY_OFFLINE("按月等额本息线下", 10),
        MONTH_PRINCIPAL("按月付息到期还本", 11),
        DEFAULT("未定义", 9999);

        // 定义私有变量
        private String text;
        private int value;

        private RepaymentWay(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Works like getRepaymentStatus, but the fallback DEFAULT carries code 9999, so
         * getRepaymentWay(10) returns MONTHLY_OFFLINE while getRepaymentWay(9999) and
         * getRepaymentWay(3) both return DEFAULT.
         */
        public static RepaymentWay getRepaymentWay(int val) {
            RepaymentWay[] ws = RepaymentWay.values();
            for (RepaymentWay w : ws) {
                if (w.getValue() == val)
                    return w;
            }
            return RepaymentWay.DEFAULT;
        }
    }

    // 期限类型
    public enum LoanDateType {
        /**
         * The texts here are unit words (months, days, weeks) rather than full labels, and the
         * codes are 0, 2 and 4.
         */
        BY_MONTH("个月", 0),
        BY_DAY("天", 2),
        BY_WEEK("周", 4),
        DEFAULT("未定义", -1);

        // 定义私有变量
        private String text;
        private int value;

        private LoanDateType(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Returns the first constant whose code equals val, otherwise DEFAULT with code -1;
         * getLoanDateType(2) gives BY_DAY and getLoanDateType(1) gives DEFAULT.
         */
        public static LoanDateType getLoanDateType(int val) {
            LoanDateType[] ds = LoanDateType.values();
            for (LoanDateType d : ds) {
                if (d.getValue() == val)
                    return d;
            }

            return DEFAULT;
        }

    }

    // 标所选的状态
    public enum FilterType {
        /**
         * These codes form a separate scale from BidStatus: BIDDING is 1 here but 4 there, and
         * DONE is 3 here but 10 there.
         */
        DEFAULT("所有", 0),
        BIDDING("投标中", 1),
        REPAYMENT("还款中", 2),
        DONE("已完成", 3),
        TRANS("转让标", 4);
        // 定义私有变量
        private String text;
        private int value;

        private FilterType(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    // 奖励类型对应的图标
    @SuppressLint("UseSparseArrays")
    public static final SparseArray<Integer> mRewardCategory = new SparseArray<Integer>() {{
        // Filled by double-brace initialization, which runs once in an anonymous subclass's
        // initializer when the class loads; keys 1 to 6 match RewardType, and a key with no entry,
        // such as REWARD_NONE (0), makes get return null.
        put(1, R.drawable.invest_circle_icon_qiang_new);
        put(2, R.drawable.invest_circle_icon_xing_new);//幸运
        put(3, R.drawable.invest_circle_icon_xian_new);//限时
        put(4, R.drawable.invest_circle_icon_tou_new);//投资
        put(5, R.drawable.invest_circle_icon_xin_new);//新手
        put(6, R.drawable.invest_circle_icon_tzfx_new);//投资返现
    }};

    @SuppressLint("UseSparseArrays")
    public static final SparseArray<String> mRewardCategoryDetail = new SparseArray<String>() {{
        // Uses the same keys as mRewardCategory, so one reward code yields both an icon and its
        // label; get(0) likewise returns null.
        put(1, "抢投奖");
        put(2, "幸运奖");//幸运
        put(3, "限时奖");//限时
        put(4, "投资奖");//投资
        put(5, "新手奖");//新手
        put(6, "投资返现");//投资返现
    }};
    /**
     * Interface fields are implicitly public static final, so these are compile-time int constants
     * usable as keys into the two reward maps.
     */
    public interface RewardType{
        // 无券
        int REWARD_NONE = 0;
        // 抢投
        int REWARD_QIANG = 1;
        // 幸运
        int REWARD_XING = 2;
        // 限时
        int REWARD_XIAN = 3;
        // 投资
        int REWARD_TOU = 4;
        // 新手
        int REWARD_XIN = 5;
        //投资返现
        int REWARD_TZFX = 6;
    }

    // 预约类型的状态
    @SuppressLint("UseSparseArrays")
    public static final SparseArray<String> mAppointmentStatus = new SparseArray<String>() {{
        // Keys run 1 to 5 only; get returns null for 0 or anything above 5.
        put(1, "受理中");
        put(2, "业务洽谈");
        put(3, "尽调中 ");
        put(4, "风控中");
        put(5, "投标中");
    }};

}
