package com.zalrelor.qian100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelor.qian100.util.TaskEngine;

import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** What the job 41-52 tests share: the picker database, lists in popups, text entry. */
public abstract class Jobs18Base extends AppTestBase {

    @Before
    public void freshInstall() {
        addressDbInAppDataDir();
        // SMS-code countdowns live in a process-wide engine; a fresh install has none running.
        for (String screen : new String[] {"ChangePasswordActivity", "BindPhoneActivity", "ChangePhoneActivity",
                "ResetPaymentPwdActivity", "SetPaymentPwdActivity", "ChangePaymentPwdActivity"}) {
            TaskEngine.getInstance().cancelScheduledTask(screen);
        }
    }

    /** The text of the toast shown last; the app shows its own toast view (ToastUtil). */
    protected String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast);
        return tv == null ? latestToast() : tv.getText().toString();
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
        waitFor(() -> toast.equals(toast()));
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
}
