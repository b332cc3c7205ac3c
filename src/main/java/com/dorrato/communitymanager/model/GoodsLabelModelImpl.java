/*
 * Runs network requests that add, update, delete and list labels for a store's goods, reporting
 * through a GoodsLabelListener. Each method gets ApiService from RetrofitUtil.getInstance(), sends
 * the call on the io scheduler and passes the response through ResponseFunc. It then calls the
 * listener on the Android main thread. The three write operations ignore the response body and
 * only signal success, whereas the lookup returns the label list. Errors from any of the four go
 * to onFailException, and the returned Subscription lets the caller cancel a pending request.
 */
package com.dorrato.communitymanager.model;

import com.dorrato.communitymanager.bean.LabelMenu;
import com.dorrato.communitymanager.bean.request.ChangeLabelContentRequestDTO;
import com.dorrato.communitymanager.contract.GoodsLabelContract;
import com.dorrato.communitymanager.retrofit.ApiService;
import com.dorrato.communitymanager.retrofit.ResponseFunc;
import com.dorrato.communitymanager.retrofit.RetrofitUtil;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 商品标签
 */
public class GoodsLabelModelImpl implements GoodsLabelContract.GoodsLabelModel{

    /**
     * Set only by the constructor; every callback checks it for null, so a model built without a
     * listener still sends requests but reports nothing.
     */
    private GoodsLabelListener listener;

    public GoodsLabelModelImpl(GoodsLabelListener listener) {
        this.listener = listener;
    }

    /**
     * The request DTO is sent as given, with no checks here; the mapped Object result is discarded
     * and only onAddLabelDetailSuccess is called.
     */
    @Override
    public Subscription addLabelDetail(ChangeLabelContentRequestDTO labelContentRequestDTO) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .addLabelDetail(labelContentRequestDTO)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onAddLabelDetailSuccess();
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
     * Deletes one label identified by store, goods type and label menu ids, forwarded in that
     * order; the response body is ignored.
     */
    @Override
    public Subscription deleteLabel(String storeId, String goodsTypeId, String labelMenuId) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .deleteLabel(storeId, goodsTypeId, labelMenuId)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onDeleteLabelSuccess();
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
     * Uses the same request DTO type as addLabelDetail but a separate endpoint, and like it
     * reports success without any data.
     */
    @Override
    public Subscription updateLabelDetail(ChangeLabelContentRequestDTO labelContentRequestDTO) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .updateLabelDetail(labelContentRequestDTO)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null){
                            listener.onUpdateLabelDetailSuccess();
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
     * goodsId is forwarded as the second argument of findGoodsLabelByGoodTypeId; ResponseFunc is
     * typed to a List of LabelMenu, and that list is passed unchanged to the listener.
     */
    @Override
    public Subscription findGoodsLabelByGoodTypeId(String storeId, String goodsId) {
        Subscription subscription = RetrofitUtil.getInstance().mRetrofit.create(ApiService.class)
                .findGoodsLabelByGoodTypeId(storeId, goodsId)
                .subscribeOn(Schedulers.io())
                .map(new ResponseFunc<List<LabelMenu>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LabelMenu>>() {
                    @Override
                    public void call(List<LabelMenu> labelMenuList) {
                        if (listener != null){
                            listener.onFindGoodsLabelByIdSuccess(labelMenuList);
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
     * The three write callbacks carry no data, so the updated label list is only available by
     * calling findGoodsLabelByGoodTypeId again; all failures arrive at onFailException.
     */
    public interface GoodsLabelListener extends BaseModelListener{

        /**
         * 添加标签
         */
        void onAddLabelDetailSuccess();

        /**
         * 删除标签
         */
        void onDeleteLabelSuccess();

        /**
         * 更新标签
         */
        void onUpdateLabelDetailSuccess();

        /**
         * 商品标签信息返回
         */
        void onFindGoodsLabelByIdSuccess(List<LabelMenu> labelMenuList);
    }
}
