// Stand-in for the JPush push SDK (not served by Maven Central). It keeps the alias that the app
// registers and answers setAliasAndTags through the callback on the main thread, as the SDK does:
// 0 for a valid alias, 6003 for an invalid one, 6002 (timeout) while the device has no network.
// It also holds the broadcast actions and extras that the app's push receiver reads, and sends
// them as the push service does (send).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static Context sContext;
    private static String sAlias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The alias this device is registered under, or null. */
    public static String getAlias() {
        return sAlias;
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        final int code;
        if (sContext == null) {
            code = 6001;
        } else if (!online(context)) {
            code = 6002;
        } else if (alias == null || !alias.matches("[\\w\\u4E00-\\u9FA5!@#$&*+=.|]{1,40}")) {
            code = 6003;
        } else {
            code = 0;
            sAlias = alias;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, alias, tags);
            }
        });
    }

    /** The push service's broadcast to the app, e.g. ACTION_NOTIFICATION_OPENED when a push is tapped. */
    public static void send(Context context, String action, String title, String message, String extra) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extra);
        context.sendBroadcast(intent);
    }

    private static boolean online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
