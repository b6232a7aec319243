/*
 * Lists the character's own auctions in sell mode (sellBuyType 0) or bids in buy mode (1); the
 * mode comes from the intent extra. The mode sets the title, whether the add button shows, and
 * which status string array fills the spinner. Every spinner selection calls GetList, which hands
 * the mode and the selected status key to GetRequestTask. The task calls GetMyAuction or
 * GetMyBidding, and onRequestCompleted refills mDataSet, a list shared with the adapter, and then
 * shows either the list or the empty view. Tapping a row opens an info or manage screen for that
 * row's auctionID.
 */
package garberex.dragonnest.auction;

import android.content.Context;
import android.content.Intent;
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
import garberex.dragonnest.adapter.AuctionItemAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionSellBuyListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
	private String TAG = this.getClass().getSimpleName();
	
	private Context				mContext			= null;	
	private ListView			mListView 			= null;
	private TextView			mListEmpty 			= null;
    private AuctionItemAdapter			mAdapter			= null;
	private ArrayList<EyeBaseDataSet>	mDataSet		= new ArrayList<EyeBaseDataSet>();
	/**
	 * Set true only when the last response kept at least one row after filtering; updateListUI
	 * reads it to choose between the list and the empty view.
	 */
	private boolean 			isDataSet			= false;
	private GetRequestTask		requestTask			= null;	
	private Spinner				mCategoryList		= null;
	private TextView			mTitle		= null;
	
	/**
	 * Stays 0 (sell) when the intent carries no extras, since Bundle.getInt also returns 0 for a
	 * missing key.
	 */
	private int sellBuyType = 0;
    public final int SELL_MANAGE_TYPE = 0;
    public final int BUY_MANAGE_TYPE = 1;	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.auction_sellbuy_list);

		mContext = getApplicationContext();
		
		Bundle receiveData = getIntent().getExtras();					// 호출한 화면에서 받은 데이타 -> Bundle 에 담겨져 있다.
		if(receiveData != null) {
			sellBuyType = receiveData.getInt("sellBuyType");			
		}	
		
		if(isCharacterLogin()) {
			initView();
		}
	}	

	public void reConnectMethod() {
		GetList();		
	}	
	
	private void initView() {
		mListView			= (ListView)findViewById(R.id.list_view);
		mTitle = (TextView)findViewById(R.id.txtTitle);
		
		// The footer is an extra row after the data rows, which is why onItemClick has to check
		// the position.
		View footerView 	= getLayoutInflater().inflate(R.layout.common_listview_footer, null);
		mListView.addFooterView(footerView, -1, true);
		
		mListEmpty			= (TextView)findViewById(R.id.list_empty);		
		// The adapter is given mDataSet itself, so clearing and adding to that list and then
		// calling notifyDataSetChanged updates the rows. The adapter is attached to the ListView
		// only when the first response arrives.
		mAdapter			= new AuctionItemAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);		
		
		mCategoryList = (Spinner)findViewById(R.id.categoryList);
		mCategoryList.setOnItemSelectedListener(this);
		
		ImageButton imgbtn;
		imgbtn = (ImageButton)findViewById(R.id.btnPre);
		imgbtn.setOnClickListener(this);
		imgbtn = (ImageButton) findViewById(R.id.btnAucionAdd);
		imgbtn.setOnClickListener(this);
		
		if (sellBuyType == SELL_MANAGE_TYPE) {
			mTitle.setText(R.string.auction_sell_manage);
		} else {
			mTitle.setText(R.string.auction_buy_manage);
			// Here imgbtn holds the add button, the last one assigned above, so buy mode hides it.
			imgbtn.setVisibility(View.GONE);
		}		
		
		initCategoryList();
	}

	/**
	 * Each array entry is JSON with an int "key" and a string "value". The value is first tried as
	 * a string resource name and replaced by that resource's text when it exists; otherwise it is
	 * shown as is. A malformed entry throws JSONException, which abandons the whole list and
	 * leaves the spinner with no adapter.
	 */
	private void initCategoryList() {
    	String[] categorylist;
    	if (sellBuyType == SELL_MANAGE_TYPE) {
    		categorylist = mContext.getResources().getStringArray(R.array.auctionStatusTypes);
    	} else {    		
    		categorylist = mContext.getResources().getStringArray(R.array.auctionBiddingTypes);
    	}
		
		String tmpName = "";
		int tmpKey = 0;
		
		try {
			Vector<SpinnerData> aryapt = new Vector<SpinnerData>();
			for(int i=0; i<categorylist.length; i++) {
				JSONObject jObj = new JSONObject(categorylist[i]);
				tmpKey = jObj.getInt("key");
				tmpName = jObj.getString("value");
				
				int resID = mContext.getResources().getIdentifier(tmpName, "string", mContext.getPackageName());		// 언어 팩 처리
				if(resID > 0) {
					tmpName = mContext.getResources().getString(resID);
				}

				SpinnerData item = new SpinnerData(tmpKey, tmpName);
				aryapt.add(item);
			}
			ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(mContext, R.layout.setting_spinner_text, aryapt);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

			mCategoryList.setAdapter(adapter);			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}	
	
	/**
	 * The closed spinner's displayed view, child 0, is restyled to white, centred text with 5 px
	 * of bottom padding. Every selection, including the first one the spinner reports after its
	 * adapter is set, reloads the list.
	 */
	public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
		((TextView)a.getChildAt(0)).setTextColor(0xFFFFFFFF);
		((TextView)a.getChildAt(0)).setGravity(Gravity.CENTER);
		((TextView)a.getChildAt(0)).setPadding(0,0,0,5);
		
		switch (a.getId()) {
			case R.id.categoryList: {
				GetList();
			} break;
		}
	}
	
	/**
	 * In buy mode, rows whose bid is BIDDING or BIDDING_FAIL open the info screen and all other
	 * rows open the manage screen. Sell mode always opens the manage screen.
	 */
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// the footer row has no data entry
		if (position >= mDataSet.size())		return;
		AuctionItemDataSet entity = (AuctionItemDataSet)mDataSet.get(position);		
		Intent intent;
		if (sellBuyType == BUY_MANAGE_TYPE) {
			if (entity.biddingStatusCode == DNEnumType.BiddingStatusType.BIDDING.ordinal() 
				|| entity.biddingStatusCode == DNEnumType.BiddingStatusType.BIDDING_FAIL.ordinal()) {
				intent = new Intent(this, AuctionItemInfoActivity.class);
			} else {
				intent = new Intent(this, AuctionItemManageActivity.class);
			}
		} else {
			intent = new Intent(this, AuctionItemManageActivity.class);	
		}
		Bundle bundle = new Bundle();
		bundle.putString("auctionID", entity.auctionID);

		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * The selected spinner entry's key is the status code for the request. It is sent as a string
	 * together with the mode.
	 */
	private void GetList() {
		SpinnerData item = (SpinnerData)mCategoryList.getSelectedItem();
				
		if (requestTask != null) {
			requestTask.cancel(true);
			requestTask = null;
		}
		requestTask = new GetRequestTask();
		requestTask.execute(Integer.toString(sellBuyType), Integer.toString(item.key));
	}	
	
	/**
	 * The adapter is attached whenever the list was empty before this response. In sell mode,
	 * SELL_COMPLETE entries with coinCalculateFlag set are dropped. For example, three entries of
	 * which one is complete and flagged give two rows.
	 */
	public void onRequestCompleted(EyeResultSet result) {
		if(mDataSet.size() == 0) {
			mListView.setAdapter(mAdapter);
		}
		
		mDataSet.clear();
		isDataSet = false;
		if (result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if (array != null) {
				AuctionItemDataSet data;
				int rowCount = 0;
				for (int j=0; j<array.size(); j++) {
					data = (AuctionItemDataSet)array.get(j);
		    		if (sellBuyType == SELL_MANAGE_TYPE) {
						if (data.auctionStatusCode == DNEnumType.AuctionStatusType.SELL_COMPLETE.ordinal()) {
							if (data.coinCalculateFlag) {
								continue;
							}	
						}
		    		}
					rowCount++;
					mDataSet.add(data);
				}

				// rowCount always equals the number of rows added to mDataSet, so an all-filtered
				// response shows the empty view.
				if (rowCount > 0)			isDataSet = true;
			}
		}
		mAdapter.notifyDataSetChanged();
		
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
	
	/**
	 * Back closes this screen; add opens the item-select screen.
	 */
	public void onClick(View view) {
    	switch (view.getId()) {
    		case R.id.btnPre: {				finish();
    		} break;
    		case R.id.btnAucionAdd: {
				Intent intent = new Intent(this, AuctionItemSelectActivity.class);
				startActivity(intent);				
    		} break;
    	}
	}
	
	/**
	 * Required by OnItemSelectedListener; clearing the selection does nothing.
	 */
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}	
	
	/**
	 * A mode of "0" calls GetMyAuction; any other mode calls GetMyBidding. params[1] is parsed as
	 * the status code. NO_DATA_CODE is published as success, like 0.
	 */
	private class GetRequestTask extends BaseAsyncTask {
		protected Long doInBackground(String... params) {			
			String category = params[0];
			String statusCode = params[1];
			try {
				DoorsAuctionApi api = new DoorsAuctionApi(mContext);
				if (category.equals("0")) {					
					resultset = api.GetMyAuction(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID, Integer.parseInt(statusCode));
				} else {
					resultset = api.GetMyBidding(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID, Integer.parseInt(statusCode));
				}
								
				errCode = resultset.getRcode();
			}
			catch(Exception ex) {
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				} 
			}		
			
			if(errCode != 0 && errCode != DNErrorType.NO_DATA_CODE) {
				publishProgress(-1);
			} else {
				publishProgress(1);
			}
			return null;
		}	

		/**
		 * onRequestCompleted runs whatever the result code, so a failed or empty response still
		 * clears the list and, when no rows remain, shows the empty view.
		 */
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);			
			onRequestCompleted(resultset);
		}
	}	
}
