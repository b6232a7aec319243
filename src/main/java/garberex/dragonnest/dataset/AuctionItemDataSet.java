package garberex.dragonnest.dataset;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** 
 *	거래소 아이템 Data Set
 */
 
public class AuctionItemDataSet implements  EyeBaseDataSet{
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
	/** 레벨제한 - (0이 기본값) **/
	public int level = 0;
	/** 아이템_등급_코드 **/
	public int rank = 0;
	/** 아이템_수량 - (0이 기본값) **/
	public int count = 0;
	/** 남은_초 - (0이 기본값) **/
	public int remainTime = 0;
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
	/** 아이템_위치_인덱스 (가방 인덱스) **/
	public int locationIndex = 0;
	/** 아이템_클래스_코드 **/
	public int jobCode = 0;
	/** 아이템 이미지 */
	public Bitmap itemIcon = null;
	/** 거래소 상태 표시 */
	public Drawable auctionStatusCodeIcon = null;
	/** 아이템 이름 색깔 */
	public int itemNameColor = 0;
	/** 아이템 테두리 */
	public Drawable itemIconBorder = null;
	/** 판매가능 표시 */
	public Drawable auctionEnableIcon = null;	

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
	/** 귀속 아이템 여부 */
	public boolean isSoulBound = true;
	/** 아이템 캐쉬건 인지 여부*/
	public boolean isCash = false;
	/** 사용 가능 여부 */
	public boolean isEnable = false;
	/** 아이템의 위치 구분용 */
	public int itemLocationCode = 0;
	/** 아이템 봉인 횟수 */
	public int itemSealCount = 0;
	
	/**=================================마이거래리스트 화면보여주기용========================*/
	/**거래ID */
	public String auctionID = null;
	/**즉구가 */
	public long buyNowPrice = 0;
	/**입찰가 */
	public long biddingPrice = 0;
	/**시작 가격 */
	public long startPrice = 0;
	/**아이템 개봉 상태 */
	public int itemReversion = 0;
	/**입찰 종료 일시 */
	public String biddingEndDate = null;
	
	/**판매상태 */
	public int auctionStatusCode = -1;
	/**입찰상태 */
	public int biddingStatusCode = -1;
	/** 내 입찰 상태 */
	public int myBiddingStatusCode = -1;
	/** 입찰인원 */
	public int biddingCount = 0;
	
	/** 코인 정산 됐는지 여부*/
	public boolean coinCalculateFlag = false;
	/** 아이템 다시 보내받았는지 여부*/
	public boolean itemCalculateFlag = false;

	/**
	 * Always returns 0, and nothing in this class reads it.
	 */
	public int describeContents() {
		// Unlike the other numeric fields, auctionStatusCode, biddingStatusCode and
		// myBiddingStatusCode start at -1. A status that was never filled therefore reads as -1
		// rather than as a real code 0. isSoulBound starts true, so an item counts as bound until
		// a parsed value says otherwise. Prices and registedCount are long, so they can exceed the
		// int range.
		return 0;
	}

}
