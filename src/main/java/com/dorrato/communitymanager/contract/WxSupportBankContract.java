/*
 * Roles for loading the list of banks supported for payouts. It needs no arguments, and the banks
 * are delivered to the view as a List of SupportBank.
 */
package com.dorrato.communitymanager.contract;

import com.dorrato.communitymanager.bean.SupportBank;

import java.util.List;

import rx.Subscription;

/**
 * 微信打款支持的银行
 */
public interface WxSupportBankContract {

    interface WxSupportBankView {
        void querySupportBanks(List<SupportBank> banks);
    }

    interface WxSupportBankPresenter {
        void querySupportBanks();
    }

    interface WxSupportBankModel {
        Subscription querySupportBanks();
    }
}
