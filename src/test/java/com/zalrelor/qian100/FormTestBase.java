package com.zalrelor.qian100;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the account, gesture, home, settings, discover and service tests share: typing, the toast a
 * step shows, the app's warning dialog.
 */
abstract class FormTestBase extends AppTestBase {

    /** SMS countdowns live in a static TaskEngine; a fresh install has none running. */
    @Before
    public void noCountdowns() throws Exception {
        java.lang.reflect.Field f = com.zalrelor.qian100.util.TaskEngine.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Runs the step, waits until it (or the background work it starts) shows a new toast, returns its text. */
    String toastOf(Runnable step) {
        int before = ShadowToast.shownToastCount();
        step.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return appToast();
    }

    /** The dialog with a message (WarnDialog, CommonDialog) shown last; a progress dialog may follow it. */
    static Dialog messageDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.tv_message) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The message of that dialog. */
    static String warning() {
        Dialog d = messageDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
    }

    /** Clicks a button of the message dialog shown last (CommonDialog: btn_confirm holds the negative button, btn_cancel the positive). */
    void dialogClick(int id) {
        messageDialog().findViewById(id).performClick();
        idle();
    }

    /** The activity the app asked for last, left for follow(). */
    android.content.Intent peekStarted() {
        return org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity();
    }

    /** Touches the view as a finger does: down at the first point, moving through the others, up at the last. */
    static void swipe(android.view.View v, float... xy) {
        long t = android.os.SystemClock.uptimeMillis();
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + xy.length,
                android.view.MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** Taps the middle of the view. */
    static void tap(android.view.View v) {
        swipe(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** Starts the screen the app asked for, which asks the server for an SMS code; returns once the app says it is sent. */
    Activity followSendingCode(String mobile) {
        Activity[] next = new Activity[1];
        org.junit.Assert.assertEquals("验证码已发送至" + mobile, toastOf(() -> next[0] = follow()));
        return next[0];
    }
}
