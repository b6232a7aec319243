package garberex.dragonnest.dataset;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 *
 		일일 이벤트 결과값  Data Set
 */
public class DailyEventDataSet implements  EyeBaseDataSet {
	
	/** 아이템 이미지 */
	public Bitmap itemIcon = null;
	/** 출석횟수 */
	public int contentCount = 0;
	/** 일일 횟수 */
	public int dailyCount = 0;
	/** 아이템 타이틀 색 */
	public int itemNameColor = 0;
	/** 아이템 테두리 */
	public Drawable itemIconBorder = null;
	/** 아이템 등급 */
	public int rank = 0;

}
