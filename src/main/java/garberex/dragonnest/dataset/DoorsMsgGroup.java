package garberex.dragonnest.dataset;

import java.util.ArrayList;

/**
 * members starts as an empty list rather than null, so it can be appended to directly.
 */
public class DoorsMsgGroup implements EyeBaseDataSet {
	
	/** 파티션 ID  **/
	public int partitionID = 0;
	/** 그룹 ID  **/
	public long groupID = 0L;
	/** 보내는자 캐릭터 ID  **/
	public int sendCharacterID = 0;
	/** 보내는자 캐릭터 명  **/
	public String sendCharacterName = null;
	/** 그룹멤버  **/
	public ArrayList<String> members = new ArrayList<String>();
	
}
