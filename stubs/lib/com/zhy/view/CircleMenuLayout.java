/*
 * Stand-in for the CircleMenuLayout view (not served by any registry): a ViewGroup that lays
 * its children evenly on a circle around its centre and reports a click on the centre.
 */
package com.zhy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CircleMenuLayout extends ViewGroup {
	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	public OnMenuItemClickListener mOnMenuItemClickListener;

	public CircleMenuLayout(Context context) {
		this(context, null);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int fallback = (int) (300 * getResources().getDisplayMetrics().density);
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(heightMeasureSpec);
		int size = Math.min(width, height);
		int childSpec = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = Math.min(r - l, b - t);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			double radius = (size - Math.max(cw, ch)) / 2.0;
			// 첫 항목은 위쪽, 시계 방향으로 배치
			double angle = Math.toRadians(-90 + 360.0 * i / count);
			int cx = (int) Math.round(size / 2.0 + radius * Math.cos(angle));
			int cy = (int) Math.round(size / 2.0 + radius * Math.sin(angle));
			child.layout(cx - cw / 2, cy - ch / 2, cx - cw / 2 + cw, cy - ch / 2 + ch);
		}
	}

	/**
	 * Touches only report a release within a sixth of the smaller side from the centre, and this
	 * view never calls itemClick; the published CircleMenuLayout also turns the menu when it is
	 * dragged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			if (Math.sqrt(dx * dx + dy * dy) <= Math.min(getWidth(), getHeight()) / 6f && mOnMenuItemClickListener != null) {
				mOnMenuItemClickListener.itemCenterClick(this);
			}
		}
		return true;
	}
}
