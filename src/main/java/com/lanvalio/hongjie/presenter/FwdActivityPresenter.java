/*
 * Runs the password-reset flow for FwdActivity over MyHttp. checkUserIsRegister asks whether the
 * username is registered; a data value of 1 chains into getPhoneCode to send a verification code,
 * and 0 hands the name back through noRegister. updatePassword then submits the new password with
 * that code. Each reply is parsed into BaseModel with one shared Gson and routed to the activity's
 * success or failure methods.
 */
package com.lanvalio.hongjie.presenter;

import com.google.gson.Gson;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.activitys.FwdActivity;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.utils.ToastUtil;

public class FwdActivityPresenter {
    private final Gson mGson;
    private FwdActivity mFwdActivity;

    public FwdActivityPresenter(FwdActivity fwdActivity) {
        mFwdActivity = fwdActivity;
        mGson = new Gson();
    }

    public void checkUserIsRegister(final String username) {
        MyHttp.checkUserIsRegister(username, new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = mGson.fromJson(response, BaseModel.class);
                // A non-200 reply passes the server message to sendMessageFaild and skips the
                // register check entirely.
                if (baseModel.getCode() != 200) {
                    mFwdActivity.sendMessageFaild(baseModel.getMessage());
                    return;
                }
                // 1 已注册,发送验证码;0 未注册
                int registerCode = (int) ((Double) baseModel.getData()).doubleValue();
                // The data value is narrowed from the Double that Gson produces; any value other
                // than 0 or 1 falls through with no feedback to the user.
                switch (registerCode) {
                    case 1:
                        getPhoneCode(username);
                        break;
                    case 0:
                        mFwdActivity.noRegister(username);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {
                // A network error only shows a toast; none of the activity's failure methods is
                // called.
                ToastUtil.showToast(mFwdActivity, R.string.login_network_exp);
            }
        });
    }

    public void getPhoneCode(final String username) {
        MyHttp.getPhoneCode(username, new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = mGson.fromJson(response, BaseModel.class);
                if (baseModel.getCode() == 200) {
                    mFwdActivity.sendMessageSucc();
                } else {
                    mFwdActivity.sendMessageFaild(baseModel.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mFwdActivity, R.string.login_network_exp);
            }
        });
    }

    public void updatePassword(final String username, String pwd, String code) {
        MyHttp.updatePassword(username, pwd, code, new MyHttpCallback() {
            @Override
            public void onSuccess(String response) {
                BaseModel baseModel = mGson.fromJson(response, BaseModel.class);
                int code = baseModel.getCode();
                if (code == 200) {
                    mFwdActivity.changePasswordSucc(username);
                } else {
                    // The server code is passed through unchanged, so the activity decides which
                    // message fits it.
                    mFwdActivity.changePasswordFaild(code);
                }
            }

            @Override
            public void onError(String error) {
                // A network error is reported through the same method, with the fixed code -1001
                // instead of a server code.
                mFwdActivity.changePasswordFaild(-1001);
            }
        });
    }
}
