/*
 * Walks the forgot-password flow that starts from the login screen. obtainCode adds store 1002
 * with PHONE and opens the code screen. sendCode requests an SMS code, checks the resend countdown
 * and reads the code from the server. The reset then continues on ModifyPwdActivity, and logsIn
 * judges the outcome by a real login attempt. The other tests cover a wrong code, a seven-digit
 * phone number and mismatched passwords.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.host.Host;

import org.junit.Test;

public class ForgotPasswordTest extends AppTestBase {
    private static final String PHONE = "13800000002";

    private Activity obtainCode() {
        // The store starts with the base PASSWORD, so the old password can be tried again after
        // the reset.
        server.stores.add("1002", PHONE, PASSWORD, "STORE", "水果店", false);
        Activity login = launchToLogin();
        click(login, R.id.forget_pwd_view);
        Activity obtain = awaitScreen("android.intent.action.ObtainCodeActivity");
        assertEquals("忘记密码", text(obtain, R.id.toolbar_title));
        return obtain;
    }

    private String sendCode(Activity obtain) {
        type(obtain, R.id.phone_edit_view, PHONE);
        click(obtain, R.id.verification_code_view);
        assertTrue(toastShown("验证码发送成功"));
        // After the pause the send button must be disabled and counting down, which blocks
        // repeated sends.
        Host.run(1000);
        assertFalse(obtain.findViewById(R.id.verification_code_view).isEnabled());
        assertTrue(text(obtain, R.id.verification_code_view).endsWith("秒后可重发"));
        // The code the server generated for PHONE is returned, so the test can type it in the way
        // a user would copy it from the SMS.
        return server.stores.smsCode(PHONE);
    }

    private boolean logsIn(String password) {
        Activity login = launchToLogin();
        type(login, R.id.user_name_view, PHONE);
        type(login, R.id.pwd_view, password);
        click(login, R.id.login_btn);
        // Success means only that the expected toast appears within the wait. A refused login
        // returns false once the wait runs out.
        return Host.await(() -> org.robolectric.shadows.ShadowToast.showedToast("登录成功"), 10000);
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() {
        Activity obtain = obtainCode();
        String code = sendCode(obtain);
        type(obtain, R.id.code_edit, code);
        click(obtain, R.id.forget_pwd_btn);

        Activity modify = awaitScreen("android.intent.action.ModifyPwdActivity");
        assertEquals("忘记密码", text(modify, R.id.toolbar_title));
        type(modify, R.id.new_pwd_edit, "654321");
        type(modify, R.id.align_pwd_edit, "654321");
        click(modify, R.id.forget_pwd_sub_btn);
        assertTrue(toastShown("重置密码成功"));
        awaitScreen("android.intent.action.LoginShopActivity");

        // The old password must now fail and the new one succeed, tried in that order from fresh
        // login screens.
        assertFalse(logsIn(PASSWORD));
        assertTrue(logsIn("654321"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        Activity obtain = obtainCode();
        String code = sendCode(obtain);
        // Picks a code that cannot match the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        type(obtain, R.id.code_edit, code.equals("000000") ? "111111" : "000000");
        click(obtain, R.id.forget_pwd_btn);
        assertTrue(toastShown("验证码错误"));
        // No next intent means ModifyPwdActivity was not started.
        assertNull(Host.nextIntent());
    }

    @Test
    public void invalidPhoneSendsNoCode() {
        Activity obtain = obtainCode();
        type(obtain, R.id.phone_edit_view, "1380000");
        click(obtain, R.id.verification_code_view);
        Host.run(1000);
        // The seven-digit number got no code on the server, and the button stays enabled, so no
        // countdown began.
        assertNull(server.stores.smsCode("1380000"));
        assertTrue(obtain.findViewById(R.id.verification_code_view).isEnabled());
    }

    @Test
    public void differingPasswordsAreRefused() {
        Activity obtain = obtainCode();
        type(obtain, R.id.code_edit, sendCode(obtain));
        click(obtain, R.id.forget_pwd_btn);
        Activity modify = awaitScreen("android.intent.action.ModifyPwdActivity");
        type(modify, R.id.new_pwd_edit, "654321");
        type(modify, R.id.align_pwd_edit, "654322");
        click(modify, R.id.forget_pwd_sub_btn);
        // The latest toast is read straight away with no wait, so the mismatch must be caught
        // before any request is made.
        assertEquals("两次密码输入不一致", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Host.run(1000);
        assertNull(Host.nextIntent());
    }
}
