/*
 * Builds and styles an MPAndroidChart LineChart from parallel arrays of entry lists, labels and
 * colors held by BaseChartEntity, with an optional per-series dotted flag. setChartData either
 * refreshes the chart's existing data sets or creates new ones. initChart reads the chart's
 * current data to place two dashed reference lines on the left axis, so the chart must already
 * hold data when it runs. The public methods restyle every data set already on the chart and then
 * call invalidate to redraw. They all need the chart's data to be set first.
 */
package com.lanvalio.hongjie.newchart;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lanvalio.hongjie.R;
import com.lanvalio.hongjie.utils.Utils;

import java.util.List;

/**
 *         功能描述: LineChart
 */

public class LineChartEntity extends BaseChartEntity<Entry> {

	public LineChartEntity(LineChart mChart, List<Entry>[] mEntries, String[] labels, int[] colors, int valueColorRes,
			float mTextSize) {
		super(mChart, mEntries, labels, colors, valueColorRes, mTextSize);
	}

	public LineChartEntity(LineChart mChart, List<Entry>[] mEntries, String[] labels, boolean[] hasDotted,
			int[] colors, int valueColorRes, float mTextSize) {
		super(mChart, mEntries, labels, colors, valueColorRes, mTextSize, hasDotted);
		this.hasDotted = hasDotted;
	}

	@Override
	protected void initChart() {
		super.initChart();

		// A zero maximum becomes 100 so the reference lines still get a range. The maximum is then
		// raised by 0.7%, so 200 becomes 201.4.
		float max = mChart.getData().getYMax();
		if (max == 0)
			max = 100;
		max += max * 0.007f;
		float min = mChart.getData().getYMin();

		// The upper line sits a tenth of the range below the maximum. With max 201.4 and min 0 it
		// lands at 181.26.
		float valueLine = max - ((max - min) / 10f);
		LimitLine limitLine = new LimitLine(valueLine);
		limitLine.setLineColor(ContextCompat.getColor(Utils.getContext(), R.color.black_20));
		limitLine.setLineWidth(1f);
		limitLine.enableDashedLine(10f, 10f, 0f);
		mChart.getAxisLeft().addLimitLine(limitLine);

		// The lower line sits at the midpoint minus a tenth of the range. With max 201.4 and min 0
		// that is 100.7 − 20.14 = 80.56.
		float valueLine2 = min + ((max - min) / 2f) - ((max - min) / 10f);
		LimitLine limitLine2 = new LimitLine(valueLine2);
		limitLine2.setLineColor(ContextCompat.getColor(Utils.getContext(), R.color.black_20));
		limitLine2.enableDashedLine(10f, 10f, 0f);
		mChart.getAxisLeft().addLimitLine(limitLine2);

		mChart.getAxisRight().setDrawZeroLine(false);
		mChart.getAxisRight().setZeroLineWidth(0f);

		mChart.getXAxis().setDrawAxisLine(true);

		YAxis yAxis = mChart.getAxisLeft();
		yAxis.setEnabled(true);
		yAxis.setLabelCount(0);
		yAxis.setAxisLineWidth(0);
		yAxis.setDrawAxisLine(false);
	}

	@Override
	protected void setChartData() {

		LineDataSet[] dataSets = new LineDataSet[mEntries.length];

		// When the chart already holds exactly as many sets as there are entry lists, the sets are
		// reused and only their values are swapped. The two notify calls make the data and chart
		// recompute their bounds. Any other count rebuilds every set.
		if (mChart.getData() != null && mChart.getData().getDataSetCount() == mEntries.length) {

			for (int i = 0; i < mEntries.length; i++) {

				dataSets[i] = (LineDataSet) mChart.getData().getDataSetByIndex(i);
				dataSets[i].setValues(mEntries[i]);
			}

			mChart.getData().notifyDataChanged();
			mChart.notifyDataSetChanged();

		} else {

			for (int i = 0; i < mEntries.length; i++) {

				// labels and mChartColors are indexed by the same i, so both must be at least as
				// long as mEntries.
				dataSets[i] = new LineDataSet(mEntries[i], labels[i]);

				dataSets[i].setAxisDependency(YAxis.AxisDependency.LEFT);
				dataSets[i].setColor(mChartColors[i]);
				dataSets[i].setDrawCircleHole(true);
				dataSets[i].setLineWidth(1.5f);
				dataSets[i].setCircleRadius(4f);
				dataSets[i].setCircleColor(mChartColors[i]);
				dataSets[i].setCircleHoleRadius(2.3f);
				// The fill alpha only shows once filling is turned on through toggleFilled.
				dataSets[i].setFillAlpha(25);
				dataSets[i].setDrawHighlightIndicators(false);
				dataSets[i].setValueTextColor(mChartColors[i]);

				// hasDotted is optional; a true flag hides the circles and draws the series and
				// its highlight dashed, 10 on and 15 off.
				if (hasDotted != null && hasDotted[i]) {

					dataSets[i].setDrawCircles(false);
					dataSets[i].setCircleColor(ContextCompat.getColor(Utils.getContext(), R.color.white));
					dataSets[i].enableDashedLine(10f, 15f, 0f);
					dataSets[i].enableDashedHighlightLine(10f, 15f, 0f);
				}
			}

			LineData lineData = new LineData(dataSets);
			lineData.setValueTextSize(mTextSize);
			mChart.setData(lineData);
		}

	}

	/**
	 * 设置线的填充背景颜色
	 *
	 * @param drawables
	 *            填充的图片(优先级更高)
	 * @param fillColors
	 *            颜色数组
	 * @param isNeedFill
	 *            是否填充
	 */
	public void toggleFilled(Drawable[] drawables, int[] fillColors, boolean isNeedFill) {

		// For each set, a drawable takes priority over a color. Either array used must cover every
		// set index. When both are null, fill is toggled with the set's current fill.
		List<ILineDataSet> sets = ((LineChart) mChart).getData().getDataSets();
		int sum = sets.size();

		for (int i = 0; i < sum; i++) {
			LineDataSet set = (LineDataSet) sets.get(i);

			if (drawables != null)
				set.setFillDrawable(drawables[i]);
			else if (fillColors != null) {
				set.setFillColor(fillColors[i]);
			}

			set.setDrawFilled(isNeedFill);
		}

		mChart.invalidate();
	}

	public void drawCircle(boolean is) {
		List<ILineDataSet> sets = ((LineChart) mChart).getData().getDataSets();
		for (ILineDataSet iSet : sets) {
			LineDataSet set = (LineDataSet) iSet;
			set.setDrawCircles(is);
		}
		mChart.invalidate();

	}

	/**
	 * 设置折线模式
	 *
	 * @param mode
	 */
	public void setLineMode(LineDataSet.Mode mode) {

		List<ILineDataSet> sets = ((LineChart) mChart).getData().getDataSets();
		for (ILineDataSet iSet : sets) {
			LineDataSet set = (LineDataSet) iSet;
			set.setMode(mode);
		}
		mChart.invalidate();
	}

	/**
	 * Sets beyond the end of modes keep their current mode.
	 */
	public void setLineMode(LineDataSet.Mode[] modes) {

		List<ILineDataSet> sets = ((LineChart) mChart).getData().getDataSets();
		int sum = sets.size();

		for (int i = 0; i < sum; i++) {
			LineDataSet set = (LineDataSet) sets.get(i);
			if (i < modes.length) {
				set.setMode(modes[i]);
			}
		}
		mChart.invalidate();
	}

	/**
	 * 设置是否是虚线
	 *
	 * @param enableDashedLine
	 */
	public void setEnableDashedLine(boolean enableDashedLine) {
		List<ILineDataSet> sets = ((LineChart) mChart).getData().getDataSets();
		for (ILineDataSet iSet : sets) {
			LineDataSet set = (LineDataSet) iSet;
			// A false argument removes the dashes and true turns them on.
			if (!enableDashedLine) {
				set.disableDashedLine();
			} else {
				// This dash pattern, 10 on and 5 off, is tighter than the 10/15 used for dotted
				// series.
				set.enableDashedLine(10f, 5f, 0f);
				set.enableDashedHighlightLine(10f, 5f, 0f);
			}
		}
		mChart.invalidate();
	}

	/**
	 * Only the viewport zoom limits change; no invalidate is issued here.
	 */
	public void setMinMaxScaleX(float minScaleX, float maxScaleX) {

		mChart.getViewPortHandler().setMinMaxScaleX(minScaleX, maxScaleX);
	}

}
