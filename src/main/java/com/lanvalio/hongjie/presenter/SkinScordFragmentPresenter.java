/*
 * Drives a skin-record screen: records loaded from the database when the presenter is built feed
 * both the fragment's text fields and a two-line chart of water and oil values. loadData shows the
 * newest record and the record count, and initLineChart builds the chart with one point per record
 * at x = 1, 2, 3 and so on. Tapping a point shows that record in the same fields. mPosition is
 * shared by these paths as the index of the record on display: loadData sets it to the newest
 * index and the selection listener updates it.
 */
package com.lanvalio.hongjie.presenter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.conf.GreenDaoManager;
import com.lanvalio.hongjie.gen.SkinData;
import com.lanvalio.hongjie.newchart.LineChartEntity;
import com.lanvalio.hongjie.newchart.NewMarkerView;
import com.lanvalio.hongjie.wenxiong.fragments.SkinScordFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤记分表格界面
 * 逻辑处理：
 * 表格的生成
 * 表格数据的加载
 */

public class SkinScordFragmentPresenter {


    private SkinScordFragment mSkinScordFragment;
    /**
     * Index into mSkinDatas of the record whose water, oil, time and count are on screen; a chart
     * point at x maps to index x - 1.
     */
    private int mPosition;
    /**
     * Loaded once in the constructor and read by every later method, so records saved after the
     * presenter is built are not shown.
     */
    private List<SkinData> mSkinDatas;
    /**
     * Grouping with at most two decimals, e.g. 1234.567 gives "1,234.57" and 3.0 gives "3".
     */
    private DecimalFormat mFormat = new DecimalFormat("#,###.##");
    /**
     * The two fill drawables, handed to the chart entity together with the water and oil series on
     * newer API levels.
     */
    private final Drawable[] mDrawables;

    public SkinScordFragmentPresenter(SkinScordFragment skinScordFragment) {
        mSkinScordFragment = skinScordFragment;
        mSkinDatas = GreenDaoManager.getInstance().loadSkinData();
        mDrawables = new Drawable[]{ContextCompat.getDrawable(mSkinScordFragment.getActivity(), R.drawable.chart_thisyear_blue),
                ContextCompat.getDrawable(mSkinScordFragment.getActivity(), R.drawable.chart_callserice_call_casecount)};
    }

    public List<SkinData> getSkinDatas() {
        return mSkinDatas;
    }

    public void loadData() {

        //设置被选中的检测项
        mPosition = mSkinDatas.size() - 1;

        // With no records, the count field shows the empty message instead of a count and the item
        // row is hidden.
        if (mSkinDatas == null || mSkinDatas.size() == 0) {
            mSkinScordFragment.mDetectionCount.setVisibility(View.VISIBLE);
            mSkinScordFragment.mDetectionCount.setText(mSkinScordFragment.getString(R.string.skin_data_empty));
            mSkinScordFragment.mLlItem.setVisibility(View.GONE);
        } else {
            // The newest record, at index size - 1, is the one shown first.
            SkinData skinData = mSkinDatas.get(mPosition);
            //获取数据的时间
            mSkinScordFragment.parseTime(skinData.getTime());
            //显示水份和油份
            mSkinScordFragment.setWetAndOilText(skinData.getWet(), skinData.getOil());
            int count = mSkinDatas.size();
            if (count != 0) {
                // The count string is the number of records, the same number the selection
                // listener writes when the last point is picked.
                String format = String.format(mSkinScordFragment.getContext().getResources().getString(R.string.skin_count_text), count);
                mSkinScordFragment.setSkinCount(format);
            } else {
                mSkinScordFragment.mDetectionCount.setText(mSkinScordFragment.getString(R.string.skin_data_empty));
            }
            mSkinScordFragment.mDetectionCount.setVisibility(View.VISIBLE);
            mSkinScordFragment.mLlItem.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 生成表格
     */
    public void initLineChart(LineChart mLineChart) {
        //绑定点击事件
        mLineChart.setOnChartValueSelectedListener(mOnChartValueSelectedListener);
        //没有数据时显示的文字
        mLineChart.setNoDataText(mSkinScordFragment.getString(R.string.skin_data_empty));
        //没有数据时显示文字的颜色
        mLineChart.setNoDataTextColor(ContextCompat.getColor(mSkinScordFragment.getContext(), R.color.black6666));
        // Chart.PAINT_INFO is the paint used for the no-data text, so this sizes the message set
        // above.
        mLineChart.getPaint(Chart.PAINT_INFO).setTextSize(30);

        //线的颜色
        int[] colors = new int[]{ContextCompat.getColor(mSkinScordFragment.getContext(), R.color.chart_line_blue),
                ContextCompat.getColor(mSkinScordFragment.getContext(), R.color.chart_line_yell)};
        String[] labels = new String[]{"", ""};

        // The listener and no-data text are already set, so an empty chart still shows the
        // message.
        if (mSkinDatas.size() == 0) return;

        final List<Entry>[] entries = initData();
        // Series 0 is water and series 1 is oil, in the order initData builds them.
        final LineChartEntity lineChartEntity = new LineChartEntity(mLineChart, entries, labels, colors, R.color.black_10, 11);
        //设置表格线上的圆形是否可见 true 可见
        lineChartEntity.drawCircle(true);
        //默认放大值
        mLineChart.setScaleMinima(1, 1);
        // The fill style depends on the API level, see toggleFilled.
        toggleFilled(lineChartEntity, mDrawables, colors);
        //修改线的风格
        lineChartEntity.setLineMode(LineDataSet.Mode.LINEAR);
        //设置图例的字体，样式颜色等
        lineChartEntity.initLegend(Legend.LegendForm.CIRCLE, 12, Color.parseColor("#999999"));
        //修改图例的位置
        lineChartEntity.updateLegendOrientation(Legend.LegendVerticalAlignment.TOP, Legend.LegendHorizontalAlignment.RIGHT, Legend.LegendOrientation.HORIZONTAL);
        //表格底部的连线上的数据是否显示
        mLineChart.getData().setDrawValues(false);
        // The first formatter hides labels that are not whole numbers, e.g. 2.5 gives "2.5", which
        // contains a dot, so "" is returned, while 3.0 gives "3". With one point only "0.9" is
        // labelled, as "1"; with two points only whole numbers are shown, and "1.9" is labelled
        // "2". The second formatter blanks every label.
        lineChartEntity.setAxisFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String format = mFormat.format(value);
                switch (lineChartEntity.getEntrieList()[1].size()) {
                    case 1:
                        return "0.9".equals(format) ? "1" : "";
                    case 2:
                        return format.contains(".") ? "1.9".equals(format) ? "2" : "" : format;
                    default:
                        return format.contains(".") ? "" : format;

                }
            }
        }, new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }
        });
        lineChartEntity.setDataValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Point values use the same two-decimal format, e.g. 45.678 is drawn as "45.68".
                return "" + mFormat.format(value);
            }
        });
        // At most ten x units are visible at once; more records need scrolling.
        mLineChart.setVisibleXRange(1, 10);
        mLineChart.setExtraLeftOffset(10);
        //点击表格上的线上的点显示的页面
        final NewMarkerView newMarkerView = new NewMarkerView(mSkinScordFragment.getActivity(),
                R.layout.newmarkerview);
        mLineChart.setMarker(newMarkerView);
        newMarkerView.setCallBack(new NewMarkerView.CallBack() {
            @Override
            public void onCallBack(float x, float y) {
                // The marker's x is a record number starting at 1, so bp - 1 is the list index,
                // e.g. x = 3 reads index 2.
                int bp = (int) x;
                if (bp >= 0 && bp <= entries[0].size()) {
                    for (int i = 0, len = entries.length; i < len; i++) {
                        // The background follows the series whose y at this x equals the marked y.
                        // If water and oil are equal, the loop ends on oil, so the yellow
                        // background wins.
                        if (entries[i].get(bp - 1).getY() == y) {
                            if (i == 0) {
                                newMarkerView.setBackgroundResource(R.mipmap.blue_markview);
                            } else if (i == 1) {
                                newMarkerView.setBackgroundResource(R.mipmap.yellow_markview);

                            }
                        }
                    }
                }
            }
        });


        int size = entries[0].size();
        if (size > 0) {
            // Highlights the last point, x = size, in both dataset 0 and dataset 1, and moves the
            // view's left edge to size - 1. With 5 records this highlights x = 5 and starts the
            // view at x = 4.
            mLineChart.highlightValues(new Highlight[]{new Highlight(size, 0f, 0),
                    new Highlight(entries[0].size(), 0f, 1)});
            mLineChart.moveViewToX(size - 1);
        }
    }


    private List<Entry>[] initData() {
        // Both series share x = 1..size; the float loop counter is cast back to an index, e.g. i =
        // 1 reads record 0.
        List<Entry>[] entrieList = new List[2];
        List<Entry> entries = new ArrayList<>();
        List<Entry> entries1 = new ArrayList<>();
        int size = mSkinDatas.size();

        for (float i = 1; i <= size; i++) {
            SkinData skinData = mSkinDatas.get((int) i - 1);
            entries.add(new Entry(i, skinData.getWet()));
            entries1.add(new Entry(i, skinData.getOil()));
        }
        entrieList[0] = entries;
        entrieList[1] = entries1;
        return entrieList;
    }

    private void toggleFilled(LineChartEntity lineChartEntity, Drawable[] drawables, int[] colors) {
        // From API 18 (JELLY_BEAN_MR2) the area under each line is filled with a drawable; below
        // that, solid colours are passed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            lineChartEntity.toggleFilled(drawables, null, true);
        } else {
            lineChartEntity.toggleFilled(null, colors, true);
        }
    }


    private OnChartValueSelectedListener mOnChartValueSelectedListener = new OnChartValueSelectedListener() {
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            //水份
            float y = e.getY();
            //点击到线上的第几个点点击第一个原点位置索引为（0）
            int pos = (int) (e.getX() - 1);
            //点到的天和当前的天不相同就去线上对应的值
            if (mPosition != pos) {
                // mPosition holds the index of the record shown, so tapping the same point again
                // does not reload the same record.
                mPosition = pos;
                //获取该天的数据
                SkinData skinData = mSkinDatas.get(pos);
                // Water, oil, time and count are refreshed in the same way loadData shows the
                // newest record.
                mSkinScordFragment.setWetAndOilText(skinData.getWet(), skinData.getOil());
                mSkinScordFragment.parseTime(skinData.getTime());
                String format = String.format(mSkinScordFragment.getContext().getResources().getString(R.string.skin_count_text), (pos + 1));
                mSkinScordFragment.setSkinCount(format);

            }
        }

        // Clearing the selection changes nothing, so the fields keep the last picked record.
        @Override
        public void onNothingSelected() {

        }
    };

}
