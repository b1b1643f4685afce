/*
 * Base for bar and line charts. It stores the chart, the entry lists, labels, colours and text
 * style, and then, still inside the constructor, has the subclass fill in the chart data through
 * setChartData before shared axis styling is applied. Later, callers can restyle the legend and
 * set axis and value formatters. The two formatter setters redraw the chart; the two legend
 * setters do not.
 */
package com.lanvalio.hongjie.newchart;

import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/**
 *         功能描述: 图表基类, 保存图表与数据并完成通用设置
 */

public abstract class BaseChartEntity<T extends Entry> {

	protected BarLineChartBase mChart;
	protected List<T>[] mEntries;
	protected String[] labels;
	protected int[] mChartColors;
	/** 坐标文字颜色, 由颜色资源取得 */
	protected int mValueColor;
	protected float mTextSize;
	/**
	 * Stays null when the shorter constructor is used, so subclasses must allow for a missing
	 * array.
	 */
	protected boolean[] hasDotted;

	protected BaseChartEntity(BarLineChartBase chart, List<T>[] entries, String[] labels, int[] chartColors,
			int valueColorRes, float textSize) {
		this(chart, entries, labels, chartColors, valueColorRes, textSize, null);
	}

	protected BaseChartEntity(BarLineChartBase chart, List<T>[] entries, String[] labels, int[] chartColors,
			int valueColorRes, float textSize, boolean[] hasDotted) {
		this.mChart = chart;
		this.mEntries = entries;
		this.labels = labels;
		this.mChartColors = chartColors;
		// The colour resource id is resolved through the chart's own context, so the chart must
		// already be tied to a context here.
		this.mValueColor = ContextCompat.getColor(chart.getContext(), valueColorRes);
		this.mTextSize = textSize;
		this.hasDotted = hasDotted;
		// This is called from the base constructor, so a subclass's setChartData runs before that
		// subclass's own field initialisers and constructor body. Its fields are still at their
		// default values here.
		initChart();
	}

	/**
	 * 设置数据, 再设置坐标轴
	 */
	protected void initChart() {
		setChartData();
		// Only the left axis is kept, so the styling below and setAxisFormatter's yFormatter apply
		// only to that axis.
		mChart.getAxisRight().setEnabled(false);
		mChart.getXAxis().setTextColor(mValueColor);
		mChart.getXAxis().setTextSize(mTextSize);
		mChart.getAxisLeft().setTextColor(mValueColor);
		mChart.getAxisLeft().setTextSize(mTextSize);
	}

	protected abstract void setChartData();

	/**
	 * 设置图例
	 */
	public void initLegend(Legend.LegendForm form, float formSize, int textColor) {
		Legend legend = mChart.getLegend();
		legend.setForm(form);
		legend.setFormSize(formSize);
		legend.setTextColor(textColor);
	}

	public void updateLegendOrientation(Legend.LegendVerticalAlignment vertical,
			Legend.LegendHorizontalAlignment horizontal, Legend.LegendOrientation orientation) {
		Legend legend = mChart.getLegend();
		legend.setVerticalAlignment(vertical);
		legend.setHorizontalAlignment(horizontal);
		legend.setOrientation(orientation);
	}

	/**
	 * 设置x轴与左侧y轴的文字格式
	 */
	public void setAxisFormatter(IAxisValueFormatter xFormatter, IAxisValueFormatter yFormatter) {
		mChart.getXAxis().setValueFormatter(xFormatter);
		mChart.getAxisLeft().setValueFormatter(yFormatter);
		mChart.invalidate();
	}

	/**
	 * 设置线上数值的格式
	 */
	public void setDataValueFormatter(IValueFormatter formatter) {
		// Relies on setChartData having put data on the chart; otherwise getData returns nothing
		// to format.
		mChart.getData().setValueFormatter(formatter);
		mChart.invalidate();
	}

	public List<T>[] getEntrieList() {
		return mEntries;
	}
}
