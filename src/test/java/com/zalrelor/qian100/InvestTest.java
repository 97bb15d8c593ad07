/*
 * Robolectric tests of investing in loan 2 through InvestNowActivity, checked both on screen and
 * in server.state, the server's data that the tests also read and change directly. investScreen
 * opens the loan's detail screen, waits until the loan's details are shown, presses invest now and
 * returns the invest screen. Each test then enters an amount and presses the bid button. The tests
 * cover a bid paid partly by a red packet, the interest shown for equal monthly repayment, amounts
 * refused on the phone or by the server, and the login the screen asks a logged-out user for.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.home.InvestNowActivity;
import com.zalrelor.qian100.activity.home.MyAwardActivity;
import com.zalrelor.qian100.activity.home.NewLoanDetailActivity;
import com.zalrelor.qian100.activity.home.PaymentWayActivity;
import com.zalrelor.qian100.activity.home.ShortCutActivity;

import org.junit.Test;

import java.util.List;

import server.State;

/** Investing in a loan from its screen, with red packets and the way to pay in. */
public class InvestTest extends InvestTestBase {

    private InvestNowActivity investScreen(int loanId) {
        NewLoanDetailActivity detail = loanScreen(NewLoanDetailActivity.class, loanId);
        // Waiting for the loan's Details text makes sure the detail screen has its answer before
        // the invest button is pressed.
        waitShown(detail, server.state.loan(loanId).Details);
        detail.findViewById(R.id.btn_investnow).performClick();
        InvestNowActivity invest = (InvestNowActivity) follow();
        return invest;
    }

    @Test
    public void investsWithARedPacketAndTheServerTakesTheRestFromTheBalance() {
        // A balance of 5000, shown later as 5000.00, plus two packets worth 10 and 30, which the
        // invest screen totals as 40.0.
        State.Member m = member(5000);
        m.realName = "李四";
        State.Award ten = redPacket(m, 10);
        State.Award thirty = redPacket(m, 30);
        login(m);
        InvestNowActivity invest = investScreen(2);
        waitShown(invest, "红包总额40.0元");
        ((EditText) invest.findViewById(R.id.et_invest_amount)).setText("2000");
        // 2000 for six months at 12% earns 120.00.
        assertShows(invest, "5000.00", "120.00");

        // The packet list is opened so that only the 30 packet is picked.
        invest.findViewById(R.id.layout_myaward).performClick();
        MyAwardActivity packets = (MyAwardActivity) follow();
        ListView list = (ListView) packets.findViewById(R.id.lv_award);
        waitShown(() -> list.getAdapter().getCount() > 2);
        // The row is built afresh by the adapter's getView rather than found on screen, and its
        // checkbox is tapped there.
        list.getAdapter().getView(rowShowing(list, "新手红包\n￥30.0"), null, list).findViewById(R.id.cb_select).performClick();
        assertShows(packets, "30.0元", "共使用1张");
        packets.findViewById(R.id.btn_use).performClick();
        // Robolectric passes no result between activities by itself, so the code and intent the
        // packet screen set are handed to the invest screen here.
        shadowOf(invest).receiveResult(new Intent(app(), MyAwardActivity.class),
                shadowOf(packets).getResultCode(), shadowOf(packets).getResultIntent());
        // With the packet applied, the screen asks 2000 - 30 = 1970.0 from the balance.
        assertShows(invest, "共使用30.0元红包", "1970.0");

        invest.findViewById(R.id.btn_bidloan).performClick();
        List<String> dialog = waitDialog("投资成功");
        assertTrue(dialog.toString(), dialog.contains("您已成功投资，预计到期收益120.00元，感谢您对示例平台的支持。"));
        State.Invest made = server.state.of(server.state.invests, m.id).get(0);
        assertEquals(2, made.loanId);
        assertEquals(2000, made.amount, 0);
        // Only the chosen packet changes status. The balance ends at 5000 - 1970 = 3030, so the
        // server takes the amount less the packet.
        assertEquals(1, thirty.status);
        assertEquals(0, ten.status);
        assertEquals(3030, m.balance, 0);

        // 充值 leads to the ways to pay in; a member with a real name picks one.
        invest.findViewById(R.id.btn_recharge).performClick();
        PaymentWayActivity ways = (PaymentWayActivity) follow();
        // Quick payment opens ShortCutActivity, which is checked through the next started intent.
        ways.findViewById(R.id.rlayout_quick_payment).performClick();
        assertEquals(ShortCutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void showsTheInterestOfALoanRepaidOfflineInEqualMonthlySums() {
        State.Loan loan = server.state.loan(2);
        // RepaymentWay is changed on the server's own loan, so every later request for loan 2 sees
        // it.
        loan.RepaymentWay = 10;
        try {
            login(member(5000));
            InvestNowActivity invest = investScreen(2);
            waitShown(invest, "红包总额0.0元");
            ((EditText) invest.findViewById(R.id.et_invest_amount)).setText("2000");
            // 2000 for six months at 12%, paid back in six equal sums of 345.10: 70.58 of interest.
            assertShows(invest, "70.58");
        } finally {
            // Restored in finally, even when an assertion fails, because the loan is shared with
            // the other tests.
            loan.RepaymentWay = 11;
        }
    }

    @Test
    public void refusesAnEmptyAmountOneOutsideTheLoansBoundsAndOneOverTheBalance() {
        State.Member m = member(100);
        login(m);
        InvestNowActivity invest = investScreen(2);
        waitShown(invest, "红包总额0.0元");
        EditText amount = (EditText) invest.findViewById(R.id.et_invest_amount);
        // Each pair is an amount and the toast it must bring, with bounds of 50 and 200000. These
        // amounts are refused on the phone, so idle() is enough for the toast to appear.
        String[][] refused = {{"", "请输入投资金额"}, {"30", "最小投资金额为:50.0元"}, {"300000", "最大投资金额为:200000.0"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            invest.findViewById(R.id.btn_bidloan).performClick();
            idle();
            assertEquals(r[1], appToast());
        }
        // Within the bounds but more than the balance: the server refuses.
        amount.setText("1000");
        invest.findViewById(R.id.btn_bidloan).performClick();
        // This refusal comes with the server's answer, so it is waited for; afterwards no invest
        // is recorded and the balance of 100 is unchanged.
        waitShown(() -> "账户余额不足".equals(appToast()));
        assertTrue(server.state.of(server.state.invests, m.id).isEmpty());
        assertEquals(100, m.balance, 0);
    }

    @Test
    public void refusesAnAmountWithFenOnALoanThatTakesWholeYuan() {
        State.Member m = member(5000);
        login(m);
        InvestNowActivity invest = investScreen(2);
        waitShown(invest, "红包总额0.0元");
        EditText amount = (EditText) invest.findViewById(R.id.et_invest_amount);
        amount.setText("100.5");
        invest.findViewById(R.id.btn_bidloan).performClick();
        idle();
        // Loan 2 takes whole yuan only, so 100.5 is refused before any request is sent.
        assertEquals("投资金额100元起", appToast());
        // A whole amount then goes through, and it is the only bid made.
        amount.setText("100");
        invest.findViewById(R.id.btn_bidloan).performClick();
        waitDialog("投资成功");
        List<State.Invest> made = server.state.of(server.state.invests, m.id);
        // Exactly one invest shows that the refused 100.5 never reached the server.
        assertEquals(1, made.size());
        assertEquals(100, made.get(0).amount, 0);
    }

    @Test
    public void asksALoggedOutUserToLogInAndClosesWhenTheyDoNot() {
        // With no login, opening the screen starts LoginActivity for a result.
        InvestNowActivity invest = investScreen(2);
        Intent toLogin = shadowOf(invest).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Cancelling the login, with no data, closes the invest screen.
        shadowOf(invest).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertTrue(invest.isFinishing());
    }
}
