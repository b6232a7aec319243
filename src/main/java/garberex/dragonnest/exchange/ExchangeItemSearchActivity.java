/*
 * Searches the exchange by item name plus optional filter terms, showing results a page at a time.
 * Terms come from the name box and a DlgItemSearch popup. CheckData copies the popup's terms into
 * mTerms whenever the popup exists, and rejects a request that has no parent category and a name
 * shorter than two characters. The search button clears the list and starts at page 1, More
 * requests the next page, and each GetRequestTask reply appends to mDataSet. Opened with
 * isWishItem, the passed name is filled in and searched at once, and the flag is forwarded to
 * ItemInfoActivity.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garberex.dragonnest.R;
import garberex.dragonnest.adapter.ExchangeItemAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.DlgItemSearch;
import garberex.dragonnest.common.ItemSearchTerms;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.ExchangeSearchInfo;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class ExchangeItemSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created on the first popup open and only hidden by OK, so its chosen terms persist; Cancel
	 * dismisses it and sets it to null.
	 */
	private  DlgItemSearch mDlgPop;
	private  String	    TAG 				= getClass().getSimpleName();  
				
	private Context 	mContext 			= null;
	
	private ListView 	mListView	 		= null;
	private TextView 	mListEmpty	 		= null;
	private TextView 	mTitle				= null;
	private ImageView	mListComment		= null;
	private ExchangeItemAdapter  mAdapter 	= null;
	private ArrayList<EyeBaseDataSet>  mDataSet = new ArrayList<EyeBaseDataSet>();
	private	boolean		isDataSet 			= false;
	private EditText	txtItemName			= null;
	
	private LinearLayout m_footer		= null;
	private RelativeLayout btnMore 		= null;
	private RelativeLayout btnMoreLoading = null;
	private RelativeLayout btnUp		= null;
	private TextView       mTxtListCount = null;
	
	private GetRequestTask 	 	requestTask 		= null;
	private ItemSearchTerms 	mTerms 				= null;
	
	private int 		pageNo				= 1;
	private int 		totalCount			= 0;
	private String		itemName			= null;
	/**
	 * -1 means no rank filter; any other value is written into mTerms.strRank by initView.
	 */
	private int			itemRank			= -1;
	private int 		noticeItemLevel 	= 0;
	private	boolean		isWishItem			= false;
	
	@Override
	public void onDestroy() {
		// Dismisses a popup that is still alive so no dialog stays attached to the destroyed
		// activity.
		if (mDlgPop != null) {
			mDlgPop.dismiss();
			mDlgPop = null;
		}
		super.onDestroy();
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.itemsearch);
        mContext = this.getApplicationContext();
		
        Bundle receiveData = getIntent().getExtras();
        if(receiveData != null){
        	if(receiveData.containsKey("itemName"))
				itemName = receiveData.getString("itemName");
        	
        	if(receiveData.containsKey("noticeItemLevel"))
        		noticeItemLevel = receiveData.getInt("noticeItemLevel");
				
            if(receiveData.containsKey("rank"))
                itemRank = receiveData.getInt("rank");
            
            if(receiveData.containsKey("isWishItem"))
            	isWishItem = receiveData.getBoolean("isWishItem");
        }
        
        initView();
        
        // A wish item starts searching immediately with the passed name, without waiting for the
        // search button.
        if(this.isWishItem){
			txtItemName.setText(itemName);
			GetItemList();   		
		}
    }
    
    private void initView(){
		mListView  = (ListView)findViewById(R.id.lvSearchItem);
		mListEmpty = (TextView)findViewById(R.id.list_empty);
		mListComment = (ImageView)findViewById(R.id.imgComment);
		mTitle		 = (TextView)findViewById(R.id.txtTitle);
		mTitle.setText(R.string.title_exchangesearch);
		
		// The empty label is drawn bold by adding the fake-bold flag to its existing paint flags.
		mListEmpty.setPaintFlags(mListEmpty.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		mAdapter   = new ExchangeItemAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);
		
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnItemSearchPop)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnItemSearch)).setOnClickListener(this);
		txtItemName = (EditText)findViewById(R.id.txtItemName);
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_footer = (LinearLayout) mInflater.inflate( R.layout.exchange_item_footer, null );
		
		btnMoreLoading = (RelativeLayout) m_footer.findViewById(R.id.btnMoreLoading);
		btnMore		   = (RelativeLayout) m_footer.findViewById(R.id.btnMore);
		
		mListView.addFooterView(m_footer, null, false);
		
		mTxtListCount = (TextView) m_footer.findViewById(R.id.txtListCount);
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
		// The rank filter goes only into the terms built here; once the popup exists, CheckData
		// replaces this object with the popup's.
		if(itemRank > -1){
			mTerms.strRank = Integer.toString(itemRank);
		}
    }
    
    private void getNextData(){
    	// More needs remaining rows and terms that still pass CheckData. The scroll to the last
    	// loaded row happens right after the request starts, before the new page has arrived.
    	if(mDataSet.size() != totalCount && CheckData()){
    		pageNo ++;
    		GetItemList();
    		mListView.setSelection(mDataSet.size() - 1);
    	}
    }
    
    private void setListViewFirst(){
		mListView.setSelection(0);
    }
    
    public void reConnectMethod() {
    	GetItemList();
	}
    
    /**
     * A fresh search empties the list and notifies the adapter first, so old rows vanish before
     * page 1 loads.
     */
    private void GetItemSearch(){    	
    	mDataSet.clear();
    	mAdapter.notifyDataSetChanged();
    	pageNo = 1;
    	GetItemList();
    }
    
    private void GetItemList(){    	
    	// The keyboard is hidden even when CheckData then rejects the request.
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(txtItemName.getWindowToken(), 0);
    	if(CheckData()){
    		mListComment.setVisibility(View.GONE);
    		btnMore.setVisibility(View.GONE);
    		btnMoreLoading.setVisibility(View.VISIBLE);
    		
			if(requestTask != null){
				requestTask.cancel(true);
				requestTask = null;
			}
			
			// The name is written into whichever terms object CheckData just left in mTerms,
			// possibly the popup's own.
			String itemname = txtItemName.getText().toString();
			mTerms.itemName = itemname;
			mTerms.pageNo = pageNo;
			requestTask = new GetRequestTask();
			requestTask.execute(LoginSession.partitionID, LoginSession.worldID);
		}
	}

	public void onRequestCompleted(EyeResultSet result) {
		// The adapter is attached only while no rows are loaded, so it is set again after each
		// fresh search.
		if(mDataSet.size() == 0){
    		mListView.setAdapter(mAdapter);
    	}
		
		// True when any rows are loaded, including those from earlier pages.
		isDataSet = !mDataSet.isEmpty();
		if(result != null){
			ArrayList<EyeBaseDataSet>   array = result.getDataSetList();
			if(array != null){
				for(int j=0; j < array.size(); j++){
					ItemDataSet data = (ItemDataSet)array.get(j);
					mDataSet.add(data);
				}
				
				// An empty page leaves isDataSet as computed above, so earlier pages keep the list
				// visible.
				if(array.size() > 0)
					isDataSet = true;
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
		
		// Restores More in place of the loading row that GetItemList showed, whatever the result.
		btnMore.setVisibility(View.VISIBLE);
		btnMoreLoading.setVisibility(View.GONE);
	}
	
	private void updateListUI(){
    	if(!isDataSet){
    		mListView.setVisibility(View.GONE);
    		mListEmpty.setVisibility(View.VISIBLE);
    	}else{
    		mListView.setVisibility(View.VISIBLE);
    		mListEmpty.setVisibility(View.GONE);
    	}
    }
	
	/**
	 * Example: with parentCategory -1, a name "a" shows the toast and returns false, while "ab"
	 * passes; any chosen parent category passes even with an empty name. It also refreshes mTerms
	 * from the popup as a side effect.
	 */
	private boolean CheckData(){
		String itemname = txtItemName.getText().toString();
		if(mDlgPop != null){
			mTerms = mDlgPop.GetItemSearchTerms();
		}
		
		if(mTerms.parentCategory == -1 && itemname.length() < 2){
			Toast.makeText(this, R.string.itemsearch_length2, Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * The same dialog is reused across openings, so earlier choices remain until Cancel discards
	 * it.
	 */
	private void showPop(){
		if(mDlgPop == null){
			mDlgPop = new DlgItemSearch(this, okClickListener, cancleClickListener);	
		}
		
		mDlgPop.show();
	}
	
	private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Hide rather than dismiss, so mDlgPop and its terms stay available to CheckData.
        	mDlgPop.hide();
        }
    };
    
    private View.OnClickListener cancleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dropping the reference makes CheckData keep the current mTerms and makes showPop
            // build a new dialog.
            mDlgPop.dismiss();
            mDlgPop = null;

        }
    };

	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btnPre:
				finish();
				break;
				
			case R.id.btnItemSearch:
				//search
				GetItemSearch();
				break;
				
			case R.id.btnItemSearchPop:
				//popup
				showPop();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position indexes mDataSet directly; the non-selectable footer never reaches here.
		ItemDataSet entity = (ItemDataSet) mDataSet.get(position);
		
		Intent intent = new Intent(this, ItemInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle extras = new Bundle();
		extras.putString("tradeID", entity.tradeID);
		extras.putString("itemID", entity.itemid);
		// Forwards the wish flag so the detail screen knows how it was reached.
		extras.putBoolean("isWishItem", isWishItem);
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
			
			// NO_DATA_CODE counts as success alongside 0, so an empty result is not reported as an
			// error.
			if(errCode == 0 || errCode == DNErrorType.NO_DATA_CODE){
				publishProgress(1);
			}else{
				publishProgress(-1);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			// The base handler runs first, then onRequestCompleted fills the list and restores the
			// More button.
			super.onPostExecute(param);
			onRequestCompleted(resultset);
		}
    }
}
