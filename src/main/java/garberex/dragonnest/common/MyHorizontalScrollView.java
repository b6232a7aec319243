/*
 * A horizontal scroll view that draws its normal content first and then adds overlays at the
 * visible edges. It draws a line along the top and along the bottom, and it draws left and right
 * arrow bitmaps when more than 40 pixels of content are hidden on that side. Every overlay is
 * shifted by the current scroll offset so it lands inside the window the user sees.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import garberex.dragonnest.R;

public class MyHorizontalScrollView extends HorizontalScrollView{

	protected final int borderWidth = 0;
	
	public MyHorizontalScrollView(Context context) {
		super(context);
	}
	
	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// top & bottom line
		int offset = this.computeHorizontalScrollOffset();
		int scrollRange = this.computeHorizontalScrollRange();
		int width = this.getWidth(); 
		int height = this.getHeight();
		// This is the content still hidden past the right edge. For example, a range of 1000, a
		// width of 300 and an offset of 600 give 1000 - 900 = 100, so the right arrow is shown.
		int toend = scrollRange - (width + offset);
		
		Paint mPaint = new Paint();
		// A stroke width of 0 makes Android draw one-pixel hairlines.
		mPaint.setStrokeWidth(borderWidth);
		canvas.drawLine(offset, 0, width + offset, 0, mPaint);
		canvas.drawLine(offset, height + 0, width+ offset, height + 0, mPaint);
		
		int bitmapPos = 0;
		Bitmap larrowBitmap = null;
		Bitmap rarrowBitmap = null;
		// The left arrow appears only once more than 40 pixels have scrolled out on the left.
		if(40 < offset) {
			larrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exc_categoryarrow_l_btn);
			bitmapPos = offset;
			canvas.drawBitmap(larrowBitmap, bitmapPos, 0, null);
		}
		if(40 < toend) {
			rarrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.exc_categoryarrow_r_btn);
			// The arrow is placed so its right edge meets the visible right edge.
			bitmapPos = offset + width - rarrowBitmap.getWidth();
			canvas.drawBitmap(rarrowBitmap, bitmapPos, 0, null);
		}
	}
}
