package garberex.dragonnest.dataset;

/**
 *		 메일 리스트  정보 Data Set<br><br>
 *		Request 값을 넣어주고, 결과값을 채워준다.<br>
 *		
 */
public class MailListInfo  implements EyeBaseDataSet {
	/** 총 메일개수 */
	public int totalMailCnt = 0;
	/** 읽지 않은 메일개수 */
	public int notReadMailCnt = 0;
	/**
	 * 체류기간 7일 이하인 메일의 개수
	 */
	public int remain7DayMailCount = 0;       
	
	/**
	 * 기본 메일 할당 개수
	 */
	public int basicMailCnt = 0;
	
}
