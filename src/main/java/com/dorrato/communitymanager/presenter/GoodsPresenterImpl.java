/*
 * Presenter for a store's goods. It lists goods by state with paging, adds, updates and deletes
 * goods, changes their shelf state and submits a sort order, all through GoodsModelImpl with this
 * presenter as its listener. The listing and sort requests show the loading dialog only when no
 * SwipeRefreshLayout was given. The add, update, delete and shelve requests always show it. Each
 * success callback, and the failure path, stops the refresh spinner if present and clears
 * isLoadFlag before notifying the view. So the callbacks need not know which indicator their
 * request started. Failures are passed with the context to HelperException.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrato.communitymanager.bean.request.GoodsReq;
import com.dorrato.communitymanager.bean.request.GoodsSortRequestDTO;
import com.dorrato.communitymanager.bean.response.GoodsPageResponseDTO;
import com.dorrato.communitymanager.contract.GoodsContract;
import com.dorrato.communitymanager.model.GoodsModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

public class GoodsPresenterImpl extends BasePresenter implements GoodsContract.GoodsPresenter, GoodsModelImpl.GoodsListener {

    private Context mContext;
    private GoodsContract.GoodsModel goodsModel;
    private GoodsContract.GoodsView goodsView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The constructor takes the view before the refresh layout, and callers must pass them in this
     * order.
     */
    public GoodsPresenterImpl(Context mContext, GoodsContract.GoodsView goodsView, SwipeRefreshLayout refreshLayout) {
        this.mContext=mContext;
        this.goodsView=goodsView;
        this.refreshLayout=refreshLayout;
        this.goodsModel=new GoodsModelImpl(this);
    }

    @Override
    public void findAllGoods(String storeId, int state, int page, int size) {
        // With a SwipeRefreshLayout, the pull gesture's spinner already shows progress, so the
        // dialog appears only when the layout is null.
        if(refreshLayout==null) {
            HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        }
        addSubscription(goodsModel.findAllGoods(storeId,state,page,size));
    }

    @Override
    public void updateGoods(String id, GoodsReq goodsDTO) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(goodsModel.updateGoods(id,goodsDTO));
    }

    @Override
    public void addGoods(GoodsReq goodsDTO) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(goodsModel.addGoods(goodsDTO));
    }

    @Override
    public void deleteGoods(String storeId, String id) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(goodsModel.deleteGoods(storeId,id));
    }

    @Override
    public void shelveGoods(String storeId, String id, int state) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(goodsModel.shelveGoods(storeId,id,state));
    }

    @Override
    public void goodsSort(GoodsSortRequestDTO goodsSortRequestDTO) {
        if(refreshLayout==null){
            HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        }
        addSubscription(goodsModel.goodsSort(goodsSortRequestDTO));
    }

    @Override
    public void onFindAllGoodsSuccess(GoodsPageResponseDTO goodsPageResponseDTO) {
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        goodsView.findAllGoods(goodsPageResponseDTO);
    }

    @Override
    public void onAddGoodsSuccess() {
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        goodsView.addGoods();
    }

    @Override
    public void onUpdateGoodsSuccess() {
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        goodsView.updateGoods();
    }

    @Override
    public void onDeleteGoodsSuccess() {
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        goodsView.deleteGoods();
    }

    @Override
    public void onShelveGoodsSuccess() {
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        goodsView.shelveGoods();
    }

    @Override
    public void onGoodsSortSuccess() {
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        goodsView.goodsSort();
    }

    @Override
    public void onFailException(Throwable e) {
        e.printStackTrace();
        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        HelperException.getInstance().message((Exception) e,mContext);
    }
}
