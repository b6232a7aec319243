package garberex.dragonnest.dataset;

/**
 * Character IDs here are int, unlike the String IDs in CharacterDataSet.
 */
public class DoorsMsgChat implements EyeBaseDataSet {
	
	/** 파티션 ID  **/
	public int partitionID = 0;
	/** 월드 ID  **/
	public int worldID = 0;
	/** 받는자 캐릭터 ID  **/
	public int recvCharacterID = 0;
	/** 보내는자 캐릭터 ID  **/
	public int sendCharacterID = 0;
	/** 보내는자 캐릭터 명  **/
	public String sendCharacterName = null;
	/** 보내는자 메시지  **/
	public String msg = null;
}
