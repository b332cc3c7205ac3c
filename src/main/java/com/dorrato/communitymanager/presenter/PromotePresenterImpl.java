/*
 * Presenter for the list of promotion apply records. It pages a store's records by type through
 * PromoteModelImpl, which reports back to this presenter, and passes the page or the error onward.
 * It never uses HelperLoadDialog, so progress is shown only through the optional
 * SwipeRefreshLayout, which both callbacks stop.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrato.communitymanager.bean.response.PromotePageResponse;
import com.dorrato.communitymanager.contract.PromoteContract;
import com.dorrato.communitymanager.model.PromoteModelImpl;
import com.dorrato.communitymanager.utils.HelperException;

public class PromotePresenterImpl extends BasePresenter implements PromoteContract.PromotePresenter,PromoteModelImpl.PromoteListener {

    private Context mContext;
    private PromoteContract.PromoteModel promoteModel;
    private PromoteContract.PromoteView promoteView;
    private SwipeRefreshLayout refreshLayout;

    public PromotePresenterImpl(Context mContext, PromoteContract.PromoteView promoteView, SwipeRefreshLayout refreshLayout) {
        this.mContext=mContext;
        this.promoteView=promoteView;
        this.refreshLayout=refreshLayout;
        promoteModel =new PromoteModelImpl(this);
    }

    @Override
    public void getAllApplyRecord(String storeId, int type, int page, int size) {
        addSubscription(promoteModel.getAllApplyRecord(storeId, type, page, size));
    }

    @Override
    public void onGetAllApplyRecord(PromotePageResponse result) {
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(false);
        }
        promoteView.getAllApplyRecord(result);
    }

    @Override
    public void onFailException(Throwable e) {
        e.printStackTrace();
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(false);
        }
        HelperException.getInstance().message((Exception) e,mContext);
    }
}
