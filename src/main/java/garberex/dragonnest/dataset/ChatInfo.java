package garberex.dragonnest.dataset;

import garberex.dragonnest.constants.DNEnumType;

/**
 * Addressing for a chat: receiver, chat type, group and transaction IDs.
 */
public class ChatInfo implements EyeBaseDataSet {
	public String receiverID = null;
	
	/** 객체 구분 **/
	public DNEnumType.ChatType chatType = null;
	/**
	 * 그룹 채팅 전송하기 위한 GroupIdx
	 */
	public long groupIdx = 0L;
	/**
	 * 그룹 ID 
	 */
	public long groupID = 0L;
	
	/**
	 * 트랜잭션 ID
	 */
	public long transactionID = 0L;
}
