/*
 * Lists the user's characters, each row showing a class icon and name, world, character name,
 * level and an unread-message badge, and offers a Filter that narrows the rows to one world. Two
 * list references are kept: mDataSetList is what the rows show and mDataSetOrgList is the
 * unfiltered source. setDataSetList points both at the same list, and publishing a filter result
 * swaps only mDataSetList. Android's Filter runs performFiltering off the main thread and
 * publishResults back on it, which then notifies the list view.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;
import java.util.Collections;

public class MyCharacterListAdapter extends BaseAdapter implements Filterable
{
	protected ArrayList<EyeBaseDataSet> 	mDataSetList = null;			//출력을 위한 데이터셋 리스트
	/**
	 * Filters always read from this list, so filtering with an empty constraint brings back every
	 * row.
	 */
	protected ArrayList<EyeBaseDataSet> 	mDataSetOrgList = null;			//필터 전 원본 데이터셋 리스트
	protected LayoutInflater 				mInflater = null;					//리스트의 Row를 출력하기 위한 LayoutInflater
	private Context mContext = null;
	
	public MyCharacterListAdapter(Context c)
	{
		mContext = c;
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
	
	//갯수
	public int getCount()
	{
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
		
		if (view == null)
		{
			view = mInflater.inflate(R.layout.mycharacter_row, null);

			holder = new ViewHolder();
			
			holder.mClassImg 		= (ImageView)view.findViewById(R.id.ClassImg);
			holder.mCharacter_Server 	= (TextView)view.findViewById(R.id.Character_Server);
			holder.mCharacterName 	= (TextView)view.findViewById(R.id.CharacterName);
			holder.mCharacterClassName 	= (TextView)view.findViewById(R.id.CharacterClassName);
			holder.mCharacterLevel 	= (TextView)view.findViewById(R.id.CharacterLevel);
			holder.mNoReadmsgCount 	= (TextView)view.findViewById(R.id.noReadmsgCount);
			view.setTag(holder);
		} 
		else
			holder = (ViewHolder)view.getTag();
		
		
		CharacterDataSet data =(CharacterDataSet)getItem(index);
		
		
		// The class type maps both to a middle-size drawable id and to a localized class name
		// through DragonnestUtil.
		int characterClassResId = DragonnestUtil.GetCharacterClassResources(data.characterClassType, DragonnestUtil.CharacterClassResourceSize.MIDDLE);
		String strCharaterClassName = DragonnestUtil.GetCharacterClassName(mContext,data.characterClassType);
			
		holder.mClassImg.setImageResource(characterClassResId);
		holder.mCharacterClassName.setText(strCharaterClassName);				
		holder.mCharacter_Server.setText(data.worldName);
		holder.mCharacterName.setText(data.characterName);
		// A level of 32 shows as "Lv.32".
		holder.mCharacterLevel.setText("Lv."+Integer.toString(data.characterLevel));
		
		try 
		{
			// Queried on every bind, so scrolling repeats the database lookup for each row that
			// becomes visible.
			int cnt = DNAppChatDBManager.getInstance(mContext).GetNoReadMessageCount(data.characterID);
			
			// Zero unread hides the badge with GONE; a positive count such as 4 shows "4".
			if(cnt > 0)
			{
				holder.mNoReadmsgCount.setVisibility(View.VISIBLE);
				holder.mNoReadmsgCount.setText(Integer.toString(cnt));
			}
			else
				holder.mNoReadmsgCount.setVisibility(View.GONE);
			
		} 
		catch (Exception e) 
		{
			// The exception is printed and the row is still returned with its other fields bound.
			e.printStackTrace();
		}

		return view;
	}
	
	

	public void setDataSetList(ArrayList<EyeBaseDataSet> dataSetList)
	{
		mDataSetList = dataSetList;
		// Both references name one list until a filter publishes a different one for display.
		mDataSetOrgList = dataSetList;
	}

	public void setSelectedPosition(int index) 
	{		
		notifyDataSetChanged();
	}
	
	class ViewHolder
	{
		TextView		mCharacterName;
		TextView		mCharacter_Server;
		TextView		mCharacterLevel;
		TextView		mCharacterClassName;
		TextView		mNoReadmsgCount;
		ImageView 		mClassImg;
	}
	
	public void copy()
	{
		// Collections.copy overwrites mDataSetOrgList's elements with mDataSetList's by position
		// and throws IndexOutOfBoundsException if the destination is shorter.
		Collections.copy(mDataSetOrgList, mDataSetList);
	}

	@Override
	public Filter getFilter()
	{
		Filter filter = new Filter()
		{
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) 
			{
				// Replaces the displayed list with the filtered one and leaves the source list
				// intact.
				mDataSetList = (ArrayList<EyeBaseDataSet>)results.values;
				notifyDataSetChanged(); // notifies the data with new filtered
										// values
			}
						  
			@Override
			protected FilterResults performFiltering(CharSequence constraint) 
			{
				
				FilterResults results = new FilterResults();
				ArrayList<EyeBaseDataSet> FilteredArrayNames = new ArrayList<EyeBaseDataSet>();

				// A non-empty constraint keeps the items whose worldName equals it exactly, case
				// included: "Alpha" keeps "Alpha" but not "alpha" or "Alpha2".
				if (constraint != null && constraint.toString().length() > 0) 
		        {
					 for (int i = 0; i < mDataSetOrgList.size(); i++) 
				     {
						 CharacterDataSet item = (CharacterDataSet)mDataSetOrgList.get(i);
				    	 if (item.worldName.compareTo(constraint.toString()) == 0) 
				         {
				    		 FilteredArrayNames.add(item);
				         }
				     }
	
					results.values = FilteredArrayNames;
					results.count = FilteredArrayNames.size();
		         }
				
				else
				{
					// A null or empty constraint returns the source list itself, not a copy, so
					// the display shares it again.
					synchronized (mDataSetOrgList)
					{
						results.values = mDataSetOrgList;
						results.count = mDataSetOrgList.size();
		            }
		        }
				return results;
			}
		};
		return filter;
	}
}
