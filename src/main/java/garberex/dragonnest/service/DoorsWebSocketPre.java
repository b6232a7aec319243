/*
 * Keeps one websocket open to the polling server for the logged-in account and its characters, and
 * turns what the server sends into stored messages, notifications and broadcasts. DoorsConnect
 * always drops any old connection, checks login, the push setting and the network, then connects
 * with a handler that passes each non-empty payload to getPollingData and raises connectErrCount
 * on close. getPollingData either saves a unikey ID sent as "0:..." or parses JSON polling info.
 * When that info lists messages, it starts a GetMessageReceiveTask that fetches and stores them
 * off the main thread. connectErrCount and isWebsocketConnect are shared by the handler callbacks,
 * getPollingData and the interface setters.
 */
package garberex.dragonnest.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import garberex.common.EyeUtil;
import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.constants.DNEnumType.NotiType;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.dataset.MessageDataSet;
import garberex.dragonnest.dataset.PollingInfo;
import garberex.dragonnest.network.DoorsApi;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.parser.PollingParser;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.PrefManager;
import garberex.dragonnest.preference.SettingPreference;

import java.util.ArrayList;

public class DoorsWebSocketPre implements IDoorsWebSocket {
	/**
	 * 웹소켓 통신객체
	 */
	private WebSocketConnection mConnection = null;
	private Context mContext;
	/**
	 * Sent to the server as the eC query parameter on each connect. It goes up by 1 on each close
	 * (5 more for codes 2 and 4), on each failed parse and on each duplicate-connection report,
	 * and resets to 0 after any good server message.
	 */
	private int connectErrCount = 0;
	/**
	 * Becomes true only once the server has answered with a unikey ID or valid polling data, not
	 * when the socket opens; DoorsPing treats false as a reason to reconnect.
	 */
	private boolean isWebsocketConnect = false;/// 웹소켓 연결 유무
	private boolean isSleepConnect = false;
	private String TAG = getClass().getSimpleName();
	
	public DoorsWebSocketPre(Context context)
	{
		if (EyeLogUtil.isLogEnabled())
			EyeLogUtil.i(TAG, String.format("Start Websocket : %s", TAG));

		mContext = context;
	}
	
	/**
	 * At most one task is referenced at a time; a newer isMessage result cancels this one and
	 * replaces it.
	 */
	private GetMessageReceiveTask messageReceiveTask = null;

	@Override
	public void setConnectErrCount(int val) {
		connectErrCount = val;
	}

	@Override
	public int getConnectErrCount() {
		return connectErrCount;
	}
	
	@Override
	public void setIsWebsocketConnect(boolean val) {
		isWebsocketConnect = val;
	}
	
	@Override
	public boolean getIsWebsocketConnect() {
		return isWebsocketConnect;
	}


	@Override
	public void setIsSleepConnect(boolean val) {
		isSleepConnect = val;
	}

	@Override
	public boolean getIsSleepConnect() {
		return isSleepConnect;
	}
	
	
	@Override
	public void DoorsPing(String sendmsg) 
	{
		// This URL is only logged here: unlike the one in DoorsConnect, it has no eC parameter and
		// the unikey ID is not URL-encoded.
		String wsuri = String.format("%s/chat.ashx?pID=%s&cIDs=%s&aID=%s&unikeyID=%s",
				DoorsNetworkInfo.getInstance().getDoorsPollingUrl(mContext),
				LoginSession.partitionID, 
				LoginSession.characterIDs, 
				LoginSession.accountID, 
				PrefManager.getInstance(). getUnikeyID(mContext));

		try
		{
			if (mConnection!= null)
			{
				// The socket may be open before the server's first reply sets isWebsocketConnect,
				// and in that state a ping reconnects instead of sending.
				if (mConnection.isConnected() && isWebsocketConnect)
				{
					if (EyeLogUtil.isLogEnabled())
						EyeLogUtil.i("Ping", String.format("Ping : %s", wsuri));

					mConnection.sendTextMessage(sendmsg);
				}
				else
				{
					// DoorsConnect disconnects first, so this replaces the existing connection
					// rather than adding a second one.
					DoorsConnect();
				}
			}
			else
			{
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.i("Ping", String.format("Ping Fail : %s", wsuri));
				DoorsConnect();
			}
		}
		catch (Exception ex)
		{
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);
		}
	}
	
	@Override
	public void DoorsDisConnect() 
	{
		/// 다시 초기화시에는 재 삭제후 생성
		if (mConnection != null)
		{
			try
			{
				// Errors from the library on disconnect are ignored; the finally block still drops
				// the reference so the next connect starts from a new object.
				mConnection.disconnect();
			}
			catch (RuntimeException e) 
			{
			}
			finally
			{
				mConnection = null;
			}
		}
		
		// Cleared even when there was no connection, so the flag never outlives a teardown.
		isWebsocketConnect = false;
	}

	@Override
	public void DoorsConnect() 
	{
		try
		{
			// Tearing down first keeps at most one live connection, and means a failed check below
			// leaves no connection at all.
			DoorsDisConnect();
			
			boolean mIsPush = SettingPreference.getInstance(mContext).getPush(mContext);
			/// 설정에서 푸시를 허용했으면 (중계 채팅 비활성여부는 여기서 체크안함)
			if(!LoginSession.isCharacterLogin(mContext) 
					|| mIsPush==false 
					|| DoorsNetworkInfo.getInstance().isConnect()==false)
			{
				return;
			}
			
			mConnection = null;
			mConnection = new WebSocketConnection();

			// Encoded because the stored ID is placed in the query string.
			String UnikeyID = EyeUtil.UrlEncoding(PrefManager.getInstance().getUnikeyID(mContext));

			String wsuri = String.format("%s/chat.ashx?pID=%s&cIDs=%s&aID=%s&unikeyID=%s&eC=%d",
					DoorsNetworkInfo.getInstance().getDoorsPollingUrl(mContext),
					LoginSession.partitionID, 
					LoginSession.characterIDs, 
					LoginSession.accountID,
					UnikeyID
					,connectErrCount);
			
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.i(TAG, String.format("DoorsConnect wsuri : %s", wsuri));
						
			// With an empty partition or character ID, nothing connects. With only accountID
			// empty, nothing connects either, but mConnection stays a new unconnected object, so
			// the next DoorsPing calls DoorsConnect again.
			if (!LoginSession.partitionID.equals("") && !LoginSession.characterID.equals(""))
			{
				if (!LoginSession.accountID.equals(""))
				{
					mConnection.connect(wsuri, new WebSocketHandler() 
					{
	        			@Override
	        			public void onOpen() 
	        			{
	        				if (EyeLogUtil.isLogEnabled())
	        					EyeLogUtil.i(TAG, "Connection Open");
	        			}
	
	        			@Override
	        			public void onTextMessage(String payload) 
	        			{
	        				if (EyeLogUtil.isLogEnabled())
	        					EyeLogUtil.i(TAG, "GetData: " + payload);
	
	        				// Empty frames are dropped so they never reach the parser.
	        				if (!payload.isEmpty())
	        				{
	        					getPollingData(payload);
	        				}
	        			}
	
	        			@Override
	        			public void onClose(int code, String reason) 
	        			{
	        				if (EyeLogUtil.isLogEnabled())
	        					EyeLogUtil.i(TAG, "Connection Close");

	        				// Example: a close with code 4 at count 0 gives 1, then 6, and the
	        				// alarm fires because the code is 4. Code 1 at count 20 gives 21,
	        				// which is over 20, so the alarm also fires.
	        				isWebsocketConnect = false;
	        				connectErrCount++;
	        				
	        				if (EyeLogUtil.isLogEnabled())
	        					EyeLogUtil.i(TAG, String.format("Connection lost. code : %d, reason : %s, connectErrCount : %d", code, reason, connectErrCount));
	        				
	        				/// 종료 코드 2, 4는 에러 카운트를 크게 올린다.
							if (code == 2 || code == 4)
							{
								connectErrCount += 5;
							}

	        				if (connectErrCount > 20 || code == 4)
	        				{	
	        					NotiUtil.ErrorAlram(mContext, "Polling 서버 확인");
	        				}
	        			}
	        		});
				}
			}
			else
			{
				return;
			}
		}
		catch (WebSocketException e) 
		{
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);
		}
	}
	
	@Override
	public void DoorsChatSend(Intent intent) 
	{
	}
	
	private void getPollingData(String httpMsg)
	{
		try
		{
			/// unikyID 값을 입력하는 로직
			if (httpMsg.length() > 2 && httpMsg.substring(0,2).equals("0:"))
			{
				String UnikeyID = httpMsg.replace("0:", "");
				/// uni 값 저장
				PrefManager.getInstance().saveUnikeyID(mContext, UnikeyID);
				isWebsocketConnect = true;
				connectErrCount = 0;
				// Now that the connection is marked up, this ping sends an empty text frame
				// instead of reconnecting.
				DoorsPing("");
			}
			else
			{
				// On a failed parse, the error text goes to an alarm, the count rises and nothing
				// else in this reply is handled.
				EyeResultSet resultPolling = new PollingParser().pollingJsonParse(httpMsg, mContext);
				
				if (!resultPolling.isSuccess())
				{
					NotiUtil.ErrorAlram(mContext, resultPolling.getXmlData());

					connectErrCount++;
					return;
				}
				
				PollingInfo pollingInfo = (PollingInfo)resultPolling.getInfoData();
				
				/// 서벙에서 새로운 접속이 판명되었을시에~~
				if (pollingInfo.isServerNewConnect)
				{	
					// The server reports that another connection took over; the count rises but
					// the connection is not closed here.
					NotiUtil.ErrorAlram(mContext, "90000"); // 90000 중복연결
					connectErrCount++;
					return;
				}
				
				// Only a successfully parsed, non-duplicate reply marks the connection as healthy.
				isWebsocketConnect = true;
				connectErrCount = 0;

				PrefManager.getInstance().saveMessageExecuteTime(mContext);
				
				/// 공지사항 연락 왔다고 메세지 SNS 형태로 전달 
				if (pollingInfo.isNotice)
				{
					// Each notice is both stored as a notification and raised as its own alarm.
					for (int i=0; i<pollingInfo.mNoticeList.size(); i++) 
					{
						String noticemsg = pollingInfo.mNoticeList.get(i);
						NotiUtil.setNotiMsg(mContext, NotiType.GAME_NOTICE, null,  noticemsg, null);
						NotiUtil.ExchangeAlram(mContext, noticemsg);
					}
				}
				
				/// 메세지 받으러 명령
				if (pollingInfo.isMessage)
				{
					/// 쓰레드가 동작 중일시 강제종료 시키고 새로운 쓰레드가 받는다.
					if (messageReceiveTask != null)
					{
						messageReceiveTask.cancel(true);
						messageReceiveTask = null;
					}
					
					messageReceiveTask = new GetMessageReceiveTask();
					messageReceiveTask.execute(pollingInfo);
				}
				
				/// 게임접속시 알림 메세지 전달
				if (pollingInfo.isGameConnect)
					NotiUtil.NewConnectAlram(mContext, pollingInfo.ConnectedTime);
				
				/// 거래소 - 워시리스트 알림이 있을시 여기서 다 푸시 준다. 
	        	if (pollingInfo.isWishItem)
	        	{
	        		// Every wished item is stored as a notification, but only the first raises an
	        		// alarm, so a batch gives one alert.
	        		for (int i = 0; i < pollingInfo.mWishList.size(); i++)
	        		{
	        			ItemDataSet itemData = pollingInfo.mWishList.get(i);
	        			/// 멥세지 - 거래소 구입 요청에 대한 
	        			String msg = String.format(mContext.getString(R.string.service_alram_exec_5), itemData.itemname);
	        			NotiUtil.setNotiMsg(mContext, NotiType.EXCHANGE_WISHITEM, itemData.characterID, msg, itemData.regDate);
	        			if (i == 0)
	        				NotiUtil.ExchangeAlram(mContext, msg);
	        		}
	        	}
	        	
	        	// This setting gates only the sold-item alerts below, not wish-list or notice
	        	// alerts.
	        	boolean mIsExchagePush = SettingPreference.getInstance(mContext).getExchangeAlram(mContext);

	        	/// 거래소 판매 성공에 대한 알림 메세지
	        	if (pollingInfo.isExchangeConclusion && mIsExchagePush)
	        	{
	        		for (int i = 0; i < pollingInfo.mExchangeSoldItemList.size(); i++)
	        		{
	        			ItemDataSet itemData = pollingInfo.mExchangeSoldItemList.get(i);
	        			/// 멥세지 - 거래소 판매 완료에 대한 
	        			String msg = String.format(mContext.getString(R.string.service_alram_exec_3), itemData.itemname);
	        			NotiUtil.setNotiMsg(mContext, NotiType.EXCHANGE_CONCLUSION, itemData.characterID, msg ,itemData.regDate);
	        			if (i == 0)
	        				NotiUtil.ExchangeAlram(mContext, msg);
	        		}
	        	}
	        	
			}
		}
		catch (Exception e)
		{
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);
		}
	}
	
	/** 메시지 받기 - 비동기 방식  */
		private class GetMessageReceiveTask extends AsyncTask<PollingInfo, Integer, Long> 
		{
			
			@Override
			protected Long doInBackground(PollingInfo... params) 
			{
				try 
				{
					boolean newMessage = false;
					
					// Only the first argument is used; execute is always given one PollingInfo.
					PollingInfo pollingInfo = params[0];
					ChatRoomDataSet notiRoom = null;
					String characterID = null;
					String notiCharacterID = null;
					// Starts as NEW_MESSAGE and switches to GUILD_NEWS once any guild message is
					// seen in this run, and stays that way for the final alarm.
					NotiType notiType = NotiType.NEW_MESSAGE;

					DoorsApi api = new DoorsApi(mContext);
					for (int i = 0; i < pollingInfo.mMessageList.size(); i++)
					{
						characterID = pollingInfo.mMessageList.get(i);
						// Fetches messages separately for each character ID the polling info
						// listed.
						EyeResultSet resultMessage = api.MessageReceive(LoginSession.partitionID, characterID, 0, 0);
						if (!resultMessage.isSuccess())
						{
							int rtncode = resultMessage.getRcode();
							// These codes mean the login is no longer valid, so the account is
							// logged out; the loop still moves on to the next character.
							if (rtncode == DNErrorType.LOGIN_COOKIES_TYPE1 
									|| rtncode == DNErrorType.AUTH_TOKEN_EXPIRE
									|| rtncode == DNErrorType.LOGIN_COOKIES_TYPE3)
							{
								LoginSession.setAccountLogout(mContext);
							}
							
							continue;
						}
						
						ArrayList<EyeBaseDataSet> array = resultMessage.getDataSetList();
						for (int j = 0; j < array.size(); j++)
						{
							MessageDataSet data = (MessageDataSet)array.get(j);
							ChatRoomDataSet roomInfo;
							
							/// message_type 1은 1:1 메시지, 그 외는 길드 메시지
							if (data.message_type == 1)
							{
								// A one-to-one room is keyed by the single sender's character ID.
								ArrayList<String> mCharacterIDs = new ArrayList<>();
								mCharacterIDs.add(data.characterID);
								/// 방생성 후 그룹 idx 값을 가져옴
								roomInfo = DNAppChatDBManager.getInstance(mContext).GetMessageGroupIdx(characterID, false, mCharacterIDs, data.characterName);
							}
							else
							{
								// Stays "0" when the owning character cannot be found in the local
								// database.
								String guildID = "0";
								// The logged-in character's guild comes from the session; other
								// characters' guilds come from the stored character info.
								if (LoginSession.characterID.equals(characterID))
									guildID = LoginSession.guildID;
								else 
								{
									CharacterDataSet orderCharacter = DNAppChatDBManager.getInstance(mContext).GetCharacterInfo(LoginSession.partitionID, characterID);
									
									if (orderCharacter != null)
										guildID = Integer.toString(orderCharacter.guildID);
									
								}
								/// 방생성 후 그룹 idx 값을 가져옴
								roomInfo = DNAppChatDBManager.getInstance(mContext).GetGuildGroupIdx(characterID, guildID, true);
								
								notiType = NotiType.GUILD_NEWS;
								
								/// 길드일때는 깃발에 무조건 noti가 간다
								NotiUtil.setNotiMsg(mContext, NotiType.GUILD_NEWS, characterID,  
										String.format(mContext.getString(R.string.service_alram_community_1), data.msg),
										data.mgsTime);
							}
							
							/// DB에 데이터 넣기
							DNAppChatDBManager.getInstance(mContext).InsertMessageRow(LoginSession.partitionID, 
									LoginSession.accountID, characterID, data.characterID, data.characterName, 
									data.characterClassType, data.message_type, data.msg,  data.mgsTime, "N", roomInfo.GroupIdx, 0);
							
							// notiRoom and notiCharacterID end up as the room and owner of the
							// last stored message.
							notiRoom = roomInfo;
							notiCharacterID = characterID;
							
							/// 홈 - 메시지 리스트의 업데이트용
							notiRoom.recentMsg = data.msg;
							// These fields are set on the in-memory room object, so the later
							// alarm and home list show the latest message's text and sender.
							notiRoom.characterID = data.characterID;
							notiRoom.characterName = data.characterName;
							notiRoom.chatType = data.chatType;
							
							newMessage = true;
						}
					}
					
					// One pair of broadcasts and at most one alarm per task run, however many
					// messages were stored.
					if (newMessage && notiRoom != null && notiCharacterID !=null)
					{
						/// 채팅방 이외에 fragment 채팅방 목록들에 새로운 메세지 확인 보여주기
						Intent mIntent = new Intent("garberex.dragonnest.action.NOTI_NEW_MESSAGE");
						mContext.sendBroadcast(mIntent);
						
						///채팅방 목록에 refresh
						Intent mHomeIntent = new Intent("garberex.dragonnest.action.NEW_MESSAGE");
				    	Bundle homeBundle = new Bundle();
						// GroupIdx is the room of the last stored message, not of every room that
						// changed.
						homeBundle.putLong("GroupIdx", notiRoom.GroupIdx);
						homeBundle.putBoolean("isRoomSettingRefresh", false);
						mHomeIntent.putExtras(homeBundle);
				    	mContext.sendBroadcast(mHomeIntent);
			
						/// 길드 타입은 무조건 알리고, 톡은 설정이 켜져 있을 때만 알린다.
						if (notiType == NotiType.GUILD_NEWS
								|| SettingPreference.getInstance(mContext).getTalkAlram(mContext))
							NotiUtil.NewMessageAlram(mContext, notiRoom, notiCharacterID, notiType);
					}					
				}
				catch (Exception e) 
				{
					if (EyeLogUtil.isLogEnabled())
						EyeLogUtil.e(TAG, e);
				}
	
				// The result is always null; the task's effects are only its database writes,
				// broadcasts and notifications.
				return null;
			}
		}
}
