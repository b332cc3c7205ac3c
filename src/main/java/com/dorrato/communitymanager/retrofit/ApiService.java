/*
 * Declares the back-end HTTP calls as a Retrofit interface. They cover store settings and buy
 * info, file upload, supported banks, balance and discount listings, apply records, coupon
 * statistics, redemption and records, orders, goods, goods labels and store activity info. Each
 * method returns an RxJava 1 Observable of ResponseBase, mostly with the payload type as its
 * parameter. Path arguments fill the braces in the URL, Query arguments become query parameters,
 * and Body arguments are serialized by the converter the Retrofit instance was built with.
 */
package com.dorrato.communitymanager.retrofit;

import com.dorrato.communitymanager.bean.AccountDetail;
import com.dorrato.communitymanager.bean.BasePageResponseVO;
import com.dorrato.communitymanager.bean.ConsumeRecordVO;
import com.dorrato.communitymanager.bean.LabelMenu;
import com.dorrato.communitymanager.bean.OrderStatusReq;
import com.dorrato.communitymanager.bean.ResponseBase;
import com.dorrato.communitymanager.bean.SupportBank;
import com.dorrato.communitymanager.bean.request.ChangeLabelContentRequestDTO;
import com.dorrato.communitymanager.bean.request.GoodsReq;
import com.dorrato.communitymanager.bean.request.GoodsSortRequestDTO;
import com.dorrato.communitymanager.bean.request.StoreSettingRequest;
import com.dorrato.communitymanager.bean.request.UploadFileReq;
import com.dorrato.communitymanager.bean.response.CodeCardDetailResponseVO;
import com.dorrato.communitymanager.bean.response.GoodsPageResponseDTO;
import com.dorrato.communitymanager.bean.response.OrderPageRespVO;
import com.dorrato.communitymanager.bean.response.PromotePageResponse;
import com.dorrato.communitymanager.bean.response.StoreBalanceListRespVO;
import com.dorrato.communitymanager.bean.response.StoreBuyInfoResponseDTO;
import com.dorrato.communitymanager.bean.response.StoreDiscountRespVO;
import com.dorrato.communitymanager.bean.response.StoreSettingResponse;
import com.dorrato.communitymanager.bean.response.SumCoupon;
import com.dorrato.communitymanager.bean.response.UploadFileRes;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every annotation holds a full URL, and Retrofit uses an absolute URL as given instead of
 * resolving it against the base URL, so the host is fixed per method. Calls returning raw
 * ResponseBase give back no typed payload, while typed ones are read through ResponseFunc's cast.
 * Paged lists take page and size as query values, and several calls pass plain int flags, such as
 * type, prj, setleStatus, unshelve, state and status, through unchanged.
 */
public interface ApiService {

    /*************************************************   商家后台基础接口   *****************************************************/
    //商户信息查询
    @GET("https://merchant-backend.example/stores/setting")
    Observable<ResponseBase<StoreSettingResponse>> getShopInfo(@Query("merchantId") String merchantId);

    //商户信息编辑
    @PUT("https://merchant-backend.example/stores/setting")
    Observable<ResponseBase> updateShopInfo(@Query("merchantId") String merchantId, @Body StoreSettingRequest request);

    //上传文件
    @POST("https://merchant-backend.example//uploadFile/fileUploadStr2")
    Observable<ResponseBase<UploadFileRes>> uploadFile(@Body UploadFileReq file);

    //获取微信打款支持的银行列表
    @GET("https://merchant-backend.example/wx/compPay/supportBanks")
    Observable<ResponseBase<List<SupportBank>>> querySupportBanks();

    //商户资金账户总信息
    @GET("https://merchant-backend.example/store/balance/total/{storeId}")
    Observable<ResponseBase<AccountDetail>> getAccountTotal(@Path("storeId") String storeId);

    //商户资金账户明细，可根据typeInt过滤
    @GET("https://merchant-backend.example/store/balance/list/{storeId}")
    Observable<ResponseBase<BasePageResponseVO<List<StoreBalanceListRespVO>>>> queryAccountList(@Path("storeId") String storeId,
                                                                                                @Query("typeInt") String typeInt,
                                                                                                @Query("page") int page,
                                                                                                @Query("size") int size);

    //获取商户补贴信息列表
    @GET("https://merchant-backend.example/store/balance/discountList/{storeId}")
    Observable<ResponseBase<StoreDiscountRespVO>> getDiscountList(@Path("storeId") String storeId,
                                                                   @Query("type") int type,
                                                                   @Query("startTime") String startTime,
                                                                   @Query("endTime") String endTime);

    //分页查询申请记录
    @GET("https://merchant-backend.example/promote/list/{storeId}")
    Observable<ResponseBase<PromotePageResponse>> getAllApplyRecord(@Path("storeId") String storeId,
                                                                     @Query("page") int page,
                                                                     @Query("size") int size,
                                                                     @Query("prj") int prj);


    /*************************************************   商家后台 卡券相关接口   *****************************************************/
    //商铺核销统计
    @GET("https://merchant-backend.example/cards/consumeStatistic")
    Observable<ResponseBase<SumCoupon>> getSumCoupon(@Query("storeId") String storeId);

    //商户进行核销优惠卷
    @PUT("https://merchant-backend.example/cards/consumemerchantcode")
    Observable<ResponseBase> offCoupon(@Query("communityId") String communityId,
                                       @Query("merchantId") String merchantId,
                                       @Query("code") String code);

    //查询卡券详细信息
    @GET("https://merchant-backend.example/cards/code/card")
    Observable<ResponseBase<CodeCardDetailResponseVO>> findCouponDetail(@Query("communityId") String communityId,
                                                                        @Query("code") String code);

    //分页获取商铺核销记录
    @GET("https://merchant-backend.example/cards/consumerecords")
    Observable<ResponseBase<BasePageResponseVO<List<ConsumeRecordVO>>>> getCouponRecord(@Query("merchantId") String merchantId,
                                                                                        @Query("setleStatus") int setleStatus,
                                                                                        @Query("page") int page,
                                                                                        @Query("size") int size);


    /*************************************************   商家后台 订单模块   *****************************************************/
    //条件查询订单
    @GET("https://merchant-backend.example/mcOrder/queryStoreOrderPage/{storeId}")
    Observable<ResponseBase<OrderPageRespVO>> queryOrder(@Path("storeId") String storeId,
                                                         @Query("page") int page,
                                                         @Query("size") int size,
                                                         @Query("orderStatus") String orderStatus,
                                                         @Query("type") int type,
                                                         @Query("startTime") String startTime,
                                                         @Query("endTime") String endTime,
                                                         @Query("orderNo") String orderNo);

    //商户端催单
    @GET("https://merchant-backend.example/mcOrder/storeUrgeDelivery")
    Observable<ResponseBase> reminderOrder(@Query("sid") String storeId,
                                           @Query("orderNo") String orderNo);

    //修改订单的状态
    @PUT("https://merchant-backend.example/mcOrder/changeOrderStatus")
    Observable<ResponseBase> changeOrderStatus(@Body OrderStatusReq req);


    /*************************************************   商家后台  商品管理   *****************************************************/
    //添加商品
    @POST("https://merchant-backend.example/goods/v2/")
    Observable<ResponseBase> addGoods(@Body GoodsReq req);

    //商品上下架接口
    @GET("https://merchant-backend.example/goods/v2/shelve/{storeId}/{goodsId}/{state}")
    Observable<ResponseBase> shelveGoods(@Path("storeId") String storeId,
                                         @Path("goodsId") String goodsId,
                                         @Path("state") int state);

    //商品排序接口
    @POST("https://merchant-backend.example/goods/v2/sort/")
    Observable<ResponseBase> goodsSort(@Body GoodsSortRequestDTO req);

    //编辑商品接口
    @PUT("https://merchant-backend.example/goods/v2/edit/{goodsId}")
    Observable<ResponseBase> updateGoods(@Path("goodsId") String goodsId,
                                         @Body GoodsReq req);

    //删除商品接口
    @DELETE("https://merchant-backend.example/goods/v2/{storeId}/{goodsId}")
    Observable<ResponseBase> deleteGoods(@Path("storeId") String storeId,
                                         @Path("goodsId") String goodsId);

    //获取商品列表接口
    @GET("https://merchant-backend.example/goods/v2/page/{storeId}")
    Observable<ResponseBase<GoodsPageResponseDTO>> findAllGoods(@Path("storeId") String storeId,
                                                                @Query("unshelve") int unshelve,
                                                                @Query("page") int page,
                                                                @Query("size") int size);


    /*************************************************   商家后台  标签管理   *****************************************************/
    //添加商品标签接口
    @POST("https://merchant-backend.example/labelMenus/addLabelDetailContent/")
    Observable<ResponseBase> addLabelDetail(@Body ChangeLabelContentRequestDTO req);

    //删除标签接口
    @DELETE("https://merchant-backend.example/labelMenus//{storeId}/{goodsTypeId}/{labelMenuId}")
    Observable<ResponseBase> deleteLabel(@Path("storeId") String storeId,
                                         @Path("goodsTypeId") String goodsTypeId,
                                         @Path("labelMenuId") String labelMenuId);

    //修改标签详细内容接口
    @POST("https://merchant-backend.example/labelMenus/changeLabelDetailContent/")
    Observable<ResponseBase> updateLabelDetail(@Body ChangeLabelContentRequestDTO req);

    //根据商品Id获取标签列表
    @GET("https://merchant-backend.example/labelMenus/{storeId}/{goodsId}")
    Observable<ResponseBase<List<LabelMenu>>> findGoodsLabelByGoodTypeId(@Path("storeId") String storeId,
                                                                          @Path("goodsId") String goodsId);

    /*************************************************   商家后台  商铺装修   *****************************************************/
    //商户配置（装修）信息查询
    @GET("https://merchant-backend.example/stores/getStoreBuyInfo/{storeId}")
    Observable<ResponseBase<StoreBuyInfoResponseDTO>> getStoreBuyInfo(@Path("storeId") String storeId);

    //商户配置（装修）信息编辑
    @PUT("https://merchant-backend.example/stores/changeStoreExtInfo/")
    Observable<ResponseBase> changeStoreExtInfo(@Body StoreBuyInfoResponseDTO req);

    //修改商铺营业状态
    @PUT("https://merchant-backend.example/stores/changeStoreBuyStatus/{storeId}")
    Observable<ResponseBase<Boolean>> changeStoreBuyStatus(@Path("storeId") String storeId,
                                                           @Query("status") int status);


    /***********************************************   商家后台  店铺活动  ***********************************************/
    //获取店铺活动信息
    @GET("https://merchant-backend.example/stores/actiInfo/{storeId}")
    Observable<ResponseBase<Map<String, String>>> getShopActivity(@Path("storeId") String storeId);

    //添加店铺活动信息
    @POST("https://merchant-backend.example/stores/actiInfo/{storeId}")
    Observable<ResponseBase> addShopActivity(@Path("storeId") String storeId,
                                             @Body Map<String, String> motivation);
}
