/*
 * Exposes the TB_USERINFO table through a content provider with two URI shapes: "item" for the
 * whole table and "item/#" for the row whose USER_ID equals the numeric segment. Query, insert,
 * update and delete each match the URI first and reject anything else with
 * IllegalArgumentException. They then run against a database obtained lazily from one
 * DatabaseHelper held in a static field, so all instances share it. Writes notify the
 * ContentResolver captured in onCreate, and query registers the returned cursor for its URI, so
 * observers see changes. The call method returns the table's row count in a Bundle.
 */
package com.zalrelor.qian100.database.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalrelor.qian100.database.DatabaseHelper;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.Utils;

public class UsersProvider extends ContentProvider {

	private static final String TAG = UsersProvider.class.getSimpleName();
	/**
	 * Shared by every instance of the provider; created on first use by either database getter
	 * below and never reset.
	 */
	private static DatabaseHelper mDBHelper = null;
	
	private static final UriMatcher uriMatcher;

	/**
	 * Set in onCreate; query, insert, update and delete dereference it, so they rely on onCreate
	 * having run first.
	 */
	private ContentResolver resolver = null;
	static {
		// Code 1 matches the whole table, code 2 an "item/" path followed by digits, whose segment
		// is later used as USER_ID.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zalrelor.qian100.providers.users", "item", 1);
		uriMatcher.addURI("com.zalrelor.qian100.providers.users", "item/#", 2);
	}
	
	/**
	 * Both getters create the helper once, under the instance lock, from the context held by
	 * Utils; later calls reuse it.
	 */
	private synchronized SQLiteDatabase getWritableDatabase() {
		if (mDBHelper == null) {
		    String userid = "";
		    mDBHelper = new DatabaseHelper(Utils.getInstance().getContext(), userid);
        }
		return mDBHelper.getWritableDatabase();
	}
	private synchronized SQLiteDatabase getReadableDatabase() {
		if (mDBHelper == null) {
		    String userid = "";
		    mDBHelper = new DatabaseHelper(Utils.getInstance().getContext(), userid);
        }
		return mDBHelper.getReadableDatabase();
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		resolver = context.getContentResolver(); 
		LogUtils.quanqian("User Provider Create");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
        LogUtils.quanqian("UserProvider.query: " + uri);
        SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		String limit = null;
		switch (uriMatcher.match(uri)) {
        case 1:
        	sqlBuilder.setTables("TB_USERINFO");
            break;
        case 2:
            // Segment 1 is the digits matched by "#", so the clause built below holds only a
            // number; e.g. item/7 gives USER_ID=7, which the builder ANDs with any caller
            // selection.
            String id = uri.getPathSegments().get(1);
            sqlBuilder.setTables("TB_USERINFO");
            sqlBuilder.appendWhere("USER_ID" + "=" + id);
            break;
        case 3:
            String pos = uri.getPathSegments().get(1); 
            sqlBuilder.setTables("TB_USERINFO");
            limit = pos + ", " + 1; 
            break;
        default:
            throw new IllegalArgumentException("" + "Error Uri: " + uri);
        }

		// With no sort order given, rows come back by _ID ascending; limit stays null for codes 1
		// and 2, so no row limit applies.
		Cursor cursor = sqlBuilder.query(db, projection, selection, selectionArgs,
				null, null, TextUtils.isEmpty(sortOrder) ? "_ID asc" : sortOrder, limit);
		cursor.setNotificationUri(resolver, uri);
		return cursor;
		
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
        case 1:
            return "vnd.android.cursor.dir/vnd.com.zalrelor.qian100.users";
        case 2:
        case 3:
            return "vnd.android.cursor.item/vnd.com.zalrelor.qian100.users";
        default:
            throw new IllegalArgumentException("Error Uri: " + uri);
        }
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Error Uri: " + uri);
		}

		SQLiteDatabase db =  getWritableDatabase();
		long id = db.insert("TB_USERINFO", "USER_ID", values);

        // insert returns -1 on failure, which becomes an SQLiteException; the returned URI ends in
        // the USER_ID value when one was supplied, otherwise in the SQLite row id, e.g. USER_ID
        // "42" gives .../item/42.
        if (id >= 0) {
            Uri returnUri = (values != null && values.getAsString("USER_ID") != null)
                    ? uri.buildUpon().appendPath(values.getAsString("USER_ID")).build()
                    : ContentUris.withAppendedId(uri, id);
            resolver.notifyChange(returnUri, null);
            return returnUri;
        } else {
            throw new SQLiteException("Unable to insert " + values +" for " + uri);
        }
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db =  getWritableDatabase();

        int count = 0;
        switch (uriMatcher.match(uri)) {
        case 1:
        	count = db.delete("TB_USERINFO", selection,
                    selectionArgs);
            break;
        case 2:
            String id = uri.getPathSegments().get(1);
            count = db.delete("TB_USERINFO", "USER_ID" + "=" + id
                    + (!TextUtils.isEmpty(selection) ? " and (" + selection + ')' : ""), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Error Uri: " + uri);
        }

        // Observers of the given URI are notified even when no row matched and count is 0.
        resolver.notifyChange(uri, null);

        return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db =  getWritableDatabase();

        int count = 0;
        switch (uriMatcher.match(uri)) {
        case 1:
        	count = db.update("TB_USERINFO", values, selection, selectionArgs);
            break;
        case 2:
            // As in delete, the id restricts the row and any caller selection is wrapped in
            // parentheses and ANDed, so selectionArgs still bind to its placeholders.
            String id = uri.getPathSegments().get(1);
            count = db.update("TB_USERINFO", values, "USER_ID" + "=" + id
                    + (!TextUtils.isEmpty(selection) ? " and (" + selection + ')' : ""), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Error Uri: " + uri);
        }

        resolver.notifyChange(uri, null);

        return count;
	}
	@Override
	public Bundle call(String method, String request, Bundle args) {
		Bundle bundle = null;
		Log.i(TAG, "UserProvider.call: " + method); 
		// Only this one method name is supported; any other name throws.
		if (method.equals("METHOD_GET_ITEM_COUNT")) {
			bundle = getItemCount();
		} else {
			throw new IllegalArgumentException("Error method call: " + method);
		}
		return bundle;
	}

	private Bundle getItemCount() {
		Log.i(TAG, "UserProvider.getItemCount"); 

		SQLiteDatabase db = getReadableDatabase();

		int count = 0;
		// count(*) yields a single row, so count stays 0 only if no row comes back.
		Cursor cursor = db.rawQuery("select count(*) from " + "TB_USERINFO", null); 
		if (cursor.moveToFirst()) { 
			count = cursor.getInt(0);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_ITEM_COUNT", count);

		cursor.close();
		return bundle;
	}

}
