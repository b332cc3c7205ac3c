/*
 * Holds app-wide constants: a response status code, two password-flow codes, the request parameter
 * keys for app update info, the user cache file name and two storage paths. SD_CARDFILE is read
 * from external storage once, when the class is initialized. CACHE_DIR is built from
 * BuildConfig.APPLICATION_ID.
 */
package com.dorrato.communitymanager;

import android.os.Environment;

/**
 * All members are public static final fields and are read straight from the class.
 */
public class Constants {
    /**
     * 编码规则 utf-8
     */
    public static final String ENCODING_RULE = "UTF-8";
    /**
     * 响应状态表示请求成功
     */
    public static final int REQ_SUCCESS = 0;
    /**
     * 忘记密码
     */
    public static final int FORGET_PWD = 1;
    /**
     * 修改密码
     */
    public static final int UPDATE_PWD = 2;


	public static final int MAX_SIZE = 10;
    /**
     * 请求参数：输入后的修改内容
     */
    public static final String APK_UPDATE_INFO = "content";
    /**
     * 请求参数：apk下载地址
     */
    public static final String APK_DOWNLOAD_URL = "app_url";

    /**
     * 请求参数： 1表示强制更新
     */
    public static final String APK_FORCE_UPDATE = "isforce";

    /**
     * 存放在本地用户信息缓存的文件名称
     */
    public static final String USER_CACHE_FILE_NAME = "shopInfo_v2.txt";
    /**
     * 存放sdcard的缓存数据路径
     */
    public static final String SD_CARDFILE = Environment.getExternalStorageDirectory().toString();
    /**
     * 系统缓存目录
     */
    public static final String CACHE_DIR = "/data/data/" + BuildConfig.APPLICATION_ID + "/" + "cache/";

}
