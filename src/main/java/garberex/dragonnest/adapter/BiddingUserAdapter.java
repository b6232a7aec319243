/*
 * Shows an auction's bidders as rows of character name, bidding time and price, reusing recycled
 * row views through a ViewHolder tag. setDataSetList supplies the list by reference, and each
 * entry is cast to BiddingUserDataSet. The first row gets a different header shape, and the row
 * belonging to the logged-in character is drawn in green.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.common.AuctionItemPrices;
import garberex.dragonnest.dataset.BiddingUserDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class BiddingUserAdapter extends BaseAdapter {

	protected ArrayList<EyeBaseDataSet> mDataSetList = null;
	protected LayoutInflater mInflater = null;

	public BiddingUserAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
	}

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
		return position;
	}

	class ViewHolder {

		TextView mCharacterName;
		TextView mBiddingTime;
		AuctionItemPrices mItemPrice;
		LinearLayout mHeader;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.auction_bidding_user_row, null);

			holder = new ViewHolder();

			holder.mCharacterName = (TextView) view
					.findViewById(R.id.txtCharacterName);
			holder.mBiddingTime = (TextView) view
					.findViewById(R.id.txtBiddingTime);
			holder.mItemPrice = (AuctionItemPrices) view
					.findViewById(R.id.cItemPrice);
			holder.mHeader = (LinearLayout) view.findViewById(R.id.header);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		BiddingUserDataSet data = (BiddingUserDataSet) getItem(position);

		// Only position 0 uses the top shape; every other row, including a recycled one that was
		// once first, is reset to the regular shape.
		if(position == 0){
			holder.mHeader.setBackgroundResource(R.drawable.auction_biddinguser_row_top_shape);
		}else{
			holder.mHeader.setBackgroundResource(R.drawable.auction_biddinguser_row_shape);
		}
		
		// Compares the row's character id with the static logged-in id in LoginSession. A match
		// gets green text and any other row gets white, and both cases are set because rows are
		// recycled.
		if(data.characterID.equals(LoginSession.characterID)){
			holder.mCharacterName.setTextColor(Color.parseColor("#5aff00"));
		}
		else{
			holder.mCharacterName.setTextColor(Color.parseColor("#ffffff"));
		}
		
		holder.mCharacterName.setText(data.characterName);
		// The bidding date string is shown as is, without formatting.
		holder.mBiddingTime.setText(data.biddingDate);
		holder.mItemPrice.setPrice(data.biddingPrice, null, 0.0f, false);

		return view;
	}

	public void setDataSetList(ArrayList<EyeBaseDataSet> array) {
		mDataSetList = array;
	}

	/**
	 * The position is unused; this only triggers a redraw.
	 */
	public void setSelectedPosition(int position) {
		notifyDataSetChanged();
	}
}
