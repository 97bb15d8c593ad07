/*
 * Robolectric tests for the loan detail screens, run against an in-process server whose state each
 * test seeds and reads back. Each test reaches a screen by a route the app offers: the plan tab,
 * the bid list, my investments, or a direct intent. It waits for the server's answer to render,
 * then checks texts, tab pages and the screen that the next tap starts. Expected remaining amounts
 * come from surplus(id) and invested totals from server.state, so the figures follow the seeded
 * data rather than fixed literals.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrelor.qian100.activity.home.BillBusinessDetailActivity;
import com.zalrelor.qian100.activity.home.CalculatorNewActivity;
import com.zalrelor.qian100.activity.home.CashRebateActivity;
import com.zalrelor.qian100.activity.home.InvestActivity;
import com.zalrelor.qian100.activity.home.InvestNowActivity;
import com.zalrelor.qian100.activity.home.InvestmentExpressActivity;
import com.zalrelor.qian100.activity.home.LoanOtherDetialsActivity;
import com.zalrelor.qian100.activity.home.MileageActivity;
import com.zalrelor.qian100.activity.home.NewLoanDetailActivity;
import com.zalrelor.qian100.activity.home.NewcomerLoanInfoActivity;
import com.zalrelor.qian100.activity.home.PeriodsDetialsActivity;
import com.zalrelor.qian100.activity.home.PhotoViewActivity;
import com.zalrelor.qian100.activity.home.ProductXmztDetailActivity;
import com.zalrelor.qian100.activity.user.InvestRecordActivity;
import com.zalrelor.qian100.fragment.AppointmentProjectFragment;
import com.zalrelor.qian100.fragment.FinanceInvestRecordFragment;
import com.zalrelor.qian100.fragment.InvestmentDetailsFragment;
import com.zalrelor.qian100.fragment.LoanDetailsFragment;
import com.zalrelor.qian100.fragment.RepaymentPlanFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The five loan screens, their tabs and the screens they open. */
public class LoanDetailTest extends InvestTestBase {

    @Test
    public void expressScreenFromThePlanTabShowsItsTabsMilestonesAndRebates() {
        InvestmentExpressActivity express = planLoan(1);
        // The details tab is selected first, so its minimum-amount line shows on the screen before
        // any tab is tapped.
        assertShows(express, surplus(1), "9.5", "加入金额100元起", "立即投资");
        // pageTexts limits the check to InvestmentDetailsFragment's own views, so a match in
        // another tab's fragment does not count.
        assertTrue(pageTexts(express, InvestmentDetailsFragment.class).contains("加入金额100元起"));
        // The other two tabs load when chosen: the loans on appointment and who invested.
        ViewGroup tabs = (ViewGroup) express.findViewById(R.id.tabs);
        // Tab 1 fills only after its request returns, which is why the test waits instead of
        // asserting right away.
        tabs.getChildAt(1).performClick();
        waitShown(() -> pageTexts(express, AppointmentProjectFragment.class).contains("车辆抵押借款预约"));
        tabs.getChildAt(2).performClick();
        // (loan 1 is left as seeded: the start test looks for its amount)
        waitShown(() -> pageTexts(express, FinanceInvestRecordFragment.class).contains("暂无数据"));
        express.findViewById(R.id.tv_mileagedetail).performClick();
        // The mileage link starts a new screen; follow() launches it so its content can be
        // checked.
        Activity mileage = follow();
        assertTrue(mileage instanceof MileageActivity);
        waitShown(mileage, "开始募集");
        express.findViewById(R.id.btn_backcash).performClick();
        Activity rebate = follow();
        assertTrue(rebate instanceof CashRebateActivity);
        // The rebate table arrives from the server; 60 and 0.12% are consistent with each other,
        // since 0.12% of 50,000 is 60.
        waitShown(rebate, "≥50000元");
        assertShows(rebate, "60元", "0.12%");
    }

    @Test
    public void productScreenTabsShowDetailsRepaymentPlanAndInvestors() {
        // Seeding 2000 into loan 2 first means the repayment figures and the investors tab both
        // include this investment.
        invested(member(0), 2, 2000);
        ProductXmztDetailActivity detail = loanScreen(ProductXmztDetailActivity.class, 2);
        waitShown(detail, "待回本息(元)：");
        assertShows(detail, surplus(2), "12.0", "6", "个月");
        assertTrue(pageTexts(detail, LoanDetailsFragment.class).get(0).startsWith("借款人经营小型商铺"));
        // Nothing is repaid yet: what was invested so far and six months of 1% interest are due,
        // the interest monthly and the principal with the last.
        double invested = server.state.loan(2).InvestTotal;
        // The first four texts of the repayment page are two label and value pairs: repaid, then
        // still due.
        assertEquals(Arrays.asList("已回本息(元)：", "0.00", "待回本息(元)：", String.format("%.2f", invested * 1.06)),
                pageTexts(detail, RepaymentPlanFragment.class).subList(0, 4));
        // The fragment manager holds the pages in tab order, so index 2 is the repayment plan and
        // index 1 is the papers page.
        ListView plan = (ListView) detail.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.lv_repaymentList);
        List<String> terms = rowTexts(plan);
        assertEquals(6, plan.getAdapter().getCount());
        // A monthly interest term is 1% of the total and the last term adds the principal, so
        // 10,000 invested shows as 100.00 and 10,100.00; "%," adds the grouping comma the rows
        // use.
        assertTrue(terms.toString(), terms.containsAll(Arrays.asList(String.format("%,.2f", invested * 0.01), String.format("%,.2f", invested * 1.01), "未还")));
        // 借款资料: the loan's papers; one opens the picture viewer.
        AdapterView<?> papers = (AdapterView<?>) detail.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.gv_papers);
        assertEquals(1, papers.getAdapter().getCount());
        clickRow(papers, 0);
        // nextStarted only reads the intent the click asked for; it does not launch the picture
        // viewer.
        Intent toPhoto = nextStarted();
        assertEquals(PhotoViewActivity.class.getName(), toPhoto.getComponent().getClassName());
        assertEquals("https://app.lending.example/datum/2-1.jpg", toPhoto.getStringArrayListExtra("LoanDatum").get(0));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_loanotherdetail);
        ((ViewGroup) detail.findViewById(R.id.tabs)).getChildAt(3).performClick();
        // Tapping the tab must move the pager itself to page 3, the investors page.
        assertEquals(3, pager.getCurrentItem());
        waitShown(() -> pageTexts(detail, FinanceInvestRecordFragment.class).contains("2,000.00元"));
    }

    @Test
    public void investorsTabShowsTheNicknamesFirstAndLastCharacters() {
        server.State.Member m = member(0);
        // The mobile is set before invested so that the seeded investment record carries it.
        m.mobile = "13912345678";
        invested(m, 2, 2000);
        ProductXmztDetailActivity detail = loanScreen(ProductXmztDetailActivity.class, 2);
        waitShown(detail, "待回本息(元)：");
        ((ViewGroup) detail.findViewById(R.id.tabs)).getChildAt(3).performClick();
        ListView investors = (ListView) detail.findViewById(R.id.lv_finance_invest_record);
        // The list fills asynchronously, so the test polls until at least one row exists before
        // building row 0.
        waitShown(() -> investors.getAdapter().getCount() > 0);
        // The newest investor, 139****5678 as the server names it, shows as 首字 *** 尾字.
        assertTrue(viewTexts(investors.getAdapter().getView(0, null, investors)).contains("1 *** 8"));
    }

    @Test
    public void loanScreenFromTheBidListOpensDetailsPapersAndRecords() {
        // Member 0 invests 700 while member(1000) is the one logged in, so the records page shows
        // someone else's investment.
        invested(member(0), 2, 700);
        login(member(1000));
        InvestActivity invest = launch(InvestActivity.class, null);
        ListView loans = (ListView) invest.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.lv_loan);
        waitFor(() -> loans.getAdapter().getCount() > 0);
        framesByTime();
        // The row is found by its title, so the test does not depend on the order of the bid list.
        clickRow(loans, rowShowing(loans, "个人经营周转借款"));
        NewLoanDetailActivity detail = (NewLoanDetailActivity) follow();
        waitShown(detail, "借款人经营小型商铺，借款用于进货周转。");
        assertShows(detail, "个人经营周转借款", surplus(2), "按月付息到期还本");
        detail.findViewById(R.id.btn_more).performClick();
        // The "more" button opens the other-details screen on page 0, the project details.
        LoanOtherDetialsActivity more = (LoanOtherDetialsActivity) follow();
        waitShown(more, "借款人经营小型商铺，借款用于进货周转。");
        assertShows(more, "个人经营周转借款", "项目详情", "相关证件", "投资记录");
        assertEquals(0, ((ViewPager) more.findViewById(R.id.vp_loanotherdetail)).getCurrentItem());
        // The investment-record row opens the same screen type, but on page 2, the records.
        detail.findViewById(R.id.layout_investrecord).performClick();
        LoanOtherDetialsActivity records = (LoanOtherDetialsActivity) follow();
        assertEquals(2, ((ViewPager) records.findViewById(R.id.vp_loanotherdetail)).getCurrentItem());
        waitShown(records, "700.00元");
        AdapterView<?> papers = (AdapterView<?>) detail.findViewById(R.id.gv_papers);
        clickRow(papers, 0);
        Activity photo = follow();
        assertTrue(photo instanceof PhotoViewActivity);
        // The papers grid sits on the detail screen itself, and its picture extra holds exactly
        // one entry.
        assertEquals(Arrays.asList("https://app.lending.example/datum/2-1.jpg"),
                photo.getIntent().getStringArrayListExtra("LoanDatum"));
    }

    @Test
    public void billScreenFromMyInvestmentsShowsTheBillTerms() {
        server.State.Member m = member(0);
        // An investment of 5000 in loan 5, the bill loan, is what puts a row in this member's
        // investment list.
        invested(m, 5, 5000);
        login(m);
        InvestRecordActivity records = launch(InvestRecordActivity.class, null);
        ListView list = (ListView) records.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.lv_loan);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(rowTexts(list).containsAll(Arrays.asList("票据通银行承兑汇票", "5,000.00元")));
        framesByTime();
        // Clicking the freshly built row view runs that row's own click listener, not the list's
        // item-click handler.
        list.getAdapter().getView(0, null, list).performClick();
        Activity bill = follow();
        assertTrue(bill instanceof BillBusinessDetailActivity);
        waitShown(bill, surplus(5));
        assertShows(bill, "到期一次性还本付息", "加入金额1000元起，且为1000的整数倍递增", "90日");
        bill.findViewById(R.id.btn_backcash).performClick();
        // The rebate button is checked by its intent only, since the rebate screen is covered in
        // the express test.
        assertEquals(CashRebateActivity.class.getName(), nextStarted().getComponent().getClassName());

    }

    @Test
    public void newcomerScreenByIntentShowsItsMembersAndOpensInvesting() {
        // A member with a balance of 500 is logged in; the invest screen later shows that figure
        // as 500.00.
        login(member(500));
        framesByTime();
        NewcomerLoanInfoActivity newcomer = launch(NewcomerLoanInfoActivity.class, null);
        waitShown(newcomer, "累计加入31人");
        newcomer.findViewById(R.id.btn_newbie_calculator).performClick();
        // The calculator button only asks to start CalculatorNewActivity, and its intent is read
        // without launching it.
        assertEquals(CalculatorNewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Despite its id, btn_calulator opens InvestNowActivity, as the cast on the next line
        // requires.
        newcomer.findViewById(R.id.btn_calulator).performClick();
        InvestNowActivity investNow = (InvestNowActivity) follow();
        // The invest screen loads the newcomer loan the screen named: 1200 for a month at 13% earns 13.00.
        waitShown(investNow, "500.00");
        ((android.widget.EditText) investNow.findViewById(R.id.et_invest_amount)).setText("1200");
        // No wait follows setText, so the expected earnings must update synchronously when the
        // amount changes.
        assertTrue(texts(investNow).contains("13.00"));
    }

    @Test
    public void periodsScreenIsStartedByIntentAndListsAppointmentsAndInvestors() {
        framesByTime();
        // These three extras are what the periods screen works from: the title it shows, the loan
        // whose appointments it loads, and a double total shown as 120,000.00元.
        Intent intent = new Intent(app(), PeriodsDetialsActivity.class);
        intent.putExtra("title", "理财快车V计划第1期");
        intent.putExtra("loanId", 1);
        intent.putExtra("totalAmount", 120000d);
        Activity periods = launch(PeriodsDetialsActivity.class, intent);
        waitShown(periods, "车辆抵押借款预约");
        assertShows(periods, "理财快车V计划第1期", "业务洽谈", "120,000.00元");
    }
}
