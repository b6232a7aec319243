package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;

import java.util.ArrayList;

/**
 * Binds chat rooms. Entries must be ChatRoomDataSet for the cast in getView.
 */
public class MessageUserListAdapter extends BaseAdapter 
{
	protected ArrayList<EyeBaseDataSet> 	mDataSetList = null;			
	protected LayoutInflater 				mInflater = null;				
	
	public MessageUserListAdapter(Context c)
	{
		mInflater = LayoutInflater.from(c);
	}
	
	public void clear()
	{
		if(mDataSetList != null)
		{
			mDataSetList.clear();
			notifyDataSetChanged();
		}
	}	
	
	public int getCount()
	{
		return mDataSetList == null ? 0 : mDataSetList.size();
	}


	public Object getItem(int index)
	{
		return mDataSetList == null ? null : (Object)mDataSetList.get(index);
	}
		
	public long getItemId(int index) 
	{
		return index;
	}
	
	/**
	 * Neither delItem overload refreshes the view; call notifyDataSetChanged afterwards. Both
	 * throw NullPointerException before a list is set. This overload also throws for an index
	 * outside 0..size-1.
	 */
	public void delItem(int index)
	{
		mDataSetList.remove(index);
	}
	
	/**
	 * Removes the first entry equal to curChdata. Nothing changes if no entry matches.
	 */
	public void delItem(CharacterDataSet curChdata)
	{
		mDataSetList.remove(curChdata);
	}
	

	public View getView(int index, View view, ViewGroup parent)
	{
		ViewHolder holder;
		
		if (view == null)
		{
			view = mInflater.inflate(R.layout.message_row, null);

			holder = new ViewHolder();
			
			holder.mLayoutRow = (LinearLayout)view.findViewById(R.id.layout_content_row);
			holder.mCharacterName 	= (TextView)view.findViewById(R.id.CharacterName);
			holder.mRecentMsg 	= (TextView)view.findViewById(R.id.RecentMsg);
			holder.mRecentMsgTime 	= (TextView)view.findViewById(R.id.RecentMsgTime);
			holder.mmsgCount 	= (TextView)view.findViewById(R.id.msgCount);
			holder.mClassImg 	= (ImageView)view.findViewById(R.id.ClassImg);	
			holder.mLayoutClassImg = (RelativeLayout)view.findViewById(R.id.layoutClassImg);
			view.setTag(holder);
		}
		else
			holder = (ViewHolder)view.getTag();
		
		ChatRoomDataSet data = (ChatRoomDataSet)getItem(index);
		
		// The guild flag picks the row background selector. The class image border is set only for
		// non-guild rows.
		if(data.GuildFlag)//길드
		{
			holder.mLayoutRow.setBackgroundResource(R.drawable.guild_talkbg_selector);
		}
		else
		{
			holder.mLayoutClassImg.setBackgroundResource(R.drawable.character_border);
			holder.mLayoutRow.setBackgroundResource(R.drawable.guild_listbg_selector);
		}
		holder.mCharacterName.setText(data.GroupName);
		holder.mRecentMsg.setText(data.recentMsg);
		holder.mRecentMsgTime.setText(data.recentMsgTime);
		holder.mClassImg.setImageDrawable(data.GroupImg);
		
		// The unread badge shows only for a count above 0. INVISIBLE keeps its space in the row.
		if(data.msgNotReadCount > 0)
		{
			holder.mmsgCount.setVisibility(View.VISIBLE);
			holder.mmsgCount.setText(Integer.toString(data.msgNotReadCount));
		}
		else
			holder.mmsgCount.setVisibility(View.INVISIBLE);
		
		return view;
	}
	
	public void setDataSetList(ArrayList<EyeBaseDataSet>  dataSetList)
	{
		mDataSetList = dataSetList;
	}

	public void setSelectedPosition(int index) 
	{
		notifyDataSetChanged();
	}
	
	class ViewHolder
	{
		LinearLayout	mLayoutRow;
		TextView		mCharacterName;
		TextView		mRecentMsg;
		TextView		mRecentMsgTime;
		TextView		mmsgCount;
		ImageView 		mClassImg;
		RelativeLayout mLayoutClassImg;
	}
}
