/*
 * Drives the register, login and password-reset screens end to end against the in-process backend,
 * and checks both what each screen shows and what the backend's `State` ends up holding. Each test
 * starts from an activity launched or followed through the base-class helpers. It types into
 * fields, clicks, and then waits on the main looper until the background call's result has reached
 * the screen. Members come from `member()`, which always sets the password to "abc123". That is
 * why a changed `m.pwd` proves a reset reached the backend, and an unchanged one proves it was
 * refused.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.addition.FillCodeActivity;
import com.zalrelor.qian100.activity.addition.FillPhoneActivity;
import com.zalrelor.qian100.activity.addition.LoginFillPwdActivity;
import com.zalrelor.qian100.activity.addition.RegFillCodeActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.addition.RegisterActivity;
import com.zalrelor.qian100.activity.addition.ResetPwdActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.model.RegInfoModel;
import com.zalrelor.qian100.model.ResetPwdModel;
import com.zalrelor.qian100.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.State;

/** Register, log in, reset the login password. */
public class AccountTest extends FormTestBase {

    /**
     * Opens the login screen, taps its register button and launches the activity that tap asked
     * for, so the register form is reached the way a user reaches it.
     */
    private RegisterActivity registerScreen() {
        Activity login = launch(LoginActivity.class, null);
        click(login, R.id.bt_reg_new_count);
        return (RegisterActivity) follow();
    }

    /**
     * Overwrites all four register fields on every call, so that reusing one form for several
     * cases leaves nothing behind from the case before.
     */
    private void fillRegister(Activity reg, String mobile, String pwd, String confirm, String code) {
        type(reg, R.id.et_phone_number, mobile);
        type(reg, R.id.et_pwd, pwd);
        type(reg, R.id.et_confirm_pwd, confirm);
        type(reg, R.id.et_code, code);
    }

    @Test
    public void registerFromLoginScreenCreatesMemberAndOpensMain() {
        RegisterActivity reg = registerScreen();
        String mobile = newMobile();
        type(reg, R.id.et_phone_number, mobile);
        // Counting toasts first lets the wait end on exactly the one toast the resend tap
        // produces, not on one left over from launching the screen.
        int before = org.robolectric.shadows.ShadowToast.shownToastCount();
        click(reg, R.id.btn_resend);
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == before + 1);
        assertEquals("验证码已发送至" + mobile, appToast());
        // The code typed is the one the backend recorded for this mobile, so the server-side code
        // check passes.
        fillRegister(reg, mobile, "secret1", "secret1", server.state.lastCode(mobile));
        ((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
        click(reg, R.id.btn_register);
        waitFor(() -> Provider.getInstance().isLogin());
        assertNotNull(server.state.memberByMobile(mobile));
        assertTrue(follow() instanceof MainActivity);
        assertEquals(mobile, Provider.getInstance().getUser().getMobile());
    }

    @Test
    public void registerChecksItsFormThenTheServerChecksCodeAndMobile() {
        RegisterActivity reg = registerScreen();
        String mobile = newMobile();
        ((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
        // Each row is mobile, password, confirm, code and expected warning, with exactly one field
        // invalid. For example, the first row's 7-digit mobile breaks only the phone rule, so each
        // row pins one client-side check.
        String[][] bad = {
                {"1234567", "secret1", "secret1", "1111", "请输入正确的手机号"},
                {mobile, "abc", "abc", "1111", "请输入6-16位的密码"},
                {mobile, "secret1", "secret2", "1111", "两次输入密码不一致"},
                {mobile, "secret1", "secret1", "", "请输入验证码"},
        };
        for (String[] c : bad) {
            fillRegister(reg, c[0], c[1], c[2], c[3]);
            click(reg, R.id.btn_register);
            assertEquals(c[4], warning());
        }
        // a referrer's mobile has 11 digits, an operator's number 5
        fillRegister(reg, mobile, "secret1", "secret1", "1111");
        click(reg, R.id.cb_recomment_user);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.et_recomment_num).getVisibility());
        // Seven digits, so it fails the referrer length rule when the member box is ticked.
        type(reg, R.id.et_recomment_num, "1390000");
        click(reg, R.id.btn_register);
        assertEquals("请输入正确的手机号位数", warning());
        click(reg, R.id.cb_recomment_agent);
        click(reg, R.id.btn_register);
        assertEquals("请输入正确的运营商编号", warning());
        // Clicking the agent box a second time takes it back out, since the later assertions
        // expect the referrer check no longer to fire.
        click(reg, R.id.cb_recomment_agent);
        // the agreement must be ticked; its text is the server's
        click(reg, R.id.tv_protocol);
        Activity terms = follow();
        assertTrue(texts(terms).contains("用户协议"));
        android.webkit.WebView web = (android.webkit.WebView) terms.findViewById(R.id.view_website);
        // The page address is set only after the looper runs, so the test waits for it before
        // comparing.
        waitFor(() -> org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://app.lending.example/deal/register.html",
                org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        ((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(false);
        assertEquals("请阅读并同意《钱一百用户协议》", toastOf(() -> click(reg, R.id.btn_register)));
        ((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
        // a code the server never sent, and a mobile that is taken
        assertEquals("验证码错误", toastOf(() -> click(reg, R.id.btn_register)));
        assertNull(server.state.memberByMobile(mobile));
        // A member the backend already holds, so registering its mobile hits the taken-number
        // check.
        State.Member taken = member(0);
        fillRegister(reg, taken.mobile, "secret1", "secret1", "1111");
        assertEquals("该手机号已注册", toastOf(() -> click(reg, R.id.btn_register)));
        assertFalse(Provider.getInstance().isLogin());
    }

    @Test
    public void loginFromHomeReturnsToMainLoggedIn() {
        State.Member m = member(1234.5);
        // Built through a kept controller instead of `launch`, so the test can later pause and
        // resume this same main screen.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = c.get();
        click(main, R.id.btn_login);
        Activity login = follow();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_phone, m.mobile);
        type(login, R.id.et_password, m.pwd);
        click(login, R.id.btn_next_step);
        waitFor(login::isFinishing);
        assertTrue(Provider.getInstance().isLogin());
        assertEquals(m.id, Provider.getInstance().getUser().getUserId());
        // Cycles the main screen through pause and resume, as returning to it from login does,
        // before checking that the login button is hidden.
        c.pause().resume();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
        // the first login offers to set a gesture lock
        assertEquals("设置手势密码", ((TextView) messageDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void loginWarnsOfABadNumberAndShowsTheServersAnswer() {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_phone, "12345");
        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_next_step);
        assertEquals("无效的手机号", warning());
        // `settle` waits until no background call is running or queued, so an empty warning below
        // shows that no request went out for the bad number.
        settle();
        TextView warn = (TextView) login.findViewById(R.id.tv_login_warn);
        assertEquals("", warn.getText().toString()); // no request for a bad number
        // a valid number goes to the server, which knows no such member
        type(login, R.id.et_phone, newMobile());
        click(login, R.id.btn_next_step);
        waitFor(() -> warn.getText().length() > 0);
        assertEquals("该手机号未注册", warn.getText().toString());
        // Lets 1.6 s pass on the main looper; by then the login warning is expected to be hidden
        // again.
        advance(1600);
        assertEquals(View.GONE, warn.getVisibility());
        assertFalse(Provider.getInstance().isLogin());
    }

    @Test
    public void resetPasswordFromLoginScreenStoresTheNewPassword() {
        State.Member m = member(0);
        Activity login = launch(LoginActivity.class, null);
        click(login, R.id.bt_lost_passwd);
        Activity fill = follow();
        assertTrue(fill instanceof FillPhoneActivity);
        type(fill, R.id.et_phone, m.mobile);
        click(fill, R.id.btn_next_step);
        waitFor(() -> peekStarted() != null);
        Activity reset = followSendingCode(m.mobile);
        assertTrue(reset instanceof ResetPwdActivity);
        // `member()` sets no real name or ID number, so this member is not certified and the ID
        // field stays hidden.
        assertEquals(View.GONE, reset.findViewById(R.id.layout_idcard).getVisibility());
        type(reset, R.id.et_code, server.state.lastCode(m.mobile));
        type(reset, R.id.et_pwd, "newpass1");
        type(reset, R.id.et_pwd_confirm, "newpass1");
        assertEquals("密码重置成功", toastOf(() -> click(reset, R.id.btn_confirm)));
        assertTrue(reset.isFinishing());
        // The phone-entry screen finishes together with the reset screen, so the user does not
        // land back on it.
        assertTrue(fill.isFinishing());
        // `member()` set "abc123", so a different value proves the backend stored the new
        // password.
        assertNotEquals("abc123", m.pwd);
    }

    @Test
    public void resetPasswordChecksPhoneIdNumberPasswordsAndCode() {
        State.Member m = member(0);
        // Giving the member a real name and an ID number makes it certified, which turns on the
        // ID-number field and the server-side ID check.
        m.realName = "张三";
        m.idNumber = "11010519491231002X";
        FillPhoneActivity fill = launch(FillPhoneActivity.class, null);
        assertEquals("请填写手机号码", toastOf(() -> click(fill, R.id.btn_next_step)));
        type(fill, R.id.et_phone, "1390");
        assertEquals("无效的手机号码", toastOf(() -> click(fill, R.id.btn_next_step)));
        type(fill, R.id.et_phone, m.mobile);
        click(fill, R.id.btn_next_step);
        waitFor(() -> peekStarted() != null);
        Activity reset = followSendingCode(m.mobile);
        // a certified member also gives the ID number
        assertEquals(View.VISIBLE, reset.findViewById(R.id.layout_idcard).getVisibility());
        assertEquals("请填写身份证号", toastOf(() -> click(reset, R.id.btn_confirm)));
        // Ten digits fails the 15-or-18 length rule before any request is made.
        type(reset, R.id.et_number, "1101051949");
        assertEquals("身份证号码长度应该为15位或18位。", toastOf(() -> click(reset, R.id.btn_confirm)));
        // A valid-length number that differs from the member's, so it passes the client checks but
        // is rejected by the backend only after the code check passes.
        type(reset, R.id.et_number, "440305198001011235");
        type(reset, R.id.et_pwd, "newpass1");
        type(reset, R.id.et_pwd_confirm, "newpass2");
        assertEquals("密码不一致", toastOf(() -> click(reset, R.id.btn_confirm)));
        type(reset, R.id.et_pwd_confirm, "newpass1");
        // The expected text keeps its trailing space because the comparison is exact.
        assertEquals("请输入验证码 ", toastOf(() -> click(reset, R.id.btn_confirm)));
        String code = server.state.lastCode(m.mobile);
        // Picks a code certain to differ from the one sent: "0001" when the real code is "0000",
        // otherwise "0000".
        type(reset, R.id.et_code, code.equals("0000") ? "0001" : "0000");
        assertEquals("验证码错误", toastOf(() -> click(reset, R.id.btn_confirm)));
        type(reset, R.id.et_code, code);
        assertEquals("身份证号错误", toastOf(() -> click(reset, R.id.btn_confirm)));
        // The ID rejection left the password as `member()` set it and kept the screen open for
        // another try.
        assertEquals("abc123", m.pwd);
        assertFalse(reset.isFinishing());
        type(reset, R.id.et_number, m.idNumber);
        assertEquals("密码重置成功", toastOf(() -> click(reset, R.id.btn_confirm)));
        assertNotEquals("abc123", m.pwd);
    }

    // The legacy screens below are started by nothing in the app (jobs.md: unreach.); the host starts them.

    @Test
    public void legacyCodeStepRegistersWithTheFormItIsGiven() {
        String mobile = newMobile();
        // The model carries both the plain password and the `escapePwd` forms that this screen
        // registers with.
        RegInfoModel model = new RegInfoModel();
        model.setMobile(mobile);
        model.setUsername(mobile);
        model.setPwd("secret1");
        model.setEnPwd(Utils.getInstance().escapePwd("secret1"));
        model.setEnConfirmPwd(Utils.getInstance().escapePwd("secret1"));
        Activity code = launch(RegFillCodeActivity.class,
                new android.content.Intent(app(), RegFillCodeActivity.class).putExtra("RegInfoModel", model));
        // Opening the screen alone sends the code; the wait ends on the toast naming this mobile.
        waitFor(() -> ("验证码已发送至" + mobile).equals(appToast()));
        // Digits four to seven are masked. For `newMobile()`'s "139%08d" format, 13900000001 shows
        // as 139****0001.
        assertEquals("请输入" + mobile.substring(0, 3) + "****" + mobile.substring(7) + "收到的短信验证码",
                ((TextView) code.findViewById(R.id.tv_phone_note)).getText().toString());
        assertEquals("请填写短信验证码", toastOf(() -> click(code, R.id.btn_next_step)));
        type(code, R.id.et_code, server.state.lastCode(mobile));
        click(code, R.id.btn_next_step);
        waitFor(code::isFinishing);
        assertNotNull(server.state.memberByMobile(mobile));
        assertTrue(Provider.getInstance().isLogin());
        assertEquals(mobile, Provider.getInstance().getUser().getMobile());
    }

    @Test
    public void legacyPasswordStepLogsInTheNumberItIsGiven() {
        LoginFillPwdActivity unknown = launch(LoginFillPwdActivity.class,
                new android.content.Intent(app(), LoginFillPwdActivity.class).putExtra("phone", newMobile()));
        type(unknown, R.id.et_pwd, "abc123");
        click(unknown, R.id.btn_next_step);
        TextView warn = (TextView) unknown.findViewById(R.id.tv_login_warn);
        waitFor(() -> warn.getText().length() > 0);
        assertEquals("该手机号未注册", warn.getText().toString());

        // A balance of 88 lets the last assertion tell that this member's data, not a default, was
        // stored at login.
        State.Member m = member(88);
        LoginFillPwdActivity fill = launch(LoginFillPwdActivity.class,
                new android.content.Intent(app(), LoginFillPwdActivity.class).putExtra("phone", m.mobile));
        click(fill, R.id.tv_forget_pwd);
        // `nextStarted` takes the forgot-password intent off the queue without launching it, so
        // the `follow` below launches the main screen instead.
        assertEquals(m.mobile, nextStarted().getStringExtra("phone"));
        type(fill, R.id.et_pwd, m.pwd);
        click(fill, R.id.btn_next_step);
        waitFor(fill::isFinishing);
        assertTrue(follow() instanceof MainActivity);
        assertEquals(88, Provider.getInstance().getUser().getLeaveAmount(), 0.001);
    }

    @Test
    public void legacyResetCodeStepMasksOnlyTheMiddleDigits() {
        ResetPwdModel model = new ResetPwdModel();
        model.setMobile("13812341234");
        Activity code = launch(FillCodeActivity.class,
                new android.content.Intent(app(), FillCodeActivity.class).putExtra("ResetPwdModel", model));
        assertEquals("请输入138****1234收到的短信验证码",
                ((TextView) code.findViewById(R.id.tv_phone_note)).getText().toString());
        // Lets the code request that this screen started finish within this test.
        settle();
    }

    @Test
    public void legacyResetCodeStepHandsTheNumberToTheResetScreen() {
        State.Member m = member(0);
        ResetPwdModel model = new ResetPwdModel();
        model.setMobile(m.mobile);
        Activity code = launch(FillCodeActivity.class,
                new android.content.Intent(app(), FillCodeActivity.class).putExtra("ResetPwdModel", model));
        waitFor(() -> ("验证码已发送至" + m.mobile).equals(appToast()));
        assertEquals("请填写短信验证码", toastOf(() -> click(code, R.id.btn_next_step)));
        type(code, R.id.et_code, server.state.lastCode(m.mobile));
        click(code, R.id.btn_next_step);
        Activity reset = followSendingCode(m.mobile);
        assertTrue(reset instanceof ResetPwdActivity);
        type(reset, R.id.et_code, server.state.lastCode(m.mobile));
        type(reset, R.id.et_pwd, "newpass1");
        type(reset, R.id.et_pwd_confirm, "newpass1");
        assertEquals("密码重置成功", toastOf(() -> click(reset, R.id.btn_confirm)));
        // The code screen closes along with the reset screen once the reset succeeds.
        assertTrue(code.isFinishing());
        assertNotEquals("abc123", m.pwd);
    }
}
