/*
 * Shows a toolbar with a back arrow above a WebView that loads the fixed balance-explanation page.
 */
package com.dorrato.communitymanager.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.utils.RequestAPI;

/**
 * 余额说明（H5 页面）
 */
public class BalanceExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_explain);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.balance_explain_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // With a WebViewClient set, links clicked in the page open inside this WebView instead of
        // going to another app, and JavaScript stays at the WebView default.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(RequestAPI.ACCOUNT_DETAIL_H5);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and finishing returns to the
        // previous screen; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
