/*
 * Holds string constants for the backend endpoints, built by appending paths to SERVER_URL, plus
 * two H5 page addresses and the message-queue connection settings. All of these are fixed when the
 * class is initialized. Constants that end in "/" expect the caller to append an id or a further
 * path segment.
 */
package com.dorrato.communitymanager.utils;

/**
 * Api 名称
 * 
 */
public class RequestAPI {
	/**
	 * Every constant from ADD_GOODS to SUPPORT_BANKS begins with this value, so changing it moves
	 * all of them. Its trailing slash matters because the paths are appended without a leading
	 * one.
	 */
	public static final String SERVER_URL = "https://api.backend.example/";

	/**
	 * ADD_GOODS and DELETE_GOODS are the same string, so the constant alone does not tell these
	 * requests apart.
	 */
	public static final String ADD_GOODS = SERVER_URL + "goods/v2/";
	public static final String UPDATE_GOODS = SERVER_URL + "goods/v2/edit";
	public static final String DELETE_GOODS = SERVER_URL + "goods/v2/";
	public static final String FIND_ALL_GOODS = SERVER_URL + "goods/v2/page";
	public static final String SHELVE_GOODS = SERVER_URL + "goods/v2/shelve/";
	public static final String GOODS_SORT = SERVER_URL + "goods/v2/sort/";

	public static final String UPDATE_PWD = SERVER_URL + "stores/";
	public static final String USER_LOGIN = SERVER_URL + "storeLogin/login";

	public static final String QUERY_ORDER = SERVER_URL + "mcOrder/queryStoreOrderPage/";
	public static final String UPDATE_SHOP_INFO = SERVER_URL + "stores/setting";
	/**
	 * Identical to UPDATE_SHOP_INFO; the two constants share one URL.
	 */
	public static final String GET_SHOP_INFO = SERVER_URL + "stores/setting";
	public static final String FORGET_PWD = SERVER_URL + "stores/CheckAuthCode/";
	public static final String GET_SMS_CODE = SERVER_URL + "stores/SMS/";
	public static final String SHOP_ACTIVITY_URL = SERVER_URL + "stores/actiInfo/";
	public static final String CHANGE_ORDER = SERVER_URL + "mcOrder/changeOrderStatus";
	public static final String REMINDER_ORDER = SERVER_URL + "mcOrder/storeUrgeDelivery";

	public static final String UPLOAD_IMG_URL = SERVER_URL + "uploadFile/fileUploadStr2";
	public static final String APP_UPDATE = SERVER_URL + "version/getLatest/android";

	public static final String FIND_GOODS_LABEL = SERVER_URL + "labelMenus";
	public static final String ADD_GOODS_LABEL = SERVER_URL + "labelMenus/addLabelDetailContent/";
	public static final String UPDATE_GOODS_LABEL = SERVER_URL + "labelMenus/changeLabelDetailContent/";
	public static final String DELETE_GOODS_LABEL = SERVER_URL + "labelMenus/";
	
	public static final String ACCOUNT_LIST = SERVER_URL + "store/balance/list/";
	public static final String DISCOUNT_LIST = SERVER_URL + "store/balance/discountList/";
	public static final String ACCOUNT_TOTAL = SERVER_URL + "store/balance/total/";
	public static final String GET_STORE_BUY_INFO = SERVER_URL + "stores/getStoreBuyInfo/";
	public static final String CHANGE_STORE_BUY_INFO = SERVER_URL + "stores/changeStoreExtInfo/";
	public static final String CHANGE_STORE_BUY_STATUS = SERVER_URL + "stores/changeStoreBuyStatus/";
	public static final String PROMOTE_RECORD = SERVER_URL + "promote/list/";
	
	public static final String COUPON_RECORD = SERVER_URL + "cards/consumerecords";
	public static final String SUM_COUPON = SERVER_URL + "cards/consumeStatistic";
	public static final String COUPON_DETAIL = SERVER_URL + "cards/code/card";
	/**
	 * Ends in "?code=", so the caller's code is appended directly as the query value.
	 */
	public static final String CHECK_CODE = SERVER_URL + "stores/checkCode/?code=";
	public static final String OFF_COUPON_V2 = SERVER_URL + "cards/consumemerchantcode";
	
	public static final String SUPPORT_BANKS = SERVER_URL + "wx/compPay/supportBanks";
	
	//H5
	public static final String WEB_H5 = "https://h5.backend.example/mch5page?";
	public static final String ACCOUNT_DETAIL_H5 = "https://h5.backend.example/mch5page/about.html";

	// MQ Config: the broker's address is the setting mq.host (a system property), by default this one
	public static final String MQ_HOST = System.getProperty("mq.host", "203.0.113.10");
	/**
	 * 5672 is the standard AMQP port.
	 */
	public static final int MQ_PORT = 5672;
	/**
	 * The virtual host on the broker, used together with MQ_USERNAME and MQ_PWD.
	 */
	public static final String MQ_V_HOST = "crm-community";
	public static final String MQ_USERNAME = "mq_user";
	public static final String MQ_PWD = "YOUR_MQ_PASSWORD";

}
