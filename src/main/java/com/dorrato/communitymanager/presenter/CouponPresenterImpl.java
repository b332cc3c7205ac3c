/*
 * Presenter for coupon screens. It sends three requests from the view through CouponModelImpl,
 * which is built with this presenter as its listener: the store's paged coupon log, offCoupon by
 * code, and a coupon's detail. It routes each success or failure back to the matching view method.
 * offCoupon and the detail lookup show the loading dialog, and their callbacks clear isLoadFlag.
 * The log request shows no dialog, and its callback only stops the optional SwipeRefreshLayout.
 * Any failure stops refreshing, clears isLoadFlag and passes the error with the context to
 * HelperException.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorrato.communitymanager.bean.CouponLogInfo;
import com.dorrato.communitymanager.bean.response.CodeCardDetailResponseVO;
import com.dorrato.communitymanager.contract.CouponContract;
import com.dorrato.communitymanager.model.CouponModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

public class CouponPresenterImpl extends BasePresenter implements CouponContract.CouPonPresenter, CouponModelImpl.CouponListener {

    private Context mContext;
    private CouponContract.CouPonView couPonView;
    private CouponContract.CouponModel couponModel;
    private SwipeRefreshLayout refreshLayout;

    public CouponPresenterImpl(Context mContext, SwipeRefreshLayout refreshLayout, CouponContract.CouPonView couPonView) {
        this.mContext=mContext;
        this.refreshLayout=refreshLayout;
        this.couPonView=couPonView;
        this.couponModel=new CouponModelImpl(this);
    }

    @Override
    public void getCouponLogInfo(String storeId, int status, int page, int size) {
        addSubscription(couponModel.getCouponLogInfo(storeId,status,page,size));
    }

    @Override
    public void offCoupon(String communityId, String storeId, String code) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(couponModel.offCoupon(communityId,storeId,code));
    }

    @Override
    public void findCouponDetail(String communityId, String code) {
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(couponModel.findCouponDetail(communityId,code));
    }

    @Override
    public void onGetCouponInfoSuccess(CouponLogInfo couponLogInfo) {
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(false);
        }
        couPonView.getCouponLogInfo(couponLogInfo);
    }

    @Override
    public void onOffCouponSuccess() {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        couPonView.offCoupon();
    }

    @Override
    public void onCouponDetailSuccess(CodeCardDetailResponseVO codeCardDetailResponseVO) {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        couPonView.findCouponDetail(codeCardDetailResponseVO);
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
