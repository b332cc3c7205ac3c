/*
 * Launches the app's first screen under different device states and checks where it leads after
 * its delay: the login screen, the home screen, a toast only, or the push-setup dialog. Before
 * each launch, state is set through Robolectric shadows for network and telephony, through a
 * cached Shop, or through an overlong device id. Host.run then moves time past the delay before
 * Host.nextIntent is read.
 */
package com.dorrato.communitymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.host.Host;
import com.dorrato.communitymanager.utils.LocalSharedPrefsUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestBase {

    /**
     * With no active network info, the app sees the device as offline.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void firstLaunchRegistersAliasAndOpensLoginAfterTwoSeconds() {
        Host.launch();
        assertEquals(Host.DEVICE_ID, LocalSharedPrefsUtil.getDeviceId(Host.app()));
        assertEquals(Host.DEVICE_ID, JPushInterface.getAlias());
        // A successful alias registration clears the first-install flag; the failure tests below
        // find the flag still set.
        assertFalse(LocalSharedPrefsUtil.getFirstInstall(Host.app()));
        // 1900 ms followed by 100 ms brackets the two-second delay: nothing opens at 1900 ms, and
        // the login screen opens at 2000 ms.
        Host.run(1900);
        assertNull(Host.nextIntent());
        Host.run(100);
        assertEquals("android.intent.action.LoginShopActivity", Host.nextIntent().getAction());
    }

    @Test
    public void splashClosesOnceItOpensTheNextScreen() {
        Activity splash = Host.launch();
        Host.run(2000);
        assertEquals("android.intent.action.LoginShopActivity", Host.nextIntent().getAction());
        assertTrue(splash.isFinishing());
        // Caching a shop and then clearing the in-memory copy leaves the second launch only the
        // cached one, which leads to home instead of login.
        Shop.fromJson("{\"storeId\":\"1001\",\"roleAlias\":\"STORE\",\"account\":\"" + STORE + "\"}").cache();
        SysApplication.getInstance().setShop(null);
        splash = Host.launch();
        Host.run(2000);
        assertEquals("android.intent.action.HomeActivity", Host.nextIntent().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cachedShopOpensHomeAfterRestart() {
        Shop.fromJson("{\"storeId\":\"1001\",\"roleAlias\":\"STORE\",\"account\":\"" + STORE + "\"}").cache();
        SysApplication.getInstance().setShop(null);
        Host.launch();
        Host.run(2000);
        assertEquals("android.intent.action.HomeActivity", Host.nextIntent().getAction());
    }

    @Test
    public void noNetworkOnlyToasts() {
        goOffline();
        Host.launch();
        // 2500 ms is past the 2000 ms delay, so a missing intent means no screen was started.
        Host.run(2500);
        assertEquals(Host.app().getString(R.string.cannot_connect_network), ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextIntent());
    }

    @Test
    public void noDeviceIdOnlyToasts() {
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        Host.launch();
        Host.run(2500);
        assertEquals("无法获取手机设备ID，请检查手机权限并退出程序", ShadowToast.getTextOfLatestToast());
        // No device id is stored when the phone reports none.
        assertNull(LocalSharedPrefsUtil.getDeviceId(Host.app()));
        assertNull(Host.nextIntent());
    }

    @Test
    public void aliasTimeoutWhileOfflineOpensTheDialogWithItsTitles() {
        // the alias is set from a queued message: the network drops before it runs
        Robolectric.buildActivity(AppLauncherActivity.class).create();
        goOffline();
        // Only create has run so far, so the queued alias message runs here, after the network is
        // already gone.
        Host.idle();
        assertTrue(LocalSharedPrefsUtil.getFirstInstall(Host.app()));
        Activity dialog = awaitScreen("android.intent.action.JGDialogActivity");
        assertEquals("推送信息配置不成功", text(dialog, R.id.title_1));
        assertEquals("请退出重新登录", text(dialog, R.id.title_2));
        click(dialog, R.id.sure_btn);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void refusedAliasOpensTheDialogWithoutTitles() {
        // the push service refuses an alias of over 40 characters (code 6003)
        String id = "860000000000001860000000000001860000000000001";
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
        Host.launch();
        assertTrue(LocalSharedPrefsUtil.getFirstInstall(Host.app()));
        Activity dialog = awaitScreen("android.intent.action.JGDialogActivity");
        // For this failure the dialog leaves both titles empty and hides the third.
        assertEquals("", text(dialog, R.id.title_1));
        assertEquals("", text(dialog, R.id.title_2));
        assertEquals(View.GONE, dialog.findViewById(R.id.title_3).getVisibility());
        click(dialog, R.id.sure_btn);
        assertTrue(dialog.isFinishing());
    }
}
