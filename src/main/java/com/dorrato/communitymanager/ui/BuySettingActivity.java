/*
 * Fetches the store's buy settings and the supported bank list through two presenters, both
 * started in onCreate, and fills the form from their callbacks. The two replies can arrive in
 * either order, so each one stores its result in a field and calls showBankName, which acts only
 * once both are present. Saving copies the form back into the same fetched DTO and sends it whole.
 * Tapping the buy switch sends the new status at once, and the switch is then set from the reply.
 * onDestroy unsubscribes both presenters so that no callback touches the views afterwards.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.adapter.FeeAdapter;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.SupportBank;
import com.dorrato.communitymanager.bean.response.StoreBuyInfoResponseDTO;
import com.dorrato.communitymanager.contract.StoreBuyInfoContract;
import com.dorrato.communitymanager.contract.WxSupportBankContract;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.StoreBuyInfoPresenterImpl;
import com.dorrato.communitymanager.presenter.WxSupportBankPresenterImpl;
import com.dorrato.communitymanager.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 购买设置：开启购买、配送与各项费用、收款银行卡；银行列表在 SupportBankActivity 中查看
 */
public class BuySettingActivity extends BaseActivity implements View.OnClickListener,
        StoreBuyInfoContract.StoreBuyInfoView, WxSupportBankContract.WxSupportBankView {
    private Context mContext;
    private Shop mShop;
    /**
     * Null until getStoreBuyInfo runs, and save is skipped while it is null; save edits this
     * object in place before sending it.
     */
    private StoreBuyInfoResponseDTO buyInfo;
    /**
     * Null until querySupportBanks runs; the bank picker does nothing while it is null.
     */
    private List<SupportBank> banks;
    private SwitchCompat buyStatusSwitch, deliveryStatusSwitch;
    private EditText deliveryFeeEdit, deliverFeeFixedEdit, packingFeeEdit, bankCardEdit, bankAccountEdit, usernameEdit;
    private TextView bankNameText;
    private LinearLayout feeLayout;
    private StoreBuyInfoContract.StoreBuyInfoPresenter buyInfoPresenter;
    private WxSupportBankContract.WxSupportBankPresenter bankPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_setting);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.buy_setting_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        mShop = SysApplication.getInstance().getShop();
        buyStatusSwitch = (SwitchCompat) findViewById(R.id.buy_status_switch);
        deliveryStatusSwitch = (SwitchCompat) findViewById(R.id.delivery_status_switch);
        deliveryFeeEdit = (EditText) findViewById(R.id.delivery_fee_edit);
        deliverFeeFixedEdit = (EditText) findViewById(R.id.deliver_fee_fixed_edit);
        packingFeeEdit = (EditText) findViewById(R.id.packing_fee_edit);
        bankCardEdit = (EditText) findViewById(R.id.bank_card_edit);
        bankAccountEdit = (EditText) findViewById(R.id.bank_account_edit);
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        bankNameText = (TextView) findViewById(R.id.bank_name_text);
        feeLayout = (LinearLayout) findViewById(R.id.fee_layout);
        buyStatusSwitch.setOnClickListener(this);
        findViewById(R.id.bank_name_layout).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        buyInfoPresenter = new StoreBuyInfoPresenterImpl(this, this);
        bankPresenter = new WxSupportBankPresenterImpl(this, this);
        buyInfoPresenter.getStoreBuyInfo(mShop.getStoreId());
        bankPresenter.querySupportBanks();
    }

    @Override
    public void getStoreBuyInfo(StoreBuyInfoResponseDTO info) {
        buyInfo = info;
        // Boolean.TRUE.equals treats a null status as false instead of failing on unboxing.
        buyStatusSwitch.setChecked(Boolean.TRUE.equals(info.getBuyStatus()));
        deliveryStatusSwitch.setChecked(Boolean.TRUE.equals(info.getDeliveryStatus()));
        deliveryFeeEdit.setText(info.getTakeOutDeliveryFee());
        deliverFeeFixedEdit.setText(info.getDeliverFeeFixed());
        packingFeeEdit.setText(info.getTakeOutPackingFee());
        bankCardEdit.setText(info.getBankCard());
        bankAccountEdit.setText(info.getBankAccount());
        usernameEdit.setText(info.getUsername());
        // Cleared first so that a repeated callback does not stack a second set of fee rows.
        feeLayout.removeAllViews();
        if (info.getFees() != null) {
            // The adapter only builds views: one row per fee, added in list order, so child i of
            // feeLayout edits fees.get(i) in save.
            FeeAdapter feeAdapter = new FeeAdapter(mContext, info.getFees());
            for (int i = 0; i < feeAdapter.getCount(); i++) {
                feeLayout.addView(feeAdapter.getView(i, null, feeLayout));
            }
        }
        showBankName();
    }

    @Override
    public void querySupportBanks(List<SupportBank> banks) {
        this.banks = banks;
        showBankName();
    }

    /**
     * Shows the name of the bank whose code equals the buy info's bankCode. With no match the text
     * stays as it was, and if several banks match, the last one wins.
     */
    private void showBankName() {
        if (buyInfo == null || banks == null) {
            return;
        }
        for (SupportBank bank : banks) {
            if (bank.getBankCode().equals(buyInfo.getBankCode())) {
                bankNameText.setText(bank.getBankName());
            }
        }
    }

    @Override
    public void changeStoreBuyStatus(Boolean status) {
        // Set from the value the presenter passes back rather than from the tap; null counts as
        // off.
        buyStatusSwitch.setChecked(Boolean.TRUE.equals(status));
        Toast.makeText(mContext, Boolean.TRUE.equals(status) ? "已开启购买" : "已关闭购买", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void changeStoreBuyInfo() {
        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // SwitchCompat toggles before click listeners run, so isChecked already holds the new
            // state: tapping an off switch sends 1.
            case R.id.buy_status_switch:
                buyInfoPresenter.changeStoreBuyStatus(mShop.getStoreId(), buyStatusSwitch.isChecked() ? 1 : 0);
                break;
            case R.id.bank_name_layout:
                if (banks != null) {
                    List<String> bankNames = new ArrayList<>();
                    for (SupportBank bank : banks) {
                        bankNames.add(bank.getBankName());
                    }
                    // Posted sticky so the bank screen can still read the names after it registers
                    // on EventBus; the names keep the order of banks.
                    EventBus.getDefault().postSticky(bankNames);
                    // Started by an implicit action string, so the manifest must declare that
                    // action.
                    startActivity(new Intent("android.intent.action.SupportBankActivity"));
                }
                break;
            case R.id.save_btn:
                if (buyInfo != null) {
                    save();
                }
                break;
        }
    }

    /**
     * Overwrites the fetched DTO with the form values, leaving bankCode and buy status as fetched;
     * buy status is sent separately from the switch.
     */
    private void save() {
        buyInfo.setDeliveryStatus(deliveryStatusSwitch.isChecked());
        buyInfo.setTakeOutDeliveryFee(deliveryFeeEdit.getText().toString());
        buyInfo.setDeliverFeeFixed(deliverFeeFixedEdit.getText().toString());
        buyInfo.setTakeOutPackingFee(packingFeeEdit.getText().toString());
        buyInfo.setBankCard(bankCardEdit.getText().toString());
        buyInfo.setBankAccount(bankAccountEdit.getText().toString());
        buyInfo.setUsername(usernameEdit.getText().toString());
        // Runs only when fees existed, because rows are built only then. An empty fee field
        // becomes null and other text is parsed, e.g. "3.5" gives BigDecimal 3.5.
        for (int i = 0; i < feeLayout.getChildCount(); i++) {
            String amount = ((EditText) feeLayout.getChildAt(i).findViewById(R.id.fee_edit)).getText().toString();
            buyInfo.getFees().get(i).setFeeAmount(StringUtils.isEmpty(amount) ? null : new BigDecimal(amount));
        }
        buyInfoPresenter.changeStoreBuyInfo(buyInfo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Casts to BasePresenter to reach onUnsubscribe, so both presenter implementations must extend
     * it.
     */
    @Override
    protected void onDestroy() {
        ((BasePresenter) buyInfoPresenter).onUnsubscribe();
        ((BasePresenter) bankPresenter).onUnsubscribe();
        super.onDestroy();
    }
}
