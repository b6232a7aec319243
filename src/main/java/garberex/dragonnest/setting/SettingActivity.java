/*
 * Runs the settings screen, which covers the push switches, the push sound picker, the account
 * login state, the version info and a hidden developer section. onCreate only wires listeners.
 * onResume reloads the switches from SettingPreference and LoginSession each time the screen
 * returns, then fills the login and version text. Local switches write straight back to
 * SettingPreference. Account-level values go through background tasks that call DoorsApi with the
 * ids held in LoginSession, and fetched SettingData is applied in onRequestCompleted. Resetting
 * the publisher closes and deletes the game database, logs out, clears settings and stops
 * DoorsService before opening nation selection.
 */
package garberex.dragonnest.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.MenuMainActivity;
import garberex.dragonnest.NationSelectActivity;
import garberex.dragonnest.R;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.DNAppVersion;
import garberex.dragonnest.common.DlgPassword;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.constants.DNConstants;
import garberex.dragonnest.database.DBGameHelper;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.SettingData;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.SettingPreference;
import garberex.dragonnest.service.DoorsService;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**설정화면 
 * 푸시 설정 / 계정 설정 / 게임 설정 관련된 정보를 가져오고 설정을  하는 화면
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener{
	/**
	 * Built from the runtime class's simple name and used as the tag for every EyeLogUtil call
	 * here, including those inside the inner tasks.
	 */
	private String TAG = this.getClass().getSimpleName();

	/**
	 * Holds the application context, not the activity, and is used for preferences, resources,
	 * services and API objects.
	 */
	private Context mContext = null;
	private Spinner mPushSoundList = null;
	/**
	 * Gate for the push sound spinner. alramSoundInit sets it to false, so setPushSound treats the
	 * next selection event as the restore of the saved sound and only flips this flag. Later picks
	 * are saved and previewed.
	 */
	private boolean isInitSound = false;
	private TextView txtAppInfoCurrentVerValue = null;
	private TextView txtAppInfoLastVerValue = null;
	private TextView txtAppInfoApiValue = null;
	private TextView mTxtDeveloper = null;
	/**
	 * These developer rows are looked up and shown or hidden only in devInit.
	 */
	private RelativeLayout mLayoutLogsave = null;
	private RelativeLayout mLayoutErrorAlram = null;
	private RelativeLayout mLayoutGameLoginNotice = null;
	private RelativeLayout mLayoutGameConnectClose = null;
	
	private TextView txtLastLoginInfo = null;
	private TextView txtLastLoginDate = null;
	/**
	 * Kept as a field so leftClickListener can read the typed password and dismiss the same dialog
	 * that setGameConnectClose opened.
	 */
	private DlgPassword mDlgPwd; 
	/**
	 * Counts taps on the current-version text. It is never reset here, so it keeps growing for the
	 * life of this activity instance.
	 */
	private int clickCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.setting_main);
		mContext = this.getApplicationContext();
		initView();
	}
	
	/**
	 * 각 레이 아웃 클릭 이벤트 초기화
	 */
	private void initView() {
		((TextView)findViewById(R.id.btnLogin)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnOrderAccountLogin)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnLogUpload)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnPublisherInit)).setOnClickListener(this);
		((TextView)findViewById(R.id.btnGameConnectClose)).setOnClickListener(this);
		((CheckBox)findViewById(R.id.chkPushAlarm)).setOnCheckedChangeListener(this);
		((CheckBox)findViewById(R.id.chkPushVibrator)).setOnCheckedChangeListener(this);
		((CheckBox)findViewById(R.id.chkTalkAlarm)).setOnCheckedChangeListener(this);
		((CheckBox)findViewById(R.id.chkExchangeAlarm)).setOnCheckedChangeListener(this);
		((CheckBox)findViewById(R.id.chkPushSound)).setOnCheckedChangeListener(this);
		((CheckBox)findViewById(R.id.chkGameLoginNotice)).setOnClickListener(this);
		
		((CheckBox)findViewById(R.id.chkLogSave)).setOnCheckedChangeListener(this);
		((CheckBox)findViewById(R.id.chkErrorAlram)).setOnCheckedChangeListener(this);
		
		((RelativeLayout)findViewById(R.id.layout_OrderLogin)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnPre)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnHelp)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.layout_Help)).setOnClickListener(this);
	}
	
	/**
	 * 개발자 메뉴 (버전 텍스트를 30번 넘게 누르면 표시)
	 */
	private void devInit() {
		mLayoutLogsave = (RelativeLayout)findViewById(R.id.layoutLogsave);
		mLayoutErrorAlram = (RelativeLayout)findViewById(R.id.layoutErrorAlram);
		mTxtDeveloper = (TextView)findViewById(R.id.txtDeveloper);
		
		// showDevMenu calls this method from the sixth tap onward, but the rows appear only once
		// the count passes 30. For example, tap 31 makes clickCount 31, which is greater than 30,
		// so the rows become VISIBLE. Because initSetting also calls this method, the state is
		// kept on resume.
		if(clickCount > 30) {
			mLayoutLogsave.setVisibility(View.VISIBLE);
			mLayoutErrorAlram.setVisibility(View.VISIBLE);
			mTxtDeveloper.setVisibility(View.VISIBLE);
		}else {
			mLayoutLogsave.setVisibility(View.GONE);
			mLayoutErrorAlram.setVisibility(View.GONE);
			mTxtDeveloper.setVisibility(View.GONE);
		}
		
		CheckBox chkLogSave = (CheckBox)findViewById(R.id.chkLogSave);
		CheckBox chkErrorAlram = (CheckBox)findViewById(R.id.chkErrorAlram);
		
		// The boxes already have listeners from initView. setChecked fires onCheckedChanged only
		// when the state actually changes, which writes the same stored value back and, for log
		// save, also calls EyeLogUtil.setLogEnabled.
		boolean mIsLogSave = SettingPreference.getInstance(mContext).getLogSave(mContext);
		boolean mIsErrorAlram = SettingPreference.getInstance(mContext).getErrorAlram(mContext);
		
		if(mIsLogSave) {
			chkLogSave.setChecked(true);
		}else {
			chkLogSave.setChecked(false);
		}
		
		if(mIsErrorAlram) {
			chkErrorAlram.setChecked(true);
		}else {
			chkErrorAlram.setChecked(false);
		}
	}
	
	/**각 설정 정보를 읽어서 보여준다
	 */
	private void initSetting() {
			
		// Runs first so the developer rows keep their visibility on every resume.
		devInit();
		
		CheckBox chkPushAlarm = (CheckBox)findViewById(R.id.chkPushAlarm);
		CheckBox chkPushVibrator = (CheckBox)findViewById(R.id.chkPushVibrator);
		CheckBox chkPushSound = (CheckBox)findViewById(R.id.chkPushSound);
		CheckBox chkTalkAlarm = (CheckBox)findViewById(R.id.chkTalkAlarm);
		CheckBox chkExchangeAlarm = (CheckBox)findViewById(R.id.chkExchangeAlarm);
		mPushSoundList = (Spinner)findViewById(R.id.pushsoundlist);	
		mLayoutGameLoginNotice = (RelativeLayout)findViewById(R.id.layoutGameLoginNotice);
		mLayoutGameConnectClose = (RelativeLayout)findViewById(R.id.layoutGameConnectClose);
		
		// Each flag is read fresh from SettingPreference, so changes made elsewhere show up when
		// the screen resumes.
		boolean isPush = SettingPreference.getInstance(mContext).getPush(mContext);
		boolean isPushVibrator = SettingPreference.getInstance(mContext).getPushVibrator(mContext);
		boolean isPushSound = SettingPreference.getInstance(mContext).getPushSound(mContext);
		boolean isTalkAlarm = SettingPreference.getInstance(mContext).getTalkAlram(mContext);
		boolean isExchangeAlarm = SettingPreference.getInstance(mContext).getExchangeAlram(mContext);
		
		// As with the developer boxes, a change here triggers onCheckedChanged, which stores the
		// value that was just read.
		if( isPush )
			chkPushAlarm.setChecked(true);
		else
			chkPushAlarm.setChecked(false);
		
		if( isPushVibrator )
			chkPushVibrator.setChecked(true);
		else
			chkPushVibrator.setChecked(false);
		
		if( isPushSound )
			chkPushSound.setChecked(true);
		else
			chkPushSound.setChecked(false);
		
		if( isTalkAlarm )
			chkTalkAlarm.setChecked(true);
		else
			chkTalkAlarm.setChecked(false);
		
		if( isExchangeAlarm )
			chkExchangeAlarm.setChecked(true);
		else
			chkExchangeAlarm.setChecked(false);
		
		// getAccountSettingInfo repeats this login check itself, so it can also be called safely
		// from reConnectMethod.
		if(LoginSession.isAccountLogin(mContext)) {
			getAccountSettingInfo();
		}
		// The row is always shown. The kick button inside it is shown or hidden by
		// onRequestCompleted from the server's connect flag.
		mLayoutGameConnectClose.setVisibility(View.VISIBLE);
		
		// These views are looked up here, not in initView, so SetLoginInfo and
		// setAppInfoLastVerValue depend on initSetting having run first. onResume keeps that
		// order.
		txtAppInfoCurrentVerValue = (TextView) findViewById(R.id.txtAppInfoCurrentVerValue);
		txtAppInfoLastVerValue = (TextView) findViewById(R.id.txtAppInfoLastVerValue);
		txtAppInfoApiValue = (TextView) findViewById(R.id.txtAppInfoApiValue);
		txtLastLoginDate = (TextView) findViewById(R.id.txtLastLoginDate);
		txtLastLoginInfo = (TextView) findViewById(R.id.txtLastLoginInfo);
		txtAppInfoCurrentVerValue.setOnClickListener(this);
		
		// The listener is attached before the adapter is loaded, so the selection caused by
		// loading reaches setPushSound and is swallowed through isInitSound.
		mPushSoundList.setOnItemSelectedListener(this);
		alramSoundInit();
	}

	/**
	 * 푸시 알림 리스트 가져온다
	 */
	private void alramSoundInit() {
		// Reset on every resume, because the adapter is rebuilt below and will fire a fresh
		// initial selection.
		isInitSound = false;
		Vector<SpinnerData> soundList = new Vector<SpinnerData>();
		try {
			// Selects every sound element directly under the pushSounds root of the raw XML.
			String expression = "/pushSounds/sound";

			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			domFactory.setNamespaceAware(true);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document mDoc = DragonnestUtil.parseRawXml(mContext, builder, R.raw.push_sound_list);

			XPath xpath = XPathFactory.newInstance().newXPath();
			XPathExpression expr = xpath.compile(expression );
			NodeList shows = (NodeList) expr.evaluate(mDoc, XPathConstants.NODESET);
            int i;
		    // With no matches the loop is skipped, and an empty adapter is still set below.
		    if (shows.getLength() > 0) {
			    for (i = 0; i < shows.getLength(); i++) {
				    Element show = (Element) shows.item(i);

				    // getIdentifier returns 0 when no resource of that name and type exists. A
				    // name attribute that is not a string resource name is therefore kept as
				    // literal display text, and a missing raw key leaves resSoundId at 0.
				    String tmpKey = show.getAttribute("key");
				    String tmpName = show.getAttribute("name");
				    int resSoundId = 0;
				    int resStrId = 0;
				    String packageName = mContext.getPackageName();
				    resSoundId = mContext.getResources().getIdentifier(tmpKey, "raw", packageName);
				    resStrId = mContext.getResources().getIdentifier(tmpName, "string", packageName);
				    if(resStrId > 0)
				    	tmpName = mContext.getResources().getString(resStrId);

				    // setPushSound later reads this item's key and keyName fields for storage and
				    // playback.
				    SpinnerData item = new SpinnerData(resSoundId, tmpName, tmpKey);
				    soundList.add(item);
			    }
		    }
		    
		    ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(
			    mContext, R.layout.setting_spinner_text, soundList);
		    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		    mPushSoundList.setAdapter(adapter);
		    
		    // The saved sound is matched by keyName. If nothing matches, the spinner keeps its
		    // default first position.
		    String soundResStr = SettingPreference.getInstance(mContext).getPushSoundStrData(mContext);

		    // A linear scan in which the first item with an equal keyName wins.
		    for (i = 0; i < mPushSoundList.getCount(); i++) {
			    SpinnerData value = (SpinnerData) mPushSoundList.getItemAtPosition(i);
			    if (value.keyName.equals(soundResStr)) {
				    mPushSoundList.setSelection(i);
				    break;
			    }
		    }
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	

	/**
	 * 설정 화면 초기화 다시
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The order matters: initSetting looks up the views and layouts that SetLoginInfo writes
		// to.
		initSetting();
		SetLoginInfo();
	}
	

	/**서버에서 받아온는 정보를 설정에 적용시켜준다
	 */
	@Override
	public void reConnectMethod() {
		// Re-requests the account settings. It does nothing when no account is logged in.
		getAccountSettingInfo();
	}

	/**계정 설정 정보 요청
	 */
	private void getAccountSettingInfo() {
		if(LoginSession.isAccountLogin(mContext)) {
			new GetAccountSettingInfoTask().execute();
		}
	}
	
	/** 
	 * 게임 접속 알림 설정을 서버에 전송
	 * @param isChecked
	 */
	private void setAccountConnectNotice(boolean isChecked) {
		if(LoginSession.isAccountLogin(mContext)) {
			String strChecked;
			// The task takes String parameters, so the flag is passed as the text "true" or
			// "false" and read back as Strings[0].
			if(isChecked) {
				strChecked = "true";
			}else {
				strChecked = "false";
			}
			new SetAccountConnectionNoticeTask().execute(strChecked);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Built for every click but used only by the two order-login cases. SINGLE_TOP reuses an
		// AuthActivity already on top instead of stacking another one.
		Intent intent= new Intent(this,AuthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		switch(v.getId()) {
			case R.id.btnPre: //뒤로 가기 -메인 메뉴
				gotoMain();
				break;
			case R.id.btnLogin:
				loginbtnClick(v.getTag());
				break;
			case R.id.layout_OrderLogin:
				startActivity(intent);
				break;
			case R.id.btnOrderAccountLogin:
				startActivity(intent);
				break;
			// The checked-change listener for this box is added only here or in
			// onRequestCompleted. Because onRequestCompleted sets the server value before adding
			// it, loading that value does not send it back to the server.
			case R.id.chkGameLoginNotice:
				((CheckBox)findViewById(R.id.chkGameLoginNotice)).setOnCheckedChangeListener(this);
				break;
			case R.id.btnGameConnectClose:
				setGameConnectClose();
				break;
			case R.id.btnPublisherInit:
				setPublisherInit();
				break;
			// Each tap here counts toward unlocking the developer menu.
			case R.id.txtAppInfoCurrentVerValue:
				showDevMenu();
				break;
			case R.id.layout_Help:
			case R.id.btnHelp: //도움말
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.setting_help_url))));
				break;
		}
	}
	
	private void showDevMenu() {
		// Taps 1 to 5 only count. From the sixth tap on, devInit re-checks the threshold of more
		// than 30.
		clickCount++;
		if(clickCount > 5)
			devInit();
	}
	
	/**
	 * A missing file is ignored. A failed delete is only logged, and execution continues.
	 */
	private void dbFileDelete(String filepath) {
        File outfile = new File(filepath);
        if(outfile.exists()) {
        	if(EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i(TAG, String.format("파일 존재함 삭제 %s", filepath));
	        outfile.delete();
	        if(outfile.exists()) {
	        	if(EyeLogUtil.isLogEnabled())
	        		EyeLogUtil.e(TAG, String.format("파일 삭제 실패 %s", filepath));
	        }
	    }	        	
    }
	
	/**
	 * DB와 설정을 초기화하고 국가 선택 화면으로 이동
	 */
	private void setPublisherInit() {
		// The database helper is finalized before its file is deleted.
		DBGameHelper.getInstance(mContext).finalize();
		dbFileDelete(DNConstants.DB_GAME_PATH);
		
		// Logs out, clears settings and stops the background service before opening nation
		// selection. finish removes this screen from the back stack.
		LoginSession.setAccountLogout(mContext);
		SettingPreference.getInstance(mContext).clearSettingInfo(mContext);
		mContext.stopService(new Intent(mContext, DoorsService.class));
		Intent intent= new Intent(this,NationSelectActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	    
	    finish();
	}
	
	/**
	 * 게임 접속종료 버튼 클릭
	 */
	private void setGameConnectClose() {
		// A new dialog is created on each click and replaces the field, so the listener always
		// reads the dialog currently showing.
		mDlgPwd = new DlgPassword(this, leftClickListener);
		mDlgPwd.show();
	}	
	
	/**
	 * 다이얼로그 패스워드 창에서 확인 버튼
	 */
	private View.OnClickListener leftClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String AccountPwd = mDlgPwd.mPwd.getText().toString();
			// An empty password shows a toast and leaves the dialog open for another try.
			if(AccountPwd.length() == 0) {
				Toast.makeText(SettingActivity.this, R.string.authGameserver_pwd_2, Toast.LENGTH_LONG).show();
			}else {
				mDlgPwd.hideKeyboard(); //키보드 사라지게 
				mDlgPwd.dismiss();		
				// AccountKick takes no arguments, so the password is passed through this field and
				// read in doInBackground.
				loginPassword = AccountPwd;
				//서버에 접속 제거
				new AccountKick().execute();
			};
		}
	};
	
	
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		switch(btn.getId() ) {
			case R.id.chkPushAlarm:
				// Each local switch is stored immediately, with no confirmation step.
				SettingPreference.getInstance(mContext).setPush( mContext, isChecked );
				break;
			case R.id.chkPushVibrator:
				SettingPreference.getInstance(mContext).setPushVibrator( mContext, isChecked );
				break;
			case R.id.chkPushSound:
				SettingPreference.getInstance(mContext).setPushSound( mContext, isChecked );
				break;
			case R.id.chkTalkAlarm:
				SettingPreference.getInstance(mContext).setTalkAlram( mContext, isChecked );
				break;
			case R.id.chkExchangeAlarm:
				SettingPreference.getInstance(mContext).setExchangeAlram( mContext, isChecked );
				break;
			case R.id.chkGameLoginNotice:
				// This is the only switch that goes to the server instead of SettingPreference.
				setAccountConnectNotice(isChecked);
				break;
			case R.id.chkErrorAlram:
				SettingPreference.getInstance(mContext).setErrorAlram(mContext, isChecked);
				break;
			case R.id.chkLogSave:
				SettingPreference.getInstance(mContext).setLogSave(mContext, isChecked);
				// This also turns logging on or off in the running process, not just the stored
				// flag.
				EyeLogUtil.setLogEnabled(isChecked);
				break;
		}
 	}
	
	/**
	 * 로그인 버튼 클릭
	 */
	private void loginbtnClick(Object objTag) {
		// When logged in, the button acts as logout behind a confirmation. Otherwise it opens the
		// login screen with a slide animation.
		if(LoginSession.isAccountLogin(mContext)) {
			alertConfirm(mContext, R.string.common_alert_warning, getString(R.string.commons_logout_confirm), confirmClickListener, null);
		}else {
			Intent intent = new Intent( this, AuthActivity.class );
		    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		
	}	
	
	/**
	 * 로그아웃 진행할때 호출이 되는 메서드
	 */
	private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dlg, int whichButton) {
			dlg.dismiss(); 
			// The session is cleared before returning to the main menu, and this screen is closed.
			LoginSession.setAccountLogout(mContext);
			
			startActivity(new Intent(SettingActivity.this, MenuMainActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
	};
	
	/**
	 * 계정 정보 셋팅 
	 */
	private void SetLoginInfo() {
		
		TextView txtLoginInfo = (TextView)findViewById(R.id.txtLogingInfo);
		TextView btnLogin = (TextView)findViewById(R.id.btnLogin);
		if(LoginSession.isAccountLogin(mContext)) {
			// Shows the full login info in a highlight colour once a character is logged in. With
			// only an account logged in, it shows a prompt in the normal text colour.
			if(LoginSession.isCharacterLogin(mContext)) {
				txtLoginInfo.setTextColor(Color.parseColor("#ED4800"));
				txtLoginInfo.setText(LoginSession.LoginFullInfo());
			}else {
				txtLoginInfo.setTextColor(Color.parseColor("#181B1C"));
				txtLoginInfo.setText(R.string.common_character_login_after_use);
			}
			
			btnLogin.setText(R.string.common_logout);
			btnLogin.setBackgroundResource(R.drawable.selector_set_btn2);
			// mLayoutGameLoginNotice is assigned in initSetting, so this relies on initSetting
			// having run before.
			mLayoutGameLoginNotice.setVisibility(View.VISIBLE);
		}else {
			btnLogin.setText(R.string.common_login);
			btnLogin.setBackgroundResource(R.drawable.selector_set_btn);
			txtLoginInfo.setText(R.string.common_account_login_after_use);
			txtLoginInfo.setTextColor(Color.parseColor("#181B1C"));
			mLayoutGameLoginNotice.setVisibility(View.GONE);
		}
		// The loading placeholders are overwritten right away in the same call, because the latest
		// and API versions come synchronously from DoorsNetworkInfo.
		txtAppInfoCurrentVerValue.setText(String.format(" Ver %s", DNAppVersion.getAppVersion(mContext)));
		txtAppInfoLastVerValue.setText(R.string.commons_loading );
		txtAppInfoApiValue.setText(R.string.commons_loading );
		setAppInfoLastVerValue(DoorsNetworkInfo.getInstance().getLastAppInfo(mContext), 
			DoorsNetworkInfo.getInstance().getAPIVerInfo(mContext));
	}
	
	/**현재 앱 버전과 마켓 버전 비교
	 * @param last_ver
	 * @param api_ver
	 */
	private void setAppInfoLastVerValue(String last_ver, String api_ver){	
		// Both values are shown as they are, before the comparison below.
		txtAppInfoLastVerValue.setText(String.format(" Ver %s", last_ver));
		txtAppInfoApiValue.setText(String.format(" Ver %s", api_ver));
		
		String current_ver = DNAppVersion.getAppVersion(mContext);
		// This compares the dot-separated parts as numbers. The toast appears only
		// when the current version sorts before the last one, for example "1.2.0" before "1.3.0".
		if(DragonnestUtil.compareVersion(current_ver, last_ver) < 0) {
			Toast.makeText(this, R.string.setting_app_last_version_find, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 푸시 사운드 변경 
	 */
	private void setPushSound() {
		// The first event after alramSoundInit only flips the flag, so restoring the saved
		// selection neither re-saves nor plays it.
		if(!isInitSound) {
			isInitSound = true;
		}else {
			SpinnerData obj = (SpinnerData)mPushSoundList.getSelectedItem();
			try {
				// Both fields are stored, then a preview plays from an android.resource URI built
				// from the package name and keyName. Any failure in this block is only printed.
				SettingPreference.getInstance(mContext).setPushSoundData(mContext, obj.key);
				SettingPreference.getInstance(mContext).setPushSoundStrData(mContext, obj.keyName);
				
				Uri soundpath = Uri.parse(String.format("android.resource://%s/raw/%s", mContext.getPackageName(), obj.keyName));
				Ringtone ring = RingtoneManager.getRingtone(mContext, soundpath);
				ring.play();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**스피너 선택 이벤트
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Only the push sound spinner is handled. Other spinners fall through.
		switch( parent.getId() ) {					
			case R.id.pushsoundlist:
				setPushSound();
				break;			
		}		
	}
	
	/**
	 * 데이터 셋팅
	 */
	public void onRequestCompleted(EyeResultSet resultset) {
		// The task result is expected to carry a SettingData.
		SettingData data = (SettingData)resultset.getInfoData();
		((CheckBox)findViewById(R.id.chkGameLoginNotice)).setChecked(data.isAccountConnectNotice);
		((CheckBox)findViewById(R.id.chkGameLoginNotice)).setOnCheckedChangeListener(this);
		// The last login date is shown as the server sent it.
		txtLastLoginDate.setText(data.lastLoginDate);
		
		// Requires both the server's connect flag and a current login. Only then is the date
		// highlighted and the kick button shown.
		if(data.isConnectFlag && LoginSession.isAccountLogin(mContext)) {
			txtLastLoginDate.setTextColor(Color.parseColor("#dc0101"));
			txtLastLoginInfo.setTextColor(Color.parseColor("#dc0101"));
			((TextView)findViewById(R.id.btnGameConnectClose)).setVisibility(View.VISIBLE);
		}else {
			txtLastLoginDate.setTextColor(Color.parseColor("#afafaf"));
			txtLastLoginInfo.setTextColor(Color.parseColor("#afafaf"));
			((TextView)findViewById(R.id.btnGameConnectClose)).setVisibility(View.GONE);
		}		
    }
	
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**게임 접속 정보 가져오기
	 */
	private class GetAccountSettingInfoTask extends BaseAsyncTask{
		@Override
	    protected Long doInBackground(String ...Strings) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.getAccountAppSetting( 
					LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID );
				errCode = resultset.getRcode();
				
			}catch(Exception ex) {
				if(EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG,ex);
				}
			}
			if(errCode != 0) {
				publishProgress(-1);
			}else {
				publishProgress(1);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// The settings are applied only when the result reports success.
			if(resultset.isSuccess()) {
				onRequestCompleted(resultset);	
			}
		}
	}
	
	/**계정 접속 정보 설정 true/false
	 */
	private class SetAccountConnectionNoticeTask extends BaseAsyncTask{
		@Override
	    protected Long doInBackground(String ...Strings) {
			
			try {
				DoorsApi api = new DoorsApi(mContext);
				resultset = api.setAccountConnectionNotice(LoginSession.partitionID, LoginSession.worldID, LoginSession.accountID, Strings[0]);
				errCode = resultset.getRcode();
			}catch(Exception ex) {
				if(EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG,ex);
				}
				errCode = 3;
			}
			if(errCode != 0) {
				publishProgress(-1);
			}else {
				publishProgress(1);
			}
			
			return null;
		}
	}
	/**
	 * Filled by leftClickListener just before AccountKick starts. It is read on the background
	 * thread.
	 */
	private String loginPassword = "";
	
	private class AccountKick extends BaseAsyncTask {
		@Override
	    protected Long doInBackground(String ...Strings) {
			
			try {
				DoorsApi api = new DoorsApi(mContext);
				String IdentityKey = DragonnestUtil.getInstance().GetIdentityKey(mContext);
				resultset = api.Kick(LoginSession.partitionID, LoginSession.worldID,LoginSession.accountID, "0",loginPassword,IdentityKey);
				errCode = resultset.getRcode();
			}catch(Exception ex) {
				if(EyeLogUtil.isLogEnabled()) {
					EyeLogUtil.e(TAG,ex);
				}
				errCode = 3;
			}
			if(errCode != 0) {
				publishProgress(-1);
			}else {
				publishProgress(1);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// After a successful kick, the settings are fetched again so the connect flag, the
			// colours and the kick button refresh.
			if(resultset.isSuccess()) {
				getAccountSettingInfo();
			}
			
		}
	}
	
}
