package com.dorrato.communitymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.host.Host;
import com.dorrato.communitymanager.utils.FileUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** Runs each test on a fresh install (no cached shop) of a prepared device, with the stand-in up. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String STORE = "13800000001";
    public static final String ADMIN = "13800000009";
    public static final String PASSWORD = "123456";

    protected BackendStandIn server;

    @Before
    public void freshInstall() throws Exception {
        server = BackendStandIn.start();
        FileUtils.deleteFile(SysApplication.getInstance().getLoginShopCacheFilePath());
        SysApplication.getInstance().setShop(null);
        Host.prepareDevice();
    }

    public static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        Host.idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static boolean toastShown(String text) {
        return Host.await(() -> ShadowToast.showedToast(text), 10000);
    }

    /** Waits for the app to ask for a screen and checks its action. */
    public static Intent awaitIntent(String action) {
        Intent[] next = new Intent[1];
        assertTrue("no screen " + action, Host.await(() -> (next[0] = Host.nextIntent()) != null, 10000));
        assertEquals(action, next[0].getAction());
        return next[0];
    }

    /** Waits for the app to ask for the screen of the given action and starts it. */
    public static Activity awaitScreen(String action) {
        return Host.start(awaitIntent(action));
    }

    /** Launch, then the login screen after the splash delay. */
    public static Activity launchToLogin() {
        Host.launch();
        Host.run(2000);
        return awaitScreen("android.intent.action.LoginShopActivity");
    }
}
