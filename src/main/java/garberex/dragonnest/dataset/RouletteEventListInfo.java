package garberex.dragonnest.dataset;

/**
 * Holds only the remaining spin count, which is zero until it is set.
 */
public class RouletteEventListInfo implements EyeBaseDataSet {
	
	/**
	 * 잔여 회전 수
	 */
	public int remainCount = 0;
}
