/*
 * Robolectric tests for applying for a loan. On the borrow screen the user types an amount and
 * picks a term, a repayment way and an area, each in its own dialog or picker screen. The
 * information screen then takes the purpose, the repayment source, the description and the
 * agreement, and submits everything to the server. After submitting, a popup chooses a loan
 * officer, who is either recommended or named by mobile. The tests check that each missing choice
 * is reported in turn, that the values arrive in the server's State.Borrow, and that the success
 * screens finish the whole flow.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.home.AppointTeacherActivity;
import com.zalrelor.qian100.activity.home.BorrowDetailActivity;
import com.zalrelor.qian100.activity.home.BorrowInfoActivity;
import com.zalrelor.qian100.activity.home.BorrowMoneyActivity;
import com.zalrelor.qian100.activity.home.BorrowSuccessActivity;
import com.zalrelor.qian100.activity.home.MyLoanSuccessActivity;
import com.zalrelor.qian100.activity.home.TeacherCardActivity;
import com.zalrelor.qian100.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.State;

/** Apply for a loan (the loan-limit dialogs, the loan officer). */
public class LoanTest extends PickerTestBase {

    /**
     * Returns the member's newest application, or null when there is none. It locks server.state
     * because server threads add borrows concurrently, and it relies on the filtered list keeping
     * insertion order so that the last entry is the newest.
     */
    private State.Borrow lastBorrowOf(State.Member m) {
        synchronized (server.state) {
            List<State.Borrow> mine = server.state.of(server.state.borrows, m.id);
            return mine.isEmpty() ? null : mine.get(mine.size() - 1);
        }
    }

    /** Picks the term in the loan-limit dialogs: style 0 按天 / 1 按月, then the row. */
    private void pickTerm(Activity money, int style, int row) {
        // The term is chosen in two successive picker screens: the style first, then a zero-based
        // row. Month row 5 gives "6月" and day row 14 gives "15天", as the tests assert.
        money.findViewById(R.id.layout_loan_limit).performClick();
        pick((ListView) follow().findViewById(R.id.listView), style);
        pick((ListView) follow().findViewById(R.id.listView), row);
        idle();
    }

    /** The borrow information screen as the borrow screen opens it. */
    private Activity borrowInfo(String limit) {
        // The extras copy what the borrow screen passes on. proSort 3 and citySort 4 reach the
        // server as province 3 and city 4, and the limit string carries both the count and its
        // unit.
        Intent intent = new Intent(app(), BorrowInfoActivity.class).putExtra("isFromBorrow", true)
                .putExtra("loanMoney", "8000").putExtra("limit", limit).putExtra("payment", "一次性")
                .putExtra("proSort", 3).putExtra("citySort", 4);
        return launch(BorrowInfoActivity.class, intent);
    }

    private void fillAndSubmit(Activity info) {
        type(info, R.id.et_loan_uses, "装修");
        type(info, R.id.et_payment_source, "工资");
        type(info, R.id.et_borrow_money_describe, "房屋装修");
        ((CheckBox) info.findViewById(R.id.cb_read_clause)).setChecked(true);
        info.findViewById(R.id.btn_loan_submit).performClick();
        // The test treats view_bg becoming visible as the sign that the submit has come back; the
        // borrow is read only after this.
        waitFor(() -> info.findViewById(R.id.view_bg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void applyForALoanFromHomeWithARecommendedOfficer() {
        State.Member m = member(0);
        login(m);
        Activity main = launch(MainActivity.class, null);
        // The member is logged in, so the borrow tile opens the borrow screen directly instead of
        // the login screen.
        main.findViewById(R.id.llayout_borrow_money).performClick();
        Activity money = follow();
        assertTrue(money instanceof BorrowMoneyActivity);

        type(money, R.id.et_loan_money, "50000");
        pickTerm(money, 1, 5);
        assertEquals("6月", text(money, R.id.tv_loan_limit));
        money.findViewById(R.id.layout_repayment).performClick();
        // Repayment is chosen in a dialog rather than a screen; row 2 reaches the server as
        // repaymentWay 11.
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_data_select), 2);
        money.findViewById(R.id.layout_area).performClick();
        // Picker positions are not the server's ids: province row 4 is stored as 5 and city row 1
        // as 8.
        pick((ListView) follow().findViewById(R.id.listView), 4); // 广东省
        pick((ListView) follow().findViewById(R.id.listView), 1); // 深圳市
        idle();
        assertEquals("广东省 深圳市", text(money, R.id.tv_area));

        money.findViewById(R.id.btn_next).performClick();
        Activity info = follow();
        assertTrue(info instanceof BorrowInfoActivity);
        type(info, R.id.et_loan_uses, "扩大经营");
        type(info, R.id.et_payment_source, "店铺收入");
        type(info, R.id.et_borrow_money_describe, "开第二家店");
        ((CheckBox) info.findViewById(R.id.cb_read_clause)).setChecked(true);
        info.findViewById(R.id.btn_loan_submit).performClick();
        waitFor(() -> info.findViewById(R.id.view_bg).getVisibility() == View.VISIBLE);
        // b is the server's own object, so later assertions on it see updates the server makes
        // after this line.
        State.Borrow b = lastBorrowOf(m);
        assertEquals(50000, b.totalAmount, 0.001);
        assertEquals(6, b.timeLimit);
        assertEquals("个月", b.limitType);
        assertEquals(11, b.repaymentWay);
        assertEquals(5, b.province);
        assertEquals(8, b.city);
        assertEquals("扩大经营", b.purpose);

        // The officer popup: "替我推荐一位借款辅导师" matches one, and its card shows.
        pick(lastWindowList(R.id.listView), 2);
        follow();
        Activity card = followStarted();
        assertTrue(card instanceof TeacherCardActivity);
        // The server sets this status on a new application, and the card screen shows the assigned
        // officer's name taken from b.borrower.
        assertEquals("专员审核中", b.borrowStatus);
        assertTrue(shown(card), texts(card).contains(b.borrower));
        // Opening the card finishes both form screens, so going back cannot return to an already
        // submitted form.
        assertTrue(money.isFinishing() && info.isFinishing());
        framesByTheClock();
        card.findViewById(R.id.layout_service_him).performClick();
        assertTrue(follow() instanceof BorrowDetailActivity);
    }

    @Test
    public void theBorrowScreenNamesTheFirstMissingChoice() {
        // No one is logged in here, so the borrow tile asks for LoginActivity with mode 2 instead
        // of the borrow screen.
        Activity main = launch(MainActivity.class, null);
        main.findViewById(R.id.llayout_borrow_money).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("mode", 0));

        Activity money = launch(BorrowMoneyActivity.class, null);
        // An amount of "0" is rejected with the same message as an empty amount.
        type(money, R.id.et_loan_money, "0");
        money.findViewById(R.id.btn_next).performClick();
        // The checks run in a fixed order, and only the first missing choice is reported: amount,
        // then term, then repayment, then area.
        assertEquals("请输入借款金额", appToast());
        type(money, R.id.et_loan_money, "3000");
        money.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择借款期限", appToast());
        pickTerm(money, 0, 14);
        assertEquals("15天", text(money, R.id.tv_loan_limit));
        money.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择还款方式", appToast());
        money.findViewById(R.id.layout_repayment).performClick();
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_data_select), 0);
        money.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择所在地区", appToast());
        // None of the failed attempts started the information screen.
        assertNull(nextStarted());
    }

    @Test
    public void theInformationScreenAsksForEachFieldAndTheAgreementAndKeepsTheInput() {
        State.Member m = member(0);
        login(m);
        Activity info = borrowInfo("3月");
        // Each row gives the purpose, the repayment source, the description and the expected
        // dialog message. The blank " " description counts as missing, and the last row fails only
        // because the agreement box is unchecked.
        String[][] steps = {{"", "", "", "请输入借款用途"}, {"装修", "", "", "请输入还款来源"},
                {"装修", "工资", " ", "请输入借款描述"}, {"装修", "工资", "房屋装修", "请阅读并同意借款服务协议"}};
        for (String[] step : steps) {
            type(info, R.id.et_loan_uses, step[0]);
            type(info, R.id.et_payment_source, step[1]);
            type(info, R.id.et_borrow_money_describe, step[2]);
            info.findViewById(R.id.btn_loan_submit).performClick();
            assertEquals(step[3], dialogMessage());
        }
        idle();
        // No failed attempt created an application on the server.
        assertNull(lastBorrowOf(m));
        // Back keeps what was typed for the next visit.
        info.findViewById(R.id.btn_back).performClick();
        assertTrue(info.isFinishing());
        Activity next = borrowInfo("3月");
        assertEquals("装修", text(next, R.id.et_loan_uses));
        assertEquals("房屋装修", text(next, R.id.et_borrow_money_describe));
    }

    @Test
    public void termsInDaysAndInMonthsReachTheServerWithTheirUnit() {
        State.Member m = member(0);
        login(m);
        // "15天" arrives as a count of 15 with the unit 天.
        fillAndSubmit(borrowInfo("15天"));
        assertEquals(15, lastBorrowOf(m).timeLimit);
        assertEquals("天", lastBorrowOf(m).limitType);
        // The month dialog's first row: one month.
        fillAndSubmit(borrowInfo("1月"));
        assertEquals(1, lastBorrowOf(m).timeLimit);
        assertEquals("个月", lastBorrowOf(m).limitType);
        assertEquals(3, lastBorrowOf(m).province);
        assertEquals(4, lastBorrowOf(m).city);
    }

    @Test
    public void aNamedOfficerMustBeAValidKnownMobile() {
        State.Member m = member(0);
        login(m);
        Activity info = borrowInfo("6月");
        fillAndSubmit(info);
        State.Borrow b = lastBorrowOf(m);
        // Popup row 1 leads to entering a known officer's mobile instead of being given one.
        pick(lastWindowList(R.id.listView), 1); // 已有相识的借款辅导师
        Activity appoint = follow();
        assertTrue(appoint instanceof AppointTeacherActivity);

        // The mobile is checked locally in three stages: empty, then malformed (the seven-digit
        // "1390000"), and only then against the server.
        type(appoint, R.id.et_teacher_phone, "");
        appoint.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入手机号码", dialogMessage());
        type(appoint, R.id.et_teacher_phone, "1390000");
        appoint.findViewById(R.id.btn_sure).performClick();
        assertEquals("无效的手机号码", dialogMessage());
        type(appoint, R.id.et_teacher_phone, "13911110000");
        appoint.findViewById(R.id.btn_sure).performClick();
        // An eleven-digit mobile with no officer behind it leaves the application without an
        // officer.
        waitForToast("该借款专员不存在");
        assertNull(b.officerMobile);

        type(appoint, R.id.et_teacher_phone, "13900000002");
        appoint.findViewById(R.id.btn_sure).performClick();
        Activity card = followStarted();
        assertTrue(card instanceof TeacherCardActivity);
        assertTrue(shown(card), texts(card).contains("李专员"));
        // A known officer's mobile is stored on the application and opens that officer's card.
        assertEquals("13900000002", b.officerMobile);
    }

    /** Nothing opens the success screens (unreach.): started by intent, they close the loan flow. */
    @Test
    public void theSuccessScreensCloseTheWholeLoanFlow() {
        // The borrow screen is launched first so the test can see that finishing the success
        // screen also finishes it.
        Activity money = launch(BorrowMoneyActivity.class, null);
        Activity success = launch(BorrowSuccessActivity.class, null);
        success.findViewById(R.id.btn_loan_submit_complete).performClick();
        assertTrue(money.isFinishing() && success.isFinishing());
        // Completing the flow also resets the stored term choice to the placeholder prompt text.
        assertEquals("请选择借款期限", SharedPreferencesUtil.getInstance(app()).getSharedString("limit", ""));

        Activity again = launch(BorrowMoneyActivity.class, null);
        Activity mine = launch(MyLoanSuccessActivity.class, null);
        // The back key on MyLoanSuccessActivity closes the borrow screen the same way the complete
        // button does.
        mine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing() && mine.isFinishing());
    }
}
