/*
 * Supplies notice rows, each showing a subject and a registration date, from a list of
 * NoticeDataSet items to a ListView. setDataSetList stores the caller's list, and getCount and
 * getItem read it. getView inflates notice_item_row only when no recycled row is passed and keeps
 * the two text views in a ViewHolder stored as the row's tag.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.NoticeDataSet;

import java.util.ArrayList;
import java.util.Hashtable;

public class NoticeAdapter extends BaseAdapter
{
	protected ArrayList<EyeBaseDataSet> mDataSetList = null;
	protected Hashtable<Integer, View> mViewList = null;	
	private Context mContext = null;
	
	public NoticeAdapter( Context context )
	{
		mContext = context;
		mViewList = new Hashtable<Integer, View>();
	}

	public void clear()
	{
		// Has no effect until setDataSetList has run; afterwards it empties the caller's own list,
		// because the field holds it by reference, and then asks for a redraw.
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
		// Out-of-range positions throw IndexOutOfBoundsException from ArrayList.get, but the list
		// view only asks for positions below getCount.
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
	    // Recycled rows already carry a ViewHolder tag, so only new rows pay for inflation and
	    // findViewById.
	    if (convertView == null) 
	    {
	    	LayoutInflater layoutInflator = LayoutInflater.from(mContext);
	        convertView = layoutInflator.inflate(R.layout.notice_item_row, null);	             
	        viewHolder = new ViewHolder();
	        viewHolder.mMsgTime = (TextView) convertView.findViewById(R.id.MsgTime);
	        viewHolder.mSubject = (TextView) convertView.findViewById(R.id.txtSubject);
	        convertView.setTag(viewHolder);
	    } 
	    else 
	    {
	        viewHolder = (ViewHolder) convertView.getTag();
	    }

		// The cast assumes every element is a NoticeDataSet; any other EyeBaseDataSet subtype
		// throws ClassCastException here.
		NoticeDataSet si = (NoticeDataSet) getItem( position );
		viewHolder.mSubject.setText( si.subject );
		viewHolder.mMsgTime.setText( si.registerDate );
		
		return convertView;
	}
	
	/**
	 * Only stores the reference; the caller calls notifyDataSetChanged after changing lists.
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
    	TextView mSubject;
      	TextView mMsgTime;
    }
}
