/*
 * Shows the logged-in character's auction wish list, fetched from the auction API on a background
 * task every time the screen resumes. GetItemList cancels any running fetch before starting a new
 * one. On completion, onRequestCompleted refills the shared mDataSet list that the adapter
 * displays, then switches between the list and the empty text. A tap opens the item's detail
 * screen, while a long press asks for confirmation before a remove task runs; when that task
 * finishes it starts a fresh fetch, so the list reflects the deletion.
 */
package garberex.dragonnest.auction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.adapter.AuctionItemAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsAuctionApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class AutcionWishtItemListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private String TAG = getClass().getSimpleName();

	private Context mContext = null;

	private TextView mTxtTitle = null;
	private ListView mListView = null;
	private TextView mListEmpty = null;

	private AuctionItemAdapter mAdapter = null;
	/**
	 * The adapter is given this same list instance in initView, so it is cleared and refilled in
	 * place and the adapter only sees changes after notifyDataSetChanged.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	/**
	 * updateListUI reads this flag to choose between showing the list and showing the empty text.
	 */
	private boolean isDataSet = false;

	private GetRequestTask requestTask = null;

	/**
	 * Stored on long press and read later by the dialog's yes handler, which runs after the
	 * long-press callback has returned.
	 */
	int selectedPos = -1;
	long selectedId = -1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exec_wishitem_list);

		mContext = getApplicationContext();
		initView();

	}

	// resume action
	public void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate means the list reloads when the user comes back
		// from the detail screen.
		GetItemList();
	}

	public void reConnectMethod() {
		GetItemList();
	}

	private void initView() {

		ImageButton btnPre = (ImageButton) findViewById(R.id.btnPre);
		btnPre.setOnClickListener(this);

		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtTitle.setText(R.string.title_wishAuction);

		mListView = (ListView) findViewById(R.id.lvItem);
		mListEmpty = (TextView) findViewById(R.id.list_empty);

		mAdapter = new AuctionItemAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);

		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

	}

	private void GetItemList() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
		// fetch reaches onRequestCompleted.
		if (requestTask != null) {
			requestTask.cancel(true);
			requestTask = null;
		}
		requestTask = new GetRequestTask();
		requestTask.execute(new String[] { LoginSession.partitionID,
				LoginSession.worldID, LoginSession.characterID });

	}

	public void onRequestCompleted(EyeResultSet result) {
		// The adapter is attached here rather than in initView, so the ListView has no adapter
		// until the first fetch completes.
		mListView.setAdapter(mAdapter);
		mDataSet.clear();
		isDataSet = false;

		// A null result leaves mDataSet empty and isDataSet false, so the empty text is shown.
		if (result != null) {
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if (array != null) {
				AuctionItemDataSet data;
				for (int j = 0; j < array.size(); j++) {
					// Every entry is cast to AuctionItemDataSet, so any other element type in the
					// returned list would throw ClassCastException here.
					data = (AuctionItemDataSet) array.get(j);

					mDataSet.add(data);

				}
				// The flag is set only when the array holds at least one entry, so an empty
				// array shows the empty text.
				isDataSet = !mDataSet.isEmpty();
			}

		}

		mAdapter.notifyDataSetChanged();

		updateListUI();

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes mDataSet directly; this matches the rows on screen because the
		// adapter displays this same list.
		AuctionItemDataSet entity = (AuctionItemDataSet) mDataSet
				.get(position);

		Intent intent = new Intent(this, AuctionItemInfoActivity.class);
		Bundle extras = new Bundle();

		extras.putString("auctionID", entity.auctionID);
		extras.putString("itemID", entity.itemid);

		intent.putExtras(extras);

		startActivity(intent);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {

		selectedPos = position;
		selectedId = id;

		Vibrator vibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(150);

		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);

		alertDlg.setTitle(R.string.commons_ok);
		alertDlg.setCancelable(false);
		alertDlg.setPositiveButton(R.string.commons_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AuctionItemDataSet obj = (AuctionItemDataSet) mDataSet
								.get(selectedPos);
						removeWishAuction(obj.auctionID);
						dialog.dismiss();
					}
				});
		alertDlg.setNegativeButton(R.string.commons_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertDlg.setMessage(String.format(
				mContext.getString(R.string.common_alert_msg_delete),
				mContext.getString(R.string.title_auction)));
		alertDlg.show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	private void removeWishAuction(String auctionID) {
		RemoveWishAuctionTask task = new RemoveWishAuctionTask();
		task.execute(new String[] { auctionID });

	}

	private void updateListUI() {

		if (isDataSet) {
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPre:
			finish();
			break;
		}
	}

	private class GetRequestTask extends BaseActivity.BaseAsyncTask {
		protected Long doInBackground(String... params) {
			try {
				DoorsAuctionApi api = new DoorsAuctionApi(mContext);
				resultset = api.GetWishAuctionList(LoginSession.partitionID,
						LoginSession.worldID, LoginSession.accountID,
						LoginSession.characterID);
				errCode = resultset.getRcode();

			} catch (Exception ex) {
				errCode = -1;
				Log.e(TAG, String.valueOf(ex.getMessage()));
			}

			// NO_DATA_CODE is grouped with success, so an empty wish list is not reported as an
			// error.
			if (errCode == 0 || errCode == DNErrorType.NO_DATA_CODE) {
				publishProgress(1);

			} else {
				publishProgress(-1);
			}

			return null;
		}

		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			// onPostExecute runs on the UI thread, which lets onRequestCompleted touch views; it
			// receives resultset whatever errCode was.
			onRequestCompleted(resultset);
		}
	}

	private class RemoveWishAuctionTask extends BaseActivity.BaseAsyncTask {

		protected Long doInBackground(String... params) {

			String auctionID = params[0];

			try {
				DoorsAuctionApi api = new DoorsAuctionApi(mContext);
				resultset = api.RemoveWishAuction(LoginSession.partitionID,
						LoginSession.worldID, LoginSession.accountID,
						LoginSession.characterID, auctionID);

				errCode = resultset.getRcode();

			} catch (Exception ex) {
				errCode = -1;
				Log.e(TAG, String.valueOf(ex.getMessage()));
			}
			if (errCode == 0 || errCode == DNErrorType.NO_DATA_CODE) {
				publishProgress(1);

			} else {
				publishProgress(-1);
			}

			return null;
		}

		protected void onPostExecute(Long param) {
			super.onPostExecute(param);
			{
				// The list is reloaded whether or not the removal succeeded, so the screen always
				// shows the server's current wish list.
				GetItemList();
			}
		}
	}

}
