/*
 * Shows one exchange item's details and price statistics, and lets the user register the item as a
 * wish item or go on to buy it. onCreate copies the launch extras into fields. Only when
 * isCharacterLogin() returns true does it wire the views and start GetRequestItemTask. That task's
 * success callback fills the item views and then starts GetRequestStatisticsTask, whose own
 * callback fills the statistics views and draws the chart. The statistics request reads itemID and
 * mItem, which the item callback sets, so the two requests must run in that order.
 */
package garberex.dragonnest.exchange;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.common.ItemStatisticChart;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.dataset.ItemStatisticsInfo;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;

public class ItemInfoActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Tag passed to EyeLogUtil when one of the background tasks catches an exception.
	 */
	private String TAG = this.getClass().getSimpleName();

	/**
	 * Application context rather than the activity; set in onCreate and handed to every DoorsApi
	 * instance and to the chart.
	 */
	public Context mContext = null;

	private GetRequestItemTask requestItemTask = null;
	private GetRequestStatisticsTask requestStatisticsTask = null;
	private WishItemRegTask wishItemRegTask = null;
	
	/**
	 * Comes from the extras, then is overwritten with the server's id on a successful item lookup,
	 * so the statistics request and wish registration use the server's value.
	 */
	private String itemID = null;
	/**
	 * When non-null, the item is looked up by trade, the buy button is shown and the id is
	 * forwarded to ItemBuyActivity.
	 */
	private String tradeID = null;
	/**
	 * Lookup keys are tried in the order tradeID, statisticItemSerial, itemSerial, then itemID
	 * alone.
	 */
	private String itemSerial = null;
	private String statisticItemSerial = null;

	private int			itemLevel = 0;
	/**
	 * When true, the wish button is made non-clickable and SetWishItemReg only shows a toast; it
	 * becomes true after a successful registration.
	 */
	private boolean		isWishItem = false;
	/**
	 * Defaults to true; when the launcher passes false, the seal image stays hidden whatever the
	 * item's own flag is.
	 */
	private boolean 	isSoulbBound = true;
	/**
	 * Request parameters for wish registration; only itemid and noticeFlag are set here, so
	 * noticePrice and noticeItemLevel keep the values ItemDataSet gives them.
	 */
	private ItemDataSet searchItem = new ItemDataSet();

	private LinearLayout mBtnWishItem = null;
	private LinearLayout mBtnStatistic = null;
	private TextView 	 mTxtStatisticName = null;

	// Item Info ---------------------------------------------------
	private ImageView	 mItemIcon = null;
	private TextView	 mTxtSeller = null;
	private TextView	 mTxtDivBar = null;
	private TextView 	 mItemName = null;
	private TextView 	 mItemLevel = null;
	private TextView 	 mItemCount = null;
	private ExchangeItemPrices mItemPrice = null;
	private RelativeLayout	mItemIconBorder = null;
	private WebView      mWebItemDesc = null;
	private LinearLayout mItemStatistic = null;
	
	// Item Static ----------------------------------------------------
	private TextView    mTxtTradeCount = null;
	private ExchangeItemPrices  mMarketMinPrice = null;
	private ExchangeItemPrices  mMinPrice = null;
	private ExchangeItemPrices  mMaxPrice = null;
	private ExchangeItemPrices  mAaveragePrice = null;

	// ItemBuy -----------------------------------------------------
	private ImageButton mBtnItemBuy = null;
	private ImageView 	mImgSealBound = null;
	
	/**
	 * Starts as an empty ItemDataSet and is replaced by the server result in
	 * onRequestCompleted_ItemInfo, even when that result is null.
	 */
	private ItemDataSet mItem = new ItemDataSet();

	/**
	 * True while the description is showing; GetItemServicesInfo flips it on each tap.
	 */
	private boolean isInfo = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_item_info);

		mContext = getApplicationContext();
		
		// Extras are optional and each key is read only if present, so missing keys keep the field
		// defaults above.
		Bundle receiveData = getIntent().getExtras();

		if (receiveData != null)
		{
			if(receiveData.containsKey("itemID"))
				itemID	= receiveData.getString("itemID");
			
			if(receiveData.containsKey("tradeID"))
				tradeID	= receiveData.getString("tradeID");
			
			if(receiveData.containsKey("isWishItem"))
				isWishItem	= receiveData.getBoolean("isWishItem");
			
			if(receiveData.containsKey("itemSerial"))
				itemSerial = receiveData.getString("itemSerial");
			
			if(receiveData.containsKey("statisticItemSerial"))
				statisticItemSerial = receiveData.getString("statisticItemSerial");
			
			if(receiveData.containsKey("isSoulbBound"))
				isSoulbBound = receiveData.getBoolean("isSoulbBound");
		}

		// Without a logged-in character, no views are wired and no request starts.
		if(isCharacterLogin())
		{
			initView();
			GetItemInfo();
		}
	}

	private void initView()
	{
		mBtnWishItem = (LinearLayout)findViewById(R.id.btnWishitem);
		mBtnStatistic = (LinearLayout)findViewById(R.id.btnStatistic);
		mTxtStatisticName = (TextView)findViewById(R.id.txtStatisticName);

		mBtnWishItem.setOnClickListener(this);
		mBtnStatistic.setOnClickListener(this);

		ImageButton mBtnPre = (ImageButton) findViewById(R.id.btnPre);
		mBtnPre.setOnClickListener(this);

		mItemIcon = (ImageView)findViewById(R.id.imgItem);
		mItemName = (TextView)findViewById(R.id.txtItemName);
		// ORing in the fake-bold flag keeps the paint flags the TextView already had.
		mItemName.setPaintFlags(mItemName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		mImgSealBound = (ImageView)findViewById(R.id.imgSeal);
		mItemLevel = (TextView)findViewById(R.id.txtItemLevel);
		mItemCount = (TextView)findViewById(R.id.txtItemCount);
		mItemIconBorder = (RelativeLayout)findViewById(R.id.layout_ItemIcon);

		mTxtDivBar = (TextView)findViewById(R.id.txtDivBar);
		mTxtSeller = (TextView)findViewById(R.id.txtSeller);
		mItemPrice = (ExchangeItemPrices)findViewById(R.id.cItemPrice);
		mWebItemDesc = (WebView)findViewById(R.id.webDesc);
		mWebItemDesc.setVerticalScrollbarOverlay(false);
		mWebItemDesc.setHorizontalScrollBarEnabled(false);
		mItemStatistic = (LinearLayout)findViewById(R.id.itemstatistic);

		mTxtTradeCount = (TextView)findViewById(R.id.txtTradeCount);
		mMarketMinPrice = (ExchangeItemPrices)findViewById(R.id.cMarketMinPrice);
		mMinPrice = (ExchangeItemPrices)findViewById(R.id.cMinPrice);
		mMaxPrice = (ExchangeItemPrices)findViewById(R.id.cMaxPrice);
		mAaveragePrice = (ExchangeItemPrices)findViewById(R.id.cAaveragePrice);
		
		if (isWishItem) mBtnWishItem.setClickable(false);

		mBtnItemBuy = (ImageButton) findViewById(R.id.btnItemBuy);

		// This first decision rests only on tradeID; the item callback can hide the button again
		// once the seller is known.
		if(tradeID != null)
		{
			mBtnItemBuy.setVisibility(View.VISIBLE);
			mBtnItemBuy.setOnClickListener(this);
		}
		else
		{
			mBtnItemBuy.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Re-running the item lookup also re-runs the statistics lookup, because the item callback
	 * starts it.
	 */
	@Override
	public void reConnectMethod()
	{
		GetItemInfo();
	}

	public void onRequestCompleted_ItemInfo(EyeResultSet result)
	{
		final ItemDataSet data = (ItemDataSet)result.getInfoData();

		mItem = data;
		
		if (data != null)
		{
			// Later requests use the id the server returned rather than the one passed in.
			itemID = data.itemid;

			mItemIcon.setImageBitmap(data.itemIcon);
			mItemName.setTextColor(data.itemNameColor);
			mItemIconBorder.setBackgroundDrawable(data.itemIconBorder);
			mItemName.setText(data.itemname);
			mItemLevel.setText(String.format("Lv.%d", data.level));

			// With no seller name, both the divider and the seller text are removed from the
			// layout.
			if(android.text.TextUtils.isEmpty(data.characterName))
			{
				mTxtDivBar.setVisibility(View.GONE);
				mTxtSeller.setVisibility(View.GONE);
			}
			else
			{
				mTxtSeller.setVisibility(View.VISIBLE);
				mTxtSeller.setText(data.characterName);
			}

			// Counts of 0 or 1 hide the count label; a count of 5 shows "5".
			if(data.count<=1)
				mItemCount.setVisibility(View.GONE);
			else
			{
				mItemCount.setVisibility(View.VISIBLE);
				mItemCount.setText(Integer.toString(data.count));
			}

			// The seal is shown only when both the launch flag and the item's own flag are true.
			if (isSoulbBound)
			{
				if(data.isSoulbBound)
					mImgSealBound.setVisibility(View.VISIBLE);
				else
					mImgSealBound.setVisibility(View.INVISIBLE);
			}
			else
			{
				mImgSealBound.setVisibility(View.INVISIBLE);
			}
				

			mItemPrice.setPrice(data.price, false, false, false, false, true);

			String htmlData = DragonnestUtil.GetItemDescConvert(data.itemDesc);
			// Every '+' in the converted description becomes a space before loading, so
			// "fire+damage" shows as "fire damage".
			mWebItemDesc.loadDataWithBaseURL("", htmlData.replaceAll("\\+", " "), "text/html", "UTF-8", "");

			// No buying without a seller or from oneself
			if(android.text.TextUtils.isEmpty(data.characterName) || data.characterName.equals(LoginSession.characterName))
				mBtnItemBuy.setVisibility(View.INVISIBLE);

			// Statistics are requested only here, after itemID and mItem hold the server result
			// that the request reads.
			requestStatisticsTask = new GetRequestStatisticsTask();
			requestStatisticsTask.execute();
		}
		else
		{
			// A null item result closes the screen with the empty-list message.
			processClose(getString(R.string.commons_list_empty_label), this);
		}
	}
	
	/**
	 * Cash items are rejected first, then items that are not coin-tradeable. Otherwise the item
	 * fields, tradeID and icon bitmap are forwarded to ItemBuyActivity.
	 */
	private void MoveItemBuy()
	{
		if( mItem.isCash )
		{
			displayWarning(this , getString(R.string.commons_alert_title) , getString(R.string.exchange_item_nobuy_cashitem));
			return;
		}
		else if( !mItem.isCoinTradeItem )
		{
			displayWarning(this , getString(R.string.commons_alert_title) , getString(R.string.exchange_item_nobuy_petalitem));
			return;
		}
		else
		{
			Intent intent = new Intent(this, ItemBuyActivity.class);
			Bundle extras = new Bundle();
			
			extras.putString("itemid", mItem.itemid);
			extras.putString("itemname", mItem.itemname);
			extras.putString("tradeID", tradeID);
			extras.putInt("rank", mItem.rank);
			extras.putInt("level", mItem.level);
			extras.putInt("count", mItem.count);
			extras.putLong("price", mItem.price);
			extras.putBoolean("isSoulbBound", mItem.isSoulbBound);
			extras.putBoolean("isCash", mItem.isCash);
			extras.putBoolean("isCoinTradeItem", mItem.isCoinTradeItem);
			extras.putParcelable("itemIcon", mItem.itemIcon);

			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Routes taps on the back, wish, statistics and buy controls; the buy listener exists only
		// when tradeID was set.
		switch(v.getId())
		{
		case R.id.btnPre : 
			finish();
			break;

		case R.id.btnWishitem : 
			SetWishItemReg();
			break;

		case R.id.btnStatistic : 
			GetItemServicesInfo();
			break;

		case R.id.btnItemBuy : 
			MoveItemBuy();
			break;
		}
	}

	/**
	 * Swaps the description view and the statistics view. The label is set to the name of the view
	 * a further tap would show.
	 */
	private void GetItemServicesInfo()
	{
		if (isInfo)
		{
			mTxtStatisticName.setText(R.string.title_iteminfo);
			mItemStatistic.setVisibility(View.VISIBLE);
			mWebItemDesc.setVisibility(View.GONE);
			isInfo = false;
		} else {
			mTxtStatisticName.setText(R.string.title_itemstatistic);
			mWebItemDesc.setVisibility(View.VISIBLE);
			mItemStatistic.setVisibility(View.GONE);
			isInfo = true;
		}
	}

	/**
	 * Each call creates a fresh task; the earlier reference is replaced without being cancelled.
	 */
	private void GetItemInfo()
	{
		requestItemTask = new GetRequestItemTask();
		requestItemTask.execute();
	}

	/**
	 * Fills the realtime trade count and four prices from the statistics object, then draws the
	 * chart from the result's dataset list.
	 */
	public void onRequestCompleted_ItemStatisticsInfo(EyeResultSet result)
	{
		ItemStatisticsInfo data = (ItemStatisticsInfo)result.getInfoData();

		if (data != null)
		{
			// Item Info (Count, Min, Max, Aavg)
			mTxtTradeCount.setText(String.format("%d %s", data.realtimeTradeCount, getString(R.string.common_count)));
			mMarketMinPrice.setPrice(data.realtimeMinPrice, false, true, false, false, true);
			mMinPrice.setPrice(data.minPrice, false, true, false, false, true);
			mMaxPrice.setPrice(data.maxPrice, false, true, false, false, true);
			mAaveragePrice.setPrice(data.averagePrice, false, true, false, false, true);
			
			if(result != null)
			{
				ArrayList<EyeBaseDataSet> array = result.getDataSetList();

				// The chart is drawn only when a dataset list exists, using the minimum and
				// maximum price as its bounds. Exceptions are only printed, so a failed chart
				// still leaves the figures shown.
				if(array != null)
				{
					try
					{
						ItemStatisticChart chart = new ItemStatisticChart(mContext, this, (LinearLayout) findViewById(R.id.chart));
						chart.PrintLineChart(array, data.minPrice, data.maxPrice);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Already-wished items only get a toast. Otherwise any pending registration is cancelled
	 * before a new one starts, so at most one runs.
	 */
	private void SetWishItemReg()
	{
		if(isWishItem)
		{
			Toast.makeText(this, R.string.common_already_reg, Toast.LENGTH_LONG).show();
		}
		else
		{
			searchItem.itemid = itemID;
			searchItem.noticeFlag = false;

			if(wishItemRegTask != null)
			{
				wishItemRegTask.cancel(true);
				wishItemRegTask = null;
			}

			wishItemRegTask = new WishItemRegTask();
			wishItemRegTask.execute();
		}
	}

	/**
	 * Marks the item as wished so another tap only toasts. The dialog cannot be dismissed by back;
	 * Move opens the wish list and finishes this screen, and Cancel stays here.
	 */
	public void onRequestCompleted()
	{
		isWishItem = true;

		new AlertDialog.Builder(ItemInfoActivity.this)
		.setMessage(R.string.exchange_wishitem_reg_success)
		.setPositiveButton(R.string.common_move, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				Intent intent = new Intent(ItemInfoActivity.this, WishtItemListActivity.class);

				ItemInfoActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				
				startActivity(intent);
				
				finish();
			}
		})
		.setNegativeButton(R.string.commons_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.setCancelable(false)
		.show();
	}

	/**
	 * Chooses one of four lookups by the key precedence above; each uses the session's partition
	 * and world except the basic lookup by itemID.
	 */
	private class GetRequestItemTask extends BaseAsyncTask
	{
		@Override
		protected Long doInBackground(String... params)
		{
			try
			{
				DoorsApi api = new DoorsApi(mContext);

				if(tradeID != null)
					resultset = api.GetItemInfo(LoginSession.partitionID, LoginSession.worldID, tradeID);
				else if(statisticItemSerial != null)
					resultset = api.GetItemInfoMarketPrice(LoginSession.partitionID, LoginSession.worldID, statisticItemSerial);
				else if(itemSerial != null)
					resultset = api.GetItemInfoForSerial(LoginSession.partitionID, LoginSession.worldID, itemSerial);
				else
					resultset = api.GetBasicItemInfo(itemID);

				errCode = resultset.getRcode();
			}
			catch (Exception ex)
			{
				if(EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}

			// Reports progress -1 for a nonzero code and 1 for zero; BaseAsyncTask handles that
			// progress.
			if(errCode != 0)
				publishProgress(-1);
			else
				publishProgress(1);

			return null;
		}

		@Override
		protected void onPostExecute(Long param)
		{
			super.onPostExecute(param);

			// The item callback runs only on code 0, so a failed lookup leaves the views unfilled.
			if(errCode == 0)
				onRequestCompleted_ItemInfo(resultset);
		}
	}

	/**
	 * Sends itemID and mItem.itemStrange, both set by the item callback before this task is
	 * created.
	 */
	private class GetRequestStatisticsTask extends BaseAsyncTask
	{
		@Override
		protected Long doInBackground(String... params)
		{
			try
			{
				DoorsApi api = new DoorsApi(mContext);

				resultset = api.GetItemStatisticsInfo(LoginSession.partitionID, LoginSession.worldID, itemID, mItem.itemStrange);

				errCode = resultset.getRcode();
			}
			catch (Exception ex)
			{
				if(EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}

			if(errCode != 0)
				publishProgress(-1);
			else
				publishProgress(1);

			return null;
		}

		@Override
		protected void onPostExecute(Long param)
		{
			super.onPostExecute(param);

			if(errCode == 0)
				onRequestCompleted_ItemStatisticsInfo(resultset);
		}
	}

	/**
	 * Registers searchItem's id and notice settings for the session's character; success leads to
	 * onRequestCompleted.
	 */
	private class WishItemRegTask extends BaseAsyncTask
	{
		@Override
		protected Long doInBackground(String... params)
		{
			try
			{
				DoorsApi api = new DoorsApi(mContext);

				resultset = api.SetExchangeWishItemReg(LoginSession.partitionID, LoginSession.worldID, LoginSession.characterID, searchItem.itemid, searchItem.noticeFlag, searchItem.noticePrice, searchItem.noticeItemLevel);

				errCode = resultset.getRcode();
			}
			catch (Exception ex)
			{
				// The exception is printed here as well as being logged when logging is on.
				ex.printStackTrace();
				
				if(EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}

			if(errCode != 0)
				publishProgress(-1);
			else
				publishProgress(1);

			return null;
		}

		@Override
		protected void onPostExecute(Long param)
		{
			super.onPostExecute(param);

			// Only a zero code marks the item as wished and opens the dialog.
			if(errCode == 0)
				onRequestCompleted();
		}
	}
}
