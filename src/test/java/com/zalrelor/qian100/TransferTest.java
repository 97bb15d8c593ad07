/*
 * Drives the investment-transfer screens against the test server's state. In each sale test, a
 * member with investments logs in and TransferActivity is opened with an intent carrying that
 * investment's record, as the member's investments list returns it. transfer then types a code and
 * presses the transfer button. The first test requests a code and sends the one the server last
 * recorded for the member's mobile. It then checks the success toast, the hidden button, the OK
 * result, a transfer flag of 1 and the resulting offer in the product tab. The second test checks
 * a blank code, a wrong code and an investment the server refuses, each leaving the flag at 0; the
 * third starts TransferValidateActivity without an intent.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrelor.qian100.activity.user.TransferActivity;
import com.zalrelor.qian100.activity.user.TransferValidateActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.net.response.entity.MyInvestInfo;

import org.junit.Test;

import server.State;

/** Selling an investment on (TransferActivity and TransferValidateActivity are started by intent). */
public class TransferTest extends InvestTestBase {

    /** The transfer screen for the member's investment, with the record as the investments list has it. */
    private TransferActivity transferScreen(State.Invest invest) throws Exception {
        MyInvestInfo record = null;
        for (MyInvestInfo i : Business.getMyInvestList(String.valueOf(invest.memberId),
                Provider.getInstance().getPassword(), 0, 1, 20).getList()) {
            // Keeps the last record whose id matches the given investment; if none matches, record
            // stays null and the screen receives a null extra.
            record = i.getInvestID() == invest.id ? i : record;
        }
        Intent intent = new Intent(app(), TransferActivity.class).putExtra("MyInvestInfo", record);
        return launch(TransferActivity.class, intent);
    }

    private void transfer(TransferActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        screen.findViewById(R.id.btn_transloan).performClick();
    }

    @Test
    public void sellsAnInvestmentHeldLongEnoughWithTheTextedCode() throws Exception {
        State.Member m = member(0);
        State.Invest held = invested(m, 7, 3000);
        login(m);
        TransferActivity screen = transferScreen(held);
        assertShows(screen, "3000.00");
        screen.findViewById(R.id.btn_requestcode).performClick();
        waitShown(() -> ("验证码已发送至" + m.mobile).equals(appToast()));
        assertFalse(screen.findViewById(R.id.btn_requestcode).isEnabled());
        transfer(screen, server.state.lastCode(m.mobile));
        waitShown(() -> "转让成功".equals(appToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_transloan).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, held.transferFlag);
        // The product tab's 转让专区 offers it: its amount, at its loan's rate.
        Fragment post = mainTab(1);
        post.getView().findViewById(R.id.tab_four).performClick();
        // Child fragment 4 of the product tab is taken as the list that tab_four opens, so this
        // index depends on the order in which the tab adds its child fragments.
        ListView transfers = (ListView) post.getChildFragmentManager().getFragments().get(4).getView()
                .findViewById(R.id.lv_finalist_cloudcode);
        waitFor(() -> transfers.getAdapter().getCount() > 0);
        // The row is found by its shown amount, 3000 formatted as 3,000.00元, so other offers in
        // the list don't affect which item is checked.
        LoanIntro offer = (LoanIntro) transfers.getAdapter().getItem(rowShowing(transfers, "3,000.00元"));
        assertEquals(9.0, offer.getLoanRate(), 0.001);
    }

    @Test
    public void wantsACodeTheRightCodeAndAnInvestmentThatCanBeSold() throws Exception {
        State.Member m = member(0);
        State.Invest held = invested(m, 7, 3000);
        State.Invest open = invested(m, 3, 1000);
        login(m);
        TransferActivity screen = transferScreen(held);
        // A single space counts as no code; the toast is checked at once, without waitShown, so
        // the screen must give this answer synchronously.
        transfer(screen, " ");
        assertEquals("请输入验证码", appToast());
        screen.findViewById(R.id.btn_requestcode).performClick();
        waitShown(() -> server.state.lastCode(m.mobile) != null);
        // Picks a code that surely differs from the real one: 0000, or 1111 when the real code
        // happens to be 0000.
        String wrong = server.state.lastCode(m.mobile).equals("0000") ? "1111" : "0000";
        transfer(screen, wrong);
        waitShown(() -> "验证码错误".equals(appToast()));
        assertEquals(0, held.transferFlag);
        // A loan still bidding can't be sold on.
        TransferActivity other = transferScreen(open);
        // The code is the valid one just sent, so the refusal comes from the investment itself,
        // not from the code.
        transfer(other, server.state.lastCode(m.mobile));
        waitShown(() -> "该投资不可转让".equals(appToast()));
        assertEquals(0, open.transferFlag);
    }

    @Test
    public void validationScreenByIntentShowsTheOwnersNameAndGoesBack() {
        State.Member m = member(0);
        m.realName = "张三";
        login(m);
        // Started with a null intent, so the shown name can only come from the logged-in member
        // set up above.
        TransferValidateActivity screen = launch(TransferValidateActivity.class, null);
        assertShows(screen, "张三");
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
