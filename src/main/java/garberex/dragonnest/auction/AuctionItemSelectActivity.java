/*
 * Lets the logged-in character choose one of its own items to put up at auction. A spinner of
 * storage locations, built from a string array of JSON entries, starts a fetch of that location's
 * items on each selection, and each response replaces the list. Tapping a row remembers its
 * position and shows its description in a WebView panel. The select button checks the remembered
 * item and passes its fields, together with the selected location key, to AuctionAddActivity.
 */
package garberex.dragonnest.auction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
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
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionItemSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener{

    private String TAG = getClass().getSimpleName();
	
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auction_item_select);	
		
		mContext = getApplicationContext();
		
		// Without a character login no views are wired up, so no spinner callback or request ever
		// starts.
		if(isCharacterLogin())
			initView();
	}
	
	public void reConnectMethod() {
		GetList();
	}
	
	private void initView(){
		
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnItemSelect)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnItemCancle)).setOnClickListener(this);
		
		
		mListView = (ListView) this.findViewById(R.id.list_view);
		mListEmpty = (TextView) this.findViewById(R.id.list_empty);
        mAdapter = new AuctionItemSelectAdapter(mContext);
        mAdapter.setDataSetList(mDataSet);
        mListView.setItemsCanFocus(true);
        mListView.setFocusable(false);
        mListView.setOnItemClickListener(this);
        
        mCategoryList = (Spinner) findViewById(R.id.locationCodeList);
        mCategoryList.setOnItemSelectedListener(this);
        
        mLayoutDesc = (RelativeLayout) findViewById(R.id.layout_Desc);
        mWebDesc = (WebView)findViewById(R.id.webDesc);
        mWebDesc.setVerticalScrollbarOverlay(false);
        mWebDesc.setHorizontalScrollBarEnabled(false);
        
        loadLocationCode();
            
	}
	
	private void loadLocationCode(){
		
		// Each entry is a JSON object with an integer "key" and a "value" that is used as a string
		// resource name when such a resource exists and is otherwise shown as written.
		String[] abilitylist = mContext.getResources().getStringArray(R.array.ItemLocationTypes);
		try {
			Vector<SpinnerData> aryapt = new Vector<SpinnerData>();
			for(int i=0; i<abilitylist.length; i++){				
				JSONObject jObj = new JSONObject(abilitylist[i]);
				int tmpKey = jObj.getInt("key");
				String tmpName = jObj.getString("value");
				int resId = mContext.getResources().getIdentifier(tmpName, "string",mContext.getPackageName());
				if(resId > 0) tmpName = mContext.getResources().getString(resId);					
				SpinnerData item = new SpinnerData(tmpKey, tmpName);
				aryapt.add(item);
			}

	        ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(mContext, R.layout.setting_spinner_text, aryapt);
	        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	        // Giving the spinner an adapter makes it select its first entry, and the resulting
	        // onItemSelected call triggers the first GetList.
	        mCategoryList.setAdapter(adapter);				
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}	
	
	
	/**
	 * Index into mDataSet of the last tapped row; it is reset to 0 by each new response, so
	 * selecting without tapping uses the first row.
	 */
	int selPosition = 0;
	/**
	 * Restyles the spinner's displayed text and refetches the list whenever a new location is
	 * chosen.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
		((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
		((TextView) parent.getChildAt(0)).setPadding(0, 0, 0, 5);
		
		switch(parent.getId()){
		case R.id.locationCodeList : GetList(); break;
		default:
			break;
		}
	}
	
	public void onNothingSelected(AdapterView<?> parent) {
	}	


	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		selPosition = position;
		AuctionItemDataSet data = (AuctionItemDataSet)mDataSet.get(position);
        String htmlData = DragonnestUtil.GetItemDescConvert(data.itemDesc);
        // The converted description is loaded as HTML with an empty base URL and shown in the
        // description panel.
        mWebDesc.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8","");  
        
        mLayoutDesc.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Soul-bound status is checked before cash status, so an item that fails both gets only the
	 * first alert.
	 */
	private void itemSelect(){
		
		AuctionItemDataSet data = (AuctionItemDataSet)mDataSet.get(selPosition);
		
		if(!data.isSoulBound)
		{
			Toast.makeText(this, R.string.auction_additem_alert_3, Toast.LENGTH_SHORT).show();
			return;
		}
		else if(data.isCash)
		{
			Toast.makeText(this, R.string.auction_additem_alert_4, Toast.LENGTH_SHORT).show();
			return;
		}
		
		boolean isEnable = true;
		if(!data.isEnable)
			isEnable = false;
			
		Intent intent = new Intent(mContext, AuctionAddActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Bundle extras = new Bundle();
		extras.putString("itemid", data.itemid);
		extras.putString("itemname", data.itemname);
		extras.putString("itemSerial", data.itemSerial);
		extras.putInt("rank", data.rank);
		extras.putInt("level", data.level);
		extras.putInt("count", data.count);
		// The location key is read from the spinner at the moment of selection, not from when the
		// list was fetched.
		extras.putInt("locationCode", ((SpinnerData) mCategoryList.getSelectedItem()).key);
		extras.putBoolean("isSoulBound", data.isSoulBound);
		extras.putBoolean("isCash", data.isCash);
		extras.putParcelable("itemIcon", data.itemIcon);
		extras.putInt("itemReversion", data.itemReversion);
		
		intent.putExtras(extras);
			
		startActivity(intent);
		
		// The panel is hidden after the add screen is started, ready for the next pick.
		mLayoutDesc.setVisibility(View.GONE);
	}
	
	
	public void onClick(View v) {		
		switch(v.getId()) {
			case R.id.btnPre: this.finish(); break;
			case R.id.btnItemSelect: this.itemSelect(); break;
			case R.id.btnItemCancle: {
				// Cancel blanks the WebView by loading the converted form of an empty description
				// before hiding the panel.
				String htmlData = DragonnestUtil.GetItemDescConvert("");
		        mWebDesc.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8","");
			
		        mLayoutDesc.setVisibility(View.GONE);
		        break;
			}
		}		
	}	
	
    private void GetList(){
        SpinnerData locationCode = (SpinnerData) mCategoryList.getSelectedItem();
        // Cancelling the running task keeps a slower response for an earlier location from landing
        // after a newer one.
        if(requestTask != null){
        	requestTask.cancel(true);
        	requestTask = null;
        }        
        
        requestTask = new GetRequestTask();		
		// The location key travels to the task as its single string parameter.
		requestTask.execute(Integer.toString(locationCode.key));
    }
	
	public void onRequestCompleted(EyeResultSet result){	
		// The adapter is attached while the list is still empty, that is before the first response
		// or after an empty one.
		if(mDataSet.size() == 0){
			mListView.setAdapter(mAdapter);
		}

		// Responses replace the list rather than append to it; the selection and panel are reset
		// because old positions no longer apply.
		mDataSet.clear();
		isDataSet = false;
		selPosition = 0;
		mLayoutDesc.setVisibility(View.GONE);
		
		if(result != null){
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null){		
				for(int j=0; j<array.size(); j++) {
					AuctionItemDataSet data = (AuctionItemDataSet) array.get(j);
					mDataSet.add(data);
				}
				
				if(array.size() > 0)
					isDataSet = true;
			}
		}
		
		mAdapter.notifyDataSetChanged();
		updateListUI();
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
	
	private class GetRequestTask extends BaseAsyncTask{
		
		@Override
		protected Long doInBackground(String... params) {
			
			try{
				String locationCode = params[0];
				DoorsAuctionApi api = new DoorsAuctionApi(mContext);
					
				resultset = api.GetAuctionableItems(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID,
								locationCode);
				
				this.errCode = resultset.getRcode();
				
			}catch (Exception e) {
				if(EyeLogUtil.isLogEnabled()){
					EyeLogUtil.e(TAG, e);
				}				
			}	
			
			// NO_DATA_CODE counts as success, so a location with no items simply shows the empty
			// view.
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

}
