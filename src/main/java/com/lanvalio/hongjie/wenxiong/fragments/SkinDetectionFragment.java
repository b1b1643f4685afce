/*
 * Runs a skin moisture and oil test over Bluetooth and shows the result as two progress rings, two
 * percent labels and a report line. initData shows a progress dialog and asks the presenter to
 * load device data. Answers arrive as byte arrays through EventBus, and the first byte decides the
 * step. Two codes ask the user to touch the skin through a reusable dialog. One code carries the
 * two readings, which are shown, uploaded through the presenter and turned into a report.
 * Disconnect events close the dialogs, and one kind reopens the contact prompt.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.base.BaseFragment;
import com.lanvalio.hongjie.bleutil.DeviceDisconnect;
import com.lanvalio.hongjie.bleutil.FragmentBack;
import com.lanvalio.hongjie.conf.DisConnectEvent;
import com.lanvalio.hongjie.presenter.SkinDetectionFragmentPresenter;
import com.lanvalio.hongjie.ui.CircleImageView;
import com.lanvalio.hongjie.ui.ProgressRing;
import com.lanvalio.hongjie.wenxiong.activity.MainControlActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class SkinDetectionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used by both dialogs, the colour lookups and getResString, so none of
     * these may run before attach.
     */
    public Context mContext;
  
    private ProgressRing mWetProgressring;
    public TextView mDetectionTime;
    public TextView mDetectionCount;
    public CircleImageView mUserImage;
    public TextView mTvUserName;
    private TextView mTvSkinWet;
    private TextView mTvSkinOil;
    private FrameLayout mBtnAgain;
    private ProgressRing mOilProgressring;
    private SkinDetectionFragmentPresenter mFragmentPresenter;
    private TextView mTvTestReport;

    private AlertDialog mAlertDialog; // 仪器与皮肤接触对话框
    /**
     * Like mAlertDialog, built once on first use and then reused; the hide methods only dismiss it
     * and never clear the field.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration lets the onEventMainThread methods receive posted events; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    // 初始化控件
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_skin_detection, container, false);
        mUserImage = (CircleImageView) view.findViewById(R.id.iv_userimg);
        mTvUserName = (TextView) view.findViewById(R.id.tv_username);
        mDetectionTime = (TextView) view.findViewById(R.id.tv_detection_time);
        mDetectionCount = (TextView) view.findViewById(R.id.tv_detection_count);
        mTvSkinWet = (TextView) view.findViewById(R.id.tv_skin_wet);
        mTvSkinOil = (TextView) view.findViewById(R.id.tv_skin_oil);
        mTvTestReport = (TextView) view.findViewById(R.id.tv_skin_testreport);
        mBtnAgain = (FrameLayout) view.findViewById(R.id.btn_again);
        mBtnAgain.setOnClickListener(this);
        mBtnAgain.setVisibility(View.VISIBLE);
        mWetProgressring = (ProgressRing) view.findViewById(R.id.wet_progressring);
        mOilProgressring = (ProgressRing)  view.findViewById(R.id.oil_progressring);
        return view;
    }

    @Override
    public void initData() {
        // onClick and the dialog button both call mFragmentPresenter, so a click that comes before
        // this line has run would hit a null field.
        mFragmentPresenter = new SkinDetectionFragmentPresenter(this);
        mFragmentPresenter.setHeadInfo();
        showProgressDialog();
        mFragmentPresenter.loadBleData();
    }

    /**
     * 仪器与皮肤接触的对话框
     */
    private void showDialog() {
        // Built once and reused; its buttons keep working on later shows because they read
        // mFragmentPresenter and mProgressDialog at click time.
        if (mAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(null);
            builder.setMessage("请将设备与皮肤接触。");

            builder.setPositiveButton(getResString(R.string.skin_btn_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mProgressDialog != null) {
                        mProgressDialog.setMessage("正在生成数据报告...");
                    }
                    // A retry asks for device data again and shows the progress dialog until the
                    // next event hides it.
                    mFragmentPresenter.loadBleData();
                    showProgressDialog();
                }
            });
            // The cast in this button, like the one in the FragmentBack handler, requires the host
            // to be MainControlActivity.
            builder.setNegativeButton(getResString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((MainControlActivity) getActivity()).fragmentBack(null);
                }
            });
            mAlertDialog = builder.create();
        }
        mAlertDialog.show();
        // Together these make the dialog modal: the user leaves it only through one of its two
        // buttons.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
    }

    private void hideAlertDialog() {
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle(null);
            mProgressDialog.setMessage("正在生成数据报告...");
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Only the search key is swallowed; other keys pass through, and setCancelable(false)
            // below stops back from closing the dialog.
            mProgressDialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            });
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog(){
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Each ring and its label get the same value: wet to the wet ones, oil to the oil ones.
     */
    private void setWetOrOilData(int wet, int oil){
        mWetProgressring.setVisibility(View.VISIBLE);
        mOilProgressring.setVisibility(View.VISIBLE);
        mOilProgressring.setProgress(oil);
        mTvSkinWet.setText(getWetOrOilText(wet));
        mTvSkinOil.setText(getWetOrOilText(oil));
        mWetProgressring.setProgress(wet);
    }

    // 设置检测次数
    public void setSkinCount(String resString) {
        SpannableString mSpanString = new SpannableString(resString);
        // Spans run from index 1 to length minus 4, so the first character and the last four keep
        // the default style; an 8-character string gets only indexes 1 to 3 enlarged by 1.75 and
        // coloured. A string shorter than 5 characters puts the end before the start, and setSpan
        // throws.
        int length = resString.length();
        mSpanString.setSpan(new RelativeSizeSpan(1.75f), 1, length - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black6666)), 1, length - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDetectionCount.setText(mSpanString);
    }

    /**
     * 得到占90%或30%的字符串
     */
    public SpannableString getWetOrOilText(int i) {
        String s = i + "%";
        SpannableString mSpanString = new SpannableString(s);
        int length = s.length();
        // The span stops before the final percent sign: for 45 the string "45%" has length 3, so
        // indexes 0 and 1, the digits, are enlarged 1.75 times.
        mSpanString.setSpan(new RelativeSizeSpan(1.75f), 0, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpanString;
    }

    /**
     * 得到检测报告文字
     */
    public SpannableString getTestReportText(String s) {
        SpannableString mSpanString = new SpannableString(s);
        // Only the characters at indexes 6 and 7 are enlarged 1.3 times, coloured and made bold,
        // so the resource string must be at least 8 characters long.
        mSpanString.setSpan(new RelativeSizeSpan(1.3f), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.bra_font_1)), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpanString.setSpan(new StyleSpan(Typeface.BOLD), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpanString;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_again:// 重新检测
                // The rings, labels and report are cleared first, so old readings are not shown
                // while the new test runs.
                setWetOrOilData(0, 0);
                mTvTestReport.setText("");
                showProgressDialog();
                mFragmentPresenter.loadBleData();
                break;
            default:
                break;
        }
    }
    public void onEventMainThread(byte[] bytes) {
        // bytes[0] picks the case, so an empty array throws here; any other leading byte is
        // ignored.
        switch (bytes[0]) {
            case (byte) 0xCA: // 提示将设备与皮肤接触
                hideProgressDialog();
                // Both prompt cases share this path: the progress dialog gives way to the contact
                // prompt, whose button restarts loading.
                showDialog();
                break;
            case (byte) 0xCB: // 提示将设备与皮肤接触
                hideProgressDialog();
                showDialog();
                break;
            case (byte) 0xCE:  // 返回的是数据
                hideProgressDialog();
                // The readings sit at indexes 2 and 4, so a data message must be at least 5 bytes
                // long; they are Java signed bytes, widened to int for display and comparison.
                byte skinHum = bytes[2];
                byte skinOil = bytes[4];
                setWetOrOilData(skinHum, skinOil);
                mFragmentPresenter.uploadData(skinHum,skinOil);
                // Oil is checked before moisture: oil 40 with moisture 25 gives the first text,
                // oil 30 with moisture 25 gives the second, and oil 30 with moisture 15 gives the
                // third.
                if (skinOil > 32) {
                    mTvTestReport.setText(getTestReportText(getString(R.string.skin_test_text)));
                } else if (skinHum > 20) {
                    mTvTestReport.setText(getTestReportText(getString(R.string.skin_test_text1)));
                } else {
                    mTvTestReport.setText(getTestReportText(getString(R.string.skin_test_text2)));
                }
                break;
            default:
                break;
        }
    }
    private static final String mPageName = "SkinDetectionFragment";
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

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed here, so neither outlives the fragment's screen.
        hideProgressDialog();
        hideAlertDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public String getResString(int id) {
        return mContext.getString(id);
    }


    @Override
    public void onDisconnect(boolean showDialog) {
        // Any open progress or contact dialog is closed; only showDialog true reopens the contact
        // prompt.
        hideProgressDialog();
        hideAlertDialog();
        if (showDialog) {
            showDialog();
        }
    }

    public void onEventMainThread(DisConnectEvent event) {
        // DisConnectEvent reopens the contact prompt, while DeviceDisconnect below only closes the
        // dialogs.
        onDisconnect(true);
    }

    public void onEventMainThread(DeviceDisconnect event) {
        onDisconnect(false);
    }

    public void onEventMainThread(FragmentBack event) {
        ((MainControlActivity)getActivity()).fragmentBack(null);
    }
}
