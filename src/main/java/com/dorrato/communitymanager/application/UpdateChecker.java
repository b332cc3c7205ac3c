/*
 * Headless support fragment that checks for a newer app version and shows an update dialog. Each
 * static entry point packs a notice type, a server URL and flags into arguments and adds the
 * fragment without a view. onAttach reads them back and either opens the dialog at once or sends a
 * GET through the shared Volley queue. The JSON reply is parsed with Gson and its version compared
 * with the installed version name. A newer one leads to the dialog or the notification path,
 * chosen by notice type, while an equal or older one may show a toast.
 */
package com.dorrato.communitymanager.application;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrato.communitymanager.Constants;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.bean.ResponseBase;
import com.dorrato.communitymanager.bean.response.UpdateAppRes;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class UpdateChecker extends Fragment {

	private static final String TAG = "UpdateChecker";

	// Dialog显示类型
	private static final int NOTICE_DIALOG = 1;
	// 消息显示类型
	private static final int NOTICE_NOTIFICATION = 2;

	// 显示的配置信息
	private static final String UPDATE_INFO = "update_info";
	// apk 文件的url地址
	private static final String APP_UPDATE_SERVER_URL = "app_update_server_url";

	// 显示通知的方式
	private static final String NOTICE_TYPE_KEY = "type";
	// 是否弹出提示
	private static final String SHOW_TOAST_KEY = "show_toast";

	// activity
	private FragmentActivity mContext;

	private Thread mThread;
	// Tips弹出框的方式
	private int mTypeOfNotice;

	// 是否弹出提示
	private boolean mShowToast;

	/**
	 * Created in onAttach, before checkForUpdates can send a request whose reply it parses.
	 */
	private Gson mGson;

	/**
	 * Holds the shared queue only while the request is being queued; the finally block in
	 * checkForUpdates clears it.
	 */
	RequestQueue mRequestQueue;

	/**
	 * 当调用需要检查更新时，通过这个方法创建
	 * 
	 * @param context
	 *            context
	 */
	public static void checkForDialog(FragmentActivity context,
			String configURL, boolean showToast) {
		// The fragment is added with no container and a null tag, so it has no UI; commit is
		// asynchronous, so onAttach runs later when the transaction executes.
		FragmentTransaction transaction = context
				.getSupportFragmentManager().beginTransaction();
		UpdateChecker up = new UpdateChecker();
		Bundle b = new Bundle();
		b.putInt(NOTICE_TYPE_KEY, NOTICE_DIALOG);
		b.putString(APP_UPDATE_SERVER_URL, configURL);
		b.putBoolean(SHOW_TOAST_KEY, showToast);
		up.setArguments(b);
		transaction.add(up, null).commit();
	}

	/**
	 * 设置单独不同的更新信息
	 * 
	 * @param context
	 * @param configURL
	 * @param updateInfo
	 */
	public static void checkForDialog(FragmentActivity context,
			String configURL, String updateInfo, boolean showToast,
			boolean isShowForceDialog) {
		FragmentTransaction transaction = context
				.getSupportFragmentManager().beginTransaction();
		UpdateChecker up = new UpdateChecker();
		Bundle b = new Bundle();
		b.putInt(NOTICE_TYPE_KEY, NOTICE_DIALOG);
		b.putString(UPDATE_INFO, updateInfo);
		b.putString(APP_UPDATE_SERVER_URL, configURL);
		b.putBoolean(SHOW_TOAST_KEY, showToast);
		// The force flag is stored under a literal key that onAttach reads back with the same
		// literal.
		b.putBoolean("isForce", isShowForceDialog);
		up.setArguments(b);
		transaction.add(up, null).commit();
	}

	/**
	 * 当用户直接使用Notification 通知用户
	 * 
	 * @param context
	 *            context
	 */
	public static void checkForNotification(FragmentActivity context,
			String configURL) {
		FragmentTransaction transaction = context
				.getSupportFragmentManager().beginTransaction();
		UpdateChecker up = new UpdateChecker();
		Bundle b = new Bundle();
		// No show-toast flag is put here, so onAttach reads false and no "no new update" toast
		// appears on this path.
		b.putInt(NOTICE_TYPE_KEY, NOTICE_NOTIFICATION);
		b.putString(APP_UPDATE_SERVER_URL, configURL);
		up.setArguments(b);
		transaction.add(up, null).commit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (FragmentActivity) activity;
		mGson = new Gson();

		// Any key the chosen creator did not put reads back as 0, null or false.
		Bundle b = getArguments();
		mTypeOfNotice = b.getInt(NOTICE_TYPE_KEY);
		final String updateInfo = b.getString(UPDATE_INFO);
		final String urlStr = b.getString(APP_UPDATE_SERVER_URL);
		mShowToast = b.getBoolean(SHOW_TOAST_KEY);
		boolean isShowForceDialog = b.getBoolean("isForce");
		// Only the five-argument checkForDialog sets update info: its caller has already found the
		// new version, so the dialog opens here on attach, with the URL argument as its download
		// URL. checkForNotification and the three-argument checkForDialog ask the server first.
		if (b.containsKey(UPDATE_INFO)) {
			showDialog(updateInfo, urlStr, isShowForceDialog);
		} else {
			checkForUpdates(urlStr, mShowToast);
		}
	}

	protected void checkForUpdates(String urlStr, boolean showToast) {
		try {
			Log.d(TAG, "==volley== check update request=" + urlStr);
			// The shared request queue of SysApplication, already started.
			mRequestQueue = SysApplication.getRequestQueue();

			JsonObjectRequest appUpdateRequest = new JsonObjectRequest(
					Request.Method.GET, urlStr, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Log.d(TAG,
										"==volley== check update response="
												+ response.toString());
								if (response == null) {
									Log.e(TAG, "sorry,check update return null");
								} else {
									Type jsonType = new TypeToken<ResponseBase<UpdateAppRes>>() {
									}.getType();
									ResponseBase<UpdateAppRes> appRes = mGson.fromJson(
											response.toString(), jsonType);

									// The result code arrives as a string and is parsed to an int;
									// a non-numeric code throws and is only logged by the catch
									// below.
									switch (Integer.valueOf(appRes
											.getResultCode())) {
									case Constants.REQ_SUCCESS:
										String apkUrl = appRes.getResult()
												.getDownloadUrl();
										String apkCode = appRes.getResult()
												.getVersionCode().toString();
										String updateInfo = appRes.getResult()
												.getDescription();
										String currentVersionName = mContext
												.getPackageManager()
												.getPackageInfo(
														mContext.getPackageName(),
														0).versionName;
										// The installed name is upper-cased before the comparison.
										// compareVersion then drops the first character of each
										// side, so remote "V1.3" against installed "v1.2" compares
										// "1.3" with "1.2" and returns 1.
										currentVersionName = currentVersionName
												.toUpperCase();

										/**
										 * 是否显示强制更新选项
										 */
										Boolean isShowForceUpdate = false;
										// is remote newer?
										if (compareVersion(apkCode,
												currentVersionName) == 1) {
											if (mTypeOfNotice == NOTICE_NOTIFICATION) {
												showNotification(updateInfo,
														apkUrl);
											} else if (mTypeOfNotice == NOTICE_DIALOG) {
												showDialog(updateInfo, apkUrl,
														isShowForceUpdate);
											}
										} else {
											if (mShowToast)
												Toast.makeText(
														mContext,
														mContext.getString(R.string.app_no_new_update),
														Toast.LENGTH_SHORT)
														.show();
										}
										break;
									default:
										Log.e(TAG,
												"sorry,check update return Error Code "
														+ appRes.getMsg());
										break;
									}
								}
							} catch (Exception e) {
								// Parse failures, missing fields and package lookup errors all end
								// here: the check stops with a log line and no dialog or toast.
								Log.e(TAG, "error is :" + e.getMessage());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 输出错误信息
							String message = error.getMessage();
							Log.e(TAG, "sorry,Error" + message);
						}
					});
			mRequestQueue.add(appUpdateRequest);
		} catch (Exception e) {
			Log.e(TAG, "Volley error: " + e.getMessage());
		} finally {
			// The finally block runs whether queuing succeeded or threw.
			if (null != mRequestQueue) {
				// Clearing the field leaves the shared queue running; the request already added
				// still runs and calls back.
				mRequestQueue = null;
			}
		}
	}

	// 返回1表示前一个版本比后一个版本新，-1表示更旧或无法解析，0表示相同
	public static int compareVersion(String verA, String verB) {
		int result = 1;
		try {
			// The first character of each string is dropped, and the rest is split on dots and
			// compared part by part as ints. For "V1.2.3" against "V1.2", parts 1 and 2 match, so
			// the loop ends and the length check gives 1 to the longer one. Any non-numeric part
			// gives -1.
			String[] verArray = verA.substring(1).split("\\.");
			String[] verBArray = verB.substring(1).split("\\.");
			int a, b;
			for (int i = 0; i < verArray.length && i < verBArray.length; i++) {
				a = Integer.valueOf(verArray[i]);
				b = Integer.valueOf(verBArray[i]);
				if (a > b) {
					return 1;
				} else if (a < b) {
					return -1;
				}
			}
			if (verArray.length > verBArray.length) {
				return 1;
			} else if (verArray.length < verBArray.length) {
				return -1;
			}
			return 0;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public void showDialog(String msg, String downlaodUrl,
			boolean isShowForceUpdate) {
		UpdateDialog d = new UpdateDialog();
		Bundle b = new Bundle();
		b.putString(Constants.APK_UPDATE_INFO, msg);
		b.putString(Constants.APK_DOWNLOAD_URL, downlaodUrl);
		b.putBoolean(Constants.APK_FORCE_UPDATE, isShowForceUpdate);
		d.setArguments(b);
		// Being non-cancelable, the dialog cannot be dismissed by back or outside taps; it reads
		// its text, URL and force flag from these argument keys.
		d.setCancelable(false);
		// mContext is set in onAttach, which runs before any path that reaches here.
		d.show(mContext.getSupportFragmentManager(), null);
	}

	public void showNotification(String msg, String downlaodUrl) {

	}

	/**
	 * Returns false when there is no connectivity service or no active network; otherwise it
	 * returns whether the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager connectivityMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityMgr != null) {
			NetworkInfo netInfo = connectivityMgr.getActiveNetworkInfo();
			if (netInfo != null) {
				result = netInfo.isConnected();
			}
		}
		return result;
	}
}
