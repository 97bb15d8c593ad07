package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.home.BorrowDetailActivity;
import com.zalrelor.qian100.activity.home.BorrowInfoActivity;
import com.zalrelor.qian100.activity.home.BorrowMoneyActivity;
import com.zalrelor.qian100.activity.home.TeacherCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.State;

/** Jobs 41 to 43: apply for a loan, track the applications, upload borrower documents. */
public class Jobs18LoanTest extends AppTestBase {

    /** Clicks row pos of a list, as a tap on it does. */
    static void pick(ListView list, int pos) {
        list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
    }

    /** The list in the window shown last (a popup or a dialog). */
    static ListView lastWindowList(int id) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return (ListView) views.get(views.size() - 1).findViewById(id);
    }

    /**
     * The borrow detail's progress rows set their layout params on every layout pass, so each
     * frame asks for the next; with frames paused the main looper can run dry.
     */
    static void noFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Waits until the app starts an activity (from background work), then starts it. */
    protected Activity followStarted() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return follow();
    }

    private State.Borrow borrowOf(State.Member m) {
        synchronized (server.state) {
            List<State.Borrow> mine = server.state.of(server.state.borrows, m.id);
            return mine.isEmpty() ? null : mine.get(mine.size() - 1);
        }
    }

    @Test
    public void applyForALoanFromHomeWithARecommendedOfficer() {
        State.Member m = member(0);
        login(m);
        Activity main = launch(MainActivity.class, null);
        main.findViewById(R.id.llayout_borrow_money).performClick();
        Activity money = follow();
        assertTrue(money instanceof BorrowMoneyActivity);

        ((EditText) money.findViewById(R.id.et_loan_money)).setText("50000");
        money.findViewById(R.id.layout_loan_limit).performClick();
        Activity style = follow();
        pick((ListView) style.findViewById(R.id.listView), 1); // 按月
        Activity months = follow();
        pick((ListView) months.findViewById(R.id.listView), 5); // 6月
        idle();
        assertEquals("6月", ((TextView) money.findViewById(R.id.tv_loan_limit)).getText().toString());
        money.findViewById(R.id.layout_repayment).performClick();
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_data_select), 2);
        money.findViewById(R.id.layout_area).performClick();
        Activity provinces = follow();
        pick((ListView) provinces.findViewById(R.id.listView), 4); // 广东省
        Activity cities = follow();
        pick((ListView) cities.findViewById(R.id.listView), 1); // 深圳市
        idle();
        assertEquals("广东省 深圳市", ((TextView) money.findViewById(R.id.tv_area)).getText().toString());

        money.findViewById(R.id.btn_next).performClick();
        Activity info = follow();
        assertTrue(info instanceof BorrowInfoActivity);
        ((EditText) info.findViewById(R.id.et_loan_uses)).setText("扩大经营");
        ((EditText) info.findViewById(R.id.et_payment_source)).setText("店铺收入");
        ((EditText) info.findViewById(R.id.et_borrow_money_describe)).setText("开第二家店");
        ((CheckBox) info.findViewById(R.id.cb_read_clause)).setChecked(true);
        info.findViewById(R.id.btn_loan_submit).performClick();
        waitFor(() -> info.findViewById(R.id.view_bg).getVisibility() == View.VISIBLE);
        State.Borrow b = borrowOf(m);
        assertEquals(50000, b.totalAmount, 0.001);
        assertEquals(6, b.timeLimit);
        assertEquals("个月", b.limitType);
        assertEquals(11, b.repaymentWay);
        assertEquals(5, b.province);
        assertEquals(8, b.city);
        assertEquals("扩大经营", b.purpose);

        // The officer popup: "替我推荐一位借款辅导师" matches one.
        pick(lastWindowList(R.id.listView), 2);
        follow();
        Activity card = followStarted();
        assertTrue(card instanceof TeacherCardActivity);
        Activity shownCard = card;
        assertTrue(shown(shownCard), texts(shownCard).contains(b.borrower));
        assertEquals("专员审核中", b.borrowStatus);
        noFrames();
        card.findViewById(R.id.layout_service_him).performClick();
        assertTrue(follow() instanceof BorrowDetailActivity);
    }
}
