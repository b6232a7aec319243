package garberex.dragonnest.dataset;

/**
 *		 노티  Data Set<br><br>
 *		Request 값을 넣어주고, 결과값을 채워준다.<br>
 *		
 */
public class NotiDataSet implements EyeBaseDataSet {
	
	/** 시간 **/
	public String mgsTime = null;
	/** 내용 **/
	public String msg = null;
	/** 읽기 구분 **/
	public String readFlag = null;

}
