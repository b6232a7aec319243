/*
 * Plain holder for an account number, game account name and token id, each null until assigned.
 */
package garberex.dragonnest.dataset;

public class SDOValidateInfo implements EyeBaseDataSet {
	
	/**
	 * 솬다계정번호
	 */
	public String sndaId = null;
	
	/**
	 * 게임계정 이름
	 */
	public String displayAccount = null;
	
	/**
	 * 토큰Id
	 */
	public String ptId = null;
}
