/*
 * Process-wide application object: on start it stores the application context, creates the single
 * Volley request queue that other classes fetch statically, and starts push messaging. It also
 * keeps a list of opened activities that exit finishes before ending the process. It holds the
 * logged-in shop, loaded lazily from a cache file. It also holds one message-broker connection,
 * created on the first request and then shared by all callers.
 */
package com.dorrato.communitymanager.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorrato.communitymanager.Constants;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.utils.FileUtils;
import com.dorrato.communitymanager.utils.RequestAPI;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 类描述：application
 * 
 */
public class SysApplication extends Application {

	/**
	 * 已打开Activity堆栈
	 */
	private List<Activity> AList = new LinkedList<Activity>();

	/**
	 * Set in onCreate, so it stays null until the framework has created the application.
	 */
	private static Context mContext;

	private static SysApplication instance;

	/**
	 * Created once in onCreate; getRequestQueue returns null before that.
	 */
	private static RequestQueue mRequestQueue;

	private Shop shop;

	/**
	 * Shared broker connection: newConnectionInstance builds one only while this is null, and
	 * setsConnection can replace it or, given null, make the next call build a new one.
	 */
	private static Connection sConnection = null;
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mRequestQueue = Volley.newRequestQueue(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public List<Activity> getAList() {
		return AList;
	}

	public void addActivity(Activity activity) {
		AList.add(activity);
	}

	public Shop getShop() {
		try {
			// The cache file is read only while no shop is held in memory; once a shop is set, by
			// this read or by setShop, it is returned as is. Read or parse failures are swallowed
			// and leave the result null.
			if (null == shop
					&& FileUtils
							.isFileExist(getLoginShopCacheFilePath())) {
				StringBuilder infoJson = FileUtils
						.readFile(
								getLoginShopCacheFilePath(),
								Constants.ENCODING_RULE);
				if (infoJson == null)
					return shop;
				String json = infoJson.toString();
				shop = Shop.fromJson(json);
			}
		} catch (Exception e) {
		}

		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public String getShopCacheDir() {
		return Constants.CACHE_DIR;
	}

	/**
	 * The path is the plain concatenation of the two constants, with no separator added between
	 * them.
	 */
	public String getLoginShopCacheFilePath() {
		return getShopCacheDir() + Constants.USER_CACHE_FILE_NAME;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	// 友盟统计退出
	public void exit() {
		MobclickAgent.onKillProcess(mContext);
		// Null entries are skipped, and every listed activity is finished before System.exit ends
		// the process.
		for (Activity activity : AList) {
			if (activity != null)
				activity.finish();
		}
		System.exit(0);
	}
	
	public static void setsConnection(Connection connection) {
		sConnection = connection;
	}
	
	 
	/**
	 * Being synchronized, concurrent first callers share one connection instead of each opening
	 * its own.
	 */
	public static synchronized Connection newConnectionInstance() throws IOException, TimeoutException {
		if (sConnection == null) {
			ConnectionFactory connectionFactory = new ConnectionFactory();
			// With automatic recovery off, the client library does not reopen a dropped
			// connection, so the 6000 ms recovery interval has no effect here.
			connectionFactory.setAutomaticRecoveryEnabled(false);
			connectionFactory.setNetworkRecoveryInterval(6000);
			// 心跳每10秒一次
			connectionFactory.setRequestedHeartbeat(10);
			connectionFactory.setChannelRpcTimeout(0);
			// 设置IP
			connectionFactory.setHost(RequestAPI.MQ_HOST);
			// 设置端口
			connectionFactory.setPort(RequestAPI.MQ_PORT);
			// 设置用户名
			connectionFactory.setUsername(RequestAPI.MQ_USERNAME);
			// 设置密码
			connectionFactory.setPassword(RequestAPI.MQ_PWD);
			// 设置访问虚拟主机
			connectionFactory.setVirtualHost(RequestAPI.MQ_V_HOST);
			// If this throws, the IOException or TimeoutException reaches the caller and
			// sConnection stays null, so the next call tries again.
			sConnection = connectionFactory.newConnection();
		}
		return sConnection;
		
	}
	

}
