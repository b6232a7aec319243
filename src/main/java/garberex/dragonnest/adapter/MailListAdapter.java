/*
 * Feeds a list view with mailbox rows, one per MailListDataSet in a caller-supplied list. It uses
 * the same pattern as the item adapter: inflate once, cache child views in a tagged ViewHolder,
 * and rebind subject, sender, remaining days, send date and attachment icon on each getView call.
 * setDataSetList only stores the reference, so the display changes after notifyDataSetChanged,
 * which clear and setSelectedPosition call.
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
import garberex.dragonnest.dataset.MailListDataSet;

import java.util.ArrayList;

public class MailListAdapter extends BaseAdapter 
{
	protected ArrayList<EyeBaseDataSet> 	mDataSetList = null;			//출력을 위한 데이터셋 리스트
	/**
	 * Created once from the constructor's context and reused for every inflated row.
	 */
	protected LayoutInflater 				mInflater = null;					//리스트의 Row를 출력하기 위한 LayoutInflater
	private Context mContext = null;
	
	public MailListAdapter(Context c)
	{
		mInflater = LayoutInflater.from(c);
		mContext = c;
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
		// ArrayList throws when the index is outside the list; the list view asks only for
		// positions below getCount.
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
			view = mInflater.inflate(R.layout.mailbox_list_row, null);

			holder = new ViewHolder();
			
			// Looked up once here and reused whenever this row view is recycled.
			holder.mSubject = (TextView)view.findViewById(R.id.txtSubject);
			holder.mRemainDay = (TextView)view.findViewById(R.id.txtRemainDay);
			holder.mCharacterName = (TextView)view.findViewById(R.id.txtCharacterName);
			holder.mRecentMsgTime = (TextView)view.findViewById(R.id.RecentMsgTime);
			holder.mAttachmentFlag = (ImageView)view.findViewById(R.id.ImgAttachmentFlag);
			
			view.setTag(holder);
		} 
		else
			holder = (ViewHolder)view.getTag();
		
		MailListDataSet data = (MailListDataSet)getItem(index);
		
		holder.mSubject.setText(data.subject);
		holder.mCharacterName.setText(data.senderCharacterName);
		// A remainDay of 7 renders as "7 " plus the localized day word.
		holder.mRemainDay.setText(String.format("%d %s", data.remainDay, mContext.getString(R.string.common_day)));
		holder.mRecentMsgTime.setText(data.sendDate);
		
		// Only the value 1 shows the attachment icon; any other value hides it but keeps its
		// space.
		if(data.attachmentFlag == 1)
			holder.mAttachmentFlag.setVisibility(View.VISIBLE);
		else
			holder.mAttachmentFlag.setVisibility(View.INVISIBLE);
		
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
		TextView	mSubject;
		TextView	mRemainDay;
		TextView	mCharacterName;
		TextView	mRecentMsgTime;
		ImageView	mAttachmentFlag;
	}
}
