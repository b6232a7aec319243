package garberex.dragonnest.dataset;

/**
 *	 거래소 아이템 거래시 사용되는 Data
 *	
 */
public class ExchangeItemTradeData implements EyeBaseDataSet{

	/** 프리미엄 여부 */
	public boolean isPremiumFlag = false;
	/** 코인 잔고 */
	public long coin = 0L;
	/** 꽃잎 잔고 */
	public long petalBalance = 0L;
}
