/*
 * Runs network requests for a store's goods: adding, updating, deleting, listing a page, changing
 * shelf state and reordering, each reported through a GoodsListener. Every method gets ApiService
 * from RetrofitUtil.getInstance() and sends the call on the io scheduler. It converts the response
 * with ResponseFunc and calls the listener on the Android main thread. Only findAllGoods hands
 * data back; the other five map the body to Object, drop it and call a success method with no
 * arguments. Any error goes to onFailException, and the returned Subscription lets the caller
 * cancel a request still running.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.request.GoodsReq;
import com.dorrato.communitymanager.bean.request.GoodsSortRequestDTO;
import com.dorrato.communitymanager.bean.response.GoodsPageResponseDTO;
import com.dorrato.communitymanager.contract.GoodsContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 商品
 */
public class GoodsModelImpl implements GoodsContract.GoodsModel{

    /**
     * Set only by the constructor; callbacks check it for null, so without a listener requests
     * still run but their outcome is lost.
     */
    private GoodsListener listener;

    public GoodsModelImpl(GoodsListener listener) {
        this.listener = listener;
    }

    /**
     * The GoodsReq goes to the endpoint unchanged, without checks here; the response body is
     * mapped as Object and discarded.
     */
    @Override
    public Subscription addGoods(GoodsReq requestDTO) {
        // Nothing is sent until subscribe at the end of the chain; ResponseFunc runs on the io
        // thread because it precedes observeOn, so only the listener calls reach the main thread.
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .addGoods(requestDTO)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onAddGoodsSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }

    /**
     * Deletes one item by store and goods id; the callback carries no data, so a displayed list
     * changes only if the caller queries again, for example with findAllGoods.
     */
    @Override
    public Subscription deleteGoods(String storeId, String goodsId) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .deleteGoods(storeId, goodsId)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onDeleteGoodsSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }

    /**
     * goodsId is passed separately from the GoodsReq body, so the endpoint receives the id and the
     * new fields as two arguments in that order.
     */
    @Override
    public Subscription updateGoods(String goodsId, GoodsReq requestDTO) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .updateGoods(goodsId, requestDTO)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onUpdateGoodsSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }

    /**
     * Fetches one page of goods; unshelve, page and size are forwarded unchanged, and the whole
     * GoodsPageResponseDTO produced by ResponseFunc reaches onFindAllGoodsSuccess.
     */
    @Override
    public Subscription findAllGoods(String storeId, int unshelve, int page, int size) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .findAllGoods(storeId, unshelve, page, size)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<GoodsPageResponseDTO>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GoodsPageResponseDTO>() {
                    @Override
                    public void call(GoodsPageResponseDTO goodsResponseDTO) {
                        if (listener != null){
                            listener.onFindAllGoodsSuccess(goodsResponseDTO);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }

    /**
     * state is forwarded as given, with no range check here, so any int value reaches the
     * endpoint; success carries no data.
     */
    @Override
    public Subscription shelveGoods(String storeId, String goodsId, int state) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .shelveGoods(storeId, goodsId, state)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onShelveGoodsSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }

    /**
     * Sends the GoodsSortRequestDTO unchanged and reports only success; the resulting order is not
     * returned.
     */
    @Override
    public Subscription goodsSort(GoodsSortRequestDTO requestDTO) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .goodsSort(requestDTO)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onGoodsSortSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailException(throwable);
                        }
                    }
                });
        return subscription;
    }

    /**
     * One success callback per request plus the inherited onFailException, which all six requests
     * share.
     */
    public interface GoodsListener extends BaseModelListener{

        /**
         * 新增商品
         */
        void onAddGoodsSuccess();

        /**
         * 删除商品
         */
        void onDeleteGoodsSuccess();

        /**
         * 更新商品
         */
        void onUpdateGoodsSuccess();
        /**
         * 查找所有商品
         */
        void onFindAllGoodsSuccess(GoodsPageResponseDTO goodsResponseDTO);

        /**
         * 把商品上下架
         */
        void onShelveGoodsSuccess();

        /**
         * 商品排序
         */
        void onGoodsSortSuccess();
    }
}
