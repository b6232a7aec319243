/*
 * Searches auction listings by the typed item name plus optional terms from a search dialog, and
 * shows the results page by page in a list whose footer loads more rows or jumps back to the top.
 * The search button resets the paging state and asks for page 1, while the footer's more button
 * asks for the page after the last one that returned rows, and its results are appended. Every
 * request goes through GetItemList, which hides the keyboard, validates with CheckData, cancels
 * any running GetRequestTask, copies the name and page into mTerms and starts a new task. That
 * task's onPostExecute hands the result to onRequestCompleted on the UI thread, and tapping a row
 * opens AuctionItemInfoActivity for that listing.
 */
package garberex.dragonnest.auction;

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
import garberex.dragonnest.adapter.AuctionItemAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.DlgItemSearch;
import garberex.dragonnest.common.ItemSearchTerms;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.ExchangeSearchInfo;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class AuctionItemSearchActivity extends BaseActivity  implements View.OnClickListener,AdapterView.OnItemClickListener {

    private String TAG = getClass().getSimpleName();
	
	private Context mContext = null;
	private ListView mListView = null;
	private TextView mListEmpty = null;
	private TextView mTitle = null;
	private ImageView mListComment = null;
	private AuctionItemAdapter mAdapter = null;
	
	/**
	 * Rows accumulated across pages; the list is handed to the adapter in initView and is only
	 * cleared or added to, never reassigned, with the adapter notified after each change.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>(); 
	/**
	 * Reflects the accumulated list rather than the last page, and is left unchanged when a
	 * request yields a null result.
	 */
	private boolean isDataSet = false;
	private EditText txtItemName = null;
	
	private LinearLayout m_footer = null;
    private RelativeLayout btnMore = null;
    private RelativeLayout btnMoreLoading = null;
    private RelativeLayout btnUp = null;
    private TextView mTxtListCount = null;
	
	private GetRequestTask requestTask = null;
	private DlgItemSearch mDlgPop;
	

	private ItemSearchTerms mTerms = null;
	/**
	 * Page number sent with the next request; getNextData sets it from loadedPageNo and
	 * GetItemSearch resets it to 1.
	 */
	private int pageNo = 1;
	// last page whose rows were added to mDataSet, 0 before the first page
	private int loadedPageNo = 0;
	/**
	 * Record count reported by the server, overwritten only by a positive value, and compared with
	 * mDataSet.size() to decide whether another page exists.
	 */
	private int totalCount = 0;
    private int itemRank = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemsearch);	
		mContext = getApplicationContext();
		initView();	
	}
         	
	@Override
	public void onDestroy() {
		// Dismissing the reused dialog here keeps its window from outliving the activity.
		if (mDlgPop != null) {
			mDlgPop.dismiss();
			mDlgPop = null;
		}
		super.onDestroy();
	}

	private void initView(){
		mListView = (ListView) this.findViewById(R.id.lvSearchItem);
		mListEmpty = (TextView) this.findViewById(R.id.list_empty);
		mListComment = (ImageView) this.findViewById(R.id.imgComment);
		mTitle = (TextView) findViewById(R.id.txtTitle);
		mTitle.setText(R.string.title_auctionsearch);
		mListEmpty.setPaintFlags(mListEmpty.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
		
        mAdapter = new AuctionItemAdapter(mContext);
        mAdapter.setDataSetList(mDataSet);
        mListView.setItemsCanFocus(true);
        mListView.setFocusable(false);
        mListView.setOnItemClickListener(this);
        
        ((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.btnItemSearchPop)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.btnItemSearch)).setOnClickListener(this);
        
		txtItemName = (EditText) this.findViewById(R.id.txtItemName);
        
        // The footer is added as not selectable, so taps on it never reach onItemClick and never
        // index past the end of mDataSet.
        m_footer = (LinearLayout) ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.exchange_item_footer, null);
        btnMoreLoading = (RelativeLayout)m_footer.findViewById(R.id.btnMoreLoading);
        btnMore = (RelativeLayout)m_footer.findViewById(R.id.btnMore);
        mListView.addFooterView(m_footer, null, false);
        mTxtListCount = (TextView)m_footer.findViewById(R.id.txtListCount);
        
        btnMore.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {getNextData();}});
        
        btnUp = (RelativeLayout)m_footer.findViewById(R.id.btnUp);
        btnUp.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {setListViewFirst();}});
        
        // Starting terms, which CheckData replaces with the dialog's terms once the dialog has
        // been opened.
        mTerms = new ItemSearchTerms();
        if (itemRank > -1)
        	mTerms.strRank = Integer.toString(itemRank);
	}
	
    /**
     * Example: with totalCount 45 and 20 rows shown, the next page is requested. Before any count
     * arrives both values are 0, so nothing is requested.
     */
    private void getNextData() {
        // load the next page only while not all records are shown
        if(this.mDataSet.size()!=this.totalCount)
        {
                // Basing the page on loadedPageNo means a page that came back empty is asked for
                // again rather than skipped; if page 2 returned no rows, loadedPageNo stays 1 and
                // the next press requests page 2 again.
                pageNo = loadedPageNo + 1;
                GetItemList();
                // The request is asynchronous, so this scrolls to the last row already loaded, not
                // to the new rows.
                mListView.setSelection(mDataSet.size()-1);
        }
    }
     
    private void setListViewFirst()
    {
        mListView.setSelection(0);
    }
    
	/**
	 * Repeats the request with the current pageNo and terms without resetting the list.
	 */
	public void reConnectMethod() {
		GetItemList();
	}
	
	private void GetItemSearch(){
		// Clearing the list also makes onRequestCompleted reattach the adapter for the first page
		// of the new search.
		mDataSet.clear();
		loadedPageNo = 0;
		totalCount = 0;
		pageNo = 1;		
		this.GetItemList();
	}
	
    private void GetItemList(){
    	
		//hidden키패드
		InputMethodManager imm = 
		  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtItemName.getWindowToken(), 0);
		
		//체크
		if(!CheckData())return;
		
		mListComment.setVisibility(View.GONE);
    	// The more button is replaced by the loading indicator until onRequestCompleted swaps them
    	// back.
    	this.btnMore.setVisibility(View.GONE);
    	this.btnMoreLoading.setVisibility(View.VISIBLE);
    	
        // A cancelled AsyncTask does not run onPostExecute, so an older response can't append rows
        // after a newer request has started.
        if(requestTask != null){
        	requestTask.cancel(true);
        	requestTask = null;
        }    	
    	
        String itemname = txtItemName.getText().toString();
        
        // The terms object is changed in place and then read by the background task.
        mTerms.itemName = itemname;
        mTerms.pageNo = pageNo;
		
        requestTask = new GetRequestTask();
		requestTask.execute();
    }
        
	public void onRequestCompleted(EyeResultSet result) 
	{
		// An empty list means this is the first response of a search, so the adapter is attached
		// here.
		if((mDataSet.size() == 0)){
			mListView.setAdapter(mAdapter);
		}		

		if(result != null){
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null){		
				// loadedPageNo advances only when the requested page actually produced rows.
				if(array.size() > 0) loadedPageNo = pageNo;
				for(int j=0; j<array.size(); j++) {
					// The cast assumes every row in this response is an AuctionItemDataSet.
					AuctionItemDataSet data = (AuctionItemDataSet) array.get(j);
					
					mDataSet.add(data);
				}
			}
			
			isDataSet = mDataSet.size() > 0;
		}
		
		mAdapter.notifyDataSetChanged();
		updateListUI();
      
		// Example: after two pages of 20 rows with a total of 45, the footer shows "( 40 / 45 )".
		ExchangeSearchInfo data = (result != null) ? (ExchangeSearchInfo)result.getInfoData() : null;
		if(data != null) {
			if(data.totalRecordCount > 0)
				totalCount = data.totalRecordCount;
			mTxtListCount.setText(String.format("( %d / %d )", mDataSet.size(),totalCount));
		}
		
        // The more button comes back even after a null result, so the user can retry.
        this.btnMore.setVisibility(View.VISIBLE);
        this.btnMoreLoading.setVisibility(View.GONE);
	}

	private void updateListUI(){
		
		if(!isDataSet)
		{
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}
		else
		{
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		}
	}
	
    /**
     * Once the dialog exists, its terms replace mTerms, including any strRank set in initView.
     * Without a parent category (-1), the typed name needs at least 2 characters. For example, "a"
     * is rejected and "ab" passes. With a category chosen, any name passes, even an empty one.
     */
    private boolean CheckData()
    {
        boolean isCheck = false;
        String itemname = txtItemName.getText().toString();
        
		if(mDlgPop!=null)
		{
			mTerms = mDlgPop.GetItemSearchTerms();
		}
        if(mTerms.parentCategory == -1 && itemname.length() < 2)
        {
        	 Toast.makeText(this, R.string.itemsearch_length2, Toast.LENGTH_SHORT).show();
        }
        else
        	isCheck = true;
		return isCheck;
    }
    
    /**
     * The dialog is created once and reused, so its choices persist between openings and are
     * picked up by CheckData on the next search.
     */
    private void showPop()
    {
        if(mDlgPop==null)
        {
        	mDlgPop = new DlgItemSearch(this,leftClickListener,rightClickListener);
        }
		mDlgPop.show();
    }
    
    /**
     * Both dialog buttons only hide the dialog; its terms are read later, when a search runs.
     */
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View view) { 
	    	mDlgPop.hide();
	    } 
    };
    
    private View.OnClickListener leftClickListener = new View.OnClickListener() {    	
    	@Override
    	public void onClick(View view) { mDlgPop.hide();} 
    };

	/**
	 * Runs the search call off the UI thread; resultset and errCode are fields of BaseAsyncTask.
	 */
	private class GetRequestTask extends BaseAsyncTask{
		
		@Override
		protected Long doInBackground(String... params) {
			  
			try{
				DoorsAuctionApi api = new DoorsAuctionApi(mContext);
    			resultset = api.GetAuctionSearchtems(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID, 								 
    								 mTerms);
    			this.errCode = resultset.getRcode();
					
			}catch (Exception e) {
				// After an exception resultset may be null, which onRequestCompleted tolerates.
				Log.e(TAG, String.valueOf(e.getMessage()));
				
			}
                // NO_DATA_CODE counts as success, so an empty search is reported like a normal
                // result rather than as an error.
                if(this.errCode != 0 && this.errCode != DNErrorType.NO_DATA_CODE) publishProgress(-1);
                else publishProgress(1);
            
			return null;
		}
		
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			onRequestCompleted(resultset);			
		}
	}
    
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnPre: this.finish(); break;
			case R.id.btnItemSearch: this.GetItemSearch(); break;
			case R.id.btnItemSearchPop: this.showPop(); break;
		}
	}
	
    /**
     * Positions line up with mDataSet because the list has no header views and its footer isn't
     * selectable.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	
    	AuctionItemDataSet entity = (AuctionItemDataSet)mDataSet.get(position);
	
		Intent intent = new Intent(this, AuctionItemInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Bundle extras = new Bundle();
		extras.putString("auctionID", entity.auctionID);
		extras.putString("itemID", entity.itemid);
		intent.putExtras(extras);
			
		startActivity(intent);
    }
}
