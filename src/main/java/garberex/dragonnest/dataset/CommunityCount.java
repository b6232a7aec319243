package garberex.dragonnest.dataset;

/**
 * 커뮤니티 카운트 <br>
 *
 */
public class CommunityCount implements EyeBaseDataSet{
	
	
	/** 길드 카운트 **/
	public int guildCount = 0;
	/** 친구 카운트 **/
	public int friendCount = 0;
}
