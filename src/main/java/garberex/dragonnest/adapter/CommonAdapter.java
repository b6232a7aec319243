/*
 * Feeds a list or spinner with SpinnerData rows, each shown as one text line taken from its value
 * field. The caller hands over a list with setDataSetList and then triggers a refresh. getCount
 * and getItem treat a missing list as empty. getView recycles rows by keeping their text view in a
 * tag holder.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.common.SpinnerData;

import java.util.ArrayList;

public class CommonAdapter extends BaseAdapter {
	protected ArrayList<SpinnerData> mDataSetList = null;
	protected LayoutInflater mInflater = null;

	/**
	 * Holds the row's title view so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView mTitle;			// 이름
	}

	public CommonAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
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
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// 신규 생성 할때만 inflate
			convertView = mInflater.inflate(R.layout.common_list_item, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			// 아이템뷰의 holder 지정
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getView only runs for positions below getCount, so the list is set here.
		final SpinnerData item = (SpinnerData) getItem(position);


		holder.mTitle.setText( item.value );

		return convertView;
	}


	/**
	 * Keeps the caller's list itself, so clear() empties that same list; nothing redraws until
	 * notifyDataSetChanged runs.
	 */
	public void setDataSetList(ArrayList<SpinnerData> dataSetList) {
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
