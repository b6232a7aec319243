/*
 * A friend list shown inside a TalkActivity parent, with friends grouped by group name in an
 * expandable list. GetFriendList reads the cached friends from the chat database. DataParsing then
 * groups them, optionally skipping offline ones, expands every group, and reports the count to the
 * parent. A refresh starts FriendUpdateTask, which fetches the list from the server, replaces the
 * cache if the server succeeds, and then reads the cache again. Refreshes come from broadcasts
 * received while the screen is resumed, or from a reconnect.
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
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.parser.FriendCharacterParser;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class FriendListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
		AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener {

	private String TAG = this.getClass().getSimpleName();

	private Context mContext = null;

	private ExpandableListView mListView = null;
	private TextView mListEmpty = null;

	private FriendAdapter mFriendGroupAdapter = null;

	private ArrayList<ArrayList<EyeBaseDataSet>> mFriendGroupDataSet = new ArrayList<ArrayList<EyeBaseDataSet>>();
	private ArrayList<String> mGroupDataSet = new ArrayList<String>();	

	/**
	 * This is true when the last parse kept at least one friend. updateListUI uses it to choose
	 * between the list and the empty text.
	 */
	private boolean isDataSet = false;
	
	/**
	 * When this is true, friends whose connect value is 0 are left out. It is pushed to the parent
	 * on each resume.
	 */
	private boolean connectFilter = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list);

		mContext = getApplicationContext();
		initView();
		GetFriendList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The receiver is registered here and removed in onPause, so refresh broadcasts only act
		// while this screen is in the foreground.
		IntentFilter filter = new IntentFilter("garberex.dragonnest.action.ACTION_FRIEND_REFRESH");
		filter.addAction("garberex.dragonnest.action.ACTION_FRIEND_REFRESH_CONNECT");
		filter.addAction("garberex.dragonnest.action.ACTION_FRIEND_REFRESH_NO_CONNECT");
		registerReceiver(receiver, filter);
		
		((TalkActivity) getParent()).setConnectFilter(connectFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		
		unregisterReceiver(receiver);
	}
	
	@Override
	public void reConnectMethod() {
		reFresh();
	}

	@Override
	public void onBackPressed() {
		// Back always opens the main menu and finishes this screen, instead of returning to the
		// previous screen.
		Intent intent = new Intent(this, MenuMainActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void reFresh() {
		// The task receives partition, account, world and character in that order, which matches
		// the indices read in doInBackground.
		if (isCharacterLogin() == true) {
			new FriendUpdateTask().execute(LoginSession.partitionID, LoginSession.accountID, LoginSession.worldID,
					LoginSession.characterID);
		}
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
	public void onReceive(Context context, Intent intent) {
		// A plain refresh keeps the filter. CONNECT clears it and NO_CONNECT sets it before
		// reloading.
		if(intent.getAction().equals("garberex.dragonnest.action.ACTION_FRIEND_REFRESH")) {
			reFresh();
		} else if(intent.getAction().equals("garberex.dragonnest.action.ACTION_FRIEND_REFRESH_CONNECT")) {
			connectFilter = false;
			reFresh();
		} else if(intent.getAction().equals("garberex.dragonnest.action.ACTION_FRIEND_REFRESH_NO_CONNECT")) {
			connectFilter = true;
			reFresh();
		}
	}
	}; 
	
	private void initView() {

		mListView = (ExpandableListView) findViewById(R.id.lvfriend);
		// A null indicator removes the default expand arrow from group rows.
		mListView.setGroupIndicator(null);
		mListView.setOnScrollListener(this);
		mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int index) {
			}
		});

		mListEmpty = (TextView) findViewById(R.id.list_empty);
		mListEmpty.setPaintFlags(mListEmpty.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

		mFriendGroupAdapter = new FriendAdapter(mContext);
		// The adapter gets these same two list objects, which DataParsing clears and refills in
		// place instead of replacing them.
		mFriendGroupAdapter.setDataSetList(mGroupDataSet, mFriendGroupDataSet);

		mListView.setOnChildClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int index) {}
		});
		
		mListView.setOnGroupExpandListener(this);
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
	}

	/**
	 * An empty cache triggers one server fetch, and initFriend marks that it has happened. After
	 * the fetch, onPostExecute calls this method again. Because initFriend is now true, an empty
	 * result is parsed and shows the empty view instead of fetching forever.
	 */
	private void GetFriendList() {
		try {
			Cursor cursor = DNAppChatDBManager.getInstance(mContext).GetFriendList(LoginSession.partitionID,
					LoginSession.accountID, LoginSession.characterID);

			if (cursor.getCount() == 0) {
				if(initFriend == false) {
					cursor.close();
					initFriend = true;
					reFresh();
				} 
				else
					DataParsing(cursor); 
			} else {
				DataParsing(cursor);
			}

			cursor.close(); 

		} catch (Exception ex) {
			// Errors are logged only when logging is on, and the list keeps what it showed before.
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(ex);
		}
	}

	private void DataParsing(Cursor cur) throws Exception {
		// The adapter is attached again whenever the previous pass left no groups, and that
		// includes the first pass.
		if (mFriendGroupDataSet.size() == 0) {
			mListView.setAdapter(mFriendGroupAdapter);
		}

		mFriendGroupDataSet.clear();
		mGroupDataSet.clear();

		int memberCount = 0;

		EyeResultSet result = new FriendCharacterParser().parse(cur, mContext);
		if (result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if (array != null) {
				for (int j = 0; j < array.size(); j++) {
					CharacterDataSet data = (CharacterDataSet) array.get(j);

					// With the filter on, offline friends are skipped and not counted.
					if(connectFilter == true) {
						if(data.connect == 0) {
							continue; 
						}
					}
					
					memberCount++;

					// Groups keep the order in which they first appear. For example, friends 1, 2
					// and 3 in groups A, B and A give groups [A, B] with friends [[1, 3], [2]].
					if (!mGroupDataSet.contains(data.groupName))
						mGroupDataSet.add(data.groupName);

					int groupIdx = mGroupDataSet.indexOf(data.groupName);

					// A new group's index always equals the current size, so one inner list is
					// added and the two lists stay aligned.
					if (mFriendGroupDataSet.size() < groupIdx + 1) {
						mFriendGroupDataSet.add(new ArrayList<EyeBaseDataSet>());
					}

					mFriendGroupDataSet.get(groupIdx).add(data); 
				}
			}
		}

		if (memberCount > 0)
			isDataSet = true;
		else
			isDataSet = false;

		mFriendGroupAdapter.notifyDataSetChanged();

		// Every group is expanded after each reload, so all friends are visible.
		final int size = mFriendGroupAdapter.getGroupCount();

		for (int i = 0; i < size; i++)
			mListView.expandGroup(i);

		((TalkActivity) getParent()).setMemberCount(memberCount);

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

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupIndex, int childIndex, long id) {

		// The adapter's group and child positions index straight into the same lists it was given.
		CharacterDataSet entity = (CharacterDataSet) mFriendGroupDataSet.get(groupIndex).get(childIndex);

		 // A chat opens only for a friend who is connected or has phone authentication. Anyone
		 // else gets a toast.
		 if(entity.connect != 0 || entity.phoneAuth != 0) {

			Intent intent = new Intent(FriendListActivity.this, MessageActivity.class);

			Bundle extras = new Bundle();
			extras.putString("characterID", entity.characterID);
			extras.putString("characterName", entity.characterName);
			intent.putExtras(extras);
			startActivity(intent);
			// The transition is set on the parent activity, which hosts this screen.
			getParent().overridePendingTransition(R.animator.push_left_in, R.animator.push_left_out);
		} else {
			Toast.makeText(this, R.string.community_noauth_message_send, Toast.LENGTH_SHORT).show();
		}

		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private class FriendUpdateTask extends BaseAsyncTask {

		@Override
		protected Long doInBackground(String... params) {
			// Parameters are read by position, as reFresh passes them.
			String partitionID = params[0];
			String accountID = params[1];
			String worldID = params[2];
			String characterID = params[3];

			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.GetFriendList(partitionID, worldID, characterID);
				errCode = resultset.getRcode();

				// The cached friends are replaced only by a list the server answered.
				if (errCode == 0)
					DNAppChatDBManager.getInstance(mContext)
							.FriendUpdate(partitionID, accountID, characterID, resultset);
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(ex);
			}

			// The progress handler receives -1 for failure and 1 for success.
			if (errCode != 0)
				this.publishProgress(-1);
			else
				this.publishProgress(1);

			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// The cache is read again even after a failure, so the screen shows what the database
			// still holds.
			GetFriendList();
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}
	
	/**
	 * This becomes true after the one automatic server fetch made for an empty cache.
	 */
	private boolean initFriend = false;
}
