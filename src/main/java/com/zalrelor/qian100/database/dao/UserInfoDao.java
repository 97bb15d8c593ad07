/*
 * Reads and writes the cached user record and user avatar through the content-provider URIs in
 * Users, using the context held by Utils rather than the one passed to getInstance. Each call
 * fetches a ContentResolver and matches rows with a selection of the form USER_ID=<id>. Writes
 * catch every exception and only log it, so callers get no error signal, and reads return an
 * entity whose fields stay at their defaults when nothing matches. executeUpdateUserHead pairs
 * isExistHead with either update or insert to store the avatar whether or not a row exists yet.
 */
package com.zalrelor.qian100.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.entity.UserHeadInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.Utils;

/**
 * 操作用户信息
 */
public class UserInfoDao {

	/**
	 * TAG
	 */
	private static final String TAG = UserInfoDao.class.getSimpleName();
	/**
	 * Created when the class loads, and the field is never cleared, so getInstance always returns
	 * this same object.
	 */
	private static UserInfoDao _instance = new UserInfoDao();

	public static synchronized UserInfoDao getInstance(Context context) {
		if (_instance == null) {
			_instance = new UserInfoDao();
		}
		return _instance;
	}

	private UserInfoDao() {
	}

	/**
	 * 添加用户
	 */
	public void executeAddUser(UserDBInfo userInfo) {
		try {
			ContentResolver cr = Utils.getInstance().getContext().getContentResolver();
			ContentValues cv = getUserContentValues(userInfo);
			// The provider assigns _ID; the schema's UNIQUE(USER_ID) constraint keeps a second row
			// for an existing user from being created.
			Uri address = cr.insert(Users.CONTENT_URI, cv);
			// If insert yields no Uri, getPath throws and the catch block logs it, so a rejected
			// insert shows only in the log.
			LogUtils.zouyb("executeAddUser:" + address.getPath());
		} catch (Exception e) {
			LogUtils.zouyb("executeAddUser:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 添加用户头像
	 */
	public void executeAddUserHead(UserDBInfo userInfo, byte[] head) {
		try {
			ContentResolver cr = Utils.getInstance().getContext().getContentResolver();
			ContentValues cv = new ContentValues();
			// The row is keyed by USER_ID; PHOTO_URL stores the entity's photo string and PHOTO
			// the raw image bytes.
			cv.put("USER_ID", userInfo.getUserId());
			cv.put("PHOTO_URL", userInfo.getPhoto());
			cv.put("PHOTO", head);
			Uri address = cr.insert(Users.CONTENT_PHOTO_URI, cv);
			LogUtils.zouyb("executeAddUserHead:" + address.getPath());
		} catch (Exception e) {
			Log.e(TAG, "Unknow executeAddUserHead error: ", e);
			e.printStackTrace();
		}
	}

	/**
	 * 返回封装的ContentValues
	 */
	public ContentValues getUserContentValues(UserDBInfo userInfo) {
		// Maps every user-table column except _ID, which the database assigns; keys must match the
		// column names created in DatabaseHelper. Shared by the insert and the full update.
		ContentValues cv = new ContentValues();
		cv.put("USER_ID", userInfo.getUserId());
		cv.put("REG_NAME", userInfo.getUsername());
		cv.put("PHOTO", userInfo.getPhoto());
		cv.put("MOBILE_PHONE", userInfo.getMobile());
		cv.put("REAL_NAME", userInfo.getRealName());
		cv.put("ID_NUMBER", userInfo.getIdNumber());
		cv.put("IS_VALIDATE_MOBILE", userInfo.getIsValidateMobile());
		cv.put("UN_READ_MSG", userInfo.getUnReadMsg());
		cv.put("BANK_CARD_NUM", userInfo.getBankCardNum());
		cv.put("LEAVE_AMOUNT", userInfo.getLeaveAmount());
		cv.put("GUARDBAO_MONEY", userInfo.getGuardBao());
		cv.put("NETWORTH", userInfo.getNetworth());
		cv.put("FROZEN_MONEY", userInfo.getFrozenMoney());
		cv.put("INTEREST_TOTAL", userInfo.getInterestTotal());
		cv.put("INVEST_PRINCIPAL", userInfo.getInvestPrincipal());
		cv.put("WITH_DRAW_AMOUNT", userInfo.getWithdrawAmount());
		cv.put("BID_LOANS", userInfo.getBidLoans());
		cv.put("TOTAL_INTEREST", userInfo.getTotalInterest());
		cv.put("TOTAL_INVEST_AMOUNT", userInfo.getTotalInvestAmount());
		cv.put("SAFE_GRADE", userInfo.getSafeGrade());
		cv.put("SIGNED_BANK_CARD_NUM", userInfo.getSignedBankCardNum());
		cv.put("IS_AUTO_BID", userInfo.getIsAutoBid());
		cv.put("USER_PWD", userInfo.getUserPwd());
		cv.put("IS_SET_PAY_PWD", userInfo.getIsSetPayPwd());
		cv.put("SUPERGUARDBAOMONEY", userInfo.getSuperGuardBaoMoney());
		cv.put("SUPERGUARDBAOFROZENMONEY", userInfo.getSuperGuardBaoFrozenMoney());
		cv.put("RECOMMEND_AWARD", userInfo.getRecommendAward());
		cv.put("TOTAL_REWARD_AMOUNT", userInfo.getTotalRewardAmount());
		cv.put("BONUS_NUM", userInfo.getBonusNum());
		cv.put("RATE_NUM", userInfo.getRateNum());
		return cv;
	}

	/**
	 * 更新用户信息
	 */
	public void executeUpdateUser(UserDBInfo userInfo, int userID) {
		try {
			ContentResolver cr = Utils.getInstance().getContext().getContentResolver();
			ContentValues cv = getUserContentValues(userInfo);
			// The selection is built by concatenation, e.g. userID 42 gives "USER_ID=42"; the full
			// value set also writes USER_ID from userInfo, so if that differs from userID the
			// matched row is re-keyed.
			int temp = cr.update(Users.CONTENT_URI, cv, "USER_ID"
					+ "=" + userID, null);
			// Zero affected rows means no cached record exists for this user; nothing is inserted
			// in that case.
			if (temp > 0) {
				LogUtils.zouyb("executeUpdateUser更新成功,受影响的行数:" + temp);
			} else {
				LogUtils.zouyb("executeUpdateUser失败");
			}
		} catch (Exception e) {
			Log.e(TAG, "Unknow executeUpdateUser error: ", e);
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户注册名
	 */
	public void executeUpdateRegName(String regName, int userID) {
		try {
			ContentResolver cr = Utils.getInstance().getContext().getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put("REG_NAME", regName);
			// Only REG_NAME changes; the other columns of the matched row keep their values.
			int temp = cr.update(Users.CONTENT_URI, cv, "USER_ID"
					+ "=" + userID, null);
			if (temp > 0) {
				LogUtils.zouyb("executeUpdateRegName更新成功,受影响的行数:" + temp);
			} else {
				LogUtils.zouyb("executeUpdateRegName失败");
			}
		} catch (Exception e) {
			Log.e(TAG, "Unknow executeUpdateUser error: ", e);
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户头像，不存在时添加
	 */
	public void executeUpdateUserHead(UserDBInfo userInfo, byte[] head) {
		// Chooses update when a photo row exists for this user and insert otherwise, so callers
		// need not know whether an avatar was stored before.
		if (isExistHead(userInfo.getUserId())) {
			try {
				ContentResolver cr = Utils.getInstance().getContext().getContentResolver();
				ContentValues cv = new ContentValues();
				cv.put("PHOTO_URL", userInfo.getPhoto());
				cv.put("PHOTO", head);
				// Only PHOTO_URL and PHOTO are replaced; USER_ID and _ID stay as stored.
				int temp = cr.update(Users.CONTENT_PHOTO_URI, cv, "USER_ID"
						+ "=" + userInfo.getUserId(), null);
				if (temp > 0) {
					LogUtils.zouyb("executeUpdateUserHead更新成功,受影响的行数:" + temp);
				} else {
					LogUtils.zouyb("executeUpdateUserHead失败");
				}
			} catch (Exception e) {
				Log.e(TAG, "Unknow executeUpdateUserHead error: ", e);
				e.printStackTrace();
			}
		} else {
			executeAddUserHead(userInfo, head);
		}
	}

	public UserDBInfo getUser(int userID) {
		Cursor userCur = null;
		// Created before the query, so a missing row or a failed query still returns a non-null
		// entity with default field values.
		UserDBInfo userInfo = new UserDBInfo();
		try {
			ContentResolver cr = Utils.getInstance().getContext().getContentResolver();
			// A null projection returns every column, which the getColumnIndex lookups below rely
			// on.
			userCur = cr.query(Users.CONTENT_URI, null, "USER_ID"
					+ "=" + userID, null, null);
			// On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop body is
			// skipped; the UNIQUE(USER_ID) schema allows at most one matching row.
			userCur.moveToFirst();
			while (!userCur.isAfterLast()) {
				// 获取数据装入对象
				userInfo.setId(userCur.getInt(userCur
						.getColumnIndex("_ID")));
				userInfo.setUserId(userCur.getInt(userCur
						.getColumnIndex("USER_ID")));
				userInfo.setUsername(userCur.getString(userCur
						.getColumnIndex("REG_NAME")));
				// PHOTO here is the user table's text column, separate from the image bytes kept
				// in the photo table.
				userInfo.setPhoto(userCur.getString(userCur
						.getColumnIndex("PHOTO")));
				userInfo.setMobile(userCur.getString(userCur
						.getColumnIndex("MOBILE_PHONE")));
				userInfo.setRealName(userCur.getString(userCur
						.getColumnIndex("REAL_NAME")));
				userInfo.setIdNumber(userCur.getString(userCur
						.getColumnIndex("ID_NUMBER")));
				userInfo.setIsValidateMobile(userCur.getInt(userCur
						.getColumnIndex("IS_VALIDATE_MOBILE")));
				userInfo.setUnReadMsg(userCur.getInt(userCur
						.getColumnIndex("UN_READ_MSG")));
				userInfo.setBankCardNum(userCur.getInt(userCur
						.getColumnIndex("BANK_CARD_NUM")));
				// NUMERIC columns are read back as doubles, while integer flags and counts are
				// read as ints.
				userInfo.setLeaveAmount(userCur.getDouble(userCur
						.getColumnIndex("LEAVE_AMOUNT")));
				userInfo.setGuardBao(userCur.getDouble(userCur
						.getColumnIndex("GUARDBAO_MONEY")));
				userInfo.setNetworth(userCur.getDouble(userCur
						.getColumnIndex("NETWORTH")));
				userInfo.setFrozenMoney(userCur.getDouble(userCur
						.getColumnIndex("FROZEN_MONEY")));
				userInfo.setInterestTotal(userCur.getDouble(userCur
						.getColumnIndex("INTEREST_TOTAL")));
				userInfo.setInvestPrincipal(userCur.getDouble(userCur
						.getColumnIndex("INVEST_PRINCIPAL")));
				userInfo.setWithdrawAmount(userCur.getDouble(userCur
						.getColumnIndex("WITH_DRAW_AMOUNT")));
				userInfo.setBidLoans(userCur.getInt(userCur
						.getColumnIndex("BID_LOANS")));
				userInfo.setTotalInterest(userCur.getDouble(userCur
						.getColumnIndex("TOTAL_INTEREST")));
				userInfo.setTotalInvestAmount(userCur.getDouble(userCur
						.getColumnIndex("TOTAL_INVEST_AMOUNT")));
				userInfo.setSafeGrade(userCur.getInt(userCur
						.getColumnIndex("SAFE_GRADE")));
				userInfo.setSignedBankCardNum(userCur.getInt(userCur
						.getColumnIndex("SIGNED_BANK_CARD_NUM")));
				userInfo.setIsAutoBid(userCur.getInt(userCur
						.getColumnIndex("IS_AUTO_BID")));
				userInfo.setUserPwd(userCur.getString(userCur
						.getColumnIndex("USER_PWD")));
				userInfo.setIsSetPayPwd(userCur.getInt(userCur
						.getColumnIndex("IS_SET_PAY_PWD")));
				userInfo.setSuperGuardBaoMoney(userCur.getDouble(userCur
						.getColumnIndex("SUPERGUARDBAOMONEY")));
				userInfo.setSuperGuardBaoFrozenMoney(userCur.getDouble(userCur
						.getColumnIndex("SUPERGUARDBAOFROZENMONEY")));
				userInfo.setRecommendAward(userCur.getDouble(userCur
						.getColumnIndex("RECOMMEND_AWARD")));
				userInfo.setTotalRewardAmount(userCur.getDouble(userCur
						.getColumnIndex("TOTAL_REWARD_AMOUNT")));
				userInfo.setBonusNum(userCur.getInt(userCur.getColumnIndex("BONUS_NUM")));
				userInfo.setRateNum(userCur.getInt(userCur.getColumnIndex("RATE_NUM")));
				userCur.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Unknow getUser error: ", e);
		} finally {
			// The cursor is closed on every path, including when a getter throws partway through a
			// row.
			if(userCur != null){
				userCur.close();
			}
		}
		return userInfo;
	}

	public UserHeadInfo getUserHead(int userID) {
		Cursor userHeadCur = null;
		UserHeadInfo userHeadInfo = new UserHeadInfo();
		try {
			ContentResolver cr = Utils.getInstance().getContext().getContentResolver();
			userHeadCur = cr.query(Users.CONTENT_PHOTO_URI, null,
					"USER_ID" + "=" + userID, null, null);
			// moveToNext from the initial position visits each row; if several matched, the last
			// would win, but the schema allows only one.
			while (userHeadCur.moveToNext()) {
				// 获取数据装入对象
				userHeadInfo.setId(userHeadCur.getInt(userHeadCur
						.getColumnIndex("_ID")));
				userHeadInfo.setUserId(userHeadCur.getInt(userHeadCur
						.getColumnIndex("USER_ID")));
				userHeadInfo.setPhotoUrl(userHeadCur.getString(userHeadCur
						.getColumnIndex("PHOTO_URL")));
				// getBlob reads the PHOTO bytes; with no matching row the head field stays at its
				// default.
				userHeadInfo.setHead(userHeadCur.getBlob(userHeadCur
						.getColumnIndex("PHOTO")));
			}
		} catch (Exception e) {
			Log.e(TAG, "Unknow getUserHead error: ", e);
		} finally {
			if(userHeadCur != null){
				userHeadCur.close();
			}
		}
		return userHeadInfo;
	}

	/**
	 * 按用户ID查看是否存在该用户
	 */
	public boolean isExistUser(int userID) {
		boolean flag = false;
		Cursor userCur = null;
		try {
			ContentResolver cr = Utils.getInstance().getContext().getContentResolver();
			userCur = cr.query(Users.CONTENT_URI, null, "USER_ID"
					+ "=" + userID, null, null);
			// True as soon as the cursor has at least one row; the row's contents are not read.
			if (userCur.moveToFirst()) {
				flag = true;
			}
			userCur.close();
		} catch (Exception e) {
			Log.e(TAG, "Unknow isExistUser error: ", e);
			e.printStackTrace();
		} finally {
			if(userCur != null){
				userCur.close();
			}
		}
		return flag;
	}

	/**
	 * 按用户ID查看是否存在该用户头像
	 */
	public boolean isExistHead(int userID) {
		boolean flag = false;
		Cursor userHeadCur = null;
		try {
			ContentResolver cr = Utils.getInstance().getContext().getContentResolver();
			userHeadCur = cr.query(Users.CONTENT_PHOTO_URI, null,
					"USER_ID" + "=" + userID, null, null);
			if (userHeadCur.moveToFirst()) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Unknow isExistHead error: ", e);
			e.printStackTrace();
		} finally {
			// Closing in finally covers the exception path; a null cursor from the query ends in
			// the catch block, and the method returns false.
			if(userHeadCur != null){
				userHeadCur.close();
			}
		}
		return flag;
	}
}
