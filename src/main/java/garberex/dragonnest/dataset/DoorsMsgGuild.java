package garberex.dragonnest.dataset;

/**
 * Guild message addressed by partition, world and guild ID; all three start at 0.
 */
public class DoorsMsgGuild implements EyeBaseDataSet {
	
	/** 파티션 ID  **/
	public int partitionID = 0;
	/** 월드 ID  **/
	public int worldID = 0;
	/** 길드 ID  **/
	public int guildID = 0;
	/** 보내는자 캐릭터 ID  **/
	public int sendCharacterID = 0;
	/** 보내는자 캐릭터 명  **/
	public String sendCharacterName = null;
	/** 메시지  **/
	public String msg = null;
	
}
