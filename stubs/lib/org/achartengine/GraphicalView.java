/*
 * Stand-in for achartengine (not served in the version the code fits): draws a time chart with
 * axes within the set min/max, dated x labels in the given format, y labels, an optional grid,
 * and one line with its points (and values, when asked) per series in the series' colour.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final SimpleDateFormat mDateFormat;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * achartengine's GraphicalView is built from a Context and a chart object; this one takes the
	 * dataset, renderer and date format directly and draws only a time chart.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mDateFormat = new SimpleDateFormat(format);
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		int width = getWidth(), height = getHeight();
		if (r.applyBackgroundColor) canvas.drawColor(r.marginsColor);
		float left = r.margins[1], top = r.margins[0] + r.chartTitleTextSize;
		float right = width - r.margins[3], bottom = height - r.margins[2] - r.labelsTextSize * 2;
		if (right <= left || bottom <= top) return;
		mPaint.setStyle(Paint.Style.FILL);
		if (r.applyBackgroundColor) {
			mPaint.setColor(r.backgroundColor);
			canvas.drawRect(left, top, right, bottom, mPaint);
		}
		double xSpan = r.xMax - r.xMin, ySpan = r.yMax - r.yMin;
		if (xSpan <= 0 || ySpan <= 0) return;

		mPaint.setTextSize(r.labelsTextSize);
		mPaint.setStrokeWidth(1);
		// x labels (dates) and vertical grid
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i <= r.xLabels; i++) {
			double value = r.xMin + xSpan * i / r.xLabels;
			float x = (float) (left + (right - left) * i / r.xLabels);
			if (r.showGrid) {
				mPaint.setColor(0x40FFFFFF & r.axesColor | 0x40000000);
				canvas.drawLine(x, top, x, bottom, mPaint);
			}
			mPaint.setColor(r.labelsColor);
			canvas.drawText(mDateFormat.format(new Date((long) value)), x, bottom + r.labelsTextSize * 1.5f, mPaint);
		}
		// y labels and horizontal grid
		DecimalFormat number = new DecimalFormat("#.##");
		mPaint.setTextAlign(r.yLabelsAlign);
		for (int i = 0; i <= r.yLabels; i++) {
			double value = r.yMin + ySpan * i / r.yLabels;
			float y = (float) (bottom - (bottom - top) * i / r.yLabels);
			if (r.showGrid) {
				mPaint.setColor(0x40FFFFFF & r.axesColor | 0x40000000);
				canvas.drawLine(left, y, right, y, mPaint);
			}
			mPaint.setColor(r.yLabelsColor);
			canvas.drawText(number.format(value), left / 2, y + r.labelsTextSize / 3, mPaint);
		}
		// axes
		mPaint.setColor(r.axesColor);
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		// titles
		mPaint.setColor(r.labelsColor);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(r.chartTitleTextSize);
		canvas.drawText(r.chartTitle, width / 2f, r.margins[0] + r.chartTitleTextSize / 2, mPaint);
		mPaint.setTextSize(r.axisTitleTextSize);
		canvas.drawText(r.xTitle, (left + right) / 2, height - r.margins[2] / 2f, mPaint);
		canvas.save();
		canvas.rotate(-90, r.axisTitleTextSize, (top + bottom) / 2);
		canvas.drawText(r.yTitle, r.axisTitleTextSize, (top + bottom) / 2, mPaint);
		canvas.restore();

		// series
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		// No legend is drawn here, though showLegend defaults to true; achartengine draws a legend
		// when that flag is on.
		for (int s = 0; s < mDataset.getSeriesCount() && s < r.getSeriesRendererCount(); s++) {
			TimeSeries series = mDataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = r.getSeriesRendererAt(s);
			mPaint.setColor(sr.getColor());
			mPaint.setStrokeWidth(sr instanceof XYSeriesRenderer ? ((XYSeriesRenderer) sr).getLineWidth() : 1);
			float px = 0, py = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - r.xMin) / xSpan * (right - left));
				float y = (float) (bottom - (series.getY(i) - r.yMin) / ySpan * (bottom - top));
				if (i > 0) canvas.drawLine(px, py, x, y, mPaint);
				// Each point is a filled circle of pointSize whatever PointStyle the series
				// renderer holds; achartengine draws the mark that the style names.
				canvas.drawCircle(x, y, r.pointSize, mPaint);
				if (sr.isDisplayChartValues()) {
					mPaint.setTextSize(sr.getChartValuesTextSize());
					canvas.drawText(number.format(series.getY(i)), x, y - r.pointSize * 2, mPaint);
				}
				px = x;
				py = y;
			}
		}
		canvas.restore();
	}
}
