package garberex.dragonnest.dataset;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One entry of RouletteEventDataSet.itemData. The text fields default to empty strings; the icon
 * and border default to null.
 */
public class RouletteEventItemDataSet implements EyeBaseDataSet {
	
	/**
	 * 아이템 아이콘
	 */
	public Bitmap itemIcon = null;
	
	/**
	 * 아이템 갯수
	 */
	public int contentCount = 0;

	/**
	 * 이벤트 설명
	 */
	public String desc = "";
	
	/**
	 * 이벤트 이름
	 */
	public String name = "";
	
	/**
	 * 아이템 텍스트 색상
	 */
	public int itemNameColor = 0;
	
	/**
	 * 아이템 아이콘 테두리
	 */
	public Drawable itemIconBorder = null;
	
	/**
	 * 아이템 등급
	 */
	public int rank = 0;
	
	/**
	 * 보상 종류
	 */
	public int rewardType = 0;
}
