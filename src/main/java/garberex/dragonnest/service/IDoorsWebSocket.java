package garberex.dragonnest.service;

import android.content.Intent;

/**
 * Connection state and control for the polling websocket; the error count rises on closes and
 * failed messages.
 */
public interface IDoorsWebSocket {
	/**
	 * 에러 카운트를 다루는 변수
	 */
	public void setConnectErrCount(int val);
	public int getConnectErrCount();

	/** 웹소켓 연결 유무 */
	public void setIsWebsocketConnect(boolean val);
	public boolean getIsWebsocketConnect();

	/** Sleep 되었으면서 다시 깨어난 상태임 - 임시적인 상태 */
	public void setIsSleepConnect(boolean val);
	public boolean getIsSleepConnect();
	
	public void DoorsPing(String sendmsg);
	public void DoorsConnect();
	public void DoorsDisConnect();
	public void DoorsChatSend(Intent intent);

}
