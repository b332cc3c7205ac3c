package com.dorrato.communitymanager.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The host's part when the app runs under Robolectric: the device has an id, the phone-state
 * permission is granted as a user grants it in the system dialog, activities and services start
 * from the intents the app sends (resolved through the manifest, as Android does), results come
 * back to the activity that asked, alarms fire, and the main looper runs.
 */
public class Host {
    public static final String DEVICE_ID = "860000000000001";

    private static final Map<Class<?>, Service> running = new HashMap<>();
    private static final Map<Activity, Integer> requests = new HashMap<>();
    private static int startId;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A device with an id whose user granted the phone-state permission. */
    public static void prepareDevice() {
        running.clear();
        requests.clear();
        ShadowAlarmManager.setAutoSchedule(true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(DEVICE_ID);
    }

    /** Starts the activity of the manifest's launcher intent. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        return start(main);
    }

    /** Starts the activity that the intent resolves to, as the system does. */
    public static Activity start(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity for " + intent);
        }
        try {
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = a.getComponentName();
            shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(info.activityInfo.name + " is not in this build", e);
        }
    }

    /**
     * Starts the activity that the caller asked for with startActivityForResult, with the caller
     * as its calling activity, or returns null when it asked for none.
     */
    public static Activity startForResult(Activity caller) {
        ShadowActivity.IntentForResult next = nextForResult(caller);
        if (next == null) {
            return null;
        }
        Intent logged = shadowOf(app()).peekNextStartedActivity();
        if (logged != null && logged.filterEquals(next.intent)) {
            nextIntent();
        }
        Activity a = start(next.intent);
        shadowOf(a).setCallingActivity(caller.getComponentName());
        requests.put(a, next.requestCode);
        return a;
    }

    /**
     * Another app (the camera, the gallery, a crop tool) does what the caller's next
     * startActivityForResult asks and answers with the data it returns.
     */
    public static void answer(Activity caller, int resultCode, Function<Intent, Intent> otherApp) {
        ShadowActivity.IntentForResult asked = nextForResult(caller);
        Intent logged = shadowOf(app()).peekNextStartedActivity();
        if (logged != null && logged.filterEquals(asked.intent)) {
            nextIntent();
        }
        deliver(caller, asked.requestCode, resultCode, otherApp.apply(asked.intent));
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity caller) {
        idle();
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(caller).getNextStartedActivityForResult();
        } while (next != null && next.requestCode < 0);
        return next;
    }

    /** Hands the result that a finished activity set back to the activity that asked for it. */
    public static void returnResult(Activity caller, Activity finished) {
        deliver(caller, requests.remove(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void deliver(Activity caller, int requestCode, int resultCode, Intent data) {
        try {
            Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(caller, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** The user allows, in the system dialog, the permissions the activity asked for last. */
    public static void userGrants(Activity a) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        idle();
    }

    /** The next intent the app asked to start, or null. */
    public static Intent nextIntent() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the next activity the app asked for, or returns null when it asked for none. */
    public static Activity follow() {
        Intent next = nextIntent();
        return next == null ? null : start(next);
    }

    /** Runs the main looper, and the services the app started meanwhile. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            startService(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Creates the service unless it runs already, then hands it the start, as the system does. */
    private static void startService(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            Service service = running.get(cls);
            if (service == null || shadowOf(service).isStoppedBySelf()) {
                service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
                running.put(cls, service);
            }
            service.onStartCommand(intent, 0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(intent + " is not in this build", e);
        }
    }

    /** Lets the given time pass on the main looper. */
    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The activity's name and the texts it shows (an empty field shows its hint). */
    public static String describe(Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        return a.getClass().getSimpleName() + " " + texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() == 0 && t instanceof EditText ? t.getHint() : t.getText();
            if (s != null && s.length() > 0) {
                texts.add(s.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
