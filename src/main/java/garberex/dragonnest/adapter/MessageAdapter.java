package garberex.dragonnest.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.MessageDataSet;

import java.util.ArrayList;

/**
 * Binds chat messages. Every row inflates one layout that holds received, sent and notice
 * sub-layouts, and msgType decides which one is shown.
 */
public class MessageAdapter extends BaseAdapter 
{
	protected ArrayList<EyeBaseDataSet> 	mDataSetList = null;			//출력을 위한 데이터셋 리스트
	protected LayoutInflater 				mInflater = null;					//리스트의 Row를 출력하기 위한 LayoutInflater
	private Context mContext = null;
	
	public MessageAdapter(Context c)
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
		final ViewHolder holder;
		
		if (view == null)
		{
			view = mInflater.inflate(R.layout.message_data_row, null);

			holder = new ViewHolder();
			
			holder.mRevMessage 	= (TextView)view.findViewById(R.id.receive_message);
			holder.mRevFriendName	= (TextView)view.findViewById(R.id.text_friend_name);
			holder.mRevMsgTime 	= (TextView)view.findViewById(R.id.receive_time);
			
			holder.mSendMessage 	= (TextView)view.findViewById(R.id.send_message);
			holder.mNoticeMessage	= (TextView)view.findViewById(R.id.notice_message);
			holder.mSendMsgTime 	= (TextView)view.findViewById(R.id.send_time);
			holder.mSendCount = (TextView)view.findViewById(R.id.send_count);
			
			holder.mSendLayout = (LinearLayout)view.findViewById(R.id.talk_list_item_send);
			holder.mReceivedLayout = (LinearLayout)view.findViewById(R.id.talk_list_item_receive);
			holder.mNoticeLayout = (RelativeLayout)view.findViewById(R.id.talk_list_item_notice);
			
			holder.mRevClassImg = (ImageView)view.findViewById(R.id.receiveclassImg);
			
			// LinkMovementMethod makes link spans in the received text clickable. setView applies
			// it again on every bind.
			holder.mRevMessage.setMovementMethod(LinkMovementMethod.getInstance());
			
			holder.mBtnReSend = (ImageView)view.findViewById(R.id.btnReSend);

			view.setTag(holder);
		} 
		else
			holder = (ViewHolder)view.getTag();
		
		MessageDataSet data = (MessageDataSet)getItem(index);
		
		// msgType 1 is a received message, 2 is a sent one, and any other value is a notice. Each
		// branch sets all three sub-layouts, because a recycled row may have shown a different
		// type.
		if(data.msgType == 1)		//타인의 메시지
		{
			holder.mReceivedLayout.setVisibility(View.VISIBLE);
			holder.mSendLayout.setVisibility(View.GONE);
			holder.mNoticeLayout.setVisibility(View.GONE);
			holder.mRevFriendName.setText(data.characterName);
			holder.mRevMsgTime.setText(data.mgsTime);
			holder.mRevClassImg.setImageDrawable(data.characterClassImg);
			
			// setView does nothing for a null msg, so the text view keeps whatever text and
			// visibility it already had.
			setView(holder.mRevMessage, data.msg);
		}
		else if(data.msgType == 2)	//나의 메시지
		{
			holder.mReceivedLayout.setVisibility(View.GONE);
			holder.mSendLayout.setVisibility(View.VISIBLE);
			holder.mNoticeLayout.setVisibility(View.GONE);
			holder.mSendMessage.setText(data.msg);
			holder.mSendMsgTime.setText(data.mgsTime);
			
			// receiveCount 2 shows the community_no_read_msg text followed by " 2". Zero or less
			// clears the text, but the view stays visible.
			if(data.receiveCount > 0)
				holder.mSendCount.setText(String.format("%s %d", mContext.getString(R.string.community_no_read_msg), data.receiveCount));
			else
				holder.mSendCount.setText("");
			
			holder.mSendCount.setVisibility(View.VISIBLE);
			
			// The resend button appears only when sendResult is false and sendInteval is above 0.
			if(data.sendResult)
				holder.mBtnReSend.setVisibility(View.INVISIBLE);
			else
			{
				if(data.sendInteval > 0)
				{
					holder.mBtnReSend.setVisibility(View.VISIBLE);
						
				}
				else
					holder.mBtnReSend.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			holder.mReceivedLayout.setVisibility(View.GONE);
			holder.mSendLayout.setVisibility(View.GONE);
			holder.mNoticeLayout.setVisibility(View.VISIBLE);
			holder.mNoticeMessage.setText(data.msg);
		}
		
		return view;
	}

	private void setView(TextView txt, String Msg)
	{
		if(Msg != null)
		{
			String msgData = Msg;
			SpannableString spannable = new SpannableString(msgData);
			Spannable emoticonSpannable = getEmoticonSpannable(spannable, 0);
			
			txt.setMovementMethod(LinkMovementMethod.getInstance());
			txt.setText(emoticonSpannable);
			txt.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns the same spannable it was given. The mode argument does not change the result.
	 */
	private Spannable getEmoticonSpannable(Spannable msgData, int mode)
	{
		return msgData;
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
		LinearLayout	mSendLayout;
		LinearLayout	mReceivedLayout;
		RelativeLayout	mNoticeLayout;
		
		TextView		mRevMessage;
		TextView		mRevFriendName;
		TextView 		mRevMsgTime;
		TextView		mSendMessage;
		TextView		mNoticeMessage;
		TextView		mSendMsgTime;
		TextView		mSendCount;
		
		ImageView 		mRevClassImg;
		
		ImageView 		mBtnReSend;
		
	}
}
