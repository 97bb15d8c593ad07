/*
 * Copies a bundled province/city/zone SQLite file from a raw resource into the app's data folder
 * on first use, then opens it. The copy runs only when the target file is missing, so an existing
 * file is reused as is.
 */
package com.zalrelor.qian100.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zalrelor.qian100.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AddressDbHelper {

	private static SQLiteDatabase database;
	public static final String PACKAGE_NAME = "com.zalrelor.qian100";
	/**
	 * Prefixes "/data" to the data directory path; with the usual /data directory this gives
	 * /data/data/com.zalrelor.qian100.
	 */
	public static final String DATABASE_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	public static final String DATABASE_FILENAME = "china_province_city_zone.db";

	/**
	 * 外部调用这个方法，进行初始化
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase database = null;
		try {
			String databaseFilename = DATABASE_PATH + "/" 
					+ DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			if (!dir.exists())
				dir.mkdir();
			if (!(new File(databaseFilename)).exists()) {
				InputStream is = context.getResources().openRawResource(
						R.raw.province_city_zone);
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			// Also stores the handle in the static field, which the local variable shadows; any
			// exception above makes the method return null.
			AddressDbHelper.database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			database = AddressDbHelper.database;
			return database;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}
}
