/*
 * Lists characters as rows showing the world name, level and character name. A row is inflated
 * from auth_acount_row only when no recycled view is passed in, and its two text views are cached
 * in a ViewHolder tag. setDataSetList sets the list by reference, and each entry is cast to
 * AccountDataSet when bound.
 */
package garberex.dragonnest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.AccountDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;

import java.util.ArrayList;

public class AuthAccountAdapter extends BaseAdapter {

	protected ArrayList<EyeBaseDataSet> mDataSetList = null;
	/**
	 * Built once from the constructor's context and reused for every inflate.
	 */
	protected LayoutInflater mInflater = null;

	public AuthAccountAdapter(Context context) {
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

		TextView mCharacterWorld;
		TextView mCharacterName;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.auth_acount_row, null);

			holder = new ViewHolder();

			holder.mCharacterWorld = (TextView) view
					.findViewById(R.id.txtCharacterWorld);
			holder.mCharacterName = (TextView) view
					.findViewById(R.id.txtCharacterName);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		AccountDataSet data = (AccountDataSet) getItem(position);

		// The world name appears in brackets, and e.g. level 40 with the name Hero becomes "Lv.40
		// Hero".
		holder.mCharacterWorld.setText(String.format("[%s]", data.worldName));
		holder.mCharacterName.setText(String.format("Lv.%d %s", data.level,
				data.characterName));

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
