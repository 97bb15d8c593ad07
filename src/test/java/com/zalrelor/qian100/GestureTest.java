/*
 * Drives the gesture lock screens through Robolectric. draw() turns cell numbers into finger
 * positions on the pattern view and swipes through them, while cells() builds the same pattern as
 * a cell list for LockPatternUtils to save or check directly. lockedMember() sets up a logged-in
 * member with the lock on, as the settings leave it. The tests unlock from the launcher and from a
 * push, count wrong tries to a lockout, create and modify patterns, turn the lock off, and recover
 * a forgotten pattern by logging in again.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.addition.GesturePwdActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.addition.WelcomeActivity;
import com.zalrelor.qian100.activity.user.CreateGesturePwdActivity;
import com.zalrelor.qian100.activity.user.GestureSettingActivity;
import com.zalrelor.qian100.activity.user.GuideGesturePwdActivity;
import com.zalrelor.qian100.activity.user.SafetyCenterActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.constant.ShareKey;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.receiver.GtPushReceiver;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.widget.lockpattern.LockPatternUtils;
import com.zalrelor.widget.lockpattern.LockPatternView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.State;

/** Unlock the app with the gesture; set, modify and turn off the gesture lock. */
public class GestureTest extends FormTestBase {

    /**
     * Cells are numbered row * 3 + column: 0, 3 and 6 run down the left column, and 7 and 8 along
     * the bottom row, an L of five points.
     */
    private static final int[] L_SHAPE = {0, 3, 6, 7, 8};
    /**
     * Top row 0, 1, 2, then centre 4 and bottom left 6: five points different from L_SHAPE, used
     * as the wrong or the new pattern.
     */
    private static final int[] Z_SHAPE = {0, 1, 2, 4, 6};

    /** Draws the cells (row * 3 + column) on the pattern view with a finger. */
    private static void draw(Activity a, int... cells) {
        LockPatternView v = (LockPatternView) a.findViewById(R.id.lpv_password);
        // A view not yet laid out has width 0, which would put every point at the padding corner.
        assertTrue(v.getWidth() > 0);
        // Each cell is a third of the padded area, and the point goes to its middle. For cell 7 on
        // a 300 × 300 view without padding, w = h = 100, column 7 % 3 = 1 and row 7 / 3 = 2, so x
        // = 150 and y = 250.
        float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        float[] xy = new float[cells.length * 2];
        for (int i = 0; i < cells.length; i++) {
            xy[2 * i] = v.getPaddingLeft() + (cells[i] % 3) * w + w / 2;
            xy[2 * i + 1] = v.getPaddingTop() + (cells[i] / 3) * h + h / 2;
        }
        swipe(v, xy);
    }

    private static List<LockPatternView.Cell> cells(int... cells) {
        List<LockPatternView.Cell> out = new ArrayList<>();
        for (int c : cells) {
            // Cell.of takes row, then column, the same numbering draw() uses.
            out.add(LockPatternView.Cell.of(c / 3, c % 3));
        }
        return out;
    }

    private static String comment(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_comment)).getText().toString();
    }

    /** A logged-in member whose gesture lock (L_SHAPE) is on, as the settings leave it. */
    private State.Member lockedMember() {
        State.Member m = member(100);
        login(m);
        new LockPatternUtils(app()).saveLockPattern(cells(L_SHAPE));
        // The switch is kept per member, in preferences named by the member id. The two app-wide
        // flags mark the app as used and the login as not the first.
        SharedPreferencesUtil.getInstance(app(), String.valueOf(m.id)).setSharedString("GESTURE_PASSWORD_SWITCH", "1");
        SharedPreferencesUtil.getInstance(app()).setSharedBoolean(ShareKey.IS_FIRST_USE_APP, false);
        SharedPreferencesUtil.getInstance(app()).setSharedBoolean("NOT_FIRST_LOGIN", true);
        return m;
    }

    @Test
    public void launcherAsksForTheGestureThenMainRefreshesTheFunds() {
        State.Member m = lockedMember();
        // the app starts again; the balance changed on the server meanwhile
        Provider.user = null;
        Provider.loginFlag = null;
        Provider.gestureFlag = null;
        // Changed only on the server; the final wait shows main fetched it into the local
        // database.
        m.balance = 777;
        launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), WelcomeActivity.class.getName()));
        // Moves the clock 1600 ms before taking the screen the welcome screen starts.
        advance(1600);
        Activity gesture = follow();
        assertTrue(gesture instanceof GesturePwdActivity);
        draw(gesture, L_SHAPE);
        assertTrue(gesture.isFinishing());
        Activity main = follow();
        assertTrue(main instanceof MainActivity);
        assertTrue(Provider.getInstance().isLogin());
        waitFor(() -> UserInfoDao.getInstance(app()).getUser(m.id).getLeaveAmount() == 777);
    }

    @Test
    public void pushMessageAsksForTheGestureThenOpensMain() {
        lockedMember();
        Bundle push = new Bundle();
        // A broadcast to the push receiver with an action and a payload; with the lock on it leads
        // to the gesture screen first.
        push.putInt("action", 10001);
        push.putByteArray("payload", "新标上线".getBytes());
        app().sendBroadcast(new Intent(app(), GtPushReceiver.class).putExtras(push));
        idle();
        Activity gesture = follow();
        assertTrue(gesture instanceof GesturePwdActivity);
        draw(gesture, L_SHAPE);
        assertTrue(follow() instanceof MainActivity);
    }

    @Test
    public void unlockRejectsShortAndWrongPatternsAndLocksOutAfterFive() {
        lockedMember();
        // Mode 1 is the unlock check, and its lockout asks login with mode 1 as well.
        Intent intent = new Intent(app(), GesturePwdActivity.class).putExtra("mode", 1);
        GesturePwdActivity gesture = launch(GesturePwdActivity.class, intent);
        // Three points are too few, and this try does not count: the countdown that follows still
        // starts at 4.
        assertEquals("输入长度不够，请重试", toastOf(() -> draw(gesture, 0, 1, 2)));
        for (int left = 4; left >= 1; left--) {
            draw(gesture, Z_SHAPE);
            assertEquals("密码错误，还可以再输入" + left + "次", comment(gesture));
            advance(2000);
        }
        // No screen yet; only the fifth wrong pattern sends the user to login.
        assertEquals(null, peekStarted());
        draw(gesture, Z_SHAPE);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("mode", 0));
        advance(2100);
        // 2100 ms after the fifth miss the pattern view is disabled, and 32000 ms later it takes
        // input again.
        assertFalse(gesture.findViewById(R.id.lpv_password).isEnabled());
        advance(32000);
        assertTrue(gesture.findViewById(R.id.lpv_password).isEnabled());
    }

    @Test
    public void firstLoginOffersTheLockAndDrawingTwiceSetsIt() {
        State.Member m = member(0);
        login(m);
        MainActivity main = launch(MainActivity.class, null);
        assertEquals("设置手势密码", ((TextView) messageDialog().findViewById(R.id.tv_title)).getText().toString());
        dialogClick(R.id.btn_confirm); // 马上设置
        Activity guide = follow();
        assertTrue(guide instanceof GuideGesturePwdActivity);
        click(guide, R.id.btn_gesturepwd_guide);
        Activity create = follow();
        assertTrue(create instanceof CreateGesturePwdActivity);
        draw(create, L_SHAPE);
        assertEquals("再次绘制解锁图案", comment(create));
        // The second, matching draw saves the pattern, shows the toast and finishes.
        assertEquals("手势密码设置成功", toastOf(() -> draw(create, L_SHAPE)));
        assertTrue(create.isFinishing());
        assertTrue(new LockPatternUtils(app()).checkPattern(cells(L_SHAPE)));
        // Cleared so isGesture() is answered again after the save.
        Provider.gestureFlag = null;
        assertTrue(Provider.getInstance().isGesture());
    }

    @Test
    public void creatingNeedsFourPointsAndTheSamePatternTwice() {
        login(member(0));
        Activity create = launch(CreateGesturePwdActivity.class,
                new Intent(app(), CreateGesturePwdActivity.class).putExtra("mode", 2));
        // Three points are rejected; the clock then moves 1000 ms before the next try.
        draw(create, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", comment(create));
        advance(1000);
        draw(create, L_SHAPE);
        draw(create, Z_SHAPE);
        assertEquals("与上次绘制不一致，请重新绘制", comment(create));
        // Two different draws save nothing.
        assertFalse(new LockPatternUtils(app()).savedPatternExists());
        // starting over: the next pattern is a first one again
        click(create, R.id.tv_reset);
        draw(create, Z_SHAPE);
        assertEquals("再次绘制解锁图案", comment(create));
        draw(create, Z_SHAPE);
        assertTrue(new LockPatternUtils(app()).checkPattern(cells(Z_SHAPE)));
    }

    @Test
    public void modifyFromSafetyCentreChecksTheOldPatternThenSavesTheNew() {
        lockedMember();
        Activity safety = launch(SafetyCenterActivity.class, null);
        click(safety, R.id.layout_gesture_password);
        Activity settings = follow();
        assertTrue(settings instanceof GestureSettingActivity);
        assertEquals("修改手势密码", ((TextView) settings.findViewById(R.id.tv_gesture)).getText().toString());
        click(settings, R.id.layout_update_gesture);
        Activity check = follow();
        assertEquals("输入原手势密码", comment(check));
        draw(check, L_SHAPE);
        Activity create = follow();
        assertTrue(create instanceof CreateGesturePwdActivity);
        draw(create, Z_SHAPE);
        draw(create, Z_SHAPE);
        LockPatternUtils utils = new LockPatternUtils(app());
        assertTrue(utils.checkPattern(cells(Z_SHAPE)));
        assertFalse(utils.checkPattern(cells(L_SHAPE)));
    }

    @Test
    public void turningTheSwitchOffAsksForThePatternAndClearsTheLock() {
        State.Member m = lockedMember();
        org.robolectric.android.controller.ActivityController<GestureSettingActivity> c =
                Robolectric.buildActivity(GestureSettingActivity.class).setup();
        idle();
        // The switch is touched like a finger, and turning it off first asks for the pattern.
        tap(c.get().findViewById(R.id.switch_gesture));
        Activity check = follow();
        assertTrue(check instanceof GesturePwdActivity);
        // A wrong pattern leaves the lock on; the right one below finishes the check and turns it
        // off.
        draw(check, Z_SHAPE);
        assertTrue(Provider.getInstance().isGesture());
        draw(check, L_SHAPE);
        assertTrue(check.isFinishing());
        Provider.gestureFlag = null;
        assertFalse(Provider.getInstance().isGesture());
        // Turning off removes the member's switch value instead of storing a different one.
        assertEquals(null, SharedPreferencesUtil.getInstance(app(), String.valueOf(m.id))
                .getSharedString("GESTURE_PASSWORD_SWITCH", null));
        // After pause and resume the modify row is disabled.
        c.pause().resume();
        assertFalse(c.get().findViewById(R.id.layout_update_gesture).isEnabled());
    }

    /** "Forgot the pattern" on the check screen: logging in again clears the lock (modify) or turns it off. */
    private void forgotPattern(int gestureMode, int loginMode, State.Member m) {
        // gestureMode picks what the check screen is for, and its login link must pass loginMode.
        Activity check = launch(GesturePwdActivity.class,
                new Intent(app(), GesturePwdActivity.class).putExtra("mode", gestureMode));
        click(check, R.id.tv_login);
        Intent ask = nextStarted();
        assertEquals(loginMode, ask.getIntExtra("mode", 0));
        Activity login = launch(LoginActivity.class, ask);
        type(login, R.id.et_phone, m.mobile);
        type(login, R.id.et_password, m.pwd);
        click(login, R.id.btn_next_step);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login).getResultCode());
        // The login's OK is handed to the check screen with receiveResult, answering the intent
        // the check screen sent.
        org.robolectric.Shadows.shadowOf(check).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(check.isFinishing());
        Provider.gestureFlag = null;
        assertFalse(Provider.getInstance().isGesture());
    }

    @Test
    public void forgottenPatternIsClearedOrTurnedOffByLoggingIn() {
        State.Member m = lockedMember();
        // Check mode 2 asks login with mode 5, and logging in removes the saved pattern.
        forgotPattern(2, 5, m);
        assertFalse(new LockPatternUtils(app()).savedPatternExists());

        State.Member n = lockedMember();
        // Check mode 4 asks login with mode 4: the lock turns off, but the saved pattern stays.
        forgotPattern(4, 4, n);
        assertTrue(new LockPatternUtils(app()).savedPatternExists());
    }

    @Test
    public void reopenedGestureSettingsShowTheTraceSwitchAsItWasLeft() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(app());
        GestureSettingActivity settings = launch(GestureSettingActivity.class, null);
        tap(settings.findViewById(R.id.switch_gesture_show)); // trace off
        // True here goes with the trace turned off.
        assertTrue(prefs.getSharedBoolean("IS_SHOW_TRACK", false));
        GestureSettingActivity again = launch(GestureSettingActivity.class, null);
        // The reopened switch follows the stored value, so this second tap sets it back to false.
        tap(again.findViewById(R.id.switch_gesture_show)); // shown off, so this turns it on
        assertFalse(prefs.getSharedBoolean("IS_SHOW_TRACK", true));
    }
}
