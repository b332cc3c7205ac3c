/*
 * Presenter for a goods type's labels. It adds, updates and deletes labels and loads the label
 * menu for a store and goods type through GoodsLabelModelImpl, which reports back to this
 * presenter as its listener. Add, update and delete always show the loading dialog. The label
 * lookup shows the dialog only when no SwipeRefreshLayout was supplied, so the screen uses exactly
 * one progress indicator for it. Every success callback and the failure path stop refreshing and
 * clear isLoadFlag unconditionally, so each one works whichever indicator its request started.
 * Failures go to HelperException with the context.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrato.communitymanager.bean.LabelMenu;
import com.dorrato.communitymanager.bean.request.ChangeLabelContentRequestDTO;
import com.dorrato.communitymanager.contract.GoodsLabelContract;
import com.dorrato.communitymanager.model.GoodsLabelModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

import java.util.List;

public class GoodsLabelPresenterImpl extends BasePresenter implements GoodsLabelContract.GoodsLabelPresenter, GoodsLabelModelImpl.GoodsLabelListener {

    private Context mContext;
    private GoodsLabelContract.GoodsLabelModel goodsLabelModel;
    private GoodsLabelContract.GoodsLabelView goodsLabelView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The constructor takes the view before the refresh layout, unlike some sibling presenters, so
     * callers must match this order.
     */
    public GoodsLabelPresenterImpl(Context mContext, GoodsLabelContract.GoodsLabelView goodsLabelView, SwipeRefreshLayout refreshLayout){
        this.mContext=mContext;
        this.goodsLabelView=goodsLabelView;
        this.refreshLayout=refreshLayout;
        this.goodsLabelModel=new GoodsLabelModelImpl(this);
    }

    @Override
    public void addLabelDetail(ChangeLabelContentRequestDTO labelContentRequestDTO) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(goodsLabelModel.addLabelDetail(labelContentRequestDTO));
    }

    @Override
    public void deleteLabel(String storeId, String goodTypeId, String labelId) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(goodsLabelModel.deleteLabel(storeId,goodTypeId,labelId));
    }

    @Override
    public void updateLabelDetail(ChangeLabelContentRequestDTO updateLabelRequestDTO) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(goodsLabelModel.updateLabelDetail(updateLabelRequestDTO));
    }

    @Override
    public void findGoodsLabelByGoodTypeId(String storeId, String goodTypeId) {
        if(refreshLayout==null){
            HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        }
        addSubscription(goodsLabelModel.findGoodsLabelByGoodTypeId(storeId,goodTypeId));
    }

    @Override
    public void onAddLabelDetailSuccess() {
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        goodsLabelView.addLabelDetailSuccess();
    }

    @Override
    public void onDeleteLabelSuccess() {
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        goodsLabelView.deleteLabelSuccess();
    }

    @Override
    public void onUpdateLabelDetailSuccess() {
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        goodsLabelView.updateLabelDetailSuccess();
    }

    @Override
    public void onFindGoodsLabelByIdSuccess(List<LabelMenu> labelMenuList) {
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        goodsLabelView.findGoodsLabelByGoodTypeId(labelMenuList);
    }

    @Override
    public void onFailException(Throwable e) {
        e.printStackTrace();
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        HelperException.getInstance().message((Exception) e,mContext);
    }
}
