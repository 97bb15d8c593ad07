package com.zalrelor.qian100;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.fragment.UserFragment;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.State;

/** Helpers of the money tests: the money screens, reached from the 我 tab. */
abstract class MoneyTestBase extends AppTestBase {

    @Before
    public void freshDevice() {
        addressDbInAppDataDir();
        // SMS-code countdowns live in a process-wide engine; a fresh install has none running.
        for (String screen : new String[] {"RechargeActivity", "QuickPaymentCardActivity",
                "UnbindQuickPayCardActivity", "WithdrawInfoActivity"}) {
            com.zalrelor.qian100.util.TaskEngine.getInstance().cancelScheduledTask(screen);
        }
    }

    /** The text of the toast shown last; the app shows its own toast view (ToastUtil). */
    protected String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast);
        return tv == null ? latestToast() : tv.getText().toString();
    }

    /** A member with a real name and ID number, as the recharge and card screens need. */
    protected State.Member realMember(double balance) {
        State.Member m = member(balance);
        m.realName = "张小明";
        m.idNumber = "440301199001011234";
        return m;
    }

    /** A card of the member on the server; type 1 is a quick-pay card. */
    protected State.Card card(State.Member m, String bank, String number, int type, int payWay) {
        synchronized (server.state) {
            State.Card c = new State.Card();
            c.id = server.state.newId();
            c.memberId = m.id;
            c.bankNames = bank;
            c.bankNumber = number;
            c.type = type;
            c.payWay = payWay;
            c.mobile = m.mobile;
            c.date = "2026-01-02 10:00:00";
            c.isDefault = server.state.of(server.state.cards, m.id).isEmpty() ? "1" : "0";
            server.state.cards.add(c);
            return c;
        }
    }

    /** A withdrawal of the member's that the server holds (status 0 waiting ... 4 cancelled). */
    protected State.Withdrawal withdrawal(State.Member m, State.Card c, double amount, int status) {
        synchronized (server.state) {
            State.Withdrawal w = new State.Withdrawal();
            w.withdrawalogid = server.state.newId();
            w.memberId = m.id;
            w.cardId = c.id;
            w.amount = amount;
            w.status = status;
            w.date = "2026-01-03 10:00:00";
            server.state.withdrawals.add(w);
            if (status == 0) {
                m.frozen += amount;
            }
            return w;
        }
    }

    /** The row views of a list, as its adapter makes them. */
    protected static View row(android.widget.ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Logs the member in and opens Main on its 我 tab. */
    protected UserFragment userTab(State.Member m) {
        login(m);
        MainActivity main = launch(MainActivity.class, null);
        ((TabHost) main.findViewById(R.id.th_main)).setCurrentTab(3);
        idle();
        while (nextStarted() != null) {
            // nothing Main starts by itself belongs to these jobs
        }
        return (UserFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fm_user);
    }

    /** Taps the cell of the 我 tab's function grid that shows the name; returns the screen it opens. */
    protected Activity gridItem(UserFragment user, String name) {
        AdapterView<?> grid = (AdapterView<?>) user.getView().findViewById(R.id.gv_functions);
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i).toString().contains("=" + name)) {
                grid.performItemClick(null, i, i);
                idle();
                return follow();
            }
        }
        throw new AssertionError("no grid item " + name);
    }

    /** Waits until the app says the SMS code went to the mobile; returns the code the server sent. */
    protected String codeSentTo(String mobile) {
        waitFor(() -> ("验证码已发送至" + mobile).equals(toast()));
        return server.state.lastCode(mobile);
    }

    /** A code other than the one the server sent last to the mobile. */
    protected static String wrongCode(String mobile) {
        return "0000".equals(server.state.lastCode(mobile)) ? "1111" : "0000";
    }

    /** Waits until the app asks to start another screen, then starts it. */
    protected Activity followLater() {
        waitFor(() -> org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        return follow();
    }

    /** Picks an item of the list in the popup window the app showed last. */
    protected void popupItem(int position) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        ((AdapterView<?>) popup.getContentView().findViewById(R.id.listView)).performItemClick(null, position, position);
        idle();
    }

    /** Picks a province and then one of its cities in the app's picker screens. */
    protected void pickArea(int province, int city) {
        ((AdapterView<?>) follow().findViewById(R.id.listView)).performItemClick(null, province, province);
        idle();
        ((AdapterView<?>) follow().findViewById(R.id.listView)).performItemClick(null, city, city);
        idle();
    }

    /** A screen finished with a result: the system hands it to the screen that asked for it. */
    protected void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(child);
        org.robolectric.Shadows.shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
        idle();
    }

    /** Clicks a view of the screen and lets the main looper run. */
    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts the latest dialog shows ("" when none is showing). */
    protected static String dialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        List<String> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return String.join(" | ", out);
    }

    /** Clicks the button of the latest dialog that shows the label. */
    protected void dialogButton(String label) {
        Button b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (b == null) {
            throw new AssertionError("no dialog button " + label + " in " + dialogShown());
        }
        b.performClick();
        idle();
    }

    private static Button find(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
