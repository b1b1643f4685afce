/*
 * Shows and edits the user's profile: avatar, nickname, age, marital status, height and weight.
 * Views are looked up in onCreateView and handed to UserdataFragmentPresenter through setUserData,
 * and the presenter carries out each edit. One click handler serves both the profile rows and the
 * buttons of a bottom photo dialog. Nickname changes go through NickNameActivity and come back in
 * onActivityResult. Photos taken or chosen through the TakePhoto library return in takeSuccess for
 * upload.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.model.TResult;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.presenter.UserdataFragmentPresenter;
import com.lanvalio.hongjie.ui.CircleImageView;
import com.lanvalio.hongjie.utils.ActivitySwitcher;
import com.lanvalio.hongjie.wenxiong.activity.NickNameActivity;
import com.umeng.analytics.MobclickAgent;

public class UserdataFragment extends TakePhotoFragment implements View.OnClickListener {

    private static final String mPageName = "UserdataFragment";
    private UserdataFragmentPresenter mPresenter;
    /**
     * Root view from onCreateView. The $ helper searches inside it, so it must be assigned before
     * initView runs.
     */
    private View mView;
    private TextView cancel;
    private TextView takePhoto;
    private TextView choosePhoto;
    /**
     * Built anew by each chosePhotoDialog call. The dialog-button branches of onClick dismiss it,
     * and those buttons exist only after it has been built.
     */
    private Dialog dialog;
    public CircleImageView mUserPic;
    public TextView mTvNickname;
    public TextView mTvAge;
    public TextView mTvMarital;
    public TextView mTvStature;
    public TextView mTvWeight;
    private RelativeLayout mRLPic;
    private RelativeLayout mRLChangeNickname;
    private RelativeLayout mRLAge;
    private RelativeLayout mRLMarriage;
    private RelativeLayout mRLStature;
    private RelativeLayout mRLWeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_userdata1, container, false);
        // initView must run before initData, because the presenter receives the view references
        // looked up here.
        initView();
        initData();
        return mView;
    }

    private void initView(){
        mUserPic = $(R.id.user_pic);
        mRLPic = $(R.id.rl_pic);
        mTvNickname = $(R.id.user_name);
        mRLChangeNickname = $(R.id.change_nikename);
        mTvAge = $(R.id.tv_age);
        mRLAge = $(R.id.rl_age);
        mTvMarital = $(R.id.tv_marital);
        mRLMarriage = $(R.id.rl_marriage);
        mTvStature = $(R.id.tv_stature);
        mRLStature = $(R.id.rl_stature);
        mTvWeight = $(R.id.tv_weight);
        mRLWeight = $(R.id.rl_weight);
        mRLPic.setOnClickListener(this);
        mRLAge.setOnClickListener(this);
        mRLMarriage.setOnClickListener(this);
        mRLStature.setOnClickListener(this);
        mRLChangeNickname.setOnClickListener(this);
        mRLWeight.setOnClickListener(this);
    }

    private void initData(){
        mPresenter = new UserdataFragmentPresenter(this);
        mPresenter.setUserData(mUserPic, mTvNickname, mTvAge,
                                mTvMarital, mTvStature, mTvWeight);
        // getTakePhoto comes from TakePhotoFragment. Passing it to the presenter lets takephoto
        // and choosephoto start a capture whose result arrives in takeSuccess.
        mPresenter.setttingTakePhoto(getTakePhoto());
    }

    /**
     * Generic lookup with an unchecked cast: the caller's target type decides T, so a mismatched
     * id or type fails with ClassCastException at the assignment.
     */
    private <T extends View> T $(@IdRes int id){
        return (T) mView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // This fragment listens to the six profile rows and the three dialog buttons, so the view
        // id selects the action.
        switch (v.getId()){
            case R.id.rl_pic:
                chosePhotoDialog();
                break;
            case R.id.change_nikename://修改昵称
                // The current nickname, trimmed, is passed as an extra so the editing screen can
                // start from it.
                String nickname = mTvNickname.getText().toString().trim();
                Intent intent = new Intent(getActivity(), NickNameActivity.class);
                intent.putExtra("nickname", nickname);
                ActivitySwitcher.getInstance().goToNickNameActivity(intent, this, false);
                break;
            case R.id.rl_age://修改年龄
                mPresenter.changeAge();
                break;
            case R.id.rl_marriage://修改婚姻状况
                mPresenter.changeMarriage();
                break;
            case R.id.rl_stature://修改身高
                mPresenter.changeHeight();
                break;
            case R.id.rl_weight:
                mPresenter.changeWeight();
                break;
            case R.id.abroad_takephoto:
                mPresenter.takephoto();
                dialog.dismiss();
                break;
            case R.id.abroad_choosephoto:
                mPresenter.choosephoto();
                dialog.dismiss();
                break;
            case R.id.abroad_choose_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the pair 100/101 is handled here. The new nickname is read from the "nike_name"
            // extra and passed to the presenter with zeros for the other arguments. Every result
            // is still forwarded to super, so TakePhotoFragment can process its own requests.
            if (requestCode == 100 && resultCode == 101){
                String nickname = data.getStringExtra("nike_name");
                mPresenter.setUserData(nickname, 0L, 0, 0, 0);
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //弹出选择头像对话
    public void chosePhotoDialog() {
        // Each call builds a new dialog and content view and wires the three buttons to this
        // fragment's onClick.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_layout, null);
        choosePhoto = (TextView) contentView
                .findViewById(R.id.abroad_choosephoto);
        takePhoto = (TextView) contentView.findViewById(R.id.abroad_takephoto);
        cancel = (TextView) contentView.findViewById(R.id.abroad_choose_cancel);
        //设置监听器
        choosePhoto.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        cancel.setOnClickListener(this);

        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        if (dialog != null && dialogWindow != null) {
            // Removing the decor padding and setting MATCH_PARENT width with bottom gravity makes
            // the sheet span the full screen width at the bottom.
            dialogWindow.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;// 显示在底部
                dialogWindow.setAttributes(lp);
            }
        }
        dialog.show();// 显示对话框
    }

    @Override
    public void takeSuccess(TResult result){
        super.takeSuccess(result);
        // Uploads the compressed image's path rather than the original file.
        String photoPath = result.getImage().getCompressPath();//压缩
        mPresenter.uoloadPhoto(photoPath);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

}
