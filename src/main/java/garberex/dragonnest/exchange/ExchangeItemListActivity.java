/*
 * Lists exchange items for one category, loaded a page at a time through DoorsApi in a background
 * task. onCreate reads the category key from the intent into mTerms, resets to page 1 and
 * requests. The footer's More button advances pageNo and requests again. Each finished request
 * appends rows to mDataSet, the list the adapter also reads. GetItemList cancels any running task
 * before starting another, and tapping a row opens ItemInfoActivity with that row's trade and item
 * IDs.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.adapter.ExchangeItemAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.ItemSearchTerms;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.ExchangeSearchInfo;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class ExchangeItemListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private  String	    TAG 				= getClass().getSimpleName();  
	
	private Context 	mContext 			= null;
	
	private ListView 	mListView	 		= null;
	private TextView	mListEmpty			= null;
	private ExchangeItemAdapter  mAdapter 	= null;
	private ArrayList<EyeBaseDataSet>  mDataSet = new ArrayList<EyeBaseDataSet>();
	/**
	 * Decides in updateListUI whether the list or the empty label is shown.
	 */
	private	boolean		isDataSet 			= false;
	
	private LinearLayout m_footer		= null;
	private RelativeLayout btnMore 		= null;
	private RelativeLayout btnMoreLoading = null;
	private RelativeLayout btnUp		= null;
	private TextView       mTxtListCount = null;
	
	private GetRequestTask 	 	requestTask 		= null;
	private ItemSearchTerms 	mTerms 				= null;
	
	private int 		pageNo				= 1;
	/**
	 * Server-reported total; More stops requesting once mDataSet.size() equals it.
	 */
	private int 		totalCount			= 0;
	private String		categotyKey 		= "0";
	/**
	 * Set only by More, so onRequestCompleted scrolls to the newest rows for that one reply before
	 * clearing it.
	 */
	private	boolean		isNextData			= false;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exchange_item_list);
        mContext = this.getApplicationContext();
		
        Bundle receiveData = getIntent().getExtras();
        if(receiveData != null){
			if(receiveData.containsKey("categoryKey")){
				categotyKey = receiveData.getString("categoryKey");
			}
        }
        initView();
        
        mDataSet.clear();
    	pageNo = 1;
    	GetItemList();
    }
    
    private void initView(){
		mListView  = (ListView)findViewById(R.id.lvItem);
		mListEmpty = (TextView)findViewById(R.id.list_empty);
		mAdapter   = new ExchangeItemAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		mListView.setOnItemClickListener(this);
		mListView.setFocusable(false);
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added as a non-selectable footer, so its buttons sit below
		// the rows and never count as an item click.
		m_footer = (LinearLayout) mInflater.inflate( R.layout.exchange_item_footer, null );
		
		btnMoreLoading = (RelativeLayout) m_footer.findViewById(R.id.btnMoreLoading);
		mListView.addFooterView(m_footer, null, false);
		
		mTxtListCount = (TextView) m_footer.findViewById(R.id.txtListCount);
		btnMore = (RelativeLayout) m_footer.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getNextData();
			}
		});
		
		btnUp = (RelativeLayout) m_footer.findViewById(R.id.btnUp);
		btnUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setListViewFirst();
			}
		});
		
		mTerms = new ItemSearchTerms();
		mTerms.strCategory = this.categotyKey;
    }
    
    public void reConnectMethod() {
    	GetItemList();
	}
    
    private void getNextData(){
    	// Example: with 20 of 45 rows loaded, pageNo goes from 1 to 2 and a request starts; with
    	// 45 of 45, nothing happens.
    	if(mDataSet.size() != totalCount){
    		pageNo ++;
    		isNextData = true;
    		GetItemList();
    	}
    }
    
    private void setListViewFirst(){
		mListView.setSelection(0);
    }
    
    private void GetItemList(){
		// Only one request runs at a time; the previous task is cancelled and dropped before a new
		// one is made.
		if(requestTask != null){
			requestTask.cancel(true);
			requestTask = null;
		}
		
		// doInBackground reads mTerms, so the page number must be copied in before execute.
		mTerms.pageNo = pageNo;
		requestTask = new GetRequestTask();
		requestTask.execute(LoginSession.partitionID, LoginSession.worldID);
	}
    
    public void onRequestCompleted(EyeResultSet result) {		
    	// The adapter is attached only while no rows are loaded, as on the first reply; later
    	// replies only notify it.
    	if(mDataSet.size() == 0){
    		mListView.setAdapter(mAdapter);
    	}
    	
		if(result != null){
			ArrayList<EyeBaseDataSet>   array = result.getDataSetList();
			if(array != null){
				for(int j=0; j < array.size(); j++){
					// Every row is cast to ItemDataSet, so the API must return that type here.
					ItemDataSet data = (ItemDataSet)array.get(j);
					mDataSet.add(data);
				}
				// Set from the rows loaded, so an empty reply shows the empty label.
				isDataSet = mDataSet.size() > 0;
			}
		}
    	
		mAdapter.notifyDataSetChanged();
		updateListUI();
		
		ExchangeSearchInfo data = result != null ? (ExchangeSearchInfo)result.getInfoData() : null;
		if(data != null){
			// A zero or absent total keeps the previous value, so the footer reads, for example, (
			// 20 / 45 ).
			if(data.totalRecordCount > 0)
				totalCount = data.totalRecordCount;
			
			mTxtListCount.setText(String.format("( %d / %d )", mDataSet.size(), totalCount));
		}
		
		// After a "More" page, the list scrolls to the last loaded row, e.g. selection 39 for 40
		// rows.
		if(isNextData){
			if(mDataSet.size() > 1) mListView.setSelection(mDataSet.size()-1);
		}
		isNextData = false;
	}
    
    private void updateListUI(){
    	if(isDataSet){
    		mListView.setVisibility(View.VISIBLE);
    		mListEmpty.setVisibility(View.GONE);
    	}else{
    		mListView.setVisibility(View.GONE);
    		mListEmpty.setVisibility(View.VISIBLE);
    	}
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes mDataSet directly; the footer cannot be clicked, so it never reaches
		// here.
		ItemDataSet entity = (ItemDataSet) mDataSet.get(position);
		
		Intent intent = new Intent(this, ItemInfoActivity.class);
		// A new-task flag is needed because the intent is started from this activity inside a tab
		// host.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle extras = new Bundle();
		extras.putString("tradeID", entity.tradeID);
		extras.putString("itemID", entity.itemid);
		intent.putExtras(extras); 
		startActivity(intent);
	}
    
    private class GetRequestTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... params) {
			
			String partitionID  = params[0];
			String worldID		= params[1];
			
			try {
				DoorsApi api			= new DoorsApi(mContext);
				resultset		  	= api.GetExchangeSearchtems(partitionID, worldID, mTerms);
				errCode 			= resultset.getRcode();
				
			} catch (Exception e) {
				errCode = -1;
				Log.e(TAG, String.valueOf(e.getMessage()));	
			}
			
			// A thrown exception reports an error.
			if(errCode == 0 || errCode == DNErrorType.NO_DATA_CODE){
				// NO_DATA_CODE counts as success alongside 0, so an empty result is not reported
				// as an error.
				publishProgress(1);
			}else{
				publishProgress(-1);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			// Runs on the UI thread after the background call; onRequestCompleted accepts a null
			// result set.
			onRequestCompleted(resultset);
			btnMore.setVisibility(View.VISIBLE);
			btnMoreLoading.setVisibility(View.GONE);
			closeProgressDialog();
		}
		
		@Override
		protected void onPreExecute() {
			// The progress dialog and the footer's loading row replace the More button until
			// onPostExecute swaps them back.
			showProgressDialog();
			btnMore.setVisibility(View.GONE);
			btnMoreLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
    }
}
