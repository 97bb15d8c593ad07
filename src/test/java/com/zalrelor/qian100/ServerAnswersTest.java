/*
 * Drives real screens against the test server and checks what users see when it answers. One test
 * types an already registered mobile into the registration screen and expects the refusal as a
 * toast. The other opens the appointment list of two loans and checks that neither list shows the
 * other's plan.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.home.PeriodsDetialsActivity;

import org.junit.Test;

/** What the backend replacement answers, as the app's screens show it. */
public class ServerAnswersTest extends InvestTestBase {

    @Test
    public void theRegisterScreenShowsWhyNoCodeIsSentToARegisteredMobile() {
        // Member 0 is already registered, so asking for a code for this number must be refused.
        String taken = member(0).mobile;
        launch(LoginActivity.class, null).findViewById(R.id.bt_reg_new_count).performClick();
        Activity reg = follow();
        ((EditText) reg.findViewById(R.id.et_phone_number)).setText(taken);
        reg.findViewById(R.id.btn_resend).performClick();
        waitShown(() -> "该手机号已注册".equals(appToast()));
    }

    @Test
    public void eachPlanListsItsOwnAppointments() {
        framesByTime();
        Activity first = appointments(1);
        waitShown(first, "车辆抵押借款预约");
        Activity other = appointments(7);
        waitShown(other, "房产抵押借款预约");
        // The cross checks show each screen filters by its own loan id rather than listing every
        // appointment.
        assertFalse(shown(first).contains("房产抵押借款预约"));
        assertFalse(shown(other).contains("车辆抵押借款预约"));
    }

    private Activity appointments(int loanId) {
        // The title and total amount come from the server's own loan record, so the extras match
        // what the server will answer for this id.
        Intent intent = new Intent(app(), PeriodsDetialsActivity.class);
        intent.putExtra("title", server.state.loan(loanId).Title);
        intent.putExtra("loanId", loanId);
        intent.putExtra("totalAmount", server.state.loan(loanId).InvestTotal);
        return launch(PeriodsDetialsActivity.class, intent);
    }
}
