package garberex.dragonnest.dataset;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** 
 *	거래소 아이템 Data Set
 */
 
public class ItemDataSet implements  EyeBaseDataSet{
	/** 아이템_이름 **/
	public String itemname = null;
	/** 아이템_리소스_명 **/
	public String itemid = null;
	/** 아이템_이미지_번호 **/
	public int number = 0;
	/** 대표_아이템_시리얼 **/
	public String representativeItemSerial = null;
	/** 아이템_시리얼 **/
	public String itemSerial = null;
	/** 레벨 **/
	public int level = 0;
	/** 아이템_등급_코드 **/
	public int rank = 0;
	/** 아이템_수량 **/
	public int count = 0;
	/** 남은_초 **/
	public int remainTime = 0;
	/** 아이템_강화_수 **/
	public int itemStrange = 0;
	/** 즉시구매가 **/
	public long price = 0L;
	/** 거래_상태_코드 **/
	public int tradeStatusCode = 0;
	/** 판매자_캐릭터_ID **/
	public String characterID = null;
	/** 판매자_캐릭터_명 **/
	public String characterName = null;
	/** 거래_번호 **/
	public String tradeID = null;
	/** 아이템_상세_설명 **/
	public String itemDesc = null;
	/** 아이템_위치_코드 **/
	public int locationCode = 0;
	/** 아이템_위치_인덱스 **/
	public int locationIndex = 0;
	/** 아이템 이미지 */
	public Bitmap itemIcon = null;
	/** 아이템 이름 색깔 */
	public int itemNameColor = 0;
	/** 아이템 테두리 */
	public Drawable itemIconBorder = null;	

	/** 찜목록 고유번호 */
	public String wishListID = null;
	/** 거래건수 */
	public int tradeCount = 0;
	/** 최저거래가 */
	public long minPrice = 0L;
	/** 매입가*/
	public long noticePrice = 0L;
	/** 레벨 */
	public int noticeItemLevel = 0;
	/** 전용개수*/
	public int noticeCount = 0;
	/** 구매 알림 여부 */
	public boolean noticeFlag = false;
	/** 삭제 구분자 */
	public boolean wishitemDel = false;
	/** 찜구매내역 받은 플래그 */
	public boolean receiveFlag = false;
	
	/** 등록된 수량 */
	public long registedCount = 0L;
	/** 찜 등록일자 */
	public String regDate = null;
	/**  아이템 개봉 상태 */
	public int itemReversion = 0;
	/** 귀속 여부 */
	public boolean isSoulbBound = true;
	/** 캐시 템 여부  */
	public boolean isCash = false;
	/**  코인 거래 할 수 있는 아이템 인지 여부 */
	public boolean isCoinTradeItem = true;

	/**=================================마이거래리스트 화면보여주기용========================*/
	/**직업 코드 */
	public int jobCode = 0;
	/** 아이템 위치 코드 */
	public int itemLocationCode = 0;
	/**거래ID */
	public String auctionID = null;
	/**즉구가 */
	public long buyNowPrice = 0;
	/**입찰가 */
	public long biddingPrice = 0;
	/**입찰 종료시간. */
	public int biddingEndTime = 0;
	/**거래 상태 */
	public int auctionStatusCode = 0;

	/**
	 * Always returns 0.
	 */
	public int describeContents() {
		// Unlike AuctionItemDataSet, auctionStatusCode here starts at 0, so an unset status looks
		// like code 0. isSoulbBound and isCoinTradeItem start true, so an item counts as bound and
		// coin-tradable until parsed values say otherwise. biddingEndTime is an int, whereas
		// AuctionItemDataSet keeps biddingEndDate as a String.
		return 0;
	}
}
