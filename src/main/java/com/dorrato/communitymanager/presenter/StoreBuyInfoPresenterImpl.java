/*
 * Connects the store buy info screen to its model. Each of the three requests raises the shared
 * loading dialog and registers the model's subscription. The model, given this presenter as its
 * listener, answers through the on-methods, which clear the dialog flag and pass results or errors
 * on. The three requests read a store's buy info by id, save an edited info object, and set the
 * store's buy status.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;

import com.dorrato.communitymanager.bean.response.StoreBuyInfoResponseDTO;
import com.dorrato.communitymanager.contract.StoreBuyInfoContract;
import com.dorrato.communitymanager.model.StoreBuyInfoModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

public class StoreBuyInfoPresenterImpl extends BasePresenter implements StoreBuyInfoContract.StoreBuyInfoPresenter, StoreBuyInfoModelImpl.StoreBuyInfoListener {
    private StoreBuyInfoContract.StoreBuyInfoModel buyInfoModel;
    private StoreBuyInfoContract.StoreBuyInfoView buyInfoView;

    private Context mContext;

    public StoreBuyInfoPresenterImpl(Context context, StoreBuyInfoContract.StoreBuyInfoView buyInfoView) {
        mContext = context;
        this.buyInfoView = buyInfoView;
        // The model is built with this presenter as its listener, so outcomes arrive in the
        // on-methods below rather than as return values.
        buyInfoModel = new StoreBuyInfoModelImpl(this);
    }

    @Override
    public void changeStoreBuyInfo(StoreBuyInfoResponseDTO info) {
        // Sets isLoadFlag, and the dialog first appears 500 ms later and stays until a callback
        // clears the flag; a reply within 500 ms shows no dialog at all.
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(buyInfoModel.changeStoreBuyInfo(info));
    }

    @Override
    public void changeStoreBuyStatus(String storeId,int status) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(buyInfoModel.changeStoreBuyStatus(storeId,status));
    }

    @Override
    public void getStoreBuyInfo(String storeId) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(buyInfoModel.getStoreBuyInfo(storeId));
    }

    @Override
    public void onChangeStoreBuyInfo() {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        buyInfoView.changeStoreBuyInfo();
    }

    @Override
    public void onChangeStoreBuyStatus(Boolean status) {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        buyInfoView.changeStoreBuyStatus(status);
    }

    @Override
    public void onGetStoreBuyInfoSuccess(StoreBuyInfoResponseDTO info) {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        buyInfoView.getStoreBuyInfo(info);
    }

    @Override
    public void onFailException(Throwable e) {
        e.printStackTrace();
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        HelperException.getInstance().message((Exception) e, mContext);
    }
}
