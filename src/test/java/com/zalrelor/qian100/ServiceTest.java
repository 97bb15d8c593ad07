/*
 * Walks the service screens: the help centre with its tabbed answers and contact actions, the
 * evaluation and feedback forms, and the message centre both logged in and logged out. Messages
 * are added straight into the shared server state under its lock before the screens load them.
 * Flows that need a login either log in first or answer the login screen's result by hand through
 * the Robolectric shadow, so the order of launch, login and result delivery matters.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.home.MessageDetailActivity;
import com.zalrelor.qian100.activity.user.ContactViewActivity;
import com.zalrelor.qian100.activity.user.FeedbackActivity;
import com.zalrelor.qian100.activity.user.HelpCenterActivity;
import com.zalrelor.qian100.activity.user.MessageActivity;
import com.zalrelor.qian100.activity.user.QQContactActivity;
import com.zalrelor.qian100.activity.user.ServiceEvalueActivity;

import org.junit.Test;

import java.util.List;

import server.State;

/** The help centre and contact, feedback, platform messages. */
public class ServiceTest extends FormTestBase {

    @Test
    public void helpCentreFromSidePanelShowsEachTabsAnswersAndContacts() {
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.btn_switch_slider);
        click(main, R.id.llayout_helpcenter);
        Activity help = follow();
        assertTrue(help instanceof HelpCenterActivity);
        waitFor(() -> texts(help).contains("如何注册？"));
        ((TabHost) help.findViewById(R.id.th_main)).setCurrentTab(3);
        idle();
        ExpandableListView list = null;
        // The tab's list lives inside a fragment, so the fragment is found by its arguments; if
        // several match, the last one wins.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) help)
                .getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("mType") == 4) {
                list = (ExpandableListView) f.getView().findViewById(R.id.elv_help);
            }
        }
        // A copy is needed because the lambda below may only capture an effectively final
        // variable, and list is reassigned in the loop.
        ExpandableListView answers = list;
        waitFor(() -> answers.getExpandableListAdapter() != null);
        // Passing a null convert view makes the adapter build a fresh row, which is read for the
        // first group's title.
        assertEquals("红包怎么用？", ((TextView) answers.getExpandableListAdapter().getGroupView(0, false, null, answers)
                .findViewById(R.id.tv_title)).getText().toString());
        // The answer text is only in the view tree once the group is expanded and the views have
        // been laid out by idle.
        answers.expandGroup(0);
        idle();
        assertTrue(texts(help).contains("投资时选择可用红包，红包金额从实付金额中扣除。"));

        click(help, R.id.llayout_phone);
        // The phone row asks for confirmation first; only the confirm button starts the dial
        // intent.
        dialogClick(R.id.btn_confirm);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        click(help, R.id.btn_qq);
        Activity qq = follow();
        assertTrue(qq instanceof QQContactActivity);
        assertTrue(texts(qq).contains("4000000000"));

        // the user tab leads here too
        ((TabHost) main.findViewById(R.id.th_main)).setCurrentTab(3);
        click(main, R.id.user_fragment_help);
        assertEquals(HelpCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unreachableContactPagesLoadAndEvaluationWaitsForText() {
        Activity cv = launch(ContactViewActivity.class, null);
        assertEquals("http://crm2.qq.com/page/portalpage/wpa.php?uin=4000000000&f=1&ty=1&aty=0&a=&from=6",
                shadowOf((WebView) cv.findViewById(R.id.view_website)).getLastLoadedUrl());
        Activity eval = launch(ServiceEvalueActivity.class, null);
        // Submit stays disabled until the text holds something other than spaces, and going back
        // to whitespace disables it again.
        assertFalse(eval.findViewById(R.id.btn_submit).isEnabled());
        type(eval, R.id.et_evaluation, "很满意");
        assertTrue(eval.findViewById(R.id.btn_submit).isEnabled());
        type(eval, R.id.et_evaluation, "  ");
        assertFalse(eval.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void feedbackAsksALoggedOutUserToLogInThenSendsTheText() {
        State.Member m = member(0);
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.llayout_feedback);
        Activity feedback = follow();
        assertTrue(feedback instanceof FeedbackActivity);
        // Opening feedback while logged out starts the login screen at once, and that intent is
        // reused below to launch it and to answer it.
        Intent askLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), askLogin.getComponent().getClassName());
        Activity login = launch(LoginActivity.class, askLogin);
        type(login, R.id.et_phone, m.mobile);
        type(login, R.id.et_password, m.pwd);
        click(login, R.id.btn_next_step);
        waitFor(login::isFinishing);
        // The login screen's result is delivered by hand as RESULT_OK, and feedback must then stay
        // open.
        shadowOf(feedback).receiveResult(askLogin, Activity.RESULT_OK, null);
        assertFalse(feedback.isFinishing());

        assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
        // The surrounding spaces are trimmed before sending, as the stored contents below show.
        type(feedback, R.id.et_feedback_advice, "  希望增加夜间模式  ");
        assertTrue(feedback.findViewById(R.id.btn_submit).isEnabled());
        click(feedback, R.id.btn_submit);
        // The wait covers both the server receiving the entry and the dialog appearing, since
        // either may come first.
        waitFor(() -> !server.state.feedback.isEmpty() && messageDialog() != null);
        // The last entry is the newest one, the one this submission added.
        State.Feedback sent = server.state.feedback.get(server.state.feedback.size() - 1);
        assertEquals(m.id, sent.memberId);
        assertEquals("希望增加夜间模式", sent.contents);
        assertEquals("您对钱一百的意见，提交成功。我们会尽快给您回复！", warning());
        dialogClick(R.id.btn_confirm);
        // After the dialog is confirmed, the form is reset: the field is empty and submit is
        // disabled again.
        assertEquals("", ((TextView) feedback.findViewById(R.id.et_feedback_advice)).getText().toString());
        assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void feedbackClosesWhenTheLoginIsAbandoned() {
        Activity feedback = launch(FeedbackActivity.class, null);
        Intent askLogin = nextStarted();
        // A cancelled login closes feedback, since it cannot work without a member.
        shadowOf(feedback).receiveResult(askLogin, Activity.RESULT_CANCELED, null);
        assertTrue(feedback.isFinishing());
    }

    private State.Message message(int memberId, String title, String contents) {
        // The id is taken and the message appended under the state's lock, the same monitor the
        // shop tests hold when changing server state.
        synchronized (server.state) {
            State.Message msg = new State.Message();
            msg.id = server.state.newId();
            msg.memberId = memberId;
            msg.title = title;
            msg.contents = contents;
            msg.createTime = "2026-02-01 09:00:00";
            server.state.messages.add(msg);
            return msg;
        }
    }

    @Test
    public void unreachableMessageCentreListsOpensAndMarksAllRead() {
        State.Member m = member(0);
        State.Message first = message(m.id, "回款通知", "您投资的项目已回款。");
        State.Message second = message(m.id, "红包到账", "您获得一个新红包。");
        login(m);
        Activity box = launch(MessageActivity.class, null);
        ListView list = (ListView) box.findViewById(R.id.lv_message);
        // Exactly two rows are expected: the two messages added for this member above.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(box).containsAll(List.of("回款通知", "红包到账")));
        list.performItemClick(list.getChildAt(1), 1, 1); // newest first: the older one is second
        Intent open = nextStarted();
        assertEquals(first.id, open.getIntExtra("messageId", 0));
        Activity detail = launch(MessageDetailActivity.class, open);
        waitFor(() -> texts(detail).contains("您投资的项目已回款。"));
        assertTrue(texts(detail).contains("回款通知"));
        // Opening a message marks only that one read on the server.
        assertEquals(1, first.isRead);
        assertEquals(0, second.isRead);

        click(box, R.id.read_allnews);
        waitFor(() -> second.isRead == 1);
        click(box, R.id.btn_back);
        assertTrue(box.isFinishing());
        // Going back hands the caller a read_state flag of true after everything was marked read.
        assertTrue(shadowOf(box).getResultIntent().getBooleanExtra("read_state", false));
    }

    @Test
    public void loggedOutMessageCentreShowsThePlatformNews() {
        Activity box = launch(MessageActivity.class, null);
        ListView list = (ListView) box.findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(texts(box).contains("平台上线公告"));
        // The mark-all-read control is hidden when nobody is logged in.
        assertEquals(android.view.View.GONE, box.findViewById(R.id.read_allnews).getVisibility());
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getChildAt(last), last, last);
        Activity detail = follow();
        waitFor(() -> texts(detail).contains("欢迎使用本平台。"));
    }

    @Test
    public void loggedOutMessageCentrePullUpKeepsOneCopyOfTheNews() {
        MessageActivity box = launch(MessageActivity.class, null);
        ListView list = (ListView) box.findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() > 0);
        int news = list.getAdapter().getCount();
        // Calling onLoad directly stands in for a pull-up; the row count must not change, so the
        // news is not appended a second time.
        box.onLoad();
        settle();
        idle();
        assertEquals(news, list.getAdapter().getCount());
    }
}
