/*
 * Shows a CommonAdapter-backed list of SpinnerData in a translucent dialog and hides it when the
 * cancel button is pressed.
 */
package garberex.dragonnest.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import garberex.dragonnest.R;
import garberex.dragonnest.adapter.CommonAdapter;

import java.util.ArrayList;

public class DlgNoti extends Dialog implements View.OnClickListener
{
	private Context mContext = null;
	private ListView mListView = null;
	private CommonAdapter mAdapter = null;
	private ArrayList<SpinnerData> mDataSet = new ArrayList<SpinnerData>();

	public DlgNoti(Context context) {
	    super(context, android.R.style.Theme_Translucent_NoTitleBar);
	    mContext = getContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Default LayoutParams with no FLAG_DIM_BEHIND, so unlike the sibling dialogs the
		// background is not dimmed.
		android.view.WindowManager.LayoutParams lpWindow = new android.view.WindowManager.LayoutParams();
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.common_noti_dlg);
		setLayout();
	}

	private void setLayout()
	{
		((ImageButton) findViewById(R.id.btnCancel)).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new CommonAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnCancel:
				hide();
				break;
		}
	}

}
