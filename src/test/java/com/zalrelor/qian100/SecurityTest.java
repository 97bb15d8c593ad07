/*
 * Covers the safety center's screens: real-name authentication, the login password, the bound
 * phone, and setting, changing and resetting the payment password, plus the cloud shop's form and
 * an older change screen. Each test makes a member, logs in, and either goes through safetyCenter
 * and its rows or launches a screen directly. It then reads the outcome from the member in
 * server.state and from the session in Provider. SMS codes come from the server through
 * requestCode, after the sent toast, and otherThan builds a wrong one. Forms with many refusals
 * are driven by refusesEach, whose field order and rows must match, and refusesAWrongCode then
 * checks that the server rejects a bad code.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.user.BindPhoneActivity;
import com.zalrelor.qian100.activity.user.ChangePasswordActivity;
import com.zalrelor.qian100.activity.user.ChangePaymentPwdActivity;
import com.zalrelor.qian100.activity.user.ChangePhoneActivity;
import com.zalrelor.qian100.activity.user.RealnameAuthActivity;
import com.zalrelor.qian100.activity.user.ResetPaymentPwdActivity;
import com.zalrelor.qian100.activity.user.SafetyCenterActivity;
import com.zalrelor.qian100.activity.user.SetPaymentPwdActivity;
import com.zalrelor.qian100.activity.user.UserInfoActivity;
import com.zalrelor.qian100.constant.Provider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/**
 * From the safety center: real-name authentication, the login password, the bound phone, setting /
 * changing the payment password, resetting it.
 */
public class SecurityTest extends PickerTestBase {

    /**
     * This counter is static, so it keeps counting across every idNumber call in the run and each
     * number comes out new.
     */
    private static int ids;

    /** A valid 18-digit ID number (GB 11643 check digit) that no test has used yet. */
    static String idNumber() {
        // The counter fills three digits after a fixed 14-digit prefix, so the body is 17 digits
        // while the counter stays at most 999.
        String body = String.format("33010619850612%03d", ++ids);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each digit is multiplied by its weight; with the counter at 1, the body
            // 33010619850612001 sums to 227.
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The sum modulo 11 indexes the check characters: 227 % 11 is 7, index 7 of the table is
        // 5, and the result is 330106198506120015.
        return body + "10X98765432".charAt(sum % 11);
    }

    /** The safety center of a logged-in member as the user info screen opens it. */
    private Activity safetyCenter(State.Member m) {
        login(m);
        Activity info = launch(UserInfoActivity.class, null);
        info.findViewById(R.id.layout_safetycenter).performClick();
        Activity safety = follow();
        assertTrue(safety instanceof SafetyCenterActivity);
        return safety;
    }

    /**
     * Clicks a row and returns the screen that click started.
     */
    private Activity open(Activity from, int row) {
        from.findViewById(row).performClick();
        return follow();
    }

    /** Asks for an SMS code on the screen and waits for the app to say it was sent. */
    private String requestCode(Activity a, String mobile) {
        a.findViewById(R.id.btn_resend).performClick();
        waitForToast("验证码已发送至" + mobile);
        // The toast wait comes first, so the code read back belongs to this request.
        return server.state.lastCode(mobile);
    }

    private static String otherThan(String code) {
        // Any code other than 0000 gets 0000, and 0000 gets 1111, so the result always differs
        // from the given code.
        return "0000".equals(code) ? "1111" : "0000";
    }

    /** Types a payment password into the six-digit grid. */
    private static final int[] OLD_NEW_CONFIRM_CODE = {R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_confirm_pwd, R.id.et_code};
    /**
     * These are field orders for refusesEach; a row holds one entry per field and then the
     * expected message, so rows for OLD_NEW_CONFIRM_CODE have five entries.
     */
    private static final int[] NEW_CONFIRM_CODE = {R.id.et_new_pwd, R.id.et_confirm_pwd, R.id.et_code};

    /** Each row fills the fields in their order and expects its last entry as the submit's refusal. */
    private void refusesEach(Activity form, int submit, int[] fields, String[][] rows) {
        for (String[] row : rows) {
            for (int i = 0; i < fields.length; i++) {
                // Every field is retyped for each row, so no value carries over from the row
                // before.
                type(form, fields[i], row[i]);
            }
            form.findViewById(submit).performClick();
            // The row's last entry is compared with the app's toast, so each refusal checked here
            // must be a toast.
            assertEquals(row[fields.length], appToast());
        }
    }

    /** The form as filled in, with a wrong code: the server refuses it. */
    private void refusesAWrongCode(Activity form, String code) {
        // Only the code changes; each caller's last row leaves every other field valid, so the
        // code is all that can be refused.
        type(form, R.id.et_code, otherThan(code));
        form.findViewById(R.id.btn_confirm).performClick();
        // The refusal comes with the server's reply, so the toast is waited for rather than read
        // at once.
        waitForToast("验证码错误");
    }

    /**
     * Writes the digits into the input inside the gpv_password grid, then idles so the screen has
     * handled them before the caller reads tips or toasts.
     */
    private void grid(Activity a, String digits) {
        ((EditText) a.findViewById(R.id.gpv_password).findViewById(R.id.inputView)).setText(digits);
        idle();
    }

    @Test
    public void realNameAuthentication() {
        State.Member m = member(0);
        Activity safety = safetyCenter(m);
        // A fresh member starts unauthenticated.
        assertEquals("未认证", text(safety, R.id.view_real_name));
        Activity auth = open(safety, R.id.layout_real_name);
        assertTrue(auth instanceof RealnameAuthActivity);
        String id = idNumber();
        type(auth, R.id.et_realname, "张三");
        type(auth, R.id.et_number, id);
        auth.findViewById(R.id.btn_confirm).performClick();
        // The screen closes once the name and number are accepted.
        waitFor(auth::isFinishing);
        assertEquals("张三", m.realName);
        assertEquals(id, m.idNumber);
        // The user info screen below takes the refreshed member into the session.
        waitFor(() -> "张三".equals(Provider.getInstance().getUser().getRealName()));
        // A new safety center is launched so that it reads the refreshed session.
        Activity again = launch(SafetyCenterActivity.class, null);
        assertEquals("已认证", text(again, R.id.view_real_name));
        Activity shown = open(again, R.id.layout_real_name);
        assertEquals("张三", text(shown, R.id.tv_realname_detail));
        // The detail keeps the first 6 and the last 4 of the 18 characters, with 8 stars between
        // them.
        assertEquals(id.substring(0, 6) + "********" + id.substring(14), text(shown, R.id.tv_number_detail));
        // Once authenticated, the detail is read-only and has no confirm button.
        assertEquals(View.GONE, shown.findViewById(R.id.btn_confirm).getVisibility());
    }

    @Test
    public void realNameNeedsANameAndAValidUnusedIdNumber() {
        State.Member taken = member(0);
        taken.realName = "李四";
        // This member already holds an ID number, which must then be refused to the second member.
        taken.idNumber = idNumber();
        State.Member m = member(0);
        login(m);
        Activity auth = launch(RealnameAuthActivity.class, new Intent(app(), RealnameAuthActivity.class));
        type(auth, R.id.et_number, idNumber());
        auth.findViewById(R.id.btn_confirm).performClick();
        // The name is checked first, so a number without a name is refused for the missing name.
        assertEquals("请输入真实姓名", appToast());
        type(auth, R.id.et_realname, "张三");
        type(auth, R.id.et_number, "");
        auth.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入身份证号码", appToast());
        String valid = idNumber();
        // Setting the last character to 1, or to 2 if it is already 1, makes the check digit wrong
        // while the 17-digit body stays the same.
        type(auth, R.id.et_number, valid.substring(0, 17) + (valid.charAt(17) == '1' ? '2' : '1'));
        auth.findViewById(R.id.btn_confirm).performClick();
        assertEquals("身份证无效，不是合法的身份证号码", appToast());
        type(auth, R.id.et_number, taken.idNumber);
        auth.findViewById(R.id.btn_confirm).performClick();
        // A taken number passes the checks on the screen and is refused only after the request.
        waitForToast("该身份证号已被认证");
        assertFalse(auth.isFinishing());
        // Nothing was stored for the member.
        assertNull(m.realName);
    }

    @Test
    public void changeTheLoginPassword() {
        State.Member m = member(0);
        Activity change = open(safetyCenter(m), R.id.layout_login_password);
        assertTrue(change instanceof ChangePasswordActivity);
        String code = requestCode(change, m.mobile);
        // abc123 is the member's current password, as the next test's final check shows.
        type(change, R.id.et_old_pwd, "abc123");
        type(change, R.id.et_new_pwd, "abc456");
        type(change, R.id.et_confirm_pwd, "abc456");
        type(change, R.id.et_code, code);
        change.findViewById(R.id.btn_confirm).performClick();
        waitForToast("密码修改成功，请重新登录");
        // The stored password is no longer abc123; its new stored form is not compared.
        assertNotEquals("abc123", m.pwd);
        // A changed password ends the session, and the app goes back to MainActivity.
        assertFalse(Provider.getInstance().isLogin());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theLoginPasswordChecksTheOldOneTheNewOnesAndTheCode() {
        State.Member m = member(0);
        login(m);
        Activity change = launch(ChangePasswordActivity.class, null);
        String code = requestCode(change, m.mobile);
        // The rows follow the order of the screen's checks: empty old password, wrong old
        // password, a new one too short, a confirmation that differs, and a missing code.
        String[][] steps = {{"", "", "", "", "请填写原密码"}, {"abc999", "abc456", "abc456", code, "原密码错误"},
                {"abc123", "abc", "abc", code, "请填写6-16位的新密码"},
                {"abc123", "abc456", "abc457", code, "两次密码输入不一致"}, {"abc123", "abc456", "abc456", "", "请输入验证码"}};
        refusesEach(change, R.id.btn_confirm, OLD_NEW_CONFIRM_CODE, steps);
        refusesAWrongCode(change, code);
        // None of the refusals changes the password or ends the session.
        assertEquals("abc123", m.pwd);
        assertTrue(Provider.getInstance().isLogin());
    }

    @Test
    public void changeTheBoundPhone() {
        State.Member m = member(0);
        String old = m.mobile;
        Activity bind = open(safetyCenter(m), R.id.layout_phone_auth);
        assertTrue(bind instanceof BindPhoneActivity);
        // The bound number shows with four digits hidden: the first 3, then four stars, then the
        // last 4 of the 11.
        assertEquals(old.substring(0, 3) + "****" + old.substring(7), text(bind, R.id.tv_phone));
        type(bind, R.id.et_code, requestCode(bind, old));
        bind.findViewById(R.id.btn_change_phone).performClick();
        // The old number's code moves on to ChangePhoneActivity and closes the bind screen.
        Activity change = followStarted();
        assertTrue(change instanceof ChangePhoneActivity);
        assertTrue(bind.isFinishing());

        String mobile = newMobile();
        type(change, R.id.et_phone, mobile);
        type(change, R.id.et_code, requestCode(change, mobile));
        change.findViewById(R.id.btn_confirm).performClick();
        waitForToast("手机号码修改成功");
        assertTrue(change.isFinishing());
        assertEquals(mobile, m.mobile);
        // The server and the session both hold the new number.
        assertEquals(mobile, Provider.getInstance().getUser().getMobile());
    }

    @Test
    public void thePhoneChangeChecksBothCodesAndTheNewNumber() {
        State.Member m = member(0);
        login(m);
        Activity bind = launch(BindPhoneActivity.class, null);
        bind.findViewById(R.id.btn_change_phone).performClick();
        // Without a typed code, the bind screen refuses before asking the server.
        assertEquals("请填写验证码", appToast());
        String code = requestCode(bind, m.mobile);
        type(bind, R.id.et_code, otherThan(code));
        bind.findViewById(R.id.btn_change_phone).performClick();
        waitForToast("验证码错误");
        assertFalse(bind.isFinishing());

        Activity change = launch(ChangePhoneActivity.class, null);
        type(change, R.id.et_phone, "");
        change.findViewById(R.id.btn_resend).performClick();
        assertEquals("手机号码不能为空", appToast());
        // A ten-digit number starting with 2 is refused as invalid.
        type(change, R.id.et_phone, "2391234567");
        change.findViewById(R.id.btn_resend).performClick();
        assertEquals("无效手机号码", appToast());
        String mobile = newMobile();
        type(change, R.id.et_phone, mobile);
        type(change, R.id.et_code, otherThan(requestCode(change, mobile)));
        change.findViewById(R.id.btn_confirm).performClick();
        waitForToast("验证码错误");
        // A wrong code leaves both the session and the server on the old number.
        assertEquals(m.mobile, Provider.getInstance().getUser().getMobile());
        assertNotEquals(mobile, m.mobile);
    }

    @Test
    public void setThenChangeThePaymentPassword() {
        State.Member m = member(0);
        Activity safety = safetyCenter(m);
        // The reset row stays hidden until a payment password exists.
        assertEquals(View.GONE, safety.findViewById(R.id.layout_reset_payment_password).getVisibility());
        Activity set = open(safety, R.id.layout_payment_password);
        assertTrue(set instanceof SetPaymentPwdActivity);
        assertEquals(SetPaymentPwdActivity.Type.SET, set.getIntent().getSerializableExtra("type"));
        // The first six-digit entry asks for a repeat; a differing repeat is refused and entry
        // starts over, which is why 135790 is entered twice after it.
        grid(set, "135790");
        assertEquals("请再次填写以确认", text(set, R.id.tv_tips));
        grid(set, "135791");
        assertEquals("两次输入密码不一致", appToast());
        grid(set, "135790");
        grid(set, "135790");
        waitForToast("支付密码设置成功");
        assertTrue(set.isFinishing());
        String first = m.payPwd;
        // Some payment password is now stored; its stored form is not compared.
        assertTrue(first != null);
        // The session learns of it when getIsSetPayPwd becomes 1.
        waitFor(() -> Provider.getInstance().getUser().getIsSetPayPwd() == 1);
        Activity again = launch(SafetyCenterActivity.class, null);
        assertEquals("已设置", text(again, R.id.tv_ppwd_status));
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_reset_payment_password).getVisibility());
        Activity modify = open(again, R.id.layout_payment_password);
        // With a password set, the same row opens the change flow, which first asks for the old
        // password.
        assertEquals("请输入旧密码以检验身份", text(modify, R.id.tv_tips));
        grid(modify, "135790");
        // The old password is checked before the new one is asked for, so the tip changes only
        // after that check.
        waitFor(() -> "请输入新密码".equals(text(modify, R.id.tv_tips)));
        grid(modify, "135790");
        // A new password equal to the old one is refused.
        assertEquals("请输入与原密码不同的新密码", appToast());
        grid(modify, "246800");
        grid(modify, "246801");
        assertEquals("两次输入密码不一致", appToast());
        // The confirm button appears only after two matching new entries.
        assertEquals(View.GONE, modify.findViewById(R.id.btn_confirm).getVisibility());
        grid(modify, "246800");
        grid(modify, "246800");
        assertEquals(View.VISIBLE, modify.findViewById(R.id.btn_confirm).getVisibility());
        modify.findViewById(R.id.btn_confirm).performClick();
        waitForToast("支付密码修改成功");
        // The stored payment password has changed.
        assertNotEquals(first, m.payPwd);
    }

    /**
     * The cloud shop's payment asks to set one (the set itself is tested from there): its screen
     * as PaymentActivity's dialog opens it checks the form before sending.
     */
    @Test
    public void theCloudShopPaymentPasswordFormIsChecked() {
        State.Member m = member(0);
        login(m);
        // This screen requests a code as soon as it opens, so the toast is awaited without any
        // click.
        Activity set = launch(com.zalrelor.qian100.activity.cloudshop.SetPaymentPwdActivity.class, null);
        waitForToast("验证码已发送至" + m.mobile);
        String code = server.state.lastCode(m.mobile);
        // These rows give the new password, its confirmation and the code; 5 and 17 characters
        // fall outside the 6-16 range.
        String[][] steps = {{"", "", "", "请输入密码"}, {"12345", "12345", code, "密码长度为：6-16 位"},
                {"1234567890abcdefg", "1234567890abcdefg", code, "密码长度为：6-16 位"},
                {"123456", "123456", "", "请输入短信验证码"}};
        refusesEach(set, R.id.btn_submit, NEW_CONFIRM_CODE, steps);
        idle();
        // After all the refusals, no payment password is stored.
        assertNull(m.payPwd);
    }

    /** Nothing opens this screen (unreach.): started by intent, it checks its form, then the server changes it. */
    @Test
    public void theOldChangePaymentPasswordScreenChangesItWithTheRightCode() {
        State.Member m = member(0);
        // The member starts with 135790, so the old-password field has a value to match.
        m.payPwd = "135790";
        login(m);
        Activity change = launch(ChangePaymentPwdActivity.class, null);
        String code = requestCode(change, m.mobile);
        String[][] steps = {{"", "", "", "", "请填写原密码"}, {"135790", "1234", "1234", code, "密码长度为：6-16 位"},
                {"135790", "246800", "246801", code, "两次密码输入不一致"},
                {"135790", "246800", "246800", "", "请输入验证码"}};
        refusesEach(change, R.id.btn_confirm, OLD_NEW_CONFIRM_CODE, steps);
        refusesAWrongCode(change, code);
        // After the wrong code, the password is unchanged and the screen stays open.
        assertEquals("135790", m.payPwd);
        assertFalse(change.isFinishing());
        // The fields still hold the last row's values, so only the code is replaced; 246800 from
        // that row becomes the stored password.
        type(change, R.id.et_code, code);
        change.findViewById(R.id.btn_confirm).performClick();
        waitForToast("密码修改成功");
        assertEquals("246800", m.payPwd);
        assertTrue(change.isFinishing());
    }

    @Test
    public void resetThePaymentPassword() {
        State.Member m = member(0);
        m.payPwd = "135790";
        // With a payment password set, the reset row is shown, so open can click it.
        Activity reset = open(safetyCenter(m), R.id.layout_reset_payment_password);
        assertTrue(reset instanceof ResetPaymentPwdActivity);
        String code = requestCode(reset, m.mobile);
        type(reset, R.id.et_new_pwd, "112233");
        type(reset, R.id.et_confirm_pwd, "112233");
        type(reset, R.id.et_code, code);
        reset.findViewById(R.id.btn_confirm).performClick();
        waitForToast("密码修改成功");
        assertTrue(reset.isFinishing());
        assertNotEquals("135790", m.payPwd);
    }

    @Test
    public void theResetNeedsSixDigitsTwiceAndTheRightCode() {
        State.Member m = member(0);
        m.payPwd = "135790";
        login(m);
        Activity reset = launch(ResetPaymentPwdActivity.class, null);
        String code = requestCode(reset, m.mobile);
        // The reset demands exactly 6 characters, so 5 and 7 are both refused; the later rows
        // refuse a missing confirmation, a mismatch and a missing code.
        String[][] steps = {{"12345", "12345", code, "密码长度为：6位"}, {"1234567", "1234567", code, "密码长度为：6位"},
                {"112233", "", code, "请填写确认密码"}, {"112233", "112234", code, "两次密码输入不一致"},
                {"112233", "112233", "", "请输入验证码"}};
        refusesEach(reset, R.id.btn_confirm, NEW_CONFIRM_CODE, steps);
        refusesAWrongCode(reset, code);
        // None of the refusals changes the stored password.
        assertEquals("135790", m.payPwd);
        assertFalse(reset.isFinishing());
    }
}
