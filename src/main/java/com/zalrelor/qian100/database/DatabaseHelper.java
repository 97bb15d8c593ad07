/*
 * Defines the app's local SQLite schema: a user-info table and a user-photo table, each allowing
 * one row per USER_ID. SQLiteOpenHelper calls onCreate when the file is first created and
 * onUpgrade when DB_VERSION is higher than the stored version. Upgrade drops both tables and
 * rebuilds them, so cached rows do not survive a version change.
 */
package com.zalrelor.qian100.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrelor.qian100.util.LogUtils;

/**
 * 数据库创建助手
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * TAG
	 */
	private static final String TAG = DatabaseHelper.class.getSimpleName();

	/**
	 * 数据库版本
	 */
	public static final int DB_VERSION = 6;

	/**
	 * 默认数据库
	 */
	public static final String DB_NAME = "qian100.db";

	/**
	 * 用户信息表
	 */

	public static final String TABLE_USERINFO = "TB_USERINFO";

	/**
	 * 头像表
	 */
	public static final String TABLE_USERPHOTO = "TB_USERPHOTO";

	/**
	 * 默认构造方法
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		LogUtils.d(TAG, "启用数据库：" + DB_NAME);
	}

	/**
	 * 自定义数据库名构造方法
	 */
	public DatabaseHelper(Context context, String userName) {
		// Prefixes the user name to the file name, e.g. "u1" opens u1qian100.db, so each user gets
		// a separate database file.
		super(context, userName + DB_NAME, null, DB_VERSION);
		LogUtils.d(TAG, "启用数据库：" + userName + DB_NAME);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		LogUtils.d(TAG, "创建数据库");

		// 创建用户信息表
		create_UserInfo_db(db);
		// 创建用户头像表
		create_UserPhoto_db(db);
	}

	/**
	 * 创建用户信息表
	 */
	private void create_UserInfo_db(SQLiteDatabase db) {

		// Builds the CREATE statement column by column; these names must match the keys
		// UserInfoDao puts in ContentValues and reads from cursors, or inserts and reads fail at
		// runtime.
		StringBuilder newTableSQL = new StringBuilder();

		// IF NOT EXISTS lets onCreate run against a file that already holds the table without
		// raising an error.
		newTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_USERINFO).append("(");
		newTableSQL.append("_ID").append(
				" INTEGER PRIMARY KEY autoincrement, ");
		newTableSQL.append("USER_ID").append(" INTEGER NOT NULL, ");
		newTableSQL.append("REG_NAME").append(" TEXT, ");
		newTableSQL.append("PHOTO").append(" TEXT, ");
		newTableSQL.append("MOBILE_PHONE").append(" TEXT, ");
		newTableSQL.append("RATE_NUM").append(" NUMERIC, ");
		newTableSQL.append("BONUS_NUM").append(" NUMERIC, ");
		newTableSQL.append("REAL_NAME").append(" TEXT, ");
		newTableSQL.append("ID_NUMBER").append(" TEXT, ");
		newTableSQL.append("IS_VALIDATE_MOBILE").append(" INTEGER, ");
		newTableSQL.append("UN_READ_MSG").append(" INTEGER, ");
		newTableSQL.append("BANK_CARD_NUM").append(" INTEGER, ");
		newTableSQL.append("LEAVE_AMOUNT").append(" NUMERIC, ");
		newTableSQL.append("GUARDBAO_MONEY").append(" NUMERIC, ");
		newTableSQL.append("NETWORTH").append(" NUMERIC, ");
		newTableSQL.append("FROZEN_MONEY").append(" NUMERIC, ");
		newTableSQL.append("INTEREST_TOTAL").append(" NUMERIC, ");
		newTableSQL.append("INVEST_PRINCIPAL").append(" NUMERIC, ");
		newTableSQL.append("WITH_DRAW_AMOUNT").append(" NUMERIC, ");
		newTableSQL.append("BID_LOANS").append(" INTEGER, ");
		newTableSQL.append("TOTAL_INTEREST").append(" NUMERIC, ");
		newTableSQL.append("TOTAL_INVEST_AMOUNT").append(" NUMERIC, ");
		newTableSQL.append("SAFE_GRADE").append(" INTEGER, ");
		newTableSQL.append("SIGNED_BANK_CARD_NUM").append(" INTEGER, ");
		newTableSQL.append("IS_AUTO_BID").append(" INTEGER, ");
		newTableSQL.append("USER_PWD").append(" TEXT, ");
		newTableSQL.append("IS_SET_PAY_PWD").append(" INTEGER, ");
		newTableSQL.append("SUPERGUARDBAOMONEY").append(" NUMERIC, ");
		newTableSQL.append("SUPERGUARDBAOFROZENMONEY").append(" NUMERIC, ");
		newTableSQL.append("RECOMMEND_AWARD").append(" NUMBERIC, ");
		newTableSQL.append("TOTAL_REWARD_AMOUNT").append(" NUMBERIC, ");
		// Table-level constraint allowing at most one row per USER_ID, which is why lookups by
		// USER_ID yield a single record.
		newTableSQL.append("UNIQUE(").append("USER_ID").append(")");
		newTableSQL.append(")");

        db.execSQL(newTableSQL.toString());
    }

    private void create_UserPhoto_db(SQLiteDatabase db) {
        StringBuilder newTableSQL = new StringBuilder();
        // Keyed like the user table: _ID autoincrements and USER_ID is unique, so each user has at
        // most one stored image.
        newTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_USERPHOTO).append("(");
        newTableSQL.append("_ID").append(
                " INTEGER PRIMARY KEY autoincrement, ");
        newTableSQL.append("USER_ID").append(" INTEGER NOT NULL, ");
        newTableSQL.append("PHOTO_URL").append(" TEXT, ");
        newTableSQL.append("PHOTO").append(" BOLB, ");
        newTableSQL.append("UNIQUE(").append("USER_ID").append(")");
        newTableSQL.append(")");
        db.execSQL(newTableSQL.toString());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs whenever the stored version is below DB_VERSION, so raising that constant erases
        // the cached user and photo rows on each install at next open.
        LogUtils.d(TAG, "数据库升级: oldVersion=" + oldVersion + " newVersion="
                + newVersion);
        // Drops come before the rebuild because both CREATE statements use IF NOT EXISTS; without
        // the drops the old tables and schema would stay in place.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERINFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERPHOTO);
        onCreate(db);
    }
}
