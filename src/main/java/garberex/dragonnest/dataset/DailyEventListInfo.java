package garberex.dragonnest.dataset;

/**
 *		 	해당월의 출석정보.<br><br>
 *		Request 값을 넣어주고, 결과값을 채워준다.<br>
 *		
 */
public class DailyEventListInfo implements  EyeBaseDataSet {
	
	/** 출석일수 */
	public int attendCount = 0;
	/** 응답일자 */
	public String resDate = "";
	/** 오늘 출석 여부 */
	public Boolean todayFlag = false;

}
