/*
 * Shows the paged list of notices for one type, given by the noticeTypeCode extra with 1 as
 * default. GetItemList runs GetRequestTask, which asks DoorsApi for page pageNo with 20 rows, and
 * onRequestCompleted appends those rows to mDataSet, the list the NoticeAdapter was given, so
 * pages accumulate. The footer's more button advances pageNo while the loaded count differs from
 * totalCount, and its up button scrolls back to the top. Tapping a row opens NoticeInfoActivity
 * with that row's noticeID and type.
 */
package garberex.dragonnest.notice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.adapter.NoticeAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.NoticeDataSet;
import garberex.dragonnest.dataset.NoticeInfo;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class NoticeListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener  {

	private Context mContext = null;
	private ListView mListView = null;
	private TextView mListEmpty = null;

	private NoticeAdapter mAdapter = null;
	/**
	 * Handed to the adapter once in initView; later code only clears or appends to it and then
	 * notifies the adapter.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();

	/**
	 * Chooses in updateListUI whether the list or the empty text is visible.
	 */
	private boolean isDataSet = false;

	private LinearLayout m_footer = null;
	private RelativeLayout btnMore = null;
	private RelativeLayout btnMoreLoading = null;
	private RelativeLayout btnUp = null;
	private TextView mTxtListCount = null;

	private GetRequestTask requestTask = null;

	private int pageNo = 1;
	private int totalCount = 0;
	private int noticeTypeCode = 1;
	/**
	 * True only while a more request is pending, so the list scrolls to the newest rows once that
	 * page arrives.
	 */
	private boolean isNextData = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_item_list);

		mContext = getApplicationContext();

		Bundle receiveData = getIntent().getExtras();
		if (receiveData != null) {
			if (receiveData.containsKey("noticeTypeCode")) {
				noticeTypeCode = receiveData.getInt("noticeTypeCode");
			}
		}

		initView();

		mDataSet.clear();
		pageNo = 1;
		GetItemList();
	}


	private void initView() {
		mListView = (ListView)findViewById(R.id.lvItem);
		mListEmpty = (TextView)findViewById(R.id.list_empty);

		mAdapter = new NoticeAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);

		mListView.setOnItemClickListener(this);
		mListView.setFocusable(false);

		m_footer = (LinearLayout) ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.notice_footer, null);
		btnMoreLoading = (RelativeLayout)m_footer.findViewById(R.id.btnMoreLoading);
		// The footer is added as not selectable, so it never raises an item click and list
		// positions match mDataSet indexes.
		mListView.addFooterView(m_footer, null, false);

		mTxtListCount = (TextView)m_footer.findViewById(R.id.txtListCount);
		btnMore = (RelativeLayout)m_footer.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNextData();
			}
		});

		btnUp = (RelativeLayout)m_footer.findViewById(R.id.btnUp);
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setListViewFirst();
			}
		});

	}




	@Override
	public void reConnectMethod() {
		// Retries with the current pageNo, so a failed more request asks for the same page again.
		GetItemList();
	}


	/**
	 * 다음 데이터를 요청한다.
	 */
	private void getNextData() {
		// Example: with 20 rows loaded and totalCount 45, pageNo goes from 1 to 2; once all 45 are
		// loaded the button does nothing.
		if (mDataSet.size() != totalCount) {
			pageNo++;
			isNextData = true;
			GetItemList();

		}

	}


	/**
	 * 리스트의 첫번째 아이템으로 이동한다.
	 */
	private void setListViewFirst() {
		mListView.setSelection(0);

	}




	/**
	 * 공지사항 리스트를 요청한다.
	 */
	private void GetItemList() {
		// Cancelling the running task means only the newest request reaches onPostExecute and
		// appends rows.
		if (requestTask != null) {
			requestTask.cancel(true);
			requestTask = null;
		}
		requestTask = new GetRequestTask();
		requestTask.execute();
	}








	public void onRequestCompleted(EyeResultSet result) {
		// The adapter is attached on the first reply, when no rows are loaded yet.
		if (mDataSet.size() == 0) {
			mListView.setAdapter(mAdapter);
		}

		if (result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if ((array != null)) {
				for (int j = 0; j < array.size(); j++) {
					NoticeDataSet data = (NoticeDataSet)array.get(j);
					mDataSet.add(data);
				}
				// Set from the rows loaded, so a reply with no rows shows the empty view.
				isDataSet = mDataSet.size() > 0;
			}
		}


		mAdapter.notifyDataSetChanged();
		updateListUI();

		NoticeInfo data = (result != null) ? (NoticeInfo)result.getInfoData() : null;
		if (data != null) {
			// A zero or absent total keeps the earlier totalCount; the footer then reads like "(
			// 40 / 45 )".
			if (data.totalRecordCount > 0) {
				totalCount = data.totalRecordCount;
			}
			mTxtListCount.setText(String.format("( %d / %d )", mDataSet.size(), totalCount));
		}

		if (isNextData) {
			// After a more request the list jumps to the last loaded row, the end of the new page.
			if (mDataSet.size() > 1) {
				mListView.setSelection(mDataSet.size()-1);
			}
		}
		isNextData = false;
	}



	/**
	 * 리스트 화면을 업데이트 한다.
	 */
	private void updateListUI() {
		if (isDataSet) {
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}

	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NoticeDataSet entity = (NoticeDataSet)mDataSet.get(position);

		Intent intent = new Intent(NoticeListActivity.this, NoticeInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle extras = new Bundle();
		extras.putInt("noticeID", entity.noticeID);
		extras.putInt("noticeTypeCode", entity.noticeTypeCode);
		intent.putExtras(extras);
		startActivity(intent);
	}




	private class GetRequestTask extends AsyncTask<String, Integer, Long> {

		int  errCode = 0;
		EyeResultSet resultset = null;

		@Override
		protected Long doInBackground(String... params) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.GetNoticeList(LoginSession.partitionID,  noticeTypeCode, pageNo, 20);
				errCode = resultset.getRcode();
			} catch (Exception e) {
				errCode = -1;
			}

			// NO_DATA_CODE counts as success: publishProgress(1) triggers no error handling, and
			// onPostExecute still runs onRequestCompleted. Any exception turns into errCode -1.
			if (errCode == 0 || errCode == DNErrorType.NO_DATA_CODE) {
				publishProgress(1);
			} else {
				publishProgress(-1);
			}

			return null;
		}


		@Override
		protected void onCancelled() {
			super.onCancelled();
		}


		@Override
		protected void onPostExecute(final Long result) {
			// onRequestCompleted runs even after an error, and then the more button is shown again
			// in place of the loading view.
			onRequestCompleted(resultset);
			btnMore.setVisibility(View.VISIBLE);
			btnMoreLoading.setVisibility(View.GONE);
			closeProgressDialog();
		}


		@Override
		protected void onPreExecute() {
			showProgressDialog();
			// The more button stays hidden behind the loading view until onPostExecute, which
			// keeps a second click from advancing pageNo mid-request.
			btnMore.setVisibility(View.GONE);
			btnMoreLoading.setVisibility(View.VISIBLE);

			super.onPreExecute();

		}



		@Override
		protected void onProgressUpdate(Integer... progress) {
			try {
				// Only the -1 error signal closes the dialog early and reports the code;
				// exceptions raised during reporting are swallowed.
				if (progress[0] == -1) {
					closeProgressDialog();
					processGWReturnCode(errCode, warnMsg, NoticeListActivity.this);

				}
				super.onProgressUpdate(progress);
			} catch (Exception e) {
			}
		}

	}
}
