package garberex.dragonnest.dataset;

import android.graphics.drawable.Drawable;

import garberex.dragonnest.constants.DNEnumType;

/**
 *		채팅 메시지 리스트  Data Set<br><br>
 *		Request 값을 넣어주고, 결과값을 채워준다.<br>
 *		
 */
public class MessageDataSet implements EyeBaseDataSet {
	
	/** 메시지 고유 번호 **/
	public int messageKey = 0; 
	/** 메시지 타입 **/
	public int msgType = 0;
	/** 길드 ID **/
	public int guildID = 0;
	/** 그룹 ID **/
	public long groupID = 0L;
	/** 메시지 시간 **/
	public String mgsTime = null;
	/** 메시지 내용 **/
	public String msg = null;
	/** 수신자 수 **/
	public int receiveCount = 0;
	
	/**
	 * 메시지 타입
	 */
	public int message_type = 0;
	/** 객체 구분 **/
	public DNEnumType.ChatType chatType = null;
	
	/** 캐릭터 ID **/
	public String characterID = null;
	/** 캐릭터 명 **/
	public String characterName = null;
	/** 직업 코드 **/
	public int characterClassType = 0;
	/** 직업 아이콘 **/
	public Drawable characterClassImg = null;
	/** 메시지 발송 성공 여부 **/
	public boolean sendResult = false;
	
	/** 발송 간격 **/
	public int sendInteval = 0;

}
