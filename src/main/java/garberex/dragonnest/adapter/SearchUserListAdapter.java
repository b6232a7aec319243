/*
 * Lists characters for a user search and narrows them by name through Android's Filterable
 * interface. Two fields hold lists: mDataSetOrgList is the full list and mDataSetList is the list
 * currently shown. setDataSetList points both fields at the caller's list, and a published filter
 * result replaces only mDataSetList. getCount, getItem and getView read the shown list, while
 * delItem removes entries from both lists so that a later filter run cannot bring deleted rows
 * back.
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

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;

import java.util.ArrayList;
import java.util.Collections;

public class SearchUserListAdapter extends BaseAdapter implements Filterable
{
	/**
	 * Either the same object as mDataSetOrgList or a list built by the filter that holds a subset
	 * of its items.
	 */
	protected ArrayList<EyeBaseDataSet> mDataSetList = null;	
	/**
	 * The source that performFiltering scans; it changes only through setDataSetList, delItem or
	 * copy.
	 */
	protected ArrayList<EyeBaseDataSet> mDataSetOrgList = null;	
	protected LayoutInflater mInflater = null;
		
	public SearchUserListAdapter( Context context )
    {
        mInflater = LayoutInflater.from( context );    
    }
	   
    public void clear()
    {
    	if( mDataSetList != null )
    	{
    		mDataSetList.clear();
    		notifyDataSetChanged();    		
    	}    	
    }
	
	@Override
	public int getCount() 
	{
		return mDataSetList == null ? 0 : mDataSetList.size();
	}

	@Override
	public Object getItem(int position) 
	{		
		return mDataSetList == null ? null : (Object) mDataSetList.get( position ); 
	}

	/**
	 * Removes from the displayed list and the full list without notifying. Before any prefix
	 * filter, both fields are the same object, so the full list shrinks too.
	 */
	public void delItem( int position )
	{
		EyeBaseDataSet item = mDataSetList.remove( position );
		if( mDataSetOrgList != mDataSetList )
		{
			mDataSetOrgList.remove( item );
		}
	}

	/**
	 * Removes the first element equal to obj from the shown list, then from the full list when the
	 * two fields differ; it does not notify the view.
	 */
	public void delItem( CharacterDataSet obj )
	{
		mDataSetList.remove( obj );
		if( mDataSetOrgList != mDataSetList )
		{
			mDataSetOrgList.remove( obj );
		}
	}

	@Override
	public long getItemId(int position) 
	{
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
			
		// Cast before the null check, so every element must be a CharacterDataSet.
		CharacterDataSet si = (CharacterDataSet) getItem( position );
	    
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

			// phoneAuth 1 shows the badge; any other value uses GONE, which also removes the
			// badge's layout space.
			if( si.phoneAuth == 1 )
			{
				viewHolder.mPhoneAuthImg.setVisibility( View.VISIBLE );
			}
			else
			{
				viewHolder.mPhoneAuthImg.setVisibility( View.GONE );
			}
			
			// Exactly one of the two status icons gets its _sel drawable: connect 0 highlights the
			// joinx icon, and any other value highlights the join icon.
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
		}
			
		return convertView;
	}
	
	public void setDataSetList( ArrayList<EyeBaseDataSet> aryMultiDataSet )
	{
		mDataSetList = aryMultiDataSet;
		mDataSetOrgList = aryMultiDataSet;
	}
	
	public void setSelectedPosition(int position)
    {
        notifyDataSetChanged();
    }

	/**
	 * Collections.copy overwrites the first N entries of the full list with the N shown entries in
	 * order, and throws IndexOutOfBoundsException if the full list is shorter than the shown one.
	 */
	public void copy()
	{
		Collections.copy(mDataSetOrgList, mDataSetList);
	}

	@Override
	public Filter getFilter() 
	{
		// Each call builds a new Filter whose callbacks read the adapter's fields directly.
		Filter mFilter = new Filter()
		{
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence prefix, FilterResults results)
			{
				EyeLogUtil.i("", String.format("publishResults mDataSetOrgList.size : %d", mDataSetOrgList.size() ));
				// Filter runs publishResults on the UI thread after performFiltering finishes, so
				// the shown list is swapped and redrawn there.
				mDataSetList = (ArrayList<EyeBaseDataSet>) results.values;				
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence prefix) 
			{
				FilterResults results = new FilterResults();
				
				CharacterDataSet si = null;
				ArrayList<EyeBaseDataSet> filteredList = new ArrayList<EyeBaseDataSet>();
				
				// A null or empty constraint skips the scan and shows the full list again.
				if (prefix != null && prefix.toString().length() > 0) 
				{
					EyeLogUtil.i("", String.format("performFiltering mDataSetOrgList.size : %d", mDataSetOrgList.size() ));
					for( int i = 0 ; i < mDataSetOrgList.size() ; i++ )
					{	
						si = (CharacterDataSet) mDataSetOrgList.get( i );					
						EyeLogUtil.i("", String.format( "performFiltering search1 characterName : %s, characterID : %s, prefix : %s end", si.characterName, si.characterID, prefix.toString() ) );						
						// This is a case-sensitive substring match, not a prefix match: "ra"
						// matches "Dragon", but it does not match "RAY".
						if( si.characterName.indexOf( prefix.toString() ) >= 0 )
						{	
							EyeLogUtil.i("", String.format( "performFiltering search2 characterName : %s", si.characterName ) );
							filteredList.add( si );
						}							
					}
					
					results.values = filteredList;
					results.count = filteredList.size();
				}
				else
				{	
					// The full list itself is returned rather than a copy, so after publishing
					// both fields point at the same object again, and delItem relies on this.
					synchronized(mDataSetOrgList)
					{
						results.values = mDataSetOrgList;
						results.count = mDataSetOrgList.size();
					}			
				}
				
				return results;
			}
		};
		
		return mFilter;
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
