/*
 * Recharges through the quick-pay card, LianLian with a new or a bound card, and the web bank,
 * each with a fresh member on the test server, and checks each screen's form rules. A recharge
 * that reaches the server leaves an unpaid order in server.state, found through orders, while the
 * member's balance stays where it started. The helpers share one path: the user tab's 充值 grid item
 * opens PaymentWayActivity, and shortcut goes on from there to ShortCutActivity, which opens the
 * quick-pay and LianLian screens.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalrelor.qian100.activity.home.PaymentWayActivity;
import com.zalrelor.qian100.activity.home.RechargeActivity;
import com.zalrelor.qian100.activity.home.ShortCutActivity;
import com.zalrelor.qian100.activity.home.YiPaymentActivity;
import com.zalrelor.qian100.activity.user.LianLianRechargeActivity;
import com.zalrelor.qian100.activity.user.LianLianRechargeActivityTwo;
import com.zalrelor.qian100.activity.user.QuickPaymentCardActivity;
import com.zalrelor.qian100.activity.user.WebRechargeActivity;

import org.junit.Test;

import java.util.List;

import server.State;

/** Recharge, by each channel the app offers; no payment completes, the balance stays. */
public class RechargeTest extends MoneyTestBase {

    /**
     * Only the given member's orders count, so orders other tests left in the shared state do not.
     */
    private List<State.Order> orders(State.Member m) {
        return server.state.of(server.state.orders, m.id);
    }

    private Activity shortcut(State.Member m) {
        Activity way = gridItem(userTab(m), "充值");
        assertTrue(way instanceof PaymentWayActivity);
        click(way, R.id.rlayout_quick_payment);
        Activity shortcut = follow();
        assertTrue(shortcut instanceof ShortCutActivity);
        return shortcut;
    }

    @Test
    public void rechargeBySignedQuickPayCardStaysUnpaid() {
        // realMember gives a member who can open the payment way; a member from plain member() is
        // asked for real-name authentication first, as the last test shows.
        State.Member m = realMember(0);
        card(m, "中国银行", "6216610200016587010", 1, 0);
        Activity recharge = shortcut(m);
        click(recharge, R.id.rlayout_yi_payment);
        Activity pay = follow();
        assertTrue(pay instanceof RechargeActivity);
        waitFor(() -> text(pay, R.id.tv_recharge_bankcard).equals("中国银行"));
        // The card shows by its last four digits, 7010 of 6216610200016587010.
        assertEquals("尾号 7010", text(pay, R.id.tv_recharge_cardnum));

        type(pay, R.id.et_recharge_amount, "200");
        click(pay, R.id.btn_get_validate_code);
        // codeSentTo reads the code the server sent to the mobile, so the correct code reaches the
        // recharge.
        type(pay, R.id.et_validate_code, codeSentTo(m.mobile));
        click(pay, R.id.btn_recharge);
        // The payment does not complete, so the app reports 支付未完成 and stays on the screen.
        waitFor(() -> dialogShown().contains("支付未完成"));

        // The member's first order is the one just made, for the typed 200.
        State.Order o = orders(m).get(0);
        assertEquals(200, o.amount, 0.001);
        assertFalse(o.paid);
        assertEquals(0, m.balance, 0.001);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void quickPayCardRulesAmountCodeAndNoCard() {
        State.Member m = realMember(0);
        card(m, "平安银行", "6230580000012345678", 1, 0);
        login(m);
        RechargeActivity pay = launch(RechargeActivity.class, null);
        waitFor(() -> text(pay, R.id.tv_recharge_bankcard).equals("平安银行"));
        click(pay, R.id.btn_get_validate_code);
        // The code request checks the amount first: an empty one gives this message, and 99 falls
        // below the 100 minimum.
        assertEquals("请先填写充值金额", toast());
        type(pay, R.id.et_recharge_amount, "99");
        click(pay, R.id.btn_get_validate_code);
        assertEquals("充值金额不足100", toast());
        // Refused amounts never reach the server, so no order exists.
        assertTrue(orders(m).isEmpty());
        // A wrong code: the server refuses it, before any payment.
        type(pay, R.id.et_recharge_amount, "100");
        click(pay, R.id.btn_get_validate_code);
        // The real code is sent first, and wrongCode then gives a different one for the same
        // mobile.
        codeSentTo(m.mobile);
        type(pay, R.id.et_validate_code, wrongCode(m.mobile));
        click(pay, R.id.btn_recharge);
        waitFor(() -> dialogShown().contains("验证码错误"));
    }

    @Test
    public void withoutQuickPayCardRechargeOffersToSignOne() {
        login(realMember(0));
        launch(RechargeActivity.class, null);
        // A member with no quick-pay card is told so as soon as the screen opens.
        waitFor(() -> dialogShown().contains("您还没有添加快捷支付银行卡"));
        dialogButton("确定");
        assertTrue(follow() instanceof QuickPaymentCardActivity);
    }

    @Test
    public void rechargeByLianLianWithNewCardStaysUnpaid() {
        State.Member m = realMember(0);
        Activity shortcut = shortcut(m);
        click(shortcut, R.id.rlayout_ll_payment);
        Activity ll = followLater();
        assertTrue(ll instanceof LianLianRechargeActivity);
        // The location fills the bank's province and city; the picker changes them.
        waitFor(() -> text(ll, R.id.tv_province_city).equals("广东省 深圳市"));
        // The holder's name shows masked, as *小明.
        assertTrue(shown(ll).contains("*小明"));
        click(ll, R.id.layout_province_city);
        Activity province = follow();
        android.widget.ListView provinces = (android.widget.ListView) province.findViewById(R.id.listView);
        // Position 2 picks 江苏省 and position 1 on the next screen picks 苏州市, replacing the located
        // place.
        provinces.performItemClick(null, 2, 2);
        idle();
        Activity city = follow();
        ((android.widget.ListView) city.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        idle();
        assertEquals("江苏省 苏州市", text(ll, R.id.tv_province_city));

        type(ll, R.id.et_number_money, "300");
        type(ll, R.id.et_number_card, "6222020200112233445");
        click(ll, R.id.btn_next_step);
        // The payment ends with status 9999, and the order stays unpaid on the lianlian channel.
        waitFor(() -> dialogShown().contains("交易状态码:9999"));
        State.Order o = orders(m).get(0);
        assertEquals("lianlian", o.channel);
        assertEquals(300, o.amount, 0.001);
        assertFalse(o.paid);
        assertEquals(0, m.balance, 0.001);
    }

    @Test
    public void lianLianRulesMinimumAndCardNumber() {
        State.Member m = realMember(0);
        login(m);
        LianLianRechargeActivity ll = launch(LianLianRechargeActivity.class, null);
        type(ll, R.id.et_number_money, "99");
        // The button stays disabled until the card number is typed too; the click then refuses the
        // 99 amount.
        assertFalse(ll.findViewById(R.id.btn_next_step).isEnabled());
        type(ll, R.id.et_number_card, "6222020200112233445");
        click(ll, R.id.btn_next_step);
        assertEquals("充值金额必须大于100", toast());
        type(ll, R.id.et_number_money, "100");
        // 100 clears the minimum, so the short card number 622 is what the next click refuses.
        type(ll, R.id.et_number_card, "622");
        click(ll, R.id.btn_next_step);
        assertEquals("银行卡号格式不正确", toast());
        assertTrue(orders(m).isEmpty());
    }

    @Test
    public void lianLianAmountDropsOnlyLeadingZeros() {
        login(realMember(0));
        LianLianRechargeActivity ll = launch(LianLianRechargeActivity.class, null);
        type(ll, R.id.et_number_money, "0100");
        // 0100 becomes 100: leading zeros drop, and a zero inside the number would stay.
        assertEquals("100", text(ll, R.id.et_number_money));
    }

    @Test
    public void lianLianOpensForFifteenDigitIdNumber() {
        State.Member m = realMember(0);
        m.idNumber = "440301900101123";
        login(m);
        LianLianRechargeActivity ll = launch(LianLianRechargeActivity.class, null);
        // A 15-digit number shows only its first two and last two digits, 44 and 23; the screen's
        // text is the failure message.
        assertTrue(shown(ll), shown(ll).contains("44*** ********* **23"));
    }

    @Test
    public void rechargeByLianLianBoundCardStaysUnpaid() {
        State.Member m = realMember(50);
        card(m, "招商银行", "6225880137654321", 1, 1);
        Activity shortcut = shortcut(m);
        click(shortcut, R.id.rlayout_ll_payment);
        Activity ll = followLater();
        // With a bound card, the second LianLian screen opens instead of the new-card one.
        assertTrue(ll instanceof LianLianRechargeActivityTwo);
        assertTrue(shown(ll), shown(ll).contains("招商银行") && shown(ll).contains("尾号 4321"));
        type(ll, R.id.et_number_money, "99");
        click(ll, R.id.btn_next_step);
        assertEquals("充值金额必须大于100", toast());
        type(ll, R.id.et_number_money, "150");
        click(ll, R.id.btn_next_step);
        waitFor(() -> dialogShown().contains("交易状态码:9999"));
        State.Order o = orders(m).get(0);
        // The order carries the full card number, although the screen showed only its last four
        // digits.
        assertEquals("6225880137654321", o.cardNo);
        assertFalse(o.paid);
        // The starting balance of 50 is unchanged.
        assertEquals(50, m.balance, 0.001);
    }

    @Test
    public void rechargeByWebBankOpensTheBankPage() {
        State.Member m = realMember(0);
        Activity way = gridItem(userTab(m), "充值");
        click(way, R.id.rlayout_yi_payment);
        Activity yi = follow();
        assertTrue(yi instanceof YiPaymentActivity);
        click(yi, R.id.btn_recharge);
        assertEquals("请先填写充值金额", toast());
        type(yi, R.id.et_recharge_money, "0.5");
        click(yi, R.id.btn_recharge);
        // The web bank's minimum is 1 yuan, so 0.5 is refused and 80 passes, though it is below
        // the 100 the quick-pay and LianLian screens ask for.
        assertEquals("充值金额必须大于1元", toast());
        type(yi, R.id.et_recharge_money, "80");
        click(yi, R.id.btn_recharge);
        Activity web = follow();
        assertTrue(web instanceof WebRechargeActivity);
        // The amount reaches the bank page as the double extra rechargeMoney.
        assertEquals(80, web.getIntent().getDoubleExtra("rechargeMoney", 0), 0.001);
        assertEquals(0, m.balance, 0.001);
    }

    @Test
    public void withoutRealNameThePaymentWayAsksForIt() {
        State.Member m = member(0);
        Activity way = gridItem(userTab(m), "充值");
        assertTrue(dialogShown().contains("您还未进行实名认证"));
        dialogButton("取消");
        // Cancelling the real-name prompt closes the payment way screen.
        assertTrue(way.isFinishing());
    }
}
