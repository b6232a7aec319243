package garberex.dragonnest.dataset;

import java.util.ArrayList;

/**
 * members begins as an empty list, so adding to it needs no null check.
 */
public class DoorsMsgGroupInfo implements EyeBaseDataSet {
	
	/** 그룹 ID  **/
	public long groupID = 0L;
	/** 생성자 캐릭터 ID  **/
	public int characterID = 0;
	/** 그룹멤버  **/
	public ArrayList<String> members = new ArrayList<String>();
	
}
