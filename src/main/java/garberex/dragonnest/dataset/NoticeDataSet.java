package garberex.dragonnest.dataset;

/**
 *		 공지  Data Set<br><br>
 *		Request 값을 넣어주고, 결과값을 채워준다.<br>
 *		
 */
public class NoticeDataSet implements EyeBaseDataSet {
	
	/** 제목 **/
	public String subject = null;
	/** 등록일자 **/
	public String registerDate = null;
	/** 게시물 인덱스 리스트의 차례 **/
	public int rowNo = 0;
	/** 공지 ID **/
	public int noticeID = 0;
	/** 공지 타입 **/
	public int noticeTypeCode = 0;
	/** 내용 **/
	public String content = null;
	/** HTML 사용 유무 **/
	public String HTMLFlag = null;

}
