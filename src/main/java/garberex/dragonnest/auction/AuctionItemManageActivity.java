/*
 * Shows one auction entry (item, prices, status and bidder list) and offers the logged-in
 * character at most one follow-up action on it. onResume starts GetRequestItemTask, whose
 * onPostExecute hands a successful result to onRequestCompleted_ItemInfo; that method fills the
 * views and chooses itemProcCode. Tapping the action button starts ItemProcTask, which calls the
 * API matching itemProcCode, and on success onRequestCompleted_ItemProc shows a confirmation whose
 * button leads to moveMailList. itemProcCode is the state shared between these steps, so an action
 * always reflects the last completed info load.
 */
package garberex.dragonnest.auction;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.BiddingUserAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.AuctionItemPrices;
import garberex.dragonnest.constants.DNEnumType.AuctionStatusType;
import garberex.dragonnest.constants.DNEnumType.BiddingStatusType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.BiddingUserDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;

public class AuctionItemManageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Log tag used when either background task logs a caught exception.
	 */
	private String TAG	= getClass().getSimpleName();
	
	public Context mContext					= null;
	/**
	 * Read from the launching intent in onCreate and passed to every auction API call.
	 */
	private	String		auctionID			= null;
	
	private ListView mListView				= null;
	private TextView mListEmpty				= null;
	
	private BiddingUserAdapter mAdapter		= null;
	/**
	 * Handed to the adapter in initBiddingView; each info load clears and refills this list in
	 * place and then calls notifyDataSetChanged.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet	= new ArrayList<EyeBaseDataSet>();
	
	/**
	 * Set true when an info load returns at least one bidder row; updateListUI uses it to choose
	 * between the list and the empty label.
	 */
	private boolean isDataSet				= false;
	
	private ImageView mItemIcon				= null;
	private TextView mTxtSeller				= null;
	private TextView mTxtDivBar				= null;
	private TextView mItemName				= null;
	private TextView mItemLevel				= null;
	private TextView mItemCount				= null;
	
	private RelativeLayout mItemIconBorder	= null;
	private ImageView mImgSealBound			= null;
	
	private LinearLayout mBtnItemProc		= null;
	private TextView mTxtItemProc			= null;
	private TextView mTxtBiddingEndDate		= null;
	
	private AuctionItemPrices mBiddingPrice	= null;
	private AuctionItemPrices mStartPrice	= null;
	private AuctionItemPrices mBuyNowPrice	= null;
	
	private TextView mBiddingCount			= null;
	private ImageView mAuctionStatusFlag	= null;
	
	private LinearLayout mLayoutPremium		= null;
	
	/**
	 * Each non-EMPTY value maps to one API call in ItemProcTask and one confirmation string in
	 * onRequestCompleted_ItemProc; EMPTY means no action is offered.
	 */
	public static enum ItemProcType {
		EMPTY, TakeOffItem, TakeMiscarriedItem, TakeOffCoin, AuctionCancle,
	}
	
	/**
	 * Recomputed on every info load and read later by ItemProcTask and
	 * onRequestCompleted_ItemProc.
	 */
	public ItemProcType itemProcCode	= ItemProcType.EMPTY;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auction_item_manage);
		
		mContext	= getApplicationContext();
		auctionID	= getIntent().getExtras().getString("auctionID");
		
		// View fields are bound only when a character is logged in.
		if (isCharacterLogin()) {
			initView();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the item each time the screen returns to
		// the foreground, so status and action stay current.
		GetItemInfo();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		((ImageButton) findViewById(R.id.btnPre)).setOnClickListener(this);
		
		mItemIcon	= (ImageView) findViewById(R.id.imgItem);
		
		mItemName	= (TextView) findViewById(R.id.txtItemName);
		// OR-ing the flag keeps the paint flags already set on the view.
		mItemName.setPaintFlags(mItemName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		mImgSealBound	= (ImageView) findViewById(R.id.imgSeal);
		
		mItemLevel	= (TextView) findViewById(R.id.txtItemLevel);
		mItemCount	= (TextView) findViewById(R.id.txtItemCount);
		
		mItemIconBorder	= (RelativeLayout) findViewById(R.id.layout_ItemIcon);
		mAuctionStatusFlag	= (ImageView) findViewById(R.id.imgAuctionStatusFlag);
		
		mTxtDivBar		= (TextView) findViewById(R.id.txtDivBar);
		mTxtSeller		= (TextView) findViewById(R.id.txtSeller);
		
		initAuctionView();
		initBiddingView();
	}
	
	private void initAuctionView() {
		mBiddingPrice	= (AuctionItemPrices) findViewById(R.id.cBiddingPrice);
		mBuyNowPrice	= (AuctionItemPrices) findViewById(R.id.cBuyNowPrice);
		mStartPrice		= (AuctionItemPrices) findViewById(R.id.cStartPrice);
		
		mTxtBiddingEndDate	= (TextView) findViewById(R.id.txtBiiddingEndTime);
		mLayoutPremium		= (LinearLayout) findViewById(R.id.layoutPremium);
		
		mBiddingCount	= (TextView) findViewById(R.id.txtBiddingCount);
		
		mBtnItemProc	= (LinearLayout) findViewById(R.id.btnItemProc);
		mTxtItemProc	= (TextView) findViewById(R.id.txtItemProc);
		
		// Only btnPre and btnItemProc register this activity as click listener; onClick dispatches
		// on their ids.
		mBtnItemProc.setOnClickListener(this);
	}
	
	private void initBiddingView() {
		mListView	= (ListView) findViewById(R.id.lvItem);
		mListEmpty	= (TextView) findViewById(R.id.list_empty);
		
		// The adapter is created here but attached to the list only on the first info load.
		mAdapter	= new BiddingUserAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		
		// Lets focusable views inside rows take focus while the list itself does not.
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
	}
	
	public void onRequestCompleted_ItemInfo(EyeResultSet result) {
		AuctionItemDataSet data	= (AuctionItemDataSet) result.getInfoData();
		
		// No info data closes the screen with the empty-list message instead of filling the views.
		if (data == null) {
			processClose(getString(R.string.commons_list_empty_label), this);
		} else {
			mItemIcon.setImageBitmap(data.itemIcon);
			mItemName.setTextColor(data.itemNameColor);
			mItemIconBorder.setBackgroundDrawable(data.itemIconBorder);
			mItemName.setText(data.itemname);
			// A level of 40 is shown as "Lv.40".
			mItemLevel.setText(String.format("Lv.%d", data.level));
			
			/// 판매자
			if (data.characterName == null) {
				// Without a seller name the divider is hidden too, so no stray bar remains.
				mTxtDivBar.setVisibility(View.GONE);
				mTxtSeller.setVisibility(View.GONE);
			} else {
				mTxtSeller.setVisibility(View.VISIBLE);
				mTxtSeller.setText(data.characterName);
			}
			
			// Counts of 0 or 1 hide the label; a stack of 5 shows "5".
			if (data.count <= 1) {
				mItemCount.setVisibility(View.GONE);
			} else {
				mItemCount.setVisibility(View.VISIBLE);
				mItemCount.setText(Integer.toString(data.count));
			}
			if (data.isSoulBound) {
				mImgSealBound.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the seal's space in the layout, unlike GONE.
				mImgSealBound.setVisibility(View.INVISIBLE);
			}
			// Status codes are compared with the enum ordinals; a code matching none of the three
			// leaves the flag image unchanged.
			if (data.auctionStatusCode == AuctionStatusType.SELLING.ordinal()) {
				mAuctionStatusFlag.setBackgroundDrawable(getResources().getDrawable(R.drawable.auction_label_01));
			} else if (data.auctionStatusCode == AuctionStatusType.SELL_COMPLETE.ordinal()) {
				mAuctionStatusFlag.setBackgroundDrawable(getResources().getDrawable(R.drawable.auction_label_02));
			} else if (data.auctionStatusCode == AuctionStatusType.SELL_FAIL.ordinal()) {
				mAuctionStatusFlag.setBackgroundDrawable(getResources().getDrawable(R.drawable.auction_label_03));
			}
			
			mBiddingPrice.setPrice(data.biddingPrice, "#009fff", 21, true);
			mBuyNowPrice.setPrice(data.buyNowPrice, "#ff0000", 21, true);
			mStartPrice.setPrice(data.startPrice, null, 0, false);
			
			// Three bids show as "3" followed by the common_count string.
			mBiddingCount.setText(String.format("%d %s", data.biddingCount, getString(R.string.common_count)));
			
			// The end date is shown while the item sells or when the bidding status is BIDDING or
			// BIDDING_FAIL; otherwise the field is hidden but keeps its space.
			if (data.auctionStatusCode == AuctionStatusType.SELLING.ordinal() || 
					data.biddingStatusCode == BiddingStatusType.BIDDING.ordinal() ||
					data.biddingStatusCode == BiddingStatusType.BIDDING_FAIL.ordinal()) {
				
				String strEndDate	= DragonnestUtil.GetAuctionEndDateString(mContext, data.biddingEndDate);
				mTxtBiddingEndDate.setText(strEndDate);
			} else {
				mTxtBiddingEndDate.setVisibility(View.INVISIBLE);
			}
			
			/// 검색된 데이터 셋에 저장
			if (mDataSet.size() == 0) {
				mListView.setAdapter(mAdapter);
			}
			
			mDataSet.clear();
			
			String sucessBidUser	= "";
			
			ArrayList<EyeBaseDataSet> array	= result.getDataSetList();
			if (array != null) {
				for (int j = 0; j < array.size(); j++) {
					BiddingUserDataSet userData	= (BiddingUserDataSet) array.get(j);
					mDataSet.add(userData);
				}
				
				/// 낙찰된 유저가 있으면...
				if (array.size() > 0) {
					sucessBidUser	= ((BiddingUserDataSet) array.get(0)).characterID;
					isDataSet	= true;
				}				
			}
			
			mAdapter.notifyDataSetChanged();
			updateListUI();
			
			/// 아이템 처리 메뉴 결정
			itemProcCode	= ItemProcType.EMPTY;
			// The seller and the winning bidder get different actions; the three seller checks
			// test distinct status codes, so at most one of them applies.
			if (data.characterID.equals(LoginSession.characterID)) {
				/// 판매 완료
				if (data.auctionStatusCode == AuctionStatusType.SELL_COMPLETE.ordinal() && !data.coinCalculateFlag) {
					mTxtItemProc.setText(R.string.auction_manage_takeoffcoin);
					itemProcCode	= ItemProcType.TakeOffCoin;
				}
				
				/// 판매 실패
				if (data.auctionStatusCode == AuctionStatusType.SELL_FAIL.ordinal() && !data.itemCalculateFlag) {
					mTxtItemProc.setText(R.string.auction_manage_takeomiscarrieditem);
					itemProcCode	= ItemProcType.TakeMiscarriedItem;
				}
				
				/// 경매 중, 경매를 취소한다.
				if (data.auctionStatusCode == AuctionStatusType.SELLING.ordinal() && data.biddingCount == 0) {
					mTxtItemProc.setText(R.string.auction_manage_auctioncancle);
					itemProcCode	= ItemProcType.AuctionCancle;
				}
			} else {
				/// 낙찰자
				if (sucessBidUser.equals(LoginSession.characterID) && data.auctionStatusCode == AuctionStatusType.SELL_COMPLETE.ordinal() &&
					!data.itemCalculateFlag) {
					
					mTxtItemProc.setText(R.string.auction_manage_takeoffitem);
					itemProcCode	= ItemProcType.TakeOffItem;
				}
			}
			
			// With no action the premium layout is hidden; otherwise the action button, whose text
			// was set above, is shown.
			if (itemProcCode == ItemProcType.EMPTY) {
				mLayoutPremium.setVisibility(View.GONE);
			} else {
				mBtnItemProc.setVisibility(View.VISIBLE);
			}
		}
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPre:
			finish();
			break;
		case R.id.btnItemProc:
			SetItemProc();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The confirmation text follows itemProcCode; EMPTY returns without showing any dialog.
	 */
	public void onRequestCompleted_ItemProc(EyeResultSet result) {
		String msg	= null;
		
		if (itemProcCode == ItemProcType.TakeMiscarriedItem) {
			msg	= getString(R.string.auction_manage_takemiscarrieditem_confirm);
		} else if (itemProcCode == ItemProcType.TakeOffItem) {
			msg	= getString(R.string.auction_manage_takeoffitem_confirm);
		} else if (itemProcCode == ItemProcType.TakeOffCoin) {
			msg	= getString(R.string.auction_manage_takeoffcoin_confirm);
		} else if (itemProcCode == ItemProcType.AuctionCancle) {
			msg	= getString(R.string.auction_manage_auctioncancle_confirm);
		} else {
			return;
		}
		
		alertConfirm(mContext, R.string.commons_alert_title, msg, moveClickListener);
	}
	
	/**
	 * Closes the dialog before moving to the mail list.
	 */
	private DialogInterface.OnClickListener moveClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dlg, int whichButton) {
			dlg.dismiss();
			moveMailList();			
		}
	};	
	
	/**
	 * A new task is created per call because an AsyncTask instance can run only once.
	 */
	private void SetItemProc() {
		new ItemProcTask().execute();
	}
	
	private void GetItemInfo() {
		new GetRequestItemTask().execute();
	}
	
	/**
	 * resultset and errCode belong to BaseAsyncTask; doInBackground reports -1 through
	 * publishProgress when the result code is nonzero and 1 otherwise.
	 */
	private class GetRequestItemTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... params) {
			
			try {
				DoorsAuctionApi api	= new DoorsAuctionApi(mContext);
				resultset	= api.GetAucionInfo(LoginSession.partitionID, LoginSession.worldID, auctionID);
				errCode		= resultset.getRcode();
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				}
			}
			
			if (errCode != 0) {
				publishProgress(-1);
			} else {
				publishProgress(1);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			
			// onPostExecute runs on the UI thread, so view updates happen only there and only when
			// errCode is 0.
			if (errCode == 0) {
				onRequestCompleted_ItemInfo(resultset);
			}
		}
	}
	
	/**
	 * Sends the action chosen by the last info load; since itemProcCode holds one value, at most
	 * one of the API calls below runs.
	 */
	private class ItemProcTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsAuctionApi auctionApi	= new DoorsAuctionApi(mContext);
				
				if (itemProcCode == ItemProcType.TakeOffItem) {
					resultset	= auctionApi.TakeOffItem(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, LoginSession.characterID, auctionID);
				}
				
				if (itemProcCode == ItemProcType.TakeMiscarriedItem) {
					resultset	= auctionApi.TakeMiscarriedItem(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, LoginSession.characterID, auctionID);
				}
				
				if (itemProcCode == ItemProcType.TakeOffCoin) {
					resultset	= auctionApi.TakeOffCoin(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, LoginSession.characterID, auctionID);
				}

				if (itemProcCode == ItemProcType.AuctionCancle) {
					resultset	= auctionApi.CancleAuction(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, LoginSession.characterID, auctionID);
				}
				
				// The result code from the server decides both the published progress and whether
				// onPostExecute continues.
				errCode = resultset.getRcode();
			} catch ( Exception ex ) {
				if ( EyeLogUtil.isLogEnabled() ) {
					EyeLogUtil.e(TAG, ex);
				}
			}
			
			if(errCode != 0) {
				publishProgress(-1);
			} else {
				publishProgress(1);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			
			// Only a zero result code leads to the confirmation dialog.
			if (errCode == 0) {
				onRequestCompleted_ItemProc(resultset);
			}
		}
	}
}
