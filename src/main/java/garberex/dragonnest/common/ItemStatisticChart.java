/*
 * Draws a time line chart of an item's minimum, maximum and average trade prices into a given
 * layout using AChartEngine. PrintLineChart turns each data entry into one point per series and
 * picks a gold, silver or copper unit from minPrice. It scales the values and the Y range to that
 * unit, builds the renderer through buildRenderer and setRenderer and the dataset through
 * buildDateDataset, then appends the chart view to the layout. The activity supplies the display
 * metrics used for text and view sizes.
 */
package garberex.dragonnest.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.MarkeyPrices;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ItemStatisticChart {
	
	private Context mContext = null;
	
	private LinearLayout mChart = null;	
	private View mChartView = null; 
	private Activity parent = null; // 주 액티비티 
	
	public ItemStatisticChart(Context context, Activity parent, LinearLayout chartLayout) {
		this.mContext = context;
		this.parent = parent;
		this.mChart = chartLayout;
	}
	

	/**
	 * 선 그래프를 생성하는 메소드
	 * @param datas
	 * @param minPrice
	 * @param maxPrice
	 */
	public void PrintLineChart(ArrayList<EyeBaseDataSet> datas, long minPrice, long maxPrice) {
		
	// Each entry in datas is cast to MarkeyPrices, and there must be at least seven entries
	// because the X range reads the seventh date. Each call adds another chart view to the layout
	// rather than replacing the previous one.
	String[] titles = new String[] { 
		mContext.getString(R.string.exe_iteminfo_minprice),		// 최소가격
		mContext.getString(R.string.exe_iteminfo_maxprice),		// 최대가격 
		mContext.getString(R.string.exe_iteminfo_avgprice) 		// 평균가격
	};	
	
	List<Date[]> x = new ArrayList<Date[]>();	// 차트기준 x축 	
	List<double[]> values = new ArrayList<double[]>();	// 기츤 y축 
	
	double max=0, min=0, y2=0; 			//  실제 차트영역 기준 최소 최대 & 계산
	double div = 0;
	String gold = "#ffb200";
	String coperColor = "";	
	
	// The series order is min, max, avg, matching the titles and the three colors, and every
	// series shares the same dates.
	for (int i = 0; i < titles.length; i++) {
		Date[] dates = new Date[datas.size()];
		double[] rates = new double[datas.size()];
		for ( int a=0; a<datas.size(); a++) {
			MarkeyPrices pricesData = (MarkeyPrices)datas.get(a);
			dates[a] = pricesData.tradeDate;
			if ( i == 0 ) {
				rates[a] = pricesData.minPrice;
			} else if ( i == 1 ) {
				rates[a] = pricesData.maxPrice;
			} else if ( i == 2 ) {
				rates[a] = pricesData.averagePrice;
			}
			if ( rates[a] > max ) 	max= rates[a];  						// 최대값 찾기
			if ( rates[a] < min || min==0 ) 	min = rates[a]; 			// 최소값 찾기
		}
		x.add(dates);
		values.add(rates);
	}
	
	int xValueNumber = values.get(0).length;
	
	// The Y range is taken from the passed minPrice and maxPrice, replacing the extremes scanned
	// above.
	max=maxPrice; min=minPrice;
	
	
	String coin = "";
	// The unit is chosen by strict comparison on minPrice. For example, 25000 gives gold with
	// divisor 10000, exactly 10000 gives silver with divisor 100, and 100 or less stays copper
	// with no scaling. The chosen unit also sets the Y label color.
	if ( min > 10000 ) {
		coin = "G";
		div = 10000;
		coperColor = "#ffb200";
	} else if ( min > 100 ) {
		coin = "S";
		div = 100;
		coperColor = "#bdbdbd";
	} else {
		coin = "C";
		div = 0;
		coperColor = "#d07f08";
	}
	
	DecimalFormat form = new DecimalFormat("#");   // 소수점 이하 반올림
	
	if ( !coin.equals("C")) {	// 동 가격이 아니면 div 나누어 줌. 
		for ( int i=0; i<values.size(); i++ ) {
			double[] tmpDouble = values.get(i);
			for(int a=0 ; a<tmpDouble.length; a++) {
				// Each value is divided by the unit and rounded to a whole number through the "#"
				// pattern; for example, 23400 in gold becomes 2. max and min are divided but not
				// rounded.
				tmpDouble[a] = tmpDouble[a]/div;
				tmpDouble[a] = Double.parseDouble(form.format(tmpDouble[a]));
			}
			values.set(i, tmpDouble);
		}
		max = max/div;
		min = min/div;
	}
	
	// 이하 차트영역 시작값 끝값 찾기용 
	if ( min >= 10 )
		y2 = min-10;
	else 
		y2 = 0;
	
	int[] colors = new int[] { Color.parseColor("#72a4ff"), Color.parseColor("#d92c2c"), Color.parseColor("#7ad212") };
	PointStyle[] styles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT, PointStyle.POINT };
	
	XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
	// The X range pads the first and seventh dates by 50,000,000 ms (about 13.9 hours) on each
	// side. The Y range runs from y2 to max+10, where y2 is min-10 when min is at least 10 and 0
	// otherwise. For example, minPrice 1500 and maxPrice 4000 in silver give 5 to 50.
	setChartSettings( renderer, 
			"", "", "", 
			x.get(0)[0].getTime()-50000000,(x.get(0)[6].getTime())+50000000,
			y2, max+10, 
			Color.parseColor("#262a2b"), Color.parseColor(gold) );
	
	renderer.setXLabels(12);
	renderer.setYLabels(10);								// y축 간격
	renderer.setYLabelsAlign(Paint.Align.CENTER);			//  y축 간격 글꼴 가운데
	// This must come after setChartSettings, which blanks the Y title; reversing the order would
	// leave the axis untitled.
	renderer.setYTitle(mContext.getString(R.string.exe_iteminfo_price));
	renderer.setYLabelsColor(0, Color.parseColor(coperColor));
	renderer.setShowGrid(true);
	renderer.setMargins(new int[] {15, 50, 10, 10});	// top left bottom right
	renderer.setZoomEnabled(false, false);
	renderer.setPanEnabled(false, false);
	renderer.setClickEnabled(false );
	renderer.setInScroll(true);
	
	// Values are drawn beside every point of all three series.
	int length = renderer.getSeriesRendererCount();
	for (int i = 0; i < length; i++) {
		SimpleSeriesRenderer seriesRenderer = renderer
				.getSeriesRendererAt(i);
		seriesRenderer.setDisplayChartValues(true);
	}
	
	DisplayMetrics  met = new DisplayMetrics();
	parent.getWindowManager().getDefaultDisplay().getMetrics(met);
	
	mChartView = ChartFactory.getTimeChartView(parent, buildDateDataset(titles, x, values),  renderer, "MM/dd");
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	// The chart height is 250 scaled pixels; for example, 500 px at a scaledDensity of 2.
	params.height = (int)(250*met.scaledDensity);
	params.width = LinearLayout.LayoutParams.MATCH_PARENT;
	mChart.addView(mChartView, params);

	}
	
	/**
	 * chart 셋팅 함수
	 * 
	 * @param renderer
	 * @param title
	 * @param xTitle
	 * @param yTitle
	 * @param xMin
	 * @param xMax
	 * @param yMin
	 * @param yMax
	 * @param axesColor
	 * @param labelsColor
	 */
	  protected void setChartSettings(XYMultipleSeriesRenderer renderer,
	      String title, String xTitle, String yTitle,
	      double xMin, double xMax, double yMin, double yMax, int axesColor,
	      int labelsColor) {
	    renderer.setChartTitle(title);
	    renderer.setXTitle(xTitle);
	    renderer.setYTitle(yTitle);
	    renderer.setXAxisMin(xMin);	    
	    renderer.setXAxisMax(xMax);	    
	    renderer.setYAxisMin(yMin);	    
	    renderer.setYAxisMax(yMax);	    
	    renderer.setAxesColor(axesColor);	    
	    renderer.setLabelsColor(labelsColor);	    
	  }
	
	// chart render 객체 하나 만들고 아래 함수에서 셋팅 
	  protected XYMultipleSeriesRenderer buildRenderer(int[] colors,
		      PointStyle[] styles) {
		    
		    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		    setRenderer(renderer, colors, styles);
		    return renderer;
		  }

	  // 위 객체 상세 셋팅하는 부분 
		protected void setRenderer(XYMultipleSeriesRenderer renderer,
				int[] colors, PointStyle[] styles) {
			DisplayMetrics v_metrics = new DisplayMetrics();
			parent.getWindowManager().getDefaultDisplay().getMetrics(v_metrics);
			
			// Titles and labels use size 10 and point values size 9, each multiplied by the font
			// scale density.
			renderer.setAxisTitleTextSize(10 * v_metrics.scaledDensity);   // y title text 사이즈 조절
			renderer.setChartTitleTextSize(10 * v_metrics.scaledDensity);  // 타이틀
			renderer.setLabelsTextSize(10 * v_metrics.scaledDensity);      // text사이즈
			renderer.setShowLegend(false);
			renderer.setPointSize(5);
			renderer.setMarginsColor(Color.parseColor("#0e0e0e"));
			renderer.setBackgroundColor(Color.BLACK);
			renderer.setApplyBackgroundColor(true);  // 배경색 
			// One series renderer is added per color, matching the three series; styles must be at
			// least as long as colors.
			int length = colors.length;
			for (int i = 0; i < length; i++) {
				XYSeriesRenderer r = new XYSeriesRenderer();				
				r.setColor(colors[i]);
				r.setPointStyle(styles[i]);
				r.setLineWidth(4);
				
				r.setChartValuesTextSize(9 * v_metrics.scaledDensity);
				
				renderer.addSeriesRenderer(r);
			}
		}

		 // fill the chart with data series 
		protected XYMultipleSeriesDataset buildDateDataset(String[] titles,
				List<Date[]> xValues, List<double[]> yValues) {
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			// Series i pairs xValues[i][k] with yValues[i][k], so both lists need an entry for
			// each title, and each date array must match its value array in length.
			int length = titles.length;
			for (int i = 0; i < length; i++) {
				TimeSeries series = new TimeSeries(titles[i]);
				Date[] xV = xValues.get(i);
				double[] yV = yValues.get(i);
				int seriesLength = xV.length;
				for (int k = 0; k < seriesLength; k++) {
					series.add(xV[k], yV[k]);
				}
				dataset.addSeries(series);
			}
			return dataset;
		}

	  
}
