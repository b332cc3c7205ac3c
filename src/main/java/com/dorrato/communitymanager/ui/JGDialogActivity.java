/*
 * Dialog-style screen that shows up to three lines of text taken from the intent extras title1,
 * title2 and title3, and closes when the confirm button is tapped. The extras are read in onCreate
 * before init binds them to the views.
 */
package com.dorrato.communitymanager.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.utils.StringUtils;

/**
 * 显示三行提示文字的弹窗
 */

public class JGDialogActivity extends Activity{
    private TextView title1,title2,title3;

    private String strTitle1,strTitle2,strTitle3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jg_dialog);

        SysApplication.getInstance().addActivity(this);

        strTitle1 = this.getIntent().getStringExtra("title1");
        strTitle2 = this.getIntent().getStringExtra("title2");
        strTitle3 = this.getIntent().getStringExtra("title3");

        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    private void init(){
        title1 = (TextView) findViewById(R.id.title_1);
        title2 = (TextView) findViewById(R.id.title_2);
        title3 = (TextView) findViewById(R.id.title_3);

        title1.setText(strTitle1);
        title2.setText(strTitle2);
        // Only the third line is optional: when it is empty it is set to GONE so no blank row
        // remains, while the first two lines are set exactly as given.
        if(StringUtils.isEmpty(strTitle3)){
            title3.setVisibility(View.GONE);
        }else {
            title3.setText(strTitle3);
            title3.setVisibility(View.VISIBLE);
        }
    }

}
