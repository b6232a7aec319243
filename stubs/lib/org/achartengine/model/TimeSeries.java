/*
 * Stand-in for achartengine (not served in the version the code fits): a titled series of
 * (date, value) points.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSeries {
	private final String mTitle;
	private final List<Date> mX = new ArrayList<Date>();
	private final List<Double> mY = new ArrayList<Double>();

	public TimeSeries(String title) {
		mTitle = title;
	}

	public void add(Date x, double y) {
		mX.add(x);
		mY.add(y);
	}

	public String getTitle() {
		return mTitle;
	}

	public int getItemCount() {
		return mX.size();
	}

	public double getX(int index) {
		return mX.get(index).getTime();
	}

	public double getY(int index) {
		return mY.get(index);
	}
}
