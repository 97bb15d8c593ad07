package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.zalrelor.qian100.activity.home.CurrentFinancialActivity2;
import com.zalrelor.qian100.activity.home.InvestNowActivity;
import com.zalrelor.qian100.activity.home.InvestmentExpressActivity;
import com.zalrelor.qian100.activity.user.GestureSettingActivity;
import com.zalrelor.qian100.util.SharedPreferencesUtil;

import org.junit.Test;

import server.State;

/** Issue 22: a plan loan invested in from its screen, Home's 活期理财, the gesture trace switch. */
public class Jobs22Test extends Jobs16Base {

    @Test
    public void planLoanIsInvestedInFromItsOwnScreen() {
        State.Member m = member(5000);
        State.Ticket welcome = new State.Ticket(); // the coupon that registration gives
        welcome.id = server.state.newId();
        welcome.memberId = m.id;
        welcome.ticketNum = "JX" + welcome.id;
        welcome.extraRate = 1;
        welcome.endDate = "2099-01-01 00:00:00";
        synchronized (server.state) {
            server.state.tickets.add(welcome);
        }
        login(m);
        InvestmentExpressActivity express = planLoan(1);
        double total = server.state.loan(1).InvestTotal;
        express.findViewById(R.id.btn_investnow).performClick();
        InvestNowActivity invest = (InvestNowActivity) follow();
        // The plan loan offers red packets; none is chosen, so the bid goes without an award.
        waitShown(invest, "5000.00");
        waitLoaded(invest);
        ((EditText) invest.findViewById(R.id.et_invest_amount)).setText("1000");
        invest.findViewById(R.id.btn_bidloan).performClick();
        waitDialog("投资成功");
        assertEquals(4000, m.balance, 0);
        assertEquals(total + 1000, server.state.loan(1).InvestTotal, 0);
    }

    @Test
    public void homeCurrentProductsShowBothFromTheServerAndOpenTheirScreens() {
        GridView grid = (GridView) mainTab(0).getView().findViewById(R.id.gv_functions);
        clickRow(grid, rowShowing(grid, "活期理财"));
        Activity list = follow();
        assertTrue(list instanceof CurrentFinancialActivity2);
        showsAndOpensBothCurrentProducts(list);
    }

    @Test
    public void reopenedGestureSettingsShowTheTraceSwitchAsItWasLeft() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(app());
        GestureSettingActivity settings = launch(GestureSettingActivity.class, null);
        Jobs15Base.tap(settings.findViewById(R.id.switch_gesture_show)); // trace off
        assertTrue(prefs.getSharedBoolean("IS_SHOW_TRACK", false));
        GestureSettingActivity again = launch(GestureSettingActivity.class, null);
        Jobs15Base.tap(again.findViewById(R.id.switch_gesture_show)); // shown off, so this turns it on
        assertFalse(prefs.getSharedBoolean("IS_SHOW_TRACK", true));
    }
}
