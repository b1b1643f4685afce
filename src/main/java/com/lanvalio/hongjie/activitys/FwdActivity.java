/*
 * Reuses the register screen's layout, validation and click handling, and overrides only its two
 * network steps. Requesting a code goes to the presenter's registration check instead of sending a
 * code directly, and submit sends a password update instead of a registration. The public methods
 * are the presenter's result hooks; each shows a toast, and a successful change returns to login
 * with the phone number.
 */
package com.lanvalio.hongjie.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.presenter.FwdActivityPresenter;
import com.lanvalio.hongjie.utils.ToastUtil;

/**
 * 忘记密码:手机号、短信验证码、新密码,经FwdActivityPresenter提交,成功后回到登录页
 */
public class FwdActivity extends RegisterActivity {

    /**
     * Assigned after super.onCreate has wired the click listeners; clicks can only arrive after
     * onCreate returns, so it is set before first use.
     */
    private FwdActivityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new FwdActivityPresenter(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.fwd_title);
        // mETPassWord is assigned in RegisterActivity.onCreate, so this line must follow
        // super.onCreate.
        mETPassWord.setHint(R.string.fwd_new_pwd);
    }

    @Override
    protected void getPhoneCode(String phone) {
        mPresenter.checkUserIsRegister(phone);
    }

    @Override
    protected void submit(String phone, String pwd, String code) {
        mPresenter.updatePassword(phone, pwd, code);
    }

    public void noRegister(String username) {
        ToastUtil.showToast(this, "该手机号未注册");
    }

    public void sendMessageFaild(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void changePasswordSucc(String username) {
        ToastUtil.showToast(this, "密码修改成功");
        backToLogin(username);
    }

    public void changePasswordFaild(int code) {
        // Code -1001 shows the login_network_exp string; every other code shows the generic
        // failure toast.
        if (code == -1001) {
            ToastUtil.showToast(this, R.string.login_network_exp);
        } else {
            ToastUtil.showToast(this, "密码修改失败");
        }
    }
}
