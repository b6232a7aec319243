/*
 * Shows one chat room (a guild room, a one-to-one chat or a group chat) from the local chat
 * database and exchanges requests with a chat service through package-local broadcasts. onCreate
 * reads the intent extras to pick the mode and partner, then initView resolves the room row
 * (GroupIdx, GroupID, used flag) and its members. A new group is locked for input until a
 * MESSAGE_CREATE_GROUP broadcast supplies its GroupID. A send first stores the filtered message
 * row, then broadcasts CHAT_SEND with a protocolID; checkTask then waits in the background to
 * reload the list or report a failed room creation. The receiver is registered in onResume and
 * unregistered in onPause, and every refresh rebuilds the list from a fresh cursor.
 */
package garberex.dragonnest.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.MessageAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.TabLayout;
import garberex.dragonnest.constants.DNConstants;
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.database.DNGameDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.MessageDataSet;
import garberex.dragonnest.parser.MessageListParser;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.SettingPreference;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener {
	private String TAG = this.getClass().getSimpleName();	
	private Context mContext = null;

	private ListView mListView = null;
	private MessageAdapter mAdapter = null;
	/**
	 * Shared by reference with mAdapter through setDataSetList, so DataParsing clears and refills
	 * this same list instead of replacing it, and the adapter sees the new rows after
	 * notifyDataSetChanged.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	/**
	 * Set to true after the first parse that returns a result and never reset; updateListUI hides
	 * the list until then.
	 */
	private boolean isDataSet = false;
	private EditText mTxtMsg = null;
	/**
	 * Index of the newest row, used to scroll to the bottom after each reload; it becomes -1 when
	 * a parse yields no rows.
	 */
	private int mListLastPosition = 0;
	
	private TextView mNoReadmsgCount = null;
	private ArrayList<CharacterDataSet> mCharacters = new ArrayList<CharacterDataSet>();
	/**
	 * Member ids as strings: first taken from the extras, then rebuilt from the database by
	 * GetUserList. They are passed as "members" to the selection screen and to the create-group
	 * request.
	 */
	private ArrayList<String> mCharacterIDs = new ArrayList<String>();

	/**
	 * GroupIdx is the local room key; GroupID is the service's group id, which stays 0 until a
	 * MESSAGE_CREATE_GROUP broadcast for this GroupIdx arrives. Group sends are refused while it
	 * is 0.
	 */
	private long GroupIdx = 0;
	private long GroupID = 0;
	private boolean isGroup = false;
	private boolean isGuild = false;
	/**
	 * Mirrors the room's UsedFlag; messageSend sets it on the first send, and while it is false a
	 * group room counts as still being created.
	 */
	private boolean isUsed = false;
	private ImageButton mBtnRoomOut = null;	
	
	/**
	 * Matches the literal request code 0 passed to startActivityForResult in ShowUserSelect.
	 */
	private static final int MY_CUSTOM_DIALOG = 0;
	private DlgMessageSetting mDlgSetting;
	/**
	 * The one-to-one partner; GetUserList overwrites it with the id of the last member row it
	 * reads.
	 */
	private int recvCharacterID = 0;
	
	private TextView mBtnMessageSend = null;
	private ImageButton mBtnSetting = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.message_main);
        
        mContext = this.getApplicationContext();
        
        Intent intent = getIntent();
        Bundle receiveData = intent.getExtras();
        if ( receiveData != null )
        {
	        if ( receiveData.containsKey("isGuildFlag") )
	        {
	        	isGuild = receiveData.getBoolean("isGuildFlag");
	        }
	        if ( receiveData.containsKey("isGroupFlag") )
	        {
	        	isGroup = receiveData.getBoolean("isGroupFlag");
	        }
	        
	        // A guild room is always treated as a group, and GroupIdx and the character ids are
	        // ignored here; initView finds the room by guild instead.
	        if ( isGuild )
	        {
	        	isGroup = true;
	        }
	        else
	        {
		        if ( receiveData.containsKey("GroupIdx") )
		        {
		        	GroupIdx = receiveData.getLong("GroupIdx");
		        }
		        // A GroupIdx of 0 means no existing room was passed, so the room is identified by
		        // its members instead.
		        if ( GroupIdx == 0 )
		        {
			        if ( receiveData.containsKey("characterIDs") )
			        {
			        	mCharacterIDs = receiveData.getStringArrayList("characterIDs");
			        	// Two or more ids make this a group; a single id is a one-to-one chat, and an
			        	// empty list falls through to the single characterID.
			        	if ( mCharacterIDs.size() > 1 )
			        	{
			        		isGroup = true;
			        	}
			        	else if ( mCharacterIDs.size() == 1 )
			        	{
			        		// A single id is removed, so the list is left empty; initView then
			        		// adds recvCharacterID back once, e.g. ["1234"] becomes
			        		// recvCharacterID 1234, and initView passes ["1234"] to the lookup.
			        		recvCharacterID = Integer.parseInt(mCharacterIDs.remove(0));
			        	}
			        }
		        
					if ( !isGroup )
					{
				        if ( receiveData.containsKey("characterID") )
				        {
				        	// If both a one-element characterIDs list and characterID are present,
				        	// characterID wins; a non-numeric id throws NumberFormatException out
				        	// of onCreate.
				        	recvCharacterID = Integer.parseInt(receiveData.getString("characterID"));
				        }
					}
		        }
	        }
        }

    	initView();
    	
		// The settings dialog receives the listeners for adding members and clearing the chat; it
		// is shown by settingShow.
		mDlgSetting = new DlgMessageSetting(this , UserAddClickListener , ChatClearClickListener );
    }
    
	private void initView()
    {
		mListView = (ListView) findViewById(R.id.message_list);
		// The adapter is attached to the list only later, in DataParsing, when the data list is
		// empty.
		mAdapter = new MessageAdapter(mContext);		
		mAdapter.setDataSetList(mDataSet);	
		mListView.setOnItemClickListener(this);
    
		mTxtMsg = (EditText)findViewById(R.id.message_txt);
		
		mNoReadmsgCount = (TextView)findViewById(R.id.noReadmsgCount);
		
		ImageButton btnClose = (ImageButton)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		mBtnRoomOut = (ImageButton)findViewById(R.id.btnRoomOut);
		// Guild rooms have no leave button, so roomOut can only be reached for group and
		// one-to-one rooms.
		if ( isGuild )
		{
			mBtnRoomOut.setVisibility(View.GONE);
		}
		else
		{
			mBtnRoomOut.setVisibility(View.VISIBLE);
			mBtnRoomOut.setOnClickListener(this);
		}
		mBtnSetting = (ImageButton)findViewById(R.id.btnSetting);
		mBtnSetting.setOnClickListener(this);
		mBtnMessageSend = (TextView)findViewById(R.id.btnMessageSend);
		mBtnMessageSend.setOnClickListener(this);
		
		// The unread badge stays hidden until the receiver reports a positive count.
		mNoReadmsgCount.setVisibility(View.INVISIBLE);
		try 
		{
			ChatRoomDataSet rtnDataSet = null;
			if ( isGuild )
			{
				// For a guild, only GroupIdx is taken from the result. GroupID and isUsed keep
				// their defaults, and no member list is loaded, so mCharacters stays empty.
				rtnDataSet = DNAppChatDBManager.getInstance(mContext).GetGuildGroupIdx(LoginSession.characterID, LoginSession.guildID, false);
				this.GroupIdx = rtnDataSet.GroupIdx;
			}
			else
			{
				if ( GroupIdx > 0 )
				{
					rtnDataSet = DNAppChatDBManager.getInstance(mContext).GetGroupIdx(LoginSession.characterID, GroupIdx);
				}
				else
				{
					if ( !isGroup )
					{
						// For a one-to-one chat, the partner's id alone is the member list used to
						// find or create the room.
						mCharacterIDs.add(Integer.toString(recvCharacterID));
					}
					rtnDataSet = DNAppChatDBManager.getInstance(mContext).GetMessageGroupIdx(LoginSession.characterID, true, mCharacterIDs, "");
				}
				this.GroupIdx = rtnDataSet.GroupIdx;
				this.GroupID = rtnDataSet.GroupID;
				this.isUsed = rtnDataSet.UsedFlag;
				
				// A group room that was never used still needs creating on the service: input is
				// locked with a "creating" notice and a create request is sent. The
				// MESSAGE_CREATE_GROUP branch of the receiver unlocks it.
				if ( isGroup && !isUsed )
				{
					mTxtMsg.setText(R.string.talk_groupid_createing);
					mTxtMsg.setTextColor(Color.parseColor("#656565"));
					mTxtMsg.setTextSize(12);
					mTxtMsg.setEnabled(false);
					mBtnMessageSend.setEnabled(false);
					mBtnSetting.setEnabled(false);
					ChatCreateRoom();
				}
				// Null means no filter, so every member name goes into the invite notice that
				// GetUserList inserts for a new group.
				GetUserList(null);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		setTitle();
    }
    
	
	private void UserAdd(ArrayList<String> characterIDs )
	{
		// In a group, the new members are stored, the service is told, and the list is reloaded
		// with the added ids, so the invite notice names only them. The dialog then closes.
		if ( this.isGroup )
		{
			try 
			{
				DNAppChatDBManager.getInstance(mContext).SetMessageGroupUserAdd(LoginSession.characterID, GroupIdx, characterIDs);
				ChatEnterGroup(characterIDs);
			} 
			catch (Exception e) 
			{			
				e.printStackTrace();
			}
			GetUserList(characterIDs);
			setTitle();
			mDlgSetting.dismiss();
		}
		else
		{
			// A one-to-one chat is never widened in place; the activity restarts with the selected
			// ids plus the current partner.
			Intent intent = new Intent(this , MessageActivity.class);
			Bundle extras = new Bundle();

			// E.g. selected ["5"] plus partner 1234 gives ["5","1234"], and two ids make the
			// restarted screen a group.
			characterIDs.add(Integer.toString(recvCharacterID));
			extras.putStringArrayList("characterIDs", characterIDs);
			intent.putExtras(extras); 

	        startActivity(intent);
	    	finish();
		}
	}
	private void GetUserList(ArrayList<String> characterIDs)
	{
		try 
		{
			// Rebuilds mCharacters and mCharacterIDs from the member cursor and builds a
			// comma-separated name list, filtered to characterIDs when that is non-null.
			Cursor Cur = DNAppChatDBManager.getInstance(mContext).GetMessageGroupUserList(LoginSession.characterID, GroupIdx );
			try {
					mCharacters.clear();
					mCharacterIDs.clear();
					StringBuilder sb = new StringBuilder();
					while ( Cur.moveToNext() )
					{
						CharacterDataSet obj = new CharacterDataSet();
						obj.characterID = Cur.getString(Cur.getColumnIndex("receiveCharacterID"));
						obj.characterName = Cur.getString(Cur.getColumnIndex("receiveCharacterName"));
						obj.characterClassType = Cur.getInt(Cur.getColumnIndex("receiveCharacterClassType"));

						if ( characterIDs != null )
						{
							for ( int i=0; i<characterIDs.size(); i++ )
							{
								// E.g. rows for ids 1, 2 and 3 named A, B and C with characterIDs
								// ["3"] give "C"; with null they give "A,B,C".
								if ( characterIDs.get(i).equals(obj.characterID) )
								{
									if ( sb.length() == 0 )
									{
										sb.append(obj.characterName);
									}
									else
									{
										sb.append("," + obj.characterName);
									}
									break;
								}
							}
						}
						else
						{
							if ( sb.length() == 0 )
							{
								sb.append(obj.characterName);
							}
							else
							{
								sb.append("," + obj.characterName);
							}
						}
						mCharacters.add(obj);
						mCharacterIDs.add(obj.characterID);
						// After the loop this holds the last row's id, which is the partner in a
						// one-to-one room.
						recvCharacterID = Integer.parseInt(obj.characterID);
					}
					// The invite notice is stored as a type 3 row when a group is new (not used)
					// or members were just added.
					if ( isGroup && (!this.isUsed || characterIDs != null )  )
					{
						String msg = String.format(getString(R.string.talk_message_user_invite), LoginSession.characterName , sb.toString());
						DNAppChatDBManager.getInstance(mContext).InsertMessageRow(LoginSession.partitionID, LoginSession.accountID, LoginSession.characterID, 3, msg, GroupIdx, 0, 0, "N");			
					}
				}catch ( Exception ex){
					// Row errors are only logged; the finally block still closes the cursor, and
					// the lists keep the rows read so far.
					if ( EyeLogUtil.isLogEnabled() ) EyeLogUtil.i(TAG, ex.getMessage() );
				}finally{
					Cur.close();	   		
				}
		} 
		catch (Exception e) 
		{			
			if ( EyeLogUtil.isLogEnabled() ) EyeLogUtil.e(TAG,  e );
		}
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	        case MY_CUSTOM_DIALOG:
	            if (resultCode == Activity.RESULT_OK) {
	            	// The selection screen returns the chosen ids under "characterIDs" when it
	            	// finishes with RESULT_OK.
	            	ArrayList<String> result = data.getStringArrayListExtra("characterIDs");
	            	UserAdd(result);
	            }
	            break;
	
	        default:
	            break;
	    }
	}
	private void ChatClear()
	{
		try 
		{
			// Deletes this room's messages for the current character and reloads, so the list
			// shows what remains.
			DNAppChatDBManager.getInstance(mContext).DeleteMessageClear(LoginSession.characterID, GroupIdx );
			GetMessageLoadTask();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	private View.OnClickListener ChatClearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ChatClear();
			mDlgSetting.dismiss();
		}
	};
    private void ShowUserSelect() {
    	Intent intent = new Intent(this , UserSelectActivity.class);
		Bundle extras = new Bundle();  		
		// The current members are passed so the selection screen receives them; the choice comes
		// back through onActivityResult with request code 0.
		extras.putStringArrayList("members", this.mCharacterIDs);
		intent.putExtras(extras); 
		startActivityForResult(intent,0);        
		overridePendingTransition(R.animator.push_up_in,R.animator.push_up_out);
    }
    
	private View.OnClickListener UserAddClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ShowUserSelect();
		}
	};
	private void roomOut()
	{
		alertConfirm(mContext, R.string.commons_alert_title, getString(R.string.community_talk_room_out), roomOutClickListener , null);
	}
	/**
	 * Leaving deletes the room locally, tells the service only when the room is a group, then
	 * returns to the talk list.
	 */
	private DialogInterface.OnClickListener roomOutClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dlg, int whichButton) {
			dlg.dismiss();			
			try {
				DNAppChatDBManager.getInstance(mContext).DeleteMessageExit(LoginSession.characterID, GroupIdx );
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if ( isGroup )
			{
				ChatLeaveRoom();
			}
			moveBackActivity();
		}
	};
	private void settingShow()
	{
		// The dialog is refreshed with the current members and mode each time before it is shown.
		mDlgSetting.setUserlist(mCharacters,GroupIdx,isGuild,isGroup);
		mDlgSetting.show();
	}
	private void setTitle()
	{
		String roomTitle = "";
		if ( isGuild )
		{
			roomTitle = getString(R.string.community_guild_chat);
		}
		else
		{
			// E.g. with no members the title is the "zero members" text; two members give a count
			// of 3, because the current user is added; one member gives that member's name.
			if ( mCharacters.size() == 0 )
			{
				roomTitle = getString(R.string.talk_member_zero);
			}
			else if ( mCharacters.size() > 1 )
			{
				roomTitle = String.format(getString(R.string.talk_group_count), mCharacters.size() + 1);			
			}
			else
			{
				roomTitle = mCharacters.get(0).characterName;
			}
			// With no members, input is disabled. Otherwise it is enabled unless the room is a
			// group that is unused and has no GroupID yet. The guild branch leaves input state
			// untouched.
			if ( mCharacters.size() == 0 )
			{
				mTxtMsg.setText(R.string.talk_member_zero);
				setMessageEnabled(false);
			}
			else if ( !isGroup || isUsed || GroupID != 0 )
			{
				setMessageEnabled(true);
			}
		}		
		TextView txtCharacterName = (TextView)findViewById(R.id.txtCharacterName);
		txtCharacterName.setText(roomTitle);
	}
	private void setMessageEnabled(boolean val)
	{
		if ( val )
		{
			// The text is cleared only when the field was disabled, removing a placeholder such as
			// the "creating" notice while keeping a typed draft.
			if ( !mTxtMsg.isEnabled() )
			{
				mTxtMsg.setText("");
			}
			mTxtMsg.setTextColor(Color.parseColor("#000000"));
			mTxtMsg.setTextSize(15);
			mTxtMsg.setEnabled(true);
			mBtnMessageSend.setEnabled(true);
			mBtnSetting.setEnabled(true);
		}
		else
		{
			mTxtMsg.setTextColor(Color.parseColor("#656565"));
			mTxtMsg.setTextSize(12);
			mTxtMsg.setEnabled(false);
			mBtnMessageSend.setEnabled(false);
			mBtnSetting.setEnabled(false);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Asks the service for new messages, sends a read receipt outside guild rooms, and reloads
		// the list if a character is logged in. The receiver is registered last and is
		// unregistered in onPause, so it only runs while the screen is in the foreground.
		Intent requestIntent = new Intent("garberex.dragonnest.action.ACTION_REQUEST_NEW_MESSAGE");
		requestIntent.setPackage(getPackageName());
		this.sendBroadcast(requestIntent);
		if ( !isGuild )
		{
			DoorsMessageRead();
		}
		if (LoginSession.isCharacterLogin(mContext)){
			GetMessageLoadTask();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction( "garberex.dragonnest.action.NEW_MESSAGE" );
		filter.addAction( "garberex.dragonnest.action.MESSAGE_CREATE_GROUP" );
		registerReceiver(receiver, filter);
	}
	@Override
	public void onPause() {	
		super.onPause();
		unregisterReceiver(receiver);
	}
	@Override
	public void onBackPressed() {
		moveBackActivity();
	}
	private void moveBackActivity()
	{
		// Returns to TalkActivity on the messages tab and finishes, so this screen is not left on
		// the back stack.
		Intent intentTalk = new Intent(MessageActivity.this, TalkActivity.class);
		Bundle extras = new Bundle();
		extras.putInt(TabLayout.PARAM_TAB_NO, TabLayout.TAB_NO_MESSAGES);
		intentTalk.putExtras(extras);
		MessageActivity.this.startActivity(intentTalk);
		finish();
		overridePendingTransition(R.animator.push_right_in,R.animator.push_right_out);
	}
	@Override
	public void onClick(View v) {
		switch ( v.getId() )
		{
		case R.id.btnClose:
			moveBackActivity();
			break;
		case R.id.btnSetting:
			settingShow();
			break;
		case R.id.btnRoomOut:
			roomOut();
			break;
		case R.id.btnMessageSend:
			messageSend_Proc();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mTxtMsg.getWindowToken(), 0);
		// The position indexes mDataSet directly because the adapter shows this same list.
		MessageDataSet data =(MessageDataSet)mDataSet.get(position);
		// Only own messages (type 2) that are not marked as sent and have a positive sendInteval
		// offer resend or delete; selPosition remembers the row for those actions.
		if ( data.msgType == 2 && !data.sendResult && data.sendInteval > 0 )
		{
			selPosition = position;
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(R.string.commons_alert_title);
			dlg.setMessage(R.string.talk_message_resend);
			dlg.setPositiveButton(R.string.common_send, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int whichButton) {
					dlg.dismiss();
					messageReSend();
				}
			});
			dlg.setNeutralButton(R.string.common_delete, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int whichButton) {
					dlg.dismiss();
					messageDelete();
				}
			});
			dlg.show();
		}
	}
   
	/**
	 * -1 means no row is selected; messageReSend and messageDelete do nothing then.
	 */
	public int selPosition = -1;
	private void messageReSend()
	{
		if ( selPosition >= 0 ){
			MessageDataSet data =(MessageDataSet)mDataSet.get(selPosition);
			try 
			{
				// The stored send time is refreshed, then the row's text and key are reused, and
				// messageSend(true) skips the insert, so the same row is re-broadcast instead of
				// duplicated.
				DNAppChatDBManager.getInstance(mContext).UpdateMessageSendTime(LoginSession.characterID, data.messageKey );
			}
			catch (Exception e) 
			{
				if ( EyeLogUtil.isLogEnabled() ) EyeLogUtil.e(TAG,  e );
			}
			sendMsg = data.msg;
			messageKey = data.messageKey;
			GetMessageLoadTask();
			messageSend(true);
		}
	}
	private void messageDelete()
	{
		if ( selPosition >= 0 )
		{
			MessageDataSet data =(MessageDataSet)mDataSet.get(selPosition);
			try 
			{
				// Deletes the row by room and key, then reloads the list, so the view drops it.
				DNAppChatDBManager.getInstance(mContext).DeleteMessageRow(GroupIdx, data.messageKey );
			}
			catch (Exception e) 
			{
				if ( EyeLogUtil.isLogEnabled() ) EyeLogUtil.e(TAG,  e );
			}
			GetMessageLoadTask();
		}
	}	
	private void updateListUI()
	{
		if(!isDataSet)
		{
			mListView.setVisibility(View.GONE);
		}else
		{
			mListView.setVisibility(View.VISIBLE);           
		}
	}
	private void GetMessageLoadTask()
	{
		try 
		{
			// Runs the query and parse on the calling thread, which here is the UI thread or a
			// broadcast callback; the cursor is closed after parsing.
			Cursor Cur = DNAppChatDBManager.getInstance(mContext).GetMessageDBData(LoginSession.characterID, GroupIdx );
			DataParsing(Cur);
			Cur.close();
		}
		catch (Exception e) 
		{
			if ( EyeLogUtil.isLogEnabled() ) EyeLogUtil.e(TAG,  e );
		}
	}
	private void DataParsing(Cursor cur ) throws Exception {
		// The adapter is attached whenever the list is currently empty, which includes the first
		// load.
		if (mDataSet.size() == 0){
			mListView.setAdapter(mAdapter);	
		}
		mDataSet.clear();
		MessageListParser parserMessage = new MessageListParser();
		EyeResultSet result = parserMessage.parse(cur, mContext);
		// A null result leaves the list empty but keeps the previous scroll position and
		// visibility flag.
		if(result != null){
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null){
				for(int j = 0; j < array.size(); j++){
					MessageDataSet data = (MessageDataSet)array.get(j);
					mDataSet.add(data);
				}
			}
			this.isDataSet = true;
			mListLastPosition = mDataSet.size() - 1;
		}
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListLastPosition);
		updateListUI();
	}
	private void messageSend_Proc()
	{
		// Whitespace-only input is just cleared. Length is checked after trimming, but the
		// untrimmed text is sent, e.g. "  hi  " passes with length 2 and goes out with its spaces.
		sendMsg = mTxtMsg.getText().toString();
		if ( sendMsg.trim().length() == 0 )
		{
			mTxtMsg.setText("");
		}
		else
		{
			if ( sendMsg.trim().length() > 60 )
			{
				Toast.makeText(this,  R.string.community_send_message_over, Toast.LENGTH_LONG).show();
			}
			else
			{
				// Guild and one-to-one chats can always send; a group must first have its GroupID
				// from the service.
				if ( isGuild || !isGroup || GroupID != 0 )
				{
					messageSend(false);					
				}
				else
				{
					Toast.makeText(this,  R.string.talk_groupid_createing, Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}
	private void ServiceSendBroadcast(Intent intent)
	{
		// Limits delivery to this app's own receivers, then starts checkTask with the protocolID
		// that every caller puts into the extras.
		intent.setPackage(getPackageName());
		sendBroadcast( intent );
		new checkTask().execute(intent.getExtras().getInt("protocolID"));	
	}
	private void DoorsMessageRead(){
		int count = 0;;
		try {
			count = DNAppChatDBManager.getInstance(mContext).GetNoReadMessageCount(LoginSession.characterID, GroupIdx);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// A read receipt is sent only when there are unread messages. A group receipt carries
		// GroupID with receiver 0; a one-to-one receipt carries the partner's id.
		if(count != 0){
			Intent intent = new Intent("garberex.dragonnest.action.CHAT_SEND");
			Bundle extras = new Bundle();
			
			extras.putInt("protocolID", DNEnumType.ChatType.READ.ordinal());
			if ( isGroup )
			{
				extras.putLong("GroupID", GroupID);
				extras.putInt("receiveCharacterID", 0);
			}
			else
			{
				extras.putInt("receiveCharacterID", recvCharacterID);
			}
			extras.putInt("sendCharacterID", Integer.parseInt(LoginSession.characterID));
			
	        intent.putExtras(extras);
			ServiceSendBroadcast(intent);
		}
	}
	
	private void SendCompleted(){
		try 
		{
			int userCount = 0;
			// Guild messages are stored with a user count of 0; other rooms use the member count.
			if ( !isGuild )
			{
				userCount = mCharacters.size();
			}
			String sendResult = "N";			
			// The prohibited-word filter replaces sendMsg, so the stored row and the broadcast
			// both carry the filtered text.
			sendMsg = DNGameDBManager.getInstance(mContext).GetProhibitWord(sendMsg);
			// The new row starts with send result "N"; its key is kept so the broadcast and later
			// resends refer to the same row.
			this.messageKey = DNAppChatDBManager.getInstance(mContext).InsertMessageRow(LoginSession.partitionID, LoginSession.accountID, LoginSession.characterID, 2, sendMsg, GroupIdx, userCount, 0, sendResult);			
		} 
		catch (Exception e) 
		{
			if ( EyeLogUtil.isLogEnabled() ) EyeLogUtil.e(TAG,  e );
		}
		GetMessageLoadTask();
		mTxtMsg.setText("");
	}
	private long messageKey = 0;
	private String sendMsg = "";
	private void messageSend(boolean reSend){
		if ( !reSend )
		{
			// The insert must come first, because it sets messageKey and the filtered sendMsg that
			// the extras below read.
			SendCompleted();
		}
		Intent intent = new Intent("garberex.dragonnest.action.CHAT_SEND");
		Bundle extras = new Bundle();		;
		if ( isGuild )
		{
			extras.putInt("protocolID", DNEnumType.ChatType.CHAT_GUILD.ordinal());
			extras.putInt("GuildID", Integer.parseInt(LoginSession.guildID ));
			extras.putString("sendMsg", sendMsg);
			extras.putLong("messageKey", this.messageKey);
			intent.putExtras(extras);
		}
		else 
		{
			// The first send marks the room as used in the database, so later GetUserList calls no
			// longer insert invite notices for it.
			if ( !this.isUsed )
			{
				try {
					DNAppChatDBManager.getInstance(mContext).SetChatRoomUsed(GroupIdx);
					this.isUsed = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if ( this.isGroup ){
				extras.putInt("protocolID", DNEnumType.ChatType.CHAT_GROUP.ordinal());
		        extras.putInt("recvCharacterID", recvCharacterID );
		        extras.putString("sendMsg", sendMsg);
		        extras.putLong("GroupID", GroupID);
		        extras.putLong("messageKey", this.messageKey);
		        intent.putExtras(extras);
			}
			else{
				extras.putInt("protocolID", DNEnumType.ChatType.CHAT.ordinal());
		        extras.putInt("recvCharacterID", recvCharacterID);
		        extras.putString("sendMsg", sendMsg);
		        extras.putLong("messageKey", this.messageKey);
		        intent.putExtras(extras);
			}
		}
		ServiceSendBroadcast(intent);
	}
	
	private void ChatEnterGroup(ArrayList<String> characterIDs)
	{
		Intent intent = new Intent("garberex.dragonnest.action.CHAT_SEND");
		Bundle extras = new Bundle();;
		
		extras.putInt("protocolID", DNEnumType.ChatType.ENTER_GROUP.ordinal());
		// Announces the added members to the service under the group's service id.
		extras.putLong("GroupID", GroupID);
		extras.putStringArrayList("members", characterIDs);
		
		intent.putExtras(extras);
		ServiceSendBroadcast(intent);
	}
	private void ChatLeaveRoom()
	{
		Intent intent = new Intent("garberex.dragonnest.action.CHAT_SEND");
		Bundle extras = new Bundle();;
		
		extras.putInt("protocolID", DNEnumType.ChatType.LEAVE_GROUP.ordinal());
		extras.putLong("GroupID", GroupID);
		
		intent.putExtras(extras);
		ServiceSendBroadcast(intent);
	}
	private void ChatCreateRoom()
	{
		Intent intent = new Intent("garberex.dragonnest.action.CHAT_SEND");
		Bundle extras = new Bundle();;
		
		extras.putInt("protocolID", DNEnumType.ChatType.CREATE_GROUP.ordinal());
		extras.putStringArrayList("members", mCharacterIDs);
		// The local GroupIdx travels in the messageKey extra; the reply is matched by GroupIdx in
		// the receiver.
		extras.putLong("messageKey", GroupIdx);
		
		intent.putExtras(extras);
		ServiceSendBroadcast(intent);
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if( intent.getAction().equals("garberex.dragonnest.action.NEW_MESSAGE" ) )
	        {
	        	int count = 0;
	        	try{
	    			// The unread count drives the badge, with a 200 ms vibration when the
	    			// vibration setting is on.
	    			count = DNAppChatDBManager.getInstance(mContext).GetNoReadMessageOrderGroupCount(LoginSession.characterID,GroupIdx);
	    		}catch (Exception e) {
	    			if ( EyeLogUtil.isLogEnabled() ) EyeLogUtil.e(TAG,  e );
	    		}	    		
	    		if(count > 0){
	    			mNoReadmsgCount.setVisibility(View.VISIBLE);
	    			mNoReadmsgCount.setText(Integer.toString(count));
	    			if ( SettingPreference.getInstance(mContext).getPushVibrator(mContext) )
	    			{
		    			Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						vibe.vibrate(200);
	    			}
	    		}else{
	    			mNoReadmsgCount.setVisibility(View.INVISIBLE);
	    		}
	    		Bundle receiveData = intent.getExtras();
	        	long rGroupIdx = 0;
	        	// A missing GroupIdx extra becomes 0, which only matches a room whose own GroupIdx
	        	// is 0.
	        	if ( receiveData.containsKey("GroupIdx") )
				{
	        		rGroupIdx = receiveData.getLong("GroupIdx");
				}
	        	// Only messages for this room mark it as read and reload the list; a settings
	        	// refresh flag also rebuilds the members and title.
	        	if ( GroupIdx == rGroupIdx )
				{
		    		if ( !isGuild )
		    		{
		    			DoorsMessageRead();
		    		}
		    		GetMessageLoadTask();
		    		if ( receiveData.containsKey("isRoomSettingRefresh") )
					{
		    			boolean isRoomSettingRefresh = receiveData.getBoolean("isRoomSettingRefresh");
		    			if ( isRoomSettingRefresh )
		    			{
		    				GetUserList(null);
		    				setTitle();
		    			}
					}
				}
	        }
	        else if( intent.getAction().equals("garberex.dragonnest.action.MESSAGE_CREATE_GROUP" ) )
	        {
	        	Bundle receiveData = intent.getExtras();
	        	long tmpGroupIdx = receiveData.getLong("GroupIdx");
	        	long tmpGroupID = receiveData.getLong("GroupID");
	        	// The creation reply for this room supplies the service GroupID and unlocks input,
	        	// always clearing the "creating" text.
	        	if ( tmpGroupIdx == GroupIdx )
	        	{
	        		GroupID = tmpGroupID;
	        		mTxtMsg.setText("");
					mTxtMsg.setTextColor(Color.parseColor("#000000"));
					mTxtMsg.setTextSize(15);
					mTxtMsg.setEnabled(true);
					mBtnMessageSend.setEnabled(true);
					mBtnSetting.setEnabled(true);
	        	}
	        }
	    }
	};

	//	
	//	Protocol 미수신 확인
	//
	private class checkTask extends AsyncTask<Integer, Integer, Long>{
		/**
		 * -1 signals that no creation reply arrived; it is published to the UI thread through
		 * onProgressUpdate.
		 */
		int errCode = 0;
		int protocolID = -1;
		@Override
		protected Long doInBackground(Integer... params) {
			protocolID = params[0];
			// Polls every 100 ms up to MessageReceiveCheck times. A create request stops early
			// once the receiver has set GroupID; other protocols always wait the full time.
			for ( int i=0; i<DNConstants.MessageReceiveCheck; i++ )
			{
				try 
				{
					if ( protocolID == DNEnumType.ChatType.CREATE_GROUP.ordinal() )
					{
						if ( GroupID != 0 )
						{
							break;
						}						
					}
					Thread.sleep(100);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			// If GroupID is still 0 after the wait, the room was not created, and the UI is told
			// to show a closing alert.
			if ( protocolID == DNEnumType.ChatType.CREATE_GROUP.ordinal() )
			{
				if ( GroupID == 0 )
				{
					errCode = -1;
					publishProgress(new Integer[]{(int)errCode});
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			// After the wait, chat sends reload the list, so each message's stored send state is
			// shown.
			if ( protocolID == DNEnumType.ChatType.CHAT.ordinal() || protocolID == DNEnumType.ChatType.CHAT_GUILD.ordinal() || protocolID == DNEnumType.ChatType.CHAT_GROUP.ordinal() )
			{
				GetMessageLoadTask();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			try {
				if ( progress[0] == -1 )			// 그룹 생성 응답 없음
				{
					displayClose(MessageActivity.this, getString(R.string.commons_alert_title), getString(R.string.talk_not_create_chatroom));
				}	
				super.onProgressUpdate(progress);
			} catch (Exception e) {}
		}

	}
}
