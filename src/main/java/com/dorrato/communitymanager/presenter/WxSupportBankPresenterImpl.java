/*
 * Fetches the supported-bank list and hands it to the view. querySupportBanks raises the shared
 * loading dialog and registers the model's subscription, and the model, built with this presenter
 * as its listener, answers through onQuerySupportBanks or onFailException.
 */
package com.dorrato.communitymanager.presenter;

import android.content.Context;

import com.dorrato.communitymanager.bean.SupportBank;
import com.dorrato.communitymanager.contract.WxSupportBankContract;
import com.dorrato.communitymanager.model.WxSupportBankModelImpl;
import com.dorrato.communitymanager.retrofit.HelperLoadDialog;
import com.dorrato.communitymanager.utils.HelperException;

import java.util.List;

public class WxSupportBankPresenterImpl extends BasePresenter implements WxSupportBankContract.WxSupportBankPresenter, WxSupportBankModelImpl.WxSupportBankListener {
    private WxSupportBankContract.WxSupportBankModel bankModel;
    private WxSupportBankContract.WxSupportBankView bankView;

    private Context mContext;

    public WxSupportBankPresenterImpl(Context context, WxSupportBankContract.WxSupportBankView view) {
        mContext = context;
        this.bankView = view;
        bankModel = new WxSupportBankModelImpl(this);
    }
    @Override
    public void querySupportBanks() {
        // getInstance rebinds the dialog singleton to this presenter's context, so the dialog
        // opens over this screen.
        HelperLoadDialog.getInstance(mContext).showLoadingDialog();
        addSubscription(bankModel.querySupportBanks());
    }

    @Override
    public void onQuerySupportBanks(List<SupportBank> banks) {
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        bankView.querySupportBanks(banks);
    }

    @Override
    public void onFailException(Throwable e) {
        e.printStackTrace();
        // The flag is cleared before the message call, so the dialog still closes on its next tick
        // if showing the message throws.
        HelperLoadDialog.getInstance(mContext).isLoadFlag = false;
        HelperException.getInstance().message((Exception) e, mContext);
    }
}
