/*
 * Shows the character's wish list and opens a detail screen for the tapped entry. Every onResume
 * and every reconnect calls GetItemList. It cancels any running request and starts GetRequestTask
 * with the session's partition, world and character IDs. If the task did not throw, onPostExecute
 * passes the result to onRequestCompleted. That method refills mDataSet, the list the adapter
 * received in initView, and switches between the list and the empty-state text. onItemClick reads
 * the tapped entry from that same list.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.adapter.WishItemAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class WishtItemListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private String TAG = getClass().getSimpleName();
	private Context mContext = null;
	private ListView mListView 					= null;
	private TextView mListEmpty					= null;
	private WishItemAdapter mAdapter 			= null;
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet	= new ArrayList<EyeBaseDataSet>();
	private boolean isDataSet					= false;
	private GetRequestTask requestTask 			= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exec_wishitem_list);
		mContext = this.getApplicationContext();
		initView();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloading here refreshes the list when the user returns from a detail or edit screen, as
		// well as on first start.
		GetItemList();
	}
	
	@Override
	public void reConnectMethod(){
		GetItemList();
	}
	
	private void initView() {
		mListView		= (ListView)findViewById(R.id.lvItem);
		mListEmpty		= (TextView)findViewById(R.id.list_empty);
		
		// The adapter is attached to the ListView only in onRequestCompleted, so the list stays
		// unbound until the first load completes.
		mAdapter = new WishItemAdapter(mContext, false);
		mAdapter.setDataSetList(mDataSet);
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);
		
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
	}
	
	private void GetItemList(){
		if(requestTask != null){
			requestTask.cancel(true);
			requestTask = null;
        }
		requestTask = new GetRequestTask();
		requestTask.execute(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID);		
	}
	
	private class GetRequestTask extends BaseActivity.BaseAsyncTask {

		/**
		 * Set only when the API call throws; a non-zero code from the server does not set it.
		 */
		private boolean requestFailed = false;

		@Override
		protected Long doInBackground(String... params) {
			String partitionID			= params[0];
			String worldID				= params[1];
			String characterID			= params[2];
			
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.GetExchangeWishItemList(partitionID, worldID, characterID);	
				errCode = resultset.getRcode();
			}catch(Exception ex){
				requestFailed = true;
				Log.e(TAG, "GetExchangeWishItemList failed", ex);
			}
			
			// NO_DATA_CODE counts as success, so an empty wish list still reaches
			// onRequestCompleted and shows the empty-state text.
			if(requestFailed || ((errCode != 0) && (errCode!= DNErrorType.NO_DATA_CODE))) {
				publishProgress(-1);
			}else{
				publishProgress(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if(!requestFailed) {
				onRequestCompleted(resultset);
			}
		}
	}
	
	public void onRequestCompleted(final EyeResultSet result) {
		mListView.setAdapter(mAdapter);
		// Clearing before the refill drops entries that are no longer in the server result.
		mDataSet.clear();
		ItemDataSet data = null;
		if(result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null) {
				for(int j=0; j < array.size(); ++j) {
					// The cast requires every entry in the result list to be an ItemDataSet.
					data = (ItemDataSet)array.get(j);
					mDataSet.add(data);
				}
			}
		}
		// Set from the loaded items, so an empty or missing list shows the empty-state message.
		isDataSet = !mDataSet.isEmpty();
		mAdapter.notifyDataSetChanged();
		updateListUI();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {		
		ItemDataSet	entity = (ItemDataSet)mDataSet.get(position);
		// Entries with trades open the exchange search, filled in with name, level and rank; the
		// rest open the item's info page by ID.
		if(entity.tradeCount > 0) {
			Intent intent = new Intent(this, ExchangeItemSearchActivity.class);
			Bundle extras = new Bundle();
			extras.putString("itemName", entity.itemname);
			extras.putInt("noticeItemLevel", entity.noticeItemLevel);
			extras.putInt("rank", entity.rank);
			extras.putBoolean("isWishItem", true);
			intent.putExtras(extras);

			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ItemInfoActivity.class);
			Bundle extras = new Bundle();
			extras.putString("itemID", entity.itemid);
			extras.putBoolean("isWishItem", true);
			intent.putExtras(extras);

			startActivity(intent);
		}
	}
	
	private void updateListUI() {
		if(isDataSet) {
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnPre:
				finish();
				break;
		}
	}
}
