/*
 * Loads a store's discount list for a type and time range and hands it to the view. The model,
 * built with this presenter as its listener, answers through the success or failure callback, and
 * both stop the pull-to-refresh spinner when one was supplied.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrato.communitymanager.bean.response.StoreDiscountRespVO;
import com.dorrato.communitymanager.contract.SubsidyContract;
import com.dorrato.communitymanager.model.SubsidyModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

public class SubsidyPresenterImpl extends BasePresenter implements SubsidyContract.SubsidyPresenter, SubsidyModelImpl.SubsidyListener{
    private SubsidyContract.SubsidyModel subsidyModel;
    private SubsidyContract.SubsidyView subsidyView;

    private SwipeRefreshLayout refreshLayout;
    private Context mContext;

    public SubsidyPresenterImpl(Context context, SwipeRefreshLayout refreshLayout, SubsidyContract.SubsidyView view) {
        mContext = context;
        this.refreshLayout = refreshLayout;
        subsidyModel = new SubsidyModelImpl(this);
        subsidyView = view;
    }

    @Override
    public void getDiscountList(String storeId, int type, String startTime, String endTime) {
        // No loading dialog is raised here, so the refresh spinner, if passed in, is the only
        // progress signal.
        addSubscription(subsidyModel.getDiscountList(storeId, type, startTime, endTime));
    }

    @Override
    public void onGetDiscountListSuccess(StoreDiscountRespVO discountList) {
        // refreshLayout may be null when the screen has no pull-to-refresh, hence the guard in
        // both callbacks.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        subsidyView.getDiscountList(discountList);
    }

    @Override
    public void onFailException(Throwable e) {
        e.printStackTrace();
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        HelperException.getInstance().message((Exception) e, mContext);
    }
}
