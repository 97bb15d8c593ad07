/*
 * Exercises the current-deposit products end to end: opening them from the main tabs, moving money
 * in from the balance, from cards or by online banking, moving it out, and reading the history.
 * Tests put a member and its records into the server state, log in and click through the screens.
 * They then check both what the screens show and the same member and order objects the server
 * changed, so a transfer is seen in m.balance and m.guardBao. Helpers here open the 我的活期宝 screen,
 * fill amounts, pick a history page and add history records.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zalrelor.qian100.activity.activities.ActivitiesDetailsActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.home.CurrentBaoActivity;
import com.zalrelor.qian100.activity.home.CurrentFinancialActivity2;
import com.zalrelor.qian100.activity.home.HistoryRecordActivity;
import com.zalrelor.qian100.activity.home.StandGuardBaoNewActivity;
import com.zalrelor.qian100.activity.home.TransferInActivity;
import com.zalrelor.qian100.activity.home.TransferOutActivity;
import com.zalrelor.qian100.activity.user.QuickPaymentCardActivity;
import com.zalrelor.qian100.activity.user.WebRechargeActivity;

import org.junit.Test;

import java.util.List;

import server.State;

/** The current-deposit products, transfer in and out, their history. */
public class BaoTest extends InvestTestBase {

    /** 活期宝 from the 我 tab's 我的活期宝, once its figures have loaded. */
    private CurrentBaoActivity myBao() {
        // Tab 3 is the 我 tab, and frames are advanced by time before the click so the grid has
        // laid out its rows. The screen returned has shown its 6.5% rate and finished loading, so
        // its holdings are read and its transfer buttons respond.
        Fragment user = mainTab(3);
        AdapterView<?> grid = (AdapterView<?>) user.getView().findViewById(R.id.gv_functions);
        framesByTime();
        clickRow(grid, rowShowing(grid, "我的活期宝"));
        CurrentBaoActivity bao = (CurrentBaoActivity) follow();
        waitShown(bao, "6.5%");
        waitLoaded(bao);
        return bao;
    }

    /**
     * Sets the text of the field with the given id on the given screen; the id must name an
     * EditText or the cast fails.
     */
    private static void amount(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void productsShowWhatTheMemberHoldsAndTheirRates() {
        State.Member m = member(0);
        m.guardBao = 300;
        login(m);
        // 活钱宝, from the product tab's 活期理财, no longer takes money in.
        Fragment post = mainTab(1);
        post.getView().findViewById(R.id.tab_three).performClick();
        // The fourth child fragment of the product tab holds the list that tab_three shows, and it
        // must hold both products before row 1 is clicked.
        ListView baos = (ListView) post.getChildFragmentManager().getFragments().get(3).getView()
                .findViewById(R.id.lv_finalist_cloudcode);
        waitShown(() -> baos.getAdapter().getCount() == 2);
        framesByTime();
        clickRow(baos, 1);
        StandGuardBaoNewActivity stand = (StandGuardBaoNewActivity) follow();
        waitShown(stand, "7.2%");
        assertShows(stand, "活钱宝");
        stand.findViewById(R.id.layout_transfer_in).performClick();
        // The closed product answers 转入 with a dialog only, so no screen is started.
        waitDialog("活钱宝转入已停售，建议转出");
        assertEquals(null, nextStarted());

        // 活期宝, from the 我 tab: what the member holds, the latest rate, the help page.
        CurrentBaoActivity bao = myBao();
        // The 300 set on guardBao before login shows as 300.00.
        assertShows(bao, "活期宝", "300.00", "6.5%");
        // The help icon starts the activity-details screen, with the help page's address in its
        // url extra.
        bao.findViewById(R.id.img_help_standguardbao_new).performClick();
        Intent help = nextStarted();
        assertEquals(ActivitiesDetailsActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://app.lending.example/help/bao0.html", help.getStringExtra("url"));
    }

    @Test
    public void baoScreensAskALoggedOutUserToLogInAndCloseWhenTheyDoNot() {
        framesByTime();
        // Launched with no one logged in, the screen at once starts the login screen for a result.
        // Answering RESULT_CANCELED must make it finish.
        CurrentBaoActivity bao = launch(CurrentBaoActivity.class, null);
        Intent toLogin = shadowOf(bao).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        shadowOf(bao).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertTrue(bao.isFinishing());
    }

    @Test
    public void transfersMoneyInFromTheBalance() {
        State.Member m = member(5000);
        login(m);
        CurrentBaoActivity bao = myBao();
        bao.findViewById(R.id.layout_transfer_in).performClick();
        TransferInActivity in = (TransferInActivity) follow();
        waitLoaded(in);
        assertShows(in, "活期宝-转入", "5000元");
        // 1200 of the 5000 balance goes in, leaving 3800 both shown and stored, with a 转入活期宝
        // record as the member's first log.
        amount(in, R.id.et_transfer_in_money, "1200");
        in.findViewById(R.id.btn_transfer_in).performClick();
        waitDialog("转入成功");
        waitShown(in, "3800元");
        assertEquals(1200, m.guardBao, 0);
        assertEquals(3800, m.balance, 0);
        State.BaoLog log = server.state.of(server.state.baoLogs, m.id).get(0);
        assertEquals("转入活期宝", log.type);
    }

    @Test
    public void transferInWantsAnAmountWithinTheBalance() {
        State.Member m = member(5000);
        login(m);
        // Type 0 selects 活期宝, and neither refusal may change guardBao from 0.
        TransferInActivity in = launch(TransferInActivity.class, new Intent(app(), TransferInActivity.class).putExtra("type", 0));
        waitLoaded(in);
        // 5000.5 is just above the 5000 balance, so it passes the empty check and is stopped by
        // the balance check.
        String[][] refused = {{"", "请填写您要转入的金额"}, {"5000.5", "您的余额不足"}};
        for (String[] r : refused) {
            amount(in, R.id.et_transfer_in_money, r[0]);
            in.findViewById(R.id.btn_transfer_in).performClick();
            waitDialog(r[1]);
        }
        assertEquals(0, m.guardBao, 0);
    }

    @Test
    public void transferInDropsOnlyTheLeadingZeroOfTheAmount() {
        State.Member m = member(5000);
        login(m);
        TransferInActivity in = launch(TransferInActivity.class, new Intent(app(), TransferInActivity.class).putExtra("type", 0));
        waitLoaded(in);
        // The text 0100 must be read as 100, so exactly 100 moves in.
        amount(in, R.id.et_transfer_in_money, "0100");
        in.findViewById(R.id.btn_transfer_in).performClick();
        waitDialog("转入成功");
        assertEquals(100, m.guardBao, 0);
    }

    @Test
    public void cardsAndOnlineBankingPayInOnlyAsFarAsThePaymentGoes() {
        State.Member m = member(0);
        // Two cards are set up with different kind arguments, which gives the popup two rows. Row
        // 0 ends in 1234, and row 1 pays through a separate channel.
        card(m, 0, "6225880000001234");
        card(m, 1, "6225880000005678");
        login(m);
        TransferInActivity in = launch(TransferInActivity.class, new Intent(app(), TransferInActivity.class).putExtra("type", 0));
        waitLoaded(in);
        in.findViewById(R.id.layout_currentbao_balance).performClick();
        AdapterView<?> cards = popupList();
        assertEquals(2, cards.getAdapter().getCount());

        // A signed card: at least 100, then a texted code; the payment itself stays unpaid.
        clickRow(cards, 0);
        assertShows(in, "尾号 1234");
        amount(in, R.id.et_transfer_in_money_bank, "50");
        in.findViewById(R.id.btn_transfer_in).performClick();
        // 50 is under the 100 minimum for a signed card, so a toast refuses it before any request
        // is made.
        assertEquals("充值金额必须大于100元", appToast());
        amount(in, R.id.et_transfer_in_money_bank, "200");
        in.findViewById(R.id.btn_transfer_in).performClick();
        List<String> confirm = waitDialog("付款确认");
        // The phone number is masked as its first three digits, four stars, and everything from
        // index 7 on, so an 11-digit number keeps its last four.
        assertTrue(confirm.toString(), confirm.contains("本次交易需要短信确认，验证码已发送至您手机"
                + m.mobile.substring(0, 3) + "****" + m.mobile.substring(7)));
        waitShown(() -> ("验证码已发送至" + m.mobile).equals(appToast()));
        // The code the server last sent to this number is typed into the confirm dialog. The
        // payment still ends unpaid, the message names the newest order's number, and guardBao
        // stays 0.
        String code = server.state.lastCode(m.mobile);
        ((EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.et_validate_code)).setText(code);
        clickDialogButton("确定");
        waitDialog("支付未完成，订单" + server.state.orders.get(server.state.orders.size() - 1).orderNo + "未付款");
        assertEquals(0, m.guardBao, 0);

        // A LianLian card: an order, then the payer answers unpaid.
        in.findViewById(R.id.layout_currentbao_balance).performClick();
        clickRow(popupList(), 1);
        amount(in, R.id.et_transfer_in_money_bank, "300");
        in.findViewById(R.id.btn_transfer_in).performClick();
        waitDialog("支付未完成，连连支付服务不可用，交易状态码:9999");
        // The newest order records the 300 through the second channel, left unpaid.
        State.Order order = server.state.orders.get(server.state.orders.size() - 1);
        assertEquals("lianlian", order.channel);
        assertEquals(300, order.amount, 0);
        assertFalse(order.paid);

        // Online banking: at least 1, then the bank's web page with the amount.
        in.findViewById(R.id.layout_currentbao_balance).performClick();
        org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rlayout_Internetbank_payment).performClick();
        // Online banking has a lower minimum of 1, so 0.5 is refused. 80 is then handed to the web
        // page as a double extra, and the balance is left untouched.
        amount(in, R.id.et_transfer_in_money_bank, "0.5");
        in.findViewById(R.id.btn_transfer_in).performClick();
        assertEquals("充值金额必须大于1元", appToast());
        amount(in, R.id.et_transfer_in_money_bank, "80");
        in.findViewById(R.id.btn_transfer_in).performClick();
        Intent web = nextStarted();
        assertEquals(WebRechargeActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(80, web.getDoubleExtra("rechargeMoney", 0), 0);
        assertEquals(0, m.balance, 0);

        // A new card: the screen that adds a quick-pay card.
        in.findViewById(R.id.layout_currentbao_balance_webrecharge).performClick();
        org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rlayout_neocaine_payment).performClick();
        assertEquals(QuickPaymentCardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void transfersMoneyOutToTheBalanceWithinWhatIsHeld() {
        State.Member m = member(0);
        m.guardBao = 500;
        login(m);
        // 500 is held, so 600 is refused, while 200 leaves 300 held and puts 200 in the balance.
        CurrentBaoActivity bao = myBao();
        // 转出 opens once the screen has read the member's holdings.
        Intent[] toOut = {null};
        waitShown(() -> {
            bao.findViewById(R.id.layout_transfer_out).performClick();
            toOut[0] = nextStarted();
            return toOut[0] != null;
        });
        // The captured intent is launched by hand, so the transfer-out screen gets whatever extras
        // 活期宝 put on it.
        TransferOutActivity out = launch(TransferOutActivity.class, toOut[0]);
        assertShows(out, "活期宝-转出");
        String[][] refused = {{"", "请填写您要提取的金额"}, {"600", "您的余额不足"}};
        for (String[] r : refused) {
            amount(out, R.id.et_transfer_out_money, r[0]);
            out.findViewById(R.id.btn_transfer_out).performClick();
            waitDialog(r[1]);
        }
        amount(out, R.id.et_transfer_out_money, "200");
        out.findViewById(R.id.btn_transfer_out).performClick();
        waitDialog("转出成功");
        assertEquals(300, m.guardBao, 0);
        assertEquals(200, m.balance, 0);
    }

    /** The texts of the history page of one kind ("0" all, "1" in, "2" out, "3" income). */
    private static List<String> page(HistoryRecordActivity history, String kind) {
        // Pages are matched by the type argument each fragment was created with. A missing page
        // fails the test instead of returning an empty list.
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (kind.equals(f.getArguments().getString("type"))) {
                return viewTexts(f.getView());
            }
        }
        throw new AssertionError("no page " + kind);
    }

    /**
     * Adds a log for the member straight to the server state. Kind picks the history page (1 in, 2
     * out, 3 income) and guardType the product: 0 for 活期宝, 1 for 活钱宝. Every log shares one
     * creation time.
     */
    private State.BaoLog baoLog(State.Member m, int kind, int guardType, double amount, String type) {
        State.BaoLog b = new State.BaoLog();
        b.memberId = m.id;
        b.kind = kind;
        b.guardType = guardType;
        b.amount = amount;
        b.type = type;
        b.createTime = "2026-03-05 10:00:00";
        server.state.baoLogs.add(b);
        return b;
    }

    @Test
    public void historyListsOneProductsRecordsByMonthAndKind() {
        State.Member m = member(0);
        baoLog(m, 1, 0, 1000, "转入活期宝");
        baoLog(m, 2, 0, 200, "转出活期宝");
        baoLog(m, 3, 0, 3.5, "收益活期宝");
        baoLog(m, 1, 1, 800, "转入活钱宝");
        login(m);
        CurrentBaoActivity bao = myBao();
        bao.findViewById(R.id.btn_income_history).performClick();
        HistoryRecordActivity history = (HistoryRecordActivity) follow();
        // All the logs share one time, so the page lists them in the reverse of the order they
        // were added. Amounts get two decimals and a thousands separator, so 1000 reads 1,000.00元
        // and 3.5 reads 3.50元.
        waitShown(history, "收益活期宝");
        // 全部: the three records of 活期宝 (not the 活钱宝 one), newest first, under their month.
        assertEquals(java.util.Arrays.asList("2026年03月", "收益活期宝", "03-05 10:00", "3.50元", "转出活期宝",
                "03-05 10:00", "200.00元", "转入活期宝", "03-05 10:00", "1,000.00元"), page(history, "0"));
        history.findViewById(R.id.layout_title_type).performClick();
        // Row 2 of the kind popup is 转出. Its page fills only after the switch, hence the wait
        // before the exact list is compared.
        clickRow(popupList(), 2);
        assertShows(history, "历史记录-转出");
        waitShown(() -> page(history, "2").contains("转出活期宝"));
        assertEquals(java.util.Arrays.asList("2026年03月", "转出活期宝", "03-05 10:00", "200.00元"), page(history, "2"));
    }

    @Test
    public void homeCurrentProductsShowBothFromTheServerAndOpenTheirScreens() {
        // Tab 0's function grid reaches the newer product list, which must show and open the same
        // two products as the older list.
        GridView grid = (GridView) mainTab(0).getView().findViewById(R.id.gv_functions);
        clickRow(grid, rowShowing(grid, "活期理财"));
        Activity list = follow();
        assertTrue(list instanceof CurrentFinancialActivity2);
        showsAndOpensBothCurrentProducts(list);
    }
}
