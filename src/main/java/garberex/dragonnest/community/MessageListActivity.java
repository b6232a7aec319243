/*
 * Shows the signed-in character's message rooms as a list. The rows are loaded from the local chat
 * database through a cursor parser into mDataSet, which the adapter reads. Each load clears
 * mDataSet, queries, parses, notifies the adapter and then switches between the list and the empty
 * label. Reloads happen on create, on every resume, and whenever a NOTI_NEW_MESSAGE broadcast
 * arrives while the screen is resumed. A tap opens the room in MessageActivity, and a long press
 * on a non-guild room offers to leave and delete it.
 */
package garberex.dragonnest.community;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.MenuMainActivity;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.MessageUserListAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.parser.ChatRoomListParser;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class MessageListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
    private String 						TAG 					= this.getClass().getSimpleName();
    
    private Context 					mContext 				= null;
    
    private ListView					mListView				= null;
    private TextView					mListEmpty				= null;
    
    private MessageUserListAdapter	 	mAdapter 				= null;
    
    /**
     * Handed to the adapter in initView and afterwards only changed in place (clear, add, remove),
     * each change followed by notifyDataSetChanged.
     */
    private ArrayList<EyeBaseDataSet>	mDataSet			= new ArrayList<EyeBaseDataSet>();
    
    /**
     * Drives updateListUI: true when the last parse returned at least one room. If the parser
     * returns null or no list, the previous value is kept.
     */
    private boolean 					isDataSet 				= false;
    
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_msg_list);
		
		mContext = getApplicationContext();
		
    	if(isCharacterLogin())
    	{
			initView();
			GetMessageGroupList();
    	}
	}
	
	private void initView()
	{
		mListView 	= (ListView) findViewById(R.id.friend_msg_list_view);
		mListEmpty 	= (TextView) findViewById(R.id.list_empty);
		mListEmpty.setPaintFlags(mListEmpty.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

		mAdapter = new MessageUserListAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
			
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}
	
    @Override
	public void onResume() {
    	super.onResume();
    	
    	mDataSet.clear();
    	
    	sendBroadcast(new Intent("garberex.dragonnest.action.ACTION_REQUEST_NEW_MESSAGE"));
    	if(LoginSession.isCharacterLogin(mContext))
    	{
    		GetMessageGroupList();
    		
    		IntentFilter filter = new IntentFilter("garberex.dragonnest.action.NOTI_NEW_MESSAGE");
    		// Registered only while a character is logged in, so onPause may find nothing to
    		// unregister.
    		registerReceiver(receiver, filter);
    	}
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	try {
    		// unregisterReceiver throws when the receiver was never registered, as after a
    		// logged-out resume, so the exception is swallowed.
    		unregisterReceiver(receiver);
    	} catch(Exception ex) {}
    }
    
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MenuMainActivity.class));
		this.finish();
	}
	
	// 그룹채팅방 리스트 가져오기(쪽지)
	private void GetMessageGroupList()
	{
		try
		{
			mDataSet.clear();
			// Any exception from the query or parsing is only logged, and the screen keeps
			// whatever mDataSet holds at that point.
			Cursor cursor = DNAppChatDBManager.getInstance(mContext).GetMessageGroupList(LoginSession.characterID, LoginSession.guildID, true);
			// The cursor is closed in finally so the database cursor is released even when parsing
			// throws.
			try {
				DataParsing(cursor);
			} finally {
				cursor.close();
			}
		}catch(Exception ex){
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.i(TAG, ex.getMessage());
		}
	}
	
	private void DataParsing(Cursor cur) throws Exception
	{
		// The only caller clears mDataSet just before, so this holds on each load and the adapter
		// is reattached every time.
		if(mDataSet.size() == 0)
			mListView.setAdapter(mAdapter);
		
		ChatRoomListParser parser = new ChatRoomListParser();
		EyeResultSet result = parser.parse(cur, mContext);
		
		if(result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if( array != null ) {
				for(int j=0;j<array.size();j++) {
					// Every parsed entry is cast to ChatRoomDataSet; any other type throws
					// ClassCastException, which the caller catches and logs.
					ChatRoomDataSet data = (ChatRoomDataSet)array.get(j);
					mDataSet.add(data);
				}
				
				if(array.size() > 0) 
					isDataSet = true;
				else
					isDataSet = false;
			}
		}
		
		// Callers here all run on the main thread, so this post and the direct updateListUI call
		// below both touch views from that thread.
		runOnUiThread(new Runnable() { @Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			} 
		});
		
		updateListUI();
	}
	
	private void updateListUI() {
		if (isDataSet) {
    		mListView.setVisibility(View.VISIBLE);
    		mListEmpty.setVisibility(View.GONE);
        } else {
        	mListView.setVisibility(View.GONE);
    		mListEmpty.setVisibility(View.VISIBLE);
        }
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 	event callback [START]
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////

	int 		selectedPos = -1;
	long		selectedId	= -1;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes mDataSet directly, which matches the adapter rows as long as the list
		// has no header views.
		ChatRoomDataSet entity = (ChatRoomDataSet) mDataSet.get(position);
		Intent intent = new Intent(this, MessageActivity.class);
		Bundle extras = new Bundle();
		extras.putLong("GroupIdx", entity.GroupIdx);
		extras.putLong("GroupID", entity.GroupID);
		extras.putBoolean("isGroupFlag", entity.GroupFlag);
		extras.putBoolean("isGuildFlag", entity.GuildFlag);
		intent.putExtras(extras);
		startActivity(intent);
		// The transition is set on the parent activity because this screen runs embedded as tab
		// content.
		getParent().overridePendingTransition(R.animator.push_left_in, R.animator.push_left_out);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,	long id) {
		
		selectedPos = position;
		selectedId	= id;

		final ChatRoomDataSet obj = (ChatRoomDataSet) mDataSet.get(selectedPos);
		// 1:1 끼리만 삭제가 되도록 한다
		if(!obj.GuildFlag){
			Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 150 milliseconds as feedback before the delete prompt appears.
			vib.vibrate(150);

			AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
			alertDlg.setTitle(R.string.commons_ok);
			alertDlg.setCancelable(false);
			alertDlg.setPositiveButton(R.string.commons_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uses the row captured when the long press happened.
							try {
								DNAppChatDBManager.getInstance(mContext).DeleteMessageExit(LoginSession.characterID, obj.GroupIdx);
								//해당 채팅방 퇴장.
								mContext.sendBroadcast(new Intent("garberex.dragonnest.action.NOTI_NEW_MESSAGE"));
								// The row is removed from the screen only after the DB delete succeeded.
								mDataSet.remove(obj);
								// The broadcast above is delivered asynchronously to this screen's
								// own receiver, which later rebuilds the list from the database;
								// this removal updates the view at once.
								mAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							dialog.dismiss();
						}
					});

			alertDlg.setNegativeButton(R.string.commons_no,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// The prompt text substitutes the message title string into the generic delete
			// message.
			alertDlg.setMessage(
					String.format(mContext.getString(R.string.common_alert_msg_delete), mContext.getString(R.string.title_message)));
			alertDlg.show();
		}
		
		// Returns true even for guild rooms, which get no dialog, so the long press is always
		// consumed and no item click follows.
		return true;
	}

	@Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
    }
	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onClick(View paramView) {
		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 	event callback [END]
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	if(intent.getAction().equals("garberex.dragonnest.action.NOTI_NEW_MESSAGE"))
        	{
        		// Also fired by this screen's own delete. The receiver is registered without a
        		// handler, so this reload runs on the main thread.
        		mDataSet.clear();
        		GetMessageGroupList();
        	}
        }
    };
}
