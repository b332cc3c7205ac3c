package com.dorrato.communitymanager.bean.response;

import com.dorrato.communitymanager.bean.ResponseBase;
import com.dorrato.communitymanager.bean.Shop;

/**
 * 登录返回，result 为店铺信息
 */
public class LoginResponse extends ResponseBase<Shop> {
}
