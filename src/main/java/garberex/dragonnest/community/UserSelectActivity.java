/*
 * Screen for choosing characters, with friend and guild tabs and a name search over all searchable
 * users. Each tab is a UserListActivity started from GetUserListIntent with the same exclusion
 * list, which holds the IDs passed in as "members" plus the current character. Selections from the
 * tabs (through UpdateCharacter) and from the search list (through onItemClick) collect in
 * mCharacterIDs, and ticks are broadcast so that the tab lists show the same state. Typing a name
 * swaps the tabs for the filtered search list, and confirm returns the chosen IDs as
 * "characterIDs" with RESULT_OK.
 */
package garberex.dragonnest.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.SearchUserListAdapter;
import garberex.dragonnest.base.BaseTabActivity;
import garberex.dragonnest.common.TabLayout;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.parser.SearchUserCharacterParser;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class UserSelectActivity extends BaseTabActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Log tag taken from the runtime class name.
	 */
	private String TAG = getClass().getSimpleName();
	
	private Context mContext = null;
	
	/**
	 * List
	 */
	private ListView mListView = null;
	private TextView mListEmpty = null;
	private SearchUserListAdapter mAdapter = null;
	private ArrayList<EyeBaseDataSet> mDataSet = new ArrayList<EyeBaseDataSet>();
	
	private TabLayout tabButtonFriend = null;
	private TabLayout tabButtonGuild = null;
    private TabHost mainTabHost = null;
    
    private EditText mUserName = null;
    private ImageView mListBlind =null;
    private ImageButton mBtnListShow = null;
    private ImageButton mBtnConfirm = null;
    
    /**
     * Character IDs to exclude from every list; filled in onCreate before the tabs are built.
     */
    private ArrayList<String> mReqCharacterIDs = new ArrayList<String>();
    /**
     * IDs ticked so far, kept without duplicates; the confirm button's look and whether
     * returnResult does anything depend on it being non-empty.
     */
    private ArrayList<String> mCharacterIDs = new ArrayList<String>(); 
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mContext = getApplicationContext();	
		// When isCharacterLogin() returns false, no layout is set and nothing is loaded.
		if(isCharacterLogin())
		{
			Bundle receiveData = this.getIntent().getExtras();		
			if(receiveData!= null && receiveData.containsKey("members"))
			{
				mReqCharacterIDs = receiveData.getStringArrayList("members");
			}
			
			// Adds the current character so it is hidden from the search list and from both tabs,
			// which receive this list in their start Intents; this must come before initView.
			mReqCharacterIDs.add(LoginSession.characterID);
			
			initView();
			
			GetUserList();
		}
	}
	
	private void initView()
	{
		setContentView(R.layout.talk_user_select);
		
		mainTabHost = this.getTabHost();
		
		mUserName = (EditText) findViewById(R.id.txtUserName);
				
		tabButtonFriend = new TabLayout(this, TabLayout.TAB_NO_FRIEND,
				getString(R.string.title_friend));
		tabButtonGuild = new TabLayout(this, TabLayout.TAB_NO_GUILD,
				getString(R.string.title_guild));

		// A TabHost whose tab content is an Intent needs setup with the local activity manager
		// before tabs are added.
		mainTabHost.setup(this.getLocalActivityManager());

		TabHost.TabSpec tabSpecGun = mainTabHost.newTabSpec("friend")
				.setIndicator(tabButtonFriend)
				.setContent(GetUserListIntent(0));

		TabHost.TabSpec tabSpecSub = mainTabHost.newTabSpec("guild")
				.setIndicator(tabButtonGuild).setContent(GetUserListIntent(1));

		mainTabHost.addTab(tabSpecGun);
		mainTabHost.addTab(tabSpecSub);

		mainTabHost.setHorizontalFadingEdgeEnabled(false);
		mainTabHost.setVerticalFadingEdgeEnabled(false);
		
		ImageButton ibCancle = (ImageButton) findViewById(R.id.btnCancle);
		ibCancle.setOnClickListener(this);
		
		mBtnConfirm = (ImageButton) findViewById(R.id.btnConfirm);
		mBtnConfirm.setOnClickListener(this);
		
		mListBlind = (ImageView) findViewById(R.id.imgListBlind);
		mListBlind.setOnClickListener(this);

		//select the guild tab once, then return to the friend tab
		mainTabHost.setCurrentTab(1);
		// Selecting tab 1 makes the TabHost start the guild tab's activity as well, so both tab
		// lists exist and receive selection broadcasts before the user ticks anyone.
		mainTabHost.setCurrentTab(0);
		
		mBtnListShow = (ImageButton)findViewById(R.id.btnListShow);
		mBtnListShow.setOnClickListener(this);
		
		mListView = (ListView)findViewById(R.id.list_view);
		mListEmpty = (TextView)findViewById(R.id.list_empty);
		mListEmpty.setPaintFlags(mListEmpty.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		//Adapter 생성
		mAdapter = new SearchUserListAdapter(mContext);
		mAdapter.setDataSetList(mDataSet);
		
		mListView.setItemsCanFocus(true);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(this);
	
		mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean isFocus) {
				// Losing focus hides the keyboard, the blind overlay and the show-list button;
				// gaining focus shows the overlay and the button again.
				if(!isFocus)
				{
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService( Context.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );				
					mListBlind.setVisibility(View.INVISIBLE);
					mBtnListShow.setVisibility(View.GONE);
				}
				else
				{
					mListBlind.setVisibility(View.VISIBLE);
					mBtnListShow.setVisibility(View.VISIBLE);
				}
			}
		});

		
		
		mUserName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Any text hides the tabs and shows the search list filtered by that text;
				// clearing it brings back the tabs under the overlay.
				if(mUserName.length() >0)
				{
					EyeLogUtil.i("", String.format("onTextChanged %s", mUserName.getText().toString()));
					mListBlind.setVisibility(View.INVISIBLE);
					mainTabHost.setVisibility(View.INVISIBLE);
					mListView.setVisibility(View.VISIBLE);
					mAdapter.getFilter().filter(s);	
				}
				else
				{
					mListBlind.setVisibility(View.VISIBLE);
					mainTabHost.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
				}
			}
		});

	}
	
	
	private Intent GetUserListIntent(int category)
	{
		Bundle extras = new Bundle();
		Intent intent = new Intent(this, UserListActivity.class);
		extras.putInt("category", category);
		
		// Both tabs get this exclusion list.
		extras.putStringArrayList("reqMembers", mReqCharacterIDs);
		
		intent.putExtras(extras);
		
		return intent;
	}

	private void GetUserList()
	{
		try
		{	
			// A failure is only logged, and the search list keeps whatever rows were added before
			// it.
			Cursor cursor = DNAppChatDBManager.getInstance(mContext).GetSearchUserList(LoginSession.characterID);
			DataParsing(cursor);
			cursor.close();
		}
		catch(Exception ex)
		{
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(ex);
		}
	}
	
	private void DataParsing(Cursor cur) throws Exception
	{
		// Attaches the adapter only on the first, still-empty fill.
		if(mDataSet.size()==0)
			mListView.setAdapter(mAdapter);
		EyeLogUtil.i(TAG,String.format("DataParsing count : %d",cur.getCount()));
		//parser 생성
		SearchUserCharacterParser parser = new SearchUserCharacterParser();
		//parser 호출(to dataset)
		EyeResultSet result = parser.parse(cur, mContext);
		if(result!=null)
		{
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();
			if(array!=null)
			{
				for(int j = 0; j < array.size(); j++)
				{
					CharacterDataSet data = (CharacterDataSet)array.get(j);
					
					//skip already requested members
					boolean isSearch = false;
					// Drops rows whose ID is in mReqCharacterIDs, which always includes the
					// current character.
					for(int i=0;i< mReqCharacterIDs.size();i++)
					{
						if(mReqCharacterIDs.get(i).equals(data.characterID))
						{
							isSearch=true;
							break;
						}
					}
					
					if(!isSearch)
						mDataSet.add(data);
				}
			}
		}
		mAdapter.copy();
		mAdapter.notifyDataSetChanged();
	}

	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			//Cancel button
			case R.id.btnCancle:
				finish();
				overridePendingTransition(R.animator.push_down_in, R.animator.push_down_out);
				break;
				
			case R.id.btnConfirm:
				returnResult();
				break;
			//전체 리스트 띄우는 버튼
			case R.id.btnListShow:
				mListBlind.setVisibility(View.INVISIBLE);
				mBtnListShow.setVisibility(View.GONE);
				mListView.setVisibility(View.INVISIBLE);
				mainTabHost.setVisibility(View.VISIBLE);
				// Clearing the text runs the empty branch of afterTextChanged; moving focus to the
				// tab host then takes focus from the name field, whose listener hides the
				// keyboard.
				mUserName.setText("");
				mainTabHost.requestFocus();
				break;
			case R.id.imgListBlind:
			{
				// Tapping the overlay hides it and returns to the tabs but keeps any typed text.
				mListBlind.setVisibility(View.INVISIBLE);
				mBtnListShow.setVisibility(View.GONE);
				mainTabHost.setVisibility(View.VISIBLE);
				
				mainTabHost.requestFocus();
				break;	
			}
			default:
				break;	
		}
	}
	

	private void returnResult()
	{
		// With nothing selected, confirm does nothing and the screen stays open.
		if(mCharacterIDs.size()>0)
		{
			Intent resultIntent = new Intent(this, UserSelectActivity.class);
			resultIntent.putStringArrayListExtra("characterIDs", mCharacterIDs);
			this.setResult(Activity.RESULT_OK, resultIntent);
			
			finish();
		}
	}
	
	public void UpdateCharacter(CharacterDataSet character)
	{
		// A checked character is added once and an unchecked one loses its first match, so
		// unchecking an ID that is not in the list changes only the button. Example: checking X
		// twice leaves one X, and unchecking it then empties the list and sets the complete_in
		// background.
		if(character.isChecked)
		{
			for(int i =0;i<mCharacterIDs.size();i++)
			{
				if(mCharacterIDs.get(i).equals(character.characterID))
					return;
					
			}
			mCharacterIDs.add(character.characterID);
		}	
		else
		{
			for(int i =0;i<mCharacterIDs.size();i++)
				if(mCharacterIDs.get(i).equals(character.characterID))
				{
					mCharacterIDs.remove(i);
					break;
				}
		}
		
		// The button background shows whether confirming would return anything.
		if(mCharacterIDs.size()>0)
			mBtnConfirm.setBackgroundResource(R.drawable.selector_com_title_btn_complete);
		else
			mBtnConfirm.setBackgroundResource(R.drawable.com_title_btn_complete_in);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		//toggle selection
		CharacterDataSet entity = (CharacterDataSet)parent.getItemAtPosition(position);
		
		if(entity.connect==0 && entity.phoneAuth==0)
			Toast.makeText(this, R.string.community_noauth_message_send, Toast.LENGTH_SHORT).show();
		else
		{
			ImageView checkImg = (ImageView)view.findViewById(R.id.SelectImg);
			
			// As in the tab lists, the icon is picked from the state before the flip.
			if(entity.isChecked)
				checkImg.setBackgroundResource(R.drawable.talk_select);
			else
				checkImg.setBackgroundResource(R.drawable.talk_select_sel);
			
			entity.isChecked = !entity.isChecked;
			
			// The selection is recorded here directly; the broadcast only makes the tab lists show
			// the same tick.
			UpdateCharacter(entity);
			
			Bundle extras = new Bundle();		    	
	    	Intent intent = new Intent("garberex.dragonnest.action.UserListEdit");
			extras.putString("characterID", entity.characterID);
			extras.putBoolean("checked", entity.isChecked);
			intent.putExtras(extras);
	    	sendBroadcast(intent);
		}
	}

}
