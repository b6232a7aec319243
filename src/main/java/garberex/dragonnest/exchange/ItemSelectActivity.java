/*
 * Lists the logged-in character's items that can be put on the exchange, loaded page by page from
 * a network API and filtered by the location chosen in a spinner. The spinner entries come from a
 * JSON string array. Each selection resets the page and list and calls GetList, which cancels any
 * task in flight and starts GetRequestTask with the selected key. Results land in
 * onRequestCompleted, which appends them to mDataSet and updates the footer count. Tapping a row
 * shows its description and remembers the row; the select button then checks tradability and opens
 * ItemRegistActivity with the item's fields.
 */
package garberex.dragonnest.exchange;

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
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.AuctionItemSelectAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.ExchangeSearchInfo;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener{

	private String TAG = this.getClass().getSimpleName();
	private Context mContext = null;

	private ListView mListView = null;
	private TextView mListEmpty = null;
	private AuctionItemSelectAdapter mAdapter = null;
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	private boolean isDataSet = false;
    private GetRequestTask requestTask = null;
	private Spinner mCategoryList = null;
    private RelativeLayout mLayoutDesc = null;
    private WebView mWebDesc = null;
	
	//page control item
	private LinearLayout m_footer = null;
	private RelativeLayout btnMore = null;
	private RelativeLayout btnMoreLoading = null;
	private RelativeLayout btnUp = null;
	private TextView mTxtListCount = null;
	private int pageNo = 1;
	/**
	 * Total record count reported by the server; it only changes when a response carries a
	 * positive value.
	 */
	private int totalCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auction_item_select);
		mContext = getApplicationContext();

		if(isCharacterLogin())
		{
			initView();

		}
	}

	/**
	 * Repeats the current request with the current pageNo and spinner selection.
	 */
	public void reConnectMethod() {
        GetList();
	}
	
	private void initView()
	{
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnItemSelect)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnItemCancle)).setOnClickListener(this);

		mListView = (ListView)findViewById(R.id.list_view);
		mListEmpty = (TextView) findViewById(R.id.list_empty);

		mAdapter = new AuctionItemSelectAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);

		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);

		mListView.setOnItemClickListener(this);

		mCategoryList = (Spinner) findViewById(R.id.locationCodeList);
		mCategoryList.setOnItemSelectedListener(this);
		
        mLayoutDesc = (RelativeLayout) findViewById(R.id.layout_Desc);
        mWebDesc = (WebView) findViewById(R.id.webDesc);
        mWebDesc.setVerticalScrollbarOverlay(false);
        mWebDesc.setHorizontalScrollBarEnabled(false);
        
		m_footer = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.exchange_item_footer, null );
		btnMoreLoading = (RelativeLayout)m_footer.findViewById(R.id.btnMoreLoading);
		btnMore = (RelativeLayout)m_footer.findViewById(R.id.btnMore);
		mListView.addFooterView(m_footer, null, false);
		mTxtListCount = (TextView)m_footer.findViewById(R.id.txtListCount);
		
		btnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				getNextData();
			}
		});

		btnUp = (RelativeLayout)m_footer.findViewById(R.id.btnUp);
		btnUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				setListViewFirst();
			}
		});

		// The spinner is filled last, after the adapter and footer exist, so the selection
		// callback that loads the first page finds every view ready.
		loadLocationCode();
	}

	private void getNextData()
	{
		// A null requestTask means no page is loading, which stops repeated taps from skipping
		// pages.
		if(requestTask == null && mDataSet.size() != totalCount)
		{
			pageNo += 1;
			GetList();
			mListView.setSelection(mDataSet.size()-1);
		}
	}

	private void setListViewFirst()
	{
		mListView.setSelection(0);
	}

	private void loadLocationCode()
	{
		String locationcodelist[] = mContext.getResources().getStringArray(R.array.ExchangeItemLocationTypes);
		try
		{
			Vector<SpinnerData> aryapt = new Vector<SpinnerData>();
			
			// Each entry must be a JSON object with an int "key" and a string "value", for example
			// {"key":3,"value":"name"}. A malformed entry throws and aborts the loop, so the
			// spinner then gets no adapter at all.
			for(int i= 0; i< locationcodelist.length;i++)
			{
				JSONObject jObj = new JSONObject(locationcodelist[i]);
				int tmpKey = jObj.getInt("key");
				String tmpName = jObj.getString("value");

				// resolve Resource ID
				int resID = mContext.getResources().getIdentifier(tmpName, "string", mContext.getPackageName());
				// If "value" names a string resource, its text is shown; otherwise the raw value
				// is used as the label.
				if( resID > 0) tmpName = mContext.getResources().getString(resID);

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

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
	{
		// Styles the closed spinner's shown view, then restarts from page 1 with an emptied list,
		// so results from the old location never mix with the new.
		if(parent.getChildCount() >= 1)
		{
			((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
			((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
			((TextView) parent.getChildAt(0)).setPadding(0, 0, 0, 5);
			pageNo = 1;
			mDataSet.clear();
			mAdapter.notifyDataSetChanged();
			switch (parent.getId()) {
				case R.id.locationCodeList:
					GetList();
					break;
			}
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
		
		
	}
    
    /**
     * Defaults to row 0, so pressing select before tapping any row acts on the first item if the
     * list is not empty.
     */
    int selPosition = 0;
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Rows with id -1 are ignored. The row position is kept in selPosition for itemSelect, and
        // its description is shown as HTML in the WebView.
        if(parent.getChildCount() >= 1 && id != -1)
        {
        	selPosition = position;
            AuctionItemDataSet data = (AuctionItemDataSet)mDataSet.get(position);
            String htmlData = DragonnestUtil.GetItemDescConvert(data.itemDesc);
            mWebDesc.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
            mLayoutDesc.setVisibility(View.VISIBLE);
        }
    }
    
    private void itemSelect()
    {
    	// Guards against a remembered position beyond the list, for example after a new location
    	// emptied mDataSet.
    	if (selPosition >= mDataSet.size()) return;
    	AuctionItemDataSet data = (AuctionItemDataSet)mDataSet.get(selPosition);
    	boolean isTrade = false;

		// Tradable cases: reversion NONE always; EQUIP only when isSoulBound; TRADE when the JPN
		// country setting is enabled, or else only for a cash item with itemSealCount above 0. Any
		// other reversion value stays not tradable.
		if(data.itemReversion == DNEnumType.ItemReversionType.NONE.ordinal())
        {
        	isTrade = true;
        }
        else if(data.itemReversion == DNEnumType.ItemReversionType.EQUIP.ordinal())
        {
        	if(data.isSoulBound)
        	{
        		isTrade = true;
        	}
        }
        else if(data.itemReversion == DNEnumType.ItemReversionType.TRADE.ordinal())
        {
        	if(DragonnestUtil.isCountryEnabled(mContext, DoorsNetworkInfo.CountryCode.JPN))
        	{
            	isTrade = true;
        	}
        	else
        	{
        		if(data.isCash && data.itemSealCount > 0)
        		{
                	isTrade = true;
        		}
        	}
        }
        
        if(!isTrade)
        {
            Toast.makeText(ItemSelectActivity.this, R.string.exchange_additem_alert_1, Toast.LENGTH_SHORT).show();
        }
        else
        {
    		Intent intent = new Intent(mContext, ItemRegistActivity.class);

    		// These keys and values are the whole item payload handed to ItemRegistActivity.
    		Bundle itemData = new Bundle();
    		itemData.putString("itemid"          ,data.itemid);
    		itemData.putString("itemname"        ,data.itemname);    		
    		itemData.putString("itemSerial"      ,data.itemSerial);
    		itemData.putInt("rank"                   ,data.rank);
    		itemData.putInt("level"              ,data.level);
    		itemData.putInt("count"              ,data.count);
    		itemData.putBoolean("isSoulBound"    ,data.isSoulBound);
    		itemData.putParcelable("itemIcon"    ,data.itemIcon);
    		itemData.putInt("itemReversion"      ,data.itemReversion);
    		itemData.putInt("jobCode"            ,data.jobCode);
       
    		intent.putExtras(itemData);
    		startActivity(intent);
    		mLayoutDesc.setVisibility(View.GONE);
        }
    }

	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btnPre: 
                finish();
                break;
            case R.id.btnItemSelect: 
            	itemSelect();
                break;
            case R.id.btnItemCancle: 
                // Loads the converted empty description, so the panel holds no stale text before
                // it is hidden.
                String htmlData = DragonnestUtil.GetItemDescConvert("");
    			mWebDesc.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
                mLayoutDesc.setVisibility(View.GONE);
                break;
        }
	}

	private void GetList()
	{
		SpinnerData locationCode = (SpinnerData)mCategoryList.getSelectedItem();

		// Cancelling an earlier task lets a new location or page take over a request still in
		// flight.
		if(requestTask != null)
		{
			requestTask.cancel(true);
			requestTask = null;
		}

		requestTask = new GetRequestTask();
		// The spinner key is passed as a string and becomes params[0] in doInBackground.
		requestTask.execute(Integer.toString(locationCode.key));
	}

	private class GetRequestTask extends BaseAsyncTask
	{
		protected Long doInBackground(String... params) 
		{
			try 
			{
				String locationCode = params[0];
				DoorsAuctionApi api = new DoorsAuctionApi(mContext);
				// Requests page pageNo with a page size of 20 for the session's partition, world
				// and character.
				resultset = api.AuctionableItemsByPaging(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID, locationCode ,pageNo ,20);

                errCode = resultset.getRcode();
			} 
			catch (Exception e) 
			{
    			if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, e);
			}

            // Any code other than 0 or NO_DATA_CODE is published as -1, otherwise 1; an empty page
            // is therefore not treated as an error.
            if(errCode != 0 && errCode != DNErrorType.NO_DATA_CODE)
            {
                publishProgress(-1);
            }
            else
            {
                publishProgress(1);
            }
			return null;
		}

		@Override 
		protected void onPostExecute(Long unused) 
		{
			super.onPostExecute(unused);
			onRequestCompleted(resultset);
		}
	}

	public void onRequestCompleted(EyeResultSet result)
	{
		// Clearing the task here re-enables getNextData for the next page.
		requestTask = null;
		// The adapter is only attached when the list is empty, which on this path means the first
		// page.
		if(mDataSet.size() == 0) mListView.setAdapter(mAdapter);
		isDataSet = false;

		if(result != null)
		{
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null)
			{
				// Pages are appended rather than replaced, so mDataSet accumulates every page
				// loaded for the current location.
				for(int j = 0; j < array.size(); j++)
				{
					AuctionItemDataSet data = (AuctionItemDataSet)array.get(j);
					mDataSet.add(data);
				}
				// isDataSet reflects only this page, but updateListUI also counts earlier rows, so
				// an empty later page keeps the list visible.
				if(array.size() > 0) isDataSet = true;
			}
		}
		mAdapter.notifyDataSetChanged();
		updateListUI();
		
		ExchangeSearchInfo data = (result != null) ? (ExchangeSearchInfo)result.getInfoData() : null;
		if(data != null)
		{
			if(data.totalRecordCount > 0) totalCount = data.totalRecordCount;
		}
		// For example, after two pages of 20 with a server total of 57, the footer reads "( 40 /
		// 57 )".
		mTxtListCount.setText(String.format("( %d / %d )",mDataSet.size(),totalCount));
		btnMore.setVisibility(View.VISIBLE);
		btnMoreLoading.setVisibility(View.GONE);
	}

	private void updateListUI()
	{
		if(isDataSet || mDataSet.size() > 0)
		{
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		}
		else
		{
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}
	}

}
