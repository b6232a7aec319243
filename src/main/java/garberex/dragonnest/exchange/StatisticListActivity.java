/*
 * Shows trade items for the category picked in a spinner, loads them in the background and opens
 * an item detail screen when a row is tapped. The spinner's selection stores its position and
 * calls GetList, which cancels any running GetRequestTask before starting a new one. The task's
 * result reaches onRequestCompleted, which refills mDataSet (the list the adapter draws from) and
 * switches between the list and the empty-text view. reConnectMethod repeats the request for the
 * stored position.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import garberex.dragonnest.adapter.StatisticItemAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener { 
	
	
	private String TAG = getClass().getSimpleName();
	private Context mContext = null;
	private ListView mListView = null;
	private TextView mListEmpty = null;
	private StatisticItemAdapter mAdapter = null;
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	/**
	 * True only when the last response gave at least one row; updateListUI reads it to choose
	 * between the list and the empty text.
	 */
	private boolean isDataSet = false;
	/**
	 * Kept so that a newer request can cancel the one still running.
	 */
	private GetRequestTask requestTask = null;
	
	private Spinner mCategoryList = null;
	private ImageButton mbtnQuestion = null;
	private DlgStatisticQuestion mDlgStatisticQuestion = null;
	/**
	 * Last spinner position, reused by reConnectMethod to retry the same category.
	 */
	private int selectPosition = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exec_statistic_list);
		mContext = getApplicationContext();

		// When isCharacterLogin() is false, no views are bound and no spinner listener is set, so
		// no list is ever requested.
		if (isCharacterLogin()) {
			initView();
		}
	}
	
	@Override
	public void reConnectMethod() {
		GetList(selectPosition);
	}
	
	private void initView() {
		
		// 거래소 아이템 리스트
		mListView = (ListView) findViewById(R.id.list_view);
		View kMore = getLayoutInflater().inflate(R.layout.common_listview_footer, null);
		// The footer is added before any adapter is set; the adapter is attached later in
		// onRequestCompleted. A footer row reports id -1, which onItemClick uses to ignore it.
		mListView.addFooterView(kMore, -1, true);
		mListEmpty = (TextView) findViewById(R.id.list_empty);
		mAdapter = new StatisticItemAdapter(mContext);
		// mDataSet is handed to the adapter here; onRequestCompleted refills this same list object
		// and then calls notifyDataSetChanged.
		mAdapter.setDataSetList(mDataSet);
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);
		
		mCategoryList = (Spinner)findViewById(R.id.statisticList);
		mCategoryList.setOnItemSelectedListener(this);
		
		mbtnQuestion = (ImageButton)findViewById(R.id.btnQuestion);
		mbtnQuestion.setOnClickListener(this);
		
		ImageButton btnPre = (ImageButton) findViewById(R.id.btnPre);
		btnPre.setOnClickListener(this);
		
		loadCategory();
	}

	private void loadCategory() {
		String[] categorylist = mContext.getResources().getStringArray(R.array.statistics);
		int tmpKey;
		String tmpName;

		try {
			Vector<SpinnerData> aryapt = new Vector<SpinnerData>();
			for(int i=0; i<categorylist.length; i++) {
				// Each array entry must be a JSON object with an int "key" and a string "value".
				JSONObject jObj = new JSONObject(categorylist[i]);
				tmpKey = jObj.getInt("key");
				tmpName = jObj.getString("value");
				// The "value" is tried as a string resource name; if one is found, its text
				// becomes the label, otherwise the raw value is shown.
				int resId = mContext.getResources().getIdentifier(tmpName, "string",mContext.getPackageName());
				if( resId > 0 ){
					tmpName = mContext.getResources().getString(resId);
				}
				
				SpinnerData item = new SpinnerData(tmpKey, tmpName);
				aryapt.add(item);
			}
			ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(mContext, R.layout.setting_spinner_text, aryapt);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			mCategoryList.setAdapter(adapter);
		} catch (JSONException e) {
			// One malformed entry ends the loop, so the spinner gets no adapter and no category is
			// ever selected.
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
		((TextView)parent.getChildAt(0)).setGravity(Gravity.CENTER);
		((TextView)parent.getChildAt(0)).setPadding(0, 0, 0, 5);

		
		// The spinner reports its initial selection after layout, and that call issues the first
		// request; onCreate does not request anything itself.
		switch(parent.getId()) {
		case R.id.statisticList :
			// The position is sent, not the SpinnerData key: position 0 becomes "0" and loads
			// popular items, any other position loads expensive ones.
			selectPosition = position;
			GetList(selectPosition);
			break;
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Skips the footer row, whose id is -1.
		if (id != -1) {
			ItemDataSet entity = (ItemDataSet) mDataSet.get(position);

			Intent intent = new Intent(this, ItemInfoActivity.class);
			Bundle extras = new Bundle();
			extras.putString("itemID", entity.itemid);
			// A serial of "0" means no representative item, so the extra is left out.
			if(!entity.representativeItemSerial.equals("0")){
				extras.putString("statisticItemSerial", entity.representativeItemSerial);
			}
			extras.putBoolean("isWishItem", false);			
			intent.putExtras(extras);
			startActivity(intent);
		}
	}
	
	private void GetList(int category) {
		if (requestTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so an older response cannot
			// overwrite a newer selection.
			requestTask.cancel(true);
			requestTask = null;
		}
		requestTask = new GetRequestTask();
		requestTask.execute(new String[] { Integer.toString(category) });
	}
	
	private class GetRequestTask extends BaseAsyncTask {

		@Override
		protected Long doInBackground(String... params) {
			String partitionID = LoginSession.partitionID;
			String worldID = LoginSession.worldID;
			String category = params[0];
			
			try {
				DoorsApi api = new DoorsApi(mContext);
				if(category.equals("0")){
					resultset = api.GetPopularTradeItemList(partitionID, worldID);
				} else {
					resultset = api.GetExpensiveTradeItemList(partitionID, worldID);
				}
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				}
			}
			// NO_DATA_CODE counts as success, so an empty result publishes 1 like a normal one;
			// any other nonzero code publishes -1.
			if (errCode != 0 && errCode != DNErrorType.NO_DATA_CODE) {
				publishProgress(new Integer[] { -1 });
			} else {
				publishProgress(new Integer[] { 1 });
			}
			return null;
		}

		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			// Runs even after an error; onRequestCompleted handles a null result or a null row
			// list by showing the empty text.
			onRequestCompleted(resultset);
		}
	}
	
	public void onRequestCompleted(EyeResultSet result) {
		// The adapter is attached whenever the list is still empty, which covers the first
		// completion and any completion that follows an empty result.
		if (mDataSet.size() == 0) {
			mListView.setAdapter(mAdapter);
		}
		
		mDataSet.clear();
		isDataSet = false;
		if (result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if (array != null) {
				for (int j = 0; j < array.size(); j++) {
					// Every row is cast to ItemDataSet, which onItemClick depends on.
					ItemDataSet data = (ItemDataSet) array.get(j);
					mDataSet.add(data);
				}
				isDataSet = mDataSet.size() > 0;
			}
		}
		mAdapter.notifyDataSetChanged();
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
	
	/**
	 * Passed to the question dialog as its button handler; it closes the dialog that showQuestion
	 * created last.
	 */
	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mDlgStatisticQuestion.dismiss();
		}
	};
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	public void showQuestion() {
		// A new dialog is built on each press, and the field keeps only the newest one.
		mDlgStatisticQuestion = new DlgStatisticQuestion(this, rightClickListener);
		mDlgStatisticQuestion.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPre :
			gotoMain();
			break;
		case R.id.btnQuestion :
			showQuestion();
			break;
		}
	}

}
