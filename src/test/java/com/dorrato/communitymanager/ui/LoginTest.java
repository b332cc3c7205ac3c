/*
 * Checks the shop login screen. A correct account opens home and caches the shop, and a wrong
 * password shows the server's message. An empty field keeps the button from doing anything, and
 * the eye button switches the password's input type. Each test starts from launchToLogin, so the
 * launch path runs first every time.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.host.Host;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void logsInCachesTheShopAndOpensHome() {
        Activity login = launchToLogin();
        type(login, R.id.user_name_view, STORE);
        type(login, R.id.pwd_view, PASSWORD);
        click(login, R.id.login_btn);
        awaitIntent("android.intent.action.HomeActivity");
        assertTrue(toastShown("登录成功"));

        // Clearing the in-memory shop makes getShop return the cached one, which shows the login
        // stored the shop beyond memory.
        SysApplication.getInstance().setShop(null);
        Shop shop = SysApplication.getInstance().getShop();
        assertEquals("1001", shop.getStoreId());
        assertEquals(STORE, shop.getAccount());
        // the login screen, when shown again, prefills the last account
        Activity again = Host.start(new Intent("android.intent.action.LoginShopActivity"));
        assertEquals(STORE, text(again, R.id.user_name_view));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = launchToLogin();
        type(login, R.id.user_name_view, STORE);
        type(login, R.id.pwd_view, "wrong");
        click(login, R.id.login_btn);
        assertTrue(toastShown("账号或密码错误"));
        assertNull(Host.nextIntent());
        // No shop is set after a refused login.
        assertNull(SysApplication.getInstance().getShop());
    }

    @Test
    public void buttonDoesNothingWhileAFieldIsEmpty() {
        Activity login = launchToLogin();
        type(login, R.id.pwd_view, PASSWORD);
        click(login, R.id.login_btn);
        // One second is left for any request to act. After it, neither an intent nor any toast may
        // have appeared, not even a prompt.
        Host.run(1000);
        assertNull(Host.nextIntent());
        assertNull(org.robolectric.shadows.ShadowToast.getLatestToast());
    }

    @Test
    public void eyeTogglesThePassword() {
        Activity login = launchToLogin();
        EditText pwd = login.findViewById(R.id.pwd_view);
        click(login, R.id.look_pwd_btn);
        // Each tap switches between the visible and the hidden password variation; both keep
        // TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        click(login, R.id.look_pwd_btn);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
    }
}
