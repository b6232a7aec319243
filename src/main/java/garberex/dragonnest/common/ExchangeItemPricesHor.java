/*
 * Horizontal variant of the coin price view. It shows a gold/silver/copper breakdown with icons
 * for a price, but it stores nothing and has no petal mode. initView inflates the layout and binds
 * the texts; setPrice binds the icons on first use, then sets visibility, color and text.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.util.DragonnestUtil;

public class ExchangeItemPricesHor extends LinearLayout {

	TextView mTxtGold = null;
	TextView mTxtSilver = null;
	TextView mTxtCopper = null;

	ImageView mImgGold = null;
	ImageView mImgSilver = null;
	ImageView mImgCopper = null;
	ImageView mImgMin = null;
	
	public ExchangeItemPricesHor(Context context) {
		super(context);
		initView();
	}

	public ExchangeItemPricesHor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.common_exec_itemprice_hor, this, true);

		mTxtGold = (TextView) findViewById(R.id.txtGold);
		mTxtSilver = (TextView) findViewById(R.id.txtSilver);
		mTxtCopper = (TextView) findViewById(R.id.txtCopper);
	}

	public void setPrice(long price, boolean isMinImageShow, boolean isAlwaysView, boolean isBasicColor) {

		if ( mImgGold == null ) 	mImgGold = (ImageView)findViewById(R.id.imgGold);
		if ( mImgSilver == null ) 	mImgSilver = (ImageView)findViewById(R.id.imgSilver);
		if ( mImgCopper == null ) 	mImgCopper = (ImageView)findViewById(R.id.imgCopper);
		if ( mImgMin == null ) 		mImgMin = (ImageView)findViewById(R.id.imgMin);
		
		// The minus icon is only ever made visible here; a later call with isMinImageShow false
		// leaves it as it was.
		if ( isMinImageShow )
			mImgMin.setVisibility(VISIBLE);
		
		int basicColor = Color.parseColor("#262a2b");
		
		// A zero price without isAlwaysView hides the whole view. Otherwise the gold and silver
		// parts are first reset to hidden, then turned back on by their thresholds.
		if ( price == 0 && !isAlwaysView ) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			mTxtGold.setVisibility(GONE);
			mTxtSilver.setVisibility(GONE);
			mImgGold.setVisibility(GONE);
			mImgSilver.setVisibility(GONE);
			// Thresholds here are inclusive: exactly 10000 shows a gold part, and exactly 100 shows
			// a silver part.
			if ( price >= 10000 ) {
				
    			mTxtGold.setVisibility(VISIBLE);
    			mImgGold.setVisibility(VISIBLE);
    			if ( isBasicColor )
					mTxtGold.setTextColor(basicColor);
				mTxtGold.setText(DragonnestUtil.GetMoneyConvert(price, "G")); 
    		}

		    if ( price >= 100 ) {
		    	mTxtSilver.setVisibility(VISIBLE);
		    	if ( isBasicColor )
		    		mTxtSilver.setTextColor(basicColor);
		    	mImgSilver.setVisibility(VISIBLE);
		    	
				String s = DragonnestUtil.GetMoneyConvert(price, "S");
				mTxtSilver.setText(s);
			}
		
			// This class never changes copper visibility, so the copper text and icon stay as the
			// layout defines them; only their color and text are updated.
			if ( isBasicColor )
				mTxtCopper.setTextColor(basicColor);
			mTxtCopper.setText(DragonnestUtil.GetMoneyConvert(price, "C"));
		}
	}
}
