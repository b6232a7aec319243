/*
 * Shows daily-event entries as icon rows, each with a bitmap, a border background and a count
 * drawn as text. The data list arrives through setDataSetList as base-typed entries, but getView
 * casts each one to DailyEventDataSet, so the list must hold only that subtype. An empty or unset
 * list counts as zero rows. Rows are recycled through a tag holder that caches three child views.
 */
package garberex.dragonnest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.DailyEventDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;

import java.util.ArrayList;

/**
 *  일퀘 picview Adapter
 */
@SuppressLint("InflateParams")
public class DailyEventAdapter extends BaseAdapter {
	protected ArrayList<EyeBaseDataSet> mDataSetList = null;
	protected LayoutInflater mInflater = null;
	private	Context				mContext = null;


	/**
	 * Created once per inflated row and stored as its tag, so reused rows look up their children
	 * only once.
	 */
	class ViewHolder {
		RelativeLayout 		mItemIconBorder;		// 아이템 테두리
		ImageView 			mItemImg;			// 아이템 이미지
		TextView 			mItemName;			// 아이템 이름
	}

	public DailyEventAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}


	/**
	 * 데이터를 모두 지운다.
	 */
	public void clear() {
		if( mDataSetList != null ) {

			mDataSetList.clear();
			// 데이터 갱신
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
		// The id is just the position, so ids change whenever items shift.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 신규 생성 할때만 inflate
			convertView = mInflater.inflate(R.layout.item, null);
			holder = new ViewHolder();
			holder.mItemIconBorder = (RelativeLayout) convertView.findViewById(R.id.layout_ItemIcon);
			holder.mItemImg = (ImageView) convertView.findViewById(R.id.imgItem);
			holder.mItemName = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DailyEventDataSet item = (DailyEventDataSet) getItem(position);


		holder.mItemImg.setImageBitmap(item.itemIcon);
		// String.valueOf is needed because setText with a bare int is read as a string resource
		// id, so a count of 3 would look up resource 3 instead of showing "3".
		holder.mItemName.setText(String.valueOf(item.contentCount));

		holder.mItemIconBorder.setBackground(item.itemIconBorder);


		return convertView;
	}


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
