package garberex.dragonnest.dataset;

/**
 * 입찰목록 리스트
 *
 */
public class BiddingUserDataSet implements EyeBaseDataSet{
	/** 캐릭터 ID **/
	public String characterID = null;
	/** 캐릭터 명 **/
	public String characterName = null;
	/** 입찰 가**/
	public long biddingPrice = 0L;
	/** 입찰 일자 **/
	public String biddingDate = null;
	

}
