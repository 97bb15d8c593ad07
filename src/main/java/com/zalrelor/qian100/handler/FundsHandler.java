/*
 * Logs in again with the stored mobile number and password, then copies the returned member
 * profile and fund figures into that user's row of the Users content provider. The user id is also
 * saved in shared preferences. updateFunds returns true when no password is stored or the row
 * update ran. It returns false when the login gives no response, the result is not 1, or writing
 * the row throws.
 */
package com.zalrelor.qian100.handler;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.LoginResponse;
import com.zalrelor.qian100.net.response.entity.Meminfo;
import com.zalrelor.qian100.util.CryptoUtils;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.Utils;

/**
 * 更新用户在个人中心显示的相关资金状况的处理类;
 * 
 */
public class FundsHandler
{

	private static final String TAG = FundsHandler.class.getSimpleName();

	/**
	 * Created eagerly, so getInstance always returns the same object.
	 */
	private static final FundsHandler _instance = new FundsHandler();
	private CryptoUtils utils = new CryptoUtils();

	public static FundsHandler getInstance()
	{

		return _instance;
	}

	/**
	 * The login flag is not read; both overloads do the same work.
	 */
	public boolean updateFunds(boolean login)
	{
		return updateFunds();
	}

	/**
	 * 重新登录并把最新的用户资金信息写入本地数据库
	 */
	public boolean updateFunds()
	{
		LogUtils.yejh("update funds()");
		LoginResponse response = null;
		try
		{
			String pwd = Provider.getInstance().getPassword();
			// With no stored password no login is attempted and true is returned, so callers treat
			// that case like a success.
			if(pwd==null || "".equals(pwd)){
				return true;
			}
			// Any exception here leaves response null, which the next check turns into false.
			response = Business.userLogin(Provider.getInstance().getUser().getMobile(), pwd);
		}
		catch (AppException e)
		{
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response == null)
		{
			LogUtils.e("网络访问异常");
			return false;
		}

		// Only result 1 writes data; result 0 logs the server message, and any other value returns
		// false silently.
		if (1 == response.getResult())
		{
			try
			{
				this.utils.init(1);
				final Meminfo mem = response.getMeminfo();
				int userID = mem.getId();
				// The member id is stored under "userID" and is also the key of the row updated
				// below.
				SharedPreferencesUtil.getInstance(Utils.getInstance().getContext()).setSharedInt("userID", userID);
				final ContentResolver resolver = Utils.getInstance().getContext().getContentResolver();
				final ContentValues values = new ContentValues();
				values.put("REG_NAME", mem.getRegName());
				values.put("PHOTO", mem.getPhoto());
				values.put("MOBILE_PHONE", mem.getMobilePhone());
				values.put("REAL_NAME", mem.getRealName());
				values.put("ID_NUMBER", mem.getIDNumber());
				values.put("IS_VALIDATE_MOBILE", mem.getIsValidateMobile());
				values.put("UN_READ_MSG", mem.getUnReadMsg());
				values.put("BANK_CARD_NUM", mem.getBankCardNum());
				values.put("LEAVE_AMOUNT", mem.getLeaveAmount());
				values.put("GUARDBAO_MONEY", mem.getGuardBaoMoney());
				values.put("NETWORTH", mem.getNetWorth());
				values.put("FROZEN_MONEY", mem.getFrozenMoney());
				values.put("INTEREST_TOTAL", mem.getInterestTotal());
				values.put("INVEST_PRINCIPAL", mem.getInvestPrincipal());
				values.put("WITH_DRAW_AMOUNT", mem.getWithdrawAmount());
				values.put("BID_LOANS", mem.getBidLoans());
				values.put("TOTAL_INTEREST", mem.getTotalInterest());
				values.put("TOTAL_INVEST_AMOUNT", mem.getTotalInvestAmount());
				values.put("SAFE_GRADE", mem.getSafeGrade());
				values.put("SIGNED_BANK_CARD_NUM", mem.getSignedBankCardNum());
				values.put("IS_AUTO_BID", mem.getIsAutoBid());
				values.put("IS_SET_PAY_PWD", mem.getIsSetPayPwd());
				values.put("SUPERGUARDBAOMONEY", mem.getSuperGuardBaoMoney());
				values.put("SUPERGUARDBAOFROZENMONEY", mem.getSuperGuardBaoFrozenMoney());
				// The stored password is passed through encryptBase64String before it is written
				// with the row.
				values.put("USER_PWD", utils.encryptBase64String(Provider.getInstance().getPassword()));
				values.put("RECOMMEND_AWARD", mem.getRecommendAward());
				values.put("TOTAL_REWARD_AMOUNT", mem.getTotalRewardAmount());
				values.put("BONUS_NUM", mem.getBonusNum());
				values.put("RATE_NUM", mem.getRateNum());
				// Only the row whose USER_ID matches is updated. The row count is not checked, so
				// true is returned even when no row matched, and any exception in this block falls
				// through to false.
				resolver.update(Users.CONTENT_URI, values, "USER_ID=" + userID, null);
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (response.getResult() == 0)
		{
			LogUtils.w(TAG, "msg: " + response.getMsg());
		}

		return false;
	}

}
