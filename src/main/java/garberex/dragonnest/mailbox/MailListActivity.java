/*
 * Loads the logged-in character's mail list in the background and shows it in a ListView, or an
 * empty-state text when there is nothing to show. onResume and reConnectMethod both call GetList,
 * which starts a GetRequestTask; its onPostExecute passes the result to onRequestCompleted, which
 * refills mDataSet and switches visibility through updateListUI. Tapping a row opens
 * MailInfoActivity with that mail's fields. initView must have run before a result arrives,
 * because onRequestCompleted and updateListUI use the views it looks up.
 */
package garberex.dragonnest.mailbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.MailListAdapter;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.MailListDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class MailListActivity extends BaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener
{
	private String TAG = getClass().getSimpleName();
	
	private Context mContext = null;
	private ListView mListView = null;
	private TextView mListEmpty = null;
	private MailListAdapter mAdapter = null;
	/**
	 * Backing rows for the adapter, filled in place by onRequestCompleted; onItemClick indexes it
	 * by the clicked position.
	 */
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	/**
	 * True only when the last result held at least one mail; updateListUI uses it to choose
	 * between the list and the empty text.
	 */
	private boolean isDataSet = false;
	
	/**
	 * The request currently running, if any; GetList cancels it before starting another.
	 */
	private GetRequestTask requestTask = null; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mailbox_mail_list);
        
        mContext = getApplicationContext();
    	// The views and adapter are set up only when the base class reports a character login.
    	if (isCharacterLogin())	
    		initView();
    }
    
    @Override
	public void onResume() 
    {
		super.onResume();
    
    	// Reloads on every resume, so the list is refreshed after returning from MailInfoActivity.
    	if (LoginSession.isCharacterLogin(mContext))
    		GetList();
	}
    
    @Override
    public void	reConnectMethod()
    {
    	// Retries the same load that onResume performs.
    	GetList();
    } 
    
    private void initView()
    {
    	mListView = (ListView)findViewById(R.id.list_view);
		mListEmpty = (TextView)findViewById(R.id.list_empty);
		
		mAdapter = new MailListAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		
		mListView.setItemsCanFocus(true); // enable button list item
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);
		
		// setting titlebar button event
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
    {
		// The cast relies on onRequestCompleted adding only MailListDataSet items to mDataSet.
		MailListDataSet entity = (MailListDataSet)mDataSet.get(position);
    	
        Intent intent = new Intent(this, MailInfoActivity.class);
        
        Bundle extras = new Bundle();
        // These extra keys are the names MailInfoActivity has to read the values back under.
        extras.putString("mailID", entity.mailID);
        extras.putString("senderCharacterName", entity.senderCharacterName);
        extras.putString("subject", entity.subject);
        extras.putInt("remainDay", entity.remainDay);
        
        intent.putExtras(extras);
        
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, 
        						  android.R.anim.slide_out_right);
	}
	
	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		  case R.id.btnPre:
		    gotoMain(); break;
		}
		
	}
	
	private void GetList() 
	{
		// Any earlier task is cancelled and dropped, so at most one request is referenced here.
		if (requestTask != null)
		{
			requestTask.cancel(true);
			requestTask = null;
		}
			
		requestTask = new GetRequestTask();
		requestTask.execute();
	}
	
	private class GetRequestTask extends BaseAsyncTask 
	{	
		@Override
		protected Long doInBackground(String... params) 
 		{
			DoorsApi api = null;
			try 
			{
				api = new DoorsApi(mContext);
				// Requests with the current LoginSession partition, world and character IDs; 1 and
				// 1000 are passed as literals.
				resultset = api.GetMailList(LoginSession.partitionID,
						  				    LoginSession.worldID,
						  				    LoginSession.characterID,
						  				    1,
						  				    1000);
				
				errCode = resultset.getRcode();
			}
			catch (Exception ex)
			{
				// A thrown exception is only logged, so errCode keeps its earlier value and
				// decides the branch below.
				if(EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
			}
			
			// NO_DATA_CODE counts as success, so an empty mailbox reports 1 like a normal load,
			// not -1.
			if (errCode == 0 || errCode == DNErrorType.NO_DATA_CODE) 
			{ publishProgress(1); } 
			else 
			{ publishProgress(-1); }
		
			return null;
    	}

		@Override
    	protected void onPostExecute(Long param) 
    	{
			super.onPostExecute(param);
			// onRequestCompleted runs whatever errCode was; a null or empty resultset ends in the
			// empty view.
			onRequestCompleted(resultset);
    	}
	}
	
	public void onRequestCompleted(EyeResultSet result) 
	{
		// The adapter is attached only while mDataSet is empty, such as on the first load or after
		// a load with no mail, instead of on every refresh.
		if (mDataSet.size() == 0)
			mListView.setAdapter(mAdapter);

		mDataSet.clear();
		isDataSet = false;
			
		if (result != null && result.getDataSetList() != null)
		{	
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			
			for (int j=0; j < array.size(); j++)
			{
				// Every element is cast to MailListDataSet; an item of any other type throws
				// ClassCastException here.
				MailListDataSet data = (MailListDataSet)array.get(j);
				mDataSet.add(data);
			}
			
			isDataSet = mDataSet.size() > 0;
		}
        
		// mDataSet was cleared and refilled above, so the adapter must be notified before the list
		// shows the new rows.
		mAdapter.notifyDataSetChanged(); //refresh
		updateListUI();
	}
	
	private void updateListUI()
	{
		// Exactly one of the list and the empty text is visible after this runs.
		if (isDataSet)
		{
			mListView.setVisibility(View.VISIBLE);
			mListEmpty.setVisibility(View.GONE);
		}
		else
		{
			mListView.setVisibility(View.GONE);
			mListEmpty.setVisibility(View.VISIBLE);
		}
	}
}
