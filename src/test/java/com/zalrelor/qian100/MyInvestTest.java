/*
 * Drives the investment record screens against the test server. Each test seeds a member and bids
 * through the base class, logs in, and reaches the records through the home tab's function grid.
 * It then reads the paged lists once their load fills them. One test walks the state filter, the
 * row links and the month-grouped repayment plan; one cancels an open bid twice on a stale row;
 * one checks that a recycled row view drops the cancel button.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zalrelor.qian100.activity.home.InvestmentExpressActivity;
import com.zalrelor.qian100.activity.home.NewLoanDetailActivity;
import com.zalrelor.qian100.activity.home.ProductXmztDetailActivity;
import com.zalrelor.qian100.activity.user.BackplanActivity;
import com.zalrelor.qian100.activity.user.InvestRecordActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import server.State;

/** My investments and the repayment calendar; cancelling a bid still open. */
public class MyInvestTest extends InvestTestBase {

    /**
     * Taps the grid entry labelled 我的投资 on main tab 0 and starts whatever activity that tap asked
     * for; the cast fails if the grid opens anything else.
     */
    private InvestRecordActivity myInvestments() {
        Fragment home = mainTab(0);
        AdapterView<?> grid = (AdapterView<?>) home.getView().findViewById(R.id.gv_functions);
        clickRow(grid, rowShowing(grid, "我的投资"));
        return (InvestRecordActivity) follow();
    }

    /**
     * Indexes the fragment manager's list: the tests read 0 as the all-states page and 1 as the
     * repaying page, so this relies on the pages being added in that order.
     */
    private static ListView page(InvestRecordActivity records, int page) {
        return (ListView) records.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.lv_loan);
    }

    @Test
    public void listsMyInvestmentsByStateAndTheirComingRepayments() {
        State.Member m = member(100);
        // Loan 7 is bid first, then loan 2, so loan 2 is the newer bid and heads the newest-first
        // list.
        invested(m, 7, 3000);
        invested(m, 2, 1000);
        login(m);
        InvestRecordActivity records = myInvestments();
        ListView all = page(records, 0);
        // The list fills from a server reply, so the count is polled rather than read at once.
        waitShown(() -> all.getAdapter().getCount() == 2);
        // Newest first; earnings: 1000 for six months at 12%, 3000 for three months at 9%.
        List<String> rows = rowTexts(all);
        assertEquals("个人经营周转借款", rows.get(0));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("竞标中", "60.00", "理财快车V计划第0期", "回款中", "67.50")));
        // The title opens a popup of states; its row 1 switches to the repaying page and renames
        // the title.
        records.findViewById(R.id.tv_title).performClick();
        clickRow(popupList(), 1);
        assertShows(records, "我的投资-回款中");
        ListView repaying = page(records, 1);
        waitShown(() -> repaying.getAdapter().getCount() == 1);
        assertEquals("理财快车V计划第0期", rowTexts(repaying).get(0));

        // A row opens its loan's screen: the plan loan its 理财快车 screen, the other its product screen.
        framesByTime();
        // getView with a null convertView builds a fresh row bound to position 0; the intent it
        // starts is only inspected here, not run.
        repaying.getAdapter().getView(0, null, repaying).performClick();
        assertEquals(InvestmentExpressActivity.class.getName(), nextStarted().getComponent().getClassName());
        all.getAdapter().getView(0, null, all).performClick();
        ProductXmztDetailActivity detail = (ProductXmztDetailActivity) follow();
        waitShown(detail, "借款人经营小型商铺，借款用于进货周转。");

        // 回款计划: seven payments to come, 1060.00 and 3067.50, grouped by month.
        records.findViewById(R.id.tv_backplan).performClick();
        BackplanActivity plan = (BackplanActivity) follow();
        // The total to come is both principals plus earnings: 1000 + 60.00 + 3000 + 67.50 =
        // 4,127.50.
        waitShown(plan, "4,127.50");
        assertShows(plan, "7");
        ExpandableListView months = (ExpandableListView) plan.findViewById(R.id.lv_backplan);
        ExpandableListAdapter byMonth = months.getExpandableListAdapter();
        int payments = 0;
        // Children are summed over all month groups, so the count holds however the seven payments
        // fall across months.
        for (int g = 0; g < byMonth.getGroupCount(); g++) {
            payments += byMonth.getChildrenCount(g);
        }
        assertEquals(7, payments);
        assertTrue(months.isGroupExpanded(0));
        // The first payment of the first, expanded month belongs to loan 2, which is read back
        // from the intent; getIntExtra defaults to 0, so a missing extra fails the check.
        byMonth.getChildView(0, 0, false, null, months).performClick();
        Intent toLoan = nextStarted();
        assertEquals(NewLoanDetailActivity.class.getName(), toLoan.getComponent().getClassName());
        assertEquals(2, toLoan.getIntExtra("LoanId", 0));
    }

    @Test
    public void cancelsABidOnAPlanStillOpenAndReturnsTheMoney() {
        State.Member m = member(100);
        invested(m, 1, 500);
        // Taking the bid out of the balance here makes the refund visible: 100 - 500 = -400 before
        // the cancel, 100 after.
        m.balance -= 500;
        login(m);
        InvestRecordActivity records = myInvestments();
        ListView all = page(records, 0);
        waitShown(() -> all.getAdapter().getCount() == 1);
        // The row view is kept so the second cancel below clicks the same view after the server
        // has dropped the bid.
        android.view.View row = all.getAdapter().getView(0, null, all);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.btn_cancel).getVisibility());
        row.findViewById(R.id.btn_cancel).performClick();
        waitDialog("确定撤销投资？");
        clickDialogButton("确定");
        waitShown(() -> "撤销成功".equals(appToast()));
        // Checks the server side: the member has no bids left in the test state.
        assertTrue(server.state.of(server.state.invests, m.id).isEmpty());
        assertEquals(100, m.balance, 0);
        // The list is not reloaded: cancelling the same row again gets the server's refusal.
        row.findViewById(R.id.btn_cancel).performClick();
        clickDialogButton("确定");
        waitShown(() -> "投资记录不存在".equals(appToast()));
        // The refused second cancel leaves the balance at 100, so the money is not returned twice.
        assertEquals(100, m.balance, 0);
    }

    @Test
    public void aRowReusedFromAnOpenPlanOffersNoCancelForAnotherLoan() {
        State.Member m = member(100);
        invested(m, 1, 500);
        invested(m, 2, 1000);
        login(m);
        InvestRecordActivity records = myInvestments();
        ListView all = page(records, 0);
        waitShown(() -> all.getAdapter().getCount() == 2);
        // With exactly two rows, plan is 0 or 1 and 1 - plan is the other row's position.
        int plan = rowShowing(all, "理财快车V计划第1期");
        android.view.View row = all.getAdapter().getView(plan, null, all);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.btn_cancel).getVisibility());
        // Passing the plan row back as convertView makes the adapter rebind it for the other loan,
        // as a scrolling ListView does; the cancel button must be reset, not left visible from the
        // plan.
        row = all.getAdapter().getView(1 - plan, row, all);
        assertTrue(viewTexts(row).contains("个人经营周转借款"));
        assertTrue(row.findViewById(R.id.btn_cancel).getVisibility() != android.view.View.VISIBLE);
    }
}
