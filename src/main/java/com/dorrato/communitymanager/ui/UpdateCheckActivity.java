/*
 * Shows the installed version name and starts an update check when the user taps the button.
 */
package com.dorrato.communitymanager.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;

/**
 * 检查更新：显示当前版本，点击后经蒲公英检查新版本（有新版本时弹出更新框，否则提示已是最新）
 */
public class UpdateCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_check);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.update_check_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        try {
            // versionName comes from this app's own package info and is filled into the
            // current_version format string.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.version_text)).setText(getString(R.string.current_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package is not found; the text then keeps its layout
            // value.
            e.printStackTrace();
        }
        findViewById(R.id.check_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPGY is inherited from BaseActivity and is called with true on each tap.
                checkPGY(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
