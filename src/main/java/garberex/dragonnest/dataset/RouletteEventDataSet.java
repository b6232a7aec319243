package garberex.dragonnest.dataset;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One roulette slot. RouletteActivity scales itemIcon to a square 50dp image, so itemIcon must be
 * set before the slot is added.
 */
public class RouletteEventDataSet implements EyeBaseDataSet {
	
	/**
	 * 아이템 아이콘
	 */
	public Bitmap itemIcon= null;
	
	/**
	 * 아이템 갯수
	 */
	public int contentCount = 0;
	
	/**
	 * 아이템 시퀀스
	 */
	public int seq = 0;
	
	/**
	 * 아이템명 색상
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
	 * 룰렛 리스트
	 */
	public ArrayList<RouletteEventItemDataSet> itemData = new ArrayList<RouletteEventItemDataSet>();
	
}
