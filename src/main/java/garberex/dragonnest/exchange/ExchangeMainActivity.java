/*
 * Shows the exchange home screen, with buttons that open the search, registration, settlement,
 * wish-list and item-select screens, plus one button per item category. onCreate builds the views
 * only when the TWN country flag is off and a character is logged in. onResume then refreshes the
 * counters through two chained background requests. The first request fills the registered and
 * settled counts, and its completion starts the wish-list request. The wish-list request fills the
 * wish count, so the three counters are always filled in that order.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.common.TabLayout;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.TradeItemInfo;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Each view field stays null until initView runs, and the other methods rely on that null state.
 */
public class ExchangeMainActivity extends BaseActivity  implements View.OnClickListener{
	private String TAG = this.getClass().getSimpleName();
	private Context mContext=null;
	
	private TextView			mTradeItemReg = null;
	private TextView			mTradeItemCal = null;
	private TextView		mWishItemCount = null;
	
	private RelativeLayout		mLayoutItemReg = null;

		
	
	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.exchange_main);
	    
	    mContext = getApplicationContext();
	    
	    // When this check fails, the view fields stay null, which also stops onResume from
	    // requesting data.
	    if (!DragonnestUtil.isCountryEnabled(mContext,DoorsNetworkInfo.CountryCode.TWN) && this.isCharacterLogin()) {
	    	initView();	
		}	    
	}
	
	
	@Override
	public void onResume(){
		super.onResume();	
		// Runs on each return to the screen, so the counters change after the user sells or buys
		// on another screen.
		if (LoginSession.isCharacterLogin(mContext)) {								
			// mTradeItemReg is non-null only after initView, so data is requested only when the
			// counter views exist to receive it.
			if (mTradeItemReg != null) {
				GetExchangeData();
			}
			characterInfoRefresh();
		}
	}

	
	/**
	 * 재연결 시 데이터를 다시 요청한다.
	 */
	@Override
	public void reConnectMethod(){
		// Repeats the first request of the chain, which then runs the wish-list request again as
		// well.
		GetExchangeData();
	}
		
	private void initView(){
		((ImageButton)findViewById(R.id.btnExchangeSearch)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnItemSearch)).setOnClickListener(this);		
		((LinearLayout)findViewById(R.id.btnTradeItemReg)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.btnTradeItemCal)).setOnClickListener(this);
		((LinearLayout)findViewById(R.id.btnWishItem)).setOnClickListener(this);
		

		mLayoutItemReg = (RelativeLayout)findViewById(R.id.layoutItemReg);	
		mTradeItemReg = (TextView)findViewById(R.id.txtTradeItemReg);
		mTradeItemCal = (TextView)findViewById(R.id.txtTradeItemCal);
		mWishItemCount = (TextView)findViewById(R.id.txtWishItemCount);

				
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);	

		// Shown explicitly on every build, whatever visibility the layout file gives this row.
		mLayoutItemReg.setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(R.id.btnItemReg)).setOnClickListener(this);	

		
		// Must run after the click listeners and view lookups above, because it looks up more
		// views in the same layout.
		categoryBtnSetting();
	}
	
	
	private void GetExchangeData(){		
		new GetRequestTask().execute();
	}
	
	
	/**
	 * Called from GetRequestTask only when errCode is 0, which means result is always the
	 * registered-items response.
	 */
	public void onRequestCompleted_TradeItem(EyeResultSet result){
		if(result != null){
			TradeItemInfo data = (TradeItemInfo)result.getInfoData();
			if (data != null) {
				// The registered count is the sum of listed and expired trades. For example, 3
				// selling and 2 expired shows "5".
				mTradeItemReg.setText(Integer.toString(data.sellingCnt + data.expiredCnt));
				mTradeItemCal.setText(Integer.toString(data.soldOutCnt));			
			}
		}
		// Starts the wish-list request even when result or its data is null, so the wish count
		// still refreshes.
		new GetRequestWishItemTask().execute();		
	}	
	
	public void onRequestCompleted_WishItem(EyeResultSet result){
		if(result != null){
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			// A null list is an empty one and shows 0.
			mWishItemCount.setText(Integer.toString(array == null ? 0 : array.size()));
		}
	}	
	
	private void categoryBtnSetting(){
		// Each entry returned here becomes one category button. Entry i matches the layout ids
		// with suffix i+1.
		Vector<SpinnerData> ary = DragonnestUtil.GetExchangeCategory(mContext,0,0);
		
		for (int i=0; i < ary.size(); i++) {
			SpinnerData item = ary.elementAt(i);
			// For example, i=0 looks up "btnCategory01" and "txtCategory01". getIdentifier returns
			// 0 when the layout has no such id, and that entry is skipped.
			int resId = getResources().getIdentifier(String.format("btnCategory%02d", i+1), "id", getPackageName());
			if (resId != 0) {
				LinearLayout layouybtn = ((LinearLayout)findViewById(resId));
				layouybtn.setVisibility(View.VISIBLE);
				
				resId = getResources().getIdentifier(String.format("txtCategory%02d", i+1), "id", getPackageName());					
				((TextView)findViewById(resId)).setText(item.value);

				// The tag carries the category to categoryClickListener, which reads it back when
				// the button is clicked.
				layouybtn.setTag(item);
				layouybtn.setOnClickListener(categoryClickListener);		
			}			
		}
		
	}
	
   private View.OnClickListener categoryClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            try{
                  LinearLayout item = (LinearLayout)v;
                  SpinnerData data = (SpinnerData)item.getTag();
                  
                  Intent intent = new Intent(ExchangeMainActivity.this,ExchangeListActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  Bundle bundle = new Bundle();

                  // The list screen receives the category as two strings: groupID as text under
                  // "categoryKey" and the label under "categoryName".
                  bundle.putString("categoryKey", Integer.toString(data.groupID));
                  bundle.putString("categoryName",data.value);
                  intent.putExtras(bundle);
                  startActivity(intent);
            }catch(Exception e)
            {
                  e.printStackTrace();
            }
      }
   };


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnPre:
			gotoMain();
			break;
			
		case R.id.btnExchangeSearch:
			startActivity(new Intent(this,ExchangeItemSearchActivity.class));
			break;			
			
		case R.id.btnTradeItemReg:
			startActivity(new Intent(this,TradeItemActivity.class));
			break;							
			
		case R.id.btnTradeItemCal:
        	// Opens the same screen as btnTradeItemReg, but passes tab index 1 so that screen
        	// opens on its second tab.
        	Intent intentTalk = new Intent(this,TradeItemActivity.class);
        	Bundle bundle = new Bundle();
        	bundle.putInt(TabLayout.PARAM_TAB_NO,1);
        	intentTalk.putExtras(bundle);
			startActivity(intentTalk);
			break;			
			
		case R.id.btnWishItem:
			startActivity(new Intent(this,WishtItemListActivity.class));
			break;			
			
		case R.id.btnItemReg:
			startActivity(new Intent(this,ItemSelectActivity.class));
			break;		
			
		case R.id.btnItemSearch:
			startActivity(new Intent(this,ItemSearchActivity.class));
			break;			
		}
	}
	
	
	private class GetRequestTask extends BaseAsyncTask {
       @Override
		protected Long doInBackground(String... params) {

			try
			{
				DoorsApi api = new DoorsApi(mContext);

				// The partition, world and character IDs come from the static LoginSession fields.
				resultset  = api.GetExchangeRegItems(LoginSession.partitionID, 
						LoginSession.worldID, LoginSession.characterID); 
				errCode = resultset.getRcode();				
			}
			catch (Exception ex)
			{
				// On an exception, errCode keeps whatever value BaseAsyncTask gave it, and
				// onPostExecute checks that value.
				if(EyeLogUtil.isLogEnabled())EyeLogUtil.e(TAG, ex);
			}  

			if ( errCode != 0 ) {
				publishProgress(-1);
			}else {
				publishProgress(1);
			}

			return null;
		}
	 
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (errCode == 0) {				
				// The completion handler then starts GetRequestWishItemTask, so the two requests
				// never overlap.
				onRequestCompleted_TradeItem(resultset);
			}
		}
	}
	
	private class GetRequestWishItemTask extends BaseAsyncTask {
        @Override
		protected Long doInBackground(String... params) {

			try
			{
				DoorsApi api = new DoorsApi(mContext);

				resultset  = api.GetExchangeWishItemList(LoginSession.partitionID, 
						LoginSession.worldID, LoginSession.characterID); 
				errCode = resultset.getRcode();				
			}
			catch (Exception ex)
			{
				if(EyeLogUtil.isLogEnabled())EyeLogUtil.e(TAG, ex);
			}  

			if ( errCode != 0 ) {
				publishProgress(-1);
			}

			return null;
		}
	 
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (errCode == 0) {				
				// Runs only on success, so a failed request leaves the previous wish count on
				// screen.
				onRequestCompleted_WishItem(resultset);
			}
		}
	}	

}
