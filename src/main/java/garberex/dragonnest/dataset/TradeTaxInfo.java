package garberex.dragonnest.dataset;

/**
 * One tax bracket. The bounds are long, so sale amounts beyond the int range fit.
 */
public class TradeTaxInfo implements EyeBaseDataSet {
	
	/**
	 * 세금조건 종류
	 */
	public int taxSort = 0;
	
	/**
	 * 판매금 최소액
	 */
	public long amount_min = 0;
	
	/**
	 * 판매금 최대액
	 */
	public long amount_max = 0;
	
	/**
	 * 세율
	 */
	public double rate = 0;
	
}
