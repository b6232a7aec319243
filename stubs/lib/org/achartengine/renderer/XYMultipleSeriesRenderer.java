/*
 * Stand-in for achartengine (not served in the version the code fits): the settings of a whole
 * chart and its series renderers. Zoom, pan and click are kept off; the chart draws no legend.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	public String chartTitle = "", xTitle = "", yTitle = "";
	public double xMin, xMax, yMin, yMax;
	public int axesColor = Color.LTGRAY, labelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
	public int xLabels = 5, yLabels = 5;
	public Paint.Align yLabelsAlign = Paint.Align.CENTER;
	public boolean showGrid, showLegend = true, applyBackgroundColor, inScroll;
	public int[] margins = { 20, 30, 10, 20 };
	public int marginsColor = Color.TRANSPARENT, backgroundColor = Color.BLACK;
	public float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10, pointSize = 3;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { mRenderers.add(renderer); }
	public int getSeriesRendererCount() { return mRenderers.size(); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }

	public void setChartTitle(String title) { chartTitle = title; }
	public void setXTitle(String title) { xTitle = title; }
	public void setYTitle(String title) { yTitle = title; }
	public void setXAxisMin(double value) { xMin = value; }
	public void setXAxisMax(double value) { xMax = value; }
	public void setYAxisMin(double value) { yMin = value; }
	public void setYAxisMax(double value) { yMax = value; }
	public void setAxesColor(int color) { axesColor = color; }
	public void setLabelsColor(int color) { labelsColor = color; }
	public void setXLabels(int count) { xLabels = count; }
	public void setYLabels(int count) { yLabels = count; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	/**
	 * The scale argument is ignored and one colour serves every y scale; achartengine keeps a y
	 * label colour for each scale.
	 */
	public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
	public void setShowGrid(boolean show) { showGrid = show; }
	public void setMargins(int[] topLeftBottomRight) { margins = topLeftBottomRight; }
	public void setZoomEnabled(boolean x, boolean y) { }
	public void setPanEnabled(boolean x, boolean y) { }
	public void setClickEnabled(boolean enabled) { }
	public void setInScroll(boolean scroll) { inScroll = scroll; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public void setShowLegend(boolean show) { showLegend = show; }
	public void setPointSize(float size) { pointSize = size; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public void setBackgroundColor(int color) { backgroundColor = color; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
}
