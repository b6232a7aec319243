package garberex.dragonnest.dataset;

/** 
 * 거래소 -> 통계 -> 검색
 *	통계 정보 Data Set
 */

public class ItemStatisticsInfo implements EyeBaseDataSet {
	/** 오늘거래 건 **/ 
	public long realtimeTradeCount = 0;
	/**오늘거래 최저가 **/
	public long realtimeMinPrice = 0;
	/** 평균 가격 */
	public long averagePrice = 0;
	/**최소 가격 */
	public long minPrice = 0;
	/**최대 거래 가격 */
	public long maxPrice = 0;
	
}
