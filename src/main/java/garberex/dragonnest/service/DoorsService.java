/*
 * Runs a sticky background Android service that keeps a websocket connection and several periodic
 * server jobs going for the logged-in character. onCreate builds the websocket, registers named
 * jobs with a BatchProcess, registers a receiver for control broadcasts and sets a repeating
 * wake-up alarm. onStartCommand records the message execute time and schedules a Timer whose task
 * calls startBatch, which refreshes the job intervals and asks the batch to run whatever is due.
 * Each job name matches a public request method here, and those methods launch AsyncTasks that
 * share state through the static LoginSession fields, the DoorsNetworkInfo singleton and the
 * stored execute time.
 */
package garberex.dragonnest.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;

import garberex.common.log.EyeLogUtil;
import garberex.common.net.ServerConnecter;
import garberex.common.utils.NetworkUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.common.DNAppVersion;
import garberex.dragonnest.constants.DNConstants;
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.database.DNAppDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.PrefManager;
import garberex.dragonnest.preference.SettingPreference;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DoorsService extends Service{
	private String TAG = this.getClass().getSimpleName();
	private Context mContext;
	/**
	 * Created lazily by getAlarm and then reused, so cancel and re-register always act on the same
	 * PendingIntent.
	 */
	private PendingIntent alarmPending = null;
	private BatchProcess mBatchProcess = null;
	/**
	 * Set to null in destroyDoorsService; every request method checks it, so jobs become no-ops
	 * after destroy.
	 */
	private IDoorsWebSocket doorsWebsocket = null;
	/**
	 * Created once in onCreate; a TimerTask can be scheduled only once, which is why StartTimer
	 * tolerates IllegalStateException on later start commands.
	 */
	private TimerTask       mTask      = null;
	private Timer           mTimer     = null;
	
	/**
	 * Clears any earlier alarm for the same PendingIntent, then sets an inexact RTC_WAKEUP alarm
	 * that first fires startInterval ms from now and repeats every DoorsService_ServiceInterval,
	 * broadcasting the keep-alive action to LaunchReceiver.
	 */
	private void startKeepAlives(long startInterval) {
		if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG,"#### void startKeepAlives ####");
		PendingIntent pi = getAlarm();
		AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(pi); // 기존 등록되어있는 알람을 제거.
		mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				startInterval + System.currentTimeMillis(),
				DNConstants.DoorsService_ServiceInterval, pi);
	}
	
	/**
	 * Cancels the keep-alive alarm and hands back the AlarmManager it used.
	 */
	private AlarmManager stopKeepAlives() {
		if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG,"#### AlarmManager stopKeepAlives ####");
		PendingIntent pi = getAlarm();
		AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(pi);
		return mgr;
	}

	/**
	 * Request code 0 and flags 0 with a fixed action, so every call resolves to one PendingIntent
	 * for LaunchReceiver.
	 */
	private PendingIntent getAlarm() {
		if (alarmPending == null) {
			Intent intent = new Intent(this, LaunchReceiver.class);
			intent.setAction("garberex.dragonnest.action.ACTION_SERVICE_KEEP_ALIVE");
			alarmPending = PendingIntent.getBroadcast(this, 0, intent, 0);
		}
		return alarmPending;
	}
	
	@Override
	public void onCreate() {
		if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG,"#### SERVICE onCreate ####");
		super.onCreate();
		// mContext must be set first because the websocket, requestServerInfo and createBatch all
		// read it.
		mContext = getApplicationContext();
		doorsWebsocket = new DoorsWebSocket(mContext);
		requestServerInfo();
		// Builds the batch jobs; the Timer created below stays idle until onStartCommand calls
		// StartTimer.
		createDoorsService();

		IntentFilter filter = new IntentFilter();
		filter.addAction("garberex.dragonnest.action.ACTION_REQUEST_NEW_MESSAGE");		// 메세지 처리
		filter.addAction("garberex.dragonnest.action.ACTION_REQUEST_NEW_POLLING");       // 웹소켓 리폴링
		filter.addAction("garberex.dragonnest.action.Polling_Stop");
		filter.addAction("garberex.dragonnest.action.CHAT_SEND");
		filter.addAction("garberex.dragonnest.action.SERVICE_NETWORK_RESET");
		// Registered here and unregistered in destroyDoorsService, so its lifetime matches the
		// service.
		registerReceiver(receiver, filter);
		startKeepAlives(DNConstants.DoorsService_ServiceInterval);
        mTask  = new TimerTask()
        {
            @Override
            public void run()
            {
            	// Runs on the Timer's background thread, not the main thread.
            	startBatch();
            }
        };
        mTimer = new Timer();
	}
	
    BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			try {
				String action = intent.getAction();
				if(action.equals("garberex.dragonnest.action.ACTION_REQUEST_NEW_MESSAGE")){
					doorsWebsocket.DoorsPing("");
				} else if(action.equals("garberex.dragonnest.action.ACTION_REQUEST_NEW_POLLING")){
					doorsWebsocket.DoorsConnect();
				} else if(action.equals("garberex.dragonnest.action.Polling_Stop")){
					// Uses the same error count of 20 that GetAppStatusOfInvterval sets once the
					// polling interval hits its maximum.
					doorsWebsocket.setConnectErrCount(20);
				} else if(action.equals("garberex.dragonnest.action.SERVICE_NETWORK_RESET")){
					 // Server info is reloaded only while DoorsNetworkInfo reports no connection.
					 if(!DoorsNetworkInfo.getInstance().isConnect()){
				    	requestServerInfo();
					 }
				}

				// Checked outside the chain; the actions are distinct strings, so at most one
				// branch runs per broadcast.
				if(action.equals("garberex.dragonnest.action.CHAT_SEND")){
					doorsWebsocket.DoorsChatSend(intent);
				}
			} catch (Exception ex) {
				if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e("DoorsService",ex);
			}
		}
	};
		
	
	private void createDoorsService() {
		if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG,"#### createDoorsService ####");
		createBatch();
	}
	
	/**
	 * Registers five jobs, each with two timing values and a name; the two polling jobs start from
	 * the computed polling interval, and startBatch overwrites all intervals on every tick.
	 */
	private void createBatch() {
		if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i("DoorsService_createBatch","SERVICE createBatch Network : " +NetworkUtil.getNetworkAvailable());
		
		mBatchProcess = new BatchProcess(this);
		// Loads the static LoginSession fields that every job and task reads.
		LoginSession.loadLoginValues(mContext);
		long pollingInterval = GetAppStatusOfInvterval();
		mBatchProcess.addModule(pollingInterval, "requestPollingData", pollingInterval); // 도어스서버 재접속.
        mBatchProcess.addModule(pollingInterval, "requestPollingCheck", DNConstants.DoorsService_pollingRestartInterval); // 도어스서버 재접속 체크.
		mBatchProcess.addModule(DNConstants.DoorsService_ServerInfoInterval,"requestServerInfo", DNConstants.DoorsService_ServerInfoInterval); // 서버 정보 받기
		mBatchProcess.addModule(DNConstants.DoorsService_KeepAlivesInterval,"requestLoginKeepAlive", DNConstants.DoorsService_KeepAlivesInterval); // 로그인 유지.
		mBatchProcess.addModule(DNConstants.DoorsService_ExchangeInfoInterval,"requestExchangeInfo", DNConstants.DoorsService_ExchangeInfoInterval); // 교환소 정보 체크.
	}

	
	@Override
	public void onStart(Intent intent, int paramInt) {
		super.onStart(intent, paramInt);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG,"#### SERVICE onStartCommand 시작 ####");
		return startDoorsService();
	}
	
	private int startDoorsService() {
		if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG,"#### SERVICE startDoorsService ####");
		// Rebuilds the websocket if destroyDoorsService cleared it earlier.
		if (doorsWebsocket == null) doorsWebsocket = new DoorsWebSocket(mContext);
		
		// Resets the idle clock: GetAppStatusOfInvterval and requestPollingData compare now minus
		// this time against DoorsService_pollingSleepInterval, so each start command keeps polling
		// awake.
		PrefManager.getInstance().saveMessageExecuteTime(mContext);
		
		ServerConnecter conn = new ServerConnecter(mContext);
		// Only a result of 1 counts as connected; while the flag is false, startBatch skips every
		// job.
		if (conn.checkNetworkConnected() == 1) {
			NetworkUtil.setNetworkAvailable(true);
		}else {
			NetworkUtil.setNetworkAvailable(false);
		}
		
		StartTimer();
		return Service.START_STICKY;
	}

    /**
     * Runs a batch pass only when the network flag is set and both the websocket and batch exist;
     * intervals are refreshed first because the polling interval depends on idle time and the
     * error count.
     */
    private void startBatch(){
		if (NetworkUtil.getNetworkAvailable() && doorsWebsocket != null && mBatchProcess != null) {
			 long pollingInterval = GetAppStatusOfInvterval();
			 mBatchProcess.setModuleChangeTime("requestPollingData", pollingInterval);
			 mBatchProcess.setModuleChangeTime("requestPollingCheck", DNConstants.DoorsService_pollingRestartInterval);
			 mBatchProcess.setModuleChangeTime("requestServerInfo", DNConstants.DoorsService_ServerInfoInterval);
			 mBatchProcess.setModuleChangeTime("requestLoginKeepAlive", DNConstants.DoorsService_KeepAlivesInterval);
			 mBatchProcess.setModuleChangeTime("requestExchangeInfo", DNConstants.DoorsService_ExchangeInfoInterval);
			 mBatchProcess.checkExecute();
		}
    }
    
    /**
     * Picks the polling interval in ms: default for the STA country, the restart interval without
     * a websocket, otherwise default unless idle past the sleep interval with the socket
     * disconnected, where it grows with errors.
     */
    private long GetAppStatusOfInvterval(){
    	long pollingInterval = 0L;
    	
    	// This country check comes first, so STA devices always poll at the default interval.
    	if (DragonnestUtil.isCountryEnabled(mContext, DoorsNetworkInfo.CountryCode.STA)) {
    		pollingInterval = DNConstants.DoorsService_pollingInterval_Default;
    	}else if(doorsWebsocket==null){
			pollingInterval = DNConstants.DoorsService_pollingRestartInterval;
    	}else{
    		// 마지막 처릴 한 시간과 현재 시간을 비교 하여 장시간 지나면 휴면.
    		long currentTime = System.currentTimeMillis();
    		long lastExecuteTime = PrefManager.getInstance().getMessageExecuteTime(mContext);
    		long millitime = currentTime - lastExecuteTime;
    		
            if (millitime > DNConstants.DoorsService_pollingSleepInterval) {
            	if(!doorsWebsocket.getIsWebsocketConnect()){
					// Grows linearly: with 3 connect errors the interval is the default plus three
					// error steps.
					pollingInterval = DNConstants.DoorsService_pollingInterval_Default + (doorsWebsocket.getConnectErrCount() * DNConstants.DoorsService_pollingErrInterval);
					if (pollingInterval > DNConstants.DoorsService_pollingInterval_Max) {
						// Once the cap is passed, the interval is clamped to the maximum and the
						// error count is pinned at 20.
						doorsWebsocket.setConnectErrCount(20);
						pollingInterval = DNConstants.DoorsService_pollingInterval_Max;
					}
				}else{
					pollingInterval = DNConstants.DoorsService_pollingInterval_Default;
				}
            } else{
            	pollingInterval = DNConstants.DoorsService_pollingInterval_Default;
            }
    	}
    	
    	return pollingInterval;
    }

    /**
     * Only starts GetNetworkResetTask; that task does its work only when a character is logged in
     * and push is enabled.
     */
    public void requestServerInfo(){
    	if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG,"requestServerInfo");
		try {
				new GetNetworkResetTask().execute();
		} catch (Exception ex) {
			if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
		}
    }
    
    /**
     * Starts a charge query only with a websocket, non-empty partition, character and account IDs,
     * a live connection and a character login.
     */
    public void requestChargeInfo(){
	    if(doorsWebsocket!=null){
	    	if(!LoginSession.partitionID.equals("")&&!LoginSession.characterID.equals("")&&!LoginSession.accountID.equals("")){	
				if(DoorsNetworkInfo.getInstance().isConnect() && LoginSession.isCharacterLogin(mContext)){
					try {
						new GetChargeInfoTask().execute();
					} catch (Exception ex) {
						if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
					}
				}
			}
	    }	    
    }
    
    public void requestExchangeInfo(){
    	boolean mIsExchagePush = SettingPreference.getInstance(mContext).getExchangeAlram(mContext);
	    if(doorsWebsocket!=null){
	    	if(!LoginSession.partitionID.equals("")&&!LoginSession.characterID.equals("")&&!LoginSession.accountID.equals("")){	
				// Compared with requestChargeInfo, this also needs the exchange alarm setting on
				// and the country not to be TWN.
				if(DoorsNetworkInfo.getInstance().isConnect() && mIsExchagePush && !DragonnestUtil.isCountryEnabled(mContext, DoorsNetworkInfo.CountryCode.TWN) && LoginSession.isCharacterLogin(mContext)){
					try {
				    	new GetExchangeInfoTask().execute();
				    } catch (Exception ex) {
						if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
					}
				}
			}		
	    }
    }
    
    /**
     * Needs only a websocket and a connection; the task checks character login itself.
     */
    public void requestLoginKeepAlive(){
	    if(doorsWebsocket!=null){
			if(DoorsNetworkInfo.getInstance().isConnect()){
				try {
					new GetLoginKeepAliveTask().execute();
			    } catch (Exception ex) {
					if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
				}
			}
    	}
    }
    
    private void onNetworkResetCompleted(){

	}
	
	
	/**
	 * Reconnect check: pings when logged in, push is on and the network is connected but the
	 * websocket reports no connection.
	 */
	public void requestPollingCheck(){
		if(doorsWebsocket!=null){
			boolean mIsPush = SettingPreference.getInstance(mContext).getPush(mContext);

			if(EyeLogUtil.isLogEnabled())EyeLogUtil.i(TAG,String.format("requestPollingCheck isCharacterLogin : %s, mIsPush : %s, isConnect %s, isWebsocketConnect : %s, isSleepConnect : %s", LoginSession.isCharacterLogin(mContext), mIsPush, DoorsNetworkInfo.getInstance().isConnect(), doorsWebsocket.getIsWebsocketConnect(), doorsWebsocket.getIsSleepConnect()));
			if(LoginSession.isCharacterLogin(mContext) && mIsPush && DoorsNetworkInfo.getInstance().isConnect() && !doorsWebsocket.getIsWebsocketConnect()){
				doorsWebsocket.DoorsPing("");
			}
		}
    }
    
    /**
     * When idle past the sleep interval since the last start command, marks the socket as sleeping
     * and disconnects it; otherwise clears the sleep flag and pings to keep it open.
     */
    public void requestPollingData(){
    	boolean mIsPush = SettingPreference.getInstance(mContext).getPush(mContext);
		if(doorsWebsocket!=null && LoginSession.isCharacterLogin(mContext) && mIsPush){
			if(DoorsNetworkInfo.getInstance().isConnect()){
				long currentTime = System.currentTimeMillis();
	    		long lastExecuteTime = PrefManager.getInstance().getMessageExecuteTime(mContext);
	    		long millitime = currentTime - lastExecuteTime;
	            if (millitime > DNConstants.DoorsService_pollingSleepInterval) {
					doorsWebsocket.setIsSleepConnect(true);
					doorsWebsocket.setIsWebsocketConnect(false);
					doorsWebsocket.DoorsDisConnect();
	            } else{
					doorsWebsocket.setIsSleepConnect(false);
					doorsWebsocket.DoorsPing("");
	            }
			}
		}
    }
    


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		destroyDoorsService();
		super.onDestroy();
	}

	
	/**
	 * Unregisters the receiver, cancels the Timer and disconnects the websocket inside one try, so
	 * an exception in an earlier step skips the later ones.
	 */
	private void destroyDoorsService() {
		if(EyeLogUtil.isLogEnabled())EyeLogUtil.i("DoorsService","destroyDoorsService()");
		try {

			if(receiver!=null) unregisterReceiver(receiver);

			if(mTimer!=null) mTimer.cancel();

			if(doorsWebsocket!=null) doorsWebsocket.DoorsDisConnect();
			// After this, the null checks in the request methods turn scheduled jobs into no-ops.
			doorsWebsocket = null;
			
		} catch (Exception ex) {
			if(EyeLogUtil.isLogEnabled())EyeLogUtil.e("DoorsService",ex);
		}
	}
	
	/**
	 * purge drops cancelled tasks, then mTask is scheduled with delay and period both
	 * DoorsService_WakeUpInterval; a second call throws IllegalStateException because the task is
	 * already scheduled, leaving the first schedule running.
	 */
	private  void StartTimer()
    {
        if(EyeLogUtil.isLogEnabled())EyeLogUtil.i("DoorsService","StartTimer 생성");

        try
        {
            mTimer.purge();
            mTimer.schedule(mTask, DNConstants.DoorsService_WakeUpInterval, DNConstants.DoorsService_WakeUpInterval);

        }
        catch (IllegalStateException ise)
        {
            // 이미 timer가 동작할 경우 에러나는 경우 패스

        }
        catch (Exception ex)
        {
        	if (EyeLogUtil.isLogEnabled()) {
        		EyeLogUtil.e("DoorsService", ex);
    		}
        }

    }
	
	/**
	 * On result code 0, reads the CharacterDataSet and stores its petal balance, coin and premium
	 * flag in LoginSession.
	 */
	private class GetChargeInfoTask extends AsyncTask<Object, Integer, Long> {
		@Override
		protected Long doInBackground(Object... params) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				EyeResultSet resultset = api.GetExitsTradeExtendItem(LoginSession.partitionID,LoginSession.worldID,LoginSession.accountID,LoginSession.characterID);
				int errCode = resultset.getRcode();
				if(errCode==0){
					CharacterDataSet data = (CharacterDataSet) resultset.getInfoData();
					LoginSession.setCharacterCoinPetal(mContext,data.petalBalance,data.coin,data.isPremiumFlag);
				}
			} catch (Exception ex) {
				if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
			}
			return null;
		}
	}
	
	private class GetExchangeInfoTask extends AsyncTask<Object, Integer, Long> {
		@Override
		protected Long doInBackground(Object... params) {
			try {
				DoorsApi api = new DoorsApi(mContext);
				EyeResultSet result = api.GetExchangeRegItems(LoginSession.partitionID,LoginSession.worldID, LoginSession.characterID);
				
				if(result!=null){
					// Any of these auth failures logs the account out instead of reading items.
					if (result.getRcode() == DNErrorType.LOGIN_COOKIES_TYPE3 || 
							result.getRcode() == DNErrorType.AUTH_RE_LOGIN || 
							result.getRcode() == DNErrorType.AUTH_DELETE||
							result.getRcode() == DNErrorType.AUTH_NOT_UNIT ||
							result.getRcode() == DNErrorType.AUTH_TOKEN_INVALID) {
						LoginSession.setAccountLogout(mContext);
					} else{
						ArrayList<EyeBaseDataSet> array = result.getDataSetList();
						if(array!=null){
							String msg = "";
							for (int j = 0; j < array.size(); j++) {
								ItemDataSet data = (ItemDataSet) array.get(j);
								// Status 0 with negative remaining time raises an EXCHANGE_EXPIRE
								// notice; the stored trade-ID count keeps each trade from being
								// announced twice.
								if (data.tradeStatusCode == 0 && data.remainTime<0) {
									int count = DNAppDBManager.getInstance(mContext).GetTradeIDCount(data.tradeID);
									if(count==0){
										msg = String.format(getString(R.string.service_alram_exec_2),data.itemname);
										DNAppDBManager.getInstance(mContext).InsertAlramRow(data.tradeID, msg);
										NotiUtil.setNotiMsg(mContext, DNEnumType.NotiType.EXCHANGE_EXPIRE, LoginSession.characterID, msg, null);
									}
								}else if (data.tradeStatusCode == 1) {
									DNAppDBManager.getInstance(mContext).GetTradeIDCount(data.tradeID);
								}
							}
							
							// msg keeps only the last new message, so at most one summary alarm
							// fires per run, and none when no new trade was found.
							if(!msg.equals("")){
								NotiUtil.ExchangeAlram(mContext, msg);
							}
						}
					}
				}
			} catch (Exception ex) {
				if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
			}
			return null;
		}
	}
	
	/**
	 * Refreshes the character, renewing the token once on AUTH_TOKEN_EXPIRE, then updates, logs
	 * out or drops the stored account depending on the final result code.
	 */
	private class GetLoginKeepAliveTask extends AsyncTask<Object, Integer, Long> {
		@Override
		protected Long doInBackground(Object... params) {
			try {
				String IdentityKey = DragonnestUtil.getInstance().GetIdentityKey(mContext);
				// Captured before any session change so setCharacterLogin receives the list as it
				// was when the task began.
				String characterIDs = LoginSession.characterIDs;
				
				if(LoginSession.isCharacterLogin(mContext)){
					if (DoorsNetworkInfo.getInstance().isConnect()) {

						DoorsApi api = new DoorsApi(mContext);
						EyeResultSet resultset = api.getCharacter(Integer.parseInt(LoginSession.partitionID), LoginSession.accountID, LoginSession.characterID);

						if (resultset.getRcode() == DNErrorType.AUTH_TOKEN_EXPIRE) {
							LoginSession.setSesstionKey("");
							// Clears the session key, then renews auth with the device identity
							// key; on success the new cookie is stored and getCharacter is retried
							// once.
							resultset = api.authUpdate(Integer.parseInt(LoginSession.partitionID), LoginSession.accountID, IdentityKey); // 토큰 갱신.
							if (resultset.getRcode() == 0) {
								LoginSession.setAccountLogin(mContext,resultset.getRcookie(),LoginSession.partitionID,LoginSession.accountID,LoginSession.accountName,false);
								resultset = api.getCharacter(Integer.parseInt(LoginSession.partitionID), LoginSession.accountID, LoginSession.characterID);
							}
						}
								
						if (resultset.getRcode() == 0) {
							CharacterDataSet data = (CharacterDataSet) resultset.getInfoData();
							if(data!=null){
								LoginSession.setCharacterLogin(mContext, data, characterIDs);
							}
						} else if(resultset.getRcode() == DNErrorType.AUTH_RE_LOGIN){
							// Logs out, tells the UI via broadcast and disconnects the socket.
							LoginSession.setAccountLogout(mContext);
							sendBroadcast(new Intent("garberex.dragonnest.action.ACCOUNT_LOGOUT")); 
							doorsWebsocket.DoorsDisConnect();
						} else if(resultset.getRcode() == DNErrorType.AUTH_DELETE || 
								resultset.getRcode() == DNErrorType.AUTH_NOT_UNIT || 
								resultset.getRcode() == DNErrorType.AUTH_TOKEN_INVALID){
							// Unlike AUTH_RE_LOGIN, these codes also delete the stored account
							// from the database and broadcast a re-auth request.
							DNAppDBManager.getInstance(mContext).DeleteAuthAccount(LoginSession.partitionID, LoginSession.accountID);
							LoginSession.setAccountLogout(mContext);
							sendBroadcast(new Intent("garberex.dragonnest.action.ACCOUNT_RE_AUTH"));
							doorsWebsocket.DoorsDisConnect();
						} 
					}
				}
			} catch (Exception ex) {
				if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
			}
			return null;
		}
	}

	
	private class GetNetworkResetTask extends AsyncTask<Object, Integer, Long> {
		/**
		 * Stays -1 unless the reset finishes and DoorsNetworkInfo reports a connection.
		 */
		int errCode = -1;
		@Override
		protected Long doInBackground(Object... params) {
    		boolean mIsPush = SettingPreference.getInstance(mContext).getPush(mContext);
			if(LoginSession.isCharacterLogin(mContext) && mIsPush){
				try {
					DoorsNetworkInfo.getInstance().Reset(mContext);
					if(DoorsNetworkInfo.getInstance().isConnect()){
						String last_ver = DoorsNetworkInfo.getInstance().getLastAppInfo(mContext);
						String current_ver = DNAppVersion.getAppVersion(mContext);
						// When compareVersion(current, last) returns a negative value, the account
						// is logged out.
						if(DragonnestUtil.compareVersion(current_ver, last_ver)<0){
	    					LoginSession.setAccountLogout(mContext);
						}
						errCode = 0;
					}
				} catch (Exception ex) {
					if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, ex);
					errCode = -1;
				}
			}
	    	return null;
	    }

		@Override
		protected void onPostExecute(Long param){
			if(errCode==0){
				onNetworkResetCompleted();
			}
		}
	}
	
}
