/*
 * Serves the TB_USERPHOTO table under the photo authority as a content provider. Only "item" (the
 * whole table) and "item/#" (rows matching one USER_ID) are registered, and any other URI throws
 * IllegalArgumentException. Every query, insert, update and delete goes through one database
 * helper that is created lazily and reused. Queries register the request URI for notification, and
 * writes call notifyChange so that open cursors and observers refresh. The custom call method
 * returns the table's row count in a Bundle.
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

import com.zalrelor.qian100.database.DatabaseHelper;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.Utils;

public class UsersPhotoProvider extends ContentProvider {
	
	private final static String TAG = UsersPhotoProvider.class.getSimpleName();
	/**
	 * Static, so one helper is shared by every instance of this class in the process.
	 */
	private static DatabaseHelper mDBHelper = null;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private ContentResolver resolver = null;
	
	/**
	 * On first use, builds the helper with an empty user id; each later call reuses it. The method
	 * is synchronized, so two threads on the same provider cannot each create a helper.
	 */
	private synchronized SQLiteDatabase getWritableDatabase() {
		if (mDBHelper == null) {
			String userid = "";
			mDBHelper = new DatabaseHelper(Utils.getInstance().getContext(),userid);
		}
		return mDBHelper.getWritableDatabase();
	}
	
	private synchronized SQLiteDatabase getReadableDatabase() {
		if (mDBHelper == null) {
			String userid = "";
			mDBHelper = new DatabaseHelper(Utils.getInstance().getContext(),userid);
		}
		return mDBHelper.getReadableDatabase();
	}
	
	@Override
	public boolean onCreate() {
		// Only caches the resolver used for notifications. The database is not opened until the
		// first query or write.
		Context context = getContext();
		resolver = context.getContentResolver();
		LogUtils.quanqian("User Provider Create");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LogUtils.liaobaocheng20(""+uri);
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		String limit = null;
		switch (uriMatcher.match(uri)) {
		case Users.ITEM: {
			sqlBuilder.setTables("TB_USERPHOTO");
			break;
		}
		case Users.ITEM_ID: {
			// For ".../item/42" the path segments are ["item", "42"], so index 1 is "42". The "#"
			// pattern in the matcher accepts digits only.
			String itemID = uri.getPathSegments().get(1);
			sqlBuilder.setTables("TB_USERPHOTO");
			sqlBuilder.appendWhere(Users.Columns.USER_ID + "=" + itemID);
			break;
		}
		case Users.ITEM_POS: {
			String itemPos = uri.getPathSegments().get(1);
			sqlBuilder.setTables("TB_USERPHOTO");
			limit = itemPos + ", " + 1;
			break;
		}
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}

		// SQLiteQueryBuilder ANDs the appended USER_ID clause with the caller's selection, so
		// item/42 with selection "x=1" reads rows where both hold.
		Cursor cursor = sqlBuilder.query(db, projection, selection,
				selectionArgs, null, null,
				TextUtils.isEmpty(sortOrder) ? Users.DEFAULT_SORT_ORDER
						: sortOrder, limit);
		// Links the cursor to the request URI, so the notifyChange calls from insert, update and
		// delete reach it.
		cursor.setNotificationUri(resolver, uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String ret;
		switch (uriMatcher.match(uri)) {
		case Users.ITEM:
			ret = Users.CONTENT_TYPE_PHOTO;
			break;
		case Users.ITEM_ID:
		case Users.ITEM_POS:
			ret = Users.CONTENT_ITEM_TYPE_PHOTO;
			break;
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}

		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;
		// Inserts go only to the table URI; an item/# URI is rejected before the database is
		// opened.
		if (uriMatcher.match(uri) != Users.ITEM) {
			throw new IllegalArgumentException("Error Uri: " + uri);
		}

		SQLiteDatabase db = getWritableDatabase();
		// Passing USER_ID as the null-column hack lets an empty ContentValues still insert a row,
		// with USER_ID set to NULL.
		long id = db.insert("TB_USERPHOTO",
				Users.Columns.USER_ID, values);
		if (id < 0) {
			throw new SQLiteException("Unable to insert " + values + " for "
					+ uri);
		}

		// The appended id is the row's USER_ID, which item/# lookups in this provider compare.
		ret = (values != null && values.getAsString(Users.Columns.USER_ID) != null)
				? uri.buildUpon().appendPath(values.getAsString(Users.Columns.USER_ID)).build()
				: ContentUris.withAppendedId(uri, id);
		// If values had USER_ID 7, observers are notified on .../usersphoto/item/7; if not, the
		// new rowid is appended instead.
		resolver.notifyChange(ret, null);
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = 0;
		SQLiteDatabase db = getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case Users.ITEM: {
			ret = db.delete("TB_USERPHOTO", selection, selectionArgs);
			break;
		}
		case Users.ITEM_ID: {
			String itemID = uri.getPathSegments().get(1);
			// The caller's selection is wrapped in parentheses, so item/7 with "a=1 or b=2"
			// becomes "USER_ID=7 and (a=1 or b=2)" and the OR cannot widen the match past user 7.
			ret = db.delete(
					"TB_USERPHOTO",
					Users.Columns.USER_ID
							+ "="
							+ itemID
							+ (!TextUtils.isEmpty(selection) ? " and ("
									+ selection + ")" : ""), selectionArgs);
			break;
		}
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}

		// Notifies on the request URI even when no row was deleted.
		resolver.notifyChange(uri, null);
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int ret = 0;
		SQLiteDatabase db = getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case Users.ITEM: {
			ret = db.update("TB_USERPHOTO", values, selection,
					selectionArgs);
			break;
		}
		case Users.ITEM_ID: {
			String itemID = uri.getPathSegments().get(1);
			ret = db.update(
					"TB_USERPHOTO",
					values,
					Users.Columns.USER_ID
							+ "="
							+ itemID
							+ (!TextUtils.isEmpty(selection) ? " and ("
									+ selection + ")" : ""), selectionArgs);
			break;
		}
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}

		// As with delete, observers of the request URI are notified whatever the row count.
		resolver.notifyChange(uri, null);
		return ret;
	}

	@Override
	public Bundle call(String method, String request, Bundle args) {
		LogUtils.quanqian("UserProvider.call: " + method);
		// Any other method name throws instead of returning an empty Bundle.
		if (!method.equals(Users.METHOD_GET_ITEM_COUNT)) {
			throw new IllegalArgumentException("Error method call: " + method);
		}

		return getItemCount();
	}

	private Bundle getItemCount() {
		LogUtils.quanqian("UserProvider.getItemCount");
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select count(*) from TB_USERPHOTO";
		Cursor c = db.rawQuery(sql, null);
		int count = 0;
		// count(*) returns a single row; count stays 0 only if the cursor somehow has none.
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}

		Bundle result = new Bundle();
		result.putInt(Users.KEY_ITEM_COUNT, count);
		// Closed after its value has been copied into the Bundle.
		c.close();
		return result;
	}
	
	static {
        // Runs once when the class loads, before any provider method can call match.
        uriMatcher.addURI(Users.AUTHORITY_PHOTO, "item", Users.ITEM);
        uriMatcher.addURI(Users.AUTHORITY_PHOTO, "item/#", Users.ITEM_ID);
	}

}
