/*
 * Feeds a list view with the item rows of a mail, one row per ItemDataSet in a list the caller
 * passes to setDataSetList. getView inflates a row once, caches its child views in a ViewHolder
 * stored as the row's tag, and on each call rebinds icon, name colour, border, name, level, stack
 * count, remaining time and seal from the entry at that position. The list is held by reference,
 * so clear also empties the caller's list. The display refreshes through notifyDataSetChanged,
 * which clear and setSelectedPosition both call.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.ItemDataSet;

import java.util.ArrayList;
import java.util.Hashtable;

public class MailItemAdapter extends BaseAdapter 
{
	/**
	 * Shared with the caller by reference; every entry must be an ItemDataSet, because getView
	 * casts to it.
	 */
	protected ArrayList<EyeBaseDataSet> 	mDataSetList = null;			//출력을 위한 데이터셋 리스트
	protected Hashtable<Integer, View> 		mViewList = null;
	private Context 						mContext = null;
	
	public MailItemAdapter(Context c)
	{
		mContext = c;
		mViewList = new Hashtable<Integer, View>();
	}
	
	public void clear()
	{
		if(mDataSetList != null)
		{
			mDataSetList.clear();
			notifyDataSetChanged();
		}
	}
	
	//갯수
	public int getCount()
	{
		// A list that was never set counts as empty, so the list view asks for no rows.
		return mDataSetList == null ? 0 : mDataSetList.size();
	}

	//해당 아이템
	public Object getItem(int index)
	{
		return mDataSetList == null ? null : (Object)mDataSetList.get(index);
	}
	
	//아이템 ID
	public long getItemId(int index) 
	{
		return index;
	}

	public View getView(int index, View view, ViewGroup parent)
	{
		ViewHolder holder;
		
		// Recycled rows already carry their ViewHolder as the tag, so findViewById runs only once
		// per inflated row.
		if (view == null)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.mailbox_mail_item_row, null);

			holder = new ViewHolder();

			holder.mItemIcon = (ImageView)view.findViewById(R.id.imgItem);
			holder.mItemName = (TextView)view.findViewById(R.id.txtItemName);
			holder.mItemLevel = (TextView)view.findViewById(R.id.txtItemLevel);
			holder.mItemCount = (TextView)view.findViewById(R.id.txtItemCount);
			holder.mItemIconBorder = (RelativeLayout)view.findViewById(R.id.layout_ItemIcon);
			holder.mTxtItemRemainTime = (TextView)view.findViewById(R.id.txtItemRemainTime);
			holder.mItemSeal = (ImageView)view.findViewById(R.id.imgSeal);
			
			view.setTag(holder);
		} 
		else
			holder = (ViewHolder)view.getTag();
		
		ItemDataSet data = (ItemDataSet)getItem(index);
		
		holder.mItemIcon.setImageBitmap(data.itemIcon);
		holder.mItemName.setTextColor(data.itemNameColor);		
		holder.mItemIconBorder.setBackgroundDrawable(data.itemIconBorder);
		holder.mItemName.setText(data.itemname);
		holder.mItemLevel.setText(String.format("Lv.%d",data.level));
		
		// Rows are recycled, so each branch sets visibility explicitly; a count of 1 or less hides
		// the number, while 3 shows "3".
		if(data.count <= 1)
			holder.mItemCount.setVisibility(View.GONE);
		else
		{
			holder.mItemCount.setVisibility(View.VISIBLE);
			holder.mItemCount.setText(Integer.toString(data.count));
		}
		
		// Zero hides the expiry text, a negative value shows the expired string, and 5 shows "5 "
		// followed by the remaining-time string.
		if(data.remainTime == 0)
			holder.mTxtItemRemainTime.setVisibility(View.GONE);
		else
		{
			holder.mTxtItemRemainTime.setVisibility(View.VISIBLE);
			if(data.remainTime < 0)
				holder.mTxtItemRemainTime.setText(mContext.getString(R.string.exchange_remaintime_over));
			else
				holder.mTxtItemRemainTime.setText(String.format("%d %s", data.remainTime, mContext.getString(R.string.exchange_remaintime)));
		}
		
		// INVISIBLE rather than GONE keeps the seal's space, so the row layout does not shift.
		if (data.isSoulbBound)
			holder.mItemSeal.setVisibility(View.VISIBLE);
		else
			holder.mItemSeal.setVisibility(View.INVISIBLE);
		
		return view;
	}

	public void setDataSetList(ArrayList<EyeBaseDataSet> dataSetList)
	{
		mDataSetList = dataSetList;
	}

	public void setSelectedPosition(int index) 
	{		
		notifyDataSetChanged();
	}
	
	class ViewHolder
	{
		ImageView		mItemIcon;
		TextView		mItemName;
		TextView		mItemLevel;
		TextView		mItemCount;
		TextView        mTxtItemRemainTime; // 유효기간
		RelativeLayout	mItemIconBorder;
		ImageView 		mItemSeal;
	}
}
