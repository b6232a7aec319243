package garberex.dragonnest.dataset;

/**
 * Carries one flag for the server's maintenance state; it stays false until set.
 */
public class APIServerCheckInfo implements EyeBaseDataSet {
	
	/** 서버의 점검 상태 **/
	public boolean isSeverError = false;
	
}
