package garberex.dragonnest.dataset;

/**
 * receiverID is an int here, whereas ChatInfo.receiverID is a String.
 */
public class DoorsMsgReceive implements EyeBaseDataSet {
	
	/** 파티션 ID  **/
	public int partitionID = 0;
	/** 받는 사람 ID  **/
	public int receiverID = 0;

}
