/*
 * Binds auction-selectable items into rows inflated from auction_item_select_row, reusing recycled
 * views through a ViewHolder kept in each row's tag. setDataSetList supplies the list by
 * reference, and getView casts every element to AuctionItemDataSet. Each row shows the icon, name
 * colour, border, level and count, plus a seal mark that depends on the item's reversion type and
 * soul-bound flag.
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
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;

import java.util.ArrayList;
import java.util.Hashtable;

public class AuctionItemSelectAdapter extends BaseAdapter {

	protected ArrayList<EyeBaseDataSet> mDataSetList = null;
	protected Hashtable<Integer, View> mViewList = null;
	private Context mContext = null;

	public AuctionItemSelectAdapter(Context context) {
		super();
		mContext = context;
		mViewList = new Hashtable<Integer, View>();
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
		ImageView mItemIcon;
		TextView mItemCount;
		TextView mItemName;
		TextView mItemLevel;
		ImageView mAuctionEnble;
		RelativeLayout mItemIconBorder;
		ImageView mItemSeal;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		final ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.auction_item_select_row, null);
			holder = new ViewHolder();
			holder.mItemIcon = (ImageView) view.findViewById(R.id.imgItem);
			holder.mItemName = (TextView) view.findViewById(R.id.txtItemName);
			holder.mItemLevel = (TextView) view.findViewById(R.id.txtItemLevel);
			holder.mItemCount = (TextView) view.findViewById(R.id.txtItemCount);
			holder.mItemIconBorder = (RelativeLayout) view
					.findViewById(R.id.layout_ItemIcon);
			holder.mItemSeal = (ImageView) view.findViewById(R.id.imgSeal);
			holder.mAuctionEnble = (ImageView) view
					.findViewById(R.id.btnAuctionEnble);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		AuctionItemDataSet data = (AuctionItemDataSet) getItem(position);

		holder.mItemIcon.setImageBitmap(data.itemIcon);
		holder.mItemName.setTextColor(data.itemNameColor);
		holder.mItemIconBorder.setBackgroundDrawable(data.itemIconBorder);
		// The enable icon is set as the background, but the view is hidden on every bind, so it
		// never appears in this list.
		holder.mAuctionEnble.setBackgroundDrawable(data.auctionEnableIcon);
		holder.mAuctionEnble.setVisibility(View.INVISIBLE);
		holder.mItemName.setText(data.itemname);
		holder.mItemLevel.setText(String.format("Lv.%d", data.level));

		// Counts of 0 or 1 hide the badge; a count of 3 shows "3".
		if (data.count <= 1) {
			holder.mItemCount.setVisibility(View.GONE);
		} else {
			holder.mItemCount.setVisibility(View.VISIBLE);
			holder.mItemCount.setText(Integer.toString(data.count));
		}

		// Items whose reversion type is NONE never show the seal; others show it only when
		// soul-bound, e.g. a non-NONE type with isSoulBound false stays hidden.
		if (data.itemReversion == DNEnumType.ItemReversionType.NONE.ordinal()) {
			holder.mItemSeal.setVisibility(View.INVISIBLE);
		} else {
			if (data.isSoulBound) {
				holder.mItemSeal.setVisibility(View.VISIBLE);
			} else {
				holder.mItemSeal.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}

	/**
	 * Holds the caller's list itself, so clear empties that list too; nothing here triggers a
	 * redraw.
	 */
	public void setDataSetList(ArrayList<EyeBaseDataSet> array) {
		mDataSetList = array;
	}

	/**
	 * Ignores the position and only asks the list to redraw.
	 */
	public void setSelectedPosition(int position) {
		notifyDataSetChanged();
	}
}
