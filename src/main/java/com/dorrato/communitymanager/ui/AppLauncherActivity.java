/*
 * Shows a full-screen splash, checks the network and the device ID, registers that ID as the JPush
 * alias while the first-install flag is set, and after 2000 ms opens the login or the home screen
 * depending on whether the application holds a shop. One Handler carries every step: the alias
 * request, its timed retry and the delayed navigation are all messages to it. The device ID comes
 * from BaseActivity.checkReadPhoneState and is kept in a field, which serves both as the stored ID
 * and as the alias.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.utils.JPushCheckUtil;
import com.dorrato.communitymanager.utils.LocalSharedPrefsUtil;
import com.dorrato.communitymanager.utils.NetUtil;
import com.dorrato.communitymanager.utils.StringUtils;

import java.util.Set;

public class AppLauncherActivity extends BaseActivity {
	private static final String DEBUG_TAG = "AppLauncherActivity";
	/**
	 * Message codes for the one shared handler; the three values must stay distinct because
	 * handleMessage switches on them alone.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int NOT_LOGIN = 100;
	private static final int LOGIN = 101;
	private Context mContext;
	private Shop mShop;
	private NetUtil mNetUtil;
	/**
	 * IMEI from checkReadPhoneState, set only when the network is up; the handler later reads it
	 * as the alias, on retries too.
	 */
	private String deviceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉Activity上面的状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_launcher);

		SysApplication.getInstance().addActivity(AppLauncherActivity.this);
		mShop = SysApplication.getInstance().getShop();
		mContext = this;
		mNetUtil = new NetUtil(mContext);
		// 网络不可用
		if (mNetUtil.isNetConnected() == false) {
			Toast.makeText(mContext,
					getString(R.string.cannot_connect_network),
					Toast.LENGTH_SHORT).show();
		} else {
			deviceId = checkReadPhoneState();
			if (StringUtils.isEmpty(deviceId)) {
				Toast.makeText(mContext, "无法获取手机设备ID，请检查手机权限并退出程序",
						Toast.LENGTH_SHORT).show();
			} else {
				Log.e(DEBUG_TAG, "deviceId=" + deviceId);
				// The first ID stored is kept; a later, different ID does not overwrite it.
				if (LocalSharedPrefsUtil.getDeviceId(mContext) == null) {
					LocalSharedPrefsUtil.setDeviceId(mContext, deviceId);
				}

				// The alias callback calls setFirstInstall only on result code 0, so this branch
				// depends on that call having run.
				if (LocalSharedPrefsUtil.getFirstInstall(mContext) == true) {
					Log.e(DEBUG_TAG, "setting jpush alias ing");
					setJPushAlias();
				} else {
					Log.e(DEBUG_TAG, "setting jpush alias ed");
				}
				// Navigation is scheduled whether or not the alias is set yet; the alias result
				// arrives separately on its callback.
				jump();
			}

		}
	}

	private void setJPushAlias() {
		// Both checks only toast and return; navigation still goes ahead because onCreate calls
		// jump afterwards.
		if (TextUtils.isEmpty(deviceId)) {
			Toast.makeText(mContext, "获取设备别名失败，请重新登录", Toast.LENGTH_SHORT)
					.show();
			Log.d(DEBUG_TAG, "设备别名错误");
			return;
		}
		// 检查alias是否合法
		if (!JPushCheckUtil.isValidTagAndAlias(deviceId)) {
			Toast.makeText(mContext, "获取设备别名失败，请重新登录", Toast.LENGTH_SHORT)
					.show();
			Log.d(DEBUG_TAG, "设备别名不正确");
			return;
		}

		// 调用Handler来异步设置别名
		Message msg = new Message();
		msg.what = MSG_SET_ALIAS;
		handler.sendMessage(msg);
	}

	private void jump() {
		// A null shop from SysApplication selects NOT_LOGIN (login screen); otherwise LOGIN opens
		// the home screen, both after 2000 ms.
		if (mShop == null) {
			Message msg = new Message();
			msg.what = NOT_LOGIN;
			handler.sendMessageDelayed(msg, 2000);
		} else {
			Message msg = new Message();
			msg.what = LOGIN;
			handler.sendMessageDelayed(msg, 2000);
		}
	}

	// 设置handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The navigation cases start activities by implicit action string and finish this
			// splash, so Back does not return to it.
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(DEBUG_TAG, "Set alias in handler.");
				// 调用JPush API设置Alias
				JPushInterface.setAliasAndTags(getApplicationContext(),
						deviceId, null, mAliasCallback);
				break;
			case NOT_LOGIN:
				Log.d(DEBUG_TAG, "NOT_LOGIN...");
				Intent intent = new Intent("android.intent.action.LoginShopActivity");
				startActivity(intent);
				finish();
				break;
			case LOGIN:
				Log.d(DEBUG_TAG, "LOGIN...");
				Intent intent2 = new Intent(
						"android.intent.action.HomeActivity");
				startActivity(intent2);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// A launch left within the 2000 ms opens no next screen afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 设置alias的回调
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			// Code 0 is success, 6002 is handled as a timeout and retried, and any other code
			// opens the JG dialog screen without title extras.
			case 0:
				logs = "Set JPush tag and alias success";
				LocalSharedPrefsUtil.setFirstInstall(mContext);
				Log.e(DEBUG_TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 2s.";
				Log.e(DEBUG_TAG, logs);
				// 延迟 2 秒来调用 Handler 设置别名
				if (JPushCheckUtil.isConnected(getApplicationContext())) {
					handler.sendMessageDelayed(
							handler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 2);
				} else {
					Log.e(DEBUG_TAG, "No network");
					Intent intent = new Intent(
							"android.intent.action.JGDialogActivity");
					Bundle extras = new Bundle();
					extras.putString("title1", "推送信息配置不成功");
					extras.putString("title2", "请退出重新登录");
					intent.putExtras(extras);
					startActivity(intent);
				}
				break;
			default:
				Intent intent = new Intent(
						"android.intent.action.JGDialogActivity");
				startActivity(intent);
				logs = "Failed with errorCode = " + code;
				Log.e(DEBUG_TAG, logs);

			}
		}

	};
}
