/*
 * Presenter for a store's settings. It loads the current StoreSettingResponse and submits a
 * StoreSettingRequest for a store through ShopInfoModelImpl, which reports back to this presenter
 * as its listener. With no refresh layout, both requests always show the loading dialog. Each
 * success callback clears isLoadFlag before handing the result to the view, or only signalling
 * completion for updates. Failures clear the flag and go to HelperException with the context.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;

import com.dorrato.communitymanager.bean.request.StoreSettingRequest;
import com.dorrato.communitymanager.bean.response.StoreSettingResponse;
import com.dorrato.communitymanager.contract.ShopInfoContract;
import com.dorrato.communitymanager.model.ShopInfoModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

public class ShopInfoPresenterImpl extends BasePresenter implements ShopInfoContract.ShopInfoPresenter, ShopInfoModelImpl.ShopInfoModeListener {

    private Context mContext;
    private ShopInfoContract.ShopInfoView shopInfoView;
    private ShopInfoContract.ShopInfoModel shopInfoModel;

    public ShopInfoPresenterImpl(Context mContext, ShopInfoContract.ShopInfoView shopInfoView) {
        this.mContext=mContext;
        this.shopInfoView=shopInfoView;
        // Passing this lets the model report through onGetShopInfo, onUpdateShopInfo and
        // onFailException.
        this.shopInfoModel=new ShopInfoModelImpl(this);
    }

    @Override
    public void getShopInfo(String storeId) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(shopInfoModel.getShopInfo(storeId));
    }

    @Override
    public void updateShopInfo(String storeId, StoreSettingRequest storeSettingRequest) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(shopInfoModel.updateShopInfo(storeId,storeSettingRequest));
    }

    @Override
    public void onGetShopInfo(StoreSettingResponse result) {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        shopInfoView.getShopInfo(result);
    }

    @Override
    public void onUpdateShopInfo() {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        shopInfoView.updateShopInfo();
    }

    @Override
    public void onFailException(Throwable e) {
        e.printStackTrace();
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        HelperException.getInstance().message((Exception) e,mContext);
    }
}
