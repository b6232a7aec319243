package garberex.dragonnest.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.MessageDataSet;

import java.util.ArrayList;

/**
 * Adapter 개념
 * 	데이터의 원활한 사용을 위해
 *  ListView 또는 GridView에서 사용된다.
 *
 *  각 리스트 Line에 사용할 View를 xml로 미리 만들어 두고
 *  Adapter의 getView()에서 각 데이터에 크기를 고려하여 inflate하여 값을 대입한다.
 *
 *  getView() 개념
 *  	A view corresponding to the data at the specified position.
 *
 */
public class GuildNewsAdapter extends BaseAdapter {

    /**
     * Must hold MessageDataSet entries, because getView casts each item.
     */
    protected ArrayList<EyeBaseDataSet> mDataSetList = null;
    protected LayoutInflater mInflater = null;



    class ViewHolder {
        TextView mRevMessage;   // 메세지
        TextView mRevFriendName;   // 대화 상대방 이름
        TextView mRevMsgTime;   // 받은 메세지 시간
        LinearLayout mReceivedLayout;   // 받은 메세지 레이아웃
    }


    public GuildNewsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

    }

    /**
     * 데이터를 모두 지운다.
     */
    public void clear() {
        if( mDataSetList != null ) {
            mDataSetList.clear();
            // 데이터 갱신
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataSetList == null ? 0 : mDataSetList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSetList == null ? null : mDataSetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        /*Inflate
			XML layout 문서를 읽어들여 JAVA 객체를 만들때 LayoutInflater 클래스를 사용하게 된다.
			LayoutInflater 클래스는 추상클래스이기 때문에 살아있는 객체를 생성하기 위해
			getLayoutInflater() 메소드객체를 얻거나 안드로이드로 만들어진 시스템서비스로부터 얻어와야 한다.
		*/
        if (convertView == null) {
            // 신규 생성 할때만 inflate
            convertView = mInflater.inflate(R.layout.guild_message_data_row, null);
            // Setup done here, including the link movement method, stays on the view when it is
            // recycled, so it runs only once per row.
            holder = new ViewHolder();
            // 메세지
            holder.mRevMessage = (TextView)convertView.findViewById(R.id.receive_message);
            // 대화 상대방 이름
            holder.mRevFriendName = (TextView)convertView.findViewById(R.id.text_friend_name);
            // 받은 메세지 시간

            holder.mRevMsgTime = (TextView)convertView.findViewById(R.id.receive_time);
            // 받은 메세지 레이아웃
            holder.mReceivedLayout = (LinearLayout)convertView.findViewById(R.id.talk_list_item_receive);
            // 하이퍼링크 기능 - Linkify를 참조 메시지 텍스트뷰 또는 XML에서 android:autolink를 선언
            holder.mRevMessage.setMovementMethod(LinkMovementMethod.getInstance());
            // 아이템뷰의 holder 지정
            convertView.setTag( holder );
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 조회된 메세지를 대입
        final MessageDataSet item = (MessageDataSet) getItem( position );


        // 받은 메세지 설정
        holder.mRevFriendName.setText( item.characterName );	// 이름
        holder.mRevMsgTime.setText( item.mgsTime );				// 시간
        // String.format with %s turns a null msg into the text "null" rather than leaving the
        // message empty.
        holder.mRevMessage.setText(String.format("%s", item.msg));				// 메세지.
        return convertView;
    }


    /**
     * Stores the caller's list reference, so clear() empties that same list. Nothing redraws until
     * notifyDataSetChanged() is called.
     */
    public void setDataSetList(ArrayList<EyeBaseDataSet> dataSetList) {
        mDataSetList = dataSetList;
    }

    /**
     * Only asks the attached views to redraw.
     */
    public void setSelectedPosition(int position) {
        notifyDataSetChanged();
    }

}
