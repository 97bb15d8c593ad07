/*
 * Drives the product tab, the home screen's invest entry and a plan-loan bid through the app's
 * screens against the test server, whose shared server.state the tests read and change. Each test
 * reaches a list, waits for its adapter to fill from the server, then checks the rows and which
 * screen a row click starts, through nextStarted or follow. The bid in the last test stays in
 * server.state for later test classes, so the order in which classes run matters to what they
 * find.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.home.CurrentBaoActivity;
import com.zalrelor.qian100.activity.home.InvestActivity;
import com.zalrelor.qian100.activity.home.InvestNowActivity;
import com.zalrelor.qian100.activity.home.InvestmentExpressActivity;
import com.zalrelor.qian100.activity.home.NewLoanDetailActivity;
import com.zalrelor.qian100.activity.home.ProductXmztDetailActivity;
import com.zalrelor.qian100.activity.home.StandGuardBaoNewActivity;
import com.zalrelor.qian100.net.response.entity.LoanIntro;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.State;

/** The product tab and the bid lists of 我要理财. */
public class ProductsTest extends InvestTestBase {

    @Test
    public void productTabListsLoansByCategoryAndOpensTheirScreens() {
        // Main tab 1 holds child pages at the indexes this test uses: 0 the overview, 1 the plan
        // loans, 3 the 活期理财 products and 4 the transfers.
        Fragment post = mainTab(1);
        List<Fragment> pages = post.getChildFragmentManager().getFragments();
        ListView overview = (ListView) pages.get(0).getView().findViewById(R.id.lv_loan);
        // Lists fill from the server after the view exists, so every count check first waits for
        // rows.
        waitFor(() -> overview.getAdapter().getCount() > 0);
        // The overview lists every loan, bidding ones first, with the 活期理财 panel above.
        assertEquals(8, overview.getAdapter().getCount());
        assertTrue(viewTexts(pages.get(0).getView()).containsAll(java.util.Arrays.asList("活期理财", "人已加入", "已售罄")));

        // A 票据通 loan is no longer sold: a notice, no screen.
        clickRow(overview, rowOf(overview, 5));
        assertTrue(viewTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("票据通产品已经停售"));
        // No screen was started, so a click on this row ends at the dialog.
        assertNull(nextStarted());

        // 计划理财 holds the plan loans, 转让专区 the transferable one.
        post.getView().findViewById(R.id.tab_one).performClick();
        ListView plans = (ListView) pages.get(1).getView().findViewById(R.id.lv_finalist_cloudcode);
        waitFor(() -> plans.getAdapter().getCount() > 0);
        assertEquals("计划理财", ((TextView) post.getView().findViewById(R.id.tv_title)).getText().toString());
        // The plan page keeps only plan loans: two rows, the first of type 3, against the
        // overview's eight.
        assertEquals(2, plans.getAdapter().getCount());
        assertEquals(3, ((LoanIntro) plans.getAdapter().getItem(0)).getType());
        post.getView().findViewById(R.id.tab_four).performClick();
        ListView transfers = (ListView) pages.get(4).getView().findViewById(R.id.lv_finalist_cloudcode);
        waitFor(() -> transfers.getAdapter().getCount() > 0);
        // Loan id 4 is the one that comes first in the transfer list.
        assertEquals(4, ((LoanIntro) transfers.getAdapter().getItem(0)).getId());

        // 活期理财: the first row opens 活期宝, the second 活钱宝.
        post.getView().findViewById(R.id.tab_three).performClick();
        ListView baos = (ListView) pages.get(3).getView().findViewById(R.id.lv_finalist_cloudcode);
        // Waits for exactly two rows, since the clicks below use positions 0 and 1.
        waitFor(() -> baos.getAdapter().getCount() == 2);
        assertTrue(viewTexts(pages.get(3).getView()).containsAll(java.util.Arrays.asList("6.5", "7.2")));
        clickRow(baos, 0);
        assertEquals(CurrentBaoActivity.class.getName(), nextStarted().getComponent().getClassName());
        clickRow(baos, 1);
        assertEquals(StandGuardBaoNewActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A plan loan opens the 理财快车 screen, a direct loan its product screen, loaded from the server.
        framesByTime();
        clickRow(plans, rowOf(plans, 1));
        assertEquals(InvestmentExpressActivity.class.getName(), nextStarted().getComponent().getClassName());
        clickRow(overview, rowOf(overview, 2));
        // follow yields the started activity itself, so its views can be checked once the server's
        // description arrives.
        Activity detail = follow();
        assertTrue(detail instanceof ProductXmztDetailActivity);
        waitShown(detail, "借款人经营小型商铺，借款用于进货周转。");
        // The detail shows the value surplus(2) gives for loan 2, along with 12.0 and the invest
        // button.
        assertShows(detail, surplus(2), "12.0", "立即投资");
    }

    @Test
    public void investListsNeedALoginThenOpenTheLoanScreens() {
        Fragment home = mainTab(0);
        home.getView().findViewById(R.id.llayout_invest).performClick();
        // Without a session, the invest entry goes to login instead of to the list.
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen gets mode 2 in its intent; 0 would be read back if the extra were
        // missing.
        assertEquals(2, toLogin.getIntExtra("mode", 0));

        login(member(1000));
        // The tab is fetched again after login, and the entry is clicked on that fragment.
        Fragment home2 = mainTab(0);
        home2.getView().findViewById(R.id.llayout_invest).performClick();
        InvestActivity invest = (InvestActivity) follow();
        assertEquals("我要理财-项目借款", ((TextView) invest.findViewById(R.id.tv_title)).getText().toString());
        List<Fragment> pages = invest.getSupportFragmentManager().getFragments();
        ListView loans = (ListView) pages.get(0).getView().findViewById(R.id.lv_loan);
        waitFor(() -> loans.getAdapter().getCount() > 0);
        // 项目借款 lists the loans of that kind, 理财快车 the plan loans.
        assertTrue(rowTexts(loans).containsAll(java.util.Arrays.asList("个人经营周转借款", "新手专享标")));
        assertFalse(rowTexts(loans).contains("理财快车V计划第1期"));
        invest.findViewById(R.id.tv_title).performClick();
        // The title opens a popup list; its row 1 switches the screen to 理财快车 and to page 1.
        clickRow(popupList(), 1);
        assertEquals("我要理财-理财快车", ((TextView) invest.findViewById(R.id.tv_title)).getText().toString());
        ListView express = (ListView) pages.get(1).getView().findViewById(R.id.lv_loan);
        waitFor(() -> express.getAdapter().getCount() > 0);
        assertTrue(rowTexts(express).contains("理财快车V计划第1期"));
        assertFalse(rowTexts(express).contains("个人经营周转借款"));
        framesByTime();
        // rowShowing finds the row by its text, so the click does not depend on the list's order.
        clickRow(loans, rowShowing(loans, "个人经营周转借款"));
        Activity detail = follow();
        assertTrue(detail instanceof NewLoanDetailActivity);
        waitShown(detail, "借款人经营小型商铺，借款用于进货周转。");
        assertShows(detail, surplus(2), "立即投资");
    }

    @Test
    public void planLoanIsInvestedInFromItsOwnScreen() {
        State.Member m = member(5000);
        State.Ticket welcome = new State.Ticket(); // the coupon that registration gives
        welcome.id = server.state.newId();
        welcome.memberId = m.id;
        welcome.ticketNum = "JX" + welcome.id;
        welcome.extraRate = 1;
        // An end date far in the future keeps the ticket unexpired for the whole run.
        welcome.endDate = "2099-01-01 00:00:00";
        // The ticket list is changed while holding the monitor of server.state, the object that
        // holds the test server's data.
        synchronized (server.state) {
            server.state.tickets.add(welcome);
        }
        login(m);
        InvestmentExpressActivity express = planLoan(1);
        // The total is read before the bid, so the check below expects it to rise by exactly the
        // bid; for example, 20000 becomes 21000.
        double total = server.state.loan(1).InvestTotal;
        express.findViewById(R.id.btn_investnow).performClick();
        InvestNowActivity invest = (InvestNowActivity) follow();
        // The plan loan offers red packets; none is chosen, so the bid goes without an award.
        waitShown(invest, "5000.00");
        waitLoaded(invest);
        ((EditText) invest.findViewById(R.id.et_invest_amount)).setText("1000");
        // Loan 1 keeps this bid for the rest of the run (alphabetical): LoanDetailTest, which runs
        // before, finds it without investors.
        invest.findViewById(R.id.btn_bidloan).performClick();
        waitDialog("投资成功");
        // The 5000 balance drops by the 1000 bid to 4000, with no award added.
        assertEquals(4000, m.balance, 0);
        assertEquals(total + 1000, server.state.loan(1).InvestTotal, 0);
    }
}
