/*
 * Lists item search results, one row per item with an icon, a border, a grade-coloured name and a
 * level label. The caller sets the list with setDataSetList and refreshes through
 * notifyDataSetChanged or setSelectedPosition. getCount and getItem read that shared list and
 * report zero rows while it is unset. getView inflates a row only when none is offered for reuse,
 * caches its four child views in a holder tag, and casts each entry to ItemDataSet.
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
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.ItemDataSet;

import java.util.ArrayList;

/**
 * 아이템 검색 ListView 내에서 사용된다.
 */
public class ItemSearchAdapter extends BaseAdapter {

    protected ArrayList<EyeBaseDataSet> mDataSetList = null;
    protected LayoutInflater mInflater = null;


    /**
     * Cached child views of one row, built only when a row is first inflated.
     */
    class ViewHolder {
        ImageView 			mItemIcon;					// 아이템 이미지
        TextView 			mItemName;					// 아이템 이름
        TextView 			mItemLevel;					// 아이템 레벨
        RelativeLayout 		mItemIconBorder;	// 아이템 테두리
    }

    public ItemSearchAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }


    /**
     * 데이터를 모두 지운다.
     */
    public void clear() {
        // Skipped while no list is set, so calling clear before setDataSetList does nothing and
        // sends no refresh.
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
            convertView = mInflater.inflate(R.layout.exec_itemsearch_row, null);
            holder = new ViewHolder();
            holder.mItemIcon = (ImageView) convertView.findViewById(R.id.imgItem);
            holder.mItemName = (TextView) convertView.findViewById(R.id.txtItemName);
            holder.mItemLevel = (TextView) convertView.findViewById(R.id.txtItemLevel);
            holder.mItemIconBorder = (RelativeLayout) convertView.findViewById(R.id.layout_ItemIcon);
            // 아이템뷰의 holder 지정
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Entries must be ItemDataSet; any other EyeBaseDataSet subtype in the list makes this
        // cast throw.
        final ItemDataSet item = (ItemDataSet) getItem(position);


        // 아이템 이름
        holder.mItemName.setText(item.itemname);

        // Formats the level with a fixed prefix, so level 35 shows as "Lv.35".
        holder.mItemLevel.setText(String.format("Lv.%d", item.level));

        // 이미지 붙이기
        holder.mItemIcon.setImageBitmap(item.itemIcon);

        // 등급컬러 설정
        holder.mItemName.setTextColor(item.itemNameColor);

        // 그림 설정
        holder.mItemIconBorder.setBackgroundDrawable(item.itemIconBorder);
        // Every field is rewritten above, so a recycled row keeps nothing from the item it showed
        // before.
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
