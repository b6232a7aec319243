package garberex.dragonnest.dataset;

/**
 * executeTime starts at -1, not 0, so an unset time can be told apart.
 */
public class DoorsMsg implements EyeBaseDataSet {
	
	/** 프로토콜  **/
	public int protocolID = 0;
	/** 바디  **/
	public String body = null;
	public long transactionID = 0L;
	
	/** 실행 예정 시간 */
	public long executeTime = -1L;
}
