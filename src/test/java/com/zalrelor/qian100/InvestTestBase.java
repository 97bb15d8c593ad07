package com.zalrelor.qian100;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.home.CurrentBaoActivity;
import com.zalrelor.qian100.activity.home.InvestmentExpressActivity;
import com.zalrelor.qian100.activity.home.StandGuardBaoNewActivity;
import com.zalrelor.qian100.net.response.entity.LoanIntro;

import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the invest and current-deposit tests share: the main screen at a tab, list rows, screens
 * that relayout on every frame.
 */
abstract class InvestTestBase extends AppTestBase {

    /** Main at one of its tabs (0 首页, 1 产品, 2 发现, 3 我); returns the tab's fragment. */
    protected Fragment mainTab(int tab) {
        MainActivity main = launch(MainActivity.class, null);
        ((TabHost) main.findViewById(R.id.th_main)).setCurrentTab(tab);
        idle();
        int[] ids = {R.id.fm_home, R.id.fm_post, R.id.fm_activities, R.id.fm_user};
        return main.getSupportFragmentManager().findFragmentById(ids[tab]);
    }

    /** A plan (理财快车) loan opened from the product tab's plan list, once its screen has loaded. */
    protected InvestmentExpressActivity planLoan(int loanId) {
        Fragment post = mainTab(1);
        post.getView().findViewById(R.id.tab_one).performClick();
        android.widget.ListView plans = (android.widget.ListView) post.getChildFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.lv_finalist_cloudcode);
        waitFor(() -> plans.getAdapter().getCount() > 0);
        framesByTime();
        clickRow(plans, rowOf(plans, loanId));
        InvestmentExpressActivity express = (InvestmentExpressActivity) follow();
        waitShown(express, "加入金额100元起");
        return express;
    }

    /** A list of the two current products (活期宝, 活钱宝) shows each with its rate and opens each one's screen. */
    protected void showsAndOpensBothCurrentProducts(Activity list) {
        waitShown(list, "6.50");
        assertShows(list, "活钱宝", "7.20", "活期宝", "6.50");
        fingerOn(list, "活期宝");
        org.junit.Assert.assertEquals(CurrentBaoActivity.class.getName(), nextStarted().getComponent().getClassName());
        fingerOn(list, "活钱宝");
        org.junit.Assert.assertEquals(StandGuardBaoNewActivity.class.getName(),
                nextStarted().getComponent().getClassName());
    }

    /** A finger's tap on the window where the text stands (the touch goes to whatever view takes it there). */
    protected void fingerOn(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        View shown = find(root, android.widget.TextView.class, text);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        FormTestBase.swipe(root, at[0] + shown.getWidth() / 2f, at[1] + shown.getHeight() / 2f);
        idle();
    }

    protected static List<String> viewTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    protected static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** The row of a list of loans (LoanIntro rows) that shows the given loan. */
    protected static int rowOf(AdapterView<?> list, int loanId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LoanIntro) list.getAdapter().getItem(i)).getId() == loanId) {
                return i;
            }
        }
        throw new AssertionError("no row for loan " + loanId);
    }

    /** The first row of a list whose view shows the text. */
    protected static int rowShowing(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (viewTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The list inside the popup window that the app showed last. */
    protected AdapterView<?> popupList() {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        return (AdapterView<?>) popup.getContentView().findViewById(R.id.listView);
    }

    /** The texts of every row of a list, row after row. */
    protected static List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(viewTexts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * The loan screens re-layout on every frame (a global-layout listener sets a height each time);
     * from here on frames come only as time passes, so the main looper can go idle.
     */
    protected void framesByTime() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Lets answers still on their way (the loan screens load twice) land in this test, not in the
     * next one, then lets frames run as before.
     */
    @org.junit.After
    public void backgroundWorkLands() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            idle();
            Thread.sleep(30);
        }
        idle();
        ShadowChoreographer.setPaused(false);
    }

    /** Like waitFor, but lets frames and delayed posts run as it waits. */
    protected void waitShown(BooleanSupplier condition) {
        waitFor(() -> {
            advance(20);
            return condition.getAsBoolean();
        });
    }

    /** A loan screen opened with a loan id, as the repayment calendar opens it. */
    protected <T extends Activity> T loanScreen(Class<T> type, int loanId) {
        framesByTime();
        android.content.Intent intent = new android.content.Intent(app(), type);
        intent.putExtra("LoanId", loanId);
        intent.putExtra("Title", server.state.loan(loanId).Title);
        return launch(type, intent);
    }

    /** An investment the member made earlier, as the server keeps it. */
    protected server.State.Invest invested(server.State.Member m, int loanId, double amount) {
        synchronized (server.state) {
            server.State.Invest i = new server.State.Invest();
            i.id = server.state.newId();
            i.memberId = m.id;
            i.loanId = loanId;
            i.amount = amount;
            i.time = System.currentTimeMillis();
            server.state.invests.add(i);
            if (server.state.loan(loanId).Status == 4) {
                server.state.loan(loanId).InvestTotal += amount;
            }
            return i;
        }
    }

    /** Waits for a shown dialog with the text; returns its texts. */
    protected List<String> waitDialog(String text) {
        List<String> found = new ArrayList<>();
        waitShown(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                List<String> t = viewTexts(d.getWindow().getDecorView());
                if (d.isShowing() && t.contains(text)) {
                    found.addAll(t);
                    return true;
                }
            }
            return false;
        });
        return found;
    }

    /** Waits until the screen's loading dialog (a background call started through UICore) has gone. */
    protected void waitLoaded(Activity screen) {
        settle();
    }

    /** Clicks the button with the text in a shown dialog. */
    protected void clickDialogButton(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View b = find(d.getWindow().getDecorView(), android.widget.Button.class, text);
                if (b != null) {
                    b.performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog button " + text);
    }

    /** The first shown view of the type (a TextView or one of its kinds) that shows the text. */
    private static View find(View v, Class<? extends android.widget.TextView> type, String text) {
        if (type.isInstance(v) && text.equals(((android.widget.TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), type, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** An unused red packet of the member, as registration hands them out. */
    protected server.State.Award redPacket(server.State.Member m, double amount) {
        synchronized (server.state) {
            server.State.Award a = new server.State.Award();
            a.id = server.state.newId();
            a.memberId = m.id;
            a.title = "新手红包";
            a.condition = "单笔投资满1000元可用";
            a.usageRange = "全部标的";
            a.desc = "注册奖励";
            a.amount = amount;
            a.endDate = "2099-01-01 00:00:00";
            server.state.awards.add(a);
            return a;
        }
    }

    /** A quick-pay card of the member (payWay 0 signed card pay, 1 LianLian). */
    protected server.State.Card card(server.State.Member m, int payWay, String number) {
        synchronized (server.state) {
            server.State.Card c = new server.State.Card();
            c.id = server.state.newId();
            c.memberId = m.id;
            c.type = 1;
            c.payWay = payWay;
            c.bankNames = "招商银行";
            c.bankNumber = number;
            c.mobile = m.mobile;
            server.state.cards.add(c);
            return c;
        }
    }

    /** What is left to invest in a loan, as the loan screens show it (e.g. 150,000.00). */
    protected static String surplus(int loanId) {
        server.State.Loan l = server.state.loan(loanId);
        return String.format("%,.2f", l.Amount - l.InvestTotal);
    }

    /** The fragment texts of a pager's pages, page after page. */
    protected static List<String> pageTexts(android.support.v4.app.FragmentActivity a, Class<?> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return viewTexts(f.getView());
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The activity's window shows each of the texts. */
    protected static void assertShows(Activity activity, String... expected) {
        List<String> shown = texts(activity);
        for (String e : expected) {
            if (!shown.contains(e)) {
                throw new AssertionError("no \"" + e + "\" in: " + String.join(" | ", shown));
            }
        }
    }

    protected void waitShown(Activity activity, String text) {
        try {
            waitShown(() -> shown(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in: " + shown(activity), e);
        }
    }
}
