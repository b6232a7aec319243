/*
 * Auction home screen that shows how many of the logged-in character's auctions and bids are in
 * each of three states, and routes to the other auction screens. When a character is logged in,
 * onCreate wires the buttons and one button per exchange category. Each onResume, and each
 * reconnect, starts GetRequestTask for the counts; its result goes through
 * onRequestCompleted_TradeItem into six count views. Those views are looked up only in initView,
 * so the counts depend on that lookup having run first.
 */
package garberex.dragonnest.auction;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.dataset.AuctionStatusInfo;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.Vector;

public class AuctionMainActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = this.getClass().getSimpleName();
	
	private Context				mContext			= null;
	private GetRequestTask		requestTask			= null;
	
	private TextView 			mAuctionStatusCount_0 = null;
	private TextView 			mAuctionStatusCount_1 = null;
	private TextView 			mAuctionStatusCount_2 = null;
	
	private TextView 			mBiddingStatusCount_0 = null;
	private TextView 			mBiddingStatusCount_1 = null;
	private TextView 			mBiddingStatusCount_2 = null;
	private TextView 			mBtnAuctionSell = null;
	private TextView 			mBtnAuctionBuy = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.auction_main);

		mContext = getApplicationContext();
		
		// Views and listeners are set up only for a logged-in character; otherwise the count
		// fields stay null.
		if(isCharacterLogin()) {
			initView();
		}
	}	
	

	public void onResume() {
		super.onResume();
		// Login is checked again on every resume, so the counts and character info are refreshed
		// whenever the screen returns to the foreground.
		if(LoginSession.isCharacterLogin(mContext)) {
			GetAuctionData();
			characterInfoRefresh();
		}
	}

	/**
	 * A reconnect re-requests only the status counts, not the character info.
	 */
	public void reConnectMethod() {
		GetAuctionData();		
	}
	
	private void initView() {
		ImageButton imgbtn;
		imgbtn = (ImageButton)findViewById(R.id.btnPre);
		imgbtn.setOnClickListener(this);
		
		TextView textbtn;
		textbtn = (TextView)findViewById(R.id.btnCategoryAll);
		textbtn.setOnClickListener(this);		
		
		imgbtn = (ImageButton)findViewById(R.id.btnAuctionAddItem);
		imgbtn.setOnClickListener(this);
		
		imgbtn = (ImageButton)findViewById(R.id.btnWishAuctionItem);
		imgbtn.setOnClickListener(this);
		
		imgbtn = (ImageButton)findViewById(R.id.btnAuctionSearch);
		imgbtn.setOnClickListener(this);
		
		mBtnAuctionSell = (TextView)findViewById(R.id.btnAuctionSell);
		mBtnAuctionBuy = (TextView)findViewById(R.id.btnAuctionBuy);
		mBtnAuctionSell.setOnClickListener(this);
		mBtnAuctionBuy.setOnClickListener(this);
		
		mAuctionStatusCount_0 = (TextView)findViewById(R.id.txtAuctionStatusCount_0);
		mAuctionStatusCount_1 = (TextView)findViewById(R.id.txtAuctionStatusCount_1);
		mAuctionStatusCount_2 = (TextView)findViewById(R.id.txtAuctionStatusCount_2);
		
		mBiddingStatusCount_0 = (TextView)findViewById(R.id.txtBiddingStatusCount_0);
		mBiddingStatusCount_1 = (TextView)findViewById(R.id.txtBiddingStatusCount_1);
		mBiddingStatusCount_2 = (TextView)findViewById(R.id.txtBiddingStatusCount_2);
		
		categoryBtnSetting();
	}
	
	/**
	 * Any task still in flight is cancelled and replaced, so at most one status request belongs to
	 * this screen at a time.
	 */
	private void GetAuctionData() {
		if (requestTask != null) {
			requestTask.cancel(true);
			requestTask = null;
		}
		requestTask = new GetRequestTask();
		requestTask.execute();		
	}
	
	/**
	 * A null result or missing info data leaves the previously shown counts unchanged.
	 */
	public void onRequestCompleted_TradeItem(EyeResultSet result) {
		if (result == null)					return;
		AuctionStatusInfo data = (AuctionStatusInfo)result.getInfoData();
		if (data == null)					return;
		
		mAuctionStatusCount_0.setText(Integer.toString(data.AuctionStatusCount_0));
		mAuctionStatusCount_1.setText(Integer.toString(data.AuctionStatusCount_1));
		mAuctionStatusCount_2.setText(Integer.toString(data.AuctionStatusCount_2));
		
		mBiddingStatusCount_0.setText(Integer.toString(data.BiddingStatusCount_0));
		mBiddingStatusCount_1.setText(Integer.toString(data.BiddingStatusCount_1));
		mBiddingStatusCount_2.setText(Integer.toString(data.BiddingStatusCount_2));
		
		// Nonzero counts are highlighted; a zero count gets back the colour its view had from the layout.
		setCountColor(mAuctionStatusCount_0, data.AuctionStatusCount_0);
		setCountColor(mAuctionStatusCount_1, data.AuctionStatusCount_1);
		setCountColor(mAuctionStatusCount_2, data.AuctionStatusCount_2);
		
		setCountColor(mBiddingStatusCount_0, data.BiddingStatusCount_0);
		setCountColor(mBiddingStatusCount_1, data.BiddingStatusCount_1);
		setCountColor(mBiddingStatusCount_2, data.BiddingStatusCount_2);
	}	
	
	/**
	 * On its first call, the view's original text colours are stored in its tag; later calls read
	 * them back from there. For example, a count of 3 turns the view #ffc600, and a later count of
	 * 0 restores the stored colours. This relies on nothing else using these views' tags.
	 */
	private void setCountColor(TextView view, int count) {
		if (view.getTag() == null) {
			view.setTag(view.getTextColors());
		}
		if (count > 0) {
			view.setTextColor(Color.parseColor("#ffc600"));
		} else {
			view.setTextColor((ColorStateList)view.getTag());
		}
	}
	
	/**
	 * Each category button carries its SpinnerData in its tag, set in categoryBtnSetting. groupID
	 * is passed as the string extra "categoryKey" and value as "categoryName". Any exception, such
	 * as a missing tag, is printed and no screen is opened.
	 */
	private View.OnClickListener	categoryClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				LinearLayout imgbtn = (LinearLayout)v;
				SpinnerData data = (SpinnerData)imgbtn.getTag();
				
				Intent intent = new Intent(AuctionMainActivity.this, AuctionListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				Bundle bundle = new Bundle();
				bundle.putString("categoryKey", Integer.toString(data.groupID));
				bundle.putString("categoryName", data.value);
				intent.putExtras(bundle);				
				startActivity(intent);				
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	};	
	
	/**
	 * The i-th category is matched to the view id named btnCategory followed by i+1 in two digits;
	 * i=0 gives "btnCategory01". getIdentifier returns 0 when the layout has no such id, so that
	 * category gets no button. Matched buttons are made visible and tagged.
	 */
	private void categoryBtnSetting() {
		int resID = 0;
		String resName;
		
		Vector<SpinnerData> ary = DragonnestUtil.GetExchangeCategory(mContext, 0, 0);
		for(int i=0; i<ary.size(); i++) {
			SpinnerData item = ary.elementAt(i);
			resName = String.format("btnCategory%02d", i+1);
			resID = mContext.getResources().getIdentifier(resName, "id", mContext.getPackageName());			
			if(resID != 0) {
				LinearLayout imgbtn = (LinearLayout)findViewById(resID);
				imgbtn.setVisibility(View.VISIBLE);
				imgbtn.setTag(item);
				imgbtn.setOnClickListener(categoryClickListener);
			}
		}
	}
	
	private void moveAuctionAll() {
		Intent i = new Intent(this, AuctionItemListAllActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);		
	}
	
	/**
	 * Sell and buy both open AuctionSellBuyListActivity. Only buy passes sellBuyType 1, so sell
	 * relies on the receiving screen's default of 0.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnPre: {
				gotoMain();
			} break;
			case R.id.btnAuctionSearch: {
				Intent i = new Intent(this, AuctionItemSearchActivity.class);
				startActivity(i);			
			} break;
			case R.id.btnAuctionSell: {
				Intent i = new Intent(this, AuctionSellBuyListActivity.class);
				startActivity(i);
			} break;
			case R.id.btnAuctionBuy: {
				Intent i = new Intent(this, AuctionSellBuyListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("sellBuyType", 1);
				i.putExtras(bundle);
				
				startActivity(i);
			} break;
			case R.id.btnAuctionAddItem: {
				Intent i = new Intent(this, AuctionItemSelectActivity.class);
				startActivity(i);
			} break;
			case R.id.btnWishAuctionItem: {
				Intent i = new Intent(this, AutcionWishtItemListActivity.class);
				startActivity(i);			
			} break;
			case R.id.btnCategoryAll: {
				moveAuctionAll();
			} break;
		}
	}
	
	/**
	 * Fetches the status counts for the partition, world and character held in LoginSession. Only
	 * a result code of 0 is passed on to onRequestCompleted_TradeItem.
	 */
	private class GetRequestTask extends BaseAsyncTask {
		protected Long doInBackground(String... params) {					
			try {
				DoorsAuctionApi api = new DoorsAuctionApi(mContext);
				resultset = api.GetMyAuctionStatus(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID);

				errCode = resultset.getRcode();
			}
			catch(Exception ex) {
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				} 
			}			
			// Progress is published as -1 for a non-zero code and as 1 otherwise.
			if(errCode != 0) {
				publishProgress(-1);
			} else {
				publishProgress(1);
			}
			return null;
		}	

		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			if(errCode == 0) {
				onRequestCompleted_TradeItem(resultset);
			}
		}
	}	
}
