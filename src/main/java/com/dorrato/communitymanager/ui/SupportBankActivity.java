/*
 * Lists bank names in a plain text list. The names arrive as a sticky EventBus event carrying a
 * List<String>, which getBankName stores before onCreate builds the adapter from that field.
 */
package com.dorrato.communitymanager.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class SupportBankActivity extends BaseActivity {

    private ListView mListView;
    private List<String> bankNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_bank);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.support_bank_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        // Registering before the adapter is built lets an already posted sticky list reach
        // getBankName first, so bankNames is set when the adapter reads it.
        EventBus.getDefault().register(this);
        mListView = (ListView) findViewById(R.id.support_bank_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, bankNames);
        mListView.setAdapter(adapter);
    }

    /**
     * Sticky, main-thread delivery. The last posted List<String> is delivered at registration, and
     * it replaces the field. The adapter keeps the list it was created with.
     */
    @Subscribe(sticky=true,threadMode = ThreadMode.MainThread)
    public void getBankName (List<String> bankNames){
        this.bankNames=bankNames;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus stops holding this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
