/*
 * Covers a member's bank cards: adding withdrawal cards, signing and unbinding quick-pay cards, a
 * card's detail with its withdrawals, and verifying a card by a small deposit. Tests create
 * members and cards in the server state, log in and click through the screens. Each step is
 * confirmed by texts, toasts, dialogs and started screens, and then by the server's card,
 * withdrawal and member objects directly. Screens that started another for a result are handed
 * that result by hand so the card list reloads, and some tests change a record's status between
 * steps to reach another branch.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zalrelor.qian100.activity.home.RechargeActivity;
import com.zalrelor.qian100.activity.user.AddBankCardActivity;
import com.zalrelor.qian100.activity.user.BankInfoActivity;
import com.zalrelor.qian100.activity.user.CardRecordActivity;
import com.zalrelor.qian100.activity.user.LianLianCardRecordActivity;
import com.zalrelor.qian100.activity.user.MyBankCardActivity;
import com.zalrelor.qian100.activity.user.QuickPaymentActivity;
import com.zalrelor.qian100.activity.user.QuickPaymentCardActivity;
import com.zalrelor.qian100.activity.user.QuickPaymentSuccessActivity;
import com.zalrelor.qian100.activity.user.RealnameAuthActivity;
import com.zalrelor.qian100.activity.user.UnbindQuickPayCardActivity;
import com.zalrelor.qian100.activity.user.UserInfoActivity;
import com.zalrelor.qian100.activity.user.ValidateCardActivity;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;

import org.junit.Test;

import java.util.List;

import server.State;

/** Bank cards and quick-pay cards. */
public class CardTest extends MoneyTestBase {

    /**
     * The member's cards in the server state; tests compare its size and fields after each action.
     */
    private List<State.Card> cards(State.Member m) {
        return server.state.of(server.state.cards, m.id);
    }

    /**
     * Logs the member in and opens the card list, waiting until the 请稍候 loading text is gone so
     * the rows are present.
     */
    private MyBankCardActivity myCards(State.Member m) {
        login(m);
        MyBankCardActivity cards = launch(MyBankCardActivity.class, null);
        waitFor(() -> !shown(cards).contains("请稍候"));
        return cards;
    }

    /**
     * Waits until the adapter holds more than position + 1 rows before clicking, then follows
     * whichever detail screen the row starts.
     */
    private Activity openCard(MyBankCardActivity cards, int position) {
        ListView list = (ListView) cards.findViewById(R.id.slv_bankcard_list);
        waitFor(() -> list.getAdapter().getCount() > position + 1);
        list.performItemClick(null, position, position);
        idle();
        return follow();
    }

    // ---------------------------------------------------------------- withdrawal cards

    @Test
    public void addAWithdrawalCardFromUserInfo() {
        // A real-name member is needed; without one, adding a card leads to real-name auth
        // instead, as a later test shows.
        State.Member m = realMember(0);
        Activity info = null;
        com.zalrelor.qian100.fragment.UserFragment user = userTab(m);
        user.getView().findViewById(R.id.rlayout_user).performClick();
        info = follow();
        assertTrue(info instanceof UserInfoActivity);
        click(info, R.id.rlayout_mybankcard);
        Activity cards = follow();
        assertTrue(cards instanceof MyBankCardActivity);

        click(cards, R.id.layout_add_card);
        // Popup row 0 adds a withdrawal card and row 1 a quick-pay card.
        popupItem(0);
        Activity add = follow();
        assertTrue(add instanceof AddBankCardActivity);
        type(add, R.id.et_bankcard_num, "6222020200112233445");
        click(add, R.id.btn_next);
        Activity bank = follow();
        assertTrue(bank instanceof BankInfoActivity);
        // The area arrives prefilled, so the test waits for it before changing the bank to row 0
        // and the area to province 3, city 1.
        waitFor(() -> text(bank, R.id.tv_area).equals("广东省 深圳市"));
        click(bank, R.id.rlayout_bank);
        popupItem(0);
        assertEquals("中国工商银行", text(bank, R.id.tv_bank));
        click(bank, R.id.rlayout_area);
        pickArea(3, 1);
        assertEquals("浙江省 宁波市", text(bank, R.id.tv_area));
        type(bank, R.id.et_branch, "宁波分行营业部");
        click(bank, R.id.btn_submit);
        waitFor(() -> dialogShown().contains("添加成功！"));
        dialogButton("确定");
        // Results pass back from the bank screen to the add screen and then to the list, which
        // reloads and shows the card by its last four digits.
        returnResult(bank, add);
        returnResult(add, cards);
        waitFor(() -> shown(cards).contains("中国工商银行"));
        assertTrue(shown(cards).contains("尾号3445"));

        State.Card c = cards(m).get(0);
        assertEquals("6222020200112233445", c.bankNumber);
        assertEquals(0, c.type);
        // The withdrawal card stores province and city without their 省 and 市 suffixes.
        assertEquals("浙江", c.province);
        assertEquals("宁波", c.city);
        assertEquals("宁波分行营业部", c.subbranch);
    }

    @Test
    public void cardNumberTooShortOrAlreadyBound() {
        State.Member m = realMember(0);
        card(m, "中国银行", "6216610200016587010", 0, 0);
        login(m);
        AddBankCardActivity add = launch(AddBankCardActivity.class, null);
        // Twelve digits split by spaces are refused with a toast, and no next screen starts.
        type(add, R.id.et_bankcard_num, "6216 6102 0001");
        click(add, R.id.btn_next);
        assertEquals("银行账号错误", toast());
        assertEquals(null, nextStarted());

        // The bank screen is given the number of the card already bound, so submitting it is
        // refused and the member keeps one card.
        BankInfoActivity bank = launch(BankInfoActivity.class,
                new Intent(app(), BankInfoActivity.class).putExtra("cardNum", "6216610200016587010"));
        click(bank, R.id.rlayout_bank);
        popupItem(3);
        type(bank, R.id.et_branch, "深圳分行");
        // Submit is enabled only once a bank and a branch are given, so the test waits for that
        // before clicking.
        waitFor(() -> bank.findViewById(R.id.btn_submit).isEnabled());
        click(bank, R.id.btn_submit);
        waitFor(() -> dialogShown().contains("该银行卡已绑定"));
        assertEquals(1, cards(m).size());
    }

    @Test
    public void withoutRealNameAddingACardAsksForIt() {
        // member(0), unlike realMember, has no real name, so adding a card asks for one and leads
        // to the real-name screen.
        MyBankCardActivity cards = myCards(member(0));
        click(cards, R.id.layout_add_card);
        assertTrue(dialogShown().contains("您还未进行实名认证"));
        dialogButton("确定");
        assertTrue(follow() instanceof RealnameAuthActivity);
    }

    // ---------------------------------------------------------------- quick-pay cards

    @Test
    public void signAQuickPayCardThenRecharge() {
        State.Member m = realMember(0);
        MyBankCardActivity cards = myCards(m);
        click(cards, R.id.layout_add_card);
        popupItem(1);
        Activity sign = follow();
        assertTrue(sign instanceof QuickPaymentCardActivity);
        // The sign screen shows the logged-in member's name and mobile.
        assertTrue(shown(sign).contains("张小明") && shown(sign).contains(m.mobile));
        waitFor(() -> text(sign, R.id.tv_province_city).equals("广东省 深圳市"));
        click(sign, R.id.layout_account_bank);
        popupItem(1);
        assertEquals("平安银行", text(sign, R.id.tv_bank));
        type(sign, R.id.et_branch, "深圳科技园支行");
        type(sign, R.id.et_amount, "100");
        type(sign, R.id.et_cardnum, "6230580000012345678");
        // A code must be requested before submitting; codeSentTo supplies the code the server
        // sent.
        click(sign, R.id.btn_get_validate_code);
        type(sign, R.id.et_validate_code, codeSentTo(m.mobile));
        click(sign, R.id.btn_submit);
        // followLater is used because the success screen starts only after the submit's reply.
        Activity signed = followLater();
        assertTrue(signed instanceof QuickPaymentSuccessActivity);
        assertTrue(shown(signed), shown(signed).contains("平安银行 尾号5678"));

        State.Card c = cards(m).get(0);
        assertEquals(1, c.type);
        assertEquals("6230580000012345678", c.bankNumber);
        assertEquals("平安银行", c.bankNames);
        assertEquals("深圳科技园支行", c.subbranch);
        // Here the province loses its 省, but the city keeps 深圳市, unlike the withdrawal card.
        assertEquals("广东", c.province);
        assertEquals("深圳市", c.city);

        // Back on the card list the new card shows; 立即充值 opens the recharge with it.
        returnResult(signedBack(sign), cards);
        waitFor(() -> shown(cards).contains("平安银行"));
        click(signed, R.id.btn_try);
        Activity pay = follow();
        assertTrue(pay instanceof RechargeActivity);
        waitFor(() -> text(pay, R.id.tv_recharge_bankcard).equals("平安银行"));
    }

    /**
     * Clicks back on the sign screen and returns it, so it can be the source of a result.
     */
    private Activity signedBack(Activity sign) {
        click(sign, R.id.btn_back);
        return sign;
    }

    @Test
    public void signingRulesMissingFieldsAmountAndWrongCode() {
        State.Member m = realMember(0);
        login(m);
        QuickPaymentCardActivity sign = launch(QuickPaymentCardActivity.class, null);
        // With no fields filled, asking for a code is refused before anything is sent.
        click(sign, R.id.btn_get_validate_code);
        assertEquals("请填写完其他信息再获取验证码", toast());
        click(sign, R.id.layout_account_bank);
        popupItem(0);
        type(sign, R.id.et_branch, "北京分行");
        type(sign, R.id.et_cardnum, "6216610200016587010");
        // 99 passes the filled-in check but not the 100 minimum, and no code reaches the server.
        type(sign, R.id.et_amount, "99");
        click(sign, R.id.btn_get_validate_code);
        assertEquals("充值金额不足100", toast());
        assertEquals(null, server.state.lastCode(m.mobile));

        type(sign, R.id.et_amount, "500");
        click(sign, R.id.btn_get_validate_code);
        codeSentTo(m.mobile);
        // A code other than the one sent is rejected, and no card is created.
        type(sign, R.id.et_validate_code, wrongCode(m.mobile));
        click(sign, R.id.btn_submit);
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(cards(m).isEmpty());
    }

    @Test
    public void quickPayCardListStartedAsTheHostWould() {
        State.Member m = realMember(0);
        card(m, "兴业银行", "6229090000011112222", 1, 0);
        card(m, "招商银行", "6225880000013334444", 1, 0);
        login(m);
        QuickPaymentActivity list = launch(QuickPaymentActivity.class, null);
        waitFor(() -> shown(list).contains("兴业银行") && shown(list).contains("招商银行"));
        settle(); // the list call's end closes its dialog, which cancels the app's latest call
        click(list, R.id.layout_add_card);
        assertEquals(QuickPaymentCardActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Deleting row 0 removes only the first card, leaving the other both in the server and on
        // screen.
        row((ListView) list.findViewById(R.id.lv_bankcard_list), 0).findViewById(R.id.btn_delete).performClick();
        dialogButton("马上解除");
        waitFor(() -> "解约签约银行卡成功".equals(toast()));
        waitFor(() -> !shown(list).contains("兴业银行"));
        assertEquals(1, cards(m).size());
        assertEquals("招商银行", cards(m).get(0).bankNames);
        assertTrue(shown(list).contains("招商银行"));
    }

    @Test
    public void quickPayCardListRetriesAfterANetworkError() {
        State.Member m = realMember(0);
        card(m, "兴业银行", "6229090000011112222", 1, 0);
        login(m);
        // Port 1 on the loopback address is used as the server so the first load fails. The
        // property is set back before the retry.
        System.setProperty("qian100.server", "http://127.0.0.1:1"); // no network for the first load
        QuickPaymentActivity list = launch(QuickPaymentActivity.class, null);
        waitFor(() -> "网络连接错误，请检查网络是否连接".equals(appToast())); // the load reached the dead server
        settle();
        idle();
        System.setProperty("qian100.server", server.root());
        // Retry loads again from the real server, and the card appears.
        click(list, R.id.btn_retry);
        waitFor(() -> shown(list).contains("兴业银行"));
    }

    // ---------------------------------------------------------------- a card's detail

    @Test
    public void cardDetailSetsTheDefaultAndCancelsAPendingWithdrawal() {
        State.Member m = realMember(300);
        State.Card first = card(m, "中国银行", "6216610200016587010", 0, 0);
        State.Card second = card(m, "招商银行", "6225880137654321", 0, 0);
        // A status-0 withdrawal of 200 on the second card shows as 等待处理 and may be cancelled.
        State.Withdrawal w = withdrawal(m, second, 200, 0);
        MyBankCardActivity cards = myCards(m);
        // Position 1 opens the second card's detail.
        Activity detail = openCard(cards, 1);
        assertTrue(detail instanceof CardRecordActivity);
        waitFor(() -> shown(detail).contains("等待处理"));

        click(detail, R.id.rlayout_set_default_card);
        waitFor(() -> "设置默认银行卡成功".equals(toast()));
        assertEquals("1", second.isDefault);
        assertEquals("0", first.isDefault);

        ListView records = (ListView) detail.findViewById(R.id.slv_card_record);
        row(records, 0).findViewById(R.id.btn_delete).performClick();
        assertTrue(dialogShown().contains("确定撤销本次提现吗？"));
        dialogButton("确定");
        waitFor(() -> shown(detail).contains("撤销成功"));
        assertEquals(4, w.status);
        // Cancelling returns the 200 to the 300 balance, giving 500 with nothing frozen, and marks
        // the withdrawal status 4.
        assertEquals(500, m.balance, 0.001);
        assertEquals(0, m.frozen, 0.001);

        click(detail, R.id.btn_back);
        returnResult(detail, cards);
    }

    @Test
    public void cardDetailRulesDefaultPendingAndDelete() {
        State.Member m = realMember(0);
        State.Card c = card(m, "中国银行", "6216610200016587010", 0, 0);
        // Status 2 shows as 提现成功. The only card is already the default, and a finished withdrawal
        // cannot be cancelled.
        State.Withdrawal w = withdrawal(m, c, 150, 2);
        MyBankCardActivity cards = myCards(m);
        Activity detail = openCard(cards, 0);
        waitFor(() -> shown(detail).contains("提现成功"));
        click(detail, R.id.rlayout_set_default_card);
        assertEquals("当前银行卡已经是默认银行卡", toast());
        ListView records = (ListView) detail.findViewById(R.id.slv_card_record);
        row(records, 0).findViewById(R.id.btn_delete).performClick();
        assertTrue(dialogShown().contains("处于等待处理状态的才可以进行撤销操作"));
        dialogButton("确定");

        // A card with a withdrawal in progress stays; without one it is deleted.
        w.status = 0;
        click(detail, R.id.btn_delete);
        dialogButton("删除");
        waitFor(() -> dialogShown().contains("该银行卡有处理中的提现，不能删除"));
        dialogButton("确定");
        w.status = 2;
        click(detail, R.id.btn_delete);
        dialogButton("删除");
        waitFor(() -> "删除银行卡成功".equals(toast()));
        assertTrue(cards(m).isEmpty());
        returnResult(detail, cards);
        waitFor(() -> !shown(cards).contains("中国银行"));
    }

    @Test
    public void lianLianCardDetailUnbindsTheCard() {
        State.Member m = realMember(0);
        // With the last argument 1, the list opens the other detail screen, whose own button
        // unbinds after a single confirm.
        card(m, "建设银行", "6227000000011112222", 1, 1);
        MyBankCardActivity cards = myCards(m);
        Activity detail = openCard(cards, 0);
        assertTrue(detail instanceof LianLianCardRecordActivity);
        click(detail, R.id.btn_deleteLL);
        assertTrue(dialogShown().contains("是否要解绑建设银行尾号为"));
        dialogButton("解绑");
        waitFor(() -> "解绑银行卡成功".equals(toast()));
        assertTrue(cards(m).isEmpty());
        returnResult(detail, cards);
    }

    // ---------------------------------------------------------------- unbinding a quick-pay card

    @Test
    public void unbindAQuickPayCardFromItsDetail() {
        State.Member m = realMember(0);
        card(m, "平安银行", "6230580000012345678", 1, 0);
        MyBankCardActivity cards = myCards(m);
        Activity detail = openCard(cards, 0);
        assertTrue(detail instanceof CardRecordActivity);
        // For a quick-pay card, the detail's delete button reads 解绑 and opens the unbind screen
        // instead of deleting.
        assertEquals("解绑", text(detail, R.id.btn_delete));
        click(detail, R.id.btn_delete);
        Activity unbind = follow();
        assertTrue(unbind instanceof UnbindQuickPayCardActivity);
        assertTrue(shown(unbind).contains("平安银行 尾号5678"));
        // The unbind button stays disabled until a code is typed. Any code enables it, and a wrong
        // one is refused after confirming, keeping the card.
        assertFalse(unbind.findViewById(R.id.btn_unbind_card).isEnabled());

        click(unbind, R.id.btn_get_validate_code);
        codeSentTo(m.mobile);
        type(unbind, R.id.et_validate_code, wrongCode(m.mobile));
        assertTrue(unbind.findViewById(R.id.btn_unbind_card).isEnabled());
        click(unbind, R.id.btn_unbind_card);
        dialogButton("确定");
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals(1, cards(m).size());

        // The right code unbinds the card: the screen finishes, the card is gone, and results pass
        // back through the detail to the list.
        type(unbind, R.id.et_validate_code, server.state.lastCode(m.mobile));
        click(unbind, R.id.btn_unbind_card);
        dialogButton("确定");
        waitFor(unbind::isFinishing);
        assertTrue(cards(m).isEmpty());
        returnResult(unbind, detail);
        returnResult(detail, cards);
        waitFor(() -> !shown(cards).contains("平安银行"));
    }

    // ---------------------------------------------------------------- verifying a card by deposit

    @Test
    public void verifyByDepositStartedAsTheHostWould() {
        State.Member m = realMember(0);
        State.Card c = card(m, "中国银行", "6216610200016587010", 0, 0);
        State.Card other = card(m, "工商银行", "6222020200012345678", 0, 0);
        login(m);
        ValidateCardActivity check = validateScreen(c);
        // An amount with three decimals is refused by its format before any request.
        type(check, R.id.et_money, "1.234");
        click(check, R.id.btn_submit);
        assertEquals("认证金额格式错误", toast());
        // Picks an amount sure to differ from the kept deposit, so the check fails and the screen
        // stays open with the card unverified.
        type(check, R.id.et_money, c.deposit == 0.5 ? "0.6" : "0.5");
        click(check, R.id.btn_submit);
        waitFor(() -> "认证金额不正确".equals(toast()));
        assertFalse(check.isFinishing());
        assertFalse(c.verified);
        // The 验证金额 text opens a web view of a bundled asset page, whose title is checked.
        click(check, R.id.tv_validate_money);
        Intent help = nextStarted();
        assertEquals("file:///android_asset/qian100.html", help.getStringExtra("WEBVIEW_URL"));
        assertTrue(assetPage(help.getStringExtra("WEBVIEW_URL")).contains("<title>验证金额</title>"));
        // The amount the backend kept when it "deposited" it.
        type(check, R.id.et_money, String.valueOf(c.deposit));
        click(check, R.id.btn_submit);
        waitFor(() -> "认证银行卡成功".equals(toast()));
        assertTrue(c.verified);
        assertTrue(check.isFinishing());

        // On the second card's screen the card is deleted instead, leaving the member one card.
        ValidateCardActivity delete = validateScreen(other);
        click(delete, R.id.btn_delete);
        dialogButton("删除");
        waitFor(() -> "删除银行卡成功".equals(toast()));
        assertEquals(1, cards(m).size());
        assertTrue(delete.isFinishing());
    }

    /**
     * Builds the list entry the screen expects from the card's id, bank name and number, and
     * launches the screen with it as the cardInfo extra.
     */
    private ValidateCardActivity validateScreen(State.Card c) {
        BankcardListInfo info = new BankcardListInfo();
        info.setId(c.id);
        info.setBankNames(c.bankNames);
        info.setBankNumber(c.bankNumber);
        return launch(ValidateCardActivity.class,
                new Intent(app(), ValidateCardActivity.class).putExtra("cardInfo", info));
    }
}
