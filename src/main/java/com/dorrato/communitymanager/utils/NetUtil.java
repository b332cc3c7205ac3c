/*
 * Fetches the telephony and connectivity system services from the given Context once, in the
 * constructor, and keeps them for later calls. isNetConnected re-reads the active network every
 * time it is called, and getDeviceId returns whatever the telephony service reports.
 */
package com.dorrato.communitymanager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil{
	public final static String DEBUG_TAG="NetUtil";
	
	ConnectivityManager mConnectivityManager;
	NetworkInfo mNetworkInfo;
	Context mContext;
	TelephonyManager mTelephonyManager;
	
	
	public NetUtil(Context mContext){
		this.mContext=mContext;
		mTelephonyManager=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivityManager=(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The value stored here is replaced on every isNetConnected call, so it is only a starting
		// snapshot.
		mNetworkInfo=mConnectivityManager.getActiveNetworkInfo();
	}
	public boolean isNetConnected(){
		mNetworkInfo=mConnectivityManager.getActiveNetworkInfo();
		// With no active network the result is null, and that case is reported as not connected.
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		
		return false;
		
	}
	public String getDeviceId(){
		String szImei=mTelephonyManager.getDeviceId();
		return szImei;
	}
	
}
