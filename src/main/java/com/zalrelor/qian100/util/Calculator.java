/*
 * Estimates investment interest for several repayment schemes chosen by calculatorInterest from
 * InvestEnums values, rounding results through format to two decimals, half up; rates are annual
 * percentages. It also splits millisecond durations into time parts and scales amounts into 元 or 万
 * for display. Every member is static and no mutable state is shared.
 */
package com.zalrelor.qian100.util;

import com.zalrelor.qian100.net.response.entity.InvestEnums;

import java.math.BigDecimal;

/**
 * 理财计算器
 * 
 */
public class Calculator {

	/**
	 * Simple interest: BY_DAY spreads the annual rate over 365 days, any other termType is treated
	 * as months over 12; e.g. rate 12, amount 10000, 3 months gives 1200 / 12 * 3 = 300.00.
	 */
	public static double oneTime(int termType, double amount, int term, float rate) {
		double interest = rate * amount / 100
				/ (termType == InvestEnums.LoanDateType.BY_DAY.getValue() ? 365 : 12) * term;
		return format(interest);
	}

	/**
	 * 等额本息
	 * @param amount
	 * @param term
	 * @param rate
	 * @return
	 */
	public static double equalPrincipalInterest(double amount, int term, float rate) {
		// 每年月数
		int type = 12;
		// 月利率
		float interestRate = rate / 100 / type;
		// 等额本息每月还款数=每月还款本金数+每月还款利息数
		// 每月还款本息数
		// eachMonthPayPI=loanAmount*interestRate* (1+interestRate)^month(还款月数)/((1+interestRate)^month(还款月数)-1
		double eachMonthPayPI = interestRate * amount * Math.pow((1 + interestRate), term) / (Math.pow((1 + interestRate), term) - 1);
		// 每月利息 eachMonthPayI=上月剩余本金*interestRate
		// 剩余本金
		double lastCorpus = 0;
		// 利息和
		double lastInterest = 0;
		// Walks the schedule month by month: interest is charged on remaining principal, the rest
		// of the fixed payment repays principal, and interest is summed; e.g. 1200 at 12 over 2
		// months pays about 609.01 monthly, interest 12.00 then about 6.03, total 18.03.
		int i = 1;
		while (i <= term) {
			if (i == 1) {
				lastCorpus = amount;
			}
			// 本月利息
			double lastMonthInterest = lastCorpus * interestRate;
			// 本月还款本金
			double shouldPI = eachMonthPayPI - lastMonthInterest;

			// 剩余本金
			lastCorpus = Math.abs(lastCorpus - shouldPI);
			lastInterest += lastMonthInterest;
			i++;
		}
		return format(lastInterest);
	}

	/**
	 * Only BY_MONTH terms accrue interest here; a day-based termType returns 0.
	 */
	public static double equalInterestEndPrincipal(int termType, double amount, int term, float rate) {
		if (termType == InvestEnums.LoanDateType.BY_MONTH.getValue()) {
			double interest = rate * amount / 100 / 12 * term;
			return format(interest);
		}
		return 0;
	}

	/**
	 * 线下等额本息
	 * 
	 * @return
	 */
	public static double equalPrincipalInterestOffline(double amount, int term, float rate) {
		double monthRate = rate / 100 / 12;
		double factor = Math.pow(1 + monthRate, term);
		// Total of all fixed payments minus principal equals the summed interest in closed form;
		// 1200 at 12 over 2 months again gives 18.03.
		return format(amount * monthRate * factor / (factor - 1) * term - amount);
	}

	/**
	 * An unrecognized repaymentWay returns 0.
	 */
	public static double calculatorInterest(int repaymentWay, int termType, double amount, int term, float rate) {
		if (repaymentWay == InvestEnums.RepaymentWay.ONCE.getValue()) {
			return oneTime(termType, amount, term, rate);
		} else if (repaymentWay == InvestEnums.RepaymentWay.MONTH_PRINCIPAL.getValue()) {
			return equalInterestEndPrincipal(termType, amount, term, rate);
		} else if (repaymentWay == InvestEnums.RepaymentWay.MONTHLY.getValue()) {
			return equalPrincipalInterest(amount, term, rate);
		} else if (repaymentWay == InvestEnums.RepaymentWay.MONTHLY_OFFLINE.getValue()) {
			return equalPrincipalInterestOffline(amount, term, rate);
		} else {
			return 0;
		}
	}

	/**
	 * new BigDecimal(double) takes the exact binary value, so 1.005, stored slightly below, rounds
	 * to 1.00, not 1.01; NaN or infinite input throws NumberFormatException.
	 */
	private static double format(double amount) {

		BigDecimal decimal = new BigDecimal(amount);

		return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 一分钟的毫秒值，用于拆分毫秒值 */
	private static final long ONE_MINUTE = 60 * 1000L;
	/** 一天的毫秒值，用于拆分毫秒值 */
	private static final long ONE_DAY = 24L * 3600L * 1000L;
	/** 一小时的毫秒值，用于拆分毫秒值 */
	private static final long ONE_HOUR = 3600 * 1000L;

	/**
	 * 优化用户剩余时间显示方法
	 * 显示为[X时X分X秒]
	 * @param mRemainTime
	 * @return
	 */
	public static String getText(long mRemainTime) {
		StringBuilder mText = new StringBuilder();
		// Hours are not capped at 24; e.g. 3,723,000 ms gives 1时2分3秒.
		long mHour = mRemainTime / ONE_HOUR;
		long mMinute = mRemainTime % ONE_HOUR / ONE_MINUTE;
		long mSeconds = mRemainTime % ONE_MINUTE / 1000;
		mText.append(mHour + "时").append(mMinute + "分").
					append(mSeconds + "秒");
		return mText.toString();
	}
	/**
	 * 将指定毫秒值转换为分钟和秒的数组
	 * <p>
	 * 接收毫秒值
	 * @param mRemainTime
	 * @return
	 */
	public static long[] getMinuteAndSeconds(long mRemainTime) {
		long[] result = new long[2];
		// Zero or negative input leaves both parts 0; minutes are not capped, so 3,723,000 ms
		// gives {62, 3}.
		if (mRemainTime > 0) {
			long mMinute = mRemainTime / ONE_MINUTE;
			long mSeconds = mRemainTime % ONE_MINUTE / 1000;
			result[0] = mMinute;
			result[1] = mSeconds;
		}
		return result;
	}
	/**
	 * 将制定的时间毫秒值，转换为时分秒
	 * <p>
	 * 接受毫秒值
	 * @param mRemainTime
	 * @return
	 */
	public static long[] getHourMinuteSeconds(long mRemainTime) {
		long[] result = new long[3];
		if (mRemainTime > 0) {
			result[0] = mRemainTime / ONE_HOUR;
			result[1] = mRemainTime % ONE_HOUR / ONE_MINUTE;
			result[2] = mRemainTime % ONE_MINUTE / 1000;
		}
		return result;
	}
	/**
	 * 将指定的毫秒值转换为 天、时、分、秒
	 * <p>
	 * 接受毫秒值
	 * @param mRemainTime
	 * @return
	 */
	public static long[] getDayHourMinute(long mRemainTime) {
		long[] result = new long[4];
		if (mRemainTime > 0) {
			result[0] = mRemainTime / ONE_DAY;
			result[1] = mRemainTime % ONE_DAY / ONE_HOUR;
			result[2] = mRemainTime % ONE_HOUR / ONE_MINUTE;
			result[3] = mRemainTime % ONE_MINUTE / 1000;
		}
		return result;
	}



	public static BigDecimal bigDouble(double val) {
		return bigDouble(val,2,BigDecimal.ROUND_HALF_UP);
	}
	public static BigDecimal bigDouble(double val,int point,int roundMode) {
		// valueOf goes through Double.toString, so 2.675 is scaled from "2.675" and rounds to
		// 2.68, unlike format above.
		BigDecimal b = BigDecimal.valueOf(val);
		return b.setScale(point, roundMode);
	}

	private static final double QIANWAN = 10000000;
	private static final double WAN = 10000;
	/**
	 * Any amount of at least WAN, including those at or above QIANWAN, is divided by WAN and
	 * labelled 万, e.g. 25000 becomes numPointTwo of "2.5"; smaller amounts stay in 元.
	 */
	public static Money getMoney(double amount){
		Money money = new Money();
		if (amount/QIANWAN>=1){
			money.setValue(Utils.getInstance().numPointTwo(amount/WAN+""));
			money.setUnit("万");
		}else if (amount/WAN>=1){
			money.setValue(Utils.getInstance().numPointTwo(amount/WAN+""));
			money.setUnit("万");
		}else{
			money.setValue(Utils.getInstance().numPointTwo(amount+""));
			money.setUnit("元");
		}
		return money;
	}
}
