/*
 * Shows the guild news messages stored in the local chat database for the current guild room, and
 * lets members with a low enough role code post to it. On resume, GetMessageLoadTask reads the
 * room's rows and DataParsing rebuilds the list. A send first broadcasts the text for delivery
 * elsewhere in the app. SendCompleted then stores a filtered copy locally and reloads the list.
 * GroupIdx is resolved once in initView and is shared by the load and the insert, so both address
 * the same room.
 */
package garberex.dragonnest.community;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.GuildNewsAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.TabLayout;
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.database.DNGameDBManager;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.MessageDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.parser.MessageListParser;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class GuildNewsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private String TAG = getClass().getSimpleName();
	private Context mContext = null;
	private ListView	mListView 		= null;
	private GuildNewsAdapter	mAdapter 	= null;
	private ArrayList<EyeBaseDataSet> mDataSet 	= new ArrayList<EyeBaseDataSet>();
	/**
	 * Set only when the parser returns a result, and never cleared afterwards; updateListUI uses
	 * it to hide the list until the first successful load.
	 */
	private boolean isDataSet = false;
	private EditText 	mTxtMsg = null;
	private LinearLayout mLayoutInput = null;
	/**
	 * Index of the last message, so a reload scrolls to the newest row; for example, 5 messages
	 * give 4, and an empty result gives -1.
	 */
	private int mListLastPosition = 0;
	/**
	 * Chat room index of this guild. It stays 0 if the lookup in initView throws, and then reads
	 * and inserts target room 0.
	 */
	private long			GroupIdx	= 0;
	MessageSendTask messageSendTask = null;
	/**
	 * Role code passed in by GuildUserListActivity. It defaults to 0 when the extra is absent,
	 * which still allows posting.
	 */
	private int GuildRoleCode = 0;
	private String GuildNoticeContent = "";
	/**
	 * Holds the last typed text so reConnectMethod can resend it; SendCompleted overwrites it with
	 * the filtered version.
	 */
	private String sendMsg = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guild_news);
		
		mContext = getApplicationContext();
		
		Bundle receiveData = getIntent().getExtras();
		if (receiveData != null)
		{
			if(receiveData.containsKey("guildNoticeContent"))
				GuildNoticeContent = receiveData.getString("guildNoticeContent");
			if(receiveData.containsKey("guildRoleCode"))
				GuildRoleCode = receiveData.getInt("guildRoleCode");
			
		}
		
		initView();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads on every resume, not only on create, so messages inserted while the screen was
		// hidden appear.
		if(LoginSession.isCharacterLogin(mContext)){
			GetMessageLoadTask();
		}
		
	}
	@Override
	public void onBackPressed() {
		moveBackActivity();
	}
	
	/**
	 * Back and close both reopen TalkActivity on the guild tab and finish this screen, rather than
	 * popping the back stack.
	 */
	private void moveBackActivity(){
		Intent intentTalk = new Intent(this, TalkActivity.class);
		Bundle extras = new Bundle();
		extras.putInt(TabLayout.PARAM_TAB_NO, TabLayout.TAB_NO_GUILD);
		intentTalk.putExtras(extras);
		startActivity(intentTalk);
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnClose:
				moveBackActivity();
				break;
			case R.id.btnMessageSend:
				messageSend_Proc();
				break;
		}
	}
	
	private void initView()
	{
		mListView = (ListView)findViewById(R.id.message_list);
		mAdapter 	= new GuildNewsAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		
		mListView.setOnItemClickListener(this);
		
		mTxtMsg 	= (EditText)findViewById(R.id.message_txt);
		mLayoutInput = (LinearLayout)findViewById(R.id.layout_input);
		
		((ImageButton)findViewById(R.id.btnClose)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnMessageSend)).setOnClickListener(this);
		
		TextView txtGuildNotice = (TextView) findViewById(R.id.txtGuildNotice);
		txtGuildNotice.setText(GuildNoticeContent);
		
		// Codes 0 and 1 get the input bar; any higher code sees the news read-only.
		if(GuildRoleCode <= 1){
			mLayoutInput.setVisibility(View.VISIBLE);
		}else{
			mLayoutInput.setVisibility(View.GONE);
		}
		
		try
		{
			// The room is looked up by character and guild; if the lookup fails, the exception is
			// only printed and GroupIdx keeps its previous value.
			ChatRoomDataSet roomInfo = DNAppChatDBManager.getInstance(mContext).GetGuildGroupIdx(LoginSession.characterID,LoginSession.guildID,true);
			GroupIdx = roomInfo.GroupIdx;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView,View paramView, int paramInt, long paramLong)
	{
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mTxtMsg.getWindowToken(), 0);
	}
	
	private void updateListUI()
	{
		if(isDataSet == false)
		{
			mListView.setVisibility(View.GONE);
		}
		else
		{
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void GetMessageLoadTask()
	{
		try
		{
			Cursor cursor = DNAppChatDBManager.getInstance(mContext).GetMessageDBData(LoginSession.characterID, GroupIdx);
			DataParsing(cursor);
			// The cursor is closed only when DataParsing returns normally; if it throws, control
			// goes straight to the log call.
			cursor.close();
		}
		catch (Exception e)
		{
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, e);
		}
	}
	
	private void DataParsing(Cursor cur) throws Exception
	{
		// The adapter is attached lazily when the backing list is empty, which includes the first
		// load, so the ListView is not bound before any data exists.
		if(mDataSet.size() == 0)
			mListView.setAdapter(mAdapter);
		
		mDataSet.clear();
		
		MessageListParser parser = new MessageListParser();
		EyeResultSet result = parser.parse(cur,mContext);
		if(result != null)
		{
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null)
			{
				for(int j=0; j < array.size(); j++)
				{
					MessageDataSet data = (MessageDataSet)array.get(j);
					mDataSet.add(data);
				}
			}
			// A null parser result leaves both the flag and the last position unchanged, so the
			// view keeps its previous scroll target.
			isDataSet = true;
			mListLastPosition = mDataSet.size() - 1; 
		}
		
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListLastPosition);
		updateListUI();
	}
	
	
	private void messageSend_Proc()
	{
		sendMsg = mTxtMsg.getText().toString();
		
		// Whitespace-only input just clears the box; nothing is broadcast or stored.
		if(sendMsg.trim().length() == 0){
			mTxtMsg.setText("");
		}else{
			messageSend();
		}
	}
	
	private void SendCompleted(){
		
		// Message type stored with every locally inserted guild news row.
		int type = 2;
		try
		{
			
			// Only the locally stored copy goes through GetProhibitWord; the broadcast in
			// messageSend already carried the text as typed.
			sendMsg = DNGameDBManager.getInstance(mContext).GetProhibitWord(sendMsg); 
			DNAppChatDBManager.getInstance(mContext).InsertMessageRow(LoginSession.partitionID, LoginSession.accountID, LoginSession.characterID, LoginSession.characterName,type,sendMsg,GroupIdx,0, 0);
		}
		catch (Exception e)
		{
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, e);
		}
		
		// Reload before clearing the box so the new row shows at the bottom even if the insert
		// failed and was only logged.
		GetMessageLoadTask();
		mTxtMsg.setText("");
	}
	
	private void messageSend(){
		// Delivery is handed off by broadcast with the guild message protocol ordinal, the numeric
		// guild ID and the text; the stored row is written right after, without waiting for any
		// reply.
		Intent intent = new Intent("garberex.dragonnest.action.CHAT_SEND");
		Bundle extras = new Bundle();
		extras.putInt("protocolID", DNEnumType.ChatType.GUILD_MESSAGE.ordinal());
		// Integer.parseInt requires LoginSession.guildID to be a decimal string.
		extras.putInt("GuildID", Integer.parseInt(LoginSession.guildID));
		extras.putString("sendMsg", sendMsg);
		intent.putExtras(extras);
		sendBroadcast(intent);
		
		SendCompleted();
	}
	
	@Override
	public void reConnectMethod() {
		messageSend();
	}
	
	/**
	 * Background variant that posts through DoorsApi; a nonzero Rcode or an exception is reported
	 * as progress -1, and success as 1.
	 */
	private class MessageSendTask extends AsyncTask<String, Integer, Long>
	{
		int errCode = 0;
		EyeResultSet resultset = null;

		@Override
		protected Long doInBackground(String... params) {
			String sendMsg = params[0];

			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.SendGuildMessage(LoginSession.partitionID, LoginSession.worldID, LoginSession.guildID, LoginSession.characterID, LoginSession.characterName, sendMsg);
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
				// Any exception is treated as error code 3 for the return-code handler.
				errCode = 3;
			}

			if (errCode != 0)
				publishProgress(-1) ;
			else
				publishProgress(1);
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... params) {
			try {
				// Runs on the UI thread, so the error dialog path or SendCompleted can touch views
				// here.
				if (params[0] == -1) {
					processGWReturnCode(errCode, warnMsgm, GuildNewsActivity.this);
				} else {
					SendCompleted();
				}
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
			}
		}
	}
}
