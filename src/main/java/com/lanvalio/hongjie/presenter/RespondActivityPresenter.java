/*
 * Sends user feedback through MyHttp.addAdvice and reports the outcome on RespondActivity. A reply
 * with code 200 shows a confirmation and calls feedbackSuccess, and a transport error shows the
 * network-error string resource.
 */
package com.lanvalio.hongjie.presenter;

import com.google.gson.Gson;
import com.lanvalio.hongjie.MyHttp;
import com.lanvalio.hongjie.MyHttpCallback;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.model.BaseModel;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.lanvalio.hongjie.wenxiong.activity.RespondActivity;

public class RespondActivityPresenter {
    private RespondActivity mRespondActivity;

    public RespondActivityPresenter(RespondActivity respondActivity){
        this.mRespondActivity = respondActivity;
    }

    public void addAdvice(String message){
        MyHttp.addAdvice(message, new MyHttpCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // The reply body is read as a BaseModel, and its code alone decides which branch
                // below runs.
                BaseModel baseModel = gson.fromJson(data, BaseModel.class);
                // Any code other than 200 shows the server's message and leaves the screen as it
                // was.
                if (baseModel.getCode() == 200) {
                    ToastUtil.showToast(mRespondActivity,"您的反馈已提交");
                    mRespondActivity.feedbackSuccess();
                }else {
                    ToastUtil.showToast(mRespondActivity, baseModel.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // Only the toast is shown on a transport error; the activity is not told anything
                // else.
                ToastUtil.showToast(mRespondActivity, R.string.login_network_exp);
            }
        });
    }
}
