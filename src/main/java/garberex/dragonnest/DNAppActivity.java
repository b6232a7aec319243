/*
 * Runs the app's start screen. After a short intro delay it sends the user to nation selection
 * when the country code or server structure URL is missing or the app is not yet initialized;
 * otherwise it starts InitTask. InitTask checks the network, opens the app database, resets and
 * probes the server info, and stops on maintenance or an older app version. It then refreshes any
 * stored character login and compares the local game data version with the server's. Results reach
 * the UI thread through publishProgress codes and onPostExecute, which either opens the main menu
 * or starts FileDownloadTask. FileDownloadTask resumes a partial file with an HTTP Range request,
 * retries timeouts through the shared reConnect counter, and then hands an APK to the installer or
 * swaps in the downloaded game database.
 */
package garberex.dragonnest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garberex.common.log.EyeLogUtil;
import garberex.common.net.ServerConnecter;
import garberex.common.utils.NetworkUtil;
import garberex.dragonnest.base.BaseActivity;
import garberex.dragonnest.common.DNAppVersion;
import garberex.dragonnest.constants.DNConstants;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.database.DBGameHelper;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DnVerApi;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.SettingPreference;
import garberex.dragonnest.service.DoorsService;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/*****************************************************************
 * Summary    : 드래곤네스트 APP 최초 시작 화면
 ******************************************************************/
public class DNAppActivity extends BaseActivity {
	/**
	 * Log tag taken from the runtime class name, so a subclass would log under its own name.
	 */
	private String TAG = getClass().getSimpleName();
	/**
	 * Application context, used for preferences, the database managers and starting DoorsService
	 * so they do not hold on to this activity.
	 */
	private Context mContext = null;
	private ProgressBar mLoadingBar		= null;

	/**
	 * Download views are looked up in init(), so they are null until the intro delay has passed;
	 * the download helpers must not run before that.
	 */
	private LinearLayout mDownloadLayout	= null;
	private ProgressBar mDownloadBar	= null;
	private TextView mDownloadTitle		= null;

	//Download Task
	private FileDownloadTask mFileDownloadTask	= null;
	/**
	 * Holds the running start-up check; each InitApp call replaces it with a new task, because an
	 * AsyncTask can execute only once.
	 */
	private InitTask mInitTask					= null;
	
	//Layout
	private RelativeLayout layoutIntro		= null;
	
	//SDO Request Code
	public static final int REQUEST_CODE_TICKET				= 1;
	
	//SDO 앱 ID
	private static final int SDO_APP_ID						= 0;
	
	//재접속
	private int reConnect	= 0;
	
	/**
	 * Shows the intro background and defers all real work to init() through a delayed Handler
	 * message, so the layout is drawn before any preference or network work begins.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        mContext = getApplicationContext();
        setContentView(R.layout.main);
        
        EyeLogUtil.i(TAG, "onCreate()" );
        
        mLoadingBar		= (ProgressBar)findViewById(R.id.loadingBar);
        // The spinner stays hidden during the intro and is shown only when init() takes the
        // InitApp path.
        mLoadingBar.setVisibility(View.INVISIBLE);

        Handler handler = new Handler(){
            public void handleMessage(Message msg){
                init();
            }
        };
        
        // Delay in milliseconds before init() runs: 500 ms of intro screen.
        long delayTime = 500;
        layoutIntro		= (RelativeLayout)findViewById(R.id.LayoutIntro);
        layoutIntro.setBackgroundResource(R.drawable.intro);
        handler.sendEmptyMessageDelayed(0, delayTime);
	}
	
	/*****************************************************************
	 * @brief  : 초기화
	 * @param  : void
	 * @return : void
	 ******************************************************************/
	private void init(){   
		// Decides between first-time setup and normal start-up, based on stored preferences.
		EyeLogUtil.i(TAG, "init()");
		
		mDownloadLayout = (LinearLayout)findViewById(R.id.layout_Download);
		mDownloadBar		= (ProgressBar)findViewById(R.id.pbDownload);
		mDownloadTitle		= (TextView)findViewById(R.id.txtDownloadTitle);
		
		//데이터 체크
		String Countrycode = SettingPreference.getInstance(mContext).getCountrycode(mContext);
		String DoorsStructUrl = SettingPreference.getInstance(mContext).getDoorsStructUrl(mContext);
		SettingPreference.getInstance(mContext).setSDOKeyUse(mContext, true);
		// Nation selection is required when either string is empty or the initialize flag is
		// false; for example, a stored country code with an empty structure URL still goes to
		// nation selection.
		if (Countrycode.equals("") || DoorsStructUrl.equals("") || !SettingPreference.getInstance(mContext).getInitialize(mContext)){
			moveNationSelect();
		}else{
			mLoadingBar.setVisibility(View.VISIBLE);
			InitApp();
		}
	}
	
	/*****************************************************************
	 * @brief  : 메인 메뉴 화면으로 이동한다.
	 * @param  : void
	 * @return : void
	 ******************************************************************/
	public void moveFirstMenu(){
		// Clears the flag that InitTask set at its start, marking start-up as finished before the
		// menu and service run.
		DoorsNetworkInfo.getInstance().setAppInit(false);
		
		//DoorsService 시작
		mContext.startService(new Intent(mContext, DoorsService.class));
		
		Intent intent = new Intent(this, MenuMainActivity.class);
		Bundle extras = new Bundle();
		// isAuthAdd tells the menu to offer account authentication; it is true only when no
		// account is logged in.
		if (LoginSession.isAccountLogin(mContext)){
			extras.putBoolean("isAuthAdd", false);
		}else{
			extras.putBoolean("isAuthAdd", true);
		}
		extras.putBoolean("isUpdateViewFlag", false);
		intent.putExtras(extras);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MenuMainActivity instead of stacking a
		// second one, and finish() removes this start screen from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	
	/**
	 * Ends the app in order: the task goes to the background, this activity finishes, then the
	 * process is killed, so nothing of the app keeps running.
	 */
	private void AppFinish(){
		moveTaskToBack(true);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back press asks for confirmation instead of leaving; the dialog cannot be dismissed
		// without choosing a button.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.menumain_exit)
			.setPositiveButton(R.string.commons_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// activityClear runs before AppFinish, so the other activities are cleared
					// before the process is killed.
					activityClear();
					AppFinish();
				}
			})
			.setNegativeButton(R.string.commons_cancel, new DialogInterface.OnClickListener() {
				// Cancel only closes the dialog and leaves start-up running.
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			})
			.setCancelable(false)
			.show();
	}
	
	/**
	 * Opens nation selection after a one second delay on the main thread, leaving the intro
	 * visible briefly before the switch.
	 */
	@SuppressLint("HandlerLeak")
	private void moveNationSelect(){

		Handler handler = new Handler(){
            public void handleMessage(Message msg){
            	Intent intent = new Intent(DNAppActivity.this, NationSelectActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		startActivity(intent);
        		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        		finish();
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	/*****************************************************************
	 * @brief  : 중국 서버 인증을 실시한다.
	 * @param  : void
	 * @return : void
	 ******************************************************************/
	private void chinaInit(){
		// Requests a login ticket from an external app through an implicit intent; the reply
		// arrives in onActivityResult under REQUEST_CODE_TICKET.
		SettingPreference.getInstance(mContext).setSDOKeyUse(mContext, true);
		Intent activityIntent = new Intent("com.sdo.sdaccountkey.ACTION.GET_TICKET");
		activityIntent.putExtra("appId", SDO_APP_ID);
		activityIntent.putExtra("accountType", 1);
		
		try{
			startActivityForResult(activityIntent, REQUEST_CODE_TICKET);
		}catch(Exception ex){
			mLoadingBar.setVisibility(View.INVISIBLE);
			processClose(getString(R.string.GlobalClass_msg_997), DNAppActivity.this);
			EyeLogUtil.e(TAG, ex.getMessage());
		}
	}
	
	/**
	 * Only a successful ticket reply continues start-up; any other result code or a null "st"
	 * extra leaves the screen as it is.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_TICKET && resultCode == RESULT_OK ) {
			String ticket = data.getStringExtra( "st" );
			if( ticket != null ) {
				// The ticket is kept in a static LoginSession field so later requests in the
				// process can read it.
				LoginSession.SDO_ticket = ticket;
				EyeLogUtil.i(TAG, "Login Ticket received");
				chinaLoginSuccess();
			}
		}
	}
	
	private void chinaLoginSuccess(){
		InitApp();
	}
	
	//앱 초기화
	private void InitApp(){
		EyeLogUtil.i(TAG, "InitApp()");
		
		// A new task is created on every call because an AsyncTask instance can be executed only
		// once.
		mInitTask = new InitTask();
		mInitTask.execute();
	}
	
	//App DataBase Init
	private boolean initAppDB(){
		// Reports success only if obtaining the DNAppDBManager singleton throws nothing; any
		// exception is logged and gives false.
		boolean result = false;
		try{
			DNAppDBManager.getInstance(mContext);
			result = true;
		}catch(Exception ex){
			EyeLogUtil.e(TAG, ex.getMessage());
		}
        return result;
	}
	
	/**
	 * Called from onProgressUpdate with a percentage from 0 to 100; errors from the bar are logged
	 * instead of stopping the download.
	 */
	private void setDownloadValue(int value){
		try{
			mDownloadBar.setProgress(value);
		}catch(Exception ex){
			EyeLogUtil.e(TAG, ex.getMessage());
		}
	}
	
	/**
	 * Shows the download panel with the task's title; it is called from
	 * FileDownloadTask.onPreExecute, so it runs on the UI thread before the download starts.
	 */
	private void showDownloadBar(String title){
		mDownloadLayout.setVisibility(View.VISIBLE);
		mDownloadTitle.setText(title);
		mDownloadBar.setVisibility(View.VISIBLE);
	}
	
	private void closeDownloadBar(){
		mDownloadLayout.setVisibility(View.INVISIBLE);
		mDownloadBar.setVisibility(View.INVISIBLE);
	}
	
	private boolean initDB(){
		return initAppDB();
	}
	
	/**
	 * Copies the app database to DNApp.db in the public Downloads folder, first deleting any older
	 * copy there.
	 */
	private void dbBackup(){
		try{
			String DB_BACKUP_PATH = String.format("%s/DNApp.db", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
			File outfile = new File(DB_BACKUP_PATH);
			if(outfile.exists()){
				EyeLogUtil.i(TAG, String.format("파일 존재함 삭제 %s", DB_BACKUP_PATH));
				outfile.delete();
				if(outfile.exists()) EyeLogUtil.e(TAG, String.format("파일 삭제 실패 %s", DB_BACKUP_PATH));
			}
		
			FileInputStream fi = new FileInputStream(DNConstants.DB_APP_PATH);
			// The buffer size comes from available() and the file is read with a single read call
			// into that buffer.
			long filesize = fi.available();
			byte[] tempdata = new byte[(int) filesize];
			fi.read(tempdata);
	        fi.close();
			

	        outfile.createNewFile();
	        FileOutputStream fo = new FileOutputStream(outfile);
	        fo.write(tempdata);
	        fo.close();
	        EyeLogUtil.i(TAG, String.format("파일 복사 완료 %s size %d", DB_BACKUP_PATH, filesize));
        }catch(IOException e){
        	EyeLogUtil.e(TAG, e);
        }
	}
	
	/**
	 * Replaces the game database with the downloaded file: it closes the current helper, writes
	 * the bytes to savepath, reopens the database and deletes the downloaded file.
	 */
	private void itemDBCopy(String filepath, String savepath){
		// The database folder is created when missing, so writing to savepath does not fail on a
		// fresh install.
		File folder= new File(DNConstants.DB_ROOT_PATH);
		if(folder.exists()){
		} else{
			folder.mkdirs(); 
		}
		// The open game database is closed before its file is overwritten, and it is reopened at
		// getWritableDatabase after the copy.
		DBGameHelper.getInstance(mContext).finalize();
		try{
			File outfile = new File(savepath);
			if(outfile.exists()){
				EyeLogUtil.i(TAG, String.format("파일 존재함 삭제 %s", savepath));
				outfile.delete();
				if(outfile.exists()) EyeLogUtil.e(TAG, String.format("파일 삭제 실패 %s", savepath));
			}
		
			FileInputStream fi = new FileInputStream(filepath);
			byte[] tempdata;
			try{
				long filesize = fi.available();
				tempdata = new byte[(int) filesize];
				fi.read(tempdata);
			}finally{
		        fi.close();
			}
			

	        outfile.createNewFile();
	        FileOutputStream fo = new FileOutputStream(outfile);
	        try{
	        	fo.write(tempdata);
	        }finally{
	        	fo.close();
	        }
	        DBGameHelper.getInstance(mContext).getWritableDatabase();
	        File copyFile = new File(filepath);
	        // The downloaded file in the cache is deleted only after the copy succeeded; on an
	        // IOException it stays and the method returns before reaching this step.
	        if (copyFile.exists()) copyFile.delete();
        }catch(IOException e){
        	EyeLogUtil.e(TAG, e);
        	closeDownloadBar();
        	// On a copy failure the user gets an error through processClose and the menu is not
        	// opened.
        	processClose(getString(R.string.DNAppStart_3), DNAppActivity.this);
        	return;
        }
		// Reached only after a successful copy; start-up then continues as if no update had been
		// needed.
		moveFirstMenu();
	}
	
	/**
	 * Hands the downloaded file to the system installer as an ACTION_VIEW intent with the APK MIME
	 * type, then finishes this activity.
	 */
	private void executeApk(String filepath){
		File apkFile = new File(filepath);
		Log.e("apkUri", Uri.fromFile(apkFile).getPath());
		Intent webLinkIntent = new Intent(Intent.ACTION_VIEW);
		webLinkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(webLinkIntent);
		finish();
	}
	
	/*****************************************************************
	 * @brief   : 어플리케이션 버젼업 다운로드를 실시한다.
	 * @param   : String DownloadVer - 실제 다운로드 되어야 하는 버전
	 * @return : void
	 ******************************************************************/
	private void appDownload(String downloadver){
		// The APK is saved on external storage, so without mounted storage only a toast is shown
		// and no download starts.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, R.string.common_sdcard_not_find, Toast.LENGTH_LONG).show();
		}else{
			// For version "2.1" the path is <external storage>/Download/dnapp_2.1.apk.
			String savePath = String.format("%s/Download/dnapp_%s.apk", Environment.getExternalStorageDirectory(), downloadver);
			File file = new File(savePath);
			// Any existing file is deleted so the resuming download in FileDownloadTask starts
			// from byte 0 instead of appending to an older APK.
			if(file.exists()) file.delete();
			mFileDownloadTask = new FileDownloadTask();
			//다운로드 로딩바 타이틀 설정
			mFileDownloadTask.loadingTitle = String.format("Download Ver %s dnapp.apk", downloadver);
			// Parameters in FileDownloadTask order: URL, save path, process type "apk", empty DB
			// target, version.
			mFileDownloadTask.execute(DoorsNetworkInfo.getInstance()
					.getResourceServerUrl(mContext)	+ "/dnapp.apk"
					,savePath, "apk", "", downloadver);
		}
	}
	
	/**
	 * Downloads the game database into the cache directory; for version 12 the path ends in
	 * dngame.db12. The file is not deleted first, so a partial file from an earlier attempt is
	 * resumed.
	 */
	private void dbDownload(String downloadver){
		String savePath = mContext.getCacheDir() + "/dngame.db" + downloadver;
		mFileDownloadTask = new FileDownloadTask();
		//다운로드 로딩바 타이틀 설졍
		mFileDownloadTask.loadingTitle = String.format("Download Ver %s dngame.db", downloadver);
		// The fourth parameter is where itemDBCopy puts the finished file.
		mFileDownloadTask.execute(DoorsNetworkInfo.getInstance().getResourceServerUrl(mContext) + "/dngame.db", savePath, "db", DNConstants.DB_GAME_PATH, downloadver);
	}
	
	/*****************************************************************
	 * @brief	: 초기화 진행
	 * @Param	: Void
	 * @return	: Long
	 ******************************************************************/
	private class InitTask extends AsyncTask<String, Integer, Long>{
		
		/**
		 * Starts true and is set to false by every failing check or pending update, so
		 * onPostExecute opens the menu only when nothing stopped start-up.
		 */
		private boolean initResult = true;
		
		//신규버전 다운받아야 하는 체크 변수
		private boolean isNewAppInstall	= false;
		
		//DB 업데이트 필요 여부
		private boolean isDBUpdate		= false;
		
		//초기 점검 메세지
		private String rMsg				= "";	
		
		//Download Ver
		private String downloadVer	= "";

		/**
		 * Network, then DB, then server info, connection, maintenance, app version, character
		 * session and resource version; a failure at any step skips all later steps.
		 */
		protected Long doInBackground(String... params) {
			EyeLogUtil.e(TAG, "Init Check : 시작");

			//네트워크 상태 확인
			ServerConnecter conn = new ServerConnecter(mContext);
			// A result of 1 from checkNetworkConnected counts as connected; anything else marks
			// the network as unavailable for the later check.
			if (conn.checkNetworkConnected() == 1) NetworkUtil.setNetworkAvailable(true);
			else NetworkUtil.setNetworkAvailable(false);
			publishProgress(1, 0);
			
			// Marks start-up as in progress; moveFirstMenu clears the flag again.
			DoorsNetworkInfo.getInstance().setAppInit(true);
			
			//DB 초기화 체크  
			if (!initDB()){
				initResult = false;
				rMsg = getString(R.string.DNAppStart_3);
				publishProgress(1, 1);
			}else{		
				EyeLogUtil.e(TAG, "Init Check : DB 초기화");
				//네트워크 상태 체크
				if (!NetworkUtil.getNetworkAvailable()){
					initResult = false;
					rMsg = getString(R.string.DNAppStart_4);
					publishProgress(7, 1);
				}else{
					
					EyeLogUtil.e(TAG, "Init Check : 서버 정검 및 접근 서버정보 설정");
					//서버 정보 Setting
					publishProgress(2, 0);
					// Server information is reloaded before isConnect and the maintenance and
					// version queries, which read it.
					DoorsNetworkInfo.getInstance().Reset(mContext);
					
					EyeLogUtil.e(TAG, "Init Check : 서버 정보 리셋");
					if (!DoorsNetworkInfo.getInstance().isConnect()){
						initResult = false;
						rMsg = getString(R.string.DNAppStart_5);
						publishProgress(8, 1);
					}else{					
						EyeLogUtil.e(TAG, "Init Check : 서버 정보 확인");
						//서버 점검
						if (DoorsNetworkInfo.getInstance().getServerCheck(mContext)){
							initResult = false;
							rMsg = String.format("%s %s %s", DoorsNetworkInfo.getInstance().getServerCheck_Msg(mContext), 
									DoorsNetworkInfo.getInstance().getServerCheck_StartDT(mContext), DoorsNetworkInfo.getInstance().getServerCheck_EndDT(mContext));
							// During maintenance polling is stopped by broadcast and code 1
							// reports the failure, so onProgressUpdate shows rMsg through
							// processClose.
							sendBroadcast(new Intent("garberex.dragonnest.action.Polling_Stop"));
							rMsg = getString(R.string.DNAppStart_2);
							publishProgress(2, 1);
						} else {
							EyeLogUtil.e(TAG, "Init Check : 업데이트 정보 확인");
							//앱 업데이트
							publishProgress(3, 0);
							String current_ver	= DNAppVersion.getAppVersion(mContext);
							String last_ver		= DoorsNetworkInfo.getInstance().getLastAppInfo(mContext);
							// A negative comparison means the installed version is older; for
							// example "1.2.0" against "1.3.0" reports code 8001 for step 3, which
							// onProgressUpdate passes to processGWReturnCode with the formatted
							// message.
							if (DragonnestUtil.compareVersion(current_ver, last_ver) < 0 ){
								initResult		= false;
								rMsg = String.format(getString(R.string.GlobalClass_msg_8001), last_ver);
								warnMsgm		= rMsg;	
								downloadVer		= last_ver;
								LoginSession.clearSessionCharacterData();
								sendBroadcast(new Intent("garberex.dragonnest.action.Polling_Stop"));
								publishProgress(3, 8001);
							}else{
								try {
									publishProgress(6, 0);
									DoorsApi api = new DoorsApi(mContext);
									EyeResultSet resultSet = new EyeResultSet();
									String IdentityKey = DragonnestUtil.getInstance().GetIdentityKey(mContext);
									int rCode = 0;
									String characterIDs = "";
									LoginSession.loadLoginValues(mContext);
									//=================== 캐릭터 인증정보가 등록되어 있는 경우 체크 ====================
									if (LoginSession.isCharacterLogin(mContext)){
										characterIDs = LoginSession.characterIDs;
										resultSet = api.getCharacter(Integer.parseInt(LoginSession.partitionID), LoginSession.accountID, LoginSession.characterID);
										if (resultSet.getRcode() == DNErrorType.AUTH_TOKEN_EXPIRE){
											LoginSession.setSesstionKey("");
											resultSet = api.authUpdate(Integer.parseInt(LoginSession.partitionID), LoginSession.accountID, IdentityKey);
											rCode = resultSet.getRcode();
											
											if (rCode == 0){ //성공
												LoginSession.setAccountLogin(mContext, resultSet.getRcookie(), LoginSession.partitionID, LoginSession.accountID, LoginSession.accountName, false);
												resultSet = api.getCharacter(Integer.parseInt(LoginSession.partitionID), LoginSession.accountID, LoginSession.characterID);
											}
										}
										rCode = resultSet.getRcode();
										// Success stores the fresh character data; a null payload
										// leaves the stored login as it is.
										if (rCode == 0){
											CharacterDataSet data = (CharacterDataSet)resultSet.getInfoData();
											if (data != null){
												LoginSession.setCharacterLogin(mContext, data, characterIDs);
											}
										}else{
											// Re-login or invalid-token codes only log out, while
											// deleted or not-unit codes also remove the account
											// row from the app database.
											if (rCode == DNErrorType.AUTH_RE_LOGIN || rCode == DNErrorType.AUTH_TOKEN_INVALID){
												LoginSession.setAccountLogout(mContext);
											}else if (rCode == DNErrorType.AUTH_DELETE || rCode == DNErrorType.AUTH_NOT_UNIT ){
												DNAppDBManager.getInstance(mContext).DeleteAuthAccount(LoginSession.partitionID, LoginSession.accountID);
												LoginSession.setAccountLogout(mContext);
											}
										}
									}
                                                                        
									//리소스 정보 확인
									EyeLogUtil.e(TAG, "Init Check : 리소스 정보 확인");
									DnVerApi verApi = new DnVerApi(mContext);
									int resLastVer = verApi.GetResourceVersion();
									int resCurrentVer = DNAppVersion.getGameVersion(mContext);
									EyeLogUtil.i(TAG, String.format("resLastVer : %d, resCurrentVer : %d", resLastVer, resCurrentVer));
									// For example, a local version of 10 against a server version
									// of 12 sets downloadVer to "12" and ends the task with
									// isDBUpdate set, so onPostExecute starts the DB download.
									if (resCurrentVer < resLastVer){
										isDBUpdate 	= true;
										downloadVer = Integer.toString(resLastVer);
										initResult = false;
									}else{
										// When data is current the task pauses 500 ms before
										// finishing.
										Thread.sleep(500);
									}
								} catch (InterruptedException e) {
									EyeLogUtil.e(TAG, e);
								}catch(Exception ex){
									// Exceptions in the character or resource checks are only
									// logged; initResult stays true, so start-up still opens the
									// menu.
									EyeLogUtil.e(TAG, ex);
								}
							}
						}
					}
				}
			}
			return null;
		}

		// 즉, Background 작업이 완료된 후 UI작업을 위해 실행되는 곳
        protected void onPostExecute(Long result) 
        {
        	mLoadingBar.setVisibility(View.INVISIBLE);
        	// Opening the menu finishes this activity; a download starts only when initResult is
        	// false, because both update paths clear it.
        	if (initResult) moveFirstMenu();
        	if (isNewAppInstall){
        		// The retry counter restarts at zero for each new download started from here.
        		reConnect =0;
        		appDownload(downloadVer);
        	}
        	if (isDBUpdate){
        		reConnect =0;
        		dbDownload(downloadVer);
        	}
        }
        
        protected void onPreExecute()
        {
        	try{
        		mLoadingBar.setVisibility(View.VISIBLE);
            }catch(Exception ex){ 
            	EyeLogUtil.e(TAG, ex);
            }
            super.onPreExecute();
        }
        
        /**
         * Runs on the UI thread for each publishProgress call; progress[0] is the step and
         * progress[1] is the result code, where 0 means success.
         */
        protected void onProgressUpdate(Integer... progress)
        {
        	try{
    	        int num		= progress[0];
    	        int result	= progress[1];
    	
    	        // Step 3 with a code above 0 is the app-update case, handled through
    	        // processGWReturnCode with the prepared message; any other code above 0 shows rMsg
    	        // and closes through processClose.
    	        if (num == 3 && result > 0){
    	        	closeProgressDialog();
    	        	processGWReturnCode(result, warnMsgm, DNAppActivity.this);
    	        }else{
    	        	if (result > 0){
    	        		closeProgressDialog();
    	        		processClose(rMsg, DNAppActivity.this);
    	        	}
    	        }
                super.onProgressUpdate(progress);
            }catch(Exception ex){ 
            	EyeLogUtil.e(TAG, ex);
            }
        }
	}
	
	/**
	 * Downloads a URL to a file, resuming from the file's current length. Parameters are URL, save
	 * path, "apk" or "db", DB target path and version. publishProgress(-1) signals failure, and
	 * other values give a percentage.
	 */
	private class FileDownloadTask extends AsyncTask< String, Integer, String >{
		private boolean initResult = false; 
		
		/**
		 * Failure code given to processGWReturnCode: 404 when the file is not found, 9998 on a
		 * socket timeout, 9999 on any other error or an empty response.
		 */
		int errCode = 0;
		private String savePath = "";
		private String strProc = "";
		private String dbSavePath = "";
		public String loadingTitle = "";
		private String ver = "";
		
		private final int DOWNLOAD_DONE		= 0;
		/**
		 * Connect and read timeout in milliseconds: 30 seconds each.
		 */
		private final int DEFAULT_TIMEOUT	= 30000;
		
		@Override
		protected String doInBackground(String... params){
			String fileUrl = params[0];
			savePath = params[1];
			strProc = params[2];
			dbSavePath = params[3];
			ver = params[4];
			try{
				EyeLogUtil.e(TAG, String.format("download url : %s", fileUrl) );
				File file			= new File(savePath);
				// The file is created if missing, so its length is 0 and the request asks for the
				// whole file.
				if(!file.exists()) file.createNewFile();
				RandomAccessFile output	= new RandomAccessFile(file.getAbsolutePath(), "rw");
				HttpURLConnection conn = null;
				InputStream input = null;
				try{
				long fileSize = output.length();
				// Writing starts at the end of the existing data. For example, 1,000 bytes already
				// on disk give "Range: bytes=1000-" and the new bytes are appended after them.
				output.seek(fileSize);

				URL url = new URL(fileUrl);                   
				conn = (HttpURLConnection)url.openConnection();
				conn.setRequestMethod("GET");
				// Identity encoding keeps the content length and the Range offsets in raw file
				// bytes.
				conn.addRequestProperty("Accept-Encoding", "identity");
				conn.setRequestProperty("Range", "bytes="+String.valueOf(fileSize)+"-");
				conn.setConnectTimeout(DEFAULT_TIMEOUT);
				conn.setReadTimeout(DEFAULT_TIMEOUT);
				conn.connect();
				// remains is the number of bytes still to come, or -1 when the length is unknown.
				// With 1,000 bytes on disk and 4,000 remaining, lenghtOfFile is 5,000.
				long remains = conn.getContentLength();
				long lenghtOfFile = remains + fileSize;
				// A missing or zero content length is treated as a failure with code 9999, and
				// nothing is written.
				if(remains > 0){
					input = new BufferedInputStream(conn.getInputStream());
					byte data[] = new byte[2048];
					long total = 0;
					int count;
					int per = 0;
					int logper = 0;
					if(fileSize < lenghtOfFile){
						while ((count = input.read(data)) != -1) {
							total += count;                                      
							// The percentage counts only this request's bytes; after 2,048 of
							// 4,000 bytes it is 100*2048/4000 = 51.
							per = (int)(100 * total / remains);
							// Progress is published only when the whole percentage changes, which
							// limits UI updates to about 101 per download.
							if(logper != per) publishProgress(per);
							logper = per;
							output.write(data, 0, count);
						}
					}
					
					initResult = true;
				}else{
					errCode = 9999;
					publishProgress(-1);
				}
				}finally{
					output.close();
					if (input != null) input.close();
					if (conn != null) conn.disconnect();
				}
			}catch (FileNotFoundException ex) {
				EyeLogUtil.e(TAG, ex);
				errCode = 404;
				publishProgress(-1);
			}catch(SocketTimeoutException ex){
				EyeLogUtil.e(TAG, ex);
				// reConnect is shared with the activity and counts failed attempts for the current
				// download; onProgressUpdate reads it to limit retries.
				reConnect +=1;
				errCode = 9998;
				publishProgress(-1);
			}catch(Exception ex){
				EyeLogUtil.e(TAG, ex);
				reConnect +=1;
				errCode = 9999;
				publishProgress(-1);
			}  
			return null;
		}

		/*****************************************************************
		 * @brief   : 다운로드가 시작되기 전에 View 변경
		 * @param   : Void
		 * @return  : Void
		 ******************************************************************/
		protected void onPreExecute(){
			super.onPreExecute();
			//Download View Open
			showDownloadBar(loadingTitle);
		}

		/**
		 * Runs on the UI thread. A -1 caused by a timeout starts a fresh download of the same type
		 * and version while fewer than 10 attempts have failed. Any other error, or the tenth
		 * failure, closes the download bar and reports errCode.
		 */
		protected void onProgressUpdate(Integer... params){
			try{
				int result = params[0];

				if (result == -1){
					if (reConnect < 10 && errCode == 9998){
						if (strProc.equals("apk")){
							// appDownload deletes the partial APK before starting again, while
							// dbDownload keeps its partial file and resumes it.
							appDownload(ver);
						}else{
							dbDownload(ver);
						}
					}else{
						closeDownloadBar();
						processGWReturnCode(errCode, warnMsgm, DNAppActivity.this);
					}
				}else{
					setDownloadValue(result);
				}
				
			}catch(Exception ex){
				EyeLogUtil.e(TAG, ex);
			}
		}

		/*****************************************************************
		 * @brief   : 다운로드가 성공하면 저장된 파일을 실행하거나 DB를 복사한다.
		 * @param   : String unused	- 다운로드 반환 값(DEFAULT NULL)
		 * @return  : Void
		 ******************************************************************/
		protected void onPostExecute(String unused){
			closeProgressDialog();
			super.onPostExecute(unused);
			if (initResult){
				if (strProc.equals("apk")){
					executeApk(savePath);
				}else if (strProc.equals("db")){
					itemDBCopy(savePath, dbSavePath);
				}
			}
		}
	}
}
