/*
 * Loads the store's promotion page in a WebView with JavaScript on, passing the current store's id
 * and token in the query string, and links a toolbar button to the promotion records screen.
 */
package com.dorrato.communitymanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.utils.RequestAPI;

/**
 * 我要推广：H5 申请页，右上角进入推广记录
 */
public class SpreadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.spread_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        findViewById(R.id.promote_record_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened by action string, so the manifest must declare that action.
                startActivity(new Intent("android.intent.action.PromoteRecordActivity"));
            }
        });
        // A shop must already be stored in the application, since its id and token are read here.
        Shop shop = SysApplication.getInstance().getShop();
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Parameters are appended to WEB_H5 directly and unencoded, e.g. storeId 12 and token abc
        // give WEB_H5 + "storeId=12&token=abc", so WEB_H5 must already end with its own query
        // separator.
        webView.loadUrl(RequestAPI.WEB_H5 + "storeId=" + shop.getStoreId() + "&token=" + shop.getToken());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
