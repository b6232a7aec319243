/*
 * Shows the logged-in character's auctionable items for a chosen storage location, page by page.
 * It also offers a panel for an item's description and a button to the coin withdrawal screen. The
 * location spinner is filled from a string array of JSON entries. Each selection resets paging and
 * starts GetRequestTask, and the footer's more button asks for the next page through getNextData.
 * Each finished task clears requestTask if it is still the current one and hands its result to
 * onRequestCompleted, which appends the items, works out the total count and updates the footer.
 * pageNo, totalCount, mDataSet and requestTask are shared across these steps.
 */
package garberex.dragonnest.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.AuctionItemSelectAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.ExchangeSearchInfo;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CharacterInvenActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

	private String TAG = this.getClass().getSimpleName();
	private Context mContext = null;

	private ListView mListView = null;
	private TextView mListEmpty=null;
	private AuctionItemSelectAdapter mAdapter = null;
	/**
	 * Backs the list adapter and grows as pages arrive; it is emptied only when a location is
	 * selected.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	/**
	 * True only when the latest response held at least one item; updateListUI uses it to choose
	 * between the list and the empty message.
	 */
	private boolean isDataSet = false;

	private GetRequestTask requestTask = null;	  

	private Spinner mCategoryList = null;

	private RelativeLayout mLayoutDesc = null;
	private WebView mWebDesc = null;

	private LinearLayout m_footer = null;
	private RelativeLayout btnMore = null;
	private RelativeLayout btnMoreLoading = null;
	private RelativeLayout btnUp = null;
	private TextView mTxtListCount = null;

	/**
	 * Page to request next, starting at 1; totalCount is the record count the list must reach
	 * before paging stops.
	 */
	private int pageNo = 1;
	private int totalCount = 0;

	int selPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_character_inven);

		mContext = getApplicationContext();

		// Views are set up and the first request starts only for a logged-in character; otherwise
		// the layout gets no listeners or data.
		if(isCharacterLogin())
			initView();
	}

	@Override
	public void reConnectMethod() {
		// Repeats the request for the selected location and the current page.
		GetList();
	}
	
	private void initView() {
		ImageButton btnPre = (ImageButton)findViewById(R.id.btnPre);
		btnPre.setOnClickListener(this);

		ImageButton btnCoinWithdraw = (ImageButton)findViewById(R.id.btnCoinWithdraw);
		btnCoinWithdraw.setOnClickListener(this);

		TextView btnItemCancle = (TextView)findViewById(R.id.btnItemCancle);
		btnItemCancle.setOnClickListener(this);

		mListView = (ListView)findViewById(R.id.list_view);

		mListEmpty = (TextView) findViewById(R.id.list_empty);

		mAdapter = new AuctionItemSelectAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);


		mCategoryList = (Spinner)findViewById(R.id.locationCodeList);
		mCategoryList.setOnItemSelectedListener(this);
	
		mLayoutDesc = (RelativeLayout)findViewById(R.id.layout_Desc);
		mWebDesc = (WebView) findViewById(R.id.webDesc);
		mWebDesc.setVerticalScrollbarOverlay(false);
		mWebDesc.setHorizontalScrollBarEnabled(false);

		
		LayoutInflater infater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		m_footer  = (LinearLayout)infater.inflate(R.layout.exchange_item_footer, null);
		btnMoreLoading = (RelativeLayout)m_footer.findViewById(R.id.btnMoreLoading);
		btnMore = (RelativeLayout)m_footer.findViewById(R.id.btnMore);
		// The footer is added before any adapter is set, since onRequestCompleted attaches the
		// adapter later; passing false keeps the footer row from being selectable.
		mListView.addFooterView(m_footer, null, false);
 
		mTxtListCount = (TextView)m_footer.findViewById(R.id.txtListCount);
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
		loadLocationCode();
	}

	private void getNextData() {
		// Stops once every record reported by the server is loaded. pageNo is raised before the
		// request because the task reads the field when it runs.
		// Nothing is requested while an earlier request is still pending.
		if(requestTask == null && mDataSet.size() != totalCount) {
			pageNo ++;			
			GetList();
			// Jumps to the last loaded row, just above the footer, while the next page loads.
			mListView.setSelection(mDataSet.size() - 1);
		}
	}

	private void setListViewFirst() {
		mListView.setSelection(0);
	}
	
	private void loadLocationCode() {
		// Each entry is parsed as a JSON object with an integer key and a value; a parse error in
		// any entry stops the loop and leaves the spinner without an adapter.
		String[] abilitylist = mContext.getResources().getStringArray(R.array.ItemLocationTypes);
		try {
			Vector<SpinnerData> aryapt = new Vector<SpinnerData>();
			for(int i=0; i<abilitylist.length; i++) {
				JSONObject jObj = new JSONObject(abilitylist[i]);

				int tmpKey = jObj.getInt("key");
				String tmpName = jObj.getString("value");

				// The value may name a string resource; use its text when it exists
				int resId = mContext.getResources().getIdentifier(tmpName, "string", mContext.getPackageName());
				if(resId > 0) {
					tmpName = mContext.getResources().getString(resId);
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
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		if(parent.getChildCount() >= 1) {
			((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
			((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
			((TextView) parent.getChildAt(0)).setPadding(0, 0, 0, 5);

			// A new location restarts from page 1 with an empty list, so onRequestCompleted
			// attaches the adapter again.
			pageNo = 1;
			mDataSet.clear();
			
			switch(parent.getId()) {
				case R.id.locationCodeList :
					GetList();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The list reports an id of -1 for the footer row, so clicking it is ignored; position
		// maps straight into mDataSet because no header is added.
		if(parent.getChildCount() >= 1 && id != -1) {
			selPosition = position;
			AuctionItemDataSet data = (AuctionItemDataSet)mDataSet.get(position);
			String htmlData = DragonnestUtil.GetItemDescConvert(data.itemDesc);
			mWebDesc.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
			mLayoutDesc.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnPre : {
				finish();
			}
			break;
			case R.id.btnItemCancle : {
				// Loads the converted form of an empty description so the hidden panel no longer
				// shows the previous item.
				String htmlData = DragonnestUtil.GetItemDescConvert("");
				mWebDesc.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
				mLayoutDesc.setVisibility(View.GONE);
			}
			break;
			case R.id.btnCoinWithdraw : {
				Intent intent = new Intent(this, CharacterWithdrawActivity.class);
				startActivity(intent);
			}
			break;
			default :
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	
	private void GetList(){
		// The spinner's current item supplies the location key sent with the request.
		SpinnerData locationCode  = (SpinnerData)mCategoryList.getSelectedItem(); 

		// A running request is cancelled and replaced so only one is outstanding.
		if(requestTask != null)
		{
			requestTask.cancel(true);
			requestTask = null;
		}

		requestTask  = new GetRequestTask();
		requestTask.execute(new String[]{Integer.toString(locationCode.key)});
	}

	private class GetRequestTask extends BaseAsyncTask
	{
		@Override
		protected Long doInBackground(String... params) {
			try
			{
				String locationCode = params[0];

				DoorsAuctionApi api = new DoorsAuctionApi(mContext);
				// Servers at API version 1.0.025 or later take pageNo and return 20 items per
				// page; older ones return the whole list in one call.
				if(DragonnestUtil.isAPIVerEnabled(mContext, "1.0.025")) {
					resultset = api.AuctionableItemsByPaging(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID, locationCode, pageNo, 20);
				}
				else {
					resultset = api.GetAuctionableItems(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID, locationCode);
				}

				errCode = resultset.getRcode();
			}
			catch(Exception ex)
			{
				if(EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}

			// An empty result counts as success for progress; only other nonzero codes publish -1.
			if(errCode != 0 && errCode != DNErrorType.NO_DATA_CODE)
			{
				publishProgress(-1);
			}
			else
				publishProgress(1);
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Only the current task clears the field, so a replaced task finishing late cannot
			// free the slot that getNextData checks.
			if(requestTask == this)
				requestTask = null;
			onRequestCompleted(resultset);
		}
	}

	public void onRequestCompleted(EyeResultSet result) {
		// The adapter is attached when the list is empty, which is on the first page after a
		// location is chosen.
		if(mDataSet.size() == 0) {
			mListView.setAdapter(mAdapter);
		}

		// Items are appended after earlier pages; a null result or null list adds nothing.
		isDataSet = false;
		if(result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null) {
				for(int j=0; j<array.size(); j++) {
					AuctionItemDataSet data = (AuctionItemDataSet)array.get(j);
					mDataSet.add(data);
				}

				if(array.size() > 0) {
					isDataSet = true;
				}
			}
		}		
		mAdapter.notifyDataSetChanged();

		updateListUI();

		// With paging, the server's totalRecordCount is used when it is above 0, otherwise the old
		// total stays. Without paging, the total equals what is loaded, so getNextData never asks
		// for more. For example, 20 of 45 shows ( 20 / 45 ); two more taps load 40 and then 45,
		// after which the counts match and paging stops.
		if(DragonnestUtil.isAPIVerEnabled(mContext, "1.0.025")) {
			ExchangeSearchInfo data = result != null ? (ExchangeSearchInfo)result.getInfoData() : null;
			if(data != null && data.totalRecordCount > 0)
				totalCount = data.totalRecordCount;
		}
		else {
			totalCount = mDataSet.size();
		}
		
		mTxtListCount.setText(String.format("( %d / %d )", mDataSet.size(), totalCount));
		
		// After every response the more button is shown again and its loading indicator hidden.
		btnMore.setVisibility(View.VISIBLE);
		btnMoreLoading.setVisibility(View.GONE);
	}

	private void updateListUI() {
		// Follows only the latest response, so an empty later page hides the list even when
		// earlier pages filled it.
		if(isDataSet) {
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		}
		else {
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}
	}
}
