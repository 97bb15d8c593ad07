package com.zalrelor.qian100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.qian100.util.TaskEngine;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** What the loan, profile and security tests share: the picker database, lists in popups, text entry. */
public abstract class PickerTestBase extends AppTestBase {

    @Before
    public void freshInstall() {
        addressDbInAppDataDir();
        // SMS-code countdowns live in a process-wide engine; a fresh install has none running.
        for (String screen : new String[] {"ChangePasswordActivity", "BindPhoneActivity", "ChangePhoneActivity",
                "ResetPaymentPwdActivity", "SetPaymentPwdActivity", "ChangePaymentPwdActivity"}) {
            TaskEngine.getInstance().cancelScheduledTask(screen);
        }
    }

    /** Clicks row pos of a list, as a tap on it does. */
    static void pick(ListView list, int pos) {
        list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
    }

    /** The list with this id in the window shown last (a popup window or a dialog). */
    static ListView lastWindowList(int id) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return (ListView) views.get(views.size() - 1).findViewById(id);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last (the screens' CommonDialog / WarnDialog prompts). */
    static String dialogMessage() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : (TextView) d.findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits until the app starts an activity (from background work), then starts it. */
    protected Activity followStarted() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return follow();
    }

    /** Waits until the app shows this toast. */
    protected void waitForToast(String toast) {
        waitFor(() -> toast.equals(appToast()));
    }

    /**
     * The borrow detail's progress rows set their layout params on every layout pass, so each
     * frame asks for the next and the main looper never runs dry. From here on a frame comes only
     * as the clock moves: each idle lets one frame's time pass.
     */
    static void framesByTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Override
    protected void idle() {
        if (ShadowChoreographer.isPaused()) {
            advance(17);
        } else {
            super.idle();
        }
    }

    static void mediaStore() {
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's media store as the app meets it: the images a test inserts, newest first, and
     * a scanned file answered with its content address.
     */
    public static class MediaImages extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<ContentValues> sorted = new ArrayList<>(rows);
            sorted.sort(Comparator.comparing((ContentValues r) -> r.getAsLong(MediaStore.Images.Media.DATE_ADDED)).reversed());
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues r : sorted) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = r.get(projection[i]);
                }
                c.addRow(values);
            }
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size() + 1));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

}
