/*
 * Backs an ExpandableListView of chat users grouped under named headers. setDataSetList supplies
 * two lists that run in parallel: the group name at index i belongs to the character list at index
 * i. getGroupCount counts the names, and getChildrenCount reads the matching inner list. Group
 * headers use friend_listitem_group with an arrow that follows the expanded state, and each child
 * row shows a CharacterDataSet with status icons and a selection mark taken from isChecked.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;

import java.util.ArrayList;

public class TalkUserAdapter extends BaseExpandableListAdapter
{
	/**
	 * Its size sets the group count, so mDataSetList needs at least as many inner lists as there
	 * are names.
	 */
	protected ArrayList<String> mDataSetGroupList = null;
	/**
	 * One inner list per group, indexed the same way as mDataSetGroupList.
	 */
	protected ArrayList<ArrayList<EyeBaseDataSet>> mDataSetList = null;	
	protected LayoutInflater mInflater = null;
		
	public TalkUserAdapter( Context context )
    {
        mInflater = LayoutInflater.from( context );        
    }
	
    /**
     * Empties the outer child list and the group names.
     */
    public void clear()
    {
    	// When the child list is null, the group names are also left untouched.
    	if( mDataSetList != null )
    	{
    		mDataSetList.clear();
    		if( mDataSetGroupList != null )
    		{
    			mDataSetGroupList.clear();
    		}
    		notifyDataSetChanged();    		
    	}    	
    }	
    
    @Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}
    
    /**
     * Must run before the adapter is attached, because getGroupCount and getChildrenCount use both
     * lists without null checks; it does not notify the view itself.
     */
    public void setDataSetList( ArrayList<String> aryGroup, ArrayList<ArrayList<EyeBaseDataSet>> aryMultiDataSet )
	{
    	mDataSetGroupList = aryGroup;
		mDataSetList = aryMultiDataSet;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		Object obj = null;
		
		// A null outer list or a group or child index out of range leaves obj null instead of
		// throwing, and getChildView then binds nothing.
		try
		{
			obj = (Object)mDataSetList.get( groupPosition ).get( childPosition );
		}
		catch( Exception e ) 
		{
		}
		
		return obj;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return (long) childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		CharacterDataSet si = (CharacterDataSet) getChild( groupPosition, childPosition );
		
		// For a null child the passed convertView is returned unchanged.
		if( si != null )
		{
		    if (convertView == null) 
		    {
		        convertView = mInflater.inflate(R.layout.talk_user_row, null);
		             
		        viewHolder = new ViewHolder();
		        viewHolder.mCharacterName = (TextView) convertView.findViewById(R.id.CharacterName);
		        viewHolder.mCharacterLevel = (TextView) convertView.findViewById(R.id.CharacterLevel);
		        viewHolder.mCharacterClassName = (TextView) convertView.findViewById(R.id.CharacterClassName);
		        viewHolder.mPhoneAuthImg = (ImageView) convertView.findViewById(R.id.imgPhoneAuth);
		        viewHolder.mConnect = (ImageView) convertView.findViewById(R.id.imgConnect);
		        viewHolder.mNonConnect = (ImageView) convertView.findViewById(R.id.imgNonConnect);
		        viewHolder.mClassImg = (ImageView) convertView.findViewById(R.id.ClassImg);
		        viewHolder.mSelectImg = (ImageView) convertView.findViewById(R.id.SelectImg);
		        convertView.setTag(viewHolder);
		    } 
		    else 
		    {
		        viewHolder = (ViewHolder) convertView.getTag();
		    }
		            		
			// phoneAuth 1 shows the badge, and any other value hides it with GONE so it takes no
			// space.
			if( si.phoneAuth == 1 )
			{
				viewHolder.mPhoneAuthImg.setVisibility( View.VISIBLE );
			}
			else
			{
				viewHolder.mPhoneAuthImg.setVisibility( View.GONE );
			}
			
			// connect 0 highlights the joinx icon, and any other value highlights the join icon,
			// so exactly one of them uses a _sel drawable.
			if( si.connect == 0 )
			{
				viewHolder.mConnect.setImageResource( R.drawable.guild_listicon_join );
				viewHolder.mNonConnect.setImageResource( R.drawable.guild_listicon_joinx_sel );
			}
			else
			{
				viewHolder.mConnect.setImageResource( R.drawable.guild_listicon_join_sel );
				viewHolder.mNonConnect.setImageResource( R.drawable.guild_listicon_joinx );
			}			
			
			viewHolder.mClassImg.setImageDrawable( si.characterClassImg );	    
			viewHolder.mCharacterName.setText( si.characterName );
			viewHolder.mCharacterLevel.setText( "Lv." + Integer.toString( si.characterLevel ) );
			viewHolder.mCharacterClassName.setText( si.characterClassName );
			
			// The selection mark is redrawn from isChecked on every bind, so recycled rows never
			// keep a previous row's state.
			if( si.isChecked )
			{
				viewHolder.mSelectImg.setBackgroundResource( R.drawable.talk_select_sel );
			}
			else
			{
				viewHolder.mSelectImg.setBackgroundResource( R.drawable.talk_select );
			}
		}
			
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{	
		// Throws if groupPosition has no inner list or the list is null, because there is no guard
		// here.
		return mDataSetList.get( groupPosition ).size();
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		
		return mDataSetGroupList.get( groupPosition );
	}

	@Override
	public int getGroupCount() 
	{	
		return mDataSetGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		return (long) groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) 
	{
		String groupName = (String) getGroup( groupPosition );

		// Header rows keep no holder, so both child views are looked up on every bind.
		if( convertView == null)
		{
			convertView = mInflater.inflate(R.layout.friend_listitem_group, null);
		}

		ImageView group_arrow = (ImageView) convertView.findViewById(R.id.img_group_arrow);
		TextView text_group_name = (TextView) convertView.findViewById(R.id.text_group_name);

		// The arrow drawable follows the expanded state that the list view passes in.
		if( isExpanded )
		{
			group_arrow.setImageResource(R.drawable.talk_grouparrow01);
		}
		else
		{
			group_arrow.setImageResource(R.drawable.talk_grouparrow02);
		}

		text_group_name.setText(groupName);       
		return convertView; 
	}

	@Override
	public boolean hasStableIds() 
	{
		// The ids are positions, so they change whenever groups or children are inserted or
		// removed.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{	
		return true;
	}
	
    class ViewHolder 
    {
    	TextView mCharacterName;
    	TextView mCharacterLevel;
    	TextView mCharacterClassName;
    	ImageView mPhoneAuthImg;
    	ImageView mConnect;
    	ImageView mNonConnect;
    	ImageView mClassImg;      	
    	ImageView mSelectImg;
    }
}
