/*
 * Exercises the auto-bid switch screen and the rules screen it leads to. A logged-in member edits
 * settings there, and the test reads the saved rules back from the backend member's `autoBid` map.
 * The helpers drive views the way input does, through touch and key events, and they pick the term
 * range on the picker dialog's two wheels. The tests cover a save that succeeds, a term range in
 * reverse order that the screen refuses without sending anything, and the dialog shown when the
 * changed switch is left unsaved.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalrelor.qian100.activity.cloudshop.GoodsWebViewActivity;
import com.zalrelor.qian100.activity.user.AutoBidActivity;
import com.zalrelor.qian100.activity.user.AutoBidSetActivity;
import com.zalrelor.widget.wheelview.WheelView;

import org.junit.Test;

import server.State;

/** The auto-bid settings (AutoBidSetActivity is started by intent). */
public class AutoBidTest extends InvestTestBase {

    /**
     * Sends a down and then an up touch event at (1,1), 50 ms apart, so the view's own touch
     * handling runs, as it would under a finger.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Picks the term range on the dialog's two wheels (days, 1 to 30). */
    private void pickTerms(AutoBidActivity screen, int from, int to) {
        // The wheels are zero-based, so day n is item n−1. For example, `pickTerms(rules, 3, 15)`
        // sets items 2 and 14.
        screen.findViewById(R.id.rlayout_setdate).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.view_little_date)).setCurrentItem(from - 1);
        ((WheelView) dialog.findViewById(R.id.view_big_date)).setCurrentItem(to - 1);
        clickDialogButton("确定");
    }

    /**
     * Sending the key through the activity's dispatch lets the screen's own back handling
     * intercept it, as the unsaved-switch test relies on.
     */
    private static void back(android.app.Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void switchesAutoBidOnAndSavesItsRules() {
        State.Member m = member(0);
        login(m);
        AutoBidSetActivity set = launch(AutoBidSetActivity.class, null);
        waitLoaded(set);
        assertShows(set, "自动投标");
        tap(set.findViewById(R.id.switch_auto_bid));
        set.findViewById(R.id.rlayout_autobin_set).performClick();
        AutoBidActivity rules = (AutoBidActivity) follow();
        waitLoaded(rules);
        pickTerms(rules, 3, 15);
        assertShows(rules, "3", "15");
        EditText rate = (EditText) rules.findViewById(R.id.et_loanratemin);
        // Whole rates only, as the save reads them: the field's keys refuse a decimal point.
        assertEquals("", ((InputFilter) rate.getKeyListener()).filter("9.5", 1, 2, new SpannedString("9"), 1, 1).toString());
        rate.setText("10");
        ((EditText) rules.findViewById(R.id.et_invest_amount)).setText("500");
        // The save button stays disabled until the agreement box is ticked.
        assertFalse(rules.findViewById(R.id.btn_saveandupdate).isEnabled());
        ((CheckBox) rules.findViewById(R.id.cb_agree)).setChecked(true);
        rules.findViewById(R.id.btn_saveandupdate).performClick();
        waitShown(() -> "保存成功".equals(appToast()));
        // `IsOpen` is 1 because the switch was tapped on before the rules were saved.
        assertEquals(1, ((Number) m.autoBid.get("IsOpen")).intValue());
        assertEquals(3, ((Number) m.autoBid.get("LoanTermMin")).intValue());
        assertEquals(15, ((Number) m.autoBid.get("LoanTermMax")).intValue());
        assertEquals(10, ((Number) m.autoBid.get("LoanRateMin")).intValue());
        assertEquals(500, ((Number) m.autoBid.get("InvestAmount")).doubleValue(), 0);
        // The switch screen heard of the save: leaving it asks nothing.
        idle();
        // The switch screen finishes at once, with no dialog, because the save was already
        // reported to it.
        back(set);
        assertTrue(set.isFinishing());
        rules.findViewById(R.id.tv_rule).performClick();
        Activity terms = follow();
        assertTrue(terms instanceof GoodsWebViewActivity);
        assertTrue(shown(terms).contains("自动投标协议"));
        assertTrue(assetPage(terms.getIntent().getStringExtra("WEBVIEW_URL")).contains("<title>自动投标协议</title>"));
    }

    @Test
    public void refusesATermRangeUpsideDown() {
        State.Member m = member(0);
        login(m);
        AutoBidActivity rules = launch(AutoBidActivity.class, null);
        waitLoaded(rules);
        ((EditText) rules.findViewById(R.id.et_loanratemin)).setText("10");
        ((EditText) rules.findViewById(R.id.et_invest_amount)).setText("500");
        ((CheckBox) rules.findViewById(R.id.cb_agree)).setChecked(true);
        // A start of day 20 after an end of day 5 is rejected on the client, so `m.autoBid` stays
        // null, since no request went out.
        pickTerms(rules, 20, 5);
        rules.findViewById(R.id.btn_saveandupdate).performClick();
        assertEquals("借款期限有误", appToast());
        idle();
        assertNull(m.autoBid);
        pickTerms(rules, 5, 20);
        rules.findViewById(R.id.btn_saveandupdate).performClick();
        waitShown(() -> "保存成功".equals(appToast()));
        assertEquals(5, ((Number) m.autoBid.get("LoanTermMin")).intValue());
    }

    @Test
    public void leavingAChangedSwitchUnsavedAsksFirst() {
        login(member(0));
        AutoBidSetActivity set = launch(AutoBidSetActivity.class, null);
        waitLoaded(set);
        tap(set.findViewById(R.id.switch_auto_bid));
        back(set);
        // The screen stays open after back because the switch change was not saved.
        assertFalse(set.isFinishing());
        waitDialog("自动投标状态已改变，是否进入自动投标器设置界面进行保存");
        clickDialogButton("确定");
        // Confirming the dialog asks to start the rules screen, so the change can be saved there.
        assertEquals(AutoBidActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
