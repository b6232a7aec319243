package garberex.dragonnest.dataset;

/**
 * The group ID is long while the character IDs are int; all start at 0.
 */
public class DoorsMsgGroupChat implements EyeBaseDataSet {
	
	/** 파티션 ID  **/
	public int partitionID = 0;
	/** 그룹 ID  **/
	public long groupID = 0L;
	/** 받는자 캐릭터 ID  **/
	public int recvCharacterID = 0;
	/** 보내는자 캐릭터 ID  **/
	public int sendCharacterID = 0;
	/** 보내는자 캐릭터 명  **/
	public String sendCharacterName = null;
	/** 메시지  **/
	public String msg = null;
}
