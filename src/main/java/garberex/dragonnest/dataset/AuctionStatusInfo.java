package garberex.dragonnest.dataset;

/**
 * 거래소 -> 내거래 아이템 상태별 개수들
 */
public class AuctionStatusInfo implements EyeBaseDataSet{
	
	/** 등록 중 **/
	public int AuctionStatusCount_0 = 0;
	/** 판매 완료 **/
	public int AuctionStatusCount_1 = 0;
	/** 받지 않은 아이템 **/
	public int AuctionStatusCount_2 = 0;
	
	/********************** 구매내역 개수 ******************************/
	/** 입찰 중 **/
	public int BiddingStatusCount_0 = 0;
	/** 낙찰 **/
	public int BiddingStatusCount_1 = 0;
	/** 유찰 **/
	public int BiddingStatusCount_2 = 0;
	/** 받지 않은 아이템 **/
	public int BiddingStatusCount_3 = 0; 

}
