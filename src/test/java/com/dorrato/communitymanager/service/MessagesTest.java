/*
 * Tests the app's reaction to server messages on a fresh install. Each test logs in with the base
 * class helpers and, where messages matter, waits until the broker shows exactly one consumer for
 * the store and this device. It then places orders or sends broker messages through the server
 * object and polls with Host.await until the waiting list or the sound pool shows the effect.
 * Other tests drive the broker through rabbitmqctl, send screen and refresh broadcasts, and
 * deliver push notifications to check the keep-alive alarm, the reloading of the lists and which
 * screen a tapped push opens.
 */
package com.dorrato.communitymanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dorrato.communitymanager.AppTestBase;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.response.OrderRespVO;
import com.dorrato.communitymanager.fragment.OrderWaitSendFragment;
import com.dorrato.communitymanager.host.Host;
import com.dorrato.communitymanager.utils.SoundPoolUtil;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.Orders;

public class MessagesTest extends AppTestBase {

    /**
     * Turns any exception from the probe into false, so polling loops keep retrying while the app
     * or the broker is not ready.
     */
    private static boolean check(Callable<Boolean> c) {
        try {
            return c.call();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean listening(String storeId) {
        // True only when exactly one consumer is registered for the store and this device id; zero
        // or a duplicate both count as not listening.
        return check(() -> server.mq.consumers(server.stores.byId.get(storeId), Host.DEVICE_ID) == 1);
    }

    /** Logs in, and waits until the app's service consumes its queue. */
    private Activity loggedIn(String account, String storeId) {
        Activity home = loginToHome(account);
        assertTrue(Host.await(() -> listening(storeId), 20000));
        return home;
    }

    private static boolean played(int sound) {
        return check(() -> {
            // The pool is read reflectively; a null pool means no sound has been loaded yet and
            // reports false.
            Field f = SoundPoolUtil.class.getDeclaredField("soundPool");
            f.setAccessible(true);
            SoundPool pool = (SoundPool) f.get(null);
            return pool != null && shadowOf(pool).wasResourcePlayed(sound);
        });
    }

    private static View waitingList(Activity home) {
        // Opens the orders screen from home and starts the activity the app asks for.
        click(home, R.id.order_manager_layout);
        Activity orders = Host.follow();
        for (Fragment f : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderWaitSendFragment) {
                View list = f.getView();
                // Waits for the waiting fragment's list to fill, so later checks compare against
                // loaded rows rather than an empty adapter.
                assertTrue(Host.await(() -> rows(list) > 0, 10000));
                return list;
            }
        }
        throw new AssertionError("no waiting list");
    }

    private static boolean first(View list, String orderNo) {
        // Only row 0 is compared, so this holds once the new order is on top of the list.
        return rows(list) > 0 && orderNo.equals(((OrderRespVO) row(list, 0)).getOrderNo());
    }

    @Test
    public void aNewOrderRingsAndShowsInTheWaitingList() {
        View waiting = waitingList(loggedIn(STORE, "1001"));
        Orders.Order order = server.orders.place("1001", true, "鸡蛋", 1, "9.90");
        // No refresh is triggered here, so the order has to arrive through the app's message
        // handling; the wait is up to 20 s.
        assertTrue(Host.await(() -> first(waiting, order.orderNo), 20000));
        assertTrue(played(R.raw.new_order));

        // A scan payment of 15.00 on the same store must play its own sound.
        server.mq.scanPay("1001", new BigDecimal("15.00"));
        assertTrue(Host.await(() -> played(R.raw.scan_money), 20000));
    }

    @Test
    public void aReminderReachesTheCommunityAdmin() throws Exception {
        View waiting = waitingList(loggedIn(ADMIN, "1009"));
        // The order is placed on a different store id from the one logged in, and it still has to
        // reach this account's waiting list.
        Orders.Order order = server.orders.place("1001", true, "大米", 1, "30.00");
        assertTrue(Host.await(() -> first(waiting, order.orderNo), 20000));
        // the store urges the delivery from its own app
        serverResult("https://merchant-backend.example/mcOrder/storeUrgeDelivery?sid=1001&orderNo=" + order.orderNo);
        assertTrue(Host.await(() -> played(R.raw.reminder_order), 20000));
        // The row's urge status must turn true after the reminder, without reopening the screen.
        assertTrue(Host.await(() -> ((OrderRespVO) row(waiting, 0)).getUrgeStatus(), 10000));
    }

    private static void broker(String... command) throws Exception {
        // Prefixes rabbitmqctl -q; inheritIO shows its output in the test log, and a nonzero exit
        // fails the test.
        String[] cmd = new String[command.length + 2];
        cmd[0] = "rabbitmqctl";
        cmd[1] = "-q";
        System.arraycopy(command, 0, cmd, 2, command.length);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** Lets time pass until the app listens again (it tries 10 s after a failure). */
    private boolean reconnects(String storeId) {
        return Host.await(() -> {
            // Each poll advances the main looper by 1 s, so the app's retry delay passes within
            // about ten polls; the 60 s limit is wall-clock time.
            Host.run(1000);
            return listening(storeId);
        }, 60000);
    }

    @Test
    public void aLostConnectionIsMadeAgainOnceTheBrokerIsBack() throws Exception {
        loggedIn(STORE, "1001");
        // The broker drops every connection, the app's included; the last argument is the reason
        // sent with the close.
        broker("close_all_connections", "test");
        assertTrue(reconnects("1001"));

        broker("stop_app");
        try {
            // 25 s of looper time pass with the broker down, and during that span the app must not
            // show a consumer.
            Host.run(25000);
            assertTrue(!listening("1001"));
        } finally {
            // Placed in finally so a failed assertion does not leave the broker stopped for later
            // tests; await_startup blocks until it runs again.
            broker("start_app");
            broker("await_startup");
        }
        assertTrue(reconnects("1001"));
    }

    @Test
    public void screenOffArmsTheKeepAliveAlarmAndUnlockCancelsIt() {
        loginToHome(STORE);
        android.app.Application app = Host.app();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Earlier service starts are cleared so the next started service checked below is the one
        // the alarm caused.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The looper is idled directly rather than through Host.idle, which would take the started
        // services off the list and run them before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // it fires at once, arms the next one 10 minutes ahead and starts the service
        assertEquals(CoreMQService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The next alarm is due 600 000 ms after now in elapsed realtime.
        assertEquals(SystemClock.elapsedRealtime() + 600 * 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // Ten minutes later the alarm fires again and starts the service once more.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(10));
        assertEquals(CoreMQService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // Unlocking cancels the pending alarm, leaving none scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void theRefreshBroadcastReloadsTheLists() {
        View waiting = waitingList(loginToHome(STORE));
        Orders.Order order = server.orders.place("1001", false, "酸奶", 2, "4.50");
        // Only this broadcast reloads the list here, so the order has to appear through it.
        Host.app().sendBroadcast(new Intent("RefreshOrderReceiver"));
        assertTrue(Host.await(() -> first(waiting, order.orderNo), 10000));
    }

    @Test
    public void aTappedPushOpensTheAppUnlessHomeIsOnTop() {
        android.app.Application app = Host.app();
        loginToHome(STORE);
        JPushInterface.send(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "新订单", "您有新订单", "{}");
        JPushInterface.send(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "新订单", "您有新订单", "{}");
        Host.idle();
        // Home is the top activity, since Host.start records it as the task top, so opening the
        // notification must start nothing.
        assertNull(Host.nextIntent());

        // Another screen is now on top, so the same tap must ask for the launcher activity.
        Host.start(new Intent("android.intent.action.LoginShopActivity"));
        JPushInterface.send(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "新订单", "您有新订单", "{}");
        Host.idle();
        assertEquals("com.dorrato.communitymanager.ui.AppLauncherActivity", Host.nextIntent().getComponent().getClassName());
    }
}
