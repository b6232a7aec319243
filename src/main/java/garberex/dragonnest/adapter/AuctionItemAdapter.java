/*
 * Turns a list of auction entries into list rows, one per entry, and reuses recycled row views
 * through a ViewHolder stored in each view's tag, so the child lookups happen only once per
 * inflated row. setDataSetList hands the list in and it is held by reference, so clear empties the
 * caller's list as well. Each element must be an AuctionItemDataSet, since getView casts to it.
 * Visibility of the seller, count, end time and seal views is set in both directions on every
 * bind, because a recycled row keeps whatever state its last item left.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.common.AuctionItemPrices;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AuctionItemAdapter extends BaseAdapter {

	/**
	 * The element type is the base set, but getView treats each entry as an AuctionItemDataSet.
	 */
	protected ArrayList<EyeBaseDataSet> mDataSetList = null;
	protected Hashtable<Integer, View> mViewList = null;
	private Context mContext = null;

	public AuctionItemAdapter(Context context) {
		super();
		mContext = context;
		mViewList = new Hashtable<Integer, View>();
	}

	/**
	 * Does nothing, not even a redraw, while no list has been set.
	 */
	public void clear() {
		if (mDataSetList != null) {
			mDataSetList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (mDataSetList == null) ? 0 : mDataSetList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mDataSetList == null) ? null : mDataSetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id changes whenever the list order changes.
		return position;
	}

	/**
	 * Caches one row's child views; it is created when the row is inflated and stored as the
	 * view's tag.
	 */
	class ViewHolder {
		ImageView mItemIcon;
		TextView mItemCount;
		TextView mItemName;
		TextView mItemLevel;
		TextView mTxtSeller;
		TextView mTxtBar;
		AuctionItemPrices mBuyNowPrice;
		AuctionItemPrices mBiddingPrice;
		TextView mTxtEndTime;
		RelativeLayout mItemIconBorder;
		ImageView mItemSeal;
		ImageView mStatusFlag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		final ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.auction_item_row, null);
			holder = new ViewHolder();
			holder.mItemIcon = (ImageView) view.findViewById(R.id.imgItem);
			holder.mItemName = (TextView) view.findViewById(R.id.txtItemName);
			holder.mItemLevel = (TextView) view.findViewById(R.id.txtItemLevel);
			holder.mItemCount = (TextView) view.findViewById(R.id.txtItemCount);
			holder.mItemIconBorder = (RelativeLayout) view
					.findViewById(R.id.layout_ItemIcon);
			holder.mTxtSeller = (TextView) view.findViewById(R.id.txtSeller);
			holder.mTxtBar = (TextView) view.findViewById(R.id.txtBar);
			holder.mBuyNowPrice = (AuctionItemPrices) view
					.findViewById(R.id.cBuyNowPrice);
			holder.mBiddingPrice = (AuctionItemPrices) view
					.findViewById(R.id.cBiddingPrice);
			holder.mTxtEndTime = (TextView) view
					.findViewById(R.id.txtBiiddingEndTime);
			holder.mItemSeal = (ImageView) view.findViewById(R.id.imgSeal);
			holder.mStatusFlag = (ImageView) view.findViewById(R.id.imgFlag);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		AuctionItemDataSet data = (AuctionItemDataSet) getItem(position);

		holder.mItemIcon.setImageBitmap(data.itemIcon);
		holder.mItemName.setTextColor(data.itemNameColor);
		holder.mItemIconBorder.setBackgroundDrawable(data.itemIconBorder);
		holder.mItemName.setText(data.itemname);
		holder.mItemLevel.setText(String.format("Lv.%d", data.level));

		// A null character name hides both the seller text and its separator bar; any non-null
		// name, even an empty one, shows them.
		if(data.characterName == null) {
			holder.mTxtSeller.setVisibility(View.GONE);
			holder.mTxtBar.setVisibility(View.GONE);
		}else {
			holder.mTxtSeller.setVisibility(View.VISIBLE);
			holder.mTxtSeller.setText(String.format("%s", data.characterName));
			holder.mTxtBar.setVisibility(View.VISIBLE);
		}

		// Counts of 0 or 1 hide the badge, e.g. 1 shows nothing and 5 shows "5".
		if (data.count <= 1) {
			holder.mItemCount.setVisibility(View.GONE);
		} else {
			holder.mItemCount.setVisibility(View.VISIBLE);
			holder.mItemCount.setText(Integer.toString(data.count));
		}

		String strEndDate = "";
		// The end time is hidden, keeping its space, only when the auction status is nonzero and
		// the bidding status is neither 0 nor 2. E.g. statuses 1 and 1 hide it, 1 and 2 show it,
		// and an auction status of 0 always shows it.
		if(	data.auctionStatusCode != 0 &&
			data.biddingStatusCode != 0 &&
			data.biddingStatusCode != 2) {

			holder.mTxtEndTime.setVisibility(View.INVISIBLE);
		} else {
			holder.mTxtEndTime.setVisibility(View.VISIBLE);
			holder.mTxtEndTime.setText(strEndDate = DragonnestUtil.GetAuctionEndDateString(mContext, data.biddingEndDate));
		}

		holder.mStatusFlag.setBackgroundDrawable(data.auctionStatusCodeIcon);
		if (data.isSoulBound) {
			holder.mItemSeal.setVisibility(View.VISIBLE);
		} else {
			holder.mItemSeal.setVisibility(View.INVISIBLE);
		}

		holder.mBuyNowPrice.setPrice(data.buyNowPrice, null, 0.0f, false);
		holder.mBiddingPrice.setPrice(data.biddingPrice, null, 0.0f, false);

		return view;
	}

	/**
	 * Stores the list without notifying the view; calling setSelectedPosition or
	 * notifyDataSetChanged afterward makes the list redraw.
	 */
	public void setDataSetList(ArrayList<EyeBaseDataSet> array) {
		mDataSetList = array;
	}

	/**
	 * The position is not used; this only triggers a redraw of all rows.
	 */
	public void setSelectedPosition(int position) {
		notifyDataSetChanged();
	}
}
