package garberex.dragonnest.dataset;

/**
 *		 리스트 정보. <br><br>
 *		Request 값을 넣어주고, 결과값을 채워준다. <br><br>
 *		전체 리스트 정보
 *		
 */
public class NoticeInfo  implements EyeBaseDataSet {
	
	/**  페이지번호  **/
	public int pageNo = 0;
	/** 페이지 사이즈 **/
	public int pageSize = 0;
	/** 전체 건수  **/
	public int totalRecordCount = 0;	

}
