/*
 * Shows the logged-in account's characters and lets the user pick one. When the account is logged
 * in, a background task fetches the character list, writes it to the local database and hands it
 * to onRequestCompleted. That method refills the list and builds a server spinner with one entry
 * per distinct world, and picking a spinner entry filters the list. Tapping a character stores it
 * in LoginSession, broadcasts a polling request and starts a coin/petal lookup, and every outcome
 * of that lookup ends in gotoMain.
 */
package garberex.dragonnest.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.MyCharacterListAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;
import java.util.Vector;

public class CharacterSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String TAG = getClass().getSimpleName();
	private Context mContext = null;

	private ListView	mListView = null;
	private TextView mListEmpty = null;

	private MyCharacterListAdapter mAdapter = null;
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	private boolean isDataSet = false;
	/**
	 * Holds the most recent list task; a new instance is made for each fetch because an AsyncTask
	 * can be executed only once.
	 */
	private GetRequestTask myCharacterTask = null;
	private Spinner mServerList = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycharacter_main);

		// The application context is shared by the adapter, DoorsApi, the database manager and
		// LoginSession calls.
		mContext = getApplicationContext();
		initView();
		// Without an account login no fetch starts, so the list stays empty until reConnectMethod
		// runs with a login.
		if (isAccountLogin()) {
			myCharacterTask = new GetRequestTask();
			myCharacterTask.execute();
		}
	}

	@Override
	public void reConnectMethod() {
		if (isAccountLogin()) {
			myCharacterTask = new GetRequestTask();
			myCharacterTask.execute();
		}
	}

	private void initView() {
		mListView = (ListView)findViewById(R.id.list_view);
		mListEmpty = (TextView)findViewById(R.id.list_empty);
		mListEmpty.setPaintFlags(mListEmpty.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

		mAdapter = new MyCharacterListAdapter(mContext);
		// The adapter is handed mDataSet here; onRequestCompleted refills that list and then calls
		// copy() and notifyDataSetChanged().
		mAdapter.setDataSetList(mDataSet);
		// The adapter is attached to the ListView only later, in onRequestCompleted.
		mListView.setOnItemClickListener(this);

		mServerList = (Spinner)findViewById(R.id.serverList);

		ImageButton close = (ImageButton)findViewById(R.id.btnClose);
		close.setOnClickListener(this);
	}
	
	/**
	 * 캐릭터 선택시 
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {

		// 선택한 체릭터 셋팅 
		CharacterDataSet character = (CharacterDataSet)adapterview.getItemAtPosition(position);
		// The whole list is stored along with the chosen character.
		LoginSession.setCharacterLogin(mContext, character, mDataSet);

		// 새 폴링 요청 브로드캐스트 
		Intent intent = new Intent("garberex.dragonnest.action.ACTION_REQUEST_NEW_POLLING");
		sendBroadcast(intent);

		// 캐시 충전 정보를 조회한다. 
		new GetRequestChargeInfoTask().execute();
	}

	/**
	 * Shows the empty text when no character came back.
	 */
	private void updateListUI() {
		// isDataSet starts false, so the empty text shows until a result with at least one
		// character arrives.
		if ( !isDataSet ) {
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);

		} else {
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * 버튼 클릭 이벤트 
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnClose: {
				finish();
				overridePendingTransition(R.animator.push_down_in, R.animator.push_down_out);
				break;
			}
		}
	}

	/**
	 * 캐릭터 조회 완료시 
	 * @param result
	 */
	public void onRequestCompleted(EyeResultSet result) {

		// The adapter is attached only while mDataSet is still empty, which covers the first
		// result and any result after an empty one.
		if (mDataSet.size() == 0) {
			mListView.setAdapter(mAdapter);
		}

		// Entry key 0 is the "total" item, then one entry per distinct worldID in order of first
		// appearance; worldIDs 3, 5, 3 give total, 3, 5. A worldID of 0 matches the total key and
		// adds no entry.
		Vector<SpinnerData> radioadapt = new Vector<SpinnerData>();
		SpinnerData tdata = new SpinnerData(0, mContext.getString(R.string.commons_total));
		radioadapt.add(tdata);
		if (result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if (array != null) {
				CharacterDataSet data = null;
				boolean isSearch = false;
				// The old list is cleared only when the result carries a list; a null list leaves
				// the previous characters in place.
				mDataSet.clear();
				for (int i = 0; i < array.size(); i++) {
					data = (CharacterDataSet)array.get(i);

					isSearch = false;
					for (int j = 0; j < radioadapt.size(); j++) {
						if (radioadapt.get(j).key == data.worldID) {
							isSearch = true;
							break;
						}
					}

					if (!isSearch) {
						SpinnerData item = new SpinnerData(data.worldID, data.worldName);
						radioadapt.add(item);
					}

					mDataSet.add(data);
				}
			}
			// Set only when the result holds at least one character.
			isDataSet = mDataSet.size() > 0;
		}

		mAdapter.copy();
		mAdapter.notifyDataSetChanged();
		updateListUI();

		ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(mContext, R.layout.setting_spinner_text, radioadapt);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mServerList.setAdapter(adapter);
		mServerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Child 0 is the spinner's closed view, styled on each selection; filtering also
				// happens only when that view exists.
				if (parent.getChildCount() >= 1) {
					((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
					((TextView)parent.getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					((TextView)parent.getChildAt(0)).setPadding(0, 0, 0, 5);

					String filter = parent.getItemAtPosition(position).toString();
					// The "total" label maps to an empty filter string, which is passed to the
					// adapter's filter.
					if (filter.equalsIgnoreCase(getString(R.string.commons_total))) {
						mAdapter.getFilter().filter("");
					} else {
						mAdapter.getFilter().filter(filter);
					}
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	/**
	 * 캐시 충전 정보 조회 Task 
	 */
	private class GetRequestChargeInfoTask extends BaseAsyncTask {

		@Override
		protected Long doInBackground(String... value) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.GetExitsTradeExtendItem(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, 
	    				LoginSession.characterID);
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}
			
			// -1 is published for a nonzero result code and 1 for zero.
			if (errCode != 0) publishProgress(-1);
			else publishProgress(1);
			
			return null;
		}
		
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Both branches end in gotoMain.
			if (errCode == 0) {
				onRequestCompleted_TradeChargeInfo(resultset, false);
			} else {
				gotoMain();
			}
		}
	}
	
	/**
	 * 캐쉬 충전 조회 처리 
	 * @param result
	 * @param isRefresh
	 */
	public void onRequestCompleted_TradeChargeInfo(EyeResultSet result, boolean isRefresh) {
		CharacterDataSet data = (CharacterDataSet)result.getInfoData();
		// 전역 변수에 저장 
		LoginSession.setCharacterCoinPetal(mContext, data.petalBalance, data.coin, data.isPremiumFlag);
		// 메인 액티비티로 이동 
		gotoMain();
	}

	private class GetRequestTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... value) {
			// The IDs are read from LoginSession on the background thread.
			String partitionID = LoginSession.partitionID;
			String accountID = LoginSession.accountID;
			
			try {
	    		DoorsApi api = new DoorsApi(mContext);
	    		
				resultset = api.GetMyCharacterList2(partitionID, accountID);
				DNAppDBManager manage = DNAppDBManager.getInstance(mContext);
				// The response is written to the local database before its result code is read.
				manage.CharacterUpdate(partitionID, accountID, resultset);
				errCode = resultset.getRcode();
	    		
	    	} catch (Exception ex) {
	    		if (EyeLogUtil.isLogEnabled())
	    			EyeLogUtil.e(TAG, ex);
	    	}
	    	
	    	if (errCode != 0) publishProgress(-1);
	    	else publishProgress(1);
			
			return null;
		}
		
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			
			// A nonzero code leaves the list and spinner as they were.
			if (errCode == 0) {
				onRequestCompleted(resultset);
			}
		}
	}
}
