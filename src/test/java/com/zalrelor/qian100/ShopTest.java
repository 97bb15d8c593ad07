/*
 * Drives the cloud-shop screens end to end and checks both what they show and what the test
 * server's state holds afterwards. Each test seeds goods, periods, members and orders straight
 * into server.state, guarding changes with synchronized (server.state) as ShopTestBase does, then
 * walks the screens: goods lists and detail, code selection, payment and result, or the purchase
 * records. Screen starts are taken in the order the app makes them (opened, nextStarted), so a
 * start the test does not check, such as the rules splash on a first detail visit, has to be taken
 * off before later checks. The private helpers rebuild the intents that screens pass each other,
 * so a test can enter the flow in the middle.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalrelor.qian100.activity.cloudshop.GoodsAllActivity;
import com.zalrelor.qian100.activity.cloudshop.GoodsDetailActivity;
import com.zalrelor.qian100.activity.cloudshop.GoodsDetailIngActivity;
import com.zalrelor.qian100.activity.cloudshop.GoodsPopActivity;
import com.zalrelor.qian100.activity.cloudshop.GoodsWebViewActivity;
import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.qian100.activity.cloudshop.PaymentActivity;
import com.zalrelor.qian100.activity.cloudshop.RuleSplashActivity;
import com.zalrelor.qian100.activity.cloudshop.SelectCloudCodeActivity;
import com.zalrelor.qian100.activity.cloudshop.SelectCloudCodeResultActivity;
import com.zalrelor.qian100.activity.cloudshop.SetPaymentPwdActivity;
import com.zalrelor.qian100.activity.cloudshop.ShoppingResultActivity;
import com.zalrelor.qian100.activity.user.BuyRecordActivity;
import com.zalrelor.qian100.activity.user.MyCloudShopActivity;
import com.zalrelor.qian100.activity.user.OnlinePaymentActivity;
import com.zalrelor.qian100.net.response.cloudshop.OnlinePaymentResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsListInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import server.CloudState;
import server.State;

/** Browse goods, buy lottery codes, pay or buy again from my purchase records. */
public class ShopTest extends ShopTestBase {

    /**
     * The period of goods 3, the goods the browse test finds under the name 平板电脑 and whose web
     * page is /Html/goods/3. Tests call this again and compare its counts and codes with what the
     * screens did, so it has to give the period the detail screen showed.
     */
    private CloudState.Period tablet() {
        return cloud().openPeriod(cloud().goods.get(3));
    }

    /**
     * The period id goes in as a string extra; the wait for the title "(第N期)name" marks the detail
     * as loaded.
     */
    private GoodsDetailActivity detail(CloudState.Period p) {
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class,
                new Intent(app(), GoodsDetailActivity.class).putExtra("GOODSCYCLEID", "" + p.id));
        waitShown(detail, "(第" + p.cycleNo + "期)" + p.goods.name);
        // Takes every pending start off the list, so that the next opened() sees only the screen
        // the test's own click starts and not the rules splash.
        while (nextStarted() != null) {
            // the rules splash of the first visit
        }
        return detail;
    }

    /** Confirms balance payment on the payment screen with the payment password. */
    private void payWithPassword(PaymentActivity pay) {
        // The password dialog is found by its text, and the password typed is the one payer()
        // sets, so only members made by payer() get through.
        pay.findViewById(R.id.btn_confirm).performClick();
        ((EditText) waitDialog("云筹商品").findViewById(R.id.inputView)).setText("123456");
        // Runs the looper clock forward so the work the entered password starts can run before the
        // caller checks the outcome.
        advance(300);
    }

    /** The payment screen as the purchase records open it for an unpaid order. */
    private PaymentActivity payment(CloudState.Order o) {
        // The codes go in as strings because the extra is a string list; e.g. an order for codes 1
        // and 2 of goods with unitPrice 1 passes listCodes ["1", "2"] and a total of two codes
        // times the unit price.
        ArrayList<String> codes = new ArrayList<>();
        for (int c : o.codes) {
            codes.add("" + c);
        }
        return launch(PaymentActivity.class, new Intent(app(), PaymentActivity.class)
                .putExtra("totalPayment", "" + o.codes.size() * o.period.goods.unitPrice)
                .putStringArrayListExtra("listCodes", codes)
                .putExtra("goodsCycleId", "" + o.period.id).putExtra("orderId", "" + o.id));
    }

    @Test
    public void browseGoodsFromTheCloudShopHome() {
        // Null intent: launch builds a plain one for the class.
        HomeActivity home = launch(HomeActivity.class, null);
        waitShown(home, "热门商品");
        GoodsAllActivity all = click(home, R.id.layout_hot, GoodsAllActivity.class);
        ListView list = (ListView) all.findViewById(R.id.lv_goods);
        // The goods list comes from its own server call, so rows are looked up only once the
        // adapter holds any.
        waitFor(() -> list.getAdapter().getCount() > 0);
        int row = 0;
        // Searches the rows by name; there is no bound, so a missing tablet ends at the adapter's
        // getItem rather than in a clear failure.
        while (!"平板电脑".equals(((GoodsListInfo) list.getAdapter().getItem(row)).getGoodsName())) {
            row++;
        }
        list.performItemClick(null, row, row);

        // The detail starts first and it then starts the splash, so the two opened() calls must
        // stay in this order.
        GoodsDetailActivity detail = opened(GoodsDetailActivity.class);
        opened(RuleSplashActivity.class); // the rules show on the first visit
        CloudState.Period p = tablet();
        waitShown(detail, "(第" + p.cycleNo + "期)平板电脑");
        // shown() joins separate views with " | ", so the label and the count sit in two views.
        assertTrue(shown(detail).contains("剩余 | " + p.remain()));
        GoodsWebViewActivity page = click(detail, R.id.rlayout_goods, GoodsWebViewActivity.class);
        assertEquals(server.root() + "/Html/goods/3",
                shadowOf((WebView) page.findViewById(R.id.view_website)).getLastLoadedUrl());
    }

    /**
     * Each name is followed by a space, so a list holding only the tablet gives exactly "平板电脑 ",
     * as the popular-list check expects.
     */
    private static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(((GoodsListInfo) list.getAdapter().getItem(i)).getGoodsName()).append(' ');
        }
        return b.toString();
    }

    /** Picks a row of the menu that a filter header of the goods lists drops down. */
    private void filter(Activity list, int header, int row) {
        list.findViewById(header).performClick();
        // The menu is taken as the popup window shown most recently, so no other popup may open
        // between the click and this line.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        AdapterView<?> rows = (AdapterView<?>) menu.getContentView().findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getCount() > row); // the menu comes with its own call
        rows.performItemClick(null, row, row);
    }

    /**
     * Each filter is checked by waiting for a known name to drop out, since the filtered list
     * arrives by a later call and a check made straight after the tap would read the old rows.
     */
    @Test
    public void goodsListsFilterByCategoryAndUnitPrice() {
        GoodsAllActivity all = launch(GoodsAllActivity.class, null);
        ListView list = (ListView) all.findViewById(R.id.lv_goods);
        waitFor(() -> names(list).contains("平板电脑"));
        filter(all, R.id.rlayout_goods_menu1, 2); // 生活用品
        waitFor(() -> !names(list).contains("平板电脑"));
        assertTrue(names(list).contains("保温杯"));
        assertFalse(names(list).contains("蓝牙耳机"));
        assertTrue(shown(all).contains("生活用品"));

        GoodsPopActivity pop = click(launch(HomeActivity.class, null), R.id.layout_recommend, GoodsPopActivity.class);
        ListView popular = (ListView) pop.findViewById(R.id.lv_goods);
        waitFor(() -> names(popular).contains("平板电脑"));
        assertFalse(names(popular).contains("保温杯")); // not recommended
        filter(pop, R.id.rlayout_goods_menu2, 2); // 10元云筹
        waitFor(() -> !names(popular).contains("蓝牙耳机"));
        // An exact match: after the 10元 filter the popular list holds the tablet alone.
        assertEquals("平板电脑 ", names(popular));
    }

    @Test
    public void aSoldOutPeriodCountsDownThenOpensItsResult() {
        State.Member a = member(10);
        // goods() makes goods of three shares, so the paid order for codes 1, 2 and 3 sells the
        // period out.
        CloudState.Period p = cloud().openPeriod(goods("测试手表", 1));
        order(a, p, true, 1, 2, 3);
        // The server state is changed under its lock, as the base class does.
        synchronized (server.state) { // sold out 116 s ago: 4 s of the countdown are left
            p.fullAt = System.currentTimeMillis() - 116000;
            // The draw falls COUNTDOWN_MS after the sell-out, so the countdown still left is
            // COUNTDOWN_MS minus the 116 s already gone.
            p.knowAt = p.fullAt + CloudState.COUNTDOWN_MS;
        }
        launch(GoodsDetailActivity.class, new Intent(app(), GoodsDetailActivity.class).putExtra("GOODSCYCLEID", "" + p.id));
        opened(RuleSplashActivity.class);
        // the detail counts down, shows the draw and then opens the result by itself
        ShoppingResultActivity result = opened(ShoppingResultActivity.class);
        // The winner shows under name(), the mobile with its middle digits masked.
        waitShown(result, name(a));
        assertTrue(shown(result).contains("幸运云筹码： | " + p.lucky.code));
        // The screen's result also has to have made the server announce the period.
        assertTrue(p.announced());
    }

    @Test
    public void buyTwoCodesPayingFromTheBalance() {
        // Each code of the tablet costs 10 here: two codes show as 20.00.
        State.Member m = payer(100);
        login(m);
        GoodsDetailActivity detail = detail(tablet());
        SelectCloudCodeActivity select = click(detail, R.id.btn_cloud, SelectCloudCodeActivity.class);
        pickCode(select, 5);
        pickCode(select, 12);
        assertTrue(shown(select).contains("共2注 20.00元"));
        PaymentActivity pay = click(select, R.id.btn_cloud_payment, PaymentActivity.class);
        assertTrue(shown(pay).contains("￥20.00"));
        payWithPassword(pay);

        SelectCloudCodeResultActivity result = opened(SelectCloudCodeResultActivity.class);
        assertTrue(shown(result).contains("5、12"));
        // 100 less 2 codes at 10 each leaves 80.
        assertEquals(80, m.balance, 0.001);
        // The paid codes come back in the order they were picked.
        assertEquals(Arrays.asList(5, 12), cloud().paidCodes(m.id, tablet()));
    }

    @Test
    public void codeSelectionRefusesNoCodeZeroOutOfRangeAndTwice() {
        State.Member m = payer(100);
        login(m);
        SelectCloudCodeActivity select = click(detail(tablet()), R.id.btn_cloud, SelectCloudCodeActivity.class);
        select.findViewById(R.id.btn_cloud_payment).performClick();
        assertEquals("您还没有选择云筹码", toast());
        pickCode(select, 0);
        assertEquals("云筹码最小值为1", toast());
        pickCode(select, 21);
        assertEquals("云筹码选号范围为: 1--20", toast());
        pickCode(select, 7);
        pickCode(select, 7);
        assertEquals("不能添加相同的云筹码", toast());
        // Only the first 7 counted: 1 code at 10 is 10.00.
        assertTrue(shown(select).contains("共1注 10.00元"));
        // None of the refusals starts a screen, not even the payment button pressed with no codes.
        assertEquals(null, nextStarted());
    }

    @Test
    public void codeSelectionAddsACodeAfterARefusedOneAndClearingAll() {
        login(payer(100));
        SelectCloudCodeActivity select = click(detail(tablet()), R.id.btn_cloud, SelectCloudCodeActivity.class);
        pickCode(select, 7);
        pickCode(select, 7);
        assertEquals("不能添加相同的云筹码", toast());
        select.findViewById(R.id.btn_clear_all).performClick();
        pickCode(select, 9);
        assertTrue(shown(select).contains("共1注 10.00元"));
    }

    @Test
    public void balancePayNeedsEnoughMoneyAndOnlinePayStaysUnpaid() throws Exception {
        // Kind 1 goods from goods(): three shares at 1 each, so codes 1 and 2 cost 2 and a balance
        // of 1 is short.
        CloudState.Period p = cloud().openPeriod(goods("测试台灯", 1));
        State.Member poor = payer(1);
        login(poor);
        CloudState.Order o = order(poor, p, false, 1, 2);
        PaymentActivity pay = payment(o);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_out_off_balance).getVisibility());
        payWithPassword(pay);
        assertEquals("您的余额不足", toast());

        ((CheckBox) pay.findViewById(R.id.cb_ebank)).setChecked(true);
        pay.findViewById(R.id.btn_confirm).performClick();
        // The online channel opens the order's payment page, which takes nothing: back from it, unpaid.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Takes the start off both the for-result list and the plain list, so later opened() calls
        // stay in step.
        Intent asked = startedForResult(pay);
        OnlinePaymentResponse info = (OnlinePaymentResponse) asked.getSerializableExtra("paymentInfo");
        assertEquals("" + o.id, info.getPost_data().getORDERSEQ());
        // Two codes at 1 each, in the two-decimal form the channel gets.
        assertEquals("2.00", info.getPost_data().getORDERAMOUNT());
        assertTrue(new String(fetch(info.getUrl()), "UTF-8").contains("订单未支付"));
        OnlinePaymentActivity online = launch(OnlinePaymentActivity.class, asked);
        online.onBackPressed();
        // The payment screen gets the result code the page left when it was backed out of.
        shadowOf(pay).receiveResult(asked, shadowOf(online).getResultCode(), null);
        // The failure toast shows only after the screen handles the result, so the clock is pushed
        // on in steps until it does.
        waitFor(() -> {
            advance(100);
            return "支付失败".equals(toast());
        });
        assertEquals(0, o.paidAt);
        assertEquals(1, poor.balance, 0.001);
        // All three shares remain: the unpaid order for codes 1 and 2 holds none.
        assertEquals(3, p.remain());
    }

    @Test
    public void balancePayAsksToSetAPaymentPasswordFirst() {
        // member(), unlike payer(), leaves no payment password, which is what makes the payment
        // screen ask for one.
        State.Member m = member(100);
        login(m);
        PaymentActivity pay = payment(order(m, cloud().openPeriod(goods("测试闹钟", 1)), false, 1));
        pay.findViewById(R.id.btn_confirm).performClick();
        Dialog ask = waitDialog("为保障您的账户安全，请设置支付密码");
        ask.findViewById(R.id.btn_confirm).performClick();
        SetPaymentPwdActivity set = opened(SetPaymentPwdActivity.class);
        // The code the server sends to the member's mobile is read back from the server state once
        // it exists.
        waitFor(() -> server.state.lastCode(m.mobile) != null);
        ((EditText) set.findViewById(R.id.et_code)).setText(server.state.lastCode(m.mobile));
        ((EditText) set.findViewById(R.id.et_new_pwd)).setText("123456");
        ((EditText) set.findViewById(R.id.et_confirm_pwd)).setText("654321");
        set.findViewById(R.id.btn_submit).performClick();
        // Mismatched passwords are refused before anything is stored.
        assertEquals("两次输入密码不一致", toast());
        ((EditText) set.findViewById(R.id.et_confirm_pwd)).setText("123456");
        set.findViewById(R.id.btn_submit).performClick();
        waitFor(set::isFinishing);
        assertTrue(m.payPwd != null);
        // Setting the password pays nothing: the balance is still 100.
        assertEquals(100, m.balance, 0.001);
    }

    @Test
    public void buyingIsRefusedWhenSoldOutOrAnOrderIsUnpaid() {
        State.Member m = payer(100);
        login(m);
        // The seeded period cloud().period(1, 1) is already full, as the toast shows.
        GoodsDetailActivity full = detail(cloud().period(1, 1));
        full.findViewById(R.id.btn_cloud).performClick();
        assertEquals("本期云筹份额已满，请等待下一期", toast());

        // One unpaid order on the tablet is enough for the detail to send the buyer to the records
        // instead.
        order(m, tablet(), false, 9);
        GoodsDetailActivity detail = detail(tablet());
        detail.findViewById(R.id.btn_cloud).performClick();
        Dialog prompt = waitDialog("本期还有未支付的云筹记录，请前往支付");
        prompt.findViewById(R.id.btn_confirm).performClick();
        opened(BuyRecordActivity.class);
    }

    @Test
    public void payingForCodesAnotherBuyerSoldOutRefundsNothingTaken() {
        CloudState.Period p = cloud().openPeriod(goods("测试风扇", 1));
        State.Member late = payer(100);
        // The late buyer's unpaid order comes first, then another member pays for all three codes;
        // unpaid codes hold no shares, so both orders can name codes 1 and 2.
        CloudState.Order o = order(late, p, false, 1, 2);
        order(member(100), p, true, 1, 2, 3);
        login(late);
        payWithPassword(payment(o));
        waitDialog("本期商品的份额不足,交易失败,支付金额已退回到您钱一百账户");
        // The whole 100 stays with the late buyer and his order stays unpaid.
        assertEquals(100, late.balance, 0.001);
        assertEquals(0, o.paidAt);
    }

    @Test
    public void payAnUnpaidOrderFromMyPurchaseRecords() {
        State.Member m = payer(50);
        CloudState.Period p = cloud().openPeriod(goods("测试雨伞", 1));
        CloudState.Order o = order(m, p, false, 2);
        login(m);
        MyCloudShopActivity my = launch(MyCloudShopActivity.class, null);
        BuyRecordActivity records = click(my, R.id.layout_cloudshop_record, BuyRecordActivity.class);
        // The pay button's text marks the records as loaded; child() reads only rows that are on
        // screen.
        waitShown(records, "立即付款");
        ListView list = (ListView) records.findViewById(R.id.lv_buyrecord);
        assertTrue(shown(records).contains("(第1期)测试雨伞"));
        child(list, 0, R.id.btn_pay).performClick();
        PaymentActivity pay = opened(PaymentActivity.class);
        // One code at 1 is ￥1.00.
        assertTrue(shown(pay).contains("￥1.00"));
        payWithPassword(pay);

        opened(SelectCloudCodeResultActivity.class);
        assertTrue(o.paidAt > 0);
        // 50 less 1 leaves 49, and the period goes from 3 shares left to 2.
        assertEquals(49, m.balance, 0.001);
        assertEquals(2, p.remain());
    }

    @Test
    public void recordsReopenAnUnpaidOrderAndCloseAnExpiredOne() {
        State.Member m = payer(50);
        CloudState.Period gone = cloud().openPeriod(goods("测试毛巾", 1));
        order(m, gone, false, 1);
        // Another member's paid order sells out the period, so m's unpaid order on it can no
        // longer be paid.
        order(member(10), gone, true, 1, 2, 3);
        CloudState.Period open = cloud().openPeriod(goods("测试牙刷", 1));
        CloudState.Order unpaid = order(m, open, false, 2, 3);
        login(m);
        BuyRecordActivity records = launch(BuyRecordActivity.class, null);
        waitShown(records, "已过期");
        ListView list = (ListView) records.findViewById(R.id.lv_buyrecord);
        // Row 1 holds the order on the sold-out period and row 0 the later order on the open one.
        Button expired = (Button) child(list, 1, R.id.btn_pay);
        assertEquals("已过期", expired.getText().toString());
        assertFalse(expired.isEnabled());

        list.performItemClick(null, 0, 0);
        SelectCloudCodeActivity select = opened(SelectCloudCodeActivity.class);
        // Tapping the unpaid row reopens the code selection with its two codes at 1 each.
        assertTrue(shown(select).contains("共2注 2.00元"));
        click(select, R.id.btn_cloud_payment, PaymentActivity.class);
        assertEquals(Arrays.asList(2, 3), unpaid.codes);
        int mine = 0;
        for (CloudState.Order o : cloud().orders.values()) {
            mine += o.memberId == m.id ? 1 : 0;
        }
        // Going on to payment from the records reuses the order: m still has only the two orders
        // made above, and its codes are unchanged.
        assertEquals(2, mine);
    }

    @Test
    public void theUnreachedRunningGoodsPageShowsMyCodes() {
        State.Member m = member(10);
        CloudState.Period p = cloud().openPeriod(goods("测试书包", 1));
        // Codes 1 and 3 of three leave the period one share short, so it stays running.
        order(m, p, true, 1, 3);
        login(m);
        GoodsDetailIngActivity page = launch(GoodsDetailIngActivity.class,
                new Intent(app(), GoodsDetailIngActivity.class).putExtra("GOODSCYCLEID", "" + p.id));
        waitShown(page, "1、3");
        assertTrue(shown(page).contains("第1期"));
        assertTrue(shown(page).contains("本期云筹记录(1)"));
    }
}
