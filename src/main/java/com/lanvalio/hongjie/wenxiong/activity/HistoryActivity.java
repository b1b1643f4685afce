/*
 * Shows a day view and a week view in one container and switches between them with two tabs. The
 * day fragment is added at creation. The week fragment is created and added, hiding the day view,
 * on the first week tap. After that both stay attached and are only toggled with hide/show, so
 * neither is rebuilt. The activity also holds the presenter that the fragments fetch through
 * getActivityPresenter.
 */
package com.lanvalio.hongjie.wenxiong.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.presenter.HistoryActivityPresenter;
import com.lanvalio.hongjie.wenxiong.fragments.TodayFragment;
import com.lanvalio.hongjie.wenxiong.fragments.WeekFragment;

/**
 * 使用记录: 按天(TodayFragment)和按周(WeekFragment)显示
 */
public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {

    private HistoryActivityPresenter mActivityPresenter;
    private TextView mTvDay;
    private TextView mTvWeek;
    private TodayFragment mTodayFragment;
    private WeekFragment mWeekFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // 片段在 onCreateView 中取得 presenter, 所以要先创建
        mActivityPresenter = new HistoryActivityPresenter(this);
        mTvDay = (TextView) findViewById(R.id.tv_history_day);
        mTvWeek = (TextView) findViewById(R.id.tv_history_week);
        mTvDay.setOnClickListener(this);
        mTvWeek.setOnClickListener(this);
        mTodayFragment = new TodayFragment();
        getFragmentManager().beginTransaction().add(R.id.history_container, mTodayFragment).commit();
        mTvDay.setSelected(true);
    }

    public HistoryActivityPresenter getActivityPresenter() {
        return mActivityPresenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history_day:
                // Until the week tab has been opened the day fragment was never hidden, so
                // showFragment returns without a transaction.
                showFragment(mTodayFragment, mWeekFragment);
                break;
            case R.id.tv_history_week:
                // 按周的数据第一次切换过来时才加载
                if (mWeekFragment == null) {
                    mWeekFragment = new WeekFragment();
                    getFragmentManager().beginTransaction().hide(mTodayFragment)
                            .add(R.id.history_container, mWeekFragment).commit();
                } else {
                    showFragment(mWeekFragment, mTodayFragment);
                }
                break;
            default:
                break;
        }
        // Selection follows the clicked view's id, so the tapped tab is marked and the other is
        // cleared.
        mTvDay.setSelected(v.getId() == R.id.tv_history_day);
        mTvWeek.setSelected(v.getId() == R.id.tv_history_week);
    }

    private void showFragment(Fragment show, Fragment hide) {
        // An already visible target needs no transaction.
        if (!show.isHidden()) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // hide may be null because the week fragment does not exist until its first tap.
        if (hide != null) {
            transaction.hide(hide);
        }
        transaction.show(show).commit();
    }
}
