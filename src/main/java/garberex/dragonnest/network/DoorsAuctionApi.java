/*
 * Wraps the auction endpoints of the Doors API as blocking calls that each return an EyeResultSet.
 * Every public method runs the same sequence on the inherited connection mConn: CreateConnect, a
 * network check, adding plain key-value pairs, flattening them into one string, a GetRequestJson
 * call on a URL built by getUrl, then either parsing the body with a parser chosen for that
 * endpoint or storing the request's return code, and finally ConnectClear. Read-only queries pass
 * false as getUrl's third argument and state-changing calls pass true. Exceptions are caught and
 * logged rather than thrown to the caller.
 */
package garberex.dragonnest.network;

import android.content.Context;

import garberex.common.EyeUtil;
import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.common.ItemSearchTerms;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.parser.AuctionItemInfoParser;
import garberex.dragonnest.parser.AuctionListParser;
import garberex.dragonnest.parser.AuctionMyStatusParser;
import garberex.dragonnest.parser.AuctionWishListParser;
import garberex.dragonnest.parser.AuctionableItemsByPagingParser;
import garberex.dragonnest.parser.AuctionableItemsParser;
import garberex.dragonnest.parser.EmptyParser;

public class DoorsAuctionApi extends BaseApi {
	/**
	 * Log tag taken from the runtime class's simple name, so a subclass would log under its own
	 * name.
	 */
	private String TAG = getClass().getSimpleName();
	/**
	 * Endpoint paths, each passed to getUrl together with the flattened parameters. They must
	 * match the server's routes character for character, so keep each string as it stands even
	 * where its spelling or case differs from the method that uses it.
	 */
	private String Auction_AuctionableItems = "/Auction/AuctionableItems";
	private String Auction_AuctionableItemsByPaging = "/Auction/AuctionableItemsByPaging";
	private String Auction_AddItem = "/Auction/AddItem";
	private String Auction_AddBidding = "/Auction/AddBidding";

	private String Auction_BuyItNow = "/Auction/BuyItNow";
	private String Auction_GetMyAuction = "/Auction/GetMyAuction";
	private String Auction_GetAucionInfo = "/Auction/GetAucionInfo";
	private String Auction_GetAuctionList = "/Auction/GetAuctionList";
	private String Auction_GetMyBidding = "/Auction/GetMyBidding";
	private String Auction_GetWishAuctionList = "/Auction/GetWishAuctionList";

	private String Auction_AddWishAuction = "/Auction/AddWishAuction";
	private String Auction_RemoveWishAuction = "/Auction/RemoveWishAuction";

	private String Auction_GetMyAuctionStatus = "/Auction/GetMyAuctionStatus";
	private String Auction_CancleAuction = "/Auction/cancleAuction";
	private String Auction_TakeOffCoin = "/Auction/TakeOffCoin";
	private String Auction_TakeOffItem = "/Auction/TakeOffItem";
	private String Auction_TakeMiscarriedItem = "/Auction/TakeMiscarriedItem";

	public DoorsAuctionApi(Context context) {
		super(context);
		// Both base URLs come from the DoorsNetworkInfo singleton and depend on mContext, the
		// context held by the base class after super(context).
		SERVER_URL = DoorsNetworkInfo.getInstance().getDoorsApiUrl(mContext);
		SERVER_HTTPS_URL = DoorsNetworkInfo.getInstance().getDoorsHttpsApiUrl(
				mContext);
	}

	/**
	 * Fetches the character's auction status for one partition and world and parses the body with
	 * AuctionMyStatusParser.
	 */
	public EyeResultSet GetMyAuctionStatus(String partitionID, String worldID,
			String characterID) {
		// Returned unchanged when the device is offline or an exception occurs before a parser
		// runs, so callers must handle a result on which setRcode was never called.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			// Called before any mConn use in every method; the parameters below are added to the
			// connection state it sets up, and ConnectClear at the end is its counterpart.
			CreateConnect();

			// Only a return value of exactly 1 counts as connected; any other value skips the
			// request entirely.
			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("characterID", characterID);

				// Flattens all pairs added since CreateConnect into one string, which goes to
				// getUrl with the endpoint path, so every pair must be added before this line.
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				// false is the third getUrl argument used by every read-only query in this class.
				rCode = mConn.GetRequestJson(this.getUrl(
						Auction_GetMyAuctionStatus, keyValueStr, false));
				// A return code of 0 means the request itself succeeded; only then are the HTTP
				// status and body read. Any other code is copied into the result without parsing.
				if (rCode == 0) {
					// netCode keeps the HTTP status of the most recent request on this instance
					// whose return code was 0, separate from the parsed result.
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new AuctionMyStatusParser().jsonParse(httpMsg,
							mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			// Reached on the success path, the non-zero code path and the offline path alike.
			ConnectClear();

		} catch (Exception ex) {
			// Exceptions are swallowed; they are logged only when logging is enabled, and the
			// caller sees just the result as it stood when the exception occurred.
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Searches the auction listings on the GetAuctionList endpoint using the filters in terms, and
	 * parses the returned page with AuctionListParser.
	 */
	public EyeResultSet GetAuctionSearchtems(String partitionID,
			String worldID, String characterID, ItemSearchTerms terms) {
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("characterID", characterID);
				// Paging values are always sent, even when zero.
				mConn.addPlainKeyValue("pageNo", Integer.toString(terms.pageNo));
				mConn.addPlainKeyValue("pageSize",
						Integer.toString(terms.pageSize));
				// A level bound of 0 or below means no bound and is left out of the query; for
				// example minLevel 0 with maxLevel 40 sends only itemMaxLevel=40.
				if (terms.minLevel > 0) {
					mConn.addPlainKeyValue("itemMinLevel",
							Integer.toString(terms.minLevel));
				}
				if (terms.maxLevel > 0) {
					mConn.addPlainKeyValue("itemMaxLevel",
							Integer.toString(terms.maxLevel));
				}
				// The name is the only value URL-encoded in this method; a null or empty name
				// sends no itemName key.
				if (terms.itemName != null && !terms.itemName.equals("")) {
					mConn.addPlainKeyValue("itemName",
							EyeUtil.UrlEncoding(terms.itemName));
				}
				// A jobCode above 0 is sent under the plural key jobCodes as a single number.
				if (terms.jobCode > 0) {
					mConn.addPlainKeyValue("jobCodes",
							Integer.toString(terms.jobCode));
				}
				// Rank and category strings are passed through unencoded, and only when non-empty.
				if (!terms.strRank.equals("")) {
					mConn.addPlainKeyValue("itemRankCode", terms.strRank);
				}
				if (!terms.strCategory.equals("")) {
					mConn.addPlainKeyValue("itemCategoryIDs",
							terms.strCategory);
				}
				// sortType is always sent, unlike the level and job filters, which are dropped at
				// 0.
				mConn.addPlainKeyValue("sortType",
						Integer.toString(terms.sortType));

				String keyValueStr = mConn.getAllStringPlainKeyValue();
				rCode = mConn.GetRequestJson(this.getUrl(
						Auction_GetAuctionList, keyValueStr, false));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					// Same parser as GetMyAuction and GetMyBidding, so all three produce results
					// of the same form.
					result = new AuctionListParser().jsonParse(httpMsg,
							mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();

		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * 거래소에서 판매 가능한 아템 목록 조회
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param characterID
	 * @param itemLocationCode
	 * @return
	 */
	public EyeResultSet AuctionableItemsByPaging(String partitionID,
			String worldID, String characterID, String itemLocationCode,
			int pageNo, int pageSize) {
		// Lists, one page at a time, the character's items at one location that can be put up for
		// sale; GetAuctionableItems takes the same first four values without paging.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("characterID", characterID);
				// itemLocationCode is a string here, whereas AddItem sends an item's int
				// locationCode converted to text.
				mConn.addPlainKeyValue("itemLocationCode", itemLocationCode);
				mConn.addPlainKeyValue("pageNo", Integer.toString(pageNo));
				// pageNo and pageSize are sent as given with no range check.
				mConn.addPlainKeyValue("pageSize", Integer.toString(pageSize));

				String keyValueStr = mConn.getAllStringPlainKeyValue();
				rCode = mConn.GetRequestJson(this.getUrl(
						Auction_AuctionableItemsByPaging, keyValueStr, false));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					// The paging parser is used here, while GetAuctionableItems uses
					// AuctionableItemsParser for the unpaged response.
					result = new AuctionableItemsByPagingParser().jsonParse(
							httpMsg, mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * 거래소에서 판매 가능한 아템 목록 조회
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param characterID
	 * @param itemLocationCode
	 * @return
	 */
	public EyeResultSet GetAuctionableItems(String partitionID, String worldID,
			String characterID, String itemLocationCode) {
		// Returns the auctionable items for one location in a single request, with no paging keys.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("characterID", characterID);
				mConn.addPlainKeyValue("itemLocationCode", itemLocationCode);

				String keyValueStr = mConn.getAllStringPlainKeyValue();
				rCode = mConn.GetRequestJson(this.getUrl(
						Auction_AuctionableItems, keyValueStr, false));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new AuctionableItemsParser().jsonParse(httpMsg,
							mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_AddItem
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param accountID
	 * @param charcterID
	 * @param item
	 * @param auctionStartPrice
	 * @param auctionBuyNowPrice
	 * @param sellPeriod
	 * @return
	 */
	public EyeResultSet AddItem(String partitionID, String worldID,
			String accountID, String charcterID, AuctionItemDataSet item,
			long auctionStartPrice, long auctionBuyNowPrice, int sellPeriod) {
		// Lists an item for auction: identity and location come from the AuctionItemDataSet,
		// prices and sale period from the arguments, and the body goes through EmptyParser as in
		// every state-changing call here.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				// The account ID is sent only by the state-changing calls and GetWishAuctionList;
				// the other queries identify just the character, or for GetAucionInfo only the
				// auction.
				mConn.addPlainKeyValue("accountID", accountID);
				mConn.addPlainKeyValue("characterID", charcterID);
				mConn.addPlainKeyValue("itemID", item.itemid);
				mConn.addPlainKeyValue("itemSerial", item.itemSerial);
				// Prices are long values sent as decimal strings; both are always sent, including
				// 0.
				mConn.addPlainKeyValue("auctionStartPrice",
						Long.toString(auctionStartPrice));
				mConn.addPlainKeyValue("auctionBuyNowPrice",
						Long.toString(auctionBuyNowPrice));
				mConn.addPlainKeyValue("sellPeriod",
						Integer.toString(sellPeriod));
				// locationCode is an int field on the item and is converted here, while the
				// auctionable-item queries take the location as a string.
				mConn.addPlainKeyValue("itemLocationCode",
						Integer.toString(item.locationCode));

				String keyValueStr = mConn.getAllStringPlainKeyValue();
				// true marks a state-changing call, as for every listing, bid, purchase, cancel,
				// take and wish change in this class.
				rCode = mConn.GetRequestJson(this.getUrl(Auction_AddItem,
						keyValueStr, true));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new EmptyParser().jsonParse(httpMsg, mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_GetMyAuction
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param characterID
	 * @param auctionStatusCode
	 * @return
	 */
	public EyeResultSet GetMyAuction(String partitionID, String worldID,
			String characterID, int auctionStatusCode) {
		// Lists auctions the character has put up, optionally filtered by status, parsed with
		// AuctionListParser.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("characterID", characterID);
				// For example -1 sends no auctionStatusCode key, while 0 sends
				// auctionStatusCode=0.
				if (auctionStatusCode >= 0) { // 상태값이 있으면 필터로서 적용한다.
					mConn.addPlainKeyValue("auctionStatusCode",
							Integer.toString(auctionStatusCode));
				}
				// Paging is fixed at page 1 with 100 entries, so at most the first 100 entries are
				// requested and callers cannot ask for later pages.
				mConn.addPlainKeyValue("pageNo", "1");
				mConn.addPlainKeyValue("pageSize", "100");
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				rCode = mConn.GetRequestJson(this.getUrl(Auction_GetMyAuction,
						keyValueStr, false));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new AuctionListParser().jsonParse(httpMsg,
							mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();

		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_GetMyBidding
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param characterID
	 * @param biddingStatusCode
	 *            입찰상태 (요청시 필터 용도) -1 (빈값):전체
	 * @return
	 */
	public EyeResultSet GetMyBidding(String partitionID, String worldID,
			String characterID, int biddingStatusCode) {
		// Lists auctions the character has bid on; it mirrors GetMyAuction except for the endpoint
		// and the biddingStatusCode key.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("characterID", characterID);
				// For example -1 sends no biddingStatusCode key, while 2 sends
				// biddingStatusCode=2.
				if (biddingStatusCode >= 0) { // 상태값이 있으면 필터로서 적용한다.
					mConn.addPlainKeyValue("biddingStatusCode",
							Integer.toString(biddingStatusCode));
				}
				// Same fixed page 1 of 100 as GetMyAuction.
				mConn.addPlainKeyValue("pageNo", "1");
				mConn.addPlainKeyValue("pageSize", "100");
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				rCode = mConn.GetRequestJson(this.getUrl(Auction_GetMyBidding,
						keyValueStr, false));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new AuctionListParser().jsonParse(httpMsg,
							mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_GetAucionInfo
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param auctionID
	 * @return
	 */
	public EyeResultSet GetAucionInfo(String partitionID, String worldID,
			String auctionID) {
		// Reads one auction by ID, sending only partition, world and auction ID with no character
		// or account, and parses with AuctionItemInfoParser.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("auctionID", auctionID);

				String keyValueStr = mConn.getAllStringPlainKeyValue();
				rCode = mConn.GetRequestJson(this.getUrl(Auction_GetAucionInfo,
						keyValueStr, false));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new AuctionItemInfoParser().jsonParse(httpMsg,
							mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_AddBidding
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param accountID
	 * @param charcterID
	 * @param auctionID
	 * @param biddingPrice
	 * @return
	 */
	public EyeResultSet AddBidding(String partitionID, String worldID,
			String accountID, String charcterID, String auctionID,
			long biddingPrice) {
		// Places a bid of biddingPrice on the given auction for the given account and character.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("accountID", accountID);
				mConn.addPlainKeyValue("characterID", charcterID);
				mConn.addPlainKeyValue("auctionID", auctionID);
				// The bid is sent as the decimal string of the long value.
				mConn.addPlainKeyValue("biddingPrice",
						Long.toString(biddingPrice));
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				// true, as for the other state-changing calls.
				rCode = mConn.GetRequestJson(this.getUrl(Auction_AddBidding,
						keyValueStr, true));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new EmptyParser().jsonParse(httpMsg, mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_BuyItNow
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param accountID
	 * @param charcterID
	 * @param auctionID
	 * @return
	 */
	public EyeResultSet BuyItNow(String partitionID, String worldID,
			String accountID, String charcterID, String auctionID) {
		// Buys the given auction outright; unlike AddBidding it sends no price.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("accountID", accountID);
				mConn.addPlainKeyValue("characterID", charcterID);
				// The same five keys are sent by CancleAuction, TakeMiscarriedItem, TakeOffItem,
				// TakeOffCoin, AddWishAuction and RemoveWishAuction; these calls differ only in
				// endpoint path.
				mConn.addPlainKeyValue("auctionID", auctionID);
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				rCode = mConn.GetRequestJson(this.getUrl(Auction_BuyItNow,
						keyValueStr, true));
				// EmptyParser handles the body, so the result's content comes from that parser
				// rather than from auction data.
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new EmptyParser().jsonParse(httpMsg, mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_CancleAuction
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param accountID
	 * @param charcterID
	 * @param auctionID
	 * @return
	 */
	public EyeResultSet CancleAuction(String partitionID, String worldID,
			String accountID, String charcterID, String auctionID) {
		// Cancels the given auction; keys, URL flag and parsing match BuyItNow, only the path
		// differs.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("accountID", accountID);
				mConn.addPlainKeyValue("characterID", charcterID);
				mConn.addPlainKeyValue("auctionID", auctionID);
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				// Uses the path stored in Auction_CancleAuction, whose first letter after the
				// slash is lowercase.
				rCode = mConn.GetRequestJson(this.getUrl(
						Auction_CancleAuction, keyValueStr, true));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new EmptyParser().jsonParse(httpMsg, mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_TakeMiscarriedItem
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param accountID
	 * @param charcterID
	 * @param auctionID
	 * @return
	 */
	public EyeResultSet TakeMiscarriedItem(String partitionID, String worldID,
			String accountID, String charcterID, String auctionID) {
		// Calls the TakeMiscarriedItem endpoint for the given auction with the shared five keys.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("accountID", accountID);
				mConn.addPlainKeyValue("characterID", charcterID);
				mConn.addPlainKeyValue("auctionID", auctionID);
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				// true, as for the other state-changing calls.
				rCode = mConn.GetRequestJson(this.getUrl(
						Auction_TakeMiscarriedItem, keyValueStr, true));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new EmptyParser().jsonParse(httpMsg, mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_TakeOffItem
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param accountID
	 * @param charcterID
	 * @param auctionID
	 * @return
	 */
	public EyeResultSet TakeOffItem(String partitionID, String worldID,
			String accountID, String charcterID, String auctionID) {
		// Calls the TakeOffItem endpoint for the given auction with the shared five keys.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("accountID", accountID);
				mConn.addPlainKeyValue("characterID", charcterID);
				mConn.addPlainKeyValue("auctionID", auctionID);
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				// true, as for the other state-changing calls.
				rCode = mConn.GetRequestJson(this.getUrl(Auction_TakeOffItem,
						keyValueStr, true));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new EmptyParser().jsonParse(httpMsg, mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_TakeOffCoin
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param accountID
	 * @param charcterID
	 * @param auctionID
	 * @return
	 */
	public EyeResultSet TakeOffCoin(String partitionID, String worldID,
			String accountID, String charcterID, String auctionID) {
		// Calls the TakeOffCoin endpoint for the given auction with the shared five keys.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("accountID", accountID);
				mConn.addPlainKeyValue("characterID", charcterID);
				mConn.addPlainKeyValue("auctionID", auctionID);
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				// true, as for the other state-changing calls.
				rCode = mConn.GetRequestJson(this.getUrl(Auction_TakeOffCoin,
						keyValueStr, true));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new EmptyParser().jsonParse(httpMsg, mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_GetWishAuctionList
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param accountID
	 * @param characterID
	 * @return
	 */
	public EyeResultSet GetWishAuctionList(String partitionID, String worldID,
			String accountID, String characterID) {
		// Reads the character's wish list; it is the only query here that also sends the account
		// ID, takes no auction ID and parses with AuctionWishListParser.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("accountID", accountID);
				mConn.addPlainKeyValue("characterID", characterID);
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				// false, as for the other read-only queries, even though the account ID is sent.
				rCode = mConn.GetRequestJson(this.getUrl(
						Auction_GetWishAuctionList, keyValueStr, false));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new AuctionWishListParser().jsonParse(httpMsg,
							mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_AddWishAuction
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param accountID
	 * @param charcterID
	 * @param auctionID
	 * @return
	 */
	public EyeResultSet AddWishAuction(String partitionID, String worldID,
			String accountID, String charcterID, String auctionID) {
		// Adds the auction to the wish list; RemoveWishAuction sends identical keys to a different
		// path, so both take the same arguments.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("accountID", accountID);
				mConn.addPlainKeyValue("characterID", charcterID);
				mConn.addPlainKeyValue("auctionID", auctionID);
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				// true, as for the other state-changing calls.
				rCode = mConn.GetRequestJson(this.getUrl(Auction_AddWishAuction,
						keyValueStr, true));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new EmptyParser().jsonParse(httpMsg, mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

	/**
	 * Auction_RemoveWishAuction
	 * 
	 * @param partitionID
	 * @param worldID
	 * @param accountID
	 * @param charcterID
	 * @param auctionID
	 * @return
	 */
	public EyeResultSet RemoveWishAuction(String partitionID, String worldID,
			String accountID, String charcterID, String auctionID) {
		// Removes the auction from the wish list, the counterpart of AddWishAuction.
		EyeResultSet result = new EyeResultSet();
		try {
			int rCode = 0;
			CreateConnect();

			if (mConn.checkNetworkConnected() == 1) {
				mConn.addPlainKeyValue("partitionID", partitionID);
				mConn.addPlainKeyValue("worldID", worldID);
				mConn.addPlainKeyValue("accountID", accountID);
				mConn.addPlainKeyValue("characterID", charcterID);
				mConn.addPlainKeyValue("auctionID", auctionID);
				String keyValueStr = mConn.getAllStringPlainKeyValue();
				// true, as for the other state-changing calls.
				rCode = mConn.GetRequestJson(this.getUrl(
						Auction_RemoveWishAuction, keyValueStr, true));
				if (rCode == 0) {
					netCode = mConn.StatusCode();
					String httpMsg = mConn.GetBody();
					result = new EmptyParser().jsonParse(httpMsg, mContext);
				} else {
					result.setRcode(rCode);
				}
			}
			ConnectClear();
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		return result;
	}

}
