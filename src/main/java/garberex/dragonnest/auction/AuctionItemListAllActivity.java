/*
 * Shows a paged list of auction items with no category set in the search terms, adding each page
 * to a shared row list that the adapter displays. onResume resets to page 1 and calls GetItemList,
 * which cancels any request in flight, copies the page into the search terms and starts a
 * GetRequestTask. That task's onPostExecute passes the reply to onRequestCompleted, which appends
 * rows, switches between the list and the empty label, and refreshes the footer count. The
 * footer's more button loads the next page while rows are still missing, a sort choice restarts
 * from page 1, and header buttons close the screen or open the search screen.
 */
package garberex.dragonnest.auction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.adapter.AuctionItemAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.ItemSearchTerms;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.ExchangeSearchInfo;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class AuctionItemListAllActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {
	private String TAG = this.getClass().getSimpleName();
	
	private Context mContext = null;
	
	private ListView mListView = null;
	private TextView mListEmpty = null;
	private AuctionItemAdapter mAdapter = null;
	/**
	 * Given to the adapter in initView, then only added to and cleared, never replaced, so
	 * notifyDataSetChanged shows what is added here.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	
	/**
	 * Selects the list or the empty label in updateListUI, and changes only when a reply carries a
	 * row list.
	 */
	private boolean isDataSet = false;	
	private LinearLayout m_footer		= null;							//푸터뷰 
	private RelativeLayout btnMore		= null;							//더보기 버튼 
	private RelativeLayout btnMoreLoading	= null;						//더보기 로딩화면 버튼
	private RelativeLayout btnUp		= null;							//최상단 버튼 
	private TextView mTxtListCount	= null;								//글목록카운트 텍스트뷰	
	
	private GetRequestTask requestTask = null;
	
	private ItemSearchTerms mTerms = null;
	/**
	 * A 1-based page sent through mTerms.pageNo. It is set to 1 on resume and when sorting, and
	 * incremented by getNextData.
	 */
	private int pageNo = 1;
	/**
	 * Stays 0 until a reply reports a positive total, and a zero total later keeps the last value.
	 */
	private int totalCount = 0;					//총아이템 갯수
	
	private LinearLayout mBtnOrderby	= null;									//정렬버튼
	/**
	 * Marks a further-page request so the completed handler scrolls to the last row, and is
	 * cleared after every completion.
	 */
	private boolean isNextData = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.auction_item_all_list);
		// The application context serves the adapter, resources and API, while the sort dialog
		// uses the activity itself.
		mContext = this.getApplicationContext();
		initView();
		
		// Nothing is fetched here; onResume, which follows onCreate, makes the first request.
		mDataSet.clear();
		pageNo = 1;
	}
	
	private void initView() {
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnAuctionSearch)).setOnClickListener(this);
		
		mListView = (ListView)findViewById(R.id.lvItem);
		mBtnOrderby	= (LinearLayout)findViewById(R.id.btnOrderby);
		mBtnOrderby.setOnClickListener(this);
		
		mListEmpty = (TextView)findViewById(R.id.list_empty);
		mAdapter = new AuctionItemAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		mListView.setOnItemClickListener(this);
		mListView.setFocusable(false);	
		
		LayoutInflater vi = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_footer = (LinearLayout) vi.inflate(R.layout.exchange_item_footer, null);
		btnMoreLoading  = (RelativeLayout)m_footer.findViewById(R.id.btnMoreLoading);
		// Adding the footer as not selectable and after the rows keeps tapped positions equal to
		// indexes in mDataSet.
		mListView.addFooterView(m_footer, null, false);
		
		mTxtListCount	= (TextView)m_footer.findViewById(R.id.txtListCount);
		btnMore = (RelativeLayout)m_footer.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNextData();
			}
		});
		
		btnUp = (RelativeLayout)m_footer.findViewById(R.id.btnUp);
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setListViewFirst();
			}
		});
		
		// No category is set on these terms, unlike the per-category list; only sort type and page
		// are changed later.
		mTerms = new ItemSearchTerms();
	}
	
	@Override
	public void reConnectMethod() {
		// Requests the current page again with the current terms, leaving the loaded rows as they
		// are.
		GetItemList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page each time the screen comes back into view.
		pageNo = 1;
		mAdapter.clear();
		GetItemList();
	}
	
	/**
	 * 다음 페이지 데이터 요청함수
	 */
	private void getNextData() {
		// Requests more only while the loaded count differs from the total. For example, with 60
		// total and 40 loaded, pageNo goes from 2 to 3. With no total yet, both counts are 0 and
		// no request is made.
		if(mDataSet.size() != totalCount) {
			pageNo++;
			isNextData = true;
			GetItemList();
		}
	}
	
	/**
	 * 리스트뷰 최상위 셋팅합수
	 */
	private void setListViewFirst() {
		mListView.setSelection(0);
	}	
	
	/**
	 * 정렬관련 다이얼로그 처리함수
	 */
	private void showOrderbyDialog() {
		// The chosen entry's index is stored as the sort type, so this string array's order is
		// what the request receives.
		String[] orderbyList = mContext.getResources().getStringArray(R.array.auctionOrderbyTypes);
		new AlertDialog.Builder(this)
		  .setTitle("")
		  .setItems(orderbyList, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		    	mTerms.sortType = which;
		    	isNextData = false;
		    	// Clearing first makes the reply replace the rows, and makes onRequestCompleted
		    	// set the adapter again.
		    	mDataSet.clear();		    	
		    	pageNo = 1;
		    	GetItemList();
		     }
		  })
		  .setNegativeButton("", null)
		  .show();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {	
			case R.id.btnPre				:	finish();						break;
			case R.id.btnAuctionSearch		:	Intent intent = new Intent(this, AuctionItemSearchActivity.class);
												startActivity(intent);
												// The search screen opens with a slide-in-left and
												// slide-out-right transition.
												overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
												break;
			case R.id.btnOrderby			:	showOrderbyDialog();			break;
		}
	}
	
	private void GetItemList() {
		if(requestTask != null) {
			// Cancelling stops the older task's onPostExecute from running, so its page is not
			// appended after the newer one.
			requestTask.cancel(true);
			requestTask = null;
		}
		
		// The page must be stored before execute, because the background call reads mTerms.
		mTerms.pageNo = pageNo;
		requestTask = new GetRequestTask();
		requestTask.execute();
	}
	
	public void onRequestCompleted(EyeResultSet result) {
		// An empty list marks a fresh first page, so the adapter is attached again.
		if(mDataSet.size() == 0)
			mListView.setAdapter(mAdapter);
		
		if(result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null) {
				AuctionItemDataSet data;
				for(int j=0; j<array.size(); j++) {
					// The cast requires every row in the reply to be an AuctionItemDataSet.
					data = (AuctionItemDataSet)array.get(j);
					mDataSet.add(data);
				}
				// Set from the rows loaded, so an empty reply shows the empty label.
				isDataSet = mDataSet.size() > 0;
			}
		}
		
		mAdapter.notifyDataSetChanged();
		updateListUI();
		
		ExchangeSearchInfo data = result != null ? (ExchangeSearchInfo)result.getInfoData() : null;
		
		if(data != null) {
			// Only a positive total is stored, and the footer shows, for example, "( 40 / 60 )".
			if(data.totalRecordCount > 0)
				totalCount = data.totalRecordCount;
			
			mTxtListCount.setText(String.format("( %d / %d )", mDataSet.size(), totalCount));
		}
		
		// After a further page, jumps to the last row. With 60 rows loaded, that is position 59.
		if(isNextData && mDataSet.size() > 1)
			mListView.setSelection(mDataSet.size()-1);
		isNextData = false;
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
		
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mDataSet directly, because the footer is not selectable and no
		// header is added.
		AuctionItemDataSet entity = (AuctionItemDataSet) mDataSet.get(position);
		
		Intent intent = new Intent(this, AuctionItemInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle extras = new Bundle();
		extras.putString("auctionID", entity.auctionID);
		extras.putString("itemID", entity.itemid);
		intent.putExtras(extras);
		startActivity(intent);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * Calls the search API off the UI thread and records its reply and code in resultset and
	 * errCode, which are declared outside this class.
	 */
	private class GetRequestTask extends BaseAsyncTask {		
		@Override
		protected Long doInBackground(String... params) {
			try {				
				DoorsAuctionApi api = new DoorsAuctionApi(mContext);
				// The login session's partition, world and character IDs go with the current
				// terms.
				resultset = api.GetAuctionSearchtems(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID, mTerms);			
				errCode = resultset.getRcode();
			} catch (Exception ex) {		
				Log.e(TAG, String.valueOf(ex.getMessage()), ex);
				// A thrown call reports an error and leaves resultset as it was.
				publishProgress(-1);
				return null;
			}
			
			// The no-data code is treated like success. A call that throws reports an error.
			if(errCode == 0 || errCode == DNErrorType.NO_DATA_CODE)
				publishProgress(1);
			else
				publishProgress(-1);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			
			// Hands on resultset even after an error, since onRequestCompleted handles null.
			onRequestCompleted(resultset);
			
			// Undoes onPreExecute's swap by showing the more button and hiding the loading
			// indicator.
			btnMore.setVisibility(View.VISIBLE);
			btnMoreLoading.setVisibility(View.GONE);
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			
			// Hiding the more button while loading prevents a second request for the same page
			// from the footer.
			btnMore.setVisibility(View.GONE);
			btnMoreLoading.setVisibility(View.VISIBLE);
			
			super.onPreExecute();
		}
	}
}
