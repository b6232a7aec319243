/*
 * Wraps the Doors web endpoints the app calls in one method each, and each method returns an
 * EyeResultSet. The areas covered are login and session, characters, chat and guild, exchange
 * trading and the wish list, mail, notices, ranking, polling and events. Every method except
 * GetMyCharacterList2 runs the same sequence on the inherited connection: CreateConnect, a
 * connectivity check, addPlainKeyValue for each parameter, getAllStringPlainKeyValue,
 * GetRequestJson on the URL from getUrl, a reply parser, then ConnectClear. Parameters collect on
 * the shared mConn from CreateConnect until ConnectClear, and netCode keeps the HTTP status of the
 * last transfer that returned 0. Exceptions are caught and logged only when EyeLogUtil allows,
 * never rethrown, so callers learn the outcome only from the returned result.
 */
package garberex.dragonnest.network;

import android.annotation.SuppressLint;
import android.content.Context;

import garberex.common.EyeUtil;
import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.common.DNAppVersion;
import garberex.dragonnest.common.ItemSearchTerms;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.parser.AuthAccountAddParser;
import garberex.dragonnest.parser.AuthencateSessionParser;
import garberex.dragonnest.parser.BasicItemInfoParser;
import garberex.dragonnest.parser.CharacterAbilitiesParser;
import garberex.dragonnest.parser.CharacterInfoParser;
import garberex.dragonnest.parser.CharacterItemsParser;
import garberex.dragonnest.parser.DailyEventListParser;
import garberex.dragonnest.parser.EmptyParser;
import garberex.dragonnest.parser.ExchangeItemTradeParser;
import garberex.dragonnest.parser.ExchangeListParser;
import garberex.dragonnest.parser.ExchangeStatisticsParser;
import garberex.dragonnest.parser.FriendCharacterParser;
import garberex.dragonnest.parser.GuildInfoParser;
import garberex.dragonnest.parser.ItemInfoParser;
import garberex.dragonnest.parser.ItemStatisticsInfoParser;
import garberex.dragonnest.parser.MailInfoParser;
import garberex.dragonnest.parser.MailListParser;
import garberex.dragonnest.parser.MessageRowParser;
import garberex.dragonnest.parser.MyCharacterListParser;
import garberex.dragonnest.parser.NoticeInfoParser;
import garberex.dragonnest.parser.NoticeListParser;
import garberex.dragonnest.parser.PollingParser;
import garberex.dragonnest.parser.RankListParser;
import garberex.dragonnest.parser.RegisteredItemsParser;
import garberex.dragonnest.parser.RouletteEventListParser;
import garberex.dragonnest.parser.SettingItemsParser;
import garberex.dragonnest.parser.WishItemListParser;
import garberex.dragonnest.util.DragonnestUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * The connection (mConn), context (mContext), netCode, the base URL fields, getUrl, CreateConnect,
 * ConnectClear and requestJson are all inherited, since none is declared here. Every public method
 * fills one request from its arguments and returns either a parsed result or a result carrying the
 * failure code.
 */
public class DoorsApi extends BaseApi {
	/**
	 * The log tag comes from the runtime class, so an instance of a subclass logs under that
	 * subclass's simple name rather than under DoorsApi.
	 */
	private String TAG = this.getClass().getSimpleName();

	/**
	 * Message type codes offered to callers; MessageSend writes the literal text "1" as its type
	 * value, which is the same number as MESSAGE_TYPE_CHAT.
	 */
	public final static int MESSAGE_TYPE_CHAT = 1;
	public final static int MESSAGE_TYPE_GUILD = 2;
	
	/**
	 * Endpoint paths are relative; each request method hands one of them to the inherited getUrl
	 * together with the flattened parameter string. The fields are neither static nor final, so
	 * each instance holds its own copy of every path.
	 */
	private String Auth_Login = "/Auth/LoginMobileClient"; //계정로그인(Doors) + cookie
	private String Auth_AuthenticateClient = "/Auth/AuthenticateClient"; //Doors로 핸드폰 정보 등록
	private String Auth_AuthencateSession = "/Auth/AuthencateSession"; //Doors세션체크(캐릭터선택)
	private String Auth_UpdateToken = "/Auth/UpdateToken"; //Doors업데이트가 필요한 경우
	private String IngameInfo_GetCharacter = "/IngameInfo/GetCharacter"; //캐릭터에 대한 게임정보 가져오기

	/**
	 * Requested only by SDOTokenAuthenticateClient, which authenticates with a ticket instead of
	 * an account ID and password pair.
	 */
	private String Auth_SDOTokenAuthenticateClient = "/Auth/SDOTokenAuthenticateClient"; //SDOToken으로 로그인하고 Key값얻기

    private String Auth_Kick = "/Auth/Kick"; //캐릭터 강제 로그아웃시키기

	/**
	 * Requested by both GetMyCharacterList and GetMyCharacterList2, and both parse the reply with
	 * MyCharacterListParser.
	 */
	private String IngameInfo_AllCharacter = "/IngameInfo/AllCharacter"; //전체 리스트 가져오기 - 계정에 등록되어 있는 캐릭터 정보들 가져오기 - 로그인 이후  

	/**
	 * Chat_Send is used by MessageSend and Chat_Receive by MessageReceive; the guild message path
	 * is posted by SendGuildMessage with its own key names.
	 */
	private String Chat_Send = "/Chat/send"; //채팅메시지보내기
	private String Chat_Receive = "/Chat/receive"; //채팅메시지가져오기
	private String Chat_FriendList = "/Chat/FriendList"; //친구리스트 가져오기
	private String Chat_GuildInfo = "/Chat/GuildInfo"; //길드정보 가져오기
	private String Chat_GuildMessage = "/Chat/sendGuildMessage"; //길드메시지 보내기

	/**
	 * Read by Polling, the only method here that sends shortened keys (pID, cIDs, aID).
	 */
	private String Doors_Polling = "/polling/Get"; //도어폴링

	/**
	 * Exchange_List serves ExchangeList and Exchange_Searchtems serves GetExchangeSearchtems; both
	 * replies go through ExchangeListParser.
	 */
	private String Exchange_List = "/Exchange/Index"; //거래소 아이템 리스트보기
	private String Exchange_RegisteredItems = "/Exchange/RegisteredItems"; //거래소 등록 아이템보기
	private String Exchange_Searchtems = "/Exchange/SearchItems"; //거래소 아이템 검색
	private String Exchange_BasicItemInfo = "/Exchange/BasicItemInfo"; // 거래소 아이템 기초정보
	private String Exchange_itemInfo = "/Exchange/ItemInfo"; //거래소 아이템 상세 정보
	/**
	 * The plain item-info path and the serial variant are parsed by the same ItemInfoParser, and
	 * so are market-price replies.
	 */
	private String Exchange_itemInfo_Serial = "/Exchange/ItemInfoWithSerial"; //거래소 아이템 상세 정보
	private String Exchange_ItemStatisticsInfo = "/Exchange/ItemStatisticsInfo"; //거래소 아이템 통계정보 보기
	private String Exchange_ItemInfoMarketPrice = "/Exchange/ItemInfoMarketPrice"; //거래소 아이템 상점적정가격
	private String Exchange_IsExitsTradeExtendItem = "/Exchange/IsExitsTradeExtendItem"; //금액이 남아있는 아이템이 있는지 여부
	private String Exchange_ExtendTradePeriod = "/Exchange/extendTradePeriod"; //거래 기간 연장하기
	private String Exchange_AddItem = "/Exchange/AddItem"; //거래소 아이템 등록
	private String Exchange_BuyTradeItem = "/Exchange/BuyTradeItem"; //거래소 아이템 구매하기
	private String Exchange_TradeCalculateAll = "/Exchange/TradeCalculateAll"; //거래소 전체 판매정산하기
	
	/**
	 * The popular and expensive lists are fetched with a seven-day date window and parsed by
	 * ExchangeStatisticsParser.
	 */
	private String Exchange_PopularTradeItemList = "/Exchange/PopularTradeItemList"; //거래소 인기 거래 아이템 목록
	private String Exchange_ExpensiveTradeItemList = "/Exchange/ExpensiveTradeItemList"; //거래소 고가거래 아이템 목록
    private String Exchange_PopularTradeItemListByCategory = "/Exchange/PopularTradeItemListByCategory"; //거래소 중분류 인기 거래 아이템 목록
    private String Exchange_FluctuationRate = "/Exchange/FluctuationRate"; //거래소 > 시세 변동률
    
	/**
	 * Wish-list paths sit under /WishItem rather than /Exchange; the list reply goes through
	 * WishItemListParser and the three write calls through EmptyParser.
	 */
	private String Exchange_WishItemList = "/WishItem/List"; //거래소 찜 목록
	private String Exchange_WishItemReg = "/WishItem/Register"; //거래소 찜 목록 등록하기
	private String Exchange_WishItemModify = "/WishItem/Modify"; //거래소 찜 목록 수정하기
	private String Exchange_WishItemDel = "/WishItem/Delete"; //거래소 찜 목록 삭제하기

	/**
	 * The read-mail path is what GetMailInfo requests, so opening one mail uses the same call as
	 * fetching its contents.
	 */
	private String Mail_MailList = "/mail/maillist"; //메일 리스트 가져오기
	private String Mail_Readmail = "/mail/readmail"; //메일 읽음
	private String Mail_TakeMailAttachedCoin = "/mail/TakeMailAttachedCoin"; //메일 첨부 코인 수령
	
	private String Notice_NoticeList = "/notice/noticelist"; //공지 리스트 가져오기
	private String Notice_ReadNotice = "/notice/readnotice"; //공지 읽기
	private String Rank_CharacterStatRankList = "/rank/CharacterStatRankList"; //캐릭터 랭킹 가져오기
	private String Character_Abilities = "/IngameInfo/CharacterAbilities"; //캐릭터 능력치 가져오기
	private String Character_items = "/IngameInfo/CharacterItems"; //캐릭터 장착 아이템 리스트 가져오기
	/**
	 * The set call parses its reply with EmptyParser, while the two get calls parse with
	 * SettingItemsParser.
	 */
	private String Ingameinfo_SetAccountConnectionNotice = "/IngameInfo/setAccountConnectionNotice";	//게임접속 알림 설정
	private String Ingameinfo_GetAccountConnectionNotice = "/IngameInfo/getAccountConnectionNotice";
    private String Ingameinfo_GetAccountAppSetting = "/IngameInfo/getAccountAppSetting";
	
	private String IngameInfo_WithdrawWarehouseCoin = "/IngameInfo/WithdrawWarehouseCoin"; //창고에 있는 코인 회수하기	
	
	private String Daily_Event = "/Event/GetAttendEvent"; //출석체크 이벤트 가져오기
	private String Roulette_Event = "/Event/GetRouletteEvent"; //룰렛 이벤트 가져오기
	
	
	/**
	 * Builds an API object bound to a context; no request happens until one of the methods below
	 * is called.
	 */
	public DoorsApi(Context context){
		super(context);
		
		// Both base addresses are read once here from the DoorsNetworkInfo singleton into the
		// inherited SERVER_URL and SERVER_HTTPS_URL; mContext is usable because super(context) has
		// already run.
		SERVER_URL = DoorsNetworkInfo.getInstance().getDoorsApiUrl(mContext);
		SERVER_HTTPS_URL = DoorsNetworkInfo.getInstance().getDoorsHttpsApiUrl(mContext);
	}

	/**
	 * Stores a flag for partition, world and account and parses the reply with EmptyParser, the
	 * parser the other write-only calls here also use. The flag text is sent exactly as the caller
	 * gives it.
	 */
	public EyeResultSet setAccountConnectionNotice(String partitionID, String worldID, String accountID, String flag) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	// In every method, mConn is touched only after CreateConnect. The keys added below are
        	// flattened together by getAllStringPlainKeyValue.
        	CreateConnect();
        	
        	// When checkNetworkConnected returns anything but 1, no request is made and
        	// ConnectClear still runs. The EyeResultSet built above is returned untouched; only
        	// getAccountAppSetting sets a code for this case.
        	if (mConn.checkNetworkConnected() == 1) {
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);  
                mConn.addPlainKeyValue("accountID", accountID);  
                mConn.addPlainKeyValue("flag", flag);  

                
	    		// Flattens every key added since CreateConnect into one string; a key added after
	    		// this line would not be part of keyValueStr, so all parameters must be added
	    		// first.
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            // The third getUrl argument is false here, as for all reads. The auth, trade, coin
	            // and mail-coin calls pass true.
	            int rCode = mConn.GetRequestJson(getUrl(Ingameinfo_SetAccountConnectionNotice, keyValueStr, false));            
	            
	    		// An rCode of 0 means the transfer itself succeeded, and only then are StatusCode
	    		// and the body read. netCode is overwritten by each such call and left unchanged
	    		// by a failed one.
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		// The parser returns a new EyeResultSet that replaces the placeholder; on a
	        		// transport failure the placeholder is kept and receives rCode instead.
	        		result = new EmptyParser().jsonParse(httpMsg, mContext);
	        	} else {
	        		result.setRcode(rCode);
	        	}
			}
        	
        	// Reached after the success branch, the transport-failure branch and the failed
        	// connectivity check alike, so mConn is cleared on each of those paths.
        	ConnectClear();	
        	
        } catch (Exception ex) {
			// Logging depends on EyeLogUtil, but in either case the exception is not rethrown. The
			// method returns whatever result held at the moment of the throw.
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		
        return result;
	}

	/**
	 * Reads the setting that setAccountConnectionNotice writes, keyed by partition, world and
	 * account, and turns the reply into a result with SettingItemsParser.
	 */
	public EyeResultSet getAccountConnectionNotice(String partitionID, String worldID, String accountID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);  
                mConn.addPlainKeyValue("accountID", accountID);  
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Ingameinfo_GetAccountConnectionNotice, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new SettingItemsParser().jsonParse(httpMsg, mContext);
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
	 * Same three keys and the same SettingItemsParser as getAccountConnectionNotice, but against
	 * the app-setting path.
	 */
	public EyeResultSet getAccountAppSetting(String partitionID, String worldID, String accountID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);  
                mConn.addPlainKeyValue("accountID", accountID);  
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Ingameinfo_GetAccountAppSetting, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new SettingItemsParser().jsonParse(httpMsg, mContext);
	        	} else {
	        		result.setRcode(rCode);
	        	}
			}
        	else {
        		// Here -1 marks a failed connectivity check, so a caller can tell "no request
        		// sent" apart from an untouched result. GetGuildInfo and Polling use -1 only for
        		// exceptions.
        		result.setRcode(-1);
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
	 * Registers the device with an account through an authKey and password. IdentityKey travels
	 * under the key macID, and the version from DNAppVersion under appVer.
	 */
	public EyeResultSet gameServerAuthAdd(String partitionID, String authKey, String password, String IdentityKey) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	// The version is looked up before the connectivity check, so the lookup happens even
        	// when no request follows.
        	String current_ver = DNAppVersion.getAppVersion(mContext);

        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("authKey", authKey);         
                // Only the password passes through EyeUtil.UrlEncoding; partitionID, authKey,
                // macID and appVer are added as given.
                mConn.addPlainKeyValue("password", EyeUtil.UrlEncoding(password));         
                mConn.addPlainKeyValue("macID", IdentityKey);
                mConn.addPlainKeyValue("appVer", current_ver);
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            // Passes true as the third getUrl argument, as the other Auth calls do.
	            int rCode = mConn.GetRequestJson(getUrl(Auth_AuthenticateClient, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		         		
	        		// AuthAccountAddParser is shared with SDOTokenAuthenticateClient, so both
	        		// calls return results built the same way.
	        		result = new AuthAccountAddParser().jsonParse(httpMsg, mContext);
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
	 * Authenticates with a ticket rather than an account ID. The int appId becomes decimal text,
	 * and the caller's areaId and merchant_name are sent as given.
	 */
	public EyeResultSet SDOTokenAuthenticateClient(String partitionID, String IdentityKey, String password, String ticket, int appId, String areaId, String merchant_name) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	
        	if (mConn.checkNetworkConnected() == 1) {

                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("macID", IdentityKey);         
                // As in gameServerAuthAdd, the password alone is passed through
                // EyeUtil.UrlEncoding before joining the parameter string.
                mConn.addPlainKeyValue("password", EyeUtil.UrlEncoding(password));         
                mConn.addPlainKeyValue("ticket", ticket);         
                mConn.addPlainKeyValue("appId", Integer.toString(appId));  
                mConn.addPlainKeyValue("areaId", areaId);         
                mConn.addPlainKeyValue("merchant_name", merchant_name);         
                // signature_method carries the literal MD5 on every call; no other value is ever
                // sent for this key.
                mConn.addPlainKeyValue("signature_method", "MD5");         
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Auth_SDOTokenAuthenticateClient, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		         		
	        		// Uses the same parser as gameServerAuthAdd; no cookie is copied into this
	        		// result, unlike accountLogin.
	        		result = new AuthAccountAddParser().jsonParse(httpMsg, mContext);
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
	 * Logs in with account ID and password. partitionID arrives as an int and is turned into
	 * decimal text, e.g. 3 becomes "3"; most other methods take it as a ready-made String.
	 */
	public EyeResultSet accountLogin(int partitionID, String accountID, String password, String IdentityKey) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	String current_ver = DNAppVersion.getAppVersion(mContext);
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", Integer.toString(partitionID));  
                mConn.addPlainKeyValue("accountID", accountID);         
                // The password passes through EyeUtil.UrlEncoding, as in gameServerAuthAdd and
                // Kick.
                mConn.addPlainKeyValue("password", EyeUtil.UrlEncoding(password));         
                mConn.addPlainKeyValue("macID", IdentityKey);         
                mConn.addPlainKeyValue("appVer", current_ver);

	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Auth_Login, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		// EmptyParser reads the status from the body; the login's other output is the
	        		// cookie attached on the next line.
	        		result = new EmptyParser().jsonParse(httpMsg, mContext);
	        		
	        		// setCookieStr is read after the request and before ConnectClear, and only on
	        		// a transfer that returned 0; a failed transfer yields no cookie.
	        		result.setCookie(mConn.setCookieStr);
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
	 * Checks the session for a chosen character by sending the account credentials together with
	 * characterID. The reply goes through AuthencateSessionParser and gets the response cookie, as
	 * in accountLogin.
	 */
	public EyeResultSet accountSessionCheck(int partitionID, String accountID, String password, String IdentityKey, String characterID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	String current_ver = DNAppVersion.getAppVersion(mContext);
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", Integer.toString(partitionID));  
                mConn.addPlainKeyValue("accountID", accountID);         
                // The password goes under the key accountPW and is added as given, without the
                // EyeUtil.UrlEncoding step that accountLogin, gameServerAuthAdd and Kick apply.
                mConn.addPlainKeyValue("accountPW", password);         
                mConn.addPlainKeyValue("macID", IdentityKey);  
                mConn.addPlainKeyValue("characterID", characterID);  
                mConn.addPlainKeyValue("appVer", current_ver);

	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Auth_AuthencateSession, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new AuthencateSessionParser().jsonParse(httpMsg, mContext);
	        		
	        		// As in accountLogin, the cookie is copied only on a successful transfer and
	        		// before ConnectClear runs.
	        		result.setCookie(mConn.setCookieStr);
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
	 * Posts partition, account, device key and app version to the UpdateToken path without any
	 * password. The reply reuses AuthencateSessionParser and also gets the cookie.
	 */
	public EyeResultSet authUpdate(int partitionID, String accountID, String IdentityKey) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	String current_ver = DNAppVersion.getAppVersion(mContext);
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", Integer.toString(partitionID));  
                mConn.addPlainKeyValue("accountID", accountID);         
                mConn.addPlainKeyValue("macID", IdentityKey);  
                mConn.addPlainKeyValue("appVer", current_ver);
               

	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Auth_UpdateToken, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new AuthencateSessionParser().jsonParse(httpMsg, mContext);
	        		
	        		// Callers receive the cookie from this call just as from accountLogin and
	        		// accountSessionCheck.
	        		result.setCookie(mConn.setCookieStr);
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
	 * Fetches one character's in-game data. Unlike the other IngameInfo reads it also sends
	 * appVer, yet like them it passes false to getUrl.
	 */
	public EyeResultSet getCharacter(int partitionID, String accountID, String characterID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	String current_ver = DNAppVersion.getAppVersion(mContext);
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", Integer.toString(partitionID));  
                mConn.addPlainKeyValue("accountID", accountID);         
                mConn.addPlainKeyValue("characterID", characterID);         
                mConn.addPlainKeyValue("appVer", current_ver);
               
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(IngameInfo_GetCharacter, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		// CharacterInfoParser turns the body into the character result; a failed
	        		// transfer leaves only the code.
	        		result = new CharacterInfoParser().jsonParse(httpMsg, mContext);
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
	 * Lists the characters registered to an account. GetMyCharacterList2 requests the same path
	 * with the same parser through the inherited requestJson helper.
	 */
	public EyeResultSet GetMyCharacterList(String partitionID, String accountID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("accountID", accountID);         
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(IngameInfo_AllCharacter, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new MyCharacterListParser().jsonParse(httpMsg, mContext);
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
	 * Alternative to GetMyCharacterList that builds a parameter map instead of calling
	 * addPlainKeyValue on mConn.
	 */
	public EyeResultSet GetMyCharacterList2(String partitionID, String accountID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	// Hashtable rejects null values with a NullPointerException, so a null partitionID or
        	// accountID goes to the catch below. The default EyeResultSet is then returned.
        	Hashtable<String, String> htParam = new Hashtable<String, String>();
        	htParam.put("partitionID", partitionID);
        	htParam.put("accountID", accountID);
        	
        	// No CreateConnect, connectivity check or ConnectClear appears in this method; the
        	// map, path, flag and parser are passed to requestJson in one call, and its result is
        	// returned.
        	result = requestJson(IngameInfo_AllCharacter, htParam, false, new MyCharacterListParser());
        	
        } catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
		}
		
        return result;
	}
	
	/**
	 * Forces a character off by partition, world, account and characterID. It authenticates with
	 * the encoded password and device key, and passes true to getUrl like the Auth calls.
	 */
	public EyeResultSet Kick(String partitionID, String worldID, String accountID, String characterID, String password, String IdentityKey) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);         
                mConn.addPlainKeyValue("accountID", accountID);  
                mConn.addPlainKeyValue("characterID", characterID);  
                mConn.addPlainKeyValue("password", EyeUtil.UrlEncoding(password));  
                mConn.addPlainKeyValue("macID", IdentityKey);  
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Auth_Kick, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		// Only the status of the reply matters, so EmptyParser is used.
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
	 * The friend list is keyed by characterID within a partition and world, not by account.
	 */
	public EyeResultSet GetFriendList(String partitionID, String worldID, String characterID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);         
                mConn.addPlainKeyValue("characterID", characterID);         
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Chat_FriendList, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		// FriendCharacterParser builds the friend entries from the body.
	        		result = new FriendCharacterParser().jsonParse(httpMsg, mContext);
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
	 * Looks up a guild by guildID within a partition and world and parses the reply with
	 * GuildInfoParser.
	 */
	public EyeResultSet GetGuildInfo(String partitionID, String worldID, String guildID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);         
                mConn.addPlainKeyValue("guildID", guildID);         
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Chat_GuildInfo, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new GuildInfoParser().jsonParse(httpMsg, mContext);
	        	} else {
	        		result.setRcode(rCode);
	        	}
			}
        	
        	ConnectClear();	
        	
        } catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
			// An exception also sets -1 here. If the parser had already replaced result, the -1
			// overwrites its code; otherwise it lands on the placeholder.
			result.setRcode(-1);
		}
		
        return result;
	}
	
	/**
	 * Posts a guild message. The sender name and message text pass through EyeUtil.UrlEncoding
	 * while the IDs are sent as given; nothing is written to the local chat database, unlike
	 * MessageSend.
	 */
	public EyeResultSet SendGuildMessage(String partitionID, String worldID, String guildID, String characterID, String characterName, String sendMsg) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);        
                mConn.addPlainKeyValue("guildID", guildID);   
                mConn.addPlainKeyValue("sendCharacterID", characterID);  
                // The sender ID and name travel under sendCharacterID and sendCharacterName, the
                // same keys MessageSend uses.
                mConn.addPlainKeyValue("sendCharacterName", EyeUtil.UrlEncoding(characterName));  
                mConn.addPlainKeyValue("message", EyeUtil.UrlEncoding(sendMsg));
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Chat_GuildMessage, keyValueStr, false));            
	            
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
	 * Sends a one-to-one chat message and, on full success, marks the matching local row
	 * identified by messageKey as sent.
	 */
	public EyeResultSet MessageSend(String partitionID, String worldID, String receiveCharacterID, String sendCharacterID, String sendCharacterName, int roomID, String sendMsg, String messageKey) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);         
                mConn.addPlainKeyValue("receiveCharacterID", receiveCharacterID);         
                mConn.addPlainKeyValue("sendCharacterID", sendCharacterID);     
                // Sender name and message body are encoded with EyeUtil.UrlEncoding; receiver and
                // sender IDs are added as given.
                mConn.addPlainKeyValue("sendCharacterName", EyeUtil.UrlEncoding(sendCharacterName));
                mConn.addPlainKeyValue("message", EyeUtil.UrlEncoding(sendMsg));  
                mConn.addPlainKeyValue("roomID", "0");  
                // The type value "1" is the same number as MESSAGE_TYPE_CHAT.
                mConn.addPlainKeyValue("type", "1");  
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Chat_Send, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new EmptyParser().jsonParse(httpMsg, mContext);
	        	} else {
	        		result.setRcode(rCode);
	        	}
	    		
	    		// The local row is marked only when both the transfer (rCode) and the parsed reply
	    		// (result.getRcode()) report 0. After a transport failure the result carries the
	    		// nonzero rCode, so the first test already rules it out.
	    		if (rCode == 0 && result.getRcode() == 0) {
	    			// messageKey must be numeric text. Otherwise Long.parseLong throws
	    			// NumberFormatException, which the catch logs; the row stays unmarked while
	    			// the already parsed result is still returned.
	    			DNAppChatDBManager.getInstance(mContext).UpdateMessageRowFlagYN(Long.parseLong(messageKey), "Y"); //로컬디비 성공으로 업데이트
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
	 * Fetches messages for a character and room. readNo and roomID are sent as decimal text, and
	 * MessageRowParser turns the reply into message rows.
	 */
	public EyeResultSet MessageReceive(String partitionID, String characterID, int readNo, int roomID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("characterID", characterID);         
                mConn.addPlainKeyValue("readNo", Integer.toString(readNo));     
                mConn.addPlainKeyValue("roomID", Integer.toString(roomID));  
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Chat_Receive, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new MessageRowParser().jsonParse(httpMsg, mContext);
	        	} else {
	        		result.setRcode(rCode);
	        	}
			}
        	
        	ConnectClear();	
        	
        } catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				// Passes ex.getMessage() to the log rather than the exception object the other
				// methods pass.
				EyeLogUtil.e(TAG, ex.getMessage());
			}
		}
		
        return result;
	}

	/**
	 * Requests a character's stats by partition, world and characterID and parses them with
	 * CharacterAbilitiesParser.
	 */
	public EyeResultSet CharacterAbilities(String partitionID, String worldID, String characterID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);         
                mConn.addPlainKeyValue("characterID", characterID);  
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Character_Abilities, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new CharacterAbilitiesParser().jsonParse(httpMsg, mContext);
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
	 * Same three keys as CharacterAbilities against the equipped-items path, parsed with
	 * CharacterItemsParser.
	 */
	public EyeResultSet CharacterItems(String partitionID, String worldID, String characterID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);         
                mConn.addPlainKeyValue("characterID", characterID);  
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Character_items, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new CharacterItemsParser().jsonParse(httpMsg, mContext);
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
	 * Searches exchange listings with the filters in terms. Paging and sort are always sent, while
	 * most filters are added only when they hold a value, so the server sees only the chosen ones.
	 */
	public EyeResultSet GetExchangeSearchtems(String partitionID, String worldID, ItemSearchTerms terms) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);  
                mConn.addPlainKeyValue("pageNo", Integer.toString(terms.pageNo));
                mConn.addPlainKeyValue("pageSize", Integer.toString(terms.pageSize));  
                // sortCode is always the text "4" for this search; callers cannot change it.
                mConn.addPlainKeyValue("sortCode", "4");
                // Level bounds are optional: zero or negative leaves the key out. For example,
                // minLevel 0 with maxLevel 40 sends only levelMax=40.
                if (terms.minLevel > 0) {
                    mConn.addPlainKeyValue("levelMin", Integer.toString(terms.minLevel));  
                }
                if (terms.maxLevel > 0) {
                    mConn.addPlainKeyValue("levelMax", Integer.toString(terms.maxLevel));  
                }

                // The search word is sent only when itemName is non-null and non-empty, and it is
                // the only filter passed through UrlEncoding.
                if (terms.itemName != null && !terms.itemName.equals("")) { //데이터가 있으면 검색어 넘기기
                	mConn.addPlainKeyValue("searchWord", EyeUtil.UrlEncoding(terms.itemName));
                }
                // jobCode is added only when positive, so 0 means no job filter.
                if (terms.jobCode > 0) {
                	mConn.addPlainKeyValue("jobCode", Integer.toString(terms.jobCode));
                }
                
                // strRank and strCategory are tested only for emptiness, so a null would reach
                // equals and throw a NullPointerException, which the catch logs.
                if (!terms.strRank.equals("")) {
                	mConn.addPlainKeyValue("itemRankCode", terms.strRank);  //string형태로 넣어줌
                }
                if (!terms.strCategory.equals("")) {
                	mConn.addPlainKeyValue("tradeCategory", terms.strCategory);  //string형태로 넣어줌
                }
                
                // payMethodCode is sent even when payCode is 0, unlike the optional filters above.
                mConn.addPlainKeyValue("payMethodCode", Integer.toString(terms.payCode)); 
		       
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	    		
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_Searchtems, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		// Same parser as ExchangeList, so both searches return results of the same
	        		// kind.
	        		result = new ExchangeListParser().jsonParse(httpMsg, mContext);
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
	 * Lists the exchange items registered by one character, parsed with RegisteredItemsParser.
	 */
	public EyeResultSet GetExchangeRegItems(String partitionID, String worldID, String characterID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);        
                mConn.addPlainKeyValue("characterID", characterID); 
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_RegisteredItems, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new RegisteredItemsParser().jsonParse(httpMsg, mContext);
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
	 * Reads a character's wish list through WishItemListParser; entries are later changed through
	 * wishListID in the modify and delete calls.
	 */
	public EyeResultSet GetExchangeWishItemList(String partitionID, String worldID, String characterID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);        
                mConn.addPlainKeyValue("characterID", characterID); 
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_WishItemList, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new WishItemListParser().jsonParse(httpMsg, mContext);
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
	 * Needs only itemID, with no partition, world or character, unlike the other exchange lookups.
	 */
	public EyeResultSet GetBasicItemInfo(String itemID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("itemID", itemID); 
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_BasicItemInfo, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new BasicItemInfoParser().jsonParse(httpMsg, mContext);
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
	 * Looks up one listing by tradeID; GetItemInfoForSerial does the same by itemSerial, and both
	 * parse with ItemInfoParser.
	 */
	public EyeResultSet GetItemInfo(String partitionID, String worldID, String tradeID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);
                mConn.addPlainKeyValue("worldID", worldID); 
                mConn.addPlainKeyValue("tradeID", tradeID); 
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_itemInfo, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ItemInfoParser().jsonParse(httpMsg, mContext);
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
	 * Same keys as GetItemInfo except itemSerial replaces tradeID and the serial info path is
	 * used.
	 */
	public EyeResultSet GetItemInfoForSerial(String partitionID, String worldID, String itemSerial) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID); 
                mConn.addPlainKeyValue("worldID", worldID); 
                mConn.addPlainKeyValue("itemSerial", itemSerial); 
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_itemInfo_Serial, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ItemInfoParser().jsonParse(httpMsg, mContext);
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
	 * Sends the same partition, world and serial keys as GetItemInfoForSerial, but to the
	 * market-price path.
	 */
	public EyeResultSet GetItemInfoMarketPrice(String partitionID, String worldID, String itemSerial) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID); 
                mConn.addPlainKeyValue("worldID", worldID); 
                mConn.addPlainKeyValue("itemSerial", itemSerial); 
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_ItemInfoMarketPrice, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		// Market-price replies go through ItemInfoParser as well, the parser used by
	        		// both item-info lookups.
	        		result = new ItemInfoParser().jsonParse(httpMsg, mContext);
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
	 * Sends account and character IDs with true as the third getUrl argument, and reads the reply
	 * with ExchangeItemTradeParser like the trade calls that follow.
	 */
	public EyeResultSet GetExitsTradeExtendItem(String partitionID, String worldID, String accountID, String charcterID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);   
                mConn.addPlainKeyValue("worldID", worldID);   
                mConn.addPlainKeyValue("accountID", accountID); 
                mConn.addPlainKeyValue("characterID", charcterID);
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_IsExitsTradeExtendItem, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ExchangeItemTradeParser().jsonParse(httpMsg, mContext);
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
	 * Registers an item on the exchange with its count, payment method, prices, sell period, job
	 * code and premium flag. The reply is read with ExchangeItemTradeParser.
	 */
	public EyeResultSet AddItem(String partitionID, String worldID, String accountID, String charcterID, String itemID, String itemSerial, int itemCount, int payMethod, long price, long listPrice, int sellPeriod, int jobCode, boolean isPremiumFlag) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);   
                mConn.addPlainKeyValue("worldID", worldID);   
                mConn.addPlainKeyValue("accountID", accountID); 
                mConn.addPlainKeyValue("characterID", charcterID); 

                mConn.addPlainKeyValue("itemID", itemID); 
                mConn.addPlainKeyValue("itemSerial", itemSerial); 
                // itemCount and payMethod are ints widened to long; Long.toString gives the same
                // text Integer.toString would, e.g. 5 becomes "5".
                mConn.addPlainKeyValue("itemCount", Long.toString(itemCount)); 
                mConn.addPlainKeyValue("payMethod", Long.toString(payMethod)); 
                // price and listPrice are longs, so amounts above Integer.MAX_VALUE keep all their
                // digits in the request.
                mConn.addPlainKeyValue("price", Long.toString(price)); 
                mConn.addPlainKeyValue("listPrice", Long.toString(listPrice)); 
                mConn.addPlainKeyValue("sellPeriod", Integer.toString(sellPeriod));         
                mConn.addPlainKeyValue("jobCode", Integer.toString(jobCode));   
                // The flag is written as "true" or "false", the same text Boolean.toString
                // produces in the wish-list calls.
                if (isPremiumFlag) {
                	mConn.addPlainKeyValue("isPremiumFlag", "true" );  
                } else {
                	mConn.addPlainKeyValue("isPremiumFlag", "false" );  
                }
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            // Passes true to getUrl, as every exchange call that changes trade state does
	            // here.
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_AddItem, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ExchangeItemTradeParser().jsonParse(httpMsg, mContext);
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
	 * Sends an existing tradeID with a new price, listPrice, sellPeriod and premium flag to the
	 * extend path. The item ID, serial and count are not resent.
	 */
	public EyeResultSet ExtendTradePeriod(String partitionID, String worldID, String accountID, String charcterID, String tradeID, long price, long listPrice, int sellPeriod, boolean isPremiumFlag) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);   
                mConn.addPlainKeyValue("worldID", worldID);   
                mConn.addPlainKeyValue("accountID", accountID); 
                mConn.addPlainKeyValue("characterID", charcterID); 

                mConn.addPlainKeyValue("tradeID", tradeID); 
                mConn.addPlainKeyValue("price", Long.toString(price)); 
                mConn.addPlainKeyValue("listPrice", Long.toString(listPrice)); 
                mConn.addPlainKeyValue("sellPeriod", Integer.toString(sellPeriod));  
                
                // Same "true"/"false" spelling as in AddItem.
                if (isPremiumFlag) {
                	mConn.addPlainKeyValue("isPremiumFlag", "true" );  
                } else {
                	mConn.addPlainKeyValue("isPremiumFlag", "false" );  
                }

                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_ExtendTradePeriod, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ExchangeItemTradeParser().jsonParse(httpMsg, mContext);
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
	 * Buys the trade named by tradeID for the given character; no price or count is sent, only the
	 * identifiers.
	 */
	public EyeResultSet BuyTradeItem(String partitionID, String worldID, String charcterID, String tradeID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);   
                mConn.addPlainKeyValue("worldID", worldID);   
                mConn.addPlainKeyValue("characterID", charcterID); 
                mConn.addPlainKeyValue("tradeID", tradeID); 
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_BuyTradeItem, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ExchangeItemTradeParser().jsonParse(httpMsg, mContext);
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
	 * Withdraws a coin amount sent as long decimal text, e.g. 1500000 becomes "1500000".
	 * EmptyParser reads only the status.
	 */
	public EyeResultSet WithdrawWarehouseCoin(String partitionID, String worldID, String charcterID, long coin) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);   
                mConn.addPlainKeyValue("worldID", worldID);   
                mConn.addPlainKeyValue("characterID", charcterID); 
                mConn.addPlainKeyValue("coin", Long.toString(coin)); 
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(IngameInfo_WithdrawWarehouseCoin, keyValueStr, true));            
	            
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
	 * Collects a mail's attached coin for the mail identified by mailID and mailTypeCode, both
	 * sent as given. Passes true to getUrl and parses with EmptyParser.
	 */
	public EyeResultSet TakeMailAttachedCoin(String partitionID, String worldID, String accountID, String charcterID, String mailID, String mailTypeCode) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);   
                mConn.addPlainKeyValue("worldID", worldID);   
                mConn.addPlainKeyValue("accountID", accountID); 
                mConn.addPlainKeyValue("characterID", charcterID); 
                mConn.addPlainKeyValue("mailID", mailID); 
                mConn.addPlainKeyValue("mailTypeCode", mailTypeCode); 
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Mail_TakeMailAttachedCoin, keyValueStr, true));            
	            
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
	 * Settles all of a character's sales in one call, identified only by partition, world and
	 * characterID. ExchangeItemTradeParser reads the reply.
	 */
	public EyeResultSet TradeCalculateAll(String partitionID, String worldID, String charcterID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);   
                mConn.addPlainKeyValue("worldID", worldID);   
                mConn.addPlainKeyValue("characterID", charcterID); 
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_TradeCalculateAll, keyValueStr, true));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ExchangeItemTradeParser().jsonParse(httpMsg, mContext);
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
	 * Requests price statistics for one item at one level over a fixed seven-day window ending
	 * yesterday.
	 */
	@SuppressLint("SimpleDateFormat")
	public EyeResultSet GetItemStatisticsInfo(String partitionID, String worldID, String itemID, int itemlevel) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);        
                mConn.addPlainKeyValue("itemID", itemID); 
                // The key is spelled itemlevel in lower case, unlike noticeItemLevel in the
                // wish-list calls.
                mConn.addPlainKeyValue("itemlevel", Integer.toString(itemlevel)); 
     
                // SimpleDateFormat(String) formats in the device's default time zone and locale,
                // so the window follows the device's local dates.
                SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                // The end date is yesterday, and six more days back gives the start, a seven-day
                // inclusive span; run on day 10 of a month, endDate is day 9 and startDate day 3.
                // Calendar.add carries across month and year ends.
                cal.add(Calendar.DATE, -1);
                String endDate = dFormat.format(cal.getTime());
                cal.add(Calendar.DATE, -6);
                String startDate = dFormat.format(cal.getTime());
               
                mConn.addPlainKeyValue("startDate", startDate); 
                mConn.addPlainKeyValue("endDate", endDate); 
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_ItemStatisticsInfo, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ItemStatisticsInfoParser().jsonParse(httpMsg, mContext);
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
	 * Adds an item by itemID to the wish list with its notice settings. Boolean.toString turns
	 * noticeFlag into "true" or "false".
	 */
	public EyeResultSet SetExchangeWishItemReg(String partitionID, String worldID, String characterID, String itemID, boolean noticeFlag, long noticePrice, int noticeItemLevel) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);        
                mConn.addPlainKeyValue("worldID", worldID);        
                mConn.addPlainKeyValue("characterID", characterID); 
                mConn.addPlainKeyValue("itemID", itemID); 
                mConn.addPlainKeyValue("noticeFlag", Boolean.toString(noticeFlag));  
                mConn.addPlainKeyValue("noticePrice", Long.toString(noticePrice)); 
                mConn.addPlainKeyValue("noticeItemLevel", Integer.toString(noticeItemLevel)); 
                
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_WishItemReg, keyValueStr, false));            
	            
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
	 * Changes an existing wish-list entry identified by wishListID rather than itemID, resending
	 * all three notice fields.
	 */
	public EyeResultSet SetExchangeWishItemModify(String partitionID, String worldID, String characterID, String wishListID, boolean noticeFlag, long noticePrice, int noticeItemLevel) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);        
                mConn.addPlainKeyValue("worldID", worldID);        
                mConn.addPlainKeyValue("characterID", characterID); 
                mConn.addPlainKeyValue("wishListID", wishListID); 
 
                mConn.addPlainKeyValue("noticeFlag", Boolean.toString(noticeFlag));  
                mConn.addPlainKeyValue("noticePrice", Long.toString(noticePrice)); 
                mConn.addPlainKeyValue("noticeItemLevel", Integer.toString(noticeItemLevel)); 
                
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_WishItemModify, keyValueStr, false));            
	            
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
	 * Removes the wish-list entry identified by wishListID; partition, world and character are
	 * sent alongside it.
	 */
	public EyeResultSet SetExchangeWishItemDel(String partitionID, String worldID, String characterID, String wishListID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
                mConn.addPlainKeyValue("partitionID", partitionID);        
                mConn.addPlainKeyValue("worldID", worldID);        
                mConn.addPlainKeyValue("characterID", characterID); 
                mConn.addPlainKeyValue("wishListID", wishListID); 
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_WishItemDel, keyValueStr, false));            
	            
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
	 * Fetches popular trade items over the same seven-day window ending yesterday as
	 * GetItemStatisticsInfo, with no country branch.
	 */
	public EyeResultSet GetPopularTradeItemList(String partitionID, String worldID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);        

                SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                // On day 10, for example, the request covers day 3 through day 9.
                cal.add(Calendar.DATE, -1);
                String endDate = dFormat.format(cal.getTime());
                cal.add(Calendar.DATE, -6);
                String startDate = dFormat.format(cal.getTime());
     
                mConn.addPlainKeyValue("startDate", startDate); 
                mConn.addPlainKeyValue("endDate", endDate); 
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	    		
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_PopularTradeItemList, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ExchangeStatisticsParser().jsonParse(httpMsg, mContext);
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
	 * Fetches high-priced trades over seven days, where the window's end depends on whether the
	 * STA country is enabled.
	 */
	@SuppressLint("SimpleDateFormat")
	public EyeResultSet GetExpensiveTradeItemList(String partitionID, String worldID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("worldID", worldID);        

                SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                // With STA enabled, adding 0 days leaves the calendar on today, so the end is
                // today; otherwise the end is yesterday. In both cases the start is six days
                // earlier, e.g. on day 10: with STA day 4 to 10, without day 3 to 9.
                if (DragonnestUtil.isCountryEnabled(mContext, DoorsNetworkInfo.CountryCode.STA)) { // STA는 오늘 데이터까지 조회
                	 cal.add(Calendar.DATE, 0);
                }
                 else {
                	 cal.add(Calendar.DATE, -1);
                 }
                String endDate = dFormat.format(cal.getTime());
                cal.add(Calendar.DATE, -6);
                String startDate = dFormat.format(cal.getTime());
     
                mConn.addPlainKeyValue("startDate", startDate); 
                mConn.addPlainKeyValue("endDate", endDate); 

	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	    		
	            int rCode = mConn.GetRequestJson(getUrl(Exchange_ExpensiveTradeItemList, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ExchangeStatisticsParser().jsonParse(httpMsg, mContext);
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
	 * Pages through a character's mail; pageNo and pageSize are sent as decimal text exactly as
	 * given, with no range check here.
	 */
	public EyeResultSet GetMailList(String partitionID, String worldID, String characterID, int pageNo, int pageSize) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID); 
                mConn.addPlainKeyValue("worldID", worldID); 
                mConn.addPlainKeyValue("characterID", characterID); 
                mConn.addPlainKeyValue("pageNo", Integer.toString(pageNo)); 
                mConn.addPlainKeyValue("pageSize", Integer.toString(pageSize)); 
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	    		
	            int rCode = mConn.GetRequestJson(getUrl(Mail_MailList, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new MailListParser().jsonParse(httpMsg, mContext);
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
	 * Opens one mail by mailID through the read-mail path and parses it with MailInfoParser.
	 */
	public EyeResultSet GetMailInfo(String partitionID, String worldID , String mailID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID); 
                mConn.addPlainKeyValue("worldID", worldID); 
                mConn.addPlainKeyValue("mailID", mailID); 
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	    		
	            int rCode = mConn.GetRequestJson(getUrl(Mail_Readmail, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new MailInfoParser().jsonParse(httpMsg, mContext);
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
	 * Notice lists are keyed by partition and notice type only, with no world or character, and
	 * are paged like the mail list.
	 */
	public EyeResultSet GetNoticeList(String partitionID, int noticeTypeCode, int pageNo, int pageSize) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID); 
                mConn.addPlainKeyValue("noticeTypeCode", Integer.toString(noticeTypeCode)); 
                mConn.addPlainKeyValue("pageNo", Integer.toString(pageNo)); 
                mConn.addPlainKeyValue("pageSize", Integer.toString(pageSize)); 
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	    		
	            int rCode = mConn.GetRequestJson(getUrl(Notice_NoticeList, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new NoticeListParser().jsonParse(httpMsg, mContext);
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
	 * Fetches one notice by noticeID through the read-notice path and parses it with
	 * NoticeInfoParser.
	 */
	public EyeResultSet GetNoticeInfo(String partitionID, String noticeID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	if (mConn.checkNetworkConnected() == 1) {
 				
                mConn.addPlainKeyValue("partitionID", partitionID); 
                mConn.addPlainKeyValue("noticeID", noticeID); 
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	    		
	            int rCode = mConn.GetRequestJson(getUrl(Notice_ReadNotice, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new NoticeInfoParser().jsonParse(httpMsg, mContext);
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
	 * Fetches a stat ranking for a character. classCode is optional and abilityCode is always
	 * sent.
	 */
	public EyeResultSet GetRankList(String partitionID, String worldID, String characterID, String classCode, String abilityCode) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID); 
                mConn.addPlainKeyValue("worldID", worldID); 
                mConn.addPlainKeyValue("characterID", characterID); 
                
    			// classCode must parse as an int: "0" or a negative value leaves the key out, e.g.
    			// "0" sends none and "12" sends classCode=12. Non-numeric text throws
    			// NumberFormatException, caught below before any request is sent.
    			if (Integer.parseInt(classCode) > 0) {
                    mConn.addPlainKeyValue("classCode", classCode); 
    			}
                
                mConn.addPlainKeyValue("abilityCode", abilityCode);
                
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	    		
	            int rCode = mConn.GetRequestJson(getUrl(Rank_CharacterStatRankList, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new RankListParser().jsonParse(httpMsg, mContext);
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
	 * Polls for updates for one or more characters of an account. On an exception it sets -1, like
	 * GetGuildInfo.
	 */
	public EyeResultSet Polling(String partitionID, String characterIDs, String accountID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	String current_ver = DNAppVersion.getAppVersion(mContext);

        	if (mConn.checkNetworkConnected() == 1) {
 								
                // This endpoint takes the short keys pID, cIDs and aID; characterIDs is sent as a
                // single value, and appVer carries the version read above.
                mConn.addPlainKeyValue("pID", partitionID);        
                mConn.addPlainKeyValue("cIDs", characterIDs); 
                mConn.addPlainKeyValue("aID", accountID); 
                mConn.addPlainKeyValue("appVer", current_ver);
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	    		
	            int rCode = mConn.GetRequestJson(getUrl(Doors_Polling, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		// Polling replies go through webPollingJsonParse rather than jsonParse.
	        		result = new PollingParser().webPollingJsonParse(httpMsg, mContext);
	        		
	        	} else {
	        		result.setRcode(rCode);
	        	}
			}
        	
        	ConnectClear();	
        	
        } catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(TAG, ex);
			}
			// If the parser had already replaced result, this -1 overwrites its code; otherwise it
			// is set on the placeholder.
			result.setRcode(-1);
		}
		
        return result;
	}
	
	
	/**
	 * Lists exchange items without partition or world and always sends all seven filters, zeros
	 * included. The keys page and tradCategory are spelled as shown, unlike pageNo and
	 * tradeCategory in GetExchangeSearchtems.
	 */
	public EyeResultSet ExchangeList(int page, int pageSize, int levelMin, int levelMax, int tradCategory, String jobCode, String itemRankCode) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	if (mConn.checkNetworkConnected() == 1) {

                
                mConn.addPlainKeyValue("page", Integer.toString(page));
                mConn.addPlainKeyValue("pageSize", Integer.toString(pageSize));
                mConn.addPlainKeyValue("levelMin", Integer.toString(levelMin));
                mConn.addPlainKeyValue("levelMax", Integer.toString(levelMax));
                mConn.addPlainKeyValue("tradCategory", Integer.toString(tradCategory));
                // jobCode and itemRankCode arrive as Strings and are added unchanged, unlike the
                // int filters above.
                mConn.addPlainKeyValue("jobCode", jobCode);
                mConn.addPlainKeyValue("itemRankCode", itemRankCode);
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 

	            int rCode = mConn.GetRequestJson(getUrl(Exchange_List, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new ExchangeListParser().jsonParse(httpMsg, mContext);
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
	 * Fetches the attendance events for an account, keyed only by partition and account, and
	 * parses them with DailyEventListParser.
	 */
	public EyeResultSet GetDailyEventList(String partitionID, String accountID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("accountID", accountID);         
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Daily_Event, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new DailyEventListParser().jsonParse(httpMsg, mContext);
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
	 * Same two keys as GetDailyEventList against the roulette path, parsed with
	 * RouletteEventListParser.
	 */
	public EyeResultSet GetRouletteEventList(String partitionID, String accountID) {
		
		EyeResultSet result = new EyeResultSet();
		
        try
        {
        	CreateConnect();
        	
        	if (mConn.checkNetworkConnected() == 1) {
 								
                mConn.addPlainKeyValue("partitionID", partitionID);  
                mConn.addPlainKeyValue("accountID", accountID);         
               
	    		String keyValueStr = mConn.getAllStringPlainKeyValue(); 
	
	            int rCode = mConn.GetRequestJson(getUrl(Roulette_Event, keyValueStr, false));            
	            
	    		if (rCode == 0) {
	    			netCode = mConn.StatusCode();
	        		String httpMsg = mConn.GetBody();
	        		
	        		result = new RouletteEventListParser().jsonParse(httpMsg, mContext);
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
