package garberex.dragonnest.dataset;

/**
 *		길드 정보
 */
public class GuildInfo implements  EyeBaseDataSet {
	
	/** 파티션 ID **/
	public int partitionID = 0;
	/** 길드 ID **/
	public int guildID = 0;
	/** 길드 명**/
	public String guildName = null;
	/** 길드 Level **/
	public int guildLevel = 0;
	/** 길드 공지**/
	public String guildNoticeContent = null;
	/** 길드 멤버 수**/
	public int guildMemberCount = 0;
}
