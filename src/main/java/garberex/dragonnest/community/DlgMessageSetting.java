/*
 * A full-screen dialog with the settings of one chat room: who takes part, invite and clear-chat
 * buttons, and checkboxes for push alarms and for receiving messages. The caller supplies the room
 * data through setUserlist, and the button handlers through the constructor, before the dialog is
 * shown. onCreate inflates the layout, binds the views and attaches the handlers. onStart fills in
 * the member text, decides whether inviting is offered, and loads the two flags from the chat
 * database. Each change to either checkbox writes both flags back to that database for the same
 * group index.
 */
package garberex.dragonnest.community;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.dragonnest.R;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.preference.LoginSession;

import java.util.ArrayList;

public class DlgMessageSetting extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * This constructor stores no button listeners, so the invite and clear buttons get null
	 * handlers in onCreate.
	 */
	public DlgMessageSetting(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		mContext = getContext();
	}

	public DlgMessageSetting(Context context, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = getContext();
		mBtnUserAddClickListener = onClickListener1;
		mBtnChatClearClickListener = onClickListener2;
	}

	private Context mContext = null;
	private TextView mBtnUserAdd;
	private TextView mBtnChatClear;
	
	private TextView mUserCount;
	private TextView mUserList;
	
	private LinearLayout mLayoutUserAdd;
	
	private CheckBox mPushAlarm;
	private CheckBox mMessageReceive;
	
	private ImageButton mBtnPre;
	
	private ArrayList<CharacterDataSet> characters = new ArrayList<CharacterDataSet>();
	private boolean isGuild = false;
	private boolean isGroup = false;
	private long GroupIdx = 0;
	
	private View.OnClickListener mBtnUserAddClickListener;
	private View.OnClickListener mBtnChatClearClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The content behind the dialog is dimmed to 80 percent.
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
		setContentView(R.layout.talk_setting);
		
		setLayout();
		// This has to run after setLayout, because the button fields are null until findViewById
		// has filled them.
		setClickListener(mBtnUserAddClickListener, mBtnChatClearClickListener);
	}

	@Override
	protected void onStart() {
		// The enter animation is set on the window attributes before the dialog becomes visible.
		this.getWindow().getAttributes().windowAnimations = R.style.DialogEnterAnimations;
		super.onStart();
		
		if(isGuild == false) {
			mUserCount.setText(String.format(mContext.getString(R.string.talk_join_member_count), characters.size()));
			
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < characters.size(); i++) {
				CharacterDataSet c = characters.get(i);
				
				// Names are joined with commas, so A, B and C become "A, B, C".
				if(sb.length() > 0) {
					sb.append(", " + c.characterName);
				}
				else {
					sb.append(c.characterName);
				}
			}
			
			mUserList.setText(sb.toString());
			
			// Only a one-to-one chat looks up the partner's friend record. Any exception there is
			// printed only, and the invite row stays visible.
			if(characters.size() == 1) {
				try {
					CharacterDataSet c = characters.get(0);
					CharacterDataSet fc = DNAppChatDBManager.getInstance(mContext).GetCharacterInfoOfFriend(LoginSession.partitionID, c.characterID);
					
					// 유저 정보를 불러오지 못하거나.
					// 폰인증을 받지 못했다면 인원초대 숨기기
					if(fc.characterID == null || fc.phoneAuth == 0) {
						mLayoutUserAdd.setVisibility(View.GONE);
						mUserCount.setVisibility(View.GONE);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			// Guild chats always hide the invite row and the member count.
			mLayoutUserAdd.setVisibility(View.GONE);
			mUserCount.setVisibility(View.GONE);
		}
		
		getChatRoomInfo();
	}
	
	private void getChatRoomInfo() {
		try {
			// If this lookup fails or returns null, the exception is printed and the checkboxes
			// keep their layout defaults.
			ChatRoomDataSet data = DNAppChatDBManager.getInstance(mContext).GetChatRoomSetting(GroupIdx);
			
			// The change listeners are already attached, so setChecked calls onCheckedChanged
			// whenever the stored flag differs from the current box. That writes both flags back
			// through setSetting.
			mPushAlarm.setChecked(data.AlarmFlag);
			mMessageReceive.setChecked(data.ReceiveFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Click Listener 설정
	 */
	private void setClickListener(View.OnClickListener mBtnUserAddClickListener, View.OnClickListener mBtnChatClearClickListener) {
		// 대화상대 초대 Listener
		mBtnUserAdd.setOnClickListener(mBtnUserAddClickListener);
		// 대화내용 삭제 Listner
		mBtnChatClear.setOnClickListener(mBtnChatClearClickListener);
	}
	/**
	 * Layout 초기 설정
	 */
	private void setLayout() {
		mBtnUserAdd = (TextView) findViewById(R.id.btnUserAdd);
		mBtnChatClear = (TextView) findViewById(R.id.btnChatClear);
		mUserCount = (TextView) findViewById(R.id.txtUserCount);
		mUserList = (TextView) findViewById(R.id.txtUserList);
		mLayoutUserAdd = (LinearLayout) findViewById(R.id.layoutUserAdd);
		
		mPushAlarm = (CheckBox)findViewById(R.id.chkPushAlarm);
		mMessageReceive = (CheckBox)findViewById(R.id.chkMessageReceive);
		
		/* 이전 버튼 설정 */
		mBtnPre = (ImageButton) findViewById(R.id.btnPre);
		mBtnPre.setOnClickListener(this);
		
		mPushAlarm.setOnCheckedChangeListener(this);
		mMessageReceive.setOnCheckedChangeListener(this);
	}
	
	/**
	 * This stores the caller's list reference itself. It must be called before the dialog is
	 * shown, because onStart reads these fields.
	 */
	public void setUserlist(ArrayList<CharacterDataSet> characters, long GroupIdx, boolean isGuild, boolean isGroup) {
		this.characters = characters;
		this.isGuild = isGuild;
		this.isGroup = isGroup;
		this.GroupIdx = GroupIdx;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnPre :
				// The exit animation is set before dismiss so it plays when the window closes.
				this.getWindow().getAttributes().windowAnimations = R.style.DialogExitAnimations;
				dismiss();
				break;
			default :
				break;
		}
	}

	private void setSetting() {
		try {
			// Both flags are saved together from the boxes' current states, whichever one changed.
			DNAppChatDBManager.getInstance(mContext).SetChatRoomSetting(GroupIdx, mPushAlarm.isChecked(), mMessageReceive.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		switch(btn.getId()) {
		case R.id.chkPushAlarm:
			setSetting();
			break;
		case R.id.chkMessageReceive:
			setSetting();
			break;
		}
	}
}
