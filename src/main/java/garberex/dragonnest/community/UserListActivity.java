/*
 * Shows the current character's friends or guild members, grouped by group name in an expandable
 * list, and lets the user tick people. The Intent's "category" picks the source query and
 * "reqMembers" lists IDs to hide. DataParsing fills two parallel lists, group names and each
 * group's members, that the adapter reads, then expands every group. A tick flips the row's
 * isChecked. It is broadcast as a UserListEdit action so that every running list updates the same
 * character through changeListView, and it is passed to the hosting UserSelectActivity, which
 * keeps the selected IDs.
 */
package garberex.dragonnest.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.TalkUserAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.TabLayout;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.parser.FriendCharacterParser;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class UserListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener
{
	/**
	 * Context
	 */
	private Context mContext = null;
	
	/**
	 * List
	 */
	private ExpandableListView mListView = null;
	private TextView mListEmpty = null;
	private TalkUserAdapter mFriendGroupAdapter = null;
	/**
	 * Each inner list holds one group's members; its outer index matches the index of that group's
	 * name in mGroupDataSet.
	 */
	private ArrayList<ArrayList<EyeBaseDataSet>> mFriendGroupDataSet = new ArrayList<ArrayList<EyeBaseDataSet>>();
	private ArrayList<String> mGroupDataSet = new ArrayList<String>();
	/**
	 * True when the last parse kept at least one member; updateListUI uses it to choose between
	 * the list and the empty-state text.
	 */
	private boolean isDataSet = false;

	private int category = 0;
	/**
	 * Character IDs to leave out of the list; stays empty unless the starting Intent supplies
	 * "reqMembers".
	 */
	private ArrayList<String> mReqCharacterIDs = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_list);
		
		mContext = getApplicationContext();	
		
		initView();	
		
		Bundle receiveData = this.getIntent().getExtras();		
		if(receiveData!= null)
		{
			category = receiveData.getInt("category");
			
			if(receiveData.containsKey("reqMembers"))
			{
				mReqCharacterIDs = receiveData.getStringArrayList("reqMembers");
			}
		}
		
		// Category 0 loads friends; any other value loads guild members.
		if(category == 0)
			GetFriendList();
		else
			GetGuildUserListInfo();
		
		// The activity listens for the same action it broadcasts from onChildClick, so a tick made
		// in one tab's list is mirrored in the other.
		registerReceiver(receiver, new IntentFilter("garberex.dragonnest.action.UserListEdit"));
	}
	

	@Override
	public void onBackPressed() 
	{
		moveBackActivity();
	}
	
	private void moveBackActivity()
	{
		Intent intentTalk = new Intent(this, TalkActivity.class);
		Bundle extras = new Bundle();
		extras.putInt(TabLayout.PARAM_TAB_NO, TabLayout.TAB_NO_MESSAGES);
		intentTalk.putExtras(extras);
		startActivity(intentTalk);
		finish();
	}
	
	/**
	 * Sets isChecked on every row whose characterID matches, in any group, then redraws so the
	 * check icons follow. An ID that is not in this list changes nothing.
	 */
	private void changeListView(boolean isChecked,String characterID)
	{
		for(int i =0;i< mFriendGroupDataSet.size();i++)
		{
			for(int j =0;j< mFriendGroupDataSet.get(i).size();j++)
			{
				CharacterDataSet data = (CharacterDataSet)mFriendGroupDataSet.get(i).get(j);
				if(characterID.equals(data.characterID))
				{
					data.isChecked = isChecked;
					mFriendGroupDataSet.get(i).set(j, data);
				}
			}
		}
		mFriendGroupAdapter.notifyDataSetChanged();
	}	
	
	BroadcastReceiver receiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			final String action = intent.getAction();
			if(action.equals("garberex.dragonnest.action.UserListEdit"))
			{
				
				changeListView(intent.getExtras().getBoolean("checked"), intent.getExtras().getString("characterID"));
			}
		}
	};
	
	private void initView()
	{
		mListView = (ExpandableListView) findViewById(R.id.lvfriend);
		mListView.setGroupIndicator(null);
		mListEmpty = (TextView)findViewById(R.id.list_empty);
		mListEmpty.setPaintFlags(mListEmpty.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		//Adapter 생성
		mFriendGroupAdapter = new TalkUserAdapter(mContext);
		mFriendGroupAdapter.setDataSetList(mGroupDataSet, mFriendGroupDataSet);
		
		//event
		mListView.setOnChildClickListener(this);
		mListView.setOnScrollListener(this);
	}
	
	
	private void GetFriendList()
	{
		try
		{	
			// Any exception from the query or the parse is only logged.
			Cursor cursor = DNAppChatDBManager.getInstance(mContext).GetFriendList(LoginSession.partitionID,LoginSession.accountID,LoginSession.characterID);
			DataParsing(cursor);
			cursor.close();
		}
		catch(Exception ex)
		{
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(ex);
		}
	}
	
	private void GetGuildUserListInfo()
	{
		try
		{
			Cursor cursor = DNAppChatDBManager.getInstance(mContext).GetGuildUserList(LoginSession.characterID);
			DataParsing(cursor);
			cursor.close();
		}
		catch(Exception ex)
		{
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(ex);
		}
	}

	private void DataParsing(Cursor cur) throws Exception
	{
		// Attaches the adapter on the first fill, while the member list is still empty.
		if(mFriendGroupDataSet.size()==0)
			mListView.setAdapter(mFriendGroupAdapter);
		
		//데이터셋 클리어
		mFriendGroupDataSet.clear();
		mGroupDataSet.clear();
		
		int memberCount=0;
		
		//parser 생성
		FriendCharacterParser parser = new FriendCharacterParser();
		//parser 호출(to dataset)
		EyeResultSet result = parser.parse(cur, mContext);
		if(result!=null)
		{
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array!=null)
			{
				for(int j = 0; j < array.size(); j++)
				{
					CharacterDataSet data = (CharacterDataSet)array.get(j);
					
					//skip already requested members
					boolean isSearch = false;
					// A row is kept only if it belongs to another character, has phoneAuth equal
					// to 1, and is not in mReqCharacterIDs.
					if(!LoginSession.characterID.equals(data.characterID))
					{
						if(data.phoneAuth==1)
						{
							for(int i=0;i< mReqCharacterIDs.size();i++)
							{
								if(mReqCharacterIDs.get(i).equals(data.characterID))
								{
									isSearch=true;
									break;
								}
							}
							
							if(!isSearch)
							{
								memberCount++;
								if(!mGroupDataSet.contains(data.groupName))
									mGroupDataSet.add(data.groupName);
								
								// Groups are appended in order of first appearance, so a new
								// group's index equals the current outer size and exactly one
								// inner list is added for it. Example: rows in groups A, B, A give
								// indices 0, 1, 0, and the outer list grows to 1, then to 2, then
								// stays at 2.
								int groupIdx  = mGroupDataSet.indexOf(data.groupName);
								
								if(mFriendGroupDataSet.size() < groupIdx+1 )
									mFriendGroupDataSet.add(new ArrayList<EyeBaseDataSet>());
								
								mFriendGroupDataSet.get(groupIdx).add(data);
							}
						}
					}
				}
			}
		}
		
		if(memberCount>0)
			isDataSet = true;
		else
			isDataSet = false;
		
		
		mFriendGroupAdapter.notifyDataSetChanged();
		
		// Expands every group so all members show without tapping the headers.
		int count = mFriendGroupAdapter.getGroupCount();
		for(int i = 0; i < count; i++)
			mListView.expandGroup(i);
		updateListUI();
	}
	
	
	private void updateListUI()
	{
		if(isDataSet)
		{
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		}
		else
		{
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Relies on this activity being tab content hosted by UserSelectActivity, whose selected-ID
	 * list is updated.
	 */
	private void SetBtnConfrimChange(CharacterDataSet data)
	{
		((UserSelectActivity)getParent()).UpdateCharacter(data);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		
	}

	@Override
	public void onGroupExpand(int groupPosition) 
	{
		
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
	{
		//toggle selection
		CharacterDataSet entity = (CharacterDataSet)mFriendGroupDataSet.get(groupPosition).get(childPosition);
		
		if(entity.connect==0 && entity.phoneAuth==0)
			Toast.makeText(this, R.string.community_noauth_message_send, Toast.LENGTH_LONG).show();
		else
		{
		
			ImageView checkImg = (ImageView)v.findViewById(R.id.SelectImg);
			
			// The icon is chosen from the old state: a checked row gets the unselected image
			// before the flag flips.
			if(entity.isChecked)
				checkImg.setBackgroundResource(R.drawable.talk_select);
			else
				checkImg.setBackgroundResource(R.drawable.talk_select_sel);
			
			entity.isChecked = !entity.isChecked;
			
			Bundle extras = new Bundle();		    	
	    	Intent intent = new Intent("garberex.dragonnest.action.UserListEdit");
			extras.putString("characterID", entity.characterID);
			extras.putBoolean("checked", entity.isChecked);
			intent.putExtras(extras);
	    	sendBroadcast(intent);

			mFriendGroupDataSet.get(groupPosition).set(childPosition, entity);
			
			SetBtnConfrimChange(entity);
			
			mFriendGroupAdapter.notifyDataSetChanged();
		}
		return false;
	}
	
}
