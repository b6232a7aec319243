/*
 * Bottom navigation bar that inflates common_bottom and routes every tap through one onClick
 * switch. Home and talk restart their screens only when a different activity is on top, the
 * character area opens a screen chosen by login state, and the notice button toggles a notice
 * panel. The character summary and unread badges read the static LoginSession fields and the chat
 * and app databases. Opening the panel starts GetRequestNotiTask, which reads notices and marks
 * them read off the UI thread. Its result goes to DataParsing, which refills the mNotiDataSet list
 * shared with NotiAdapter and then calls updateListUI.
 */
package garberex.dragonnest.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.GlobalClass;
import garberex.dragonnest.MenuMainActivity;
import garberex.dragonnest.R;
import garberex.dragonnest.adapter.NotiAdapter;
import garberex.dragonnest.community.TalkActivity;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.NotiDataSet;
import garberex.dragonnest.parser.NotiListParser;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.setting.AuthActivity;
import garberex.dragonnest.setting.CharacterSelectActivity;
import garberex.dragonnest.setting.MyCharacterInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends RelativeLayout implements View.OnClickListener {

	protected GlobalClass app = null ;
	
	private Context mContext = null;
	
	private String TAG =  getClass().getSimpleName();	
	
	private ImageButton mBtnNoti  = null;
	private LinearLayout mDlgNoti  = null;

	private ExchangeItemPrices mCharacterHoldPrice;

	private TextView mCharacterWorld = null;
	private TextView mCharacterName = null;

	
	/**
	 * The hosting context cast to Activity; constructing the bar with any other kind of Context
	 * fails with ClassCastException.
	 */
	private Activity activity = null;
	
	private TextView mNoReadmsgCount = null;
	
	// Noti
	private TextView mNoReadNotiCount = null;
	private TextView mNoReadOrderMsgCount = null;

	// 통보
	private ListView mListView;
	private NotiAdapter mNotiAdapter = null;
	/**
	 * Backing list shared with mNotiAdapter; each change is followed by notifyDataSetChanged so
	 * the ListView matches it.
	 */
	private ArrayList<EyeBaseDataSet> mNotiDataSet = new ArrayList<EyeBaseDataSet>();
	private GetRequestNotiTask requestNotiTask = null;
	private TextView mBtnDeleteAll = null;

	/**
	 * True when the last notice load produced at least one row; updateListUI shows the list when
	 * true and the empty text otherwise.
	 */
	private boolean isDataSet = false;
	private TextView mListEmpty;

	public BottomBar(Context context) {
		super(context);
		mContext = context;
		activity = (Activity) context;
		initView();
	}
	
	public BottomBar(Context context, AttributeSet arrtSet) {
		super(context, arrtSet);
		mContext = context;
		activity = (Activity) context;
		initView();
	}
	
	private void initView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

        inflater.inflate(R.layout.common_bottom, this, true);

		//Home 버튼
		ImageButton btnHome = (ImageButton) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);	
		// 대화 버튼
		ImageButton btnTalk = (ImageButton) findViewById(R.id.btnTalk);
		btnTalk.setOnClickListener(this);
		// 통보 버튼
		mBtnNoti = (ImageButton) findViewById(R.id.btnNoti);
		mBtnNoti.setOnClickListener(this);
		// 케릭터 변경 버튼
		ImageButton btnCharacterChange = (ImageButton) findViewById(R.id.btnCharacterChange);
		btnCharacterChange.setOnClickListener(this);
		// Character Info 보
		LinearLayout LayoutCharacterInfo = (LinearLayout) findViewById(R.id.LayoutCharacterInfo);
		LayoutCharacterInfo.setOnClickListener(this);

		mDlgNoti = (LinearLayout)findViewById(R.id.layoutNoti);

		mBtnNoti.setBackgroundResource(R.drawable.selector_tabbar_btn_noti);
		
		mCharacterHoldPrice = (ExchangeItemPrices) findViewById(R.id.cCharacterHoldPrice);
		
		mCharacterWorld = (TextView)findViewById(R.id.txtCharacterWorld);
		mCharacterName = (TextView)findViewById(R.id.txtCharacterName);
		
		mNoReadmsgCount = (TextView)findViewById(R.id.noReadmsgCount);
		
		mNoReadNotiCount = (TextView)findViewById(R.id.noReadNotiCount);
		mNoReadOrderMsgCount = (TextView)findViewById(R.id.noReadOrderMsgCount);		
		
		// 삭제
		mBtnDeleteAll = (TextView) findViewById(R.id.btnDeleteAll);
		mBtnDeleteAll.setOnClickListener(this);		
		mListView = (ListView) findViewById(R.id.list_view);
		mNotiAdapter = new NotiAdapter(mContext);
		mNotiAdapter.setDataSetList(mNotiDataSet);
		
		mListEmpty = (TextView)findViewById(R.id.list_empty);
		mListEmpty.setPaintFlags(mListEmpty.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);		
		
		app = (GlobalClass)((Activity)mContext).getApplication();
		
		// Fills the character area at construction so the bar is correct on its first layout.
		SetCharacterLoginInfo();		
	}
	
	public void SetCharacterLoginInfo() {
		
		if (LoginSession.isCharacterLogin(mContext)) {
			
			// An empty characterID means the static session fields have not been loaded yet, so
			// they are reloaded from storage before being displayed.
			if (LoginSession.characterID.equals(""))
				LoginSession.loadLoginValues(mContext);
			
			mCharacterHoldPrice.setVisibility(View.VISIBLE);
			mCharacterName.setVisibility(View.VISIBLE);
			
	    	mCharacterWorld.setText(LoginSession.LoginWorldInfo(getResources().getString(R.string.common_lv)));
			mCharacterName.setText(LoginSession.LoginCharacterInfo());
			mCharacterHoldPrice.setPrice(LoginSession.characterCoin, false, false, true, true, true);
    	}
    	else { 
    		// Without a character login the coin and name are hidden, and the world line becomes a
    		// prompt for whichever login, account or character, is still missing.
    		mCharacterHoldPrice.setVisibility(View.GONE);
			mCharacterName.setVisibility(View.GONE);
    		
			if (LoginSession.isAccountLogin(mContext)) {
		    	mCharacterWorld.setText(getResources().getString(R.string.common_character_login_after_use));
			}
			else {
				mCharacterWorld.setText(getResources().getString(R.string.common_account_login_after_use));
			}
    	}
	}
	
	/**
	 * Refreshes the three unread badges from the databases. A count above zero shows the number,
	 * and zero hides the badge with INVISIBLE so the bar keeps its layout space; a chat count of 3
	 * shows "3", and 0 hides it.
	 */
	private void GetNewMessageCount() {
		
		if (LoginSession.isCharacterLogin(mContext)) {
		
			try {
				int count = DNAppChatDBManager.getInstance(mContext).GetNoReadMessageCount(LoginSession.characterID);
				
				if (count > 0) {
					mNoReadmsgCount.setVisibility(View.VISIBLE);
					mNoReadmsgCount.setText(Integer.toString(count));
				} else {
					mNoReadmsgCount.setVisibility(View.INVISIBLE);
				}
				
			    count = DNAppDBManager.getInstance(mContext).GetNoReadNotiCount(LoginSession.partitionID, LoginSession.accountID, LoginSession.characterID);
			    				
				if (count > 0) {
					mNoReadNotiCount.setVisibility(View.VISIBLE);
					mNoReadNotiCount.setText(Integer.toString(count));
				} else {
					mNoReadNotiCount.setVisibility(View.INVISIBLE);
				}		
				
				count = DNAppChatDBManager.getInstance(mContext).GetNoReadOrderMessageCount(LoginSession.partitionID, LoginSession.accountID, LoginSession.characterID);
				
				if (count > 0) {
					mNoReadOrderMsgCount.setVisibility(View.VISIBLE);					
					mNoReadOrderMsgCount.setText(Integer.toString(count));
				} else {					
					mNoReadOrderMsgCount.setVisibility(View.INVISIBLE);					
				}
				
			} catch (Exception e) {
				// A failing query ends the refresh, so badges updated before it keep their new
				// values and later ones keep their old state.
				e.printStackTrace();
			}	
		}
		else {
			mNoReadmsgCount.setVisibility(View.INVISIBLE);
			mNoReadNotiCount.setVisibility(View.INVISIBLE);
			mNoReadOrderMsgCount.setVisibility(View.INVISIBLE);	
		}
	}
	
	/**
	 * Both alarm hooks run the same full badge refresh, whatever kind of alarm arrived.
	 */
	public void changeAlramMessage() {		
		GetNewMessageCount();
	}
	
	public void changeAlramWishitem() {		
		GetNewMessageCount();
	}
		
	/**
	 * Picks the target from login state: a character login opens character info, an account-only
	 * login opens character selection, and no login opens authentication. The latter two also
	 * reset the character area to the matching prompt.
	 */
	private void moveCharacterInfo() {
		
    	Intent intent;
    	
    	if (LoginSession.isCharacterLogin(mContext)) {
    	
			intent = new Intent(activity, MyCharacterInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	}
    	else { 
    		mCharacterHoldPrice.setVisibility(View.GONE);
			mCharacterName.setVisibility(View.GONE);
    		
			if (LoginSession.isAccountLogin(mContext)) {

		    	mCharacterWorld.setText(getResources().getString(R.string.common_character_login_after_use));
				intent = new Intent(activity, CharacterSelectActivity.class);
			}
			else {

				mCharacterWorld.setText(getResources().getString(R.string.common_account_login_after_use));				
				intent = new Intent(activity, AuthActivity.class);
			}
    	}
    	
    	activity.startActivity(intent);
    	activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Returns the class name of the top activity in the most recent task, taken from
	 * ActivityManager.getRunningTasks; home and talk test it by substring to avoid restarting the
	 * screen already showing.
	 */
	private String getActivityName() {		
		
		ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
		ComponentName componentInfoTop = taskInfo.get(0).topActivity;
		String TopActivityClass  = componentInfoTop.getClassName();

		return TopActivityClass;
	}	
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btnHome: {			
			
			String TopActivityClass = getActivityName();
			
			// If the main menu is already on top nothing happens. Otherwise the menu starts with
			// CLEAR_TOP, which removes the activities above an existing instance, and the current
			// activity finishes.
			if (TopActivityClass.indexOf("MenuMainActivity") < 0) {
			
				Intent intent  = new Intent(activity, MenuMainActivity.class);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
			}
			}
			break;
		case R.id.btnTalk: {
			
			String TopActivityClass = getActivityName();
			
			if (TopActivityClass.indexOf("TalkActivity") < 0) {
				
				Intent intentTalk  = new Intent(activity, TalkActivity.class);			
				
				intentTalk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// TabLayout.PARAM_TAB_NO tells the talk screen to open on its messages tab.
				Bundle extras = new Bundle();
				extras.putInt(TabLayout.PARAM_TAB_NO, TabLayout.TAB_NO_MESSAGES);
				intentTalk.putExtras(extras);	
				
				activity.startActivity(intentTalk);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				activity.finish();
			}
			}
			break;
		case R.id.btnNoti:			
			showNoti();
			break;
		case R.id.btnCharacterChange:	{		
			Intent intent = new Intent(activity, CharacterSelectActivity.class);
			activity.startActivity(intent);
			// Character selection opens on top of the current activity without finishing it,
			// unlike home and talk.
			activity.overridePendingTransition(R.animator.push_up_in, R.animator.push_up_out);
			}
			break;
		case R.id.LayoutCharacterInfo:
			moveCharacterInfo();
			break;
		case R.id.btnDeleteAll:
			delNotAllNoti();
			break;
		default:
			break;
		}			
	}
	
	/**
	 * Toggles the notice panel. Showing it starts a fresh background load each time; hiding it
	 * empties the shared list so that old notices do not appear on the next open.
	 */
	private void showNoti() {
		
		if (mDlgNoti.getVisibility() == View.GONE) {
			
			mBtnNoti.setBackgroundResource(R.drawable.tabbar_btn_noti_on);		
			mDlgNoti.setVisibility(View.VISIBLE);
			requestNotiTask = new GetRequestNotiTask();
			requestNotiTask.execute();
		} else {
			
			mBtnNoti.setBackgroundResource(R.drawable.selector_tabbar_btn_noti);		
			mNotiDataSet.clear();
			
			// 리스트 업데이트
			mNotiAdapter.notifyDataSetChanged();
			
			mDlgNoti.setVisibility(View.GONE);
		}
	} 
	
	/**
	 * 통보 전체 삭제  
	 */
	private void delNotAllNoti() {
				
		// The in-memory list is cleared before the database delete, so the panel shows empty even
		// if the delete throws; that error is only logged.
		mNotiDataSet.clear();
		
		// 리스트 업데이트
		mNotiAdapter.notifyDataSetChanged();		
		
		try {
			
			DNAppDBManager.getInstance(mContext).DeleteAllNoti(LoginSession.partitionID, LoginSession.accountID, LoginSession.characterID);
		} catch(Exception ex){
			 if(EyeLogUtil.isLogEnabled()) {
				 EyeLogUtil.i(TAG, ex.getMessage());
			 }
		} 
		
		isDataSet = false;
		
		updateListUI();		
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
	
	/**
	 * 통보 데이터 표시 
	 * @param result DB 기본 정보
	 */
	public void DataParsing(EyeResultSet result) {
		
		// Because the list was just cleared, the size check below always passes and the adapter is
		// attached to the ListView on every call.
		mNotiDataSet.clear();
		// 데이터 리스트에 어댑터 적용
		if (mNotiDataSet.size() == 0) {
			// Adapter Setting
			mListView.setAdapter(mNotiAdapter);
		}

		// A null result, as when the background load threw, leaves the list empty and isDataSet at
		// its earlier value.
		if ( result !=  null) {
			// 결과값이 존재 -> 데이터 가져오기
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();	
			
			if ( array !=  null) {

				for(int j=0; j<array.size(); j++){
					// 통보 데이터 셋
					NotiDataSet data = (NotiDataSet) array.get(j);
					mNotiDataSet.add(data);
				}
							
				if (array.size() > 0)
					isDataSet = true;					
				else 			
					isDataSet = false;
			}
		} 
		// 데이터 표시
		mNotiAdapter.notifyDataSetChanged();
		
		// The unread-notice badge is hidden because loading the list also marks those notices read
		// in the database.
		mNoReadNotiCount.setVisibility(View.INVISIBLE);
		
		updateListUI();		
	}
	
	// 통보 목록 요청 Task 클래스 선언
	private class GetRequestNotiTask extends AsyncTask<String, Integer, Long> {

    	/**
    	 * Written by doInBackground and read by onPostExecute; stays null if reading or parsing
    	 * throws.
    	 */
    	EyeResultSet result = null;
		
		@Override
		protected Long doInBackground(String... url) {

			try {
				Cursor cursor = DNAppDBManager.getInstance(mContext).GetNotiList(LoginSession.partitionID, LoginSession.accountID, LoginSession.characterID);
				NotiListParser p = new NotiListParser();
				// The read flag is updated only after parsing succeeds, so a parse failure leaves
				// the notices unread.
				result =  p.parse(cursor, mContext);
				
				// Set Read
				DNAppDBManager.getInstance(mContext).UpdateNotiAlramRead(LoginSession.partitionID, LoginSession.accountID, LoginSession.characterID);
			}catch(Exception ex){
				 if(EyeLogUtil.isLogEnabled()) {
					 EyeLogUtil.i(TAG, ex.getMessage());
				 }
			}
			return null;
		}
	
		@Override
    	protected void onPostExecute(Long paramLong) {

			DataParsing(result);
    	}		
	}
}
