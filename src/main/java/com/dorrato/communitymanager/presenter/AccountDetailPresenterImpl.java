/*
 * Presenter for the account detail screen. It forwards the view's requests for a store's account
 * total and its paged balance list to AccountDetailModelImpl, which is built with this presenter
 * as its listener, and hands each result back to the view. Each call's return value is registered
 * through BasePresenter's addSubscription. Only the total request shows the loading dialog, so
 * only the total callback and the failure path clear isLoadFlag. The list request depends on the
 * optional SwipeRefreshLayout for progress instead.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrato.communitymanager.bean.AccountDetail;
import com.dorrato.communitymanager.bean.BasePageResponseVO;
import com.dorrato.communitymanager.bean.response.StoreBalanceListRespVO;
import com.dorrato.communitymanager.contract.AccountDetailContract;
import com.dorrato.communitymanager.model.AccountDetailModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

import java.util.List;

public class AccountDetailPresenterImpl extends BasePresenter implements AccountDetailContract.AccountDetailPresenter, AccountDetailModelImpl.AccountDetailListener {

    private Context mContext;
    private AccountDetailContract.AccountDetailView detailView;
    private SwipeRefreshLayout refreshLayout;
    private AccountDetailContract.AccountDetailModel detailModel;

    public AccountDetailPresenterImpl(Context mContext, SwipeRefreshLayout refreshLayout, AccountDetailContract.AccountDetailView detailView){
        this.mContext=mContext;
        this.refreshLayout=refreshLayout;
        this.detailView=detailView;
        // Passing this makes the presenter the model's listener, so the model's results come back
        // through the on* methods below.
        this.detailModel=new AccountDetailModelImpl(this);
    }

    @Override
    public void getAccountTotal(String storeId) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(detailModel.getAccountTotal(storeId));
    }

    @Override
    public void queryAccountList(String storeId, String typeInt, int page, int size) {
        addSubscription(detailModel.queryAccountList(storeId,typeInt,page,size));
    }

    @Override
    public void onGetAccountTotal(AccountDetail accountDetail) {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        detailView.getAccountTotal(accountDetail);
    }

    @Override
    public void onQueryAccountList(BasePageResponseVO<List<StoreBalanceListRespVO>> result) {
        // refreshLayout may be null on screens without pull-to-refresh, so it is stopped only when
        // present.
        if(refreshLayout !=null){
            refreshLayout.setRefreshing(false);
        }
        detailView.queryAccountList(result);
    }

    @Override
    public void onFailException(Throwable e) {
        // The failure path resets both progress indicators, because either request may have
        // started one of them.
        e.printStackTrace();
        if(refreshLayout !=null){
            refreshLayout.setRefreshing(false);
        }
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        HelperException.getInstance().message((Exception) e,mContext);
    }
}
