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
import garberex.dragonnest.common.ExchangeItemPrices;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.ItemDataSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 장터 아이템 Adapter
 */
public class ExchangeItemAdapter extends BaseAdapter {

	private	Context						mContext = null;
	/**
	 * Every entry must be an ItemDataSet, because getView casts without checking.
	 */
	protected ArrayList<EyeBaseDataSet>			mDataSetList = null;
	protected Hashtable<Integer, View>	mViewList = null;

	class ViewHolder {
		ImageView 			mItemIcon;			// 아이템 이미지
		TextView			mItemName;			// 아이템 이름
		TextView 			mItemCount;			// 아이템 갯수
		TextView 			mItemLevel;			// 아이템 레벨
		RelativeLayout 		mItemIconBorder;	// 아이템 테두리
		TextView			mTxtSeller;			// 판매자
		TextView			mTxtBar;			// 구분자
		ExchangeItemPrices	mItemPrice;			// 가격
		TextView			mTxtItemRemainTime;	// 남은시간
		ImageView			mItemSeal;			// 봉인 아이템
	}


	/**
	 * 생성자
	 * @param context 상위 액티비티
	 */
	public ExchangeItemAdapter(Context context) {
		mContext = context;
		mViewList = new Hashtable<Integer, View>();
	}

	/**
	 * 데이터를 모두 지운다.
	 */
	public void clear() {
		if( mDataSetList != null ) {
			mDataSetList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDataSetList == null ? 0 : mDataSetList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSetList == null ? null : mDataSetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*View convertView 개념
		The old view to reuse, if possible.
		Note: You should check that this view is non-null and of an appropriate type before
		      using. If it is not possible to convert this view to display the correct
		      data, this method can create a new view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, so every optional view below has its visibility set in both branches.
		// Leaving one out would carry state over from the row the view last showed.
		if (convertView == null) {
			/*Inflate
				XML layout 문서를 읽어들여 JAVA 객체를 만들때 LayoutInflater 클래스를 사용하게 된다.
				LayoutInflater 클래스는 추상클래스이기 때문에 살아있는 객체를 생성하기 위해
				getLayoutInflater() 메소드객체를 얻거나 안드로이드로 만들어진 시스템서비스로부터 얻어와야 한다.
			*/
			convertView = LayoutInflater.from(mContext).inflate(R.layout.exec_item_row, null);
			holder = new ViewHolder();
			holder.mItemIcon = (ImageView) convertView.findViewById(R.id.imgItem);
			holder.mItemName = (TextView) convertView.findViewById(R.id.txtItemName);
			holder.mItemLevel = (TextView) convertView.findViewById(R.id.txtItemLevel);
			holder.mItemCount = (TextView) convertView.findViewById(R.id.txtItemCount);
			holder.mItemIconBorder = (RelativeLayout) convertView.findViewById(R.id.layout_ItemIcon);
			holder.mTxtSeller = (TextView) convertView.findViewById(R.id.txtSeller);
			holder.mTxtBar = (TextView) convertView.findViewById(R.id.txtBar);
			holder.mItemPrice = (ExchangeItemPrices) convertView.findViewById(R.id.cItemPrice);
			holder.mTxtItemRemainTime = (TextView) convertView.findViewById(R.id.txtItemRemainTime);
			holder.mItemSeal = (ImageView) convertView.findViewById(R.id.imgSeal);
			// 아이템뷰의 holder 지정
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ItemDataSet item = (ItemDataSet) getItem(position);


		holder.mItemIcon.setImageBitmap(item.itemIcon);
		holder.mItemName.setTextColor(item.itemNameColor);
		holder.mItemIconBorder.setBackgroundDrawable(item.itemIconBorder);
		holder.mItemName.setText(item.itemname);
		holder.mItemLevel.setText(String.format("Lv.%d", item.level));

		// With no seller name, both the name and its separator are hidden, so the bar never shows
		// on its own.
		if( android.text.TextUtils.isEmpty(item.characterName) )
		{
			holder.mTxtSeller.setVisibility(View.GONE);
			holder.mTxtBar.setVisibility(View.GONE);

		}
		else
		{
			holder.mTxtSeller.setVisibility(View.VISIBLE);
			holder.mTxtSeller.setText(String.format("%s", item.characterName));
			holder.mTxtBar.setVisibility(View.VISIBLE);
		}


        // 아이템 갯수가 2개 이상인 경우만 갯수 표시
		if( item.count > 1 )
		{
			holder.mItemCount.setVisibility(View.VISIBLE);
			// Integer.toString keeps setText from reading the count as a string resource ID.
			holder.mItemCount.setText(Integer.toString(item.count));
		}
		else
		{
			holder.mItemCount.setVisibility(View.GONE);
		}

        // 남은시간 표시
		if( item.remainTime == 0 || item.tradeStatusCode == 1)
		{
			// A remainTime of zero, or a tradeStatusCode of 1, hides the remaining time entirely.
			holder.mTxtItemRemainTime.setVisibility(View.GONE);
		}
		else
		{
			holder.mTxtItemRemainTime.setVisibility(View.VISIBLE);

			// A negative value means the time has run out and shows exchange_remaintime_over. A
			// positive value shows the number and the unit, e.g. 12 becomes "12 " followed by the
			// exchange_remaintime string.
			if( item.remainTime < 0 )
			{
				holder.mTxtItemRemainTime.setText(mContext.getString(R.string.exchange_remaintime_over));
			}
			else
			{
				holder.mTxtItemRemainTime.setText(String.format("%d %s", item.remainTime, mContext.getString(R.string.exchange_remaintime)));
			}
		}

		// INVISIBLE rather than GONE keeps the seal's space, so the row layout does not shift
		// between sealed and unsealed items.
		if ( item.isSoulbBound){
		    holder.mItemSeal.setVisibility(View.VISIBLE);
        }else{
            holder.mItemSeal.setVisibility(View.INVISIBLE);
        }

		// 가격 표시
        holder.mItemPrice.setPrice(
                item.price,
                false, false, false, false, item.isCoinTradeItem);

		return convertView;
	}


	/**
	 * Stores the caller's list reference. It does not call notifyDataSetChanged(), so the caller
	 * must.
	 */
	public void setDataSetList(ArrayList<EyeBaseDataSet> dataSetList) {
		mDataSetList = dataSetList;
	}

	/**
	 * Notifies the attached observers that the underlying data has been
	 * changed and any View reflecting the data set should refresh itself.
	 */
	public void setSelectedPosition(int position) {
		notifyDataSetChanged();
	}
}
