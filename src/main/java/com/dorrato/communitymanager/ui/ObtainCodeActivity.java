/*
 * Verifies a mobile number by SMS code before a password change, serving both the forgot-password
 * and update-password flows chosen by an intent extra. Two text watchers recolor the send-code and
 * submit buttons as the phone and six-digit code become valid, and the click handler repeats the
 * same checks before sending any request. Sending a code starts a one-minute countdown that locks
 * the send button, then posts an SMS request. Submitting posts the code and phone for checking
 * and, on a success result code, opens the password-modify screen with both values and the flow
 * type. Both requests go on the application-wide Volley queue under a tag that is also passed to
 * the base class dialog helper.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.dorrato.communitymanager.utils.HelperException;
import com.dorrato.communitymanager.utils.Log;
import com.dorrato.communitymanager.utils.NetUtil;
import com.dorrato.communitymanager.utils.StringUtils;
import com.dorrato.communitymanager.utils.ValidationUtil;

import org.json.JSONObject;

public class ObtainCodeActivity extends BaseActivity implements View.OnClickListener{

    private TextView forgetPwdBtn;
    private TextView toolbarTitle;
    private EditText phoneEditView;
    private TextView verificationCodeView;
    private EditText codeEditView;
    private Gson mGson;
    /**
     * Flow selector read from the launching intent. It is compared with Constants.FORGET_PWD and
     * Constants.UPDATE_PWD to pick the title, and is forwarded unchanged to the next screen.
     */
    private int titleType;
    private Context mContext;
    /**
     * Current shop from the application singleton. When it is null, the phone-matches-account
     * checks in onClick are skipped, so any valid mobile number is accepted.
     */
    private Shop mShop;
    private static final String DEBUG_TAG = "ObtainCodeActivity";
    /**
     * Created on the first send-code click and reused for later sends.
     */
    private VerifyCountDownTimer mVerifyCountDownTimer;
    private NetUtil mNetUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obtain_code);
        SysApplication.getInstance().addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.forget_pwd_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mContext = this;
        mGson = new Gson();
        mNetUtil = new NetUtil(mContext);
        mShop= SysApplication.getInstance().getShop();
        // getExtras() must be non-null here, so callers have to launch this screen with a bundle.
        // If the bundle lacks titleType, getInt returns 0.
        titleType = this.getIntent().getExtras().getInt("titleType");
        initView();
    }

    private void initView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        phoneEditView = (EditText) findViewById(R.id.phone_edit_view);
        codeEditView = (EditText) findViewById(R.id.code_edit);
        verificationCodeView = (TextView)findViewById(R.id.verification_code_view);
        forgetPwdBtn = (TextView) findViewById(R.id.forget_pwd_btn);
        verificationCodeView.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        // A titleType matching neither constant leaves the toolbar title as the layout set it.
        if(titleType == Constants.FORGET_PWD){
            toolbarTitle.setText(getString(R.string.forget_pwd));
        }
        if(titleType == Constants.UPDATE_PWD){
            toolbarTitle.setText(getString(R.string.update_pwd));
        }
        phoneEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only appearance changes here, since the click listeners stay attached and
                // onClick re-runs the validation. A valid number with a six-character code also
                // lights the submit button; otherwise the submit state is left to the code
                // watcher.
                if(ValidationUtil.isMobileNO(phoneEditView.getText().toString())){
                    verificationCodeView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    verificationCodeView.setBackgroundResource(R.drawable.red_btn_click);
                    if(!StringUtils.isEmpty(codeEditView.getText().toString()) && codeEditView.getText().toString().length() == 6){
                        forgetPwdBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        forgetPwdBtn.setBackgroundResource(R.drawable.red_btn_click);
                    }
                }else {
                    // An invalid phone greys both buttons, because submitting also requires a
                    // valid phone.
                    verificationCodeView.setTextColor(ContextCompat.getColor(mContext, R.color.not_click_font));
                    verificationCodeView.setBackgroundResource(R.drawable.not_click_bg);
                    forgetPwdBtn.setTextColor(ContextCompat.getColor(mContext, R.color.not_click_font));
                    forgetPwdBtn.setBackgroundResource(R.drawable.not_click_bg);
                }
            }
        });
        codeEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit lights only when the phone is a valid mobile number and the code has
                // exactly six characters; for example, 5 or 7 digits keep it grey.
                if(ValidationUtil.isMobileNO(phoneEditView.getText().toString()) && !StringUtils.isEmpty(codeEditView.getText().toString()) && codeEditView.getText().toString().length() == 6){
                    forgetPwdBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    forgetPwdBtn.setBackgroundResource(R.drawable.red_btn_click);
                }else {
                    forgetPwdBtn.setTextColor(ContextCompat.getColor(mContext, R.color.not_click_font));
                    forgetPwdBtn.setBackgroundResource(R.drawable.not_click_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.verification_code_view:
                // When a shop is loaded, the typed phone must equal its account exactly. A
                // mismatch shows a toast, sends nothing and starts no countdown.
                if(mShop != null && !mShop.getAccount().equals(phoneEditView.getText().toString())){
                    Toast.makeText(mContext, "手机号与本账号不符", Toast.LENGTH_SHORT).show();
                }else {
                    if (ValidationUtil.isMobileNO(phoneEditView.getText().toString())) {
                        // The timer runs for 60000 ms with 1000 ms ticks; it is built once and
                        // restarted on each later send.
                        if (mVerifyCountDownTimer == null){
                            mVerifyCountDownTimer = new VerifyCountDownTimer(60000 , 1000);
                        }
                        // The countdown starts before the request is queued, so it runs even if
                        // the SMS request later fails.
                        mVerifyCountDownTimer.start();
                        getVerificationCode();
                    }
                }
                break;
            case R.id.forget_pwd_btn:
                // Uses the same phone and six-character code rule as the code watcher. Invalid
                // input is ignored silently, before the account match is checked.
                if (ValidationUtil.isMobileNO(phoneEditView.getText().toString()) && !StringUtils.isEmpty(codeEditView.getText().toString()) && codeEditView.getText().toString().length() == 6) {
                    if(mShop != null && !mShop.getAccount().equals(phoneEditView.getText().toString())){
                        Toast.makeText(mContext, "手机号与本账号不符", Toast.LENGTH_SHORT).show();
                    }else {
                        checkCode();
                    }
                }
                break;
        }
    }

    private void checkCode(){
        try {
            String  JSONDataUrl= "https://api.store-service.example/stores/checkCode/?code=" + codeEditView.getText().toString() + "&mobile=" + phoneEditView.getText().toString();
            // the query holds the verification code, so it is left out of the log
            Log.d(DEBUG_TAG, "= volley =  - checkCode - url = " + JSONDataUrl.substring(0, JSONDataUrl.indexOf('?')));
            // POST with no body, because the code and mobile travel in the URL query.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, JSONDataUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(DEBUG_TAG, "" + response);
                            if (response == null) {
                                Log.d(DEBUG_TAG, "login return is null");
                            } else {
                                ResponseBase responseBase = mGson.fromJson(response.toString(), ResponseBase.class);
                                // The response is mapped to ResponseBase, and its result code,
                                // parsed as an integer, chooses between success and a toast
                                // showing the server message.
                                switch (Integer.valueOf(responseBase.getResultCode())) {
                                    case Constants.REQ_SUCCESS:
                                        // Opens the next screen through an implicit action string,
                                        // passing code, phone and titleType so that screen can
                                        // finish the change.
                                        Intent intent = new Intent("android.intent.action.ModifyPwdActivity");
                                        Bundle bundle=new Bundle();
                                        bundle.putString("code",codeEditView.getText().toString());
                                        bundle.putString("phone",phoneEditView.getText().toString());
                                        bundle.putInt("titleType",titleType);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        // Clearing both fields fires the text watchers, which grey
                                        // the buttons again; the values were already copied into
                                        // the bundle above.
                                        phoneEditView.setText("");
                                        codeEditView.setText("");
                                        break;
                                    default:
                                        Toast.makeText(mContext, responseBase.getMsg(), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(DEBUG_TAG, error.getMessage());
                            HelperException.getInstance();
                            // Volley errors are handed to HelperException.message together with
                            // this context.
                            HelperException.message(error, mContext);
                        }
                    });
            // The same tag string is passed to volleyShowDialog from the base class right after
            // the request is queued.
            jsObjRequest.setTag("checkCode");
            SysApplication.getInstance().getRequestQueue().add(jsObjRequest);
            volleyShowDialog(this, "checkCode");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取验证码
     */
    private void getVerificationCode(){
        try {
            // Unlike checkCode, the phone number goes in the URL path rather than in a query.
            String  JSONDataUrl= "https://api.store-service.example/stores/SMS/" +phoneEditView.getText().toString();
            Log.d(DEBUG_TAG, "= volley =  - getVerificationCode - url = " + JSONDataUrl);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, JSONDataUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(DEBUG_TAG, "" + response);
                           if (response == null) {
                                Log.d(DEBUG_TAG, "login return is null");
                            } else {
                               ResponseBase responseBase = mGson.fromJson(response.toString(), ResponseBase.class);
                               // Success only shows a confirmation toast; the resend countdown was
                               // already started in onClick.
                               switch (Integer.valueOf(responseBase.getResultCode())) {
                                   case Constants.REQ_SUCCESS:
                                       Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                       break;
                                   default:
                                       Toast.makeText(mContext, responseBase.getMsg(), Toast.LENGTH_SHORT).show();
                                       break;
                               }
                           }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(DEBUG_TAG, error.getMessage());
                            HelperException.getInstance();
                            HelperException.message(error, mContext);
                        }
                    });
            jsObjRequest.setTag("getVerificationCode");
            SysApplication.getInstance().getRequestQueue().add(jsObjRequest);
            volleyShowDialog(this, "getVerificationCode");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow, enabled in onCreate, simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A countdown still running when the screen closes stops with it.
        if (mVerifyCountDownTimer != null) {
            mVerifyCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the resend lockout on the send-code view by updating views of the enclosing activity
     * on every tick.
     */
    private class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the view each tick blocks new send-code clicks until onFinish re-enables
            // it.
            verificationCodeView.setEnabled(false);
            verificationCodeView.setBackgroundResource(R.drawable.not_click_bg);
            // Integer division floors the seconds; for example, 42,700 ms left shows 42 followed
            // by the resend text.
            verificationCodeView.setText((millisUntilFinished / 1000) + "秒后可重发");
        }

        @Override
        public void onFinish() {
            // After the full minute, the view is enabled again and its label is restored from
            // resources.
            verificationCodeView.setEnabled(true);
            verificationCodeView.setBackgroundResource(R.drawable.solid_red_2dp);
            verificationCodeView.setText(getString(R.string.verification_code));
        }

    };
}
