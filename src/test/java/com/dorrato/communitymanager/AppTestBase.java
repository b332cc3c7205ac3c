package com.dorrato.communitymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.host.Host;
import com.dorrato.communitymanager.service.CoreMQReceiver;
import com.dorrato.communitymanager.service.RefreshOrderReceiver;
import com.dorrato.communitymanager.utils.FileUtils;
import com.dorrato.communitymanager.utils.SoundPoolUtil;
import com.rabbitmq.client.Connection;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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
        // a new process: no shop in memory, no handlers or bus subscribers of earlier screens
        SysApplication.getInstance().setShop(null);
        RefreshOrderReceiver.mList.clear();
        CoreMQReceiver.mListeners.clear();
        reset(EventBus.class, "defaultInstance");
        reset(SoundPoolUtil.class, "single");
        Connection mq = (Connection) reset(SysApplication.class, "sConnection");
        if (mq != null) {
            mq.abort();
        }
        Host.prepareDevice();
    }

    /** Sets a static field back to null and returns what it held. */
    private static Object reset(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, null);
        return old;
    }

    public static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        Host.idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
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

    /** The result object that the stand-in answers to a GET, read as the app would. */
    public static JSONObject serverResult(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("result");
        } finally {
            c.disconnect();
        }
    }

    /** Rows the screen's list shows (its load-more footer left out). */
    public static int rows(Activity a) {
        return rows(a.getWindow().getDecorView());
    }

    public static int rows(View root) {
        ListView list = root.findViewById(R.id.list_view);
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0
                : list.getCount() - list.getFooterViewsCount();
    }

    @SuppressWarnings("unchecked")
    public static <T> T row(Activity a, int i) {
        return row(a.getWindow().getDecorView(), i);
    }

    @SuppressWarnings("unchecked")
    public static <T> T row(View root, int i) {
        return (T) ((ListView) root.findViewById(R.id.list_view)).getAdapter().getItem(i);
    }

    /** The user scrolls to the end of the list and pulls up (load more), then the wait it asks for. */
    public static void pullUp(Activity a, int refreshId) {
        pullUp(a.getWindow().getDecorView(), refreshId);
    }

    public static void pullUp(View a, int refreshId) {
        ViewGroup refresh = a.findViewById(refreshId);
        ListView list = null;
        for (int i = 0; list == null; i++) {
            View child = refresh.getChildAt(i);
            list = child instanceof ListView ? (ListView) child : child.findViewById(R.id.list_view);
        }
        list.setSelection(list.getCount() - 1);
        Host.run(100);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        Host.run(1000);
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(Dialog d, Class<T> type) {
        return find(d.getWindow().getDecorView(), type);
    }

    /** Taps a button of the dialog on screen. */
    public static void confirm(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        Host.idle();
    }

    /** The camera or crop tool writes its picture where the app asked it to. */
    public static void answerWithPicture(Activity caller, int color) {
        Host.answer(caller, Activity.RESULT_OK, asked -> {
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            try (OutputStream os = Host.app().getContentResolver().openOutputStream(out)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return null;
        });
    }

    /** Camera permission (granted by the user), a photo, its crop, and the upload. */
    public static void shootPicture(Activity a, int cameraButton) throws Exception {
        click(a, cameraButton);
        Activity per = Host.startForResult(a);
        if (per != null) {
            Host.userGrants(per);
            Host.returnResult(a, per);
            click(a, cameraButton);
        }
        confirm(R.id.dialog_btn_1);
        answerWithPicture(a, Color.RED);
        answerWithPicture(a, Color.BLUE);
    }

    /** Launch, log in with the given account, and the home screen. */
    public static Activity loginToHome(String account) {
        Activity login = launchToLogin();
        type(login, R.id.user_name_view, account);
        type(login, R.id.pwd_view, PASSWORD);
        click(login, R.id.login_btn);
        return awaitScreen("android.intent.action.HomeActivity");
    }

    /** Launch, then the login screen after the splash delay. */
    public static Activity launchToLogin() {
        Host.launch();
        Host.run(2000);
        return awaitScreen("android.intent.action.LoginShopActivity");
    }
}
