/*
 * Fills a ranking ListView with one row per CharacterDataSet. The caller supplies the list through
 * setDataSetList; getCount and getItem read it, and getView binds each row's class image, name,
 * level, class name, row background, rank number and ability points. Rows are inflated from
 * rank_list_row only when no recycled view is passed, and their child views are cached in a
 * ViewHolder tag.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;

import java.text.NumberFormat;
import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter
{
	/**
	 * Null until setDataSetList runs, which getCount reports as zero rows; it holds the caller's
	 * list, so clear() empties that same list.
	 */
	protected ArrayList<EyeBaseDataSet> mDataSetList = null;	
	protected LayoutInflater mInflater = null;
	private Context mContext = null;
	
	public RankListAdapter( Context context )
    {
        mInflater = LayoutInflater.from( context );   
        mContext = context;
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
		
	    // Inflation and the seven findViewById lookups happen once per new row; recycled rows
	    // reuse the holder from their tag.
	    if (convertView == null) 
	    {   
		    convertView = mInflater.inflate(R.layout.rank_list_row, null);
		         
	        viewHolder = new ViewHolder();
	        viewHolder.mLayoutRow = (LinearLayout) convertView.findViewById(R.id.layout_content_row);
	        viewHolder.mCharacterName = (TextView) convertView.findViewById(R.id.CharacterName);
	        viewHolder.mCharacterLevel = (TextView) convertView.findViewById(R.id.CharacterLevel);
	        viewHolder.mCharacterClassName = (TextView) convertView.findViewById(R.id.CharacterClassName);
	        viewHolder.mAbilityPoint = (TextView) convertView.findViewById(R.id.AbilityPoint);
	        viewHolder.mClassImg = (ImageView) convertView.findViewById(R.id.ClassImg);
	        viewHolder.mRank = (TextView) convertView.findViewById(R.id.txtRank);
	        convertView.setTag(viewHolder);
	    } 
	    else 
	    {
	        viewHolder = (ViewHolder) convertView.getTag();
	    }
		
	    // Every element must be a CharacterDataSet, because of this cast.
	    CharacterDataSet si = (CharacterDataSet) getItem( position );
	    
	    viewHolder.mClassImg.setImageDrawable( si.characterClassImg );	    
		viewHolder.mCharacterName.setText( si.characterName );
		// The level is shown with a "Lv." prefix, so level 57 becomes "Lv.57".
		viewHolder.mCharacterLevel.setText( "Lv." + Integer.toString( si.characterLevel ) );
		viewHolder.mCharacterClassName.setText( si.characterClassName );
		// Each item carries its own background drawable, which is applied to the whole row layout.
		viewHolder.mLayoutRow.setBackgroundDrawable( si.rankListBgImg );
		
		// A rank above 3 shows its number, so rank 4 shows "4"; ranks 3 and below hide the text
		// view while keeping its space, so only the row's own drawables mark those rows.
		if( si.rank > 3 )
		{
			viewHolder.mRank.setVisibility( View.VISIBLE );
			viewHolder.mRank.setText( Integer.toString( si.rank ) );
		}
		else
		{
			viewHolder.mRank.setVisibility( View.INVISIBLE );
		}
		
		// The default locale's grouping is used, so in an English locale 1234567 is shown as
		// "1,234,567".
		NumberFormat nf = NumberFormat.getInstance();
		viewHolder.mAbilityPoint.setText( nf.format(si.abilityPoint) );
		
		return convertView;
	}
	
	/**
	 * Does not notify; the caller refreshes the list view after swapping lists.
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
    	LinearLayout mLayoutRow;
    	TextView mRank;
    	TextView mCharacterName;
    	TextView mCharacterLevel;
    	TextView mCharacterClassName;
    	TextView mAbilityPoint;
    	ImageView mClassImg;
    }
}
