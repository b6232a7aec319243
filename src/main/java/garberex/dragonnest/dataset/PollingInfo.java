package garberex.dragonnest.dataset;

import java.util.ArrayList;

/**
 * Holds the result of one polling request. Every flag defaults to false. Every list starts empty
 * rather than null, so a caller can iterate over any of them without a null check, even when
 * nothing was filled in.
 */
public class PollingInfo implements EyeBaseDataSet {
	
	/**
	 * 최신버전 보유여부
	 */
	public boolean isAppVer = false; 
	
	/**
	 * 읽지 않은 공지 보유여부
	 */
	public boolean isNotice = false;
	
	/**
	 * 희망 물품 거래 전표 보유여부
	 */
	public boolean isWishItem = false;
	
	/**
	 * 읽지 않은 메세지정보 보유여부
	 */
	public boolean isMessage = false;
	
	/**
	 * 접속계정 보유여부
	 */
	public boolean isGameConnect = false;
	
	/**
	 * 신규 접속 캐릭터
	 */
	public boolean isServerNewConnect = false;
	
	/**
	 * 거래소 판매 성공 여부
	 */
	public boolean isExchangeConclusion = false;
	
	/**
	 * 경매장 판매 실패 여부
	 */
	public boolean isAuctionSellFail = false;
	
	/**
	 * 경매장 입찰 실패 여부
	 */
	public boolean isAuctionBuyBiddingFail = false;
	
	/**
	 * 거래소 판매 성공시 마지막 정보시간
	 */
	public String ExchangeConclusionTime = null; 
	
	/**
	 * 현재 접속 중인 캐릭터 ID
	 */
	public String characterIDs = null;
	
	/**
	 * 현재 접속 일시
	 */
	public String ConnectedTime = null;	
	
	/**
	 * 읽지않은 공지 리스트
	 */
	public ArrayList<String> mNoticeList = new ArrayList<String>();
	
	/**
	 * 읽지않은 메세지 리스트
	 */
	public ArrayList<String> mMessageList = new ArrayList<String>();
	
	/**
	 * 거래정보 
	 */
	public ArrayList<ItemDataSet> mWishList = new ArrayList<ItemDataSet>();
	
	/**
	 * 거래소 판매성공 정보 ItemData셋에 아이템id와 거래id만 사용
	 */
	public ArrayList<ItemDataSet> mExchangeSoldItemList = new ArrayList<ItemDataSet>();
	
	/**
	 * 경매판매실패 정보 ItemData셋에 아이템id와 거래id만 사용
	 */
	public ArrayList<ItemDataSet> mAuctionSellFailtemList = new ArrayList<ItemDataSet>();
	
	/**
	 * 경매장 구매 입찰 실패정보 거래 id 사용
	 */
	public ArrayList<ItemDataSet> mAuctionBuyBiddingFailItemList = new ArrayList<ItemDataSet>();
}
