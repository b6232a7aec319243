/*
 * Shows a gold price inside an inflated layout. initView inflates common_auction_itemprice into
 * this LinearLayout and sets the text to "0". setPrice later formats a long price into that text,
 * applies optional colour, size and bold styling, and caches both the raw value and a text form,
 * which getPrice and getString return.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.util.DragonnestUtil;

/**
 * @desc 가격정보를 표시하는 ViewGroup 
 */
public class AuctionItemPrices extends LinearLayout {
	private Context mContext = null;
	
	private TextView mTxtGold = null;
	private ImageView mImgGold = null;
	
	/**
	 * Last value passed to setPrice; stays 0 until setPrice is called.
	 */
	private long price = 0;
	/**
	 * Converted price followed by the gold label, built in setPrice; null before the first call
	 * and empty for any price below 10000.
	 */
	private String strPrice = null;
	
	private String strGold = null;
	
	public AuctionItemPrices(Context context) {
		super(context);
		mContext = context;
		
		initView();
	}

	public AuctionItemPrices(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initView();
	}
	
	private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

        inflater.inflate(R.layout.common_auction_itemprice, this, true);
        
        mTxtGold = (TextView)findViewById(R.id.txtGold);
        
        mTxtGold.setText("0");
	}
	
	public long getPrice() {
		return price;
	}
	
	public String getString() {
		return strPrice;
	}
	
	/**
	 * 가격 설정 함수 
	 * @param price long형 가격 
	 * @param strColor String형 글꼴색
	 * @param textSize float형 글자크기, 0 이하의 값을 설정하면 기본값으로 세팅됨 
	 * @param isBold boolean형 함수, 클경우 FontStyle을 Bold형식으로 세팅
	 */
	public void setPrice(long price, String strColor, float textSize, boolean isBold) {
		
		// The gold icon is looked up on the first setPrice call, so the field stays null until
		// then.
		if (mImgGold == null)
			mImgGold = (ImageView)findViewById(R.id.imgGold);
		
	    this.price = price;
	    StringBuilder   sb = new StringBuilder();
	    
	    setVisibility(VISIBLE);
	    
		// The text is reset first so that a price below 10000 shows "0" instead of an earlier
		// price; setPrice(9999, ...) leaves "0" shown and strPrice empty.
		mTxtGold.setText("0");
		
		if (strColor != null) {
			// Color.parseColor throws IllegalArgumentException for a colour string it cannot
			// recognize.
			mTxtGold.setTextColor(Color.parseColor(strColor));
		}
		
		if (textSize > 0) {
			mTxtGold.setTextSize(textSize);
		}
		
		if (isBold) {
			mTxtGold.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		}
		
		// Only values of 10000 or more go through DragonnestUtil.GetMoneyConvert2, and the same
		// converted text feeds both the view and strPrice.
		if (price >= 10000) {
			
			strGold = DragonnestUtil.GetMoneyConvert2(price);
			mTxtGold.setText(strGold);
			sb.append(String.format("%s %s", strGold, mContext.getString(R.string.common_gold)));		
			
		}		
        
        mTxtGold.setVisibility(VISIBLE);
        mImgGold.setVisibility(VISIBLE);
        
        strPrice = sb.toString();
	}
}
