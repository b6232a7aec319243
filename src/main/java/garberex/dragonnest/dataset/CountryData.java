package garberex.dragonnest.dataset;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 국가 정보를  Layout 에 넘겨주기위한 class 
 * 사용자 지정 View Class
 */
public class CountryData extends ImageView
{
	/** 국가 코드 */
	public String countryCode = "";
	/** 이미지 코드 */
	public String imageCode = "";
	/** 설정된 DN 앱스트럭쳐 URL */
	public String dnappstructUrl = "";
	
	/**
	 * 서비스 활성화 여부
	 */
	public boolean isServiceOn = false;
	
	/**
	 * 개발 서비스 활성화 여부
	 * */
	public boolean isDevServiceOn = false;
	
	/**
	 * The three constructors mirror the standard View constructors, so the class can be created in
	 * code or inflated from layout XML.
	 */
	public CountryData(Context context)
	{
		super(context);	
	}
	
	
	
	/**
	 * 	국가 정보를 설정한다.
	 */
	public void setParm(String countryCode, String imageCode, boolean serviceOn,String dnappstructUrl, boolean isDevServiceOn)
	{
		// All five fields are overwritten with no checks, so null arguments replace the
		// empty-string defaults.
		this.countryCode = countryCode;
		this.imageCode =  imageCode;
		isServiceOn = serviceOn;
		this.dnappstructUrl = dnappstructUrl;
		this.isDevServiceOn = isDevServiceOn;
		
	}
	
	
	public CountryData(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);	
	}	
	
	public CountryData(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	
	/**
	 * Draws exactly as ImageView does; the country fields play no part in drawing.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
	
}
