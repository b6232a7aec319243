/*
 * Shows the daily event list in a grid for a logged-in character. Each resume or reconnect runs
 * GetList, which replaces any running GetRequestTask. That task calls DoorsApi.GetDailyEventList
 * in the background with the session's partition and account ids. Its onPostExecute then hands the
 * result to onRequestCompleted, which refills the shared mDataSet list, notifies the adapter and
 * switches between the grid and the empty-list text.
 */
package garberex.dragonnest.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.DailyEventAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.DailyEventDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;
import java.util.List;

public class DailyActivity extends BaseActivity implements View.OnClickListener {
	Activity act = this;
	
	private String TAG = getClass().getSimpleName();

	private Context mContext = null;
	
	private TextView mListEmpty = null;
	
	private DailyEventAdapter mAdapter = null;
	
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	
	/**
	 * 데이터 셋 유무
	 */
	private boolean isDataSet = false;
	private GetRequestTask requestTask = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		setContentView(R.layout.activity_daily);
		
		// Views are looked up only when a character is logged in; onResume makes its own login
		// check before it loads anything.
		if (isCharacterLogin()) {
			initView();
		}
	}
	
	private void initView()
	{
		mListEmpty = (TextView) findViewById(R.id.list_empty);
		
		mAdapter = new DailyEventAdapter(mContext);
		// The adapter is handed mDataSet, which onRequestCompleted clears and refills before
		// calling notifyDataSetChanged.
		mAdapter.setDataSetList(mDataSet);
		
		ImageButton btnPre = (ImageButton) findViewById(R.id.btnPre);
		btnPre.setOnClickListener(this);
		
		mDailyGridView = (GridView) findViewById(R.id.dailyGridView);
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		pm = getPackageManager();
		apps = pm.queryIntentActivities(mainIntent, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (LoginSession.isCharacterLogin(mContext)) {
			GetList();
		}
	}
	
	@Override
	public void reConnectMethod() {
		GetList();
	}
	
	private void GetList() {
		// An AsyncTask cancelled before it finishes gets onCancelled instead of onPostExecute, so
		// an older request cannot overwrite the newer result.
		if (requestTask != null)
		{
			requestTask.cancel(true);
			requestTask = null;
		}
		requestTask = new GetRequestTask();
		requestTask.execute();
	}
	
	public void onRequestCompleted(EyeResultSet result) {

		// The adapter is attached to the grid while the list is still empty, before the refill
		// below; later calls that find data already present skip this step.
		if (mDataSet.size() == 0) {
			mDailyGridView.setAdapter(mAdapter);
		}
		
		mDataSet.clear();
		isDataSet = false;
		
		if (result != null)
		{
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if (array != null)
			{
				for(int j = 0; j < array.size(); j++) {
					// Every entry must be a DailyEventDataSet, or this cast throws
					// ClassCastException.
					DailyEventDataSet data = (DailyEventDataSet)array.get(j);
					mDataSet.add(data);
					
				}
				// This is set only when the list holds at least one entry.
				isDataSet = mDataSet.size() > 0;
			}
		}
		
		mAdapter.notifyDataSetChanged();
		
		updateListUI();
	}
	
	/**
	 * 데이터 셋 유무에 따른 UI 업데이트 함수
	 */
	private void updateListUI()
	{
		if (isDataSet) {
			mDailyGridView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		} else {
			mDailyGridView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnPre:
			gotoMain();
			break;
		}
	}
	
	private class GetRequestTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.GetDailyEventList(LoginSession.partitionID , LoginSession.accountID);
				errCode = resultset.getRcode();
			}
			catch(Exception ex) {
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				}
			}

			// NO_DATA_CODE is published as 1, like a zero code; any other nonzero code is
			// published as -1.
			if (errCode != 0 && errCode != DNErrorType.NO_DATA_CODE) {
				publishProgress(-1);
			} else {
				publishProgress(1);
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			// If the API call threw, resultset keeps whatever value it already held;
			// onRequestCompleted accepts null and then shows the empty-list text.
			onRequestCompleted(resultset);
		}
	}
	
	 GridView mDailyGridView;
	 private PackageManager pm;
	 private List<ResolveInfo> apps;
}
