/*
 * Lets the user set a password in one of two modes chosen by the titleType extra. In
 * forgot-password mode both fields hold the new password and must match. In change-password mode
 * the first field holds the old password and the second the new one. The submit button runs
 * subClick, which validates the input and calls forgetPwd or updatePwd. Each of these hashes
 * passwords with DES.md32Pwd and posts a tagged Volley request. On a success code it clears the
 * fields and opens the login or settings screen.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.dorrato.communitymanager.Constants;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.ResponseBase;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.utils.DES;
import com.dorrato.communitymanager.utils.HelperException;
import com.dorrato.communitymanager.utils.Log;
import com.dorrato.communitymanager.utils.StringUtils;

import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String DEBUG_TAG = "ModifyPwdActivity";
    private Context mContext;
    private EditText newPwdEdit, alignPwdEdit;
    private TextView subBtn,toolbarTitle;
    private Gson mGson;
    private Shop mShop;
    private ImageView lookPwdBtnNew, lookPwdBtnAlign;

    /**
     * subClick sets volleyTag just before forgetPwd or updatePwd reads it. newPwd and alignPwd
     * hold the raw field text from the last submit.
     */
    private String phone, code, volleyTag, newPwd, alignPwd;
    //1 忘记密码 2 修改密码
    private int titleType;
    /**
     * Records whether each field currently shows its text in plain form; both start hidden.
     */
    private boolean isLookPwd = false, isLookPwdAligin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        SysApplication.getInstance().addActivity(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.forget_pwd_sub_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // getExtras() must be non-null here, so the launching intent has to carry extras. A
        // missing titleType reads as 0.
        phone = getIntent().getExtras().getString("phone");
        code = getIntent().getExtras().getString("code");
        titleType = getIntent().getExtras().getInt("titleType");
        mContext = this;
        mGson = new Gson();
        // The shop is cached at creation; updatePwd takes the store id from it.
        mShop = SysApplication.getInstance().getShop();

        initViews();
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
        alignPwdEdit = (EditText) findViewById(R.id.align_pwd_edit);
        lookPwdBtnNew = (ImageView) findViewById(R.id.look_pwd_btn_new);
        lookPwdBtnAlign = (ImageView) findViewById(R.id.look_pwd_btn_align);
        subBtn = (TextView) findViewById(R.id.forget_pwd_sub_btn);

        // In forgot mode both fields ask for the new password; in change mode the first field is
        // labelled for the old password.
        if (titleType == Constants.FORGET_PWD) {
            toolbarTitle.setText(getString(R.string.forget_pwd));
            newPwdEdit.setHint(getString(R.string.new_pwd));
            alignPwdEdit.setHint(getString(R.string.new_pwd_align));
        }

        if (titleType == Constants.UPDATE_PWD) {
            toolbarTitle.setText(getString(R.string.update_pwd));
            newPwdEdit.setHint(getString(R.string.old_pwd));
            alignPwdEdit.setHint(getString(R.string.new_pwd));
        }

        // Each field gets its own watcher, but both run the same check over both fields, so an
        // edit in either field restyles the button.
        newPwdEdit.addTextChangedListener(new EditWatcher());
        alignPwdEdit.addTextChangedListener(new EditWatcher());
        lookPwdBtnNew.setOnClickListener(this);
        lookPwdBtnAlign.setOnClickListener(this);
        subBtn.setOnClickListener(this);
    }

    /**
     * Only restyles the submit button and never disables it, so subClick repeats its own emptiness
     * checks.
     */
    class EditWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(DEBUG_TAG, "beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(DEBUG_TAG, "onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(DEBUG_TAG, "afterTextChanged");
            // The text is trimmed here, so whitespace-only input leaves the button grey; subClick
            // checks the untrimmed text.
            if (newPwdEdit.getText().toString().trim().length() > 0 && alignPwdEdit.getText().toString().trim().length() > 0) {
                subBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                subBtn.setBackgroundResource(R.drawable.solid_red_2dp);
            } else {
                subBtn.setTextColor(ContextCompat.getColor(mContext, R.color.not_click_font));
                subBtn.setBackgroundResource(R.drawable.not_click_bg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_pwd_btn_new:
                // Switches between visible and hidden input types. Changing the input type moves
                // the cursor, so the selection is put back at the end of the text.
                if (!isLookPwd) {
                    isLookPwd = true;
                    lookPwdBtnNew.setImageResource(R.drawable.look_pwd_icon);
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etEditable = newPwdEdit.getText();
                    Selection.setSelection(etEditable, etEditable.length());
                } else {
                    isLookPwd = false;
                    lookPwdBtnNew.setImageResource(R.drawable.close_eye);
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etEditable = newPwdEdit.getText();
                    Selection.setSelection(etEditable, etEditable.length());
                }
                break;

            case R.id.look_pwd_btn_align:
                // Same toggle for the second field, tracked by its own flag.
                if (!isLookPwdAligin) {
                    isLookPwdAligin = true;
                    lookPwdBtnAlign.setImageResource(R.drawable.look_pwd_icon);
                    alignPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etEditable = alignPwdEdit.getText();
                    Selection.setSelection(etEditable, etEditable.length());
                } else {
                    isLookPwdAligin = false;
                    lookPwdBtnAlign.setImageResource(R.drawable.close_eye);
                    alignPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etEditable = alignPwdEdit.getText();
                    Selection.setSelection(etEditable, etEditable.length());
                }
                break;
            case R.id.forget_pwd_sub_btn:
                subClick();
                break;
        }
    }

    /**
     * Validates by mode: forgot mode needs both fields non-empty and equal, while change mode
     * needs both non-empty, because the fields hold different passwords. The tag is set before the
     * request method reads it.
     */
    void subClick() {
        newPwd = newPwdEdit.getText().toString();
        alignPwd = alignPwdEdit.getText().toString();
        //忘记密码
        if (titleType == Constants.FORGET_PWD) {
            if (StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(alignPwd))
                Toast.makeText(mContext, "输入密码不符合规范", Toast.LENGTH_SHORT).show();
            else if (!newPwd.equals(alignPwd)) {
                Toast.makeText(mContext, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            } else {
                volleyTag = "forgetPwd";
                forgetPwd();
            }
        }
        //修改密码
        if (titleType == Constants.UPDATE_PWD) {
            if (StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(alignPwd))
                Toast.makeText(mContext, "输入密码不符合规范", Toast.LENGTH_SHORT).show();
            else {
                volleyTag = "updatePwd";
                updatePwd(newPwd, alignPwd);
            }
        }
    }
    //忘记密码
    private void forgetPwd() {
        try {
            // The new password is hashed with DES.md32Pwd and placed in the URL path after the
            // phone number; the request is sent with a null body.
            String JSONDataUrl = "https://api.shop-manager.example/stores/CheckAuthCode/" + phone + "/" + DES.md32Pwd(alignPwd);
            Log.d(DEBUG_TAG, "= volley =  - forgetPwd");

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(DEBUG_TAG, "" + response);
                            if (response == null) {
                                Log.d(DEBUG_TAG, "login return is null");
                            } else {
                                ResponseBase responseBase = mGson.fromJson(response.toString(), ResponseBase.class);
                                // The result code arrives as a string and is parsed to an int for
                                // the switch. Any code other than REQ_SUCCESS shows the server's
                                // message.
                                switch (Integer.valueOf(responseBase.getResultCode())) {
                                    case Constants.REQ_SUCCESS:
                                        newPwdEdit.setText("");
                                        alignPwdEdit.setText("");
                                        Toast.makeText(mContext, "重置密码成功", Toast.LENGTH_SHORT).show();

                                        // After a reset the login screen is opened by its intent
                                        // action, and this screen finishes so that back does not
                                        // return to it.
                                        Intent intent = new Intent("android.intent.action.LoginShopActivity");
                                        startActivity(intent);
                                        finish();

                                        break;

                                    default:
                                        Toast.makeText(mContext, responseBase.getMsg(), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures go to HelperException, which gets the context
                    // along with the error.
                    HelperException.message(error, mContext);
                }
            });
            // The tag identifies this request in the shared queue, and volleyShowDialog below
            // receives the same tag.
            jsonObjectRequest.setTag(volleyTag);
            SysApplication.getInstance().getRequestQueue().add(jsonObjectRequest);

            volleyShowDialog(this, volleyTag);
        } catch (Exception e) {
            // An exception from hashing or from building the URL is only printed; neither the
            // request nor the dialog is started.
            e.printStackTrace();
        }
    }

    //修改密码
    private void updatePwd(String originalPwd, String newPwd) {
        try {
            // Both passwords are hashed and sent as query parameters on the store's path, using
            // the store id cached in onCreate. originalPwd comes from the first field and newPwd
            // from the second.
            String JSONDataUrl = "https://api.shop-manager.example/stores/" + mShop.getStoreId() + "?originalPassword=" + DES.md32Pwd(originalPwd)
                    + "&newPassword=" + DES.md32Pwd(newPwd);
            Log.d(DEBUG_TAG, "= volley =  - updatePwd");

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(DEBUG_TAG, "" + response);
                            if (response == null) {
                                Log.d(DEBUG_TAG, "login return is null");
                            } else {
                                ResponseBase responseBase = mGson.fromJson(response.toString(), ResponseBase.class);
                                // Same result handling as forgetPwd, except that success leads to
                                // the settings screen.
                                switch (Integer.valueOf(responseBase.getResultCode())) {
                                    case Constants.REQ_SUCCESS:
                                        newPwdEdit.setText("");
                                        alignPwdEdit.setText("");
                                        Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                                        goSetting();
                                        break;

                                    default:
                                        Toast.makeText(mContext, responseBase.getMsg(),Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    HelperException.message(error, mContext);
                }
            });
            jsonObjectRequest.setTag(volleyTag);
            SysApplication.getInstance().getRequestQueue().add(jsonObjectRequest);

            volleyShowDialog(this, volleyTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the settings screen by its intent action and finishes this one.
     */
    private void goSetting() {
        Intent intent = new Intent("android.intent.action.ShopSettingActivity");
        startActivity(intent);
        finish();
    }

    //返回上一页
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        int id = item.getItemId();
        // The home arrow finishes this screen without submitting; other items get the default
        // handling.
        if (id == android.R.id.home) {
            finish();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }


}
