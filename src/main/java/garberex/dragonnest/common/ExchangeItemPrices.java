/*
 * Renders a price either as a single petal amount or as a gold/silver/copper breakdown with icons,
 * and keeps the last price, its mode and a readable summary string for callers. initView inflates
 * the layout and binds the three text views. setPrice binds the icons on its first call, then
 * redraws visibility, colors, sizes and text from its arguments. getPrice, getIsCoin and getString
 * return what the most recent setPrice stored, so they only mean something after it has run.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.util.DragonnestUtil;

public class ExchangeItemPrices extends LinearLayout {

	private Context mContext = null;
	
	private TextView mTxtGold = null;
	private TextView mTxtSilver = null;
	private TextView mTxtCopper = null;
	
	private ImageView mImgGold = null;
	private ImageView mImgSilver = null;
	private ImageView mImgCopper = null;
	private ImageView mImgMin = null;
	
	/**
	 * These hold the values from the last setPrice call; strPrice stays null until a setPrice call
	 * builds it.
	 */
	private long price = 0;
	private boolean isCoin = true;
	private String strPrice = null;
	private String strGold = null;
    private String strSilver = null;
    private String strCooper = null;

	public ExchangeItemPrices(Context context) {
		super(context);
		initView();
		mContext = context;
	}

	public ExchangeItemPrices(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		mContext = context;
	}

	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.common_exec_itemprice, this, true);

		mTxtGold = (TextView) findViewById(R.id.txtGold);
		mTxtSilver = (TextView) findViewById(R.id.txtSilver);
		mTxtCopper = (TextView) findViewById(R.id.txtCopper);
	}
	
	public long getPrice() {
		return price;
	}
	
	public String getString() {
		return strPrice;
	}
	
	public boolean getIsCoin() {
		return isCoin;
	}

	/**
	 * 금액 PROFILE 정의
	 * @param price 가격
	 * @param isMinImageShow '-' 표시 
	 * @param isAlwaysView 0일때도 항상 표시
	 * @param isBasicColor label 색상 사용
	 * @param isCoin 일반구매 or 코인구매
	 */
	public void setPrice(long price, boolean isMinImageShow, boolean isAlwaysView, boolean isBasicColor, boolean isBottom, boolean isCoin) {

		this.price = price;
		this.isCoin = isCoin;
		
		// The icon views are bound on the first setPrice call and reused on later calls.
		if ( mImgGold == null ) 	mImgGold = (ImageView)findViewById(R.id.imgGold);
		if ( mImgSilver == null ) 	mImgSilver = (ImageView)findViewById(R.id.imgSilver);
		if ( mImgCopper == null ) 	mImgCopper = (ImageView)findViewById(R.id.imgCopper);
		if ( mImgMin == null ) 		mImgMin = (ImageView)findViewById(R.id.imgMin);
		
		StringBuilder sb = new StringBuilder();

		int basicColor = Color.parseColor("#262a2b"); 
		
		// 일반구매일 경우 
		if ( !isCoin ) {
			// In petal mode only the gold text view is used, with grouping separators: for
			// example, 12345 becomes "12,345" followed by the petal label. The text is black when
			// isBottom is set and white otherwise, and isBasicColor and isMinImageShow are
			// ignored.
			setVisibility(VISIBLE);
			
			mImgGold.setVisibility(GONE);
			mImgSilver.setVisibility(GONE);
			mImgCopper.setVisibility(GONE);
			mImgMin.setVisibility(GONE);
			
			mTxtGold.setVisibility(VISIBLE);
			if ( isBottom )
				basicColor = Color.parseColor("#000000");
			else
				basicColor = Color.parseColor("#ffffff");
			mTxtGold.setTextColor(basicColor);
			mTxtSilver.setVisibility(GONE);
			mTxtCopper.setVisibility(GONE);
			strPrice = String.format("%,d %s", price, mContext.getString(R.string.common_petal));
			mTxtGold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			mTxtGold.setText(strPrice);

		} else {
			// 화폐단위 정의
			if ( isBottom  ) {
				// The alternate icons and 10sp text are applied only when isBottom is true; a
				// false value keeps whatever a previous call set.
				mImgGold.setImageResource(R.drawable.gold2);
				mImgSilver.setImageResource(R.drawable.silver2);
				mImgCopper.setImageResource(R.drawable.cooper2);
		
				mTxtGold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				mTxtSilver.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				mTxtCopper.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			}
			
			if ( isMinImageShow ) {
				// mImgMin follows isMinImageShow on every call.
				mImgMin.setVisibility(VISIBLE);
			} else {
				mImgMin.setVisibility(GONE);
			}
			
			// A zero price without isAlwaysView hides the whole view and leaves strPrice as the
			// previous call left it.
			if ( price == 0 && !isAlwaysView ) {
				setVisibility(GONE);
			} else {
				setVisibility(VISIBLE);
				mTxtGold.setVisibility(GONE);
				// Copper text and icon are made visible on every call, so the copper part is always shown.
				mTxtCopper.setVisibility(VISIBLE);
				mImgCopper.setVisibility(VISIBLE);
				mTxtSilver.setVisibility(GONE);
				
				mImgGold.setVisibility(GONE);
				mImgSilver.setVisibility(GONE);
				
				// Gold appears from 10000 and silver from 100 upward. For example, 150 shows
				// silver and copper, while 50 shows copper only.
				if ( price >= 10000 ) {
					mTxtGold.setVisibility(VISIBLE);
	
		    		mImgGold.setVisibility(VISIBLE);
		    		
					if ( isBasicColor )
						mTxtGold.setTextColor(basicColor);
					
					strGold = DragonnestUtil.GetMoneyConvert(price, "G"); 
					mTxtGold.setText(strGold);  
					sb.append(String.format("%s %s", strGold, mContext.getString(R.string.common_gold)));
				}
	
			    if ( price >= 100 ) {
	    			mTxtSilver.setVisibility(VISIBLE);
	    			if ( isBasicColor )
	    				mTxtSilver.setTextColor(basicColor);
	    			mImgSilver.setVisibility(VISIBLE);
	    			
					strSilver = DragonnestUtil.GetMoneyConvert(price, "S");
					mTxtSilver.setText(strSilver);
					// Silver and copper parts reading "00" or "0" are left out of the summary
					// string, though their text views still show them. The summary parts are
					// appended with no separator between them.
					if ( !strSilver.equals("00") &&  !strSilver.equals("0") )
						sb.append(String.format("%s %s", strSilver, mContext.getString(R.string.common_silver)));
	    		}
			
				// basicColor here is the dark default; the isBottom colors apply only in petal
				// mode.
				if ( isBasicColor )
					mTxtCopper.setTextColor(basicColor);
	    		strCooper = DragonnestUtil.GetMoneyConvert(price, "C");  
				mTxtCopper.setText(strCooper);
				if ( !strCooper.equals("00") && !strCooper.equals("0") )
					sb.append(String.format("%s %s", strCooper, mContext.getString(R.string.common_cooper)));
				
				strPrice = sb.toString();
			}
		}
	}
}
