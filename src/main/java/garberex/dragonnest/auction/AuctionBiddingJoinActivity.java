/*
 * Runs the screen for placing a bid on an auction item, with prices shown to the user in units of
 * 10000 of the smallest currency unit. onCreate reads the auction's prices from the intent, works
 * out the minimum allowed bid and fills the input field. A background request then loads the
 * character's balance and the trade tax table, after which setCharge shows the fee for whatever
 * price is typed. The step and reset buttons route through setBiddingPrice's bounds checks. The
 * join button checks the bounds and the coin balance and asks for confirmation before
 * BiddingJoinTask sends the bid; on success the balance is refreshed and a closing dialog is
 * shown.
 */
package garberex.dragonnest.auction;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.AuctionItemPrices;
import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.TradeTaxInfo;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class AuctionBiddingJoinActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	
	public Context mContext = null;
	
	private BiddingJoinTask biddingJoinTask = null;

	private String auctionID = "";
	private long biddingPrice = 0;
	private long startPrice = 0;
	/**
	 * Kept in units of 10000, unlike the three prices above it, which hold the values received in
	 * the intent.
	 */
	private long minBiddingPrice = 0;
	private long buyNowPrice = 0;
	
	private AuctionItemPrices mPreBiddingPrice = null;
	private AuctionItemPrices mStartPrice = null;
	private ExchangeItemPrices mBiddingTaxPrice = null;
	private EditText mBiddingPrice = null;
	
	/**
	 * Tax sort code that selects which rows of mTradeTaxList apply: 11 for premium characters and
	 * 10 otherwise, set when the charge info arrives.
	 */
	private int TradeRegTax = 10;

	/**
	 * Stays null until the charge info request succeeds, and setCharge shows no fee while it is
	 * null.
	 */
	private ArrayList<EyeBaseDataSet> mTradeTaxList = null;	
	
	/**
	 * Written by SetBiddingJoin already scaled to the smallest unit and read by BiddingJoinTask on
	 * its worker thread.
	 */
	private long biddingJoinPrice = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auction_item_add_bidding);

        mContext = getApplicationContext();

        Bundle receiveData = getIntent().getExtras();
        if(receiveData != null){
        	auctionID = receiveData.getString("auctionID");
        	biddingPrice = receiveData.getLong("biddingPrice");
        	startPrice = receiveData.getLong("startPrice");
        	buyNowPrice = receiveData.getLong("buyNowPrice");
        	// The bid floor is the higher of the current bid and the start price, e.g. bid
        	// 2,500,000 against start 1,000,000 gives 2,500,000.
        	if(biddingPrice < startPrice){
        		minBiddingPrice = startPrice;
        	}else{
        		minBiddingPrice = biddingPrice;
        	}
        	// prices arrive in the smallest unit; the input field works in units of 10000
        	minBiddingPrice = minBiddingPrice / 10000;
        	// Adds one step, sized from the truncated value: 2,500,000 becomes 250, which is in
        	// the 100 to 499 band, so the minimum bid is 260.
        	minBiddingPrice += getInterval(minBiddingPrice);
        }
        
        initView();

        // Runs after initView because a successful response calls setCharge, which reads
        // mBiddingPrice and mBiddingTaxPrice.
        GetChargeInfo();
    }

    private void initView(){
    	ImageButton btnPre = (ImageButton)findViewById(R.id.btnPre);
    	btnPre.setOnClickListener(this);

    	ImageButton btnBiddingUp = (ImageButton)findViewById(R.id.btnBiddingUp);
    	btnBiddingUp.setOnClickListener(this);

    	ImageButton btnBiddingDown = (ImageButton)findViewById(R.id.btnBiddingDown);
    	btnBiddingDown.setOnClickListener(this);
    	
		TextView btnBiddingUp_100 = (TextView)findViewById(R.id.btnBiddingUp_100);
		btnBiddingUp_100.setOnClickListener(this);

		TextView btnBiddingUp_50 = (TextView)findViewById(R.id.btnBiddingUp_50);
		btnBiddingUp_50.setOnClickListener(this);
		
		TextView btnBiddingUp_10 = (TextView)findViewById(R.id.btnBiddingUp_10);
		btnBiddingUp_10.setOnClickListener(this);

		TextView btnBiddingUp_5 = (TextView)findViewById(R.id.btnBiddingUp_5);
		btnBiddingUp_5.setOnClickListener(this);

		TextView btnBiddingUp_1 = (TextView)findViewById(R.id.btnBiddingUp_1);
		btnBiddingUp_1.setOnClickListener(this);

		TextView btnBiddingInit = (TextView)findViewById(R.id.btnBiddingInit);
		btnBiddingInit.setOnClickListener(this);
		
		LinearLayout btnBiddingJoin = (LinearLayout)findViewById(R.id.btnBiddingJoin);
		btnBiddingJoin.setOnClickListener(this);
		
		mPreBiddingPrice = (AuctionItemPrices)findViewById(R.id.cBiddingPrice);
		mStartPrice = (AuctionItemPrices)findViewById(R.id.cStartPrice);
		mBiddingTaxPrice = (ExchangeItemPrices)findViewById(R.id.cBiddingTaxPrice);
		mBiddingPrice = (EditText)findViewById(R.id.txtBiddingPrice);
        
        mBiddingPrice.addTextChangedListener(new TextWatcher() {
        String strAmount = "";
        
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {		
				
			}
			
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// reformat with thousands separators, guarding against the re-entrant call from setText
				if (!cs.toString().equals(strAmount)) {
		    		// For example "12345" becomes "12,345"; the setText below fires this callback
		    		// again, but the text then equals strAmount, so it stops.
		    		strAmount = makeStringComma(cs.toString().replace(",", ""));
		    		mBiddingPrice.setText(strAmount);
		    		Editable e = mBiddingPrice.getText();
		    		// Moves the cursor to the end, since replacing the text would otherwise leave
		    		// it out of place after commas are added.
		    		Selection.setSelection(e, strAmount.length());
		    		setCharge();
				}
			}
		});

		mPreBiddingPrice.setPrice(biddingPrice, "#009fff", 23f, true);
        mStartPrice.setPrice(startPrice, null, 0f, false);

        // Setting the text runs the watcher, which adds commas; no fee is shown yet because the
        // tax list has not arrived.
        mBiddingPrice.setText(Long.toString(minBiddingPrice));
    }

    /**
     * Returns "" for empty input and otherwise formats with US symbols, so the separator is always
     * a comma, which every replace(",", "") in this class depends on.
     */
    public String makeStringComma(String str) {
    	String st = "";
    	if(str.length() == 0)
    		return "";
    	long value = Long.parseLong(str);
    	DecimalFormat format = new DecimalFormat("###,###", new DecimalFormatSymbols(Locale.US));
    	st = format.format(value);
    	
    	return st;
    }
    
    
    /**
     * Shared by both background tasks: redirect is true after a bid, which ends with a close
     * dialog, and false after the initial load, which sets up the fee calculation.
     */
    public void onRequestCompleted_TradeChargeInfo(EyeResultSet result, boolean redirect) {
    	CharacterDataSet data = (CharacterDataSet)result.getInfoData();    	
    	LoginSession.setCharacterCoinPetal(mContext, data.petalBalance, data.coin, data.isPremiumFlag);
    	
    	characterInfoRefresh();
    	
    	if(redirect){
    		displayClose(this, getString(R.string.commons_alert_title), getString(R.string.auction_bidding_complete));
    	} else {
    		if(data.isPremiumFlag) {
    			TradeRegTax = 11;
    		} else {
    			TradeRegTax = 10;
    		}
    		mTradeTaxList = result.getDataSetList();
    		setCharge();
    	}
    }
    
    /**
     * Checks run in order: below the minimum, above the buy-now price (compared after scaling by
     * 10000), then above the 420000 cap; any warning leaves the field unchanged.
     */
    private void setBiddingPrice(long price){
    	if(price < minBiddingPrice) {
			displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.auction_bidding_alert_1));
		}else if(price * 10000 > buyNowPrice) {
			displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.auction_bidding_alert_2));
		}else if(price > 420000) {
    		displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.auction_additem_alert_5));
    	} else {
    		// This first setCharge still reads the old text; the setText that follows runs the
    		// watcher, which calls setCharge again with the new value.
    		setCharge();
    		mBiddingPrice.setText(makeStringComma(Long.toString(price)));
    	}
    }
    
    /**
     * Uses the first tax row whose range contains the typed price and whose taxSort matches
     * TradeRegTax, e.g. 260 at rate 0.05 gives 260 * 10000 * 0.05 = 130000. If no row matches, the
     * typed value is passed on unchanged.
     */
    private void setCharge(){
    	if(mTradeTaxList != null){
    		String price = mBiddingPrice.getText().toString().replace(",", "");
    		final long tmpBiddingPrice = (price.length() == 0)?0:Long.parseLong(price);
    		long chargePrice = tmpBiddingPrice;
    		for (int idx=0; idx < mTradeTaxList.size(); idx++) {
    			TradeTaxInfo data = (TradeTaxInfo) mTradeTaxList.get(idx);
    			if (tmpBiddingPrice >= data.amount_min && tmpBiddingPrice <= data.amount_max) {
    				if (data.taxSort == TradeRegTax) {
    					chargePrice = (long)(tmpBiddingPrice * 10000 * data.rate);
    					break;
    				}
    			}
    		}
    		mBiddingTaxPrice.setPrice(chargePrice, false, true, false, false, true);
    	}
    }
    
    /**
     * Adds val to the typed amount, e.g. "1,200" plus 50 gives 1250, which then goes through
     * setBiddingPrice's checks.
     */
    private void setBiddingPriceUp(long val){
    	String price = mBiddingPrice.getText().toString().replace(",", "");
    	long tmpBiddingPrice = (price.length() == 0)?0:Long.parseLong(price);
    	// 0 resets the price to the minimum bid
        if(val == 0){
        	tmpBiddingPrice = minBiddingPrice;
        }
    	
        // When val is 0 this adds nothing, so the reset button sets the minimum bid exactly.
        tmpBiddingPrice = tmpBiddingPrice + val;
    	setBiddingPrice(tmpBiddingPrice);
    }

    /**
     * The step is sized from the current value, so going down from 1000 removes 100 to give 900,
     * and going up from 999 adds 50 to give 1049.
     */
    private void setBiddingPriceUpDown(boolean isUp){
    	String price = mBiddingPrice.getText().toString().replace(",", "");
    	long tmpBiddingPrice = (price.length() == 0)?0:Long.parseLong(price);
    	
    	long inteval = getInterval(tmpBiddingPrice);
    	if(isUp){
    		tmpBiddingPrice = tmpBiddingPrice + inteval;
    	}else{
    		tmpBiddingPrice = tmpBiddingPrice - inteval;
    	}
    	setBiddingPrice(tmpBiddingPrice);
    }
    
    /**
     * Bands on a price in units of 10000: 1000 and above give 100, 500 to 999 give 50, 100 to 499
     * give 10, 50 to 99 give 5, and anything lower gives 1.
     */
    private long getInterval(long price){
    	long inteval = 1;
    	
    	if(price >= 1000){
    		inteval = 100;
    	}else if(price >= 500){
    		inteval = 50;
    	}else if(price >= 100){
    		inteval = 10;
    	}else if(price >= 50){
    		inteval = 5;
    	}else{
    		inteval = 1;
    	}
    	
    	return inteval;
    }
    
	/**
	 * Maps the up and down arrows to one-step changes, the fixed buttons to fixed increments, the
	 * init button to a reset to the minimum, and the join button to bid submission.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btnPre:{
				finish();
			}break;
			
			case R.id.btnBiddingUp:{
				setBiddingPriceUpDown(true);
			}break;
			
			case R.id.btnBiddingDown:{
				setBiddingPriceUpDown(false);
			}break;
			
			case R.id.btnBiddingUp_100:{
				setBiddingPriceUp(100);
			}break;
			
			case R.id.btnBiddingUp_50:{
				setBiddingPriceUp(50);
			}break;
			
			case R.id.btnBiddingUp_10:{
				setBiddingPriceUp(10);
			}break;
			
			case R.id.btnBiddingUp_5:{
				setBiddingPriceUp(5);
			}break;
			
			case R.id.btnBiddingUp_1:{
				setBiddingPriceUp(1);
			}break;
			
			case R.id.btnBiddingInit:{
				setBiddingPriceUp(0);
			}break;
			
			case R.id.btnBiddingJoin:{
				SetBiddingJoin();
			}break;
				
			default:{
				
			}break;
		}
	}

    private void GetChargeInfo(){
		new GetRequestChargeInfoTask().execute();
    }
    
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	dialog.dismiss();
        	SetBiddingJoinProc();
        }
    };

    /**
     * Applies the same three bounds as setBiddingPrice; when one fails, calling setBiddingPrice
     * shows the matching warning without changing the field.
     */
    private void SetBiddingJoin(){    	
    	String price = mBiddingPrice.getText().toString().replace(",", "");
    	if(price.length() == 0){
    		displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.auction_bidding_alert_1));
    		return;
    	}
    	biddingJoinPrice = Long.parseLong(price);
    	if(biddingJoinPrice < minBiddingPrice || biddingJoinPrice * 10000 > buyNowPrice || biddingJoinPrice > 420000){
    		setBiddingPrice(biddingJoinPrice);
    		return;
    	}
    	// Converts to the smallest unit before comparing against the cached coin balance and
    	// before sending the bid.
    	biddingJoinPrice = biddingJoinPrice * 10000; 
    	
    	if(LoginSession.characterCoin < biddingJoinPrice){
    		displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.exchange_nomoney));
    	} else {
			// The confirmation shows the comma-formatted text as typed; confirming dismisses the
			// dialog and starts the bid task.
			String msg = String.format(this.getString(R.string.auction_bidding_confirm), mBiddingPrice.getText().toString());
			alertConfirm(mContext, R.string.commons_alert_title, msg, confirmClickListener, null);
		}
    }
    
    private void SetBiddingJoinProc(){
    	biddingJoinTask = new BiddingJoinTask();
    	biddingJoinTask.execute();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    /**
     * Sends the bid and, only if that succeeds, reloads the charge info so that onPostExecute gets
     * the updated balance; errCode ends at 0 only when both calls succeed, and any exception sets
     * it to -1.
     */
    private class BiddingJoinTask  extends BaseAsyncTask {
    	@Override
        protected Long doInBackground(String... params) {
            try {
            	DoorsAuctionApi auctionApi = new DoorsAuctionApi(mContext);
            	resultset = auctionApi.AddBidding(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID
						, LoginSession.characterID, auctionID, biddingJoinPrice);
            	errCode = resultset.getRcode();
            	
				DoorsApi api = new DoorsApi(mContext);
				// refresh coin/petal balance after a successful bid
				if(errCode == 0){
					resultset = api.GetExitsTradeExtendItem(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, LoginSession.characterID);
					errCode = resultset.getRcode();
				}
            }catch (Exception e) {
                errCode = -1;
                if(EyeLogUtil.isLogEnabled())
                	EyeLogUtil.e(TAG, e);
            }

            if (errCode != 0)
                publishProgress(-1);
            else
                publishProgress(1);

            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            if (errCode == 0)
            	onRequestCompleted_TradeChargeInfo(resultset, true);
        }
    }
    
    /**
     * Loads the character's balance and the trade tax table once, at screen start.
     */
    private class GetRequestChargeInfoTask extends BaseAsyncTask {
        @Override
        protected Long doInBackground(String... params) {
            try {
            	DoorsApi api = new DoorsApi(mContext);
            	resultset = api.GetExitsTradeExtendItem(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, LoginSession.characterID);
                errCode = resultset.getRcode();
            }catch (Exception e) {
                if(EyeLogUtil.isLogEnabled())
                	EyeLogUtil.e(TAG, e);
            }

            if (errCode != 0)
                publishProgress(-1);
            else
                publishProgress(1);

            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // On success the result is handled with redirect false, which stores the tax table and
            // shows the fee.
            if (errCode == 0)
            	onRequestCompleted_TradeChargeInfo(resultset, false);
        }
    }
}
