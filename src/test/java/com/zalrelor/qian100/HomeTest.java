/*
 * Robolectric tests of the home side of the app: logging out through the user-info screen, opening
 * the banner the server supplies, and where each item of the home grid leads with and without a
 * login. Each test drives real activities by clicking views. It then picks up the activity the
 * click started with follow(), or the started intent with nextStarted(). loggedInMain and
 * gridTargets are shared by the tests; gridTargets clicks every labelled grid item in turn on one
 * MainActivity and records the target of each.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.activities.ActivitiesDetailsActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.home.CalculatorNewActivity;
import com.zalrelor.qian100.activity.home.CurrentFinancialActivity2;
import com.zalrelor.qian100.activity.home.InvestActivity;
import com.zalrelor.qian100.activity.user.InvestRecordActivity;
import com.zalrelor.qian100.activity.user.UserInfoActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.util.SharedPreferencesUtil;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import server.State;

/** Log out; the home dashboard and its banner pages. */
public class HomeTest extends FormTestBase {

    /** Main after a login that has passed the gesture offer. */
    private MainActivity loggedInMain(State.Member m) {
        login(m);
        // Written before MainActivity is launched, so the new activity already finds the flag when
        // it starts; setting it afterwards would come too late for this screen.
        SharedPreferencesUtil.getInstance(app()).setSharedBoolean("NOT_FIRST_LOGIN", true);
        return launch(MainActivity.class, null);
    }

    @Test
    public void logoutFromUserInfoReturnsToMainLoggedOut() {
        State.Member m = member(10);
        MainActivity main = loggedInMain(m);
        // The switch lives in the member's own preferences, named by the member id, so the check
        // after logout can show that logging out removed it.
        SharedPreferencesUtil.getInstance(app(), String.valueOf(m.id)).setSharedString("GESTURE_PASSWORD_SWITCH", "1");
        ((TabHost) main.findViewById(R.id.th_main)).setCurrentTab(3);
        // Tab 3 is the user tab, whose rlayout_user row opens UserInfoActivity.
        click(main, R.id.rlayout_user);
        Activity info = follow();
        assertTrue(info instanceof UserInfoActivity);
        click(info, R.id.rlayout_quit);
        // Quitting first asks for confirmation, and cancelling must leave the member logged in.
        assertEquals("确定注销登录？", warning());
        dialogClick(R.id.btn_cancel); // 下次再说
        assertTrue(Provider.getInstance().isLogin());
        click(info, R.id.rlayout_quit);
        dialogClick(R.id.btn_confirm); // 确定注销
        assertFalse(Provider.getInstance().isLogin());
        // Confirming finishes both the info screen and the main screen beneath it, clears the
        // gesture switch and starts a fresh MainActivity.
        assertTrue(info.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(SharedPreferencesUtil.getInstance(app(), String.valueOf(m.id))
                .getSharedString("GESTURE_PASSWORD_SWITCH", null));
        Activity again = follow();
        assertTrue(again instanceof MainActivity);
        // The fresh MainActivity shows the logged-out layout with its login button.
        assertEquals(View.VISIBLE, again.findViewById(R.id.fl_without_login).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void homeShowsTheServersBannersAndOpensTheOneTapped() {
        MainActivity main = launch(MainActivity.class, null);
        ViewPager banner = (ViewPager) main.findViewById(R.id.vp_banner);
        // The adapter is filled only once the server's answer arrives, so the test waits until it
        // holds the server's three banners.
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        View page = null;
        // ViewPager keeps neighbouring pages as children too; the page on screen is the child
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                page = banner.getChildAt(i);
            }
        }
        page.performClick();
        Activity detail = follow();
        assertTrue(detail instanceof ActivitiesDetailsActivity);
        assertTrue(texts(detail).contains("新手专享"));
        WebView web = (WebView) detail.findViewById(R.id.view_website);
        // The detail screen loads the banner's address into its WebView, which is read back
        // through the Robolectric shadow.
        assertEquals("https://app.lending.example/newer.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The activity each item of the home grid opens, by its name. */
    private Map<String, String> gridTargets(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.gv_functions);
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a map whose first String value serves as its label; items with no
            // String value are skipped.
            Object name = ((Map<?, ?>) grid.getAdapter().getItem(i)).values().stream()
                    .filter(v -> v instanceof String).findFirst().orElse(null);
            if (name == null) {
                continue;
            }
            // Every item is clicked on the same MainActivity, and nextStarted takes each started
            // intent in turn.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent next = nextStarted();
            // A target started with mode 2 gets a /2 suffix, so a login opened from the grid can
            // be told apart from a plain one.
            out.put((String) name, next.getComponent().getClassName() + (next.getIntExtra("mode", 0) == 2 ? "/2" : ""));
        }
        return out;
    }

    @Test
    public void homeSendsLoggedOutUsersToLoginForTheirAccountsOnly() {
        // Account items send a logged-out user to LoginActivity with mode 2.
        String login = LoginActivity.class.getName() + "/2";
        Map<String, String> out = gridTargets(launch(MainActivity.class, null));
        assertEquals(login, out.get("理财快车"));
        assertEquals(login, out.get("我的投资"));
        assertEquals(login, out.get("充值"));
        assertEquals(login, out.get("提现"));
        // Items that need no account open their screens directly.
        assertEquals(CurrentFinancialActivity2.class.getName(), out.get("活期理财"));
        assertEquals(CalculatorNewActivity.class.getName(), out.get("收益计算器"));
        MainActivity main = launch(MainActivity.class, null);
        // The invest shortcut also leads to login, but here only the class is compared, not the
        // mode.
        click(main, R.id.llayout_invest);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once logged in, the same account items open their own screens.
        Map<String, String> in = gridTargets(loggedInMain(member(0)));
        assertEquals(InvestActivity.class.getName(), in.get("理财快车"));
        assertEquals(InvestRecordActivity.class.getName(), in.get("我的投资"));
    }
}
