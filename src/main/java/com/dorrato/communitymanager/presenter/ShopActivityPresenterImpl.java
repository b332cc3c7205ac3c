/*
 * Presenter for a store's activity settings. It saves a map of string key-value data for a store
 * and loads that map back through ShopActivityModelImpl, which calls this presenter as its
 * listener. There is no refresh layout, so both requests always show the loading dialog. Both
 * success callbacks and the failure path clear isLoadFlag before notifying the view or passing the
 * error to HelperException.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;

import com.dorrato.communitymanager.contract.ShopActivityContract;
import com.dorrato.communitymanager.model.ShopActivityModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

import java.util.Map;

public class ShopActivityPresenterImpl extends BasePresenter implements ShopActivityContract.ShopActivityPresenter, ShopActivityModelImpl.ShopActivityListener {

    private Context mContext;
    private ShopActivityContract.ShopActivityView activityView;
    private ShopActivityContract.ShopActivityModel activityModel;

    public ShopActivityPresenterImpl(Context mContext, ShopActivityContract.ShopActivityView activityView) {
        this.mContext=mContext;
        this.activityView=activityView;
        // The model is created with this presenter as its listener, so its results arrive through
        // the callbacks below.
        this.activityModel=new ShopActivityModelImpl(this);
    }

    @Override
    public void addShopActivity(String storeId, Map<String, String> reqData) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(activityModel.addShopActivity(storeId,reqData));
    }

    @Override
    public void getShopActivity(String storeId) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(activityModel.getShopActivity(storeId));
    }

    @Override
    public void onAddShopActivitySuccess() {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        activityView.addShopActivity();
    }

    @Override
    public void onGetShopActivitySuccess(Map<String, String> result) {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        activityView.getShopActivity(result);
    }

    @Override
    public void onFailException(Throwable e) {
        e.printStackTrace();
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        HelperException.getInstance().message((Exception) e,mContext);
    }
}
