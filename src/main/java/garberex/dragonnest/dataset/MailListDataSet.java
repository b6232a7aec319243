package garberex.dragonnest.dataset;

/**
 * 
 *	메일 리스트 Data Set
 */
public class MailListDataSet implements EyeBaseDataSet { 
	
	/** 메일 ID **/
	public String mailID = null;
	/** 발신자 캐릭터 명 **/
	public String senderCharacterName = null;
	/** 제목 **/
	public String subject = null;
	/** 메일 내용 **/
	public String content = null;
	/** 아이템_수 - 아이템 첨부한 개수 **/
	public int number = 0;
	/** 남은 날수 **/
	public int remainDay = 0;
	/** 읽은 플래그 **/
	public int readFlag = 0;
	/** 배달 타입 코드 **/
	public int deliveryTypeCode = 0;
	
	/** 메일 타입 코드 **/
	public int mailTypeCode = 0;
	
	/** 첨부 여부 **/
	public int attachmentFlag = 0;
	/** 첨부된 코인 ***/
	public long attachCoin = 0L;
	/**
	 * Whether the attached coin has been received; it starts false. attachCoin is long while the
	 * other counts are int.
	 */
	public boolean attachCoinReceiveFlag = false;
	/** 보낸날자 **/
	public String sendDate = null;
	
}
