/*
 * Serves as the base for the app's activities: it reports resume and pause to the analytics agent,
 * reads the device IMEI behind a runtime permission check, shows a loading dialog while Volley
 * requests run, and checks for app updates. The loading dialog works by polling: volleyShowDialog
 * arms a flag and posts a message, and dialogHandler then inspects the shared request queue every
 * 500 ms, showing the dialog while any request is in flight and dismissing it once none are. The
 * update check takes two steps: the update listener in checkPGY stores the returned AppBean, and
 * when its version is newer checkForUpdates asks the server whether the update is forced and opens
 * the update dialog.
 */
package com.dorrato.communitymanager.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrato.communitymanager.Constants;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.application.UpdateChecker;
import com.dorrato.communitymanager.bean.ResponseBase;
import com.dorrato.communitymanager.bean.response.UpdateAppRes;
import com.dorrato.communitymanager.dialog.LoadingDialog;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Set;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    private Context mContext;
    private static final String DEBUG_TAG = "BaseActivity";
    private Gson mGson;
    private LoadingDialog loadingDialog;
    /**
     * Message code for the polling loop; it is the only code dialogHandler acts on.
     */
    private final int SHOW_DIALOG = 1000;
    /**
     * Set in onUpdateAvailable and read in the checkForUpdates response, so checkForUpdates relies
     * on an earlier onUpdateAvailable having stored it.
     */
    private AppBean appBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDebugMode(false);
        mContext = this;
        mGson = new Gson();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 去检测是否有 获取手机设备的权限
     *
     * @return 获取手机唯一标识符 IMEI
     */
    public String checkReadPhoneState() {
        String deviceId;
        TelephonyManager TelephonyMgr;
        // From Android M the permission is checked at runtime; below M no check is made before
        // reading the IMEI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.READ_PHONE_STATE);
            // 没有该权限，须要开启权限
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous and its result is not awaited: this call returns
                // null, and the IMEI can only be read by a later call after the user grants
                // access; the request code is 1.
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE,}, 1);
                Toast.makeText(mContext, "无法获取手机设备串号,请检查权限", Toast.LENGTH_SHORT).show();
                return null;
            } else {
                // 有该权限
                TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = TelephonyMgr.getDeviceId();
                return deviceId;
            }
        } else {
            TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = TelephonyMgr.getDeviceId();
            return deviceId;
        }
    }

    /**
     * 取消请求的开启和关闭
     */
    private Boolean sendMsgFlag;
    /**
     * Activity finished and tag of requests cancelled when the user presses Back on the loading
     * dialog; volleyShowDialog sets both.
     */
    private Activity childActivity;
    private String requestTag;

    private void showDialog() {
        // The dialog is created once and reused, so the Back listener is attached only once.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
            loadingDialog.setOnKeyListener(dialogListener);
        }
        loadingDialog.show();
    }

    /**
     * The first check runs 500 ms later, so a request that finishes within that time never shows
     * the dialog. A second call replaces the stored activity and tag and posts another message,
     * which starts a second polling chain while requests remain.
     */
    public void volleyShowDialog(Activity context, String tag) {
        sendMsgFlag = true;
        childActivity = context;
        requestTag = tag;
        dialogHandler.sendEmptyMessageDelayed(SHOW_DIALOG, 500);
    }

    DialogInterface.OnKeyListener dialogListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Returning true consumes every key, so the dialog cannot be closed by any key; only
            // Back acts.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // A repeat count of 0 limits the action to the first event of a press, so
                    // holding Back does not cancel and finish twice.
                    if (event.getRepeatCount() == 0) {
                        // Clearing the flag first makes any tick already queued do nothing, which
                        // ends the polling loop.
                        sendMsgFlag = false;
                        SysApplication.getInstance().getRequestQueue().cancelAll(requestTag);
                        loadingDialog.dismiss();
                        childActivity.finish();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Returns true when the queue has no current requests, read from Volley's private
     * mCurrentRequests set through reflection. If reflection fails, the exception is printed and
     * true is returned, so the poller dismisses the dialog and stops.
     */
    private boolean volleyTime() {
        boolean isFinish = true;
        try {
            Field field = SysApplication.getInstance().getRequestQueue().getClass().getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set mCurrentRequests = (Set) field.get(SysApplication.getInstance().getRequestQueue());
            int time = mCurrentRequests.size();
            if (time > 0) {
                isFinish = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFinish;
    }

    /**
     * sendMsgFlag stays null until volleyShowDialog runs; unboxing it then throws, the catch below
     * swallows it, and no dialog logic runs.
     */
    private Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Each tick either dismisses the dialog and stops or shows it and posts the next
                // tick in 500 ms; the loop ends when the queue empties or Back clears the flag.
                if (sendMsgFlag) {
                    switch (msg.what) {
                        case SHOW_DIALOG:
                            if (volleyTime()) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            } else {
                                showDialog();
                                sendEmptyMessageDelayed(SHOW_DIALOG, 500);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 检查版本更新
     *
     * @param showTip 是否显示提示
     */
    public void checkPGY(final Boolean showTip) {
        // Registers the update listener; the second argument is the app's file provider authority.
        PgyUpdateManager.register(this,
                "com.dorrato.communitymanager.fileprovider",
                new UpdateManagerListener() {

                    @Override
                    public void onUpdateAvailable(final String result) {
                        try {
                            String packageName = mContext.getPackageName();
                            PackageManager pm = mContext.getPackageManager();
                            PackageInfo info = pm.getPackageInfo(packageName, 0);
                            // compareVersion drops the first character of both names, so both are
                            // expected to start with a one-character prefix such as V.
                            String localVersion = info.versionName.toUpperCase();
                            Log.d(DEBUG_TAG, "onUpdateAvailable");

                            appBean = getAppBeanFromString(result);

                            Log.d(DEBUG_TAG, "URL = " + appBean.getDownloadURL());
                            Log.d(DEBUG_TAG, "Note =" + appBean.getReleaseNote());
                            Log.d(DEBUG_TAG, "VersionCode = " + appBean.getVersionCode());
                            Log.d(DEBUG_TAG, "VersionName =" + appBean.getVersionName());
                            // Only a strictly newer remote name leads to the server check; equal,
                            // older or unparsable names fall through to the optional tip.
                            if (compareVersion(appBean.getVersionName(), localVersion) == 1) {
                                checkForUpdates();
                            } else {
                                Log.d(DEBUG_TAG, "no version is need update");
                                // showTip decides whether the no-update toast appears, here and in
                                // onNoUpdateAvailable.
                                if (showTip) {
                                    Toast.makeText(
                                            mContext,
                                            mContext.getString(R.string.app_no_new_update),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        Log.d(DEBUG_TAG, "onNoUpdateAvailable");
                        if (showTip) {
                            Toast.makeText(
                                    mContext,
                                    mContext.getString(R.string.app_no_new_update),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /*
        比较版本号,如果新版本比旧版本高则return 1，否则retuen -1，    相等return 0
     */
    public static int compareVersion(String newversion, String oldversion) {
        try {
            // substring(1) drops the first character, then each name splits on dots and the parts
            // compare as integers: V1.2.10 against V1.2.9 gives 1=1, 2=2, then 10>9, so the result
            // is 1.
            String[] newversionchars = newversion.substring(1).split("\\.");
            String[] oldversionchars = oldversion.substring(1).split("\\.");
            for (int i = 0; i < newversionchars.length && i < oldversionchars.length; i++) {
                int xx = Integer.valueOf(newversionchars[i]);
                int yy = Integer.valueOf(oldversionchars[i]);
                if (xx > yy) {
                    return 1;
                } else {
                    if (xx < yy) {
                        return -1;
                    }
                }
            }
            // When every shared part is equal the longer name wins: V1.2.1 against V1.2 returns 1,
            // while V1.2 against V1.2.0 returns -1.
            if (newversionchars.length > oldversionchars.length) {
                return 1;
            } else if (newversionchars.length < oldversionchars.length) {
                return -1;
            }
        } catch (NumberFormatException n) {
            // Any non-numeric part, such as the b in V1.2b, makes the result -1, which checkPGY
            // treats as no update.
            return -1;
        }
        return 0;
    }

    protected void checkForUpdates() {
        try {
            // Fetches the latest Android version record; only its forceUpdate flag is used, while
            // the URL and notes come from appBean.
            String JSONDataUrl = "https://api.communityapp.example/version/getLatest/android";
            JsonObjectRequest checkForUpdateRequset = new JsonObjectRequest(Request.Method.GET,
                    JSONDataUrl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsObject) {
                            try {
                                Log.d(DEBUG_TAG, "==volley== check update response="
                                        + jsObject.toString());
                                if (jsObject == null) {
                                    Log.e(DEBUG_TAG, "sorry,check update return null");

                                } else {
                                    // 解析data数据
                                    Type type = new TypeToken<ResponseBase<UpdateAppRes>>() {
                                    }.getType();
                                    ResponseBase<UpdateAppRes> response = mGson.fromJson(jsObject.toString(), type);

                                    // resultCode arrives as a string and is parsed here; a
                                    // non-numeric code throws, and the catch below logs it.
                                    switch (Integer.valueOf(response.getResultCode())) {
                                        case Constants.REQ_SUCCESS:
                                            Boolean isForce = response.getResult().getForceUpdate();
                                            // Combines the server's forceUpdate flag with the
                                            // download URL and release note stored in appBean by
                                            // onUpdateAvailable.
                                            UpdateChecker.checkForDialog(
                                                    BaseActivity.this, appBean.getDownloadURL(),
                                                    appBean.getReleaseNote(), true, isForce);
                                            break;

                                        default:
                                            Log.e(DEBUG_TAG,
                                                    "sorry,check update return Error Code "
                                                            + response.getMsg());
                                    }

                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                Log.e(DEBUG_TAG, "error is :" + e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network and server errors are only logged; no update dialog or toast
                    // follows.
                    Log.e(DEBUG_TAG, "sorry,Error"
                            + volleyError.getMessage());
                }
            });
            // 请求加入请求队列
            SysApplication.getInstance().getRequestQueue().add(checkForUpdateRequset);

        } catch (Exception e) {
            // Errors while building or queuing the request are only logged, and no update dialog
            // is shown.
            Log.e(DEBUG_TAG, "Volley error: " + e.getMessage());
        }

    }
}
