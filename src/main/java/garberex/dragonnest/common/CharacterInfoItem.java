/*
 * Shows one item slot of the character info screen. setData puts an ItemDataSet's icon and border
 * into the inflated common_characterinfo_item layout and keeps the data both in a field and as the
 * view tag. clear empties the slot, shows a placeholder background chosen by the slot's location
 * code and index, and removes the click listener.
 */
package garberex.dragonnest.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.ItemDataSet;

/**
 * @desc 캐릭터 정보탭에 출력하는 Item 을 나타내는 ViewGroup
 */
public class CharacterInfoItem extends LinearLayout {

	RelativeLayout mLayoutBg = null;
	RelativeLayout mLayoutItemBorder = null;
	ImageView mImgItem = null;
	Context mContext = null;
	
	private ItemDataSet data = null;
	
	public CharacterInfoItem(Context context) {
		super(context);
		mContext = context;
		
		initView();
	}

	public CharacterInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initView();
	}
	
	public CharacterInfoItem(Context context, AttributeSet arrts, int defStyle) {
		super(context);
		mContext = context;
		
		initView();
	}
	
	private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

        inflater.inflate(R.layout.common_characterinfo_item, this, true);
        
        mLayoutBg = (RelativeLayout)findViewById(R.id.layout_bg);	
        mLayoutItemBorder = (RelativeLayout)findViewById(R.id.layout_ItemBorder);	
        
        mImgItem = (ImageView)findViewById(R.id.imgItem);
	}
	
	public void setData(ItemDataSet data) {
		
		this.data = data;
		
		mImgItem.setImageBitmap(data.itemIcon);
		mLayoutItemBorder.setBackgroundDrawable(data.itemIconBorder);	// border 이미지 넣기 
		setTag(data);
		
		mLayoutItemBorder.setVisibility(VISIBLE);
		mLayoutBg.setVisibility(VISIBLE);
		// 아이템 위치별로 설정할것이 있다면 설정 
		if (data.locationCode == 0) { // 착용아이템
			
			if (data.locationIndex == 0) {
				
				mLayoutBg.setVisibility(GONE);
			}
		} else if (data.locationCode == 1) {	// 달린아이템
			
			if (data.locationIndex == 15) {
				
				mLayoutBg.setVisibility(GONE);
			}
		} else if (data.locationCode == 2) {	// 가방아이템 
			
			mLayoutBg.setVisibility(VISIBLE);
		}			
	}	
	
	public ItemDataSet getData() {
		return data;
	}

	/**
	 * @param locationCode 아이템 위치 종류 
	 * @param locationIndex 아이템 위치 번호 
	 */
	public void clear(int locationCode, int locationIndex) {		
		
		mLayoutBg.setVisibility(VISIBLE);
		
		// Stays empty for a location code outside 0 to 3, so the lookup below returns 0 and the
		// background is left unchanged.
		String slotName = "";
		
		if (locationCode == 0) {
			
			// %02d pads the index to two digits, so index 7 becomes myinfo_icon_07.
			slotName = String.format("myinfo_icon_%02d", locationIndex);;
			
			if ((locationIndex == 0) 
			|| (locationIndex == 1)
			|| (locationIndex == 13) || (locationIndex == 14) || (locationIndex == 15))
				mLayoutBg.setVisibility(GONE);
		} else if (locationCode == 1) {
			
			slotName = String.format("myinfo_icon_%02d", locationIndex);;
			
			// For code 1 some indexes map to other icon numbers; index 13, for example, uses
			// myinfo_icon_18 rather than myinfo_icon_13.
			if (locationIndex == 0)
				slotName = "myinfo_icon_16";
			
			if (locationIndex == 1)
				slotName = "myinfo_icon_13";
			
			if (locationIndex == 13)
				slotName = "myinfo_icon_18";			
			
			if (locationIndex == 15)
				slotName = "myinfo_icon_17";
		} else if (locationCode == 2) {
			
			// Ranges are tested from high to low: index 14 gives mj03, index 12 gives mj04, index
			// 9 gives mj02 and index 3 gives mj01.
			if (locationIndex >= 16)
				slotName = "myinfo_icon_mj05";
			else if (locationIndex >= 13)
				slotName = "myinfo_icon_mj03";
			else if (locationIndex == 12)
				slotName = "myinfo_icon_mj04";
			else if (locationIndex >= 8)
				slotName = "myinfo_icon_mj02";
			else
				slotName = "myinfo_icon_mj01";
			
			mLayoutBg.setVisibility(VISIBLE);
		} else if (locationCode == 3) {
			
			if (locationIndex <= 3)
				slotName = "myinfo_icon_ta01";
			else if (locationIndex >= 12)
				slotName = "myinfo_icon_ta02";
			else
				slotName = "myinfo_icon_ta03";			
			
			mLayoutBg.setVisibility(VISIBLE);
		}
		
		// The drawable is resolved by name at runtime; getIdentifier returns 0 when no drawable
		// has that name, so the previous background stays.
		int resId = mContext.getResources().getIdentifier(slotName, "drawable", mContext.getPackageName());
		if (resId > 0)
			mLayoutBg.setBackgroundResource(resId);	
		
		mLayoutItemBorder.setVisibility(GONE);      	
        data = null;
        		
        // Removing the listener makes the empty slot ignore taps until a caller sets a listener
        // again.
        setOnClickListener(null);	
	}
}
