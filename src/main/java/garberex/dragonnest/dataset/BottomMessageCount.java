package garberex.dragonnest.dataset;

/**
 *		하단 메세지 Count Dataset
 */
public class BottomMessageCount {
	/**
	 * This is not an EyeBaseDataSet, so EyeResultSet.addDataSet cannot take it.
	 */
	public int val_0 = 0;
	public int val_1 = 0;
	public int val_2 = 0;
}
