/*
 * Login screen. It prefills the last saved account and styles the login button as active only when
 * both fields hold non-blank text. It then posts the account, the password passed through
 * DES.md32Pwd, the stored device id and the platform with Volley. On a success result code it
 * saves the account, caches the returned Shop, stores it in SysApplication and opens HomeActivity
 * by action. Any other code shows the server message, and network errors go to HelperException.
 * The eye button toggles the password between hidden and visible, and the back key ends the whole
 * process.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.request.LoginRequest;
import com.dorrato.communitymanager.bean.response.LoginResponse;
import com.dorrato.communitymanager.utils.DES;
import com.dorrato.communitymanager.utils.HelperException;
import com.dorrato.communitymanager.utils.LocalSharedPrefsUtil;
import com.dorrato.communitymanager.utils.Log;

import org.json.JSONObject;

/**
 * 登录
 */

public class LoginShopActivity extends BaseActivity{
    
    private EditText userNameView,pwdView;

    private TextView loginBtn;

    private Context mContext;

    private ImageView lookPwdBtn;
    /**
     * Tracks which input type the password field has; only lookPwdBtn changes it.
     */
    private boolean isLookPwd = false;

    /**
     * Filled from a successful login result and then handed to SysApplication.
     */
    private Shop mShop;

    private Gson mGson;

    private String deviceId;

    private static final String DEBUG_TAG = "LoginShopActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SysApplication.getInstance().addActivity(this);
        mContext = this;

        // One Gson instance serves both building the request body and parsing the response.
        mGson = new Gson();

        init();
    }

    private void init(){
        loginBtn = (TextView) findViewById(R.id.login_btn);
        userNameView = (EditText) findViewById(R.id.user_name_view);
        pwdView = (EditText) findViewById(R.id.pwd_view);
        lookPwdBtn = (ImageView) findViewById(R.id.look_pwd_btn);
        userNameView.addTextChangedListener(new EditWatcher());
        pwdView.addTextChangedListener(new EditWatcher());

        // Prefills the account saved by saveAccountAndPwd on an earlier success and moves the
        // cursor to its end; a null account leaves the field empty.
        if(LocalSharedPrefsUtil.getAccount(mContext) != null){
            userNameView.setText(LocalSharedPrefsUtil.getAccount(mContext));
            userNameView.setSelection(LocalSharedPrefsUtil.getAccount(mContext).length());
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same non-blank check as EditWatcher, so a tap on the greyed button does nothing;
                // the check trims, but login sends the untrimmed account text.
                if(pwdView.getText().toString().trim().length() > 0 && userNameView.getText().toString().trim().length() > 0) {
                    login();
                }
            }
        });

        findViewById(R.id.forget_pwd_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent obtainCodeIntent = new Intent("android.intent.action.ObtainCodeActivity");
                Bundle bundle = new Bundle();
               // The key titleType carries Constants.FORGET_PWD to the code screen opened by this
               // action.
               bundle.putInt("titleType",Constants.FORGET_PWD);
              obtainCodeIntent.putExtras(bundle);
                startActivity(obtainCodeIntent);
            }
        });

        lookPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLookPwd) {
                    isLookPwd = true;
                    lookPwdBtn.setImageResource(R.drawable.look_pwd_icon);
                    // Changing the input type can move the cursor, so the selection is set back to
                    // the end of the text after each toggle.
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = pwdView.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    isLookPwd = false;
                    lookPwdBtn.setImageResource(R.drawable.close_eye);
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = pwdView.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });

    }

    private void login(){

        try{
            LoginRequest loginReq = new LoginRequest();
            loginReq.setAccount(userNameView.getText().toString());
            // The request carries the value returned by DES.md32Pwd, not the text typed in the
            // field.
            loginReq.setPassword(DES.md32Pwd(pwdView.getText().toString()));
            loginReq.setDeviceId(LocalSharedPrefsUtil.getDeviceId(mContext));
            loginReq.setPlatform("ANDROID");

            String JSONDataUrl = "https://api.example/storeLogin/login";
            Log.d(DEBUG_TAG,"= volley =  - login -  url = "+JSONDataUrl);

            // The body is made by serialising LoginRequest with Gson and parsing the result into a
            // JSONObject, so the JSON keys follow Gson's mapping of the LoginRequest fields.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    JSONDataUrl,
                    new JSONObject(mGson.toJson(loginReq)),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(DEBUG_TAG, response + "");
                            if (response == null) {
                                Log.d(DEBUG_TAG, "login return is null");
                            } else {
                                LoginResponse loginRes = mGson.fromJson(response.toString(), LoginResponse.class);
                                // The result code arrives as text and is parsed with
                                // Integer.valueOf; only Constants.REQ_SUCCESS counts as success,
                                // and every other code shows the server message.
                                switch (Integer.valueOf(loginRes.getResultCode())) {
                                    case Constants.REQ_SUCCESS:
                                        // The account is saved from the field's text at response
                                        // time, so it becomes the prefill on the next launch.
                                        saveAccountAndPwd(userNameView.getText().toString());
                                        Toast.makeText(mContext, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                                        //跳转首页。。。
                                        mShop = loginRes.getResult();

                                        // The shop is cached and set on SysApplication before
                                        // HomeActivity starts, because HomeActivity reads it from
                                        // SysApplication in onCreate.
                                        mShop.cache();
                                        SysApplication.getInstance().setShop(mShop);

                                        Intent loginIntent = new Intent("android.intent.action.HomeActivity");
                                        // finish is not called, so this screen stays below
                                        // HomeActivity in the back stack.
                                        startActivity(loginIntent);
                                        break;
                                    default:
                                        Toast.makeText(mContext, loginRes.getMsg(), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    HelperException.getInstance();
                    HelperException.message(error, mContext);
                }
            });

            // The request is queued with the tag LoginShop, and the same string is then passed to
            // volleyShowDialog.
            jsonObjectRequest.setTag("LoginShop");
            SysApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
            volleyShowDialog(this, "LoginShop");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**保存用户名*/
    private void saveAccountAndPwd(String account){
        LocalSharedPrefsUtil.setAccount(mContext,account);
    }

    /**
     * 监听输入文本事件
     */
    class EditWatcher implements TextWatcher {

        // 变化之前
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(DEBUG_TAG, "beforeTextChanged");
        }

        // 文本变化中
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(DEBUG_TAG, "onTextChanged");
        }

        // 文本变化后
        @Override
        public void afterTextChanged(Editable s) {
            Log.d(DEBUG_TAG, "afterTextChanged");

            // Runs after each edit of either field: both must hold text other than whitespace for
            // the active style, otherwise the greyed style is restored.
            if(pwdView.getText().toString().trim().length() > 0 && userNameView.getText().toString().trim().length() > 0){
                loginBtn.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                loginBtn.setBackgroundResource(R.drawable.red_btn_click);
            }else{
                loginBtn.setTextColor(ContextCompat.getColor(mContext,R.color.not_click_font));
                loginBtn.setBackgroundResource(R.drawable.not_click_bg);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back exits every activity registered with SysApplication and then ends the process
            // with System.exit(0), instead of using the default key handling.
            SysApplication.getInstance().exit();
            System.exit(0);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
