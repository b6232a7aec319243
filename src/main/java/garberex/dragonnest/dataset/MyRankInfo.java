/*
 * Data holder implementing the marker interface, carrying one integer rank.
 */
package garberex.dragonnest.dataset;

public class MyRankInfo implements  EyeBaseDataSet {
	
	/** 랭킹 **/
	public int rank = 0;

}
