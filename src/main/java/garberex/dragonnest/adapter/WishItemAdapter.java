/*
 * Shows wish-list items as rows in a list, taking each row's data from a list that callers hand
 * over through setDataSetList. getView inflates one of two row layouts, chosen by the isMainList
 * flag given to the constructor. It then fills the row from the ItemDataSet at that position. Rows
 * in the non-main layout also get an alarm register button, which opens WishItemRegActivity with
 * that item's notice settings. Every entry in the list must be an ItemDataSet, because getView
 * casts each one to that type.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.exchange.WishItemRegActivity;

import java.util.ArrayList;

public class WishItemAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, so clear() empties the same list object that was
     * passed to setDataSetList.
     */
    protected ArrayList<EyeBaseDataSet> mDataSetList = null;
	protected LayoutInflater mInflater = null;
    private Context mContext = null;
	/**
	 * Picks the row layout and decides whether the alarm register button is looked up and wired.
	 */
	private boolean isMainList = false;
	
    public WishItemAdapter(Context context, boolean isMainList) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.isMainList = isMainList;
    }
    
    /**
     * Does nothing, and sends no change notification, if no list has been set.
     */
    public void clear() {
		if (mDataSetList != null) {
			mDataSetList.clear();
			notifyDataSetChanged();
		}
	}
       
    @Override
    public int getCount() {
        // A list that was never set reports zero rows, so the ListView stays empty.
        return (mDataSetList == null) ? 0 : mDataSetList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mDataSetList == null) ? null : mDataSetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list contents change.
        return position;
    }
      
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = null;
        
		if (isMainList) {
			rowView = mInflater.inflate(R.layout.exec_wishitem_main_row, null);
		}
		else {
			rowView = mInflater.inflate(R.layout.exec_wishitem_row, null);
		}
        
        ViewHolder holder = new ViewHolder();
        holder.mItemIcon = (ImageView) rowView.findViewById(R.id.imgItem);
        holder.mItemName = (TextView) rowView.findViewById(R.id.txtItemName);
        holder.mItemLevel = (TextView) rowView.findViewById(R.id.txtItemLevel);
        holder.mItemCount = (TextView) rowView.findViewById(R.id.txtItemCount);
        holder.mItemIconBorder = (RelativeLayout) rowView.findViewById(R.id.layout_ItemIcon);
        holder.mTxtSeller = (TextView) rowView.findViewById(R.id.txtSeller);
        holder.mItemPrice = (ExchangeItemPrices) rowView.findViewById(R.id.cItemPrice);
        holder.mTxtTermsCount = (TextView) rowView.findViewById(R.id.txtTermsCount);
        holder.mImgAlarm = (ImageView) rowView.findViewById(R.id.imgAlarm);
        if (!isMainList) {
        	holder.mBtnAlarmReg = (ImageView)rowView.findViewById(R.id.btnAlarmReg);
        }
        
        rowView.setTag(holder);
                
	    // An entry that is not an ItemDataSet throws ClassCastException here.
	    ItemDataSet data = (ItemDataSet)getItem(position);
	    
	    holder.mItemIcon.setImageBitmap(data.itemIcon);
	    
        holder.mItemName.setTextColor(data.itemNameColor);
        holder.mItemIconBorder.setBackgroundDrawable(data.itemIconBorder);
        
        // The notice level becomes a prefix only when it is above 1; for example, level 3 with
        // name "Sword" shows "+3 Sword", while 0 or 1 shows the bare name.
        if (data.noticeItemLevel > 1) {
        	holder.mItemName.setText(String.format("+%d %s", data.noticeItemLevel, data.itemname));
        } else {
        	holder.mItemName.setText(data.itemname);
        }
        
        holder.mItemLevel.setText(String.format("Lv.%d", data.level));
        
        // A null character name hides the seller label; otherwise it reads "| name".
        if (data.characterName == null)
        	holder.mTxtSeller.setVisibility(View.GONE);
        else {
	        holder.mTxtSeller.setVisibility(View.VISIBLE);
	        holder.mTxtSeller.setText(String.format("| %s", data.characterName));
        }
        
        // Stack counts of 0 or 1 hide the count badge, so only stacks of 2 or more show a number.
        if (data.count <= 1) {
        	holder.mItemCount.setVisibility(View.GONE);
            
        } else {
        	holder.mItemCount.setVisibility(View.VISIBLE);
            holder.mItemCount.setText(Integer.toString(data.count));
        }
        // The trade count is followed by a localized unit word taken from resources.
        holder.mTxtTermsCount.setText(String.format("%d %s", data.tradeCount, mContext.getString(R.string.common_count)));
        holder.mItemPrice.setPrice(data.minPrice, true, false, false, false, true);
        // The alarm background is set only when notice is on; otherwise the image keeps the
        // drawable from the layout. A registered icon is used when trades exist, a static one when
        // the count is 0.
        if (data.noticeFlag) {
        	if (data.tradeCount > 0)
        		holder.mImgAlarm.setBackgroundResource(R.drawable.exc_wish_alarm_regist);
        	else
        		holder.mImgAlarm.setBackgroundResource(R.drawable.exc_wish_alarm_static);
        }
        
        if (!isMainList) {
        	// The item is stored on the button itself, so the click handler reads the row's own
        	// data from the clicked view.
        	holder.mBtnAlarmReg.setTag(data);
        	
        	holder.mBtnAlarmReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	ItemDataSet obj = (ItemDataSet)v.getTag();
                	
                	Intent intent = new Intent(mContext, WishItemRegActivity.class);
                	// The flag is required to start an activity from a Context that is not an
                	// Activity, and the adapter holds only a plain Context.
                	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	Bundle extras = new Bundle();
    				// Passes the wish-list id and the current notice price, level and flag, so the
    				// registration screen opens with the item's existing settings.
    				extras.putString("wishListID", obj.wishListID);
    				extras.putLong("noticePrice", obj.noticePrice);
    				extras.putInt("noticeItemLevel", obj.noticeItemLevel);
    				extras.putBoolean("noticeFlag", obj.noticeFlag);
    				intent.putExtras(extras);
    				mContext.startActivity(intent);
                }
            });
        }
	    
	    return rowView;
    }
        
    public void setDataSetList(ArrayList<EyeBaseDataSet> array) {
    	mDataSetList = array;
    }
    
    public void setSelectedPosition(int pos) {
        notifyDataSetChanged();
    }
    
    /**
     * A holder is built for every row and attached as the row's tag.
     */
    class ViewHolder {
        ImageView mItemIcon;
        TextView mItemName;            
        TextView mItemLevel;
        TextView mTxtSeller;
        TextView mItemCount;
        TextView mTxtTermsCount;
        RelativeLayout mItemIconBorder;
        ExchangeItemPrices mItemPrice;
        ImageView mBtnAlarmReg;
        ImageView mImgAlarm;
    }
}
