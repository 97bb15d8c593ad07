/*
 * Drives the main screen's third tab, whose web view shows the activity centre, against the test
 * server. discover() opens the tab and waits for the centre page. tapActivity() hands the page's
 * link for one activity id to the web view's client and returns the screen the app asks for, or
 * null. The tests check which screen each id opens for a member and for a guest, and what the
 * page's JavaScript interface tells pages of the app's site and of other sites. They also check
 * how an activity's loan list pages, opens a loan and takes back a loan's result after the screen
 * is recreated.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.qian100.activity.home.InvestmentExpressActivity;
import com.zalrelor.qian100.activity.lottery.LotteryDetailActivity;
import com.zalrelor.qian100.activity.user.AwardAccountActivity;
import com.zalrelor.qian100.activity.user.UserShareActivity;
import com.zalrelor.qian100.fragment.LotteryActivityFragment;
import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.State;

/** The discover tab's activity centre; an activity's loan list. */
public class DiscoverTest extends FormTestBase {

    /**
     * The centre page's address. discover() waits for the web view to load it, and tapActivity()
     * treats a change away from it as the link being handled inside the page.
     */
    private static final String CENTRE = "https://app.lending.example/activity.html";

    /** Main on its discover tab, with the activity centre's page loaded. */
    private WebView discover(MainActivity main) {
        ((TabHost) main.findViewById(R.id.th_main)).setCurrentTab(2);
        // Lets the tab change run before the fragment's web view is looked up.
        idle();
        WebView web = (WebView) main.getSupportFragmentManager().findFragmentById(R.id.fm_activities)
                .getView().findViewById(R.id.view_website);
        // The page loads asynchronously, so this waits on the last URL the shadow web view
        // recorded.
        waitFor(() -> CENTRE.equals(shadowOf(web).getLastLoadedUrl()));
        // Each call takes one pending start, so the loop ends with none left and the next
        // peekStarted() sees only what a tap asks for.
        while (nextStarted() != null) {
            // screens started before the tab was shown are not the centre's
        }
        return web;
    }

    /** The centre's page follows a link to one activity: the app reads its arguments and asks the server what it is. */
    private Intent tapActivity(WebView web, int id) {
        // The path carries the arguments as URL-encoded JSON, with %22 as a double quote: for id 3
        // the page asks for {"activeId":3,"needLogin":0}.
        String link = "https://app.lending.example/act/{%22activeId%22:" + id + ",%22needLogin%22:0}";
        // True means the app took the link over instead of letting the web view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        // The link either starts a screen or loads a page in place, and either one ends the wait.
        waitFor(() -> peekStarted() != null || !CENTRE.equals(shadowOf(web).getLastLoadedUrl()));
        // Peeks without taking the intent. Callers take it with nextStarted() before the next tap,
        // or it would be returned again.
        return peekStarted();
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void activityCentreOpensEachKindOfActivity() {
        State.Member m = member(0);
        login(m);
        // As GestureTest's first-login test shows, without this flag main opens with a dialog
        // offering the gesture lock.
        SharedPreferencesUtil.getInstance(app()).setSharedBoolean("NOT_FIRST_LOGIN", true);
        MainActivity main = launch(MainActivity.class, null);
        WebView web = discover(main);
        // Ids 1, 3 and 4 each open a native screen. The nextStarted() after each takes that intent
        // so the next tapActivity() does not see it again.
        assertEquals(HomeActivity.class.getName(), target(tapActivity(web, 1)));
        nextStarted();
        assertEquals(UserShareActivity.class.getName(), target(tapActivity(web, 3)));
        nextStarted();
        assertEquals(AwardAccountActivity.class.getName(), target(tapActivity(web, 4)));
        nextStarted();
        // a plain activity page opens in the centre itself, and its script may ask who the user is
        assertEquals(null, tapActivity(web, 2));
        assertEquals("https://app.lending.example/act/2.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(main).contains("签到有礼"));
        // The page events are fired by hand so the client records act/2.html as the current page;
        // the interface answers by that page.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://app.lending.example/act/2.html", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://app.lending.example/act/2.html");
        Object ncp = shadowOf(web).getJavascriptInterface("ncp");
        String[] user = new String[1];
        // postUserInfo shows a toast and returns the member as JSON. Running it inside toastOf
        // waits for the toast and keeps the result in user[0].
        assertEquals("postUserInfo执行了", toastOf(() -> user[0] = invoke(ncp, "postUserInfo")));
        assertTrue(user[0], user[0].contains("\"memberId\":\"" + m.id + "\""));
        // an ordinary link opens in the page itself, and a page of another site is told nothing
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/news.html"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/news.html", null);
        // Once a page of another site has started, postUserInfo returns an empty string instead of
        // the member's data.
        assertEquals("", invoke(ncp, "postUserInfo"));
        // a link whose arguments can't be read opens nothing
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.lending.example/act/{bad}"));
        idle();
        assertNull(peekStarted());
    }

    /**
     * Calls a public no-argument method of the interface by reflection, since the test holds it
     * only as Object. Any reflection failure fails the test.
     */
    private static String invoke(Object target, String method) {
        try {
            return (String) target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void activitiesForMembersAskALoggedOutUserToLogIn() {
        WebView web = discover(launch(MainActivity.class, null));
        for (int id : new int[] {2, 3, 4}) {
            // Without a login, ids 2, 3 and 4 all lead to login, and none of them changes the
            // page.
            assertEquals(LoginActivity.class.getName(), target(tapActivity(web, id)));
            nextStarted();
        }
        assertEquals(CENTRE, shadowOf(web).getLastLoadedUrl());
        // the cloud shop is open to everyone
        assertEquals(HomeActivity.class.getName(), target(tapActivity(web, 1)));
    }

    @Test
    public void activityLoanListShowsTheActivitysLoansAndOpensOne() {
        WebView web = discover(launch(MainActivity.class, null));
        // Id 5 opens its activity's loan list, passing the activity's loan feature as an extra.
        Intent lottery = tapActivity(web, 5);
        assertEquals(LotteryDetailActivity.class.getName(), target(lottery));
        assertEquals("spring", lottery.getStringExtra("loanFeature"));
        Activity list = follow();
        ListView loans = (ListView) list.findViewById(R.id.lv_loan);
        // The list fills in the background; waiting for an adapter with rows avoids reading an
        // empty list.
        waitFor(() -> loans.getAdapter() != null && loans.getAdapter().getCount() > 0);
        assertEquals(1, loans.getAdapter().getCount());
        assertTrue(texts(list).contains("理财快车V计划第1期"));
        // a pull-up asks for the next page, which is empty: no row comes twice
        ((LotteryActivityFragment) ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0)).onLoad();
        // The toast marks an empty next page. The count staying at 1 shows the first page was not
        // appended again.
        waitFor(() -> "全部加载完成".equals(appToast()));
        assertEquals(1, loans.getAdapter().getCount());
        loans.performItemClick(loans.getChildAt(0), 0, 0);
        Intent detail = nextStarted();
        assertEquals(InvestmentExpressActivity.class.getName(), target(detail));
        assertEquals(1, ((LoanIntro) detail.getSerializableExtra("LoanIntro")).getId());
    }

    @Test
    public void aLoanResultReachesTheListShownAfterTheScreenIsRecreated() {
        ActivityController<LotteryDetailActivity> screen = Robolectric.buildActivity(LotteryDetailActivity.class,
                new Intent(app(), LotteryDetailActivity.class).putExtra("loanFeature", "spring")).setup();
        // recreate() replaces the activity as on a configuration change. screen.get() then returns
        // the new instance, whose list must receive the result.
        screen.recreate();
        LotteryDetailActivity list = screen.get();
        ListView loans = (ListView) list.findViewById(R.id.lv_loan);
        waitFor(() -> loans.getAdapter() != null && loans.getAdapter().getCount() > 0);
        loans.performItemClick(loans.getChildAt(0), 0, 0);
        assertEquals(View.GONE, loans.getAdapter().getView(0, null, loans).findViewById(R.id.iv_done).getVisibility());
        LoanInfo back = new LoanInfo(); // the loan came back full
        back.setId(1);
        back.setInvestProcess(100);
        // The result answers the request the row click made, taken here with nextStarted(). An
        // investProcess of 100 makes the row show its done mark.
        shadowOf(list).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("LoanInfo", back));
        assertEquals(View.VISIBLE, loans.getAdapter().getView(0, null, loans).findViewById(R.id.iv_done).getVisibility());
    }
}
