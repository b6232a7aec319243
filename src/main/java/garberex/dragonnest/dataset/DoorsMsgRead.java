package garberex.dragonnest.dataset;

/**
 * groupID is long and the character IDs are int; every field starts at 0.
 */
public class DoorsMsgRead implements EyeBaseDataSet {
	
	/** 파티션 ID  **/
	public int partitionID = 0;
	/** 보내는 사람 ID  **/
	public int sendCharacterID = 0;
	/** 받는 사람 ID  **/
	public int receiveCharacterID = 0;
	/** 그룹 ID  **/
	public long groupID = 0L;

}
