/*
 * Shows trade statistics for items in a ListView, one ItemDataSet per row. setDataSetList hands
 * over the list, getCount and getItem read it, and getView binds the item number, coloured item
 * name, a traded/registered count pair and a price control. New rows are inflated from
 * exec_statistic_row and their views are cached in a ViewHolder tag; recycled rows reuse that tag.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.ItemDataSet;

import java.util.ArrayList;

public class StatisticItemAdapter extends BaseAdapter
{
	/**
	 * Null until setDataSetList runs, and getCount then returns zero; because the caller's list is
	 * held by reference, clear() also empties it.
	 */
	protected ArrayList<EyeBaseDataSet> mDataSetList = null;	
	protected LayoutInflater mInflater = null;
		
	public StatisticItemAdapter( Context context )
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

	@Override
	public long getItemId(int position) 
	{
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
				
	    if (convertView == null) 
	    {
	        convertView = mInflater.inflate(R.layout.exec_statistic_row, null);
	             
	        viewHolder = new ViewHolder();
	        viewHolder.mItemName = (TextView) convertView.findViewById(R.id.txtItemName);
	        viewHolder.mNumber = (TextView) convertView.findViewById(R.id.txtNumber);
	        viewHolder.mTradeCount = (TextView) convertView.findViewById(R.id.txtTradeCount);
	        // The price view is a custom ExchangeItemPrices widget from the layout, so the layout
	        // must declare cItemPrice as that type or this cast fails.
	        viewHolder.mItemPrice = (ExchangeItemPrices) convertView.findViewById(R.id.cItemPrice);
	        
	        convertView.setTag(viewHolder);
	    } 
	    else 
	    {
	        viewHolder = (ViewHolder) convertView.getTag();
	    }
		
		// Every element must be an ItemDataSet, because of this cast.
		ItemDataSet si = (ItemDataSet) getItem( position );
		
		// String.format uses the default locale, so in some locales the digits may not be ASCII.
		viewHolder.mNumber.setText( String.format("%d", si.number) );
		viewHolder.mItemName.setTextColor( si.itemNameColor );
		viewHolder.mItemName.setText( si.itemname );
		// Traded and registered counts share one view; tradeCount 3 and registedCount 10 show as
		// "3 / 10".
		viewHolder.mTradeCount.setText( String.format("%d / %d", si.tradeCount, si.registedCount) );
		viewHolder.mItemPrice.setPrice( si.price, false, false, false, false, true );
		
		return convertView;
	}
	
	/**
	 * Only stores the reference; the caller must notify the view after replacing the list.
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
    	TextView mItemName;
      	TextView mNumber;
      	TextView mTradeCount;
      	ExchangeItemPrices mItemPrice;
    }
}
