/*
 * Hosts the friend, guild and message lists as three tab activities and manages the shared title
 * buttons above them. On create it reads the starting tab from the launching intent and checks
 * whether the character's community data is marked initialised in the local database. If it is
 * not, CommunityUpdateTask first pulls friend and guild data from the server into that database,
 * and the tabs are built once it ends. The title buttons reach the tab activities only through
 * broadcasts chosen by the current tab, which onTabChanged records in selectTabId. The new-message
 * button opens UserSelectActivity and forwards the chosen character IDs to MessageActivity.
 */
package garberex.dragonnest.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseTabActivity;
import garberex.dragonnest.common.TabLayout;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.CommunityCount;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

/**
* 친구, 길드원, 쪽지가 동시에 보입니다.
*/
public class TalkActivity extends BaseTabActivity implements View.OnClickListener,
	TabHost.OnTabChangeListener
{
	private String 		TAG 	= this.getClass().getSimpleName();	
    /**
     * Request code for UserSelectActivity, matched in onActivityResult.
     */
    private static final int MY_CUSTOM_DIALOG = 0;

	private Context 		mContext 		= null;
	
	/**
	 * Index passed to setCurrentTab; 0, 1 and 2 follow the order in which initView adds the tabs.
	 */
	private int	 			tabNo			= TabLayout.TAB_NO_FRIEND;
	
	private ImageButton 	mRefresh 		= null;
	private ImageButton 	mBtnNoConnectFilter = null;
	private ImageButton 	mUserSelecter 	= null;
	
	private TabLayout		tabButtonFriend	= null;
	private TabLayout		tabButtonGuild	= null;
	private TabLayout		tabButtonMessage= null;
	
	// 탭 컨테이너
    private TabHost			mainTabHost		= null;
    
    /**
     * Empty until the first onTabChanged call, so the refresh and filter buttons broadcast nothing
     * before then.
     */
    private String			selectTabId		= "";

	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_main);
		
        mContext = getApplicationContext();

		Bundle bundle = getIntent().getExtras();
		// Without extras the first tab is used; with extras but no tab number, TAB_NO_FRIEND is
		// the default.
		if(bundle == null)
			tabNo		= 0;
		else
			tabNo 		= bundle.getInt(TabLayout.PARAM_TAB_NO, TabLayout.TAB_NO_FRIEND);			
		
    	if(isCharacterLogin())
		{
            mRefresh = (ImageButton)findViewById(R.id.btnRefresh);
            mRefresh.setOnClickListener(this);
            
            mUserSelecter = (ImageButton)findViewById(R.id.btnUserSeleter);
            mUserSelecter.setOnClickListener(this);
            mUserSelecter.setVisibility(View.VISIBLE);
            
            mBtnNoConnectFilter = (ImageButton)findViewById(R.id.btnNoConnectFilter);
            mBtnNoConnectFilter.setOnClickListener(this);
            
            // The tag holds the filter state that Refresh toggles: TOTAL here, CONNECT after one
            // press.
            mBtnNoConnectFilter.setTag("TOTAL");

            // 커뮤니티 초기화가 끝났는지 체크한다
	    	try {
				// When the flag is set the tabs are built at once; otherwise they are built in the
				// task's onPostExecute. An exception here is only logged and leaves the screen
				// without tabs.
				if(DNAppChatDBManager.getInstance(mContext).GetCharacterCommunityInit(LoginSession.partitionID, LoginSession.characterID))
					initView(tabNo);
				else 
					new CommunityUpdateTask().execute();
			} catch (Exception e) {
				if(EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, e);
			}
		}
	}
	
	private void initView(int tabIdx)
	{
		// 탭 셋업
		mainTabHost = getTabHost();
		
		tabButtonFriend		 = new TabLayout(this, TabLayout.TAB_NO_FRIEND, 	getString(R.string.title_friend));
		tabButtonGuild		 = new TabLayout(this, TabLayout.TAB_NO_GUILD, 		getString(R.string.title_guild));
		tabButtonMessage	 = new TabLayout(this, TabLayout.TAB_NO_MESSAGES, 	getString(R.string.title_message));
		
		mainTabHost.setup(this.getLocalActivityManager());
		TabHost.TabSpec tabSpecF = mainTabHost.newTabSpec("friend")
			.setIndicator(tabButtonFriend)
			.setContent(new Intent().setClass(this, FriendListActivity.class));
		
		TabHost.TabSpec tabSpecG = mainTabHost.newTabSpec("guild")
			.setIndicator(tabButtonGuild)
			.setContent(new Intent().setClass(this, GuildUserListActivity.class));
		
		TabHost.TabSpec tabSpecM = mainTabHost.newTabSpec("message")
			.setIndicator(tabButtonMessage)
			.setContent(new Intent().setClass(this, MessageListActivity.class));
		
		mainTabHost.addTab(tabSpecF);
		mainTabHost.addTab(tabSpecG);
		mainTabHost.addTab(tabSpecM);
		
		mainTabHost.setOnTabChangedListener(this);
		mainTabHost.setHorizontalFadingEdgeEnabled(false);
		mainTabHost.setVerticalFadingEdgeEnabled(false); 
		mainTabHost.setCurrentTab(tabIdx);

		// addTab already selects the first tab before the listener is set, and TabHost does not
		// notify when the requested tab is already current, so the tab 0 button state is applied
		// directly here.
		if(tabIdx ==0) onTabChanged("friend");
		else if(tabIdx==1) onTabChanged("guild");
		
		try {
			// Counts come from the local database and so reflect the last sync; a failed read
			// leaves the tab counters unset.
			CommunityCount data = DNAppChatDBManager.getInstance(mContext)
				.GetCharacterCommunityCount(LoginSession.partitionID, LoginSession.characterID);
			
			// tabButton 카운트 설정
			setMemberCount(data.friendCount);
			setGuildMemberCount(data.guildCount);
		} catch (Exception e) {
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);
		}
	}
	
	public void setMemberCount(int count)
	{
		tabButtonFriend.setMemberCount(count);
	}
	
	public void setGuildMemberCount(int count)
	{
		tabButtonGuild.setMemberCount(count);
	}
	
	/**
	 * Sets the filter tag and icon without sending any broadcast, unlike Refresh.
	 */
	public void setConnectFilter(boolean isConnect)
	{
        if(isConnect)
        {
        	mBtnNoConnectFilter.setTag("CONNECT");
        	mBtnNoConnectFilter.setBackgroundResource(R.drawable.com_title_btn_filter2);
        }
        else
        {
        	mBtnNoConnectFilter.setTag("TOTAL");
        	mBtnNoConnectFilter.setBackgroundResource(R.drawable.com_title_btn_fliter);
        }
	}
	
	@Override
	public void onTabChanged(String tabId) {
		selectTabId = tabId;
		// Friend and guild tabs show the filter and refresh buttons; any other tab, here only the
		// message tab, shows the user selector instead.
		if("friend".equals(tabId) || "guild".equals(tabId))
		{
			mBtnNoConnectFilter.setVisibility(View.VISIBLE);
			mRefresh.setVisibility(View.VISIBLE);
			mUserSelecter.setVisibility(View.INVISIBLE);
		}
		else
		{
			mBtnNoConnectFilter.setVisibility(View.INVISIBLE);
			mRefresh.setVisibility(View.INVISIBLE);
			mUserSelecter.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// 조건 리필터
			case R.id.btnNoConnectFilter:
				Refresh();
				break;
			case R.id.btnRefresh:
				if(selectTabId.equals("friend"))
					sendBroadcast(new Intent("garberex.dragonnest.action.ACTION_FRIEND_REFRESH"));
				else if(selectTabId.equals("guild"))
					sendBroadcast(new Intent("garberex.dragonnest.action.ACTION_GUILD_REFRESH"));
				break;
			case R.id.btnUserSeleter:
				ShowUserSelect();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case MY_CUSTOM_DIALOG: {
				if (resultCode == RESULT_OK) {
					// The IDs returned by UserSelectActivity are passed on to MessageActivity
					// under the same key.
					ArrayList<String> result = data.getStringArrayListExtra("characterIDs");

					Intent intent = new Intent(this,	 MessageActivity.class);
					Bundle extras = new Bundle();
					extras.putStringArrayList("characterIDs", result);
					intent.putExtras(extras);
					startActivity(intent);
				}

				break;
			}
			default:
				break;
		}
	}
	
	private void ShowUserSelect()
	{
		Intent intent = new Intent(this, UserSelectActivity.class);
		startActivityForResult(intent, MY_CUSTOM_DIALOG);
		overridePendingTransition(R.animator.push_up_in, R.animator.push_up_out);
	}
    private void Refresh()
    {
        // From TOTAL the NO_CONNECT action is broadcast and the state becomes CONNECT; from
        // CONNECT the CONNECT action is broadcast and the state returns to TOTAL. The icon swaps
        // in step. On a tab other than friend or guild nothing is sent, but the state still flips.
        if(mBtnNoConnectFilter.getTag().equals("TOTAL"))
        {
        	// 친구 리스트일때 친구 refresh
        	if(selectTabId.equals("friend"))
				sendBroadcast(new Intent("garberex.dragonnest.action.ACTION_FRIEND_REFRESH_NO_CONNECT"));
        	// 길드 리스트일때 길드 refresh
        	else if(selectTabId.equals("guild"))
				sendBroadcast(new Intent("garberex.dragonnest.action.ACTION_GUILD_REFRESH_NO_CONNECT"));
			
        	mBtnNoConnectFilter.setTag("CONNECT");
        	mBtnNoConnectFilter.setBackgroundResource(R.drawable.com_title_btn_filter2);
        }
        else
        {
        	// 친구 리스트일때 친구 refresh
        	if(selectTabId.equals("friend"))
				sendBroadcast(new Intent("garberex.dragonnest.action.ACTION_FRIEND_REFRESH_CONNECT"));
        	// 길드 리스트일때 길드 refresh
        	else if(selectTabId.equals("guild"))
				sendBroadcast(new Intent("garberex.dragonnest.action.ACTION_GUILD_REFRESH_CONNECT"));
			
        	mBtnNoConnectFilter.setTag("TOTAL");
        	mBtnNoConnectFilter.setBackgroundResource(R.drawable.com_title_btn_fliter);
        }
    }
    
	private class CommunityUpdateTask extends BaseAsyncTask
	{
		@Override
		protected Long doInBackground(String... params) 
		{
			// Session values are read once so every call in this run uses the same IDs; the guild
			// membership check below still reads LoginSession.guildID directly.
			String partitionID	= LoginSession.partitionID;
			String worldID		= LoginSession.worldID;
			String guildID		= LoginSession.guildID;
			String accountID 	= LoginSession.accountID;
			String characterID	= LoginSession.characterID;
			try
			{
				DoorsApi api 	= new DoorsApi(mContext);
			// 1. 친구 목록 가져오자.
				resultset = api.GetFriendList(partitionID, worldID, characterID);
				errCode = resultset.getRcode();
				if(resultset.getRcode() == 0)
				{
					// 친구 업데이트.
					DNAppChatDBManager.getInstance(mContext).FriendUpdate(partitionID, accountID, characterID, resultset);

				// 2. 길드정보
					if(!LoginSession.guildID.equals("0")) // 길드가입
					{
						// A guild ID of "0" means no guild, so guild data is fetched only
						// otherwise, and this replaces the friend result in resultset.
						resultset = api.GetGuildInfo(partitionID, worldID, guildID);
						if(resultset.isSuccess())
						{
							// 길드정보 디비에 넣기
							DNAppChatDBManager.getInstance(mContext).GuildInfoUpdate(partitionID, guildID, resultset);

							// 3. 길드 멤버 업데이트
							DNAppChatDBManager.getInstance(mContext).GuildMemeberUpdate(partitionID, accountID, characterID, resultset);

							// 길드 아이디 를 채팅룸으로 인서트 한다.
							DNAppChatDBManager.getInstance(mContext).setGuildRoom(characterID, guildID);
						}
					}
				}

				// errCode comes from the last call made: the guild info result when the friend
				// list succeeded and the character has a guild, otherwise the friend list result.
				// A failed guild fetch therefore also keeps the init flag unset.
				errCode = resultset.getRcode();
				
				// The init flag is set only when no exception occurs and rcode is zero, so a failed
				// sync is retried on the next visit.
				if(errCode == 0)
					DNAppChatDBManager.getInstance(mContext).SetCharacterCommunityInit(partitionID, characterID, "Y");
			}catch(Exception ex) {
				if(EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}

			if(errCode != 0) {
				// Progress is -1 when errCode is non-zero and 1 otherwise.
				publishProgress(-1);
			} else {
				publishProgress(1);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Long result) {
        	super.onPostExecute(result);
        	
        	// Tabs are built whether or not the sync succeeded, showing whatever the database
        	// holds.
        	initView(tabNo);
		}
	}
}
