package garberex.dragonnest.dataset;

import android.graphics.drawable.Drawable;

import garberex.dragonnest.constants.DNEnumType;

/**
 *		채팅방 리스트 Data Set	
 *
 */
public class ChatRoomDataSet implements EyeBaseDataSet {

	/**
	 * 최근메시지
	 */
	public String recentMsg = null;
	/**
	 * 미확인 메시지 개수
	 */
	public int msgNotReadCount = 0;
	/**
	 * 최근 메시지 시간
	 */
	public String recentMsgTime = null;
	/**
	 * 채팅방번호
	 */
	public long GroupIdx = 0L;
	/**
	 * 서버GroupIdx
	 */
	public long GroupID = 0L;
	/**
	 * 방제목
	 */
	public String GroupName = null;
	/**
	 * 방이미지
	 */
	public Drawable GroupImg = null;	
	/**
	 * 캐릭터 직업 코드
	 */
	public int characterClassType = 0;
	/**
	 * 캐릭터 명
	 */
	public String characterName = null;
	/**
	 * 캐릭터 고유번호
	 */
	public String characterID = null;
	/**
	 * 길드 여부
	 */
	public boolean GuildFlag = false;
	/**
	 * 그룹 여부
	 */
	public boolean GroupFlag = false;
	/**
	 * 대화 알림 수신 여부
	 */
	public boolean AlarmFlag = false;
	/**
	 * 대화 수신 여부
	 */
	public boolean ReceiveFlag = false;
	/**
	 * 길드 공지 여부
	 */
	public boolean GuildMessageFlag = false;
	/**
	 * 사용된 방인지의 여부
	 */
	public boolean UsedFlag = false;
	/**
	 * 신규생성된 방여부
	 */
	public boolean isNewGroup = false;
	/** 객체 구분 **/
	public DNEnumType.ChatType chatType = null;
	
}
