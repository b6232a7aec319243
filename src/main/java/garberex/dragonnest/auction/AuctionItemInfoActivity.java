/*
 * Shows one auction listing, named by the auctionID in the launching intent, and lets the user bid
 * on it, buy it outright or add it to a wish list. onCreate binds the views only when
 * isCharacterLogin() is true. Each onResume starts GetRequestItemTask, and its result fills the
 * header, description, prices and bidder list; that handler then starts GetRequestStatisticsTask
 * with the itemID the server returned. Every background task calls a remote API in doInBackground,
 * keeps its return code in errCode, and passes resultset to a matching handler on the UI thread
 * only when that code is 0. Three tab buttons choose which of the description, statistics and
 * bidding panels is visible.
 */
package garberex.dragonnest.auction;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.common.ItemStatisticChart;
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.BiddingUserDataSet;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemStatisticsInfo;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;

public class AuctionItemInfoActivity extends BaseActivity implements View.OnClickListener {
	private final static int MY_CUSTOM_DIALOG = 0;
	/**
	 * Used as the log tag in the catch blocks of the background tasks.
	 */
	private String TAG = this.getClass().getSimpleName();
	public Context mContext = null;
	private GetRequestItemTask requestItemTask = null;
	private GetRequestStatisticsTask requestStatisticsTask = null;

	private ItemBuyNowTask itemBuyNowTask = null;

	/**
	 * Starts as the intent extra but is overwritten by the server's item id in
	 * onRequestCompleted_ItemInfo, before GetRequestStatisticsTask reads it.
	 */
	private String itemID = null;
	/**
	 * Identifies the listing in the detail, buy-now and wish requests, and is forwarded to the
	 * bidding screen.
	 */
	private String auctionID = null;

	private ListView mListView = null;
	private TextView mListEmpty = null;
	private BiddingUserAdapter mAdapter = null;
	/**
	 * The same list instance is handed to mAdapter and refilled in place on each detail response,
	 * so the adapter sees new rows after notifyDataSetChanged.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	/**
	 * Only ever assigned true in this class, so once a response has held bidders, updateListUI
	 * keeps the list shown on later refreshes.
	 */
	private boolean isDataSet = false;

	private ImageButton mBtnWishItem = null;
	private LinearLayout mBtnItemInfo = null;
	private LinearLayout mBtnStatistic = null;
	private LinearLayout mBtnBiddingInfo = null;

	private ImageView mItemIcon = null;
	private TextView mTxtSeller = null;
	private TextView mTxtDivBar = null;
	private TextView mItemName = null;
	private TextView mItemLevel = null;
	private TextView mItemCount = null;
	private RelativeLayout mItemIconBorder = null;
	private WebView mWebItemDesc = null;
	private LinearLayout mItemStatistic = null;
	private LinearLayout mItemBiddingInfo = null;

	private TextView mTxtTradeCount = null;
	private ExchangeItemPrices mMarketMinPrice = null;
	private ExchangeItemPrices mMinPrice = null;
	private ExchangeItemPrices mMaxPrice = null;
	private ExchangeItemPrices mAaveragePrice = null;

	private ImageView mImgSealBound = null;
	
	private LinearLayout mBtnBuyNow = null;
	private LinearLayout mBtnBiddingJoin = null;
	private TextView mTxtBiddingEndDate = null;

	private AuctionItemPrices mBiddingPrice = null;
	private AuctionItemPrices mStartPrice = null;
	private AuctionItemPrices mBuyNowPrice = null;
	private TextView mBiddingCount = null;
	private ImageView mAuctionStatusFlag = null;
	private LinearLayout mLayoutPremium = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.auction_item_info);

		// The application context is used for the API objects, the adapter, the bidding list and
		// the confirm dialogs.
		mContext = getApplicationContext();
		Bundle receiveData = getIntent().getExtras();
		// Without extras, auctionID and itemID stay null.
		if (receiveData != null) {
			auctionID = receiveData.getString("auctionID");
			itemID = receiveData.getString("itemID");
		}

		// When this check fails, initView does not run and every view field stays null.
		if (isCharacterLogin()) {
			// View 초기화
			initView();
		}
	}

	private void initView() {
		((ImageButton) findViewById(R.id.btnPre)).setOnClickListener(this);
		
		mBtnWishItem = (ImageButton) findViewById(R.id.btnWishitem);
		mBtnItemInfo = (LinearLayout) findViewById(R.id.btnItemInfo);
		mBtnStatistic = (LinearLayout) findViewById(R.id.btnStatistic);
		mBtnBiddingInfo = (LinearLayout) findViewById(R.id.btnBiddingInfo);

		mBtnWishItem.setOnClickListener(this);
		mBtnItemInfo.setOnClickListener(this);
		mBtnStatistic.setOnClickListener(this);
		mBtnBiddingInfo.setOnClickListener(this);

		mItemIcon = (ImageView) findViewById(R.id.imgItem);
		mItemName = (TextView) findViewById(R.id.txtItemName);
		mImgSealBound = (ImageView) findViewById(R.id.imgSeal);
		mItemLevel = (TextView) findViewById(R.id.txtItemLevel);
		mItemCount = (TextView) findViewById(R.id.txtItemCount);
		mItemIconBorder = (RelativeLayout) findViewById(R.id.layout_ItemIcon);
		mAuctionStatusFlag = (ImageView) findViewById(R.id.imgAuctionStatusFlag);
		
		mTxtDivBar = (TextView) findViewById(R.id.txtDivBar);
		mTxtSeller = (TextView) findViewById(R.id.txtSeller);
		mWebItemDesc = (WebView) findViewById(R.id.webDesc);
		mWebItemDesc.setVerticalScrollbarOverlay(false); // 세로 스크롤 true: 스크롤 영역위에 표시
		mWebItemDesc.setHorizontalScrollBarEnabled(false); // 가로 스크롤 없엔다.

		mItemStatistic = (LinearLayout) findViewById(R.id.itemstatistic);
		mItemBiddingInfo = (LinearLayout) findViewById(R.id.itemBiddingInfo);
		mTxtTradeCount = (TextView) findViewById(R.id.txtTradeCount);
		mMarketMinPrice = (ExchangeItemPrices) findViewById(R.id.cMarketMinPrice);
		mMinPrice = (ExchangeItemPrices) findViewById(R.id.cMinPrice);
		mMaxPrice = (ExchangeItemPrices) findViewById(R.id.cMaxPrice);
		mAaveragePrice = (ExchangeItemPrices) findViewById(R.id.cAaveragePrice);

		// Must come after the tab buttons and panels are found above, because initAuctionView
		// calls GetItemServicesInfo, which changes them.
		initAuctionView();
		initBiddingView();
	}

	private void initAuctionView() {
		mBiddingPrice = (AuctionItemPrices) findViewById(R.id.cBiddingPrice);
		mBuyNowPrice = (AuctionItemPrices) findViewById(R.id.cBuyNowPrice);
		mStartPrice = (AuctionItemPrices) findViewById(R.id.cStartPrice);
		mTxtBiddingEndDate = (TextView) findViewById(R.id.txtBiiddingEndTime);
		mLayoutPremium = (LinearLayout)findViewById(R.id.layoutPremium);
		mBtnBiddingJoin = (LinearLayout) findViewById(R.id.btnBiddingJoin);
		mBtnBuyNow = (LinearLayout) findViewById(R.id.btnBuyNow);
		mBiddingCount = (TextView) findViewById(R.id.txtBiddingCount);
		
		mBtnBiddingJoin.setOnClickListener(this);
		mBtnBuyNow.setOnClickListener(this);

		// Opens the screen on the bidding panel.
		GetItemServicesInfo(2);
	}

	private void initBiddingView() {
		mListView = (ListView) findViewById(R.id.lvItem);
		mListEmpty = (TextView) findViewById(R.id.list_empty);
		mAdapter = new BiddingUserAdapter(mContext);
		// The adapter is not attached to mListView here; that happens on the first detail
		// response, while mDataSet is still empty.
		mAdapter.setDataSetList(mDataSet);

		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
	}

	/**
	 * Prices are read back from the price widgets, so they reflect the last detail response shown.
	 */
	private void ShowBiddingJoin() {
		Intent intent = new Intent(this, AuctionBiddingJoinActivity.class);

		Bundle extras = new Bundle();
		extras.putString("auctionID", auctionID);
		extras.putLong("biddingPrice", mBiddingPrice.getPrice());
		extras.putLong("buyNowPrice", mBuyNowPrice.getPrice());
		extras.putLong("startPrice", mStartPrice.getPrice());		
		intent.putExtras(extras);
		// onActivityResult only calls super, so the screen is refreshed by onResume's GetItemInfo
		// when this activity returns to the foreground.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the listing every time the activity comes to the foreground, including after the
		// bidding screen closes.
		GetItemInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 경매 아이템 상세정보 */
	public void onRequestCompleted_ItemInfo(EyeResultSet result) {
		AuctionItemDataSet data = (AuctionItemDataSet) result.getInfoData();
		// A response without info data closes the screen with the empty-list message.
		if (data == null) {
			processClose(getString(R.string.commons_list_empty_label), this);
		} else {
			// Kept for GetRequestStatisticsTask, which is started at the end of this method.
			itemID = data.itemid;
			mItemIcon.setImageBitmap(data.itemIcon);
			mItemName.setTextColor(data.itemNameColor);
			mItemIconBorder.setBackgroundDrawable(data.itemIconBorder);

			mItemName.setText(data.itemname);

			// For example, level 45 is shown as "Lv.45".
			mItemLevel.setText(String.format("Lv.%d", data.level));

			// Without a seller name, both the divider and the seller text are hidden; otherwise
			// only the seller text is made visible.
			if (data.characterName == null) {
				mTxtDivBar.setVisibility(View.GONE);
				mTxtSeller.setVisibility(View.GONE);
			} else {
				mTxtSeller.setVisibility(View.VISIBLE);
				mTxtSeller.setText(data.characterName);
			}

			// Counts of 0 or 1 hide the badge; a count of 5 shows "5".
			if (data.count <= 1) {
				mItemCount.setVisibility(View.GONE);
			} else {
				mItemCount.setVisibility(View.VISIBLE);
				mItemCount.setText(Integer.toString(data.count));
			}

			// 소울바인드
			if(data.isSoulBound){
				// 소울바인드 아이템임.
				mImgSealBound.setVisibility(View.VISIBLE);
			}else{
				mImgSealBound.setVisibility(View.INVISIBLE);
			}
			
			// 아이템정보/상태정보 입력
			String htmlData = DragonnestUtil.GetItemDescConvert(data.itemDesc);
			// Every plus sign in the converted HTML becomes a space before loading, so
			// "Fire+Sword" shows as "Fire Sword".
			mWebItemDesc.loadDataWithBaseURL("", htmlData.replaceAll("\\+", " "), "text/html", "UTF-8", "");

			// 옥션상태 ( 판매중, 판매완료, 판매실패 )
			if (data.auctionStatusCode == DNEnumType.AuctionStatusType.SELLING.ordinal()) {
				mAuctionStatusFlag.setBackgroundDrawable(getResources().getDrawable(R.drawable.auction_label_01));
			} else if (data.auctionStatusCode == DNEnumType.AuctionStatusType.SELL_COMPLETE.ordinal()) {
				mAuctionStatusFlag.setBackgroundDrawable(getResources().getDrawable(R.drawable.auction_label_02));
			} else if (data.auctionStatusCode == DNEnumType.AuctionStatusType.SELL_FAIL.ordinal()) {
				mAuctionStatusFlag.setBackgroundDrawable(getResources().getDrawable(R.drawable.auction_label_03));
			}
			
			// Bidding and buy-now prices are drawn coloured and enlarged; the start price uses no
			// colour and no size.
			mBiddingPrice.setPrice(data.biddingPrice,"#009fff", 21.0f, true);
			mBuyNowPrice.setPrice(data.buyNowPrice,"#ff0000", 21.0f, true);
			mStartPrice.setPrice(data.startPrice, null, 0.0f, false);

			mBiddingCount.setText(String.format("%d %s", data.biddingCount, getString(R.string.common_count)));

			// The end date is hidden only when both codes say the sale is over. For example,
			// auction 1 with bidding 1 hides it; auction 0 with bidding 1, or auction 2 with
			// bidding 2, shows it.
			if (data.auctionStatusCode != 0 && data.biddingStatusCode != 0 && data.biddingStatusCode != 2) {
				// 판매 실패 또는 판매 완료
				mTxtBiddingEndDate.setVisibility(View.INVISIBLE);
			} else {
				// 판매중
				String strEndDate = DragonnestUtil.GetAuctionEndDateString(mContext, data.biddingEndDate);
				mTxtBiddingEndDate.setText(strEndDate);
			}
			
			// The seller viewing their own listing loses the premium layout; anyone else gets both
			// the bid and the buy-now buttons made visible.
			if(data.characterID.equals(LoginSession.characterID)){
				mLayoutPremium.setVisibility(View.GONE);
			}
			else{
				mBtnBiddingJoin.setVisibility(View.VISIBLE);
				mBtnBuyNow.setVisibility(View.VISIBLE);
			}
			
			// Any non-zero auction status hides the premium layout, whoever the seller is.
			if (data.auctionStatusCode != 0) {
				mLayoutPremium.setVisibility(View.GONE);
			}
			
			// 위시아이템버튼
			if (data.auctionStatusCode == 0) {
				mBtnWishItem.setVisibility(View.VISIBLE);
			} else {
				mBtnWishItem.setVisibility(View.GONE);
			}
			
			/// 입찰자 정보
			if (mDataSet.size() == 0) {
				// Attaches the adapter while the list is still empty, which is the case on the
				// first response and after any response that had no bidders.
				mListView.setAdapter(mAdapter);
			}

			mDataSet.clear();

			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if (array != null) {
				for (int j = 0; j < array.size(); j++) {
					// Each entry is cast to BiddingUserDataSet; an entry of another type throws
					// ClassCastException.
					BiddingUserDataSet userData = (BiddingUserDataSet) array.get(j);
					mDataSet.add(userData);
				}

				if (array.size() > 0) {
					isDataSet = true;
				}
			}

			mAdapter.notifyDataSetChanged();

			updateListUI();

			/// 거래정보
			requestStatisticsTask = new GetRequestStatisticsTask();
			requestStatisticsTask.execute();
		}
	}

	
	
	private void SetItemBuyNow() {
		// Compares the stored coin balance with the displayed buy-now price. With 900 coins and a
		// price of 1000 a warning appears; with 1000 coins the confirm dialog opens.
		if (LoginSession.characterCoin < mBuyNowPrice.getPrice()) {
			displayWarning(this, getString(R.string.commons_alert_title), getString(R.string.exchange_nomoney));
		} else {

			// The confirm text is filled with the item name and the formatted buy-now price;
			// confirming runs confirmClickListener.
			String msg = String.format(getString(R.string.auction_buynow_confirm), mItemName.getText(), mBuyNowPrice.getString());
			alertConfirm(mContext, R.string.commons_alert_title, msg, confirmClickListener, null);
		}
	}

	private void SetItemWishReg() {
		ItemWishRegTask itemWishTask = new ItemWishRegTask();
		itemWishTask.execute();
	}
	
	private void SetItemBuyNowProc() {
		itemBuyNowTask = new ItemBuyNowTask();
		itemBuyNowTask.execute();
	}

	private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dlg, int whichButton) {
			dlg.dismiss();
			// The dialog is dismissed before the purchase task starts.
			SetItemBuyNowProc();
		}
	};

	// 수수료 반영
	private int TradeRegTax = 2;
	private ArrayList<EyeBaseDataSet> mTradeTaxList = null;

	/**
	 * Copies the returned petal, coin and premium values into LoginSession and refreshes the
	 * character display. When redirect is true, it asks whether to open the mail list; otherwise
	 * it stores the fee rate and the fee list.
	 */
	public void onRequestCompleted_TradeChargeInfo(EyeResultSet result, boolean redirect) {
		CharacterDataSet data = (CharacterDataSet) result.getInfoData();
		LoginSession.setCharacterCoinPetal(mContext, data.petalBalance, data.coin, data.isPremiumFlag);

		characterInfoRefresh();

		if (redirect) {
			// Confirming opens the mail list and cancelling returns to the auction main screen.
			alertConfirm(mContext, R.string.commons_alert_title, getString(R.string.exchange_itembuy_success), moveClickListener, cancleClickListener);
		} else {
			if (data.isPremiumFlag) {
				TradeRegTax = 7;
			} else {
				TradeRegTax = 2;
			}

			mTradeTaxList = result.getDataSetList();
		}
	}
	
	// 확인창 이벤트
	private DialogInterface.OnClickListener moveClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dlg, int whichButton) {
			dlg.dismiss();
			moveMailList();
		}
	};

	private DialogInterface.OnClickListener cancleClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dlg, int whichButton) {
			dlg.dismiss();
			moveAuctionMain();
		}
	};
	
	private void onWishItemRegCompleted(EyeResultSet result)
	{
		// The response body is not read; only the confirmation dialog is shown.
		displayClose(this, getString(R.string.commons_alert_title), getString(R.string.auction_wishitem_reg_confirm));
	}
	
	/** 아이템 상세 통계 정보 */
	public void onRequestCompleted_ItemStatisticsInfo(EyeResultSet result) {
		ItemStatisticsInfo data = (ItemStatisticsInfo) result.getInfoData();
		if (data != null) {
			// For example, 12 trades is shown as "12" followed by the localized count word.
			mTxtTradeCount.setText(String.format("%d %s", data.realtimeTradeCount, getString(R.string.common_count)));

			// 실시간 최저가
			mMarketMinPrice.setPrice(data.realtimeMinPrice, false, true, false, false, true);
			// 최저가
			mMinPrice.setPrice(data.minPrice, false, true, false, false, true);
			// 최고가
			mMaxPrice.setPrice(data.maxPrice, false, true, false, false, true);
			// 평균가
			mAaveragePrice.setPrice(data.averagePrice, false, true, false, false, true);

			if (result != null) {
				ArrayList<EyeBaseDataSet> array = result.getDataSetList();
				if (array != null) {
					try {
						/// 차트를 출력한다.
						ItemStatisticChart chart = new ItemStatisticChart(mContext, this, (LinearLayout) findViewById(R.id.chart));
						// The chart gets the series from the data set list, plus the minimum and
						// maximum prices.
						chart.PrintLineChart(array, data.minPrice, data.maxPrice);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}

	}

	/** 업데이트 리스트 */
	private void updateListUI() {
		// Chooses between the bidder list and the empty label using isDataSet, not the current
		// size of mDataSet.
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
		// The back button closes the screen; the three tab buttons map to panel indexes 0, 1 and
		// 2.
		switch (v.getId()) {
		case R.id.btnPre:
			finish();
			break;
		case R.id.btnBiddingJoin:
			ShowBiddingJoin();
			break;
		case R.id.btnWishitem:
			SetItemWishReg();
			break;
		case R.id.btnItemInfo:
			GetItemServicesInfo(0);
			break;
		case R.id.btnStatistic:
			GetItemServicesInfo(1);
			break;
		case R.id.btnBiddingInfo:
			GetItemServicesInfo(2);
			break;
		case R.id.btnBuyNow:
			SetItemBuyNow();
			break;

		default:
			break;
		}
	}

	private void GetItemServicesInfo(int val) {
		// All three tabs are reset to the normal selector first, so only the chosen tab is left
		// highlighted.
		mBtnItemInfo.setBackgroundResource(R.drawable.selector_exc_info_btn);
		mBtnStatistic.setBackgroundResource(R.drawable.selector_exc_info_btn);
		mBtnBiddingInfo.setBackgroundResource(R.drawable.selector_exc_info_btn);

		
		// 0 shows the description, 1 the statistics and 2 the bidding panel; any other value
		// leaves the panels as they were with no tab highlighted.
		if (val == 0) {
			mWebItemDesc.setVisibility(View.VISIBLE);
			mItemStatistic.setVisibility(View.GONE);
			mItemBiddingInfo.setVisibility(View.GONE);
			mBtnItemInfo.setBackgroundResource(R.drawable.exc_info_btn_on);
		} else if (val == 1) {
			mWebItemDesc.setVisibility(View.GONE);
			mItemStatistic.setVisibility(View.VISIBLE);
			mItemBiddingInfo.setVisibility(View.GONE);
			mBtnStatistic.setBackgroundResource(R.drawable.exc_info_btn_on);
		} else if (val == 2) {
			mWebItemDesc.setVisibility(View.GONE);
			mItemStatistic.setVisibility(View.GONE);
			mItemBiddingInfo.setVisibility(View.VISIBLE);
			mBtnBiddingInfo.setBackgroundResource(R.drawable.exc_info_btn_on);
		}	
	}

	/** 경매 아이템 상세정보 요청 */
	private void GetItemInfo() {
		// A new task is built on each call, because an AsyncTask instance can be executed only
		// once.
		requestItemTask = new GetRequestItemTask();
		requestItemTask.execute();
	}
	
	private class GetRequestItemTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsAuctionApi api = new DoorsAuctionApi(mContext);
				resultset = api.GetAucionInfo(LoginSession.partitionID, LoginSession.worldID, auctionID);
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				}
			}
			// 에러 발생 상태를 체크해서 메세지 처리를 한다.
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
			// The detail handler runs only when the request returned code 0.
			if (errCode == 0) {
				onRequestCompleted_ItemInfo(resultset);
			}
		}
	}
	
	
	private class ItemBuyNowTask extends BaseAsyncTask{
		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsAuctionApi auctionApi = new DoorsAuctionApi(mContext);
				// The trade lookup below runs only if the purchase returned code 0; its result
				// replaces resultset, and onRequestCompleted_TradeChargeInfo reads that as
				// CharacterDataSet.
				resultset = auctionApi.BuyItNow(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, LoginSession.characterID, auctionID);
				errCode = resultset.getRcode();
				if(errCode == 0){
					DoorsApi api = new DoorsApi(mContext);
					resultset = api.GetExitsTradeExtendItem(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, LoginSession.characterID);
					errCode = resultset.getRcode();
				}
			} catch (Exception ex) {
				// Forcing -1 here means an exception never leads to the success dialog.
				errCode = -1;
				ex.printStackTrace();
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				}
			}
			// 에러 발생 상태를 체크해서 메세지 처리를 한다.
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
			if (errCode == 0) {
				// Passes true, so the handler offers the mail list and auction main choice instead
				// of storing fee data.
				onRequestCompleted_TradeChargeInfo(resultset, true);
			}
		}
	}

	
	private class ItemWishRegTask extends BaseAsyncTask{
		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsAuctionApi auctionApi = new DoorsAuctionApi(mContext);
				// Registers the listing by auctionID for the logged-in account and character.
				resultset = auctionApi.AddWishAuction(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, LoginSession.characterID, auctionID);
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				ex.printStackTrace();
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				}
			}
			
			// 에러 발생 상태를 체크해서 메세지 처리를 한다.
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
			if (errCode == 0) {
				onWishItemRegCompleted(resultset);
			}
		}
	}
	
	/** 아이템 통계(차트) 정보 요청 */
	private class GetRequestStatisticsTask extends BaseAsyncTask {
		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				// Requests statistics for the itemID that the detail response set, with 0 as the
				// last argument.
				resultset = api.GetItemStatisticsInfo(LoginSession.partitionID, LoginSession.worldID, itemID, 0);
				errCode = resultset.getRcode();
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG, ex);
				}
			}
			// 에러 발생 상태를 체크해서 메세지 처리를 한다.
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
			// The chart and price fields update only on code 0; otherwise they keep their earlier
			// contents.
			if (errCode == 0) {
				onRequestCompleted_ItemStatisticsInfo(resultset);
			}
		}
	}
}
