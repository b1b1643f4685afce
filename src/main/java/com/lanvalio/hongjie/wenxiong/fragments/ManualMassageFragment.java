/*
 * Lets the user run a massage in gears 1 to 3 and cycle its mode over a device link held by
 * ManualMassageFragmentPresenter. Checking the box calls startMassage and starts the presenter's
 * counting and the wave animation. Unchecking stops the wave and the massage and sets the mode
 * back to 0. The plus and minus buttons move the gear, and the mode button steps the mode 1, 2, 3,
 * 1 while a run is on; either resends gear and mode only when the mode is not 0. When the link is
 * lost, the box is unchecked and the run stopped.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.base.BaseFragment;
import com.lanvalio.hongjie.bleutil.DeviceDisconnect;
import com.lanvalio.hongjie.conf.DisConnectEvent;
import com.lanvalio.hongjie.presenter.ManualMassageFragmentPresenter;
import com.lanvalio.hongjie.ui.ManualWaveView;
import com.lanvalio.hongjie.utils.MyTypefaceSpan;
import com.lanvalio.hongjie.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 按摩等级
 * 1 - 2 - 3
 */

public class ManualMassageFragment extends BaseFragment implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener {

    private static final String mPageName = "ManualMassageFragment";

    /**
     * Bounds for mMessageGear. The buttons refuse to step past them with a toast, so the gear
     * stays in 1..3 and its text is always one digit.
     */
    private static final int MAXGEAR = 3;
    private static final int MINGEAR = 1;
    private View mView;

    private ManualWaveView mWaveView;

    private TextView mMassageTime;
    private TextView mMassageGear;
    private ImageView mIvAdd;
    private ImageView mIvLess;
    private CheckBox mCBMessage1;
    private ImageView mIvMessage2;

    private Context mContext;
    /**
     * Current gear, starting at the lowest. It is kept across runs and sent with each start or
     * gear change.
     */
    private int mMessageGear = MINGEAR;
    /**
     * 0 means no run is on. 1 to 3 are the running modes; each picks the mode button's background
     * and goes to the presenter with the gear.
     */
    private int mMassageMode = 0;
    private ManualMassageFragmentPresenter mPresenter;

    private Typeface mTimeFont;
    private Typeface mGearFont;
    
    @Override
    public void onAttach(Context context) {
        // Kept for toasts, asset fonts and colours, and assigned before super.onAttach runs.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_manual, container, false);
        // Paired with the unregister in onDestroy; the subscribers are the onEventMainThread
        // overloads below.
        EventBus.getDefault().register(this);
        mWaveView = $(R.id.manual_waveview);
        mMassageTime = $(R.id.manual_massage_time);
        mMassageGear = $(R.id.manual_massage_gear);
        mIvAdd = $(R.id.manual_iv_add);
        mIvLess = $(R.id.manual_iv_less);
        mIvAdd.setOnClickListener(this);
        mIvLess.setOnClickListener(this);

        mCBMessage1 = $(R.id.manual_cb_message1);
        mIvMessage2 = $(R.id.manual_iv_message2);
        mCBMessage1.setOnCheckedChangeListener(this);
        mIvMessage2.setOnClickListener(this);

        // Both fonts come from the app's assets. The gear font is used only for the digit in
        // settingMassageGearText.
        mTimeFont = Typeface.createFromAsset(mContext.getAssets(), "font/xianhei.ttf");
        mGearFont = Typeface.createFromAsset(mContext.getAssets(), "font/chaoxi.ttf");

        mMassageTime.setTypeface(mTimeFont);

        initWaveView();
        // Shows the starting gear before any tap.
        settingMassageGearText(mMessageGear);
        return mView;
    }
    
    /**
     * For gear 2 this builds "2 gear". The span 0..1 covers just the digit, drawn at three times
     * the size in the gear font, and the rest, " gear", is italic. The one-character span relies
     * on the gear staying a single digit.
     */
    private void settingMassageGearText(int gear) {
        String gearText = gear + " gear";
        SpannableString builder = new SpannableString(gearText) ;
        builder.setSpan(new RelativeSizeSpan(3), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new MyTypefaceSpan(mGearFont), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.ITALIC), 1, gearText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mMassageGear.setText(builder);
    }

    private void initWaveView() {
        // Sets the pulse animation's look and pace. Start and stop are driven by the checkbox
        // listener and the disconnect handlers.
        mWaveView.setDuration(4000);

        mWaveView.setSpeed(250);
        mWaveView.setMaxRadiusRate(1.2f);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setMaxRadius(720);
        mWaveView.setColor(ContextCompat.getColor(mContext, R.color.slid_title_font1));
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());

    }

    @Override
    protected void initData() {
        // Creates the presenter once; the null check keeps a repeated initData call from replacing
        // an existing one.
        if (mPresenter == null) {
            mPresenter = new ManualMassageFragmentPresenter(this);
        }
    }
    
    /**
     * Finds a view in mView and casts it to whatever type the caller assigns it to, so a
     * mismatched type fails with ClassCastException at that assignment. mView must already be
     * inflated.
     */
    private <T extends View> T $(@IdRes int id) {
        return (T) mView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manual_iv_add:
                // At the top gear the tap only shows a toast and returns, skipping both the resend
                // and the text update at the end.
                if (mMessageGear == MAXGEAR) {
                    ToastUtil.showToast(mContext, "当前已经是最高档位");
                    return ;
                }
                mMessageGear ++;
                break;
            case R.id.manual_iv_less:
                if (mMessageGear == MINGEAR) {
                    ToastUtil.showToast(mContext, "当前已经是最低档位");
                    return ;
                }
                mMessageGear --;
                break;
            // Steps the mode only when the link is up and a run is checked; otherwise a toast says
            // which step is missing.
            case R.id.manual_iv_message2:
                if (mPresenter.getIsConnect()) {
                    if (mCBMessage1.isChecked()) {
                        if (mMassageMode == 0 && !mCBMessage1.isChecked()) {
                            isClick = true;
                            mCBMessage1.setChecked(true);
                            return ;
                        }
                        // 1 % 3 + 1 = 2, 2 gives 3, and 3 % 3 + 1 = 1, so the mode cycles through
                        // 1..3 and never returns to 0 here.
                        mMassageMode = (mMassageMode % 3) + 1;
                        setModeBackground(mMassageMode);
                    } else {
                        ToastUtil.showToast(mContext, "请先点击开始进行按摩");
                    }
                } else {
                    ToastUtil.showToast(mContext, "请先连接蓝牙设备");
                }
                break;
        }
        // Gear changes made with no run on are only shown on screen. They reach the device with
        // the next start, which passes mMessageGear.
        if (mMassageMode != 0) {
            mPresenter.settingMassageGear(mMessageGear, mMassageMode);
        }
        settingMassageGearText(mMessageGear);
    }

    /**
     * Modes 2 and 3 have their own backgrounds; 0 and 1 share the default one.
     */
    private void setModeBackground(int index) {
        int resid;
        switch (index) {
            case 2:
                resid = R.drawable.manual_iv_message2_check;
                break;
            case 3:
                resid = R.drawable.manual_iv_message2_check1;
                break;
            default:
                resid = R.drawable.manual_iv_message2;
        }
        mIvMessage2.setBackgroundResource(resid);
    }

    /**
     * When set, the next check of the box starts in mode 2 through settingMassageGear instead of
     * mode 1 through startMassage. The listener clears it after each change it handles while
     * connected.
     */
    private boolean isClick = false;
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.manual_cb_message1:
                // With no link the tap is undone by unchecking the box again, and nothing is sent.
                if (!mPresenter.getIsConnect()) {
                    ToastUtil.showToast(mContext, "请先连接蓝牙设备");
                    mCBMessage1.setChecked(false);
                    return ;
                }
                if (!isChecked) {
                    mMassageMode = 0;
                    mWaveView.stop();
                    mPresenter.stopMassage();
                } else {
                    if (isClick) {
                        mMassageMode = 2;
                        mPresenter.settingMassageGear(mMessageGear, mMassageMode);
                    } else {
                        mMassageMode = 1;
                        mPresenter.startMassage(mMessageGear);
                    }
                    // Both start paths begin the presenter's counting and the wave animation.
                    mPresenter.startCounting();
                    mWaveView.start();
                }
                isClick = false;
                // Runs on both checking and unchecking, so after a stop the mode button shows the
                // default look for mode 0.
                setModeBackground(mMassageMode);
                break;
        }
    }
    
    @Override
    public void onDestroy() {
        mPresenter.shutDown();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    /**
     * Posts to the view's queue, so the text is set on the main thread even when the caller runs
     * on another thread.
     */
    public void setTimeText(final String massageTime) {
        mMassageTime.post(new Runnable() {
            @Override
            public void run() {
                mMassageTime.setText(massageTime);
            }
        });
    }

    /**
     * Only marks the link as up; it does not start a run.
     */
    public void onEventMainThread(DisConnectEvent event) {
        mPresenter.setIsConnect(true);
    }
    
    public void onEventMainThread(DeviceDisconnect event) {
        // As in onDisconnect, the connection is marked false only after unchecking, so the
        // checkbox listener runs its own stop branch and clears the mode.
        if (mCBMessage1.isChecked()) {
            mCBMessage1.setChecked(false);
            mWaveView.stop();
            mPresenter.stopMassage();
        }
        mPresenter.setIsConnect(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing is opened here and closed in onPause under the same page name.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Only a lost link with a run on stops anything; a true value just records the link as up.
     */
    @Override
    public void onDisconnect(boolean isConnected) {
        if (!isConnected && mCBMessage1.isChecked()) {
            mCBMessage1.setChecked(false);
            mWaveView.stop();
            mPresenter.stopMassage();
        }
        mPresenter.setIsConnect(isConnected);
    }
}
