/*
 * Collects phone, SMS code and password, checks them locally and sends them through MyHttp.
 * onClick reads the trimmed fields and routes to getPhoneCode or submit, which are protected so a
 * subclass can swap the network call and keep the checks. Both server replies are parsed with Gson
 * as a BaseModel, where code 200 means success and any other code shows the server's message.
 * Leaving, whether by back or by success, always goes through backToLogin.
 */
package com.lanvalio.hongjie.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.app.MyApplication;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.utils.StrUtils;
import com.lanvalio.hongjie.utils.ToastUtil;

/**
 * 注册页面:手机号、短信验证码、密码;注册成功后带着手机号回到登录页
 */
public class RegisterActivity extends SystemStatusBarActivity implements View.OnClickListener {

    /**
     * Protected so subclasses can read the inputs and change hints once super.onCreate has
     * assigned them.
     */
    protected EditText mETPhone;
    protected EditText mETCode;
    protected EditText mETPassWord;
    protected Button mBtnGetCode;
    /**
     * One Gson instance is shared by the reply parsers of both requests.
     */
    protected Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_code, R.color.login_title, false);
        mETPhone = (EditText) findViewById(R.id.id_phone);
        mETCode = (EditText) findViewById(R.id.id_code);
        mETPassWord = (EditText) findViewById(R.id.id_pwd);
        mBtnGetCode = (Button) findViewById(R.id.id_get_code);
        mBtnGetCode.setOnClickListener(this);
        findViewById(R.id.id_submit).setOnClickListener(this);
        findViewById(R.id.id_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.register_title);
        // Without the extra, the field is left empty.
        String phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            mETPhone.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        // The phone is read and trimmed once before the switch, so surrounding spaces never reach
        // validation or the server.
        String phone = mETPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.id_back:
                onBackPressed();
                break;
            case R.id.id_get_code:
                if (checkPhone(phone)) {
                    getPhoneCode(phone);
                }
                break;
            case R.id.id_submit:
                String code = mETCode.getText().toString().trim();
                String pwd = mETPassWord.getText().toString().trim();
                // Checks run in the order phone, code, password and stop at the first failure, so
                // each tap shows at most one toast.
                if (!checkPhone(phone)) {
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, "验证码为空");
                    return;
                }
                // Only the trimmed length is checked: "12345 " trims to five characters and is
                // rejected, while any six characters pass.
                if (pwd.length() < 6) {
                    ToastUtil.showToast(this, "密码格式不正确");
                    return;
                }
                submit(phone, pwd, code);
                break;
            default:
                break;
        }
    }

    /**
     * Shows its own toast on failure, so callers only need to stop.
     */
    protected boolean checkPhone(String phone) {
        if (!StrUtils.isMobileNo(phone)) {
            ToastUtil.showToast(this, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    protected void getPhoneCode(String phone) {
        MyHttp.getPhoneCode(phone, new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = mGson.fromJson(response, BaseModel.class);
                // Only a parsed code of 200 counts as sent; any other code shows the server's own
                // message text.
                if (baseModel.getCode() == 200) {
                    sendMessageSucc();
                } else {
                    ToastUtil.showToast(RegisterActivity.this, baseModel.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // Network failures and non-2xx statuses both arrive here and show the same text;
                // the detail in error is not displayed.
                ToastUtil.showToast(RegisterActivity.this, R.string.login_network_exp);
            }
        });
    }

    /**
     * phone is final because the anonymous callback captures it to hand back to the login screen.
     */
    protected void submit(final String phone, String pwd, String code) {
        MyHttp.register(phone, pwd, code, new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = mGson.fromJson(response, BaseModel.class);
                if (baseModel.getCode() == 200) {
                    ToastUtil.showToast(RegisterActivity.this, "注册成功");
                    backToLogin(phone);
                } else {
                    ToastUtil.showToast(RegisterActivity.this, baseModel.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(RegisterActivity.this, R.string.login_network_exp);
            }
        });
    }

    public void sendMessageSucc() {
        ToastUtil.showToast(this, "验证码已发送");
    }

    /**
     * 回到登录页,手机号放在LoginActivity读取的"userName"里
     */
    protected void backToLogin(String phone) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(MyApplication.USERNAME, phone);
        // finish() after startActivity takes this screen off the back stack, so back from login
        // does not return here.
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back carries whatever number is typed, even an invalid or empty one, to the login
        // screen.
        backToLogin(mETPhone.getText().toString().trim());
    }
}
