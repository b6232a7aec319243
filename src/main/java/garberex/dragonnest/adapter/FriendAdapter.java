package garberex.dragonnest.adapter;

import android.content.Context;
import android.graphics.Color;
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

/**
 * Expandable friend list. Group titles come from mDataSetGroupList, and each group's children come
 * from the list at the same index in mDataSetList.
 */
public class FriendAdapter extends BaseExpandableListAdapter {

	protected LayoutInflater mInflater = null;
	// group 제목이 얼마나 되는지 카운트 하기 위해 사용한다.
	protected ArrayList<String> mDataSetGroupList = null;
	/**
	 * Must have one inner list per group title, in the same order, because getChildrenCount
	 * indexes it by group position.
	 */
	protected ArrayList<ArrayList<EyeBaseDataSet>>	mDataSetList = null;



	class ViewHolder {
		TextView mLastVillageMapName;			// 기린돌 마을명
		TextView mLastLogoutDate;			// 마지막 로그인 시간
		TextView mCharacterName;	   		// 케릭터 명
		TextView mCharacterLevel;			// 케릭터 레벨
		TextView mCharacterClassName;		// 케릭터 직업
		ImageView mPhoneAuthImg;   	// 핸드폰 인증이미지
		ImageView mClassImg;		// 클래스 이미지
		ImageView mConnect;     // '접속중 표시'
		ImageView mNonConnect;  // '미 접속중 표시'
	}


	private Context				mContext = null;

	/**
	 * 버디 어댑터 생성자
	 * @param context 버디 액티비티
	 */
	public FriendAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}
	/**
	 * 데이터를 모두 지운다.
	 */
	public void clear() {
		// The child lists and the group titles are emptied together.
		if( mDataSetList != null ) {

			mDataSetList.clear();
			if( mDataSetGroupList != null ) {
				mDataSetGroupList.clear();
			}
			// 데이터 갱신
			notifyDataSetChanged();
		}
	}


	/*
		오버라이드
		모든 항목을 활성화 상태로 둔다.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	/**
	 * group과 child 데이터를 만들어 놓는다.
	 * @param arrayGroup
	 * @param array
	 */
	public void setDataSetList(ArrayList<String> arrayGroup, ArrayList<ArrayList<EyeBaseDataSet>> array) {
		// Both lists are kept by reference, not copied. Call notifyDataSetChanged() after
		// replacing them.
		mDataSetGroupList = arrayGroup;
		mDataSetList      = array;
	}

	/**
	 * 해당 위치에 매치된 child 가져다 준다.
	 * Returns the data associated with the specified position in the data set.
	 * 오버라이드
	 * @param groupPosition
	 * @param childPosition
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object member = null;
		// Any exception, including a null list or an out-of-range index, yields null instead of
		// propagating.
		try{
			member = mDataSetList.get(groupPosition).get(childPosition);
		}catch(Exception e){
			// 해당 위치에 데이터가 없으면 null 을 돌려준다.
		}
		return member;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * child 데이터 뿌려준다.
	 * @param groupPosition 그룹 위치
	 * @param childPosition child 위치
	 * @param isLastChild 마지막 child 인지 아닌지
	 * @param convertView 재사용할 뷰
	 * @param parent 상위
	 * @return child item 리턴
	 *
	 * 오버라이드
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// getChild may return null, so the row is filled only when a CharacterDataSet is present.
		final CharacterDataSet item = (CharacterDataSet) getChild(groupPosition,childPosition);
		ViewHolder holder;

		if(item != null){
			if (convertView == null) {
				// 신규 생성 할때만 inflate
				convertView = mInflater.inflate(R.layout.friend_row_auth_new, null);
				holder = new ViewHolder();
				// 기린돌 마을명
				holder.mLastVillageMapName = (TextView)convertView.findViewById(R.id.LastVillageMapName);
				// 마지막 로그인 시간
				holder.mLastLogoutDate = (TextView)convertView.findViewById(R.id.LastLogoutDate);
				// 케릭터 이름
				holder.mCharacterName = (TextView)convertView.findViewById(R.id.CharacterName);
				// 케릭터 레벨
				holder.mCharacterLevel = (TextView)convertView.findViewById(R.id.CharacterLevel);
				// 케릭터 직업 이름
				holder.mCharacterClassName = (TextView)convertView.findViewById(R.id.CharacterClassName);
				// 핸드폰 인증정보 표시
				holder.mPhoneAuthImg = (ImageView)convertView.findViewById(R.id.imgPhoneAuth);
				holder.mClassImg = (ImageView)convertView.findViewById(R.id.ClassImg);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 핸드폰 인증 여부를 가지고 핸드폰 아이콘 표시 여부 결정해준다.
			if(item.phoneAuth == 1){
				// Only a phoneAuth of exactly 1 shows the icon. Any other value hides it with
				// GONE, which also frees its space.
				holder.mPhoneAuthImg.setVisibility(View.VISIBLE);
			}else{
				holder.mPhoneAuthImg.setVisibility(View.GONE);
			}

			holder.mLastVillageMapName.setText( item.LastVillageMapName );
			holder.mLastLogoutDate.setText(item.LastLogoutDate);

			// 현재 접속여부를 표시하거나 접속이 마지막에 한 시간등을 표시해준다.
			if( item.connect == 1){
				// A connect value of 1 selects the first colour and any other value the second.
				// Both branches set it because rows are recycled.
				holder.mLastLogoutDate.setTextColor(Color.parseColor("#ef4900"));
			}else{
				holder.mLastLogoutDate.setTextColor(Color.parseColor("#6d7174"));
			}

			holder.mClassImg.setImageDrawable(item.characterClassImg);
			holder.mCharacterName.setText( item.characterName );
			// Integer.toString keeps setText from reading the level as a resource ID. For example,
			// level 40 shows "Lv.40".
			holder.mCharacterLevel.setText( "Lv." + Integer.toString(item.characterLevel) );
			holder.mCharacterClassName.setText( item.characterClassName );
		}
		return convertView;
	}

	/**
	 * 해당 그룹의 child 개수 가져다 준다.
	 * Returns the number of children in the specified group.
	 * 오버라이드
	 * @param groupPosition 그룹 위치
	 * @return 해당 그룹의 child 개수
	 *
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Requires setDataSetList first, and the group position must also be valid in
		// mDataSetList.
		return mDataSetList.get(groupPosition).size();
	}

	/**
	 * 해당 위치의 group 가져다 준다.
	 * Returns the data associated with the specified group
	 * position.
	 * 오버라이드
	 * @param groupPosition 그룹위치
	 * @return group 정보 Object
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return mDataSetGroupList.get(groupPosition);
	}

	/**
	 * 데이터셋만큼 그룹 개수 가져다 준다.
	 * Returns the number of groups in the list.
	 * 오버라이드
	 * @return 데이터셋만큼 그룹 개수
	 */
	@Override
	public int getGroupCount() {
		// Requires setDataSetList first. The group count comes only from the title list.
		return mDataSetGroupList.size();
	}

	/**
	 * group ID 가져다 준다.
	 * Returns the group's ID. The ID must be unique among
	 * groups.
	 * 오버라이드
	 * @param groupPosition 그룹 위치
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 그룹 정보 뿌려준다.
	 * Returns the group.
	 * 오버라이드
	 * @param groupPosition 그룹 위치
	 * @param isExpanded 펼쳐젔는지 아닌지
	 * @param convertView 데이터
	 * @param parent
	 * @return 데이터
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		final String item = (String) getGroup(groupPosition);


		// Group rows keep no holder, so both views are looked up on every call. The arrow is set
		// in both branches because views are recycled.
		if (convertView == null) {
			// 신규 생성 할때만 inflate
			convertView = mInflater.inflate(R.layout.friend_listitem_group, null);
		}
		// 그룹에 해당하는 포지션에 따라 arrow 이미지 결정해준다.
		ImageView groupArrow = (ImageView) convertView.findViewById(R.id.img_group_arrow);
		TextView groupName = (TextView) convertView.findViewById(R.id.text_group_name);

		// arrow 이미지 결정해준다.
		if(isExpanded){
			groupArrow.setImageResource(R.drawable.talk_grouparrow01);
		}
		else{
			groupArrow.setImageResource(R.drawable.talk_grouparrow02);
		}
		groupName.setText(item);
		return convertView;
	}

	/**
	 * Indicates whether the child and group ID's are stable
	 * across changes to the underlying data.
	 * 오버라이드
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Whether the child at the specified position is
	 * selectable.
	 *
	 * 오버라이드
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
