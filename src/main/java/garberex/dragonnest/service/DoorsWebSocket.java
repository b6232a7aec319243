/*
 * Keeps one WebSocket open to the chat and polling server, queues outgoing chat protocol frames
 * and turns incoming frames into database writes, broadcasts and notifications. Outgoing requests
 * are built from intents by DoorsChatSend, queued in messageMap by DoorsSendMsg(DoorsMsg), and
 * flushed by DoorsSendMsg() only once the server has confirmed the session. Until then they wait
 * while DoorsConnect opens the connection. The server's first frame, prefixed "0:", carries a key
 * that is stored and sent back on reconnect. Receiving that frame sets isWebsocketConnect, clears
 * connectErrCount and flushes the queue. Other frames are parsed either as chat results
 * (messageReceive) or as polling results (pollingReceive), and both paths update the shared
 * connection flag and error count.
 */
package garberex.dragonnest.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import garberex.common.EyeUtil;
import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.constants.DNEnumType.ChatType;
import garberex.dragonnest.constants.DNEnumType.NotiType;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.ChatInfo;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.dataset.DoorsMsg;
import garberex.dragonnest.dataset.DoorsMsgChat;
import garberex.dragonnest.dataset.DoorsMsgGroup;
import garberex.dragonnest.dataset.DoorsMsgGroupChat;
import garberex.dragonnest.dataset.DoorsMsgGroupInfo;
import garberex.dragonnest.dataset.DoorsMsgGuild;
import garberex.dragonnest.dataset.DoorsMsgRead;
import garberex.dragonnest.dataset.DoorsMsgReceive;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.dataset.MessageDataSet;
import garberex.dragonnest.dataset.PollingInfo;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.parser.ChatParser;
import garberex.dragonnest.parser.PollingParser;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.PrefManager;
import garberex.dragonnest.preference.SettingPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DoorsWebSocket implements IDoorsWebSocket {
	/**
	 * Null until DoorsConnect creates it. DoorsDisConnect sets it back to null.
	 */
	private WebSocketConnection mConnection = null;
	/**
	 * Sent to the server as the eC query parameter on every connect. Each close raises it by 1, or
	 * by 6 for close codes 2 and 4, and a failed polling result raises it by 1. A "0:" frame or a
	 * good polling result resets it to 0. Above 20 a close raises an error alarm.
	 */
	private int connectErrCount = 0;

	private String TAG;
	private Context mContext;
	/**
	 * True only after the server's "0:" frame or a successful polling result. An open socket alone
	 * is not enough to send queued frames.
	 */
	private boolean isWebsocketConnect = false;
	/**
	 * Only stored and read through the accessors here; no other logic in this class uses it.
	 */
	private boolean isSleepConnect = false;
	
	/**
	 * Outgoing frames waiting to be sent, keyed by transactionID, or by a negative counter when
	 * the ID is 0. This is a HashMap, so the flush walks it in hash order, not in the order frames
	 * were queued.
	 */
	private Map<Long,DoorsMsg> messageMap = new HashMap<Long,DoorsMsg>();
	/**
	 * Pre-incremented before use, so untagged frames get keys -1, -2, -3 and so on. These stay
	 * apart from the positive transaction IDs used for tracked sends.
	 */
	private long untaggedKey = 0;

	@Override
	public void setConnectErrCount(int connectErrCount) {
		this.connectErrCount = connectErrCount;
	}

	@Override
	public int getConnectErrCount() {
		return connectErrCount;
	}

	@Override
	public void setIsWebsocketConnect(boolean isWebsocketConnect) {
		this.isWebsocketConnect = isWebsocketConnect;
	}
	
	@Override
	public boolean getIsWebsocketConnect() {
		return isWebsocketConnect;
	}
	
	@Override
	public void setIsSleepConnect(boolean isSleepConnect){
		this.isSleepConnect = isSleepConnect;
	}
	
	@Override
	public boolean getIsSleepConnect(){
		return isSleepConnect;
	}

	public DoorsWebSocket(Context context) {
		TAG = this.getClass().getSimpleName();
		if (EyeLogUtil.isLogEnabled())
			EyeLogUtil.i(TAG, String.format("Start Websocket : %s", TAG));
		this.mContext = context;
	}
	
	/**
	 * With no connection it connects. If the socket is up and the session confirmed, it flushes
	 * the queue, which sends an empty keep-alive frame when the queue is empty. If the socket is
	 * down it reconnects. When the socket is up but the "0:" frame has not arrived yet, it does
	 * nothing and waits. Errors are only logged.
	 */
	@Override
	public void DoorsPing(String ct){
		try {
			if(mConnection == null){
				DoorsConnect();
			}else{
				if (mConnection.isConnected() && this.isWebsocketConnect) {
					DoorsSendMsg();
				} else if (!mConnection.isConnected()) {
					DoorsConnect();
				}
			}		
		} catch (Exception e) {
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);
		}
	}

	/**
	 * Queues a frame first and only then tries to deliver it, so a frame survives a missing or
	 * unconfirmed connection and goes out on the next flush.
	 */
	public void DoorsSendMsg(DoorsMsg msgData){
		if (EyeLogUtil.isLogEnabled()){
			Gson gson = new Gson();
			EyeLogUtil.i(TAG, String.format("Ping : %s", gson.toJson(msgData)));
		}
		try {	
			// At most one queued message per non-zero transactionID. A newer message with the same
			// ID replaces the older one, so only the latest is sent. Frames without an ID (0) are
			// each kept under a key of their own.
			Iterator<DoorsMsg> iterator = messageMap.values().iterator();
			while(iterator.hasNext()){
				DoorsMsg data = iterator.next();
				if(msgData.transactionID != 0 && msgData.transactionID == data.transactionID){
					iterator.remove();
					break;
				}
			}
			// Stamped at queue time, not at send time.
			msgData.executeTime = System.currentTimeMillis();
			// Example: a frame with transactionID 42 is stored under key 42. The first frame with
			// ID 0 gets key -1, and the next one -2.
			messageMap.put(msgData.transactionID != 0 ? msgData.transactionID : -(++untaggedKey), msgData);
			
			// The frame stays queued. It is flushed when the new connection's "0:" frame reaches
			// getPollingData.
			if(mConnection == null){
				DoorsConnect();
				return;
			}
			
			if (mConnection.isConnected() && this.isWebsocketConnect) {
				DoorsSendMsg();
			} else if (!mConnection.isConnected()) {
				DoorsConnect();
			}
		} catch (Exception e) {
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);
		}		
	}
	
	/**
	 * Sends every queued frame as Gson JSON and removes each one only after its send returns. If a
	 * send throws, that frame and the rest stay queued for the next flush. An empty queue sends an
	 * empty text frame instead, which serves as the keep-alive ping.
	 */
	public void DoorsSendMsg() {
		try {
			if(messageMap.size() > 0){
				Iterator<DoorsMsg> iterator = messageMap.values().iterator();
				while(iterator.hasNext()){
					DoorsMsg data = iterator.next();
					Gson gson = new Gson();
					if (EyeLogUtil.isLogEnabled())
						EyeLogUtil.i(TAG, String.format("DoorsSendMsg : %s", gson.toJson(data)));
					mConnection.sendTextMessage(gson.toJson(data));
					iterator.remove();
				}
			}else{
				if (EyeLogUtil.isLogEnabled()){
					// The logged URL leaves out unikeyID and eC, unlike the one built in
					// DoorsConnect.
					String wsurl = 
							String.format("%s/chat.ashx?pID=%s&cIDs=%s&aID=%s",
									DoorsNetworkInfo.getInstance().getDoorsPollingUrl(mContext),
									LoginSession.partitionID, LoginSession.characterIDs,
									LoginSession.accountID);
					EyeLogUtil.i(TAG, "Ping : " + wsurl);
				}	
				mConnection.sendTextMessage("");
			}
		} catch (Exception e) {
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);
		}
	}

	@Override
	public void DoorsDisConnect() {
		if (mConnection != null) {
			try {
				mConnection.disconnect();
			} catch (RuntimeException e) {
				
			} catch (Exception e) {
			} finally {
				mConnection = null;
			}
		}
		this.isWebsocketConnect = false;
	}

	@Override
	public void DoorsConnect() {		
		try {
			DoorsDisConnect();

			boolean mIsPush = SettingPreference.getInstance(mContext).getPush(
					mContext);
			if (LoginSession.isCharacterLogin(mContext)
					&& mIsPush
					&& DoorsNetworkInfo.getInstance().isConnect()
					&& DoorsNetworkInfo.getInstance().isAppInit() == false) {

				mConnection = null;
				mConnection = new WebSocketConnection();

				// This is the key the server sent in its last "0:" frame, as saved by
				// getPollingData. It is URL-encoded because it goes into the query string.
				String UnikeyID = EyeUtil.UrlEncoding(PrefManager
						.getInstance().getUnikeyID(mContext));

				final String wsuri = String
						.format("%s/chat.ashx?pID=%s&cIDs=%s&aID=%s&unikeyID=%s&eC=%d",
								DoorsNetworkInfo.getInstance()
										.getDoorsPollingUrl(mContext),
								LoginSession.partitionID,
								LoginSession.characterIDs,
								LoginSession.accountID, UnikeyID,
								this.connectErrCount);

				// the session key is left out of the log
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.i("DoorsConnect",
							String.format("DoorsConnect wsuri : %s",
									wsuri.substring(0, wsuri.indexOf("&unikeyID="))));

				// If any session ID is empty, it returns after creating the connection object but
				// before connecting. A later DoorsPing then sees an unconnected socket and calls
				// DoorsConnect again.
				if (LoginSession.partitionID.equals("")
						|| LoginSession.characterID.equals("")
						|| LoginSession.accountID.equals("")) {
					return;
				}

				mConnection.connect(wsuri, new WebSocketHandler() {
					@Override
					public void onOpen() {
						if (EyeLogUtil.isLogEnabled())
							EyeLogUtil.i(TAG, "Connection Open");
					}
					

					@Override
					public void onTextMessage(String payload) {
						if (EyeLogUtil.isLogEnabled())
							EyeLogUtil.i(TAG, "GetData: " + payload);
						// Empty frames carry nothing to parse and are dropped.
						if (!payload.isEmpty()) {
							getPollingData(payload);
						}

					}

					@Override
					public void onClose(int code, String reason) {
						if (EyeLogUtil.isLogEnabled())
							EyeLogUtil.i(TAG, "Connection Close");
						// Reconnecting is not done here. It is left to later DoorsPing or
						// DoorsSendMsg calls.
						isWebsocketConnect = false;
						connectErrCount++;
						
						if (EyeLogUtil.isLogEnabled())
							EyeLogUtil.i(TAG, String.format("Connection lost. code : %d, reason : %s, connectErrCount : %d", code, reason, connectErrCount));
						// Example: the count is 14 and a close comes with code 2. The count
						// becomes 15, then 20, which is not above 20, so there is no alarm. Any
						// later close pushes it past 20 and alarms. Code 4 always alarms.
						if(code == 2 || code == 4)
							connectErrCount += 5;
						
						if(connectErrCount > 20 || code == 4)
							NotiUtil.ErrorAlram(mContext, "Polling 서버 확인");
					}
				});
			}

		} catch (WebSocketException e) {
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);
		}
	}

	/**
	 * Sorts an incoming frame three ways. A frame longer than two characters that starts with "0:"
	 * is the session handshake. A frame containing "chatType" is a chat result. Anything else,
	 * including the bare "0:", goes to the polling parser. Parse errors are logged and the frame
	 * is dropped.
	 */
	private void getPollingData(String httpMsg) {

		try {			
			if (httpMsg.length() > 2 && httpMsg.substring(0, 2).equals("0:")) {
				// Example: "0:abc" stores "abc" as the key for the next connect URL.
				String UnikeyID = httpMsg.replace("0:", "");
				
				PrefManager.getInstance().saveUnikeyID(mContext, UnikeyID);
				this.isWebsocketConnect = true;
				this.connectErrCount = 0;
				// Flushes the frames queued while the connection was opening.
				this.DoorsSendMsg();
			} else if (httpMsg.indexOf("chatType") >= 0) {
				ChatParser parser = new ChatParser();	
				EyeResultSet chatresult = parser.chatJsonParse(httpMsg, mContext);	
				messageReceive(chatresult);
			} else {

				PollingParser parser = new PollingParser();				
				EyeResultSet resultPolling = parser.pollingJsonParse(httpMsg,
						mContext);
				pollingReceive(resultPolling);				
			}
		} catch (Exception e) {
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, e);			
		}
	}

	/**
	 * Tells listeners a group room exists locally, passing both the local room index and the
	 * server group ID.
	 */
	private void createRoomSend(long groupIdx, long groupID) {
		Intent bIntent = new Intent(
				"garberex.dragonnest.action.MESSAGE_CREATE_GROUP");
		Bundle bundle = new Bundle();
		bundle.putLong("GroupIdx", groupIdx);
		bundle.putLong("GroupID", groupID);
		bIntent.putExtras(bundle);
		this.mContext.sendBroadcast(bIntent);
	}

	/**
	 * Sends two broadcasts: a general new-message notice first, then one scoped to the room. The
	 * flag tells receivers whether room settings such as membership must be reloaded too.
	 */
	private void roomRefresh(long groupIdx, boolean isRoomSettingRefresh) {
		Intent cIntent = new Intent("garberex.dragonnest.action.NOTI_NEW_MESSAGE");
		this.mContext.sendBroadcast(cIntent);
		Intent bIntent = new Intent("garberex.dragonnest.action.NEW_MESSAGE");
		Bundle bundle = new Bundle();
		bundle.putLong("GroupIdx", groupIdx);
		bundle.putBoolean("isRoomSettingRefresh", isRoomSettingRefresh);
		bIntent.putExtras(bundle);
		this.mContext.sendBroadcast(bIntent);
	}

	/**
	 * Handles the server's echo of this client's own sends. For the four chat types, a positive
	 * transactionID is the messageKey that DoorsChatSend put on the outgoing frame. That lets the
	 * matching local database row be marked as sent. Database errors are logged and do not stop
	 * the caller.
	 */
	private void messageSendResult(ChatInfo chatinfo) {

		if (chatinfo.chatType == ChatType.CREATE_GROUP) {
			createRoomSend(chatinfo.groupIdx, chatinfo.groupID);
		}

		if ((chatinfo.chatType == ChatType.CHAT_GUILD 
				|| chatinfo.chatType == ChatType.CHAT_GROUP
				|| chatinfo.chatType == ChatType.GUILD_MESSAGE 
				|| chatinfo.chatType == ChatType.CHAT) && chatinfo.transactionID > 0) {
			try {
				DNAppChatDBManager.getInstance(mContext).UpdateMessageSendResult(
						LoginSession.characterID, chatinfo.transactionID);
			} catch (Exception e) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, e);
			}
		}

	}

	/**
	 * 브로드케스팅 메시지 처리
	*/
	private void pollingReceive(EyeResultSet resultPolling) {		

		// On a parse failure the raw data goes to the error alarm, and nothing else in the result
		// is used.
		if (!resultPolling.isSuccess()) {
			NotiUtil.ErrorAlram(mContext, resultPolling.getXmlData());
			this.connectErrCount++;
		} else {
			PollingInfo pollingInfo = (PollingInfo) resultPolling.getInfoData();			
			// The server asked for a new connection. Only an alarm is raised and the count bumped;
			// the session is not marked confirmed.
			if (pollingInfo.isServerNewConnect) {
				NotiUtil.ErrorAlram(mContext, "90000");
				this.connectErrCount++;
			} else {
				// A good polling result also confirms the session, just as the "0:" frame does.
				this.isWebsocketConnect = true;				
				this.connectErrCount = 0;
				PrefManager.getInstance().saveMessageExecuteTime(mContext);
				
				if (pollingInfo.isNotice) {
					// Each notice gets both a stored notification and its own alert.
					for(int i = 0; i <pollingInfo.mNoticeList.size(); i++) {
						String noticemsg = pollingInfo.mNoticeList.get(i);				
						NotiUtil.setNotiMsg(mContext, NotiType.GAME_NOTICE,
								null, noticemsg, null);

						NotiUtil.ExchangeAlram(mContext, noticemsg);
					}
				}

				if (pollingInfo.isMessage) {
					// The polling result only names which characters have mail waiting. Each one
					// triggers a RECEIVE request, and the messages come back as chat frames.
					GetMessageReceive(pollingInfo);
				}

				if (pollingInfo.isGameConnect) {
					NotiUtil.NewConnectAlram(mContext, pollingInfo.ConnectedTime);
				}

				//! 관심아이템 완료
				if (pollingInfo.isWishItem) {
					for(int i = 0; i < pollingInfo.mWishList.size(); i++) {
						ItemDataSet itemData = pollingInfo.mWishList.get(i);
						String msg = String.format(
								mContext.getString(R.string.service_alram_exec_5),
								itemData.itemname);

						NotiUtil.setNotiMsg(mContext, NotiType.EXCHANGE_WISHITEM,
								itemData.characterID, msg, itemData.regDate);

						// Every item is stored as a notification, but only the first item of the
						// batch raises an alert. This gives one alert per polling result.
						if(i == 0) NotiUtil.ExchangeAlram(mContext, msg);
					}// for
				}// if

				// This setting gates only the sold-item block below. The auction blocks after it
				// ignore it.
				boolean mIsExchagePush = SettingPreference.getInstance(mContext).getExchangeAlram(mContext);

				//! 거래소 판매 완료
				if (pollingInfo.isExchangeConclusion && mIsExchagePush) {
					for(int i = 0; i < pollingInfo.mExchangeSoldItemList.size(); i++) {
						ItemDataSet itemData = pollingInfo.mExchangeSoldItemList.get(i);
						String msg = String.format(
								mContext.getString(R.string.service_alram_exec_3),
								itemData.itemname);
						NotiUtil.setNotiMsg(mContext, NotiType.EXCHANGE_CONCLUSION,
								itemData.characterID, msg, itemData.regDate);

						if(i == 0) NotiUtil.ExchangeAlram(mContext, msg);
					}
				}

				//! 경매판매등록 유찰
				if (pollingInfo.isAuctionSellFail) {
					for(int i = 0; i < pollingInfo.mAuctionSellFailtemList.size(); i++) {
						ItemDataSet itemData = pollingInfo.mAuctionSellFailtemList.get(i);
						String msg = String.format(
								mContext.getString(R.string.service_alram_auction_1),
								itemData.itemname);
						NotiUtil.setNotiMsg(mContext, NotiType.EXCHANGE_CONCLUSION,
								itemData.characterID, msg, itemData.regDate);

						if(i == 0) NotiUtil.ExchangeAlram(mContext, msg);
					}
				}

				//! 경매구매등록 입찰실패
				if (pollingInfo.isAuctionBuyBiddingFail) {
					for(int i = 0; i < pollingInfo.mAuctionBuyBiddingFailItemList.size(); i++) {
						ItemDataSet itemData = pollingInfo.mAuctionBuyBiddingFailItemList.get(i);
						String msg = String.format(
								mContext.getString(R.string.service_alram_auction_2),
								itemData.itemname);
						NotiUtil.setNotiMsg(mContext, NotiType.EXCHANGE_CONCLUSION,
								itemData.characterID, msg, itemData.regDate);

						if(i == 0) NotiUtil.ExchangeAlram(mContext, msg);
					}
				}
			}
		}
	}

	/**
	 * Handles a parsed chat frame. It first settles the sender's own pending send, then walks each
	 * message. For each one it finds or creates the local room by chat type, skips rooms that
	 * refuse messages, stores the message and fires refreshes and alerts. One exception ends the
	 * loop, so later messages in the same frame are not processed.
	 */
	private void messageReceive(EyeResultSet result) {
		NotiType notiType = NotiType.NEW_MESSAGE;
		try {
			ChatInfo chatInfo = (ChatInfo) result.getInfoData();
			messageSendResult(chatInfo);

			MessageDataSet messgeDataSet = null;
			ArrayList<EyeBaseDataSet> array = result.getDataSetList();

			if (array != null) {
				// The receiver is the local character that owns the rooms. Each message's
				// characterID is the other party.
				String characterID = chatInfo.receiverID;
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.i(TAG,
							String.format(
									"messageReceive - characterID %s, size %d",
									characterID, array.size()));

				for (int i = 0; i < array.size(); i++) {
					ChatRoomDataSet room = null;
					// Reset on every pass because a guild message switches it to GUILD_NEWS for
					// that item only.
					notiType = NotiType.NEW_MESSAGE;
					messgeDataSet = (MessageDataSet) array.get(i);

					String ReadFlag = "N";
					// 1:1 메시지
					if (messgeDataSet.chatType == ChatType.CHAT) {

						ArrayList<String> mCharacterIDs = new ArrayList<String>();
						mCharacterIDs.add(messgeDataSet.characterID);

						room = DNAppChatDBManager.getInstance(
								mContext).GetMessageGroupIdx(
								characterID, false, mCharacterIDs,
								messgeDataSet.characterName);

					} else if (messgeDataSet.chatType == ChatType.CHAT_GROUP) {			
						room = DNAppChatDBManager.getInstance(
								mContext).GetGroupGroupIdx(
								characterID, messgeDataSet.groupID, true);
						
						// The room was just created locally, so a GROUP_INFO request is queued to
						// fetch its details from the server.
						if(room.isNewGroup){
							messageGroupInfo(messgeDataSet.groupID, characterID);
						}
						
					} else if (messgeDataSet.chatType == ChatType.LEAVE_GROUP
							|| messgeDataSet.chatType == ChatType.ENTER_GROUP) {
						room = DNAppChatDBManager.getInstance(
								mContext).GetGroupGroupIdx(
								characterID, messgeDataSet.groupID, false);
					} else if (messgeDataSet.chatType == ChatType.GUILD_MESSAGE) {
						room = DNAppChatDBManager.getInstance(
								mContext).GetGuildGroupIdx(
								characterID,
								Integer.toString(messgeDataSet.guildID), true);
						// Guild notices are stored as already read.
						ReadFlag = "Y";
					} else if (messgeDataSet.chatType == ChatType.CHAT_GUILD) {
						room = DNAppChatDBManager.getInstance(
								mContext).GetGuildGroupIdx(
								characterID,
								Integer.toString(messgeDataSet.guildID), false);
					} else if (messgeDataSet.chatType == ChatType.READ) {
						// A positive groupID means the read receipt is for a group room. Otherwise
						// it is for the 1:1 room with the sender.
						if(messgeDataSet.groupID > 0){
							room = DNAppChatDBManager.getInstance(
									mContext).GetGroupGroupIdx(
									characterID, messgeDataSet.groupID, false);
						}else{
							ArrayList<String> mCharacterIDs = new ArrayList<String>();
							mCharacterIDs.add(messgeDataSet.characterID);
							
							room = DNAppChatDBManager.getInstance(
									mContext).GetMessageGroupIdx(
									characterID, false, mCharacterIDs,
									messgeDataSet.characterName);
						}
						DNAppChatDBManager.getInstance(
								mContext).UpdateMessageReadCount(
								characterID, messgeDataSet.groupID,
								messgeDataSet.characterID);
					}

					// If no room matches, as with any chat type not handled above, the item ends
					// here with only a log line.
					if (room == null) {
						if (EyeLogUtil.isLogEnabled())
							EyeLogUtil.i(TAG, "roomInfo is null");
					} else if (room != null && !room.ReceiveFlag) {
						// 쪽지 받기 거부
						if (EyeLogUtil.isLogEnabled())
							EyeLogUtil.i(TAG, "roomInfo.ReceiveFlag false");
						continue;
					} else {

						// Read receipts only update counts and refresh the room. They are never
						// stored as messages.
						if (messgeDataSet.chatType == ChatType.READ) {
							roomRefresh(room.GroupIdx, false);
							continue;
						}

						// 메시지 저장
						 DNAppChatDBManager.getInstance(mContext).InsertMessageRow(
								 LoginSession.partitionID, 
								 LoginSession.accountID, 
								 characterID, 
								 messgeDataSet.characterID,
								 messgeDataSet.characterName,
								 messgeDataSet.characterClassType, 
								 messgeDataSet.message_type, 
								 messgeDataSet.msg,
								 messgeDataSet.mgsTime,
								 ReadFlag,
								 room.GroupIdx,
								 0);
						// Marks the room as used right after the insert, so the message and the
						// room state change together.
						DNAppChatDBManager.getInstance(mContext).SetChatRoomUsed(room.GroupIdx);

						// 그룹 방에서 떠났을시 정보삭제
						if (messgeDataSet.chatType == ChatType.LEAVE_GROUP) {
							DNAppChatDBManager.getInstance(
									mContext).SetMessageGroupUserDel(characterID,
									room.GroupIdx, messgeDataSet.characterID);
						}

						if (messgeDataSet.chatType == ChatType.LEAVE_GROUP
								|| messgeDataSet.chatType == ChatType.ENTER_GROUP) {
							// Join and leave events refresh the room and its settings but raise no
							// alert.
							roomRefresh(room.GroupIdx, true);
						}else {

							if (messgeDataSet.chatType == ChatType.GUILD_MESSAGE) {
								//길드메시지
								notiType = NotiType.GUILD_NEWS;
								NotiUtil.setNotiMsg(mContext, notiType,
										characterID,
										String.format(mContext.getString(R.string.service_alram_community_1), 
												messgeDataSet.msg),
												messgeDataSet.mgsTime);
							}

							// When alarms are off for the room, the message is stored but no
							// refresh broadcast or alert is sent for it.
							if (room.AlarmFlag) {
								room.recentMsg = messgeDataSet.msg;
								room.characterID = messgeDataSet.characterID;
								room.characterName = messgeDataSet.characterName;
								room.chatType = messgeDataSet.chatType;

								// 새 메세지 바로보기
								roomRefresh(room.GroupIdx, false);

								// Guild news always alerts, while other messages alert only if the
								// talk alarm setting is on.
								if (notiType == NotiType.GUILD_NEWS
										|| SettingPreference.getInstance(
												mContext).getTalkAlram(mContext)) {
									NotiUtil.NewMessageAlram(mContext, room,
											characterID, notiType);
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);
		}
	}
	
	/**
	 * Goes through DoorsChatSend, so it shares the same queue and connection handling. No
	 * messageKey is set, so the frame is queued untagged. A characterID that is not numeric throws
	 * NumberFormatException.
	 */
	private void messageGroupInfo(long GroupID, String characterID){
		Intent bIntent = new Intent("garberex.dragonnest.action.CHAT_SEND");		
		Bundle bundle = new Bundle();
		bundle.putInt("protocolID", ChatType.GROUP_INFO.ordinal());
		bundle.putLong("GroupID", GroupID);
		bundle.putInt("characterID", Integer.parseInt(characterID));
		bIntent.putExtras(bundle);
		this.DoorsChatSend(bIntent);
	}
	
	/**
	 * Asks the server to deliver stored messages for the given character. The transactionID is not
	 * set here, so each call is queued under its own negative key rather than replacing an earlier
	 * request.
	 */
	private void messageReceive(String characterID){
		DoorsMsg msgData = new DoorsMsg();
		Gson gson = new Gson();
		msgData.protocolID = ChatType.RECEIVE.ordinal();
		DoorsMsgReceive body = new DoorsMsgReceive();		
		body.partitionID = Integer.parseInt(LoginSession.partitionID);
		body.receiverID = Integer.parseInt(characterID);		
		msgData.body = gson.toJson(body);
		
		this.DoorsSendMsg(msgData);
	}
	
	/**
	 * Turns a CHAT_SEND intent into a protocol frame. protocolID picks the body type, and the body
	 * is serialised to a JSON string inside the outer frame. The "messageKey" extra becomes the
	 * transactionID, and Bundle returns 0 when it is absent. That makes a send with a key replace
	 * any queued frame with the same key, and lets messageSendResult match the server's echo back
	 * to it.
	 */
	@Override
	public void DoorsChatSend(Intent intent){
		String action = intent.getAction();
		Bundle mBundle = intent.getExtras();
		DoorsMsg msgData = new DoorsMsg();
		Gson gson = new Gson();
		
		
		int protocolID = mBundle.getInt("protocolID");
		if (action.equals("garberex.dragonnest.action.CHAT_SEND")) {
			msgData.protocolID = protocolID;			
			msgData.transactionID = mBundle.getLong("messageKey");
			if (protocolID == ChatType.CHAT.ordinal()) {
				DoorsMsgChat body = new DoorsMsgChat();
				body.partitionID = Integer.parseInt(LoginSession.partitionID);
				body.worldID = Integer.parseInt(LoginSession.worldID);
				body.sendCharacterID = Integer.parseInt(LoginSession.characterID);
				body.sendCharacterName = LoginSession.characterName;
				body.recvCharacterID = mBundle.getInt("recvCharacterID");
				body.msg = mBundle.getString("sendMsg");
				msgData.body = gson.toJson(body);
			} else if (protocolID == ChatType.READ.ordinal()) {
				DoorsMsgRead body = new DoorsMsgRead();		
				body.partitionID = Integer.parseInt(LoginSession.partitionID);
				body.sendCharacterID = mBundle.getInt("sendCharacterID");
				int receiveCharacterID = mBundle.getInt("receiveCharacterID");
				// A positive receiver marks a 1:1 read. The absent extra reads as 0 and falls
				// through to the group form.
				if (receiveCharacterID > 0) {
					body.receiveCharacterID = receiveCharacterID;
				} else {	
					body.groupID = mBundle.getLong("GroupID");
				}				
				msgData.body = gson.toJson(body);
			} else if (protocolID == ChatType.RECEIVE.ordinal()){
				// Unlike the private overload, this always asks for the logged-in character's
				// messages.
				DoorsMsgReceive body = new DoorsMsgReceive();		
				body.partitionID = Integer.parseInt(LoginSession.partitionID);
				body.receiverID = Integer.parseInt(LoginSession.characterID);		
				msgData.body = gson.toJson(body);
			} else if (protocolID == ChatType.CHAT_GROUP.ordinal()) {
				DoorsMsgGroupChat body = new DoorsMsgGroupChat();
				body.partitionID = Integer.parseInt(LoginSession.partitionID);				
				body.sendCharacterID = Integer.parseInt(LoginSession.characterID);
				body.sendCharacterName = LoginSession.characterName;
				body.groupID = mBundle.getLong("GroupID");
				body.msg = mBundle.getString("sendMsg");
				msgData.body = gson.toJson(body);
			} else if (protocolID == ChatType.CREATE_GROUP.ordinal()) {
				DoorsMsgGroup body = new DoorsMsgGroup();
				body.partitionID = Integer.parseInt(LoginSession.partitionID);
				body.sendCharacterID = Integer.parseInt(LoginSession.characterID);
				body.sendCharacterName = LoginSession.characterName;
				body.groupID = mBundle.getLong("GroupID");
				body.members = mBundle.getStringArrayList("members");
				msgData.body = gson.toJson(body);
			} else if (protocolID == ChatType.LEAVE_GROUP.ordinal()) {
				DoorsMsgGroup body = new DoorsMsgGroup();
				body.partitionID = Integer.parseInt(LoginSession.partitionID);
				body.sendCharacterID = Integer.parseInt(LoginSession.characterID);
				body.sendCharacterName = LoginSession.characterName;
				body.groupID = mBundle.getLong("GroupID");
				msgData.body = gson.toJson(body);
			} else if (protocolID == ChatType.ENTER_GROUP.ordinal()) {
				DoorsMsgGroup body = new DoorsMsgGroup();
				body.partitionID = Integer.parseInt(LoginSession.partitionID);
				body.sendCharacterID = Integer.parseInt(LoginSession.characterID);
				body.sendCharacterName = LoginSession.characterName;
				body.groupID = mBundle.getLong("GroupID");
				body.members = mBundle.getStringArrayList("members");
				msgData.body = gson.toJson(body);
			} else if (protocolID == ChatType.GROUP_INFO.ordinal()) {
				DoorsMsgGroupInfo body = new DoorsMsgGroupInfo();
				body.characterID = mBundle.getInt("characterID");
				body.groupID = mBundle.getLong("GroupID");
				msgData.body = gson.toJson(body);
			} else if (protocolID == ChatType.CHAT_GUILD.ordinal()) {
				DoorsMsgGuild body = new DoorsMsgGuild();		
				body.partitionID = Integer.parseInt(LoginSession.partitionID);
				body.worldID = Integer.parseInt(LoginSession.worldID);
				body.sendCharacterID = Integer.parseInt(LoginSession.characterID);
				body.sendCharacterName = LoginSession.characterName;
				body.guildID = mBundle.getInt("GuildID");
				body.msg = mBundle.getString("sendMsg");
				msgData.body = gson.toJson(body);
			} else if (protocolID == ChatType.GUILD_MESSAGE.ordinal()) {
				DoorsMsgGuild body = new DoorsMsgGuild();		
				body.partitionID = Integer.parseInt(LoginSession.partitionID);
				body.worldID = Integer.parseInt(LoginSession.worldID);
				body.sendCharacterID = Integer.parseInt(LoginSession.characterID);
				body.sendCharacterName = LoginSession.characterName;
				body.guildID = mBundle.getInt("GuildID");
				body.msg = mBundle.getString("sendMsg");
				msgData.body = gson.toJson(body);
			}
		}
		
		
		DoorsSendMsg(msgData);
	}

	/**
	 * Queues one RECEIVE request per character ID in the polling result. An exception stops the
	 * rest of the list.
	 */
	private void GetMessageReceive(PollingInfo pollingInfo) {		
		try {			
			for (int i = 0; i < pollingInfo.mMessageList.size(); i++) {
				String characterID = pollingInfo.mMessageList.get(i);
				messageReceive(characterID);
			}
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);

		}
	}

}
