package garberex.dragonnest.dataset;

/** 
 * 거래소 -> 일반검색 -> 
 *	검색 조건 정보 Data Set
 */

public class ExchangeSearchInfo implements  EyeBaseDataSet {
	
	/** 페이지번호 */
	public int pageNo = 0;
	/** 페이지 사이즈 **/
	public int pageSize = 0;
	/** 전체 건수 **/
	public int totalRecordCount = 0;
	
}
