/*
 * Exercises the money screens reached from the user tab: funds with their pie chart and yearly
 * history, trading records by type, red packets and rate coupons, the red packet picker, referral
 * rewards and invited friends. Each test writes members, investments, finance logs, awards or
 * tickets straight into the test server's state, then reads what the screens show.
 * friendInvested() and log() add their rows under server.state's lock. pie() reads the chart's
 * slices by reflection. fromActivityPage() adds an activity to the server's seed and follows the
 * discover tab's link to it, so the share and award screens open as the app opens them.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.home.MyAwardActivity;
import com.zalrelor.qian100.activity.home.MyCapitalActivity;
import com.zalrelor.qian100.activity.home.MyCapitalHistoryActivity;
import com.zalrelor.qian100.activity.home.UseHelpActivity;
import com.zalrelor.qian100.activity.user.AwardAccountActivity;
import com.zalrelor.qian100.activity.user.RecommendAwardActivity;
import com.zalrelor.qian100.activity.user.TradingRecordActivity;
import com.zalrelor.qian100.activity.user.UserMyAwardsActivity;
import com.zalrelor.qian100.activity.user.UserShareActivity;
import com.zalrelor.qian100.fragment.AwardAccountFragment;
import com.zalrelor.qian100.fragment.UserFragment;
import com.zalrelor.qian100.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import server.State;

/** Account funds and history, trading records, awards, referrals, inviting friends. */
public class FundsTest extends MoneyTestBase {

    /**
     * Formatted once when the class loads, in the form the finance logs store. The trading record
     * test rebuilds its month heading from characters 0–4 (year) and 5–7 (month) of this string.
     */
    private static final String NOW = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());

    /** A friend the member referred, who invested the amount in loan 8 (repaid; no test lists its investors). */
    private State.Member friendInvested(State.Member m, double amount) {
        // A new member linked to m through referrerId; that link is what lets m's referral reward
        // count this friend's investment.
        State.Member f = member(0);
        f.nick = "好友" + f.id;
        f.referrerId = m.id;
        synchronized (server.state) {
            State.Invest i = new State.Invest();
            i.id = server.state.newId();
            i.memberId = f.id;
            i.loanId = 8;
            i.amount = amount;
            i.time = System.currentTimeMillis();
            server.state.invests.add(i);
        }
        return f;
    }

    /**
     * income decides which side names the member: as income it is the receiver and the payer id is
     * 0, otherwise it is the payer. The trading records sign the amount by this, so 12.5 income
     * shows +12.50 and 300 paid shows -300.00.
     */
    private State.FinanceLog log(State.Member m, int kind, String type, double amount, String remark, boolean income) {
        synchronized (server.state) {
            State.FinanceLog f = new State.FinanceLog();
            f.Id = server.state.newId();
            f.memberId = m.id;
            f.kind = kind;
            f.Type = type;
            f.Amount = amount;
            f.Remark = remark;
            f.CreateTime = NOW;
            f.IncomeMemberId = income ? m.id : 0;
            f.PayMemberId = income ? 0 : m.id;
            server.state.financeLogs.add(f);
            return f;
        }
    }

    /**
     * Reads the chart's private data field and returns each slice's value in order. A missing
     * field or access failure fails the test.
     */
    private static float[] pie(Activity capital) {
        try {
            java.lang.reflect.Field f = PieChart.class.getDeclaredField("data");
            f.setAccessible(true);
            List<Entry> entries = ((PieData) f.get(capital.findViewById(R.id.view_ring))).getDataSet().getYVals();
            float[] out = new float[entries.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = entries.get(i).getVal();
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- funds and their history

    @Test
    public void accountFundsPieAndCapitalHistory() {
        State.Member m = realMember(800);
        State.Card c = card(m, "中国银行", "6216610200016587010", 0, 0);
        // The 200 withdrawal shows as frozen capital next to the 800 balance. The friend's 10000
        // investment is worth a 50 referral reward, shown before it is collected.
        withdrawal(m, c, 200, 0);
        friendInvested(m, 10000);
        UserFragment user = userTab(m);
        user.getView().findViewById(R.id.layout_leave).performClick();
        Activity capital = follow();
        assertTrue(capital instanceof MyCapitalActivity);
        assertEquals("800.00", text(capital, R.id.tv_balance));
        assertEquals("200.00", text(capital, R.id.tv_freeze_capital));
        assertEquals("50.00", text(capital, R.id.tv_recommend));
        float[] pie = pie(capital);
        // Six slices; the expected values put balance, referral reward and frozen capital first.
        assertEquals(6, pie.length);
        assertEquals(800f, pie[0], 0.01f);
        assertEquals(50f, pie[1], 0.01f);
        assertEquals(200f, pie[2], 0.01f);

        // Opening the screen collects the referral reward; a window then tells of it.
        waitFor(() -> {
            // Each check moves the clock 100 ms so delayed work can run; the window appears only
            // after the reward is collected.
            advance(100);
            return shadowOf(app()).getLatestPopupWindow() != null;
        });
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        // Collecting credits the reward on the server: 800 + 50 = 850.
        assertEquals(850, m.balance, 0.001);
        List<String> said = new java.util.ArrayList<>();
        collect(pop.getContentView(), said);
        assertTrue(said.toString(), said.contains("恭喜您获得1笔投资奖励") && said.contains("总计50.0元"));

        click(capital, R.id.btn_history);
        Activity history = follow();
        assertTrue(history instanceof MyCapitalHistoryActivity);
        waitFor(() -> text(history, R.id.tv_award).equals("50.00"));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + "年度收益趋势", text(history, R.id.tv_year));
        // Another year from the year picker.
        click(history, R.id.rlayout_title);
        // Row year − 2014 holds this year and row year − 2015 the year before, so the rows count
        // up from 2014 at row 0.
        popupItem(year - 2014 - 1);
        waitFor(() -> text(history, R.id.tv_year).equals((year - 1) + "年度收益趋势"));
        // Nothing was earned the year before, so the award figure is 0.00.
        assertEquals("0.00", text(history, R.id.tv_award));
    }

    @Test
    public void pieWithoutMoneyIsGreyAndLegendRowsSelectOnlyWhatHasValue() {
        State.Member m = realMember(300);
        login(m);
        MyCapitalActivity capital = launch(MyCapitalActivity.class, null);
        int chosen = capital.getResources().getColor(R.color.capital_num_choice);
        // This member has no frozen capital, so tapping row 3 leaves its colour unchanged. Row 1,
        // the 300 balance, takes the chosen colour.
        click(capital, R.id.rlayout_color3);
        assertFalse(((TextView) capital.findViewById(R.id.tv_freeze_capital)).getCurrentTextColor() == chosen);
        click(capital, R.id.rlayout_color1);
        assertEquals(chosen, ((TextView) capital.findViewById(R.id.tv_balance)).getCurrentTextColor());
        assertEquals(6, pie(capital).length);

        // A member with no money gets a single slice of value 1 instead of six empty ones.
        login(realMember(0));
        MyCapitalActivity empty = launch(MyCapitalActivity.class, null);
        float[] grey = pie(empty);
        assertEquals(1, grey.length);
        assertEquals(1f, grey[0], 0.001f);
    }

    // ---------------------------------------------------------------- trading records

    @Test
    public void tradingRecordsFromTheUserTabByType() {
        State.Member m = realMember(0);
        // One expense and one income, so both signs appear in the list.
        log(m, 2, "提现", 300, "提现申请", false);
        log(m, 5, "奖励", 12.5, "推荐奖励", true);
        UserFragment user = userTab(m);
        user.getView().findViewById(R.id.tv_logout).performClick();
        Activity records = follow();
        assertTrue(records instanceof TradingRecordActivity);
        waitFor(() -> shown(records).contains("推荐奖励"));
        assertTrue(shown(records).contains("提现申请"));
        assertTrue(shown(records).contains("+12.50"));
        assertTrue(shown(records).contains("-300.00"));
        // Records are grouped under a year-and-month heading, rebuilt here from NOW.
        assertTrue(shown(records).contains(NOW.substring(0, 4) + "年" + NOW.substring(5, 7) + "月"));

        click(records, R.id.layout_title_type);
        // Type row 5 is picked, and the title then names the reward type.
        popupItem(5);
        assertEquals("交易明细-奖励", text(records, R.id.tv_title_type));
        List<String> rewards = new java.util.ArrayList<>();
        waitFor(() -> {
            rewards.clear();
            // Pager fragments carry the tag FragmentPagerAdapter gives them,
            // android:switcher:<pager id>:<position>. Position 5 matches the type row picked. The
            // text is collected afresh on each try because the page loads later.
            collect(((FragmentActivity) records).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.nvp_trading_record + ":5").getView(), rewards);
            return rewards.contains("推荐奖励");
        });
        // The filtered page holds the reward but not the withdrawal.
        assertFalse(rewards.contains("提现申请"));
    }

    // ---------------------------------------------------------------- awards

    @Test
    public void redPacketsAndRateCouponsFromTheUserTab() {
        State.Member m = realMember(0);
        State.Award a = new State.Award();
        a.id = server.state.newId();
        a.memberId = m.id;
        a.title = "新手红包";
        a.condition = "单笔投资满1000元";
        a.usageRange = "全部产品";
        a.endDate = "2099-12-31";
        a.desc = "注册赠送";
        a.amount = 20;
        State.Ticket t = new State.Ticket();
        t.id = server.state.newId();
        t.memberId = m.id;
        t.ticketNum = "JX2026001";
        t.source = "活动赠送";
        t.endDate = "2099-12-31";
        t.extraRate = 1.5;
        synchronized (server.state) {
            server.state.awards.add(a);
            server.state.tickets.add(t);
        }
        UserFragment user = userTab(m);
        assertTrue(texts(user.getActivity()).contains("1"));
        // layout_item2 opens the red packets; layout_item3 below opens the rate coupons.
        user.getView().findViewById(R.id.layout_item2).performClick();
        Activity packets = follow();
        assertTrue(packets instanceof AwardAccountActivity);
        waitFor(() -> shown(packets).contains("单笔投资满1000元"));
        assertTrue(shown(packets).contains("有效期：2099-12-31"));
        packets.findViewById(R.id.tv_use_details).performClick();
        assertTrue(follow() instanceof UseHelpActivity);

        user.getView().findViewById(R.id.layout_item3).performClick();
        Activity coupons = follow();
        waitFor(() -> shown(coupons).contains("券号：JX2026001"));
        assertTrue(shown(coupons).contains("未使用") && shown(coupons).contains("1.5"));
    }

    @Test
    public void redPacketsShowOnceAfterLoadingMoreAndSwitchingTabs() {
        State.Member m = realMember(0);
        synchronized (server.state) {
            // 21 packets: one more than the first page of 20 that the wait below expects.
            for (int i = 1; i <= 21; i++) {
                State.Award a = new State.Award();
                a.id = server.state.newId();
                a.memberId = m.id;
                a.title = "红包" + i;
                a.endDate = "2099-12-31";
                a.amount = i;
                server.state.awards.add(a);
            }
        }
        login(m);
        AwardAccountActivity packets = launch(AwardAccountActivity.class, null);
        AwardAccountFragment tab = (AwardAccountFragment) packets.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) tab.getView().findViewById(R.id.lv_award);
        // getCount() includes footer views, so they are subtracted to count packets only.
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 20);
        // onLoad() is the pull-up; the second page adds the 21st packet.
        tab.onLoad();
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 21);
        // Away to the rate coupons and back: the red packets load again from the first page.
        packets.findViewById(R.id.bt_recommend_record).performClick();
        packets.findViewById(R.id.bt_friend_recommend).performClick();
        // Waits for the count to leave 21, then expects the first page's 20: the list was
        // replaced, not appended to.
        waitFor(() -> list.getCount() - list.getFooterViewsCount() != 21);
        assertEquals(20, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void redPacketPickerReturnsTheChosenPackets() {
        State.Member m = realMember(0);
        State.Award a = new State.Award();
        a.id = server.state.newId();
        a.memberId = m.id;
        a.title = "投资红包";
        a.condition = "满500可用";
        a.usageRange = "计划理财";
        a.endDate = "2099-06-30";
        a.desc = "活动";
        a.amount = 8;
        synchronized (server.state) {
            server.state.awards.add(a);
        }
        login(m);
        // As the invest screen opens it with nothing chosen yet.
        Intent in = new Intent(app(), MyAwardActivity.class).putExtra("hb", 0.0).putExtra("count", 0)
                .putExtra("bool", true);
        // hb, count and bool are the extras the invest screen passes: no amount and no packets
        // chosen yet.
        MyAwardActivity picker = launch(MyAwardActivity.class, in);
        waitFor(() -> shown(picker).contains("满500可用"));
        android.widget.ListView list = (android.widget.ListView) picker.findViewById(R.id.lv_award);
        ((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.cb_select)).setChecked(true);
        // Checking the box updates the totals at once: one packet of 8 gives 8.0 and a count of 1.
        assertEquals("8.0元", text(picker, R.id.tv_amount));
        assertEquals("共使用1张", text(picker, R.id.tv_hb_count));
        click(picker, R.id.btn_use);
        assertTrue(picker.isFinishing());
        // The picker finishes with the chosen ids as a string in awardList (here the one id) and
        // their total in hb.
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(String.valueOf(a.id), result.getStringExtra("awardList"));
        assertEquals(8.0, result.getDoubleExtra("hb", 0), 0.001);
    }

    // ---------------------------------------------------------------- referrals and invited friends

    @Test
    public void referralRewardsAndFriendsRecords() {
        State.Member m = realMember(0);
        State.Member f = friendInvested(m, 4000);
        UserFragment user = userTab(m);
        Activity awards = gridItem(user, "我的奖励");
        assertTrue(awards instanceof UserMyAwardsActivity);
        // The 4000 investment gives 20.00. With the funds test's 10000 giving 50, both figures are
        // half a percent of the amount.
        waitFor(() -> text(awards, R.id.tv_pact_total_income).equals("20.00"));
        waitFor(() -> shown(awards).contains(f.nick) && shown(awards).contains("4000.00"));
        click(awards, R.id.bt_recommend_record);
        waitFor(() -> shown(awards).contains("未认证"));

        click(awards, R.id.btn_income_history);
        Activity rules = follow();
        assertTrue(rules instanceof RecommendAwardActivity);
        WebView page = (WebView) rules.findViewById(R.id.view_website);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("https://app.lending.example/recommend.html", shadowOf(page).getLastLoadedUrl());
        // From the grid the same screen gets isAnchor 0; the default of -1 shows the extra is
        // really set.
        Activity fromGrid = gridItem(user, "推荐有奖");
        assertTrue(fromGrid instanceof RecommendAwardActivity);
        assertEquals(0, fromGrid.getIntent().getIntExtra("isAnchor", -1));
    }

    @Test
    public void awardsLeftBeforeTheirLoadFailsShowNoDialog() throws java.io.IOException {
        login(realMember(0));
        settle();
        // Counts the calls finished so far, so the wait below can tell when the pending load has
        // ended.
        long done = calls().getCompletedTaskCount();
        // a server that never answers, so the load is still out when the user leaves
        java.net.ServerSocket silent = new java.net.ServerSocket(0);
        // Points the app at that socket; the finally block points it back at the test server even
        // if an assertion fails.
        System.setProperty("qian100.server", "http://127.0.0.1:" + silent.getLocalPort());
        try {
            UserMyAwardsActivity awards = Robolectric.buildActivity(UserMyAwardsActivity.class).setup().get();
            // The screen is finished while its load is still out.
            awards.finish();
            silent.close(); // the load fails
            waitFor(() -> calls().getCompletedTaskCount() > done);
            settle();
            idle();
            // A failure that arrives after the screen has gone must not bring up the error dialog.
            assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        } finally {
            // Closing a second time does nothing, as ServerSocket.close() ignores a closed socket.
            silent.close();
            System.setProperty("qian100.server", server.root());
        }
    }

    /** The 发现 tab's page opens an activity; the app follows the activity's page guide. */
    private Activity fromActivityPage(State.Member m, String pageGuide) {
        // Above the seed's activity ids, which the server's own ids can otherwise meet.
        int id = 1000 + server.state.newId();
        com.google.gson.JsonObject act = new com.google.gson.JsonObject();
        act.addProperty("activityId", id);
        act.addProperty("title", "邀请好友");
        act.addProperty("url", "https://app.lending.example/act/" + id + ".html");
        act.addProperty("loanFeature", "0");
        act.addProperty("pageGuide", pageGuide);
        synchronized (server.state) {
            // Added to the seed's activity list under the lock, so the page's lookup by id finds
            // this page guide.
            server.state.seed.getAsJsonObject("lending").getAsJsonArray("activities").add(act);
        }
        login(m);
        MainActivity main = launch(MainActivity.class, null);
        ((TabHost) main.findViewById(R.id.th_main)).setCurrentTab(2);
        idle();
        // Takes every start main made while opening, so followLater() gets the link's screen.
        while (nextStarted() != null) {
            // Main's own start-up
        }
        WebView page = (WebView) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.fm_activities).getView().findViewById(R.id.view_website);
        // This link carries only activeId and no needLogin; the member is logged in either way.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://app.lending.example/act/{%22activeId%22:" + id + "}");
        return followLater();
    }

    @Test
    public void inviteFriendsCopiesTheLinkAndShareIsNotSent() {
        State.Member m = realMember(0);
        // Page guide 2 opens the share screen; activityPageOpensTheAwardAccount shows that guide 3
        // opens the award account.
        Activity share = fromActivityPage(m, "2");
        assertTrue(share instanceof UserShareActivity);
        // The share link ends with the member's mobile as its ref argument.
        waitFor(() -> text(share, R.id.tv_share_url).endsWith("?ref=" + m.mobile));
        click(share, R.id.btn_copy);
        assertEquals("复制成功", toast());
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the full registration link on the clipboard.
        assertEquals("https://app.lending.example/reg?ref=" + m.mobile, clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(share, R.id.btn_share);
        PopupWindow board = shadowOf(app()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        // The board closes after the weixin button, but no success toast follows.
        board.getContentView().findViewById(R.id.btn_share_weixin).performClick();
        idle();
        assertFalse(board.isShowing());
        assertFalse(ShadowToast.showedToast("分享成功"));
    }

    @Test
    public void activityPageOpensTheAwardAccount() {
        State.Member m = realMember(0);
        Activity packets = fromActivityPage(m, "3");
        assertTrue(packets instanceof AwardAccountActivity);
    }
}
