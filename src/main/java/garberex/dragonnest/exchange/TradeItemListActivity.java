/*
 * Lists the character's exchange registrations as one filtered tab inside TradeItemActivity. The
 * categoryKey extra picks the filter. Each onResume registers the refresh receiver and reloads,
 * and onPause unregisters it. The refresh broadcast also reloads the list. Results are filtered by
 * tradeStatusCode, and the parent is told whether to show its settle button. Tapping an expired
 * registered item opens the re-register screen; any other tap opens item info.
 */
package garberex.dragonnest.exchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.adapter.ExchangeItemAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class TradeItemListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String TAG = getClass().getSimpleName();

	private Context mContext = null;
	private ListView mListView = null;
	private TextView mListEmpty = null;
	private ExchangeItemAdapter mAdapter = null;
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	private boolean isDataSet = false;
	private GetRequestTask requestTask = null;

	/**
	 * If the extra is absent this stays 0, and onRequestCompleted then keeps no rows.
	 */
	private int categoryKey = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_trade_item_list);

		mContext = getApplicationContext();

		Bundle receiveData = getIntent().getExtras();
		if (receiveData != null) {
			if (receiveData.containsKey("categoryKey")) {
				categoryKey = receiveData.getInt("categoryKey");
			}
		}

		initView();
	}

	// 접속 실패했을 경우 호출 된다.
	@Override
	public void reConnectMethod() {
		// Called after a failed connection and repeats the same request.
		GetItemList();
	}

	// 갱신 브로드캐스트를 받으면 목록을 다시 불러온다.
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("garberex.dragonnest.action.ACTION_TRADEITEM_REFRESH")) {
				GetItemList();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("garberex.dragonnest.action.ACTION_TRADEITEM_REFRESH");
		// Registering here and unregistering in onPause keeps the receiver live only while this
		// screen is in front. The fetch below also reloads the list on every return, for example
		// after ItemReRegistActivity closes.
		registerReceiver(receiver, filter);

		GetItemList();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position indexes mDataSet directly; this list has no header or footer rows.
		ItemDataSet entity = (ItemDataSet) mDataSet.get(position);

		// 거래소 등록시 유지기간이 지났을 경우
		if (categoryKey == 1 && entity.remainTime < 0) {
			Intent intent = new Intent(this, ItemReRegistActivity.class);
			Bundle extras = new Bundle();
			extras.putString("itemid", entity.itemid);
			extras.putString("itemname", entity.itemname);
			extras.putString("tradeID", entity.tradeID);
			extras.putInt("rank", entity.rank);
			extras.putInt("level", entity.level);
			extras.putInt("count", entity.count);
			extras.putLong("price", entity.price);
			extras.putBoolean("isSoulBound", entity.isSoulbBound);
			// The icon travels as a Parcelable extra so the re-register screen can show it.
			extras.putParcelable("itemIcon", entity.itemIcon);
			intent.putExtras(extras);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ItemInfoActivity.class);
			Bundle extras = new Bundle();
			extras.putString("tradeID", entity.tradeID);
			extras.putString("itemID", entity.itemid);
			intent.putExtras(extras);
			startActivity(intent);
		}

	}

	private void initView() {
		// 거래소 아이템 리스트
		mListView = (ListView) findViewById(R.id.lvItem);
		mListEmpty = (TextView) findViewById(R.id.list_empty);
		mAdapter = new ExchangeItemAdapter(mContext);
		// The adapter reads mDataSet, which onRequestCompleted refills in place before calling
		// notifyDataSetChanged.
		mAdapter.setDataSetList(mDataSet);
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);
	}

	private class GetRequestTask extends BaseAsyncTask {

		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				// Both categories send the same request; the split by status happens in
				// onRequestCompleted.
				resultset = api.GetExchangeRegItems(LoginSession.partitionID, LoginSession.worldID,
						LoginSession.characterID);
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				// An exception forces -1 so that the error progress is published.
				errCode = -1;
				Log.e(TAG, String.valueOf(ex.getMessage()));
			}
			if (errCode != 0 && errCode != DNErrorType.NO_DATA_CODE) {
				publishProgress(new Integer[] { -1 });
			} else {
				publishProgress(new Integer[] { 1 });
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			onRequestCompleted(resultset);
		}
	}

	private void GetItemList() {
		if (requestTask != null) {
			// Cancelling stops the older task's onPostExecute, so a stale response cannot replace
			// a fresh one.
			requestTask.cancel(true);
			requestTask = null;
		}
		requestTask = new GetRequestTask();
		requestTask.execute(new String[] {});
	}

	public void onRequestCompleted(EyeResultSet result) {
		// The adapter is attached whenever the list is still empty, including the first
		// completion.
		if (mDataSet.size() == 0) {
			mListView.setAdapter(mAdapter);
		}

		mDataSet.clear();
		isDataSet = false;

		if (result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if (array != null) {
				for (int j = 0; j < array.size(); j++) {
					ItemDataSet data = (ItemDataSet) array.get(j);
					// A status-0 row appears only in tab 1 and a status-1 row only in tab 2; rows
					// with any other status are dropped.
					if(categoryKey == 1 && data.tradeStatusCode == 0){
						mDataSet.add(data);
					}
					if(categoryKey == 2 && data.tradeStatusCode == 1){
						mDataSet.add(data);
					}
				}
				
				if (mDataSet.size() > 0) {
					isDataSet = true;
				}
			}
		}

		mAdapter.notifyDataSetChanged();
		
		// The parent is cast to TradeItemActivity, so this list must be hosted there. The parent
		// shows the button only while tab index 1 is current.
		if(isDataSet){
			((TradeItemActivity)getParent()).setTradeItemCalVisibility(View.VISIBLE);
		}else{
			((TradeItemActivity)getParent()).setTradeItemCalVisibility(View.INVISIBLE);
		}
		
		updateListUI();
	}

	private void updateListUI() {
		if (isDataSet) {
			mListView.setVisibility(ListView.VISIBLE);
			mListEmpty.setVisibility(TextView.GONE);
		} else {
			mListView.setVisibility(ListView.GONE);
			mListEmpty.setVisibility(TextView.VISIBLE);
		}
	}

}
