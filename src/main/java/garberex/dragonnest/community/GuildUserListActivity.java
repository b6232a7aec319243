/*
 * Shows the current guild's name, level and members, grouped by group name in an expandable list
 * hosted inside TalkActivity. The data comes from the local chat database. GuildUpdateTask fills
 * that database from the server and then calls GetGuildInfo to read it back. When the session has
 * no guild (ID "0"), CharacterInfoUpdateTask first refreshes the logged-in character from the
 * server, and onRequestCompleted then either shows the no-guild message or starts the guild
 * refresh. Broadcasts can trigger either path and switch connectFilter, which limits the list to
 * connected members. The member rows also supply the role code and notice that are handed to
 * GuildNewsActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.MenuMainActivity;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.FriendAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.GuildInfo;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.parser.GuildInfoParser;
import garberex.dragonnest.parser.GuildUserCharacterParser;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class GuildUserListActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener,AbsListView.OnScrollListener
{
	private String TAG = getClass().getSimpleName();
	private Context mContext = null;
	private ExpandableListView mListView = null;
	private TextView mListEmpty = null;
	private FriendAdapter mFriendGroupAdapter = null;
	private ArrayList<ArrayList<EyeBaseDataSet>> mFriendGroupDataSet 	= new ArrayList<ArrayList<EyeBaseDataSet>>();
	private ArrayList<String> mGroupDataSet 	= new ArrayList<String>();
	private boolean isDataSet = false;
	private GuildUpdateTask guildUpdateTask 	= null;
	private CharacterInfoUpdateTask characterUpdateTask = null;
	private int GuildRoleCode = 0;
	/**
	 * Allows one automatic server fetch when the local guild table is empty. Without it, an empty
	 * server reply would make GetGuildInfo and GuildUpdateTask call each other endlessly.
	 */
	private boolean initGuild = false;
	/**
	 * Last parsed notice, forwarded to GuildNewsActivity; it stays empty until
	 * GuildInfoDataParsing finds a row.
	 */
	private String guildNoticeContent = "";
	
	/**
	 * The plain refresh action re-checks the character first; the two connect actions set the
	 * filter and then fetch guild data from the server.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver()
    {
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("garberex.dragonnest.action.ACTION_GUILD_REFRESH")){
				characterInfoUpdate();
			} else if (intent.getAction().equals("garberex.dragonnest.action.ACTION_GUILD_REFRESH_CONNECT")) {
				connectFilter = false;
				reFresh();
			}else if(intent.getAction().equals("garberex.dragonnest.action.ACTION_GUILD_REFRESH_NO_CONNECT")){
				connectFilter = true;
				reFresh();
			}
		}
    };
    /**
     * When true, DataParsing keeps only members whose connect value is nonzero.
     */
    private boolean connectFilter = false;
    

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guilduser_list);
		
		mContext = getApplicationContext();
		
		initView();
		
		// The string "0" means no guild, so the character is re-fetched first, since the server
		// may have assigned a guild since login.
		if(LoginSession.guildID.equals("0"))
			characterInfoUpdate();
		else 
			GetGuildInfo();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		
		IntentFilter filter = new IntentFilter("garberex.dragonnest.action.ACTION_GUILD_REFRESH");
		filter.addAction("garberex.dragonnest.action.ACTION_GUILD_REFRESH_CONNECT");
		filter.addAction("garberex.dragonnest.action.ACTION_GUILD_REFRESH_NO_CONNECT");
		// Registered here and removed in onPause, so refresh broadcasts sent while the screen is
		// paused are missed. The parent tab receives the current filter on each resume.
		registerReceiver(receiver,filter);
		((TalkActivity)getParent()).setConnectFilter(connectFilter);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		unregisterReceiver(receiver);
	}
	
	@Override
	public void reConnectMethod() {
		reFresh();
	}
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MenuMainActivity.class)); 
		finish();
	}
	
	/**
	 * Any running guild fetch is cancelled and replaced, so only the latest request's
	 * onPostExecute is expected to reload the list.
	 */
	private void reFresh(){
		if(isCharacterLogin()){
			if(guildUpdateTask != null){
				guildUpdateTask.cancel(true);
				guildUpdateTask = null;
			}
			guildUpdateTask = new GuildUpdateTask();
			guildUpdateTask.execute(new String[] {});
		}
	}
	
	private View header = null;
	private void initView()
	{
		mListView = (ExpandableListView)findViewById(R.id.lvfriend);
		
		header = getLayoutInflater().inflate(R.layout.guilduser_header, null);
		// The header, which holds the guild buttons, name and level, is added before DataParsing
		// sets the adapter.
		mListView.addHeaderView(header);
		
		// With a null indicator no expand arrow is drawn; DataParsing keeps every group expanded.
		mListView.setGroupIndicator(null); 
		mListView.setOnScrollListener(this);
		mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{
			@Override
			public void onGroupCollapse(int arg0) {
			}
		});
		mListEmpty	= (TextView)findViewById(R.id.list_empty);
		mListEmpty.setPaintFlags(mListEmpty.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		mFriendGroupAdapter = new FriendAdapter(mContext);
		mFriendGroupAdapter.setDataSetList(mGroupDataSet,mFriendGroupDataSet);
		
		mListView.setOnChildClickListener(this);
		mListView.setOnScrollListener(this);
		
		mHeaderBtnGuildNews 	= (TextView)header.findViewById(R.id.btnGuildNews);
		mHeaderBtnGuildChat 	= (TextView)header.findViewById(R.id.btnGuildChat);
		
		mHeaderBtnGuildNews.setOnClickListener(this);
		mHeaderBtnGuildChat.setOnClickListener(this);
		
		mHeaderGuildInfo 			= (TextView)header.findViewById(R.id.txtGuildInfo);
		mHeaderGuildLevel = (TextView)header.findViewById(R.id.txtGuildLevel);
		
	}
	
	/**
	 * Same cancel-then-restart pattern as reFresh, for the character refresh.
	 */
	private void characterInfoUpdate(){
		if(isCharacterLogin()){
			if(characterUpdateTask != null){
				characterUpdateTask.cancel(true);
				characterUpdateTask = null;
			}
			characterUpdateTask = new CharacterInfoUpdateTask();
			characterUpdateTask.execute(new String[] {});
		}
	}
	
	
	/**
	 * Finds the logged-in character in the account's server list and stores it through
	 * setCharacterLogin, keeping the existing characterIDs. That is how a newly joined guild ID
	 * reaches LoginSession.
	 */
	private class CharacterInfoUpdateTask extends BaseAsyncTask
	{
		@Override
		protected Long doInBackground(String... params) {
			String partitionID = LoginSession.partitionID;
			String characterID = LoginSession.characterID;
			String accountID = LoginSession.accountID;

			try {
				DoorsApi api = new DoorsApi(mContext);
				EyeResultSet resultset = api.GetMyCharacterList(partitionID, accountID);
				if(resultset.isSuccess())
				{
					ArrayList<EyeBaseDataSet> array = resultset.getDataSetList();
					if(array != null)
					{
						String characterIDs = LoginSession.characterIDs;
						
						for(int i=0; i < array.size(); i++)
						{
							CharacterDataSet data = (CharacterDataSet)array.get(i);
							// Only the row matching the current characterID is stored; if none
							// matches, the session is left unchanged.
							if (data.characterID.equals(characterID)) {
								LoginSession.setCharacterLogin(mContext,data,characterIDs);
								break;
							}
						}
					}
				}
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
			}

			if (errCode != 0)
				publishProgress(-1);
			else
				publishProgress(1);

			return null;
		}
		
		@Override
		protected void onPostExecute(Long aLong) {
			super.onPostExecute(aLong);
			// Runs whether or not the fetch succeeded and decides between the no-guild message and
			// a guild refresh.
			onRequestCompleted();
		}
	}
	
	private void onRequestCompleted(){
		// Reads guildID after the refresh, so a character that joined a guild moves on to reFresh
		// here.
		if(LoginSession.guildID.equals("0")){
			mListView.setVisibility(View.GONE);
			mListEmpty.setText(R.string.community_no_join_guild);
			mListEmpty.setVisibility(View.VISIBLE);
		}else{
			reFresh();
		}
	}
	
	/**
	 * Writes guild info, the member list and the guild chat room into the local database on
	 * success, then always re-reads through GetGuildInfo.
	 */
	private class GuildUpdateTask extends BaseAsyncTask {
		
		@Override
		protected Long doInBackground(String... params) {

			String partitionID = LoginSession.partitionID;
			String worldID = LoginSession.worldID;
			String guildID = LoginSession.guildID;
			String accountID = LoginSession.accountID;
			String characterID = LoginSession.characterID;
			
			try {
				
				DoorsApi api = new DoorsApi(mContext);
				EyeResultSet resultset = api.GetGuildInfo(partitionID, worldID,guildID);
				if(resultset.isSuccess())
				{
					DNAppChatDBManager.getInstance(mContext).GuildInfoUpdate(partitionID, guildID, resultset);
					DNAppChatDBManager.getInstance(mContext).GuildMemeberUpdate(partitionID, accountID, characterID, resultset);
					DNAppChatDBManager.getInstance(mContext).setGuildRoom(characterID, guildID);
				} 
				// The Rcode is read even when isSuccess is false, so a failure code still reaches
				// errCode.
				errCode = resultset.getRcode();

			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
			}

			if (errCode != 0)
				publishProgress(-1);
			else
				publishProgress(1);

			return null;
		}
		
		@Override
		protected void onPostExecute(Long aLong) {
			super.onPostExecute(aLong);
			// Called after a failure too, so the screen shows whatever the database already holds.
			GetGuildInfo();
		}
	}
	
	private TextView mHeaderBtnGuildNews 				= null;
	private TextView mHeaderGuildLevel 			= null;
	private TextView mHeaderGuildInfo 		= null;
	private TextView mHeaderBtnGuildChat 				= null;
	
	private void GetGuildInfo()
	{
		try
		{
			Cursor cursor = DNAppChatDBManager.getInstance(mContext).GetGuildInfo(LoginSession.partitionID,LoginSession.guildID);
			int count = cursor.getCount();
			// On the first empty read the cursor is closed here because GuildInfoDataParsing,
			// which normally closes it, is skipped. The server fetch then calls back into this
			// method.
			if(cursor.getCount() == 0 && !initGuild)
			{
				initGuild = true;
				cursor.close();
				reFresh();
			}
			else
			{
				GuildInfoDataParsing(cursor);
			}
			
			//멤버 데이터 수신
			
			if(count > 0)
			{
				// Members are loaded only when guild info exists; the count was taken before
				// GuildInfoDataParsing closed the cursor.
				Cursor cursorMember = DNAppChatDBManager.getInstance(mContext).GetGuildUserList(LoginSession.characterID);
				DataParsing(cursorMember);
			}
		}
		catch (Exception ex)
		{
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG, ex.getMessage());
		}
	}
	
	private void GuildInfoDataParsing(Cursor cur) throws Exception
	{
		
		
		try
		{
		GuildInfoParser parser = new GuildInfoParser();
		
		EyeResultSet result = parser.parse(cur,mContext);
		GuildInfo data = result != null ? (GuildInfo)result.getInfoData() : null;
		if(data != null)
		{
			mHeaderGuildInfo.setText(data.guildName);
			mHeaderGuildLevel.setText(String.format("Lv. %d", data.guildLevel));
			guildNoticeContent = data.guildNoticeContent;
		}
		}
		finally
		{
			cur.close();
		}
	}
	
	/**
	 * Rebuilds the parallel lists the adapter reads: mGroupDataSet holds group names, and
	 * mFriendGroupDataSet holds the members of the group at the same index.
	 */
	private void DataParsing(Cursor cur) throws Exception
	{
		// The adapter is attached only while the child list is empty, which includes the first
		// load.
		if(mFriendGroupDataSet.size() == 0)
			mListView.setAdapter(mFriendGroupAdapter);
		
		mFriendGroupDataSet.clear();
		mGroupDataSet.clear();
		
		int memberCount = 0;
		GuildUserCharacterParser parser = new GuildUserCharacterParser();
		EyeResultSet result = parser.parse(cur,mContext);
		if(result != null)
		{
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null)
			{
				for(int j=0; j < array.size(); j++)
				{
					CharacterDataSet data = (CharacterDataSet)array.get(j);
					// The own role code is taken before filtering, so it is set even when
					// connectFilter hides the own offline row.
					if(data.characterID.equals(LoginSession.characterID)){
						GuildRoleCode = data.roleCode;
					}
					
					if( (!connectFilter) || (data.connect != 0) ){
						memberCount++;
						// Groups appear in first-seen order. For example, members A in X, B in Y
						// and C in X give [X, Y] and [[A, C], [B]]; a new group's index always
						// equals the current size, so one added list keeps both lists aligned.
						if(!mGroupDataSet.contains(data.groupName)){
							mGroupDataSet.add(data.groupName);
						}
						int groupIdx = mGroupDataSet.indexOf(data.groupName);
						if (mFriendGroupDataSet.size() < groupIdx + 1) {
			                mFriendGroupDataSet.add(new ArrayList<EyeBaseDataSet>());
			            }
						mFriendGroupDataSet.get(groupIdx).add(data);
					}
				}
			}
		}
		// Counts only the rows that pass the filter; the same count is passed to the parent tab
		// below.
		if(memberCount > 0)	isDataSet = true;
		else					isDataSet = false;
		
		mFriendGroupAdapter.notifyDataSetChanged();
		
		// Every group is expanded after each rebuild, because the missing indicator gives no
		// visual cue for expanding.
		int count = mFriendGroupAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			mListView.expandGroup(i);
		}
		
		((TalkActivity)getParent()).setGuildMemberCount(memberCount);
		
		updateListUI();
		cur.close();
	}
	
	private void updateListUI()
	{
		// An empty member list uses the generic empty label; the no-guild label is set only in
		// onRequestCompleted.
		if(isDataSet == true){
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.GONE);
			mListEmpty.setText(R.string.commons_list_empty_label);
			mListEmpty.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Passes the last parsed notice and own role code, which GuildNewsActivity reads as its notice
	 * text and posting permission.
	 */
	private void moveGuildMessage(){
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		Bundle extras = new Bundle();
		Intent intent = new Intent(this, GuildNewsActivity.class);
		extras.putString("guildNoticeContent", guildNoticeContent);
		extras.putInt("guildRoleCode", GuildRoleCode);
		intent.putExtras(extras);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnGuildNews:
				moveGuildMessage();
				break;
			case R.id.btnGuildChat:
				Toast.makeText(this, R.string.common_ready, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// Indexes the same parallel lists that DataParsing built, so positions match the adapter.
		CharacterDataSet entity = (CharacterDataSet)mFriendGroupDataSet.get(groupPosition).get(childPosition);
		
		// Messaging yourself is refused; so is messaging a member who is both offline and has
		// phoneAuth 0. Everyone else opens MessageActivity.
		if(LoginSession.characterID.equals(entity.characterID)){
			Toast.makeText(this, R.string.community_mycharacter_message_send, Toast.LENGTH_SHORT).show();
		}else if(entity.connect == 0 && entity.phoneAuth == 0){
			Toast.makeText(this, R.string.community_noauth_message_send, Toast.LENGTH_SHORT).show();
		} else{
			Intent intent = new Intent(this, MessageActivity.class);
			Bundle extras = new Bundle();
			extras.putString("characterID", entity.characterID);
			extras.putString("characterName", entity.characterName);
			intent.putExtras(extras);
			startActivity(intent);
		}
		
		// Returning false leaves the click unconsumed by this listener.
		return false;
	}
}
