/*
 * Checks withdrawals to a bank card against the test server's state, moving from WithdrawActivity
 * through WithdrawInfoActivity, where the SMS code is entered, to WithdrawSuccessActivity. The
 * first test enters from the user tab's 提现 grid item and withdraws 200 of a 500 balance with the
 * code the server last sent. It then checks the stored withdrawal and the member's balance and
 * frozen amounts. The second test checks the amount rules and the withdraw-all button on a 150
 * balance, then a wrong code that stores nothing. The third shows that a member without a card is
 * led to MyBankCardActivity.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalrelor.qian100.activity.home.WithdrawActivity;
import com.zalrelor.qian100.activity.home.WithdrawInfoActivity;
import com.zalrelor.qian100.activity.home.WithdrawSuccessActivity;
import com.zalrelor.qian100.activity.user.MyBankCardActivity;

import org.junit.Test;

import java.util.List;

import server.State;

/** Withdraw to a bank card, confirmed by an SMS code. */
public class WithdrawTest extends MoneyTestBase {

    /**
     * Narrows the server's full withdrawal list to this member's rows by member id.
     */
    private List<State.Withdrawal> withdrawals(State.Member m) {
        return server.state.of(server.state.withdrawals, m.id);
    }

    @Test
    public void withdrawFromTheUserTab() {
        State.Member m = realMember(500);
        State.Card c = card(m, "中国银行", "6216610200016587010", 0, 0);
        Activity draw = gridItem(userTab(m), "提现");
        assertTrue(draw instanceof WithdrawActivity);
        waitFor(() -> text(draw, R.id.tv_withdraw_bankcard).equals("中国银行"));
        // Only the card number's last four digits, 7010, are shown.
        assertEquals("尾号 7010", text(draw, R.id.tv_withdraw_cardnum));
        type(draw, R.id.et_withdraw_amount, "200");
        click(draw, R.id.btn_apply_withdraw);

        Activity info = follow();
        assertTrue(info instanceof WithdrawInfoActivity);
        // The confirmation screen asks for the code by itself and shows the fee.
        codeSentTo(m.mobile);
        waitFor(() -> !text(info, R.id.tv_fee).isEmpty());
        assertEquals("中国银行 尾号7010", text(info, R.id.tv_account));
        type(info, R.id.et_validate_code, server.state.lastCode(m.mobile));
        click(info, R.id.btn_apply_withdraw);
        Activity done = followLater();
        assertTrue(done instanceof WithdrawSuccessActivity);
        assertTrue(shown(done), shown(done).contains("中国银行") && shown(done).contains("尾号7010"));

        State.Withdrawal w = withdrawals(m).get(0);
        assertEquals(c.id, w.cardId);
        assertEquals(200, w.amount, 0.001);
        assertEquals(0, w.status);
        // 500 less the 200 requested leaves a balance of 300, and the 200 moves to frozen while
        // the request is at status 0.
        assertEquals(300, m.balance, 0.001);
        assertEquals(200, m.frozen, 0.001);
    }

    @Test
    public void amountRulesAndAWrongCode() {
        State.Member m = realMember(150);
        card(m, "招商银行", "6225880137654321", 0, 0);
        login(m);
        WithdrawActivity draw = launch(WithdrawActivity.class, null);
        waitFor(() -> text(draw, R.id.tv_withdraw_bankcard).equals("招商银行"));
        assertFalse(draw.findViewById(R.id.btn_apply_withdraw).isEnabled());
        // 99 fails the minimum of 100, and 150.01 exceeds the 150 balance by one cent; each is
        // refused by a toast, and neither starts a screen.
        type(draw, R.id.et_withdraw_amount, "99");
        click(draw, R.id.btn_apply_withdraw);
        assertEquals("提现金额不能小于100", toast());
        type(draw, R.id.et_withdraw_amount, "150.01");
        click(draw, R.id.btn_apply_withdraw);
        assertEquals("可提现余额不足", toast());
        assertEquals(null, nextStarted());

        click(draw, R.id.btn_withdraw_all);
        // Withdraw-all fills in the whole balance of 150, shown with two decimals.
        assertEquals("150.00", text(draw, R.id.et_withdraw_amount));
        click(draw, R.id.btn_apply_withdraw);
        Activity info = follow();
        codeSentTo(m.mobile);
        type(info, R.id.et_validate_code, wrongCode(m.mobile));
        click(info, R.id.btn_apply_withdraw);
        // A wrong code is reported in a dialog rather than a toast; nothing is stored and the
        // balance stays at 150.
        waitFor(() -> dialogShown().contains("验证码错误"));
        assertTrue(withdrawals(m).isEmpty());
        assertEquals(150, m.balance, 0.001);
    }

    @Test
    public void withoutACardItOffersTheCardScreen() {
        // No card is added for this member, unlike in the other tests.
        login(realMember(300));
        launch(WithdrawActivity.class, null);
        waitFor(() -> dialogShown().contains("您还没有添加银行卡"));
        dialogButton("确定");
        assertTrue(follow() instanceof MyBankCardActivity);
    }
}
