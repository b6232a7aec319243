package garberex.dragonnest.dataset;

import java.util.Date;

/** 
 * 거래소-> 통계-> 시세
 *	시세 Data Set
 */

public class MarkeyPrices implements  EyeBaseDataSet {
	/** 평균가 **/
	public long averagePrice = 0L;
	/** 거래 건수 **/
	public long tradeCount = 0L;
	/** 최저 가격 **/
	public long minPrice = 0L;
	/** 최대 가격 ***/
	public long maxPrice = 0L;
	/** 거래날짜 문자열 **/
	public String tradeDate2 = null;
	/** 거래날짜 **/
	public Date tradeDate = null;
}
