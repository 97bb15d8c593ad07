/*
 * Tests the cloud shop's result pages: the latest result with its lucky code, the participants of
 * a period, another user's records and winnings, and the logged-in member's own winnings. Periods
 * are built straight in the server's cloud state with goods, orders and, where needed, an
 * announcement made under the state's lock. The screens are then opened either by clicking through
 * from a list or by launching them with an intent that carries the period or goods ids.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zalrelor.qian100.activity.cloudshop.CurrentShopRecordsActivity;
import com.zalrelor.qian100.activity.cloudshop.GoodsDetailActivity;
import com.zalrelor.qian100.activity.cloudshop.GoodsResultActivity;
import com.zalrelor.qian100.activity.cloudshop.GoodsResultNewActivity;
import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.qian100.activity.cloudshop.LuckyNumDetailsActivity;
import com.zalrelor.qian100.activity.cloudshop.OtherUserRecordActivity;
import com.zalrelor.qian100.activity.cloudshop.ShoppingResultActivity;
import com.zalrelor.qian100.activity.user.MyCloudShopActivity;
import com.zalrelor.qian100.activity.user.WinningGoodsActivity;

import org.junit.Test;

import server.CloudState;
import server.State;

/** Results and lucky numbers, a period's participants, another user's records, my winnings. */
public class ShopResultsTest extends ShopTestBase {

    /** A sold-out period: a bought codes 1 and 2, b code 2, so 1 is the only code bought once. */
    private CloudState.Period soldOut(State.Member a, State.Member b, String name) {
        CloudState.Period p = cloud().openPeriod(goods(name, 1));
        order(a, p, true, 1, 2);
        order(b, p, true, 2);
        return p;
    }

    @Test
    public void latestResultAndHowItsLuckyNumberWasFound() {
        State.Member a = member(10);
        // Both orders come from member(10) calls; with codes 1, 2 and 2, only code 1 was bought
        // once, so its buyer a is the winner.
        CloudState.Period p = soldOut(a, member(10), "测试耳机");
        // Announcing changes shared server state, so it is done while holding the state's lock.
        synchronized (server.state) {
            cloud().announce(p);
        }
        HomeActivity home = launch(HomeActivity.class, null);
        GoodsResultNewActivity results = click(home, R.id.layout_coming, GoodsResultNewActivity.class);
        waitShown(results, name(a));
        assertFalse(texts(results).contains("商品")); // an announced row names no placeholder
        tapRow(results, R.id.lv_goods, 0);

        ShoppingResultActivity result = opened(ShoppingResultActivity.class);
        waitShown(result, name(a));
        // shown joins the visible texts with " | ", so the label and the lucky code 1 sit side by
        // side.
        assertTrue(shown(result).contains("幸运云筹码： | 1"));
        LuckyNumDetailsActivity lucky = click(result, R.id.rlayout_luckynum_details, LuckyNumDetailsActivity.class);
        waitShown(lucky, "本期入围的云筹码共有1组，1是奇数");
        assertTrue(shown(lucky).contains("3.最终的幸运云筹码为1；"));
        lucky.findViewById(R.id.bt_all_cloudcode).performClick(); // every code, how often bought
        // The table lists each code with how often it was bought: code 1 once by a, code 2 twice,
        // by a and by b.
        waitShown(lucky, "云筹码 | 参与人次 | 1 | 1 | 2 | 2");
        // The server agrees with the screen: the winning order is a's.
        assertEquals(a.id, p.lucky.order.memberId);
    }

    @Test
    public void resultsListOpensACountingDownPeriodsDetailAndTheOldResultPage() {
        CloudState.Period p = soldOut(member(10), member(10), "测试音箱");
        GoodsResultNewActivity results = launch(GoodsResultNewActivity.class, null);
        waitShown(results, "(第1期)测试音箱");
        // The period is full but not yet announced, so its row opens the goods detail rather than
        // a result page.
        tapRow(results, R.id.lv_goods, 0);
        GoodsDetailActivity detail = opened(GoodsDetailActivity.class);
        waitShown(detail, "(第1期)测试音箱");

        // The old result page is addressed by goods id and cycle number instead of a period id.
        GoodsResultActivity old = launch(GoodsResultActivity.class, new Intent(app(), GoodsResultActivity.class)
                .putExtra("GOODSID", 4).putExtra("CycleNo", 1));
        // The count of 2 matches the two orders placed in soldOut.
        waitShown(old, "本期云筹记录(2)");
        old.findViewById(R.id.rlayout_calculation).performClick();
        Intent calc = nextStarted();
        assertEquals(LuckyNumDetailsActivity.class.getName(), calc.getComponent().getClassName());
        // The calculation page gets the lucky code from the server's record for the same goods and
        // cycle sent in the intent.
        assertEquals(cloud().period(4, 1).lucky.code, calc.getIntExtra("LUCKYCLOUDNUMBER", 0));
        assertTrue(p.fullAt > 0 && !p.announced());
    }

    @Test
    public void participantsOfAPeriod() {
        State.Member a = member(10);
        State.Member b = member(10);
        CloudState.Period p = cloud().openPeriod(goods("测试茶杯", 1));
        order(a, p, true, 1);
        order(b, p, true, 2);
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class,
                new Intent(app(), GoodsDetailActivity.class).putExtra("GOODSCYCLEID", "" + p.id));
        waitShown(detail, "本期云筹记录(2)");
        // Every pending started intent is drained so the next click's screen is the one picked up.
        while (nextStarted() != null) {
            // the rules splash of the first visit
        }
        CurrentShopRecordsActivity records = click(detail, R.id.rlayout_completednum, CurrentShopRecordsActivity.class);
        waitShown(records, name(b));
        // Each member bought a single code, so both rows read one share.
        assertTrue(shown(records).contains(name(b) + " | 云筹了1份"));
        assertTrue(shown(records).contains(name(a) + " | 云筹了1份"));
    }

    @Test
    public void anotherUsersRecordsAndWinnings() {
        State.Member b = member(10);
        // b gets a won period first, so b's winnings page has a row to show.
        won(b, "测试奖品", 1);
        CloudState.Period p = cloud().openPeriod(goods("测试饭盒", 1));
        order(b, p, true, 3);
        CurrentShopRecordsActivity records = launch(CurrentShopRecordsActivity.class,
                new Intent(app(), CurrentShopRecordsActivity.class).putExtra("GOODSCYCLEID", "" + p.id));
        waitShown(records, name(b));
        tapRow(records, R.id.lv_current_cloudshop_records, 0);

        OtherUserRecordActivity other = opened(OtherUserRecordActivity.class);
        waitShown(other, "(第1期)测试饭盒");
        assertTrue(shown(other).contains(name(b)));
        ((ViewPager) other.findViewById(R.id.vp_buyrecord)).setCurrentItem(1);
        waitShown(other, "(第1期)测试奖品");
    }

    @Test
    public void myWinningsAndTheirResult() {
        State.Member m = member(10);
        CloudState.Period p = won(m, "测试相机", 1);
        login(m);
        MyCloudShopActivity my = launch(MyCloudShopActivity.class, null);
        WinningGoodsActivity wins = click(my, R.id.layout_cloudshop_prize, WinningGoodsActivity.class);
        waitShown(wins, "(第1期)测试相机");
        tapRow(wins, R.id.lv_buyrecord, 0);
        ShoppingResultActivity result = opened(ShoppingResultActivity.class);
        waitShown(result, name(m));
        // The result page shows the lucky code the server stored for the period this member won.
        assertTrue(shown(result).contains("幸运云筹码： | " + p.lucky.code));
    }
}
