package garberex.dragonnest.dataset;

/**
 * Holds trade counters, all of which default to zero.
 */
public class TradeItemInfo implements EyeBaseDataSet {
	
	/**
	 * 판매중
	 */
	public int sellingCnt = 0;
	
	/**
	 * 기간만료
	 */
	public int expiredCnt = 0;
	
	/**
	 * 누적 거래금
	 */
	public int totalTradeCnt = 0;
	
	/**
	 * 구매자 없음
	 */
	public int soldOutCnt = 0;
}
