/*
 * Shows the saved skin test records. If the presenter returns any, it inflates the full layout,
 * binds its views, sets up the line chart and asks the presenter to load data. Otherwise it
 * inflates an empty-state layout and binds nothing. The public setters fill the count, the two
 * rings and labels, the report line and the test time. They use the same span rules and report
 * thresholds as the live test screen.
 */
package com.lanvalio.hongjie.wenxiong.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.gen.SkinData;
import com.lanvalio.hongjie.presenter.SkinScordFragmentPresenter;
import com.lanvalio.hongjie.ui.ProgressRing;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Description：皮肤得分
 */
public class SkinScordFragment extends Fragment {
    /**
     * Set in onAttach and needed by the colour lookups in setSkinCount and getTestReportText.
     */
    private Context mContext;
    /**
     * The root view that $ searches, so it must be set before any $ call.
     */
    private View mView;
    private TextView mTvSkinOil;
    private TextView mTvSkinWet;
    private TextView mTvTestReport;
    private ProgressRing mOilProgressring;
    private TextView mDetectionTime;
    private SkinScordFragmentPresenter mFragmentPresenter;
    private ProgressRing mWetProgressring;
    private LineChart mLineChart;
    public LinearLayout mLlItem;
    public TextView mDetectionCount;


    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created before any view, so its record list decides which layout is
        // inflated.
        mFragmentPresenter = new SkinScordFragmentPresenter(this);
        List<SkinData> skinDatas = mFragmentPresenter.getSkinDatas();
        // A null list and an empty list both lead to the empty layout.
        if (skinDatas != null && skinDatas.size() > 0) {
            mView = inflater.inflate(R.layout.menu_skin_scord, container, false);
            mDetectionTime = $(R.id.tv_detection_time);
            mDetectionCount = $(R.id.tv_detection_count);
            mTvSkinWet = $(R.id.tv_skin_wet);
            mTvSkinOil = $(R.id.tv_skin_oil);
            mTvTestReport = $(R.id.tv_skin_testreport);
            mWetProgressring = $(R.id.wet_progressring);
            mOilProgressring = $(R.id.oil_progressring);
            mLineChart = $(R.id.skin_linechart);
            mLlItem = $(R.id.ll_item);
            // initLineChart is given mLineChart, so all binding above must come first.
            initData();
            return mView;
        }
        // On this branch every view field stays null and initData is not run, so the setters would
        // throw if called.
        mView = inflater.inflate(R.layout.menu_skin_scord_empty, container, false);
        return mView;
    }


    protected void initData() {
        mFragmentPresenter.initLineChart(mLineChart);
        mFragmentPresenter.loadData();
    }

    // 设置检测次数
    public void setSkinCount(String resString) {
        mDetectionCount.setVisibility(View.VISIBLE);
        SpannableString mSpanString = new SpannableString(resString);
        int length = resString.length();
        // Same span rule as the live screen: indexes 1 to length minus 4 are enlarged and
        // coloured, so the string needs at least 5 characters.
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
        // For 7 the string "7%" has length 2, so only index 0, the digit, is enlarged.
        mSpanString.setSpan(new RelativeSizeSpan(1.75f), 0, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpanString;
    }

    /**
     * 得到检测报告文字
     */
    public SpannableString getTestReportText(String s) {
        SpannableString mSpanString = new SpannableString(s);
        // Indexes 6 and 7 get size, colour and bold; a string shorter than 8 characters makes
        // setSpan throw.
        mSpanString.setSpan(new RelativeSizeSpan(1.3f), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.bra_font_1)), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpanString.setSpan(new StyleSpan(Typeface.BOLD), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpanString;
    }

    private <T extends View> T $(@IdRes int resId) {
        // The cast is unchecked and T is inferred from the assignment, so an id bound to a field
        // of the wrong type throws ClassCastException at the caller's assignment.
        return (T) mView.findViewById(resId);
    }

    /**
     * The callers pass the record's wet value first: each ring and its label get their own value.
     */
    public void setWetAndOilText(int wet, int oil) {
        mTvSkinOil.setText(getWetOrOilText(oil));
        mOilProgressring.setProgress(oil);
        mTvSkinWet.setText(getWetOrOilText(wet));
        mWetProgressring.setProgress(wet);
        mOilProgressring.setVisibility(View.VISIBLE);
        mWetProgressring.setVisibility(View.VISIBLE);
        // Uses the same thresholds as the live test: oil more than 32 first, then wet more than 20.
        if (oil > 32) {
            mTvTestReport.setText(getTestReportText(getString(R.string.skin_test_text)));
        } else if (wet > 20) {
            mTvTestReport.setText(getTestReportText(getString(R.string.skin_test_text1)));
        } else {
            mTvTestReport.setText(getTestReportText(getString(R.string.skin_test_text2)));
        }
    }


    public void parseTime(long timestamp) {
        // SimpleDateFormat uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");// 设置日期格式
        // The timestamp is in seconds and is multiplied by 1000 as a long to get milliseconds; for
        // example 90 becomes 90000 ms, 1 minute 30 seconds after the epoch.
        String time = sdf.format(timestamp * 1000); // 时间戳转化为日期时间
        mDetectionTime.setText(time);// 设置检测时间
    }

    private static final String mPageName = "SkinScordFragment";

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
