/*
 * Shows a dimmed list of SpinnerData entries through CommonAdapter, backed by the list passed to
 * the constructor. A tap dismisses the dialog and reports the entry's key to onOnItemSelected. A
 * long press asks for confirmation, then removes the entry from that same list object, refreshes
 * the adapter and reports the key to onOnItemDeleted. The cancel button only hides the dialog.
 */
package garberex.dragonnest.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import garberex.dragonnest.R;
import garberex.dragonnest.adapter.CommonAdapter;

import java.util.ArrayList;

public class DlgListView extends Dialog implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener
{
	private Context mContext = null;
	private ListView mListView = null;
	private CommonAdapter mAdapter = null;
	private ArrayList<SpinnerData> mDataSet = new ArrayList<SpinnerData>();

	/**
	 * Records the long-pressed row so that the later confirmation handler knows which entry to
	 * delete.
	 */
	int selectedPos = -1;
	long selectedId = -1;

	public DlgListView(Context context, ArrayList<SpinnerData> items)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = getContext();
		mDataSet = items;
	}

	public interface OnItemListener
	{
		void onOnItemSelected(int key);
		void onOnItemDeleted(int key);
	}

	/**
	 * May be null; every callback site checks for null first.
	 */
	private OnItemListener listenerSelect;

	public void setOnItemListener(OnItemListener l)
	{
		listenerSelect = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		android.view.WindowManager.LayoutParams lpWindow = new android.view.WindowManager.LayoutParams();
		lpWindow.flags = android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.common_list_dlg);
		setLayout();
	}

	private void setLayout()
	{
		((ImageButton) findViewById(R.id.btnCancel)).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new CommonAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		selectedPos = position;
		selectedId = id;

		AlertDialog.Builder alertDlg = new AlertDialog.Builder(view.getContext());
		alertDlg.setTitle(R.string.commons_ok);
		alertDlg.setPositiveButton(R.string.commons_yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The entry is read before removal so that its key can still be reported
				// afterwards.
				SpinnerData obj = mDataSet.get(selectedPos);
				mDataSet.remove(selectedPos);
				mAdapter.notifyDataSetChanged();

				if (listenerSelect != null)
					listenerSelect.onOnItemDeleted(obj.key);

				dialog.dismiss(); // 다이얼로그창 닫기
			}
		});
		alertDlg.setNegativeButton(R.string.commons_no, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss(); // 다이얼로그창 닫기
			}
		});
		// The confirmation message takes the entry's value through String.format.
		alertDlg.setMessage(String.format(mContext.getString(R.string.common_alert_msg_delete), mDataSet.get(position).value));
		alertDlg.show(); // 다이얼로그창 띄우기

		// Reports the long press as consumed.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Dismisses before notifying, so the listener runs with the dialog already closing.
		dismiss();

		if (listenerSelect != null)
		{
			SpinnerData obj = mDataSet.get(position);
			listenerSelect.onOnItemSelected(obj.key);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnCancel:
				// hide rather than dismiss keeps the dialog created, so a later show reuses it.
				hide();
				break;
		}
	}
}
