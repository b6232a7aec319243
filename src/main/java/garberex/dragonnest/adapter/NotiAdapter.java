/*
 * Supplies notification rows to a ListView. The caller hands over a list through setDataSetList,
 * getCount and getItem read that list, and getView inflates common_noti_list_item only when no
 * recycled row is passed, caching its three child views in a ViewHolder tag. Every element must be
 * a NotiDataSet, because getView casts it, and the new-item icon shows only for items whose
 * readFlag equals "N".
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.NotiDataSet;

import java.util.ArrayList;

public class NotiAdapter extends BaseAdapter
{
	/**
	 * Holds the caller's list by reference rather than a copy, so clear() also empties the
	 * caller's list; it stays null until setDataSetList runs, and getCount reports that as zero
	 * rows.
	 */
	protected ArrayList<EyeBaseDataSet> mDataSetList = null;	
	protected LayoutInflater mInflater = null;
		
	public NotiAdapter( Context context )
    {
        mInflater = LayoutInflater.from( context );    
    }
	   
    public void clear()
    {
    	// Before setDataSetList nothing happens; otherwise the shared list is emptied and the view
    	// is told to redraw.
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

	@Override
	public long getItemId(int position) 
	{
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
				
	    // A null convertView means no recycled row exists, so the layout is inflated and its
	    // children are looked up once; a reused row gets its holder back from the tag.
	    if (convertView == null) 
	    {
	        convertView = mInflater.inflate(R.layout.common_noti_list_item, null);
	             
	        viewHolder = new ViewHolder();
	        viewHolder.mMsg = (TextView) convertView.findViewById(R.id.txtMsg);
	        viewHolder.mWDate = (TextView) convertView.findViewById(R.id.txtWDate);
	        viewHolder.mNewIcon = (ImageView) convertView.findViewById(R.id.imgNewIcon);
	        convertView.setTag(viewHolder);
	    } 
	    else 
	    {
	        viewHolder = (ViewHolder) convertView.getTag();
	    }
		
		NotiDataSet si = (NotiDataSet) getItem( position );
		
		viewHolder.mMsg.setText( si.msg );
		viewHolder.mWDate.setText( si.mgsTime );
		
		// readFlag must be non-null, since equals is called on it; INVISIBLE hides the icon but
		// keeps its layout space.
		if( si.readFlag.equals("N") )
		{
			viewHolder.mNewIcon.setVisibility( View.VISIBLE );
			viewHolder.mNewIcon.setBackgroundResource( R.drawable.tabbar_layer_newicon );
		}
		else
		{
			viewHolder.mNewIcon.setVisibility( View.INVISIBLE );
		}
		
		return convertView;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller refreshes the list view after swapping
	 * lists.
	 */
	public void setDataSetList( ArrayList<EyeBaseDataSet> aryMultiDataSet )
	{
		mDataSetList = aryMultiDataSet;
	}
	
	public void setSelectedPosition(int position)
    {
        notifyDataSetChanged();
    }
	

    class ViewHolder 
    {
    	TextView mMsg;
      	TextView mWDate;
      	ImageView mNewIcon;      	
    }
}
