/*
 * Shows one exchange listing and buys it. onCreate reads the listing from the Intent extras into
 * mItem. When a character is logged in, it fills the views and fetches the current coin and petal
 * balances. Tapping buy compares the price with those balances. A confirm dialog then runs
 * ItemBuyTask, which buys the item and fetches the balances again.
 * onRequestCompleted_TradeChargeInfo stores the new balances in LoginSession and, only after a
 * purchase, offers to open the mail list or go back to the exchange home.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

public class ItemBuyActivity extends BaseActivity  implements View.OnClickListener{
	private String TAG = this.getClass().getSimpleName();
	public  Context mContext=null;

	/**
	 * Holds the listing passed in through the Intent extras. Every screen element and the purchase
	 * request read from it.
	 */
	private ItemDataSet mItem = new ItemDataSet();
	
	private ImageView		mItemIcon = null;
	private	TextView		mItemName = null;
	private TextView		mItemLevel = null;
	private TextView		mItemCount = null;
	private ImageView			mImgSealBound = null;
	private RelativeLayout	mItemIconBorder = null;
	

	private ExchangeItemPrices			mBuyPrice = null;
	
	
	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.exchange_item_buy);
	    
	    mContext = getApplicationContext();
	    

	    Bundle receiveData = this.getIntent().getExtras();
        if(receiveData != null){
        	mItem.itemid = receiveData.getString("itemid");
        	mItem.itemname = receiveData.getString("itemname");
        	mItem.rank = receiveData.getInt("rank");
        	mItem.level = receiveData.getInt("level");
        	mItem.count = receiveData.getInt("count");
        	mItem.price = receiveData.getLong("price");
        	mItem.tradeID = receiveData.getString("tradeID");
        	mItem.isSoulbBound = receiveData.getBoolean("isSoulbBound");
        	mItem.isCash = receiveData.getBoolean("isCash");
   	    	mItem.itemIcon = (Bitmap)receiveData.getParcelable("itemIcon");
        	// The key is read only when present, so a caller that never sends it leaves the flag
        	// at its ItemDataSet default.
        	if(receiveData.containsKey("isCoinTradeItem"))
        		mItem.isCoinTradeItem = receiveData.getBoolean("isCoinTradeItem");
        }
        
        if (this.isCharacterLogin()) {
        	initView();
        	// Fetches the balances at once, because SetItemReg compares the price against
        	// LoginSession values that this request refreshes.
        	GetChargeInfo();
		}
	}
	
	
	private void initItemInfo(){
		mItemIcon = (ImageView)findViewById(R.id.imgItem);
		mItemName = (TextView)findViewById(R.id.txtItemName);
		mItemName.setPaintFlags( mItemName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		mImgSealBound = (ImageView)findViewById(R.id.imgSeal);
		mItemLevel = (TextView)findViewById(R.id.txtItemLevel);
		mItemCount = (TextView)findViewById(R.id.txtItemCount);
		mItemIconBorder = (RelativeLayout)findViewById(R.id.layout_ItemIcon);		
		
		// The rank is turned into a rank name and then into a color resource. A result of 0 or
		// less leaves itemNameColor at its ItemDataSet default.
		int itemNameResId = DragonnestUtil.GetItemRankResources(mContext,DragonnestUtil.GetRankName(mItem.rank)); 
		if (itemNameResId > 0) {
			mItem.itemNameColor = mContext.getResources().getColor(itemNameResId);
		}
		
		int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext,DragonnestUtil.GetRankName(mItem.rank)); 
		if (itemIconResId > 0) {
			mItem.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
		}

		
		mItemIcon.setImageBitmap(mItem.itemIcon);
		mItemName.setTextColor(mItem.itemNameColor);
		mItemIconBorder.setBackgroundDrawable(mItem.itemIconBorder);
		
		
		mItemName.setText(mItem.itemname);
		mItemLevel.setText(String.format("Lv.%d", mItem.level));
		// A single item shows no count. For example, count 1 hides the badge, and count 5 shows
		// "5".
		if (mItem.count <= 1) {
			mItemCount.setVisibility(View.GONE);
		}else {
			mItemCount.setVisibility(View.VISIBLE);
			mItemCount.setText(Integer.toString(mItem.count));			
		}	
		
		
		if(mItem.isSoulbBound){
			mImgSealBound.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE rather than GONE, so the seal icon's space stays in the layout and nothing
			// around it moves.
			mImgSealBound.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initView(){
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnItemBuy)).setOnClickListener(this);

		initItemInfo();
		
		mBuyPrice = (ExchangeItemPrices)findViewById(R.id.cBuyPrice);
		// The last argument tells the price view whether the price is in coins, and SetItemReg
		// later reads it back through getIsCoin.
		mBuyPrice.setPrice(mItem.price,false,false,false,false,mItem.isCoinTradeItem);		
	}	
	
	
	/**
	 * Expects result to hold a CharacterDataSet: both callers reach this method only after the
	 * balance request succeeds.
	 */
	public void onRequestCompleted_TradeChargeInfo(EyeResultSet result,boolean redirect){

		CharacterDataSet data  = (CharacterDataSet)result.getInfoData();
		LoginSession.setCharacterCoinPetal(mContext, data.petalBalance,data.coin,data.isPremiumFlag);
		characterInfoRefresh();
		// redirect is true only after a purchase, so the first balance fetch updates the balances
		// without showing a dialog.
		if(redirect)
		alertConfirm(mContext, R.string.commons_alert_title, getString(R.string.exchange_itembuy_success), moveClickListener, cancleClickListener);
	}	
	
    @Override
    public void onClick(View v) {
          switch(v.getId()){
          case R.id.btnPre:
        	  finish();
                break;
                
          case R.id.btnItemBuy:
            	SetItemReg();
                break;
          } 
    }	

    
	private void GetChargeInfo(){
		new GetRequestChargeInfoTask().execute();
	}
	
	private void SetItemReg(){
		if(mBuyPrice.getIsCoin()){
			// Uses the coin balance for coin-priced items and the petal balance otherwise. For
			// example, a price of 500 with 300 petals shows the warning, and no dialog or request
			// follows.
			if (LoginSession.characterCoin < mBuyPrice.getPrice()) {
				displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.exchange_nomoney));           
				return;
			}
		}else if (LoginSession.characterPetal < mBuyPrice.getPrice()) {
				displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.exchange_nomoney));           
				return;
		}	
						
		String msg = String.format(getString(R.string.exchange_itembuy_1),mItem.itemname,mBuyPrice.getString());
		
		// The purchase starts only from confirmClickListener. Passing null gives the dialog no
		// handler for its other button.
		alertConfirm(mContext,R.string.commons_alert_title, msg, confirmClickListener, null);
	}
	
    private DialogInterface.OnClickListener moveClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dlg, int whichButton) {
            dlg.dismiss();
            moveMailList();
        }
    };
    
    private DialogInterface.OnClickListener cancleClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dlg, int whichButton) {
            dlg.dismiss();

    		// Declining the mail list after a purchase sends the user back to the exchange home
    		// instead of leaving them on this screen.
    		moveExchangeMain();
        }
    }; 	    
    
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {     
        public void onClick(DialogInterface dlg, int whichButton) {
            dlg.dismiss();
            
            SetItemBuyProc();	
        }

    };    
	
	private void SetItemBuyProc(){
		new ItemBuyTask().execute();
	}	
	
	private class GetRequestChargeInfoTask extends BaseAsyncTask {
        @Override
		protected Long doInBackground(String... params) {

			try
			{
				DoorsApi api = new DoorsApi(mContext);

				resultset  = api.GetExitsTradeExtendItem(LoginSession.partitionID, 
						LoginSession.worldID, LoginSession.accountID,LoginSession.characterID); 
				errCode = resultset.getRcode();
				
			}
			catch (Exception ex)
			{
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
				onRequestCompleted_TradeChargeInfo(resultset,false);
			}
		}
	}	
	
	
	private class ItemBuyTask extends BaseAsyncTask {
        @Override
		protected Long doInBackground(String... params) {

			try
			{
				DoorsApi api = new DoorsApi(mContext);

				// Buys by tradeID, so the purchase targets the specific listing passed in, not the
				// item id.
				resultset  = api.BuyTradeItem(LoginSession.partitionID, 
						LoginSession.worldID, LoginSession.characterID,mItem.tradeID); 
				errCode = resultset.getRcode();
				// The balances are fetched only after a successful purchase. resultset then holds
				// the updated CharacterDataSet that the completion handler reads.
				if(errCode == 0){
					resultset  = api.GetExitsTradeExtendItem(LoginSession.partitionID, 
							LoginSession.worldID, LoginSession.accountID,LoginSession.characterID); 
					// If this second request fails, errCode becomes non-zero and no success dialog
					// appears, even though BuyTradeItem already returned 0.
					errCode = resultset.getRcode();					
				}
			}
			catch (Exception ex)
			{
				// Setting -1 here makes onPostExecute skip the completion handler whenever either
				// call throws.
				errCode = -1;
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
				// true makes the handler show the success dialog with the mail-list and
				// exchange-home choices.
				onRequestCompleted_TradeChargeInfo(resultset,true);
			}
		}
	}	
}
