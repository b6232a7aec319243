/*
 * Searches the local game item database by name and optional filter terms, and lists the matches
 * in rows that open item details. A search button or the footer's more button sets pageNo and
 * calls GetItemList. GetItemList checks the input through CheckData, copies the name and page into
 * the shared mTerms and starts GetRequestTask. That task queries DNGameDBManager and parses the
 * cursor off the UI thread, then DataParsing refills mDataSet on the UI thread. The filter dialog,
 * while it exists, supplies mTerms, so its choices apply to the next search.
 */
package garberex.dragonnest.exchange;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.ItemSearchAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.DlgItemSearch;
import garberex.dragonnest.common.ItemSearchTerms;
import garberex.dragonnest.database.DNGameDBManager;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.parser.ItemSearchListParser;

import java.util.ArrayList;

public class ItemSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private String TAG = this.getClass().getSimpleName();
	private Context mContext = null;

	private ListView mListView = null;
	private TextView mListEmpty = null;
	private TextView mTitle = null;
	private ImageView mListComment = null;
	private ItemSearchAdapter mAdapter = null;
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	private boolean isDataSet = false;
	private EditText txtItemName = null;

	//page control item
	private LinearLayout m_footer = null;
	private RelativeLayout btnMore = null;
	private RelativeLayout btnMoreLoading = null;
	private RelativeLayout btnUp = null;
	private TextView mTxtListCount = null;
	private ItemSearchTerms mTerms = null;
	private int pageNo = 1;
	private int totalCount = 0;

	private GetRequestTask requestTask = null;
	private DlgItemSearch mDlgPop;
	/**
	 * Hides rather than dismisses the dialog, so the instance stays in mDlgPop and CheckData can
	 * still read its terms on the next search.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() { 
		public void onClick(View v) { 
			mDlgPop.hide();
		} 
	};
	/**
	 * Discarding the dialog makes CheckData keep whatever mTerms already holds, and the next
	 * showPop builds a fresh dialog.
	 */
	private View.OnClickListener cancleClickListener = new View.OnClickListener() { 
		public void onClick(View v) { 
			mDlgPop.dismiss();
			mDlgPop = null;
		} 
	};

	@Override
	public void onDestroy() {
		// Dismisses a dialog that is still open or hidden, so its window is not left attached
		// after the activity ends.
		if (mDlgPop != null) {
			mDlgPop.dismiss();
			mDlgPop = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemsearch);
		mContext = getApplicationContext();

		// Views are only wired when a character is logged in; otherwise every view field stays
		// null.
		if(isCharacterLogin())
		{
			initView();
		}
	}

	private void initView()
	{
		mListView = (ListView)findViewById(R.id.lvSearchItem);
		mListEmpty = (TextView) findViewById(R.id.list_empty);
		mListComment = (ImageView)findViewById(R.id.imgComment);
		mTitle = (TextView)findViewById(R.id.txtTitle);
		mTitle.setText(R.string.title_itemsearch);

		mListEmpty.setPaintFlags(mListEmpty.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);

		mAdapter = new ItemSearchAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);

		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);

		mListView.setOnItemClickListener(this);

		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
	    ((ImageButton)findViewById(R.id.btnItemSearchPop)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnItemSearch)).setOnClickListener(this);
		txtItemName = (EditText)findViewById(R.id.txtItemName);

		m_footer = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.exchange_item_footer, null );
		btnMoreLoading = (RelativeLayout)m_footer.findViewById(R.id.btnMoreLoading);
		btnMore = (RelativeLayout)m_footer.findViewById(R.id.btnMore);
		// The footer is added with isSelectable false, so its area does not reach onItemClick, and
		// it is attached before any adapter is set.
		mListView.addFooterView(m_footer, null, false);
		mTxtListCount = (TextView)m_footer.findViewById(R.id.txtListCount);
		
		btnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				getNextData();
			}
		});

		btnUp = (RelativeLayout)m_footer.findViewById(R.id.btnUp);
		btnUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				setListViewFirst();
			}
		});

		mTerms = new ItemSearchTerms();
	}

	private void getNextData()
	{
		// Advances one page only while the loaded row count differs from totalCount.
		if(mDataSet.size() != totalCount)
		{
			pageNo += 1;
			GetItemList();
			mListView.setSelection(mDataSet.size()-1);
		}
	}

	private void setListViewFirst()
	{
		mListView.setSelection(0);
	}

	private void GetItemSearch()
	{
		pageNo = 1;
		GetItemList();
	}

	private void GetItemList()
	{
		// The keyboard is hidden even when validation fails, so a rejected search still closes it.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtItemName.getWindowToken(),0);

		if(CheckData())
		{
			mListComment.setVisibility(View.GONE);
			// The footer switches to its loading state until DataParsing restores the more button.
			btnMore.setVisibility(View.GONE);
			btnMoreLoading.setVisibility(View.VISIBLE);
			
			String itemname = txtItemName.getText().toString();
			mTerms.itemName = itemname;
			mTerms.pageNo = pageNo;
			
			requestTask = new GetRequestTask();
			requestTask.execute();
		}
	}

	private void updateListUI()
	{
		if(!isDataSet)
		{
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}
		else
		{
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		}
	}

	private boolean CheckData()
	{
		boolean result = false;
		String itemname = txtItemName.getText().toString();
		
		if(mDlgPop != null)
		{
			// An existing dialog, even a hidden one, replaces mTerms, so filter settings win over
			// the previous terms object.
			mTerms = mDlgPop.GetItemSearchTerms();
		}

		// Without a parent category (-1), the name needs at least two characters: "a" shows the
		// toast, "ab" passes. A name containing the fixed literal fails with no toast.
		if(mTerms.parentCategory == -1 && itemname.length() < 2)
		{
			Toast.makeText(this, R.string.itemsearch_length2, Toast.LENGTH_SHORT).show();
		}
		else if(itemname.indexOf("테스트")< 0)
		{
	        result = true;
		}
		return result;
	}

	private void showPop()
	{
		if(mDlgPop == null)
		{
			mDlgPop = new DlgItemSearch(this, okClickListener,cancleClickListener);
		}
		mDlgPop.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btnPre: 
                finish();
                break;
            case R.id.btnItemSearch: 
                GetItemSearch();
                break;
            case R.id.btnItemSearchPop: 
            	showPop();
                break;
        }
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
			// position indexes mDataSet directly, since rows map one to one onto the list and the
			// footer is not selectable.
			ItemDataSet entity = (ItemDataSet)mDataSet.get(position);
			Intent intent = new Intent(this, ItemInfoActivity.class);
            Bundle extras = new Bundle();
            extras.putString("itemID", entity.itemid);
	        extras.putBoolean("isSoulbBound", false);
            intent.putExtras(extras);
            startActivity(intent);
	}

	public void DataParsing(EyeResultSet result)
	{
		// Each result replaces the previous list, and clearing first means the adapter is always
		// set again on the next line.
		mDataSet.clear();
		if(mDataSet.size() == 0) mListView.setAdapter(mAdapter);
		if(result != null)
		{
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array != null)
			{
				for(int j = 0; j < array.size(); j++)
				{
					ItemDataSet data = (ItemDataSet)array.get(j);
					mDataSet.add(data);
				}
			}
			// isDataSet keeps its old value when the query produced no result set.
			isDataSet = !mDataSet.isEmpty();
		}
		mAdapter.notifyDataSetChanged();
		btnMore.setVisibility(View.VISIBLE);
		btnMoreLoading.setVisibility(View.GONE);
		// For later pages, the list scrolls to the last row.
		if(pageNo > 1 && mDataSet.size() > 1) mListView.setSelection(mDataSet.size()-1);
		updateListUI();
	}

	private class GetRequestTask extends AsyncTask<String, Integer, Long> 
	{
		EyeResultSet result = null;

		protected Long doInBackground(String... params) 
		{
			try 
			{
				// Runs on a background thread; any exception is logged and leaves result null,
				// which DataParsing treats as no new data.
				Cursor mCursor = DNGameDBManager.getInstance(mContext).GetSearchItem(mTerms);
				ItemSearchListParser parser = new ItemSearchListParser();
				result = parser.parse(mCursor, mContext);
				mCursor.close();
			} 
			catch (Exception e) {
				if(EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG, e.getMessage());
			}

			return null;
		}

		protected void onPostExecute(Long value) 
		{
			// Called on the UI thread, so DataParsing can touch views and mDataSet directly.
			closeProgressDialog();
			DataParsing(result);
		}

		protected void onPreExecute()
		{
			showProgressDialog();
			super.onPreExecute();
		}
	}
}
