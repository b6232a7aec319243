package garberex.dragonnest.util;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import garberex.dragonnest.R;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.database.DNGameDBManager;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.preference.SettingPreference;
import garberex.dragonnest.skill.ClassTree;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DragonnestUtil {
	private static DragonnestUtil sInstance = null;

	/**
	 * Created on the first call and returned from then on; the constructor is protected, so other
	 * code gets the shared object through here.
	 */
	public static DragonnestUtil getInstance() {
		if (sInstance == null)
			sInstance = new DragonnestUtil();

		return sInstance;
	}

	protected DragonnestUtil() {
		// Exists to defeat instantiation.
	}
	
	public static int getResourceR(Context context, String res) {
		// Expects three dot-separated parts such as "R.drawable.icon", giving type "drawable" and
		// name "icon". Fewer parts throw ArrayIndexOutOfBoundsException, and getIdentifier returns
		// 0 when no resource matches.
		String[] ary = res.split("\\.");
		String defType = ary[1];
		String defName = ary[2];
		return context.getResources().getIdentifier(defName, defType, context.getPackageName());
	}
	
	public static String getMD5Hash(String s) {
		MessageDigest m = null;
		String hash = null;

		try {
			m = MessageDigest.getInstance("MD5");
			byte[] bytes = s.getBytes();
			m.update(bytes, 0, bytes.length);
			// The digest is read as a positive number, so leading zero nibbles are dropped and the
			// text can be shorter than 32 hex digits. If MD5 is unavailable, null is returned.
			hash = new BigInteger(1, m.digest()).toString(16);
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return hash;
	}

	/**
	 * 종료일 문자열을 기준으로, 경매가 종료 되었는지, 종되되었는지 텍스트를 반환하는 함수
	 * 
	 * @param biddingEndDate
	 *            : yyyy-MM-dd HH:mm:ss 형태의 문자열
	 * @return 경매 종료 까지 남은 시간 형태의 문자열, 혹은 "경매 종료" 텍스트
	 */
	public static String GetAuctionEndDateString(Context context, String biddingEndDate) {
		// GetDate falls back to the current time on a parse failure, so a malformed end date gives
		// an interval near zero and the auction shows as closed.
		Date endDate = GetDate(biddingEndDate);
		Date today = new Date();

		Calendar calToday = Calendar.getInstance();
		calToday.setTime(today);

		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(endDate);

		long interval = (calEnd.getTimeInMillis() - calToday.getTimeInMillis());

		String rtnStr;
		if (interval > 0) {
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+09:00"));
			cal.setTimeInMillis(interval);
			// The interval is read back as a moment counted from the epoch in GMT+09:00. The day
			// count in that zone therefore starts at 1 for a zero interval, and HOUR_OF_DAY
			// includes that zone's offset.
			int mDay = (int) ((interval + 9 * 3600000L) / 86400000L) + 1;
			int mHour;
			if (mDay > 1) {
				// The 9 removes that zone's offset of nine hours ahead of UTC. For example, 51 hours
				// left reads as the 3rd at 12:00, so (3-1)*24 + (12-9) = 51.
				mHour = (mDay - 1) * 24 + (cal.get(Calendar.HOUR_OF_DAY) - 9);
			} else
				mHour = (cal.get(Calendar.HOUR_OF_DAY) - 9);
			int mMin = cal.get(Calendar.MINUTE);
			int mSec = cal.get(Calendar.SECOND);

			// Whole hours are shown when at least one hour is left. Otherwise minutes and seconds
			// are shown, and seconds alone under a minute.
			if (mHour > 0)
				rtnStr = String.format(context.getString(R.string.auction_time_1), mHour);
			else if (mMin > 0)
				rtnStr = String.format(context.getString(R.string.auction_time_2), mMin, mSec);
			else
				rtnStr = String.format(context.getString(R.string.auction_time_3), mSec);
		} else
			rtnStr = context.getString(R.string.auction_close);

		return rtnStr;
	}

	/**
	 * 유저 식별값을 반환하는 함수
	 * 
	 * @param context
	 *            : 디바이스 관련 정보를 가져오기 위한 context 객체
	 * @return 유저 식별값 텍스트
	 */
	public  String GetIdentityKey(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission and can be null or empty, for example on
		// devices without telephony.
		String imei = telephonyManager.getDeviceId(); // 애는 전화기가 없는 경우 값이 null값이 넘어오며,
														// 폰이 있더라도 오래된 고단폰이나 FakePhone 에 대해서는
														// 손실 가능성이 있음.
		String identitykey = imei;

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();

		// The Wi-Fi MAC address is used only when no device id is available.
		if (identitykey == null || identitykey.equals(""))
			identitykey = macAddress;

		return identitykey;
	}

	/**
	 * Y, N 텍스트를 boolean 타입의 값으로 변환하는 함수
	 * 
	 * @param str
	 *            : DB에서 Y, N 형태로 저장되며 boolean 타입으로 쓰는 변수
	 * @return 전환된 boolean 타입 값
	 */
	public static boolean GetStringToBool(String str) {
		// Only the exact text "Y" gives true; "y", "N" and any other value give false, and null
		// throws.
		return str.equals("Y") ? true : false;
	}

	/**
	 * boolean 타입 변수의 값을 문자열 타입으로 옮겨 DB에 저장하기 위한 문자열 값으로 변환하는 함수
	 * 
	 * @param val
	 *            : 문자열 텍스트로 변환하여 값을 표현할 boolean 변수 값
	 * @return 문자열로 저장할 텍스트
	 */
	public static String GetBoolToString(boolean val) {
		return val ? "Y" : "N";
	}

	/**
	 * 아이템 css 이름 변경
	 * 
	 * @param rank
	 *            : rank 종류
	 * @return css 텍스트
	 */
	public static String GetRankCssName(String rank) {
		String strrank = "";

		// Ranks outside "0" to "5" give an empty string. The result is used as the prefix of a
		// "<name>line" CSS class in the socket markup.
		if (rank.equals("0"))
			strrank = "normal";
		else if (rank.equals("1"))
			strrank = "magic";
		else if (rank.equals("2"))
			strrank = "rare";
		else if (rank.equals("3"))
			strrank = "epic";
		else if (rank.equals("4"))
			strrank = "unique";
		else if (rank.equals("5"))
			strrank = "regend";

		return strrank;
	}

	/**
	 * @param str
	 *            yyyy-MM-dd HH:mm:ss 형태의 시간 문자열
	 * @return 해당 문자열을 기반으로 한 Date객체
	 */
	public static Date GetDate(String str) {
		// Left at the current time when parsing fails, so callers never get null from a bad
		// string.
		Date rDate = new Date();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			rDate = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return rDate;
	}

	/**
	 * @param str
	 *            사용되지 않음
	 * @return 현재 시간의 yyyy-MM-dd HH:mm:ss 형태의 시간 문자열
	 */
	public static String GetDateStr(String str) {
		// Get the current date.
		Date date = new Date();
		// Using DateFormat format method we can create a string
		// representation of a date with the defined format.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 형태의 시간 문자열을 기준으로, 결과 포멧에 따른 문자열을 반환하는 함수
	 * 
	 * @param str
	 *            : yyyy-MM-dd HH:mm:ss 형태의 시간 문자열
	 * @param resultFormat
	 *            : SimpleDateFormat 객체로 만들 수 있는 형태
	 * @return 입력 변수에 따라 변환 및 반환된 시간 형태의 문자열
	 */
	public static String GetDate(String str, String resultFormat) {
		String rtnDate = null;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Format formatter = new SimpleDateFormat(resultFormat);

		// A null input formats the current time. A string that fails to parse gives null instead.
		if (str == null) {
			Date date = new Date();
			rtnDate = formatter.format(date);
		} else {
			try {
				rtnDate = formatter.format(format.parse(str));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return rtnDate;
	}

	/**
	 * 현재 시간이 입력받은 날짜 이후인지 반환하는 함수.
	 * 
	 * @param str
	 *            : yyyy-MM-dd HH:mm:ss 형태의 날짜 텍스트
	 * @return 현재 시간이 입력받은 날짜 이후면 true, 아니면 false
	 */
	public static boolean isServiceStartForDate(String str) {
		boolean rtn = false;
		Date today = new Date();
		Calendar calToday = Calendar.getInstance();
		calToday.setTime(today);

		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date endDate = format.parse(str);
			Calendar calEnd = Calendar.getInstance();
			calEnd.setTime(endDate);

			// The comparison is strict, so a moment equal to the given date gives false, and so
			// does a parse failure.
			if (calToday.getTimeInMillis() > calEnd.getTimeInMillis())
				rtn = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return rtn;
	}

	/**
	 * DB에 저장된 텍스트를 HTML로 변경하는 함수
	 * 
	 * @param str
	 *            : DB의 텍스트
	 * @return HTML 형태의 텍스트
	 */
	public static String GetHtmlDescConvert(String str) {
		// "\\n" is the two characters backslash and n stored in the text, not a line break.
		// Entities are turned back into markup, and &quot; becomes a single quote so it does not
		// end attribute values.
		String replaceDesc = str;

		// 공통
		replaceDesc = replaceDesc.replace("\\n", "<br>");
		replaceDesc = replaceDesc.replace("<separate/>", "");

		replaceDesc = replaceDesc.replace("&lt;", "<").replace("&gt;", ">");

		replaceDesc = replaceDesc.replace("&quot;", "'");
		replaceDesc = replaceDesc.replace("&lt;", "<").replace("&gt;", ">"); // 한번더..ㅡㅡ

		StringBuilder sbStyle = new StringBuilder();

		String htmlData = "<!DOCTYPE html>" + "<head>" + sbStyle.toString() + "</head>"
				+ "<body><font color='#000000'>" + replaceDesc + "</font>" + "</body>" + "</html>";

		return htmlData;

	}

	/**
	 * 드래곤 보석 텍스트를 HTML로 변경하는 함수
	 * 
	 * @param context
	 *            : 이미지 서버 주소 확인을 위한 Context 객체
	 * @param itemRank
	 *            : 아이템 등급 값
	 * @param itemType
	 *            : 아이템 종류
	 * @param array
	 *            : 보석 장착 정보(장착된 곳의 장비의 부품 종류, 장착된 보석의 아이템 코드 정보)
	 * @param itemlevel
	 *            : 아이템 레벨
	 * @return HTML 텍스트
	 */
	public static String GetItemDragonJewelDescConvert(Context context, int itemRank, int itemType, int itemPartsType,
			JSONArray array, int itemlevel) throws JSONException

	{
		// Below level 40 the method returns an empty string and emits no socket list at all.
		StringBuilder sbDesc = new StringBuilder();

		// 40 레벨 이상부터 나취함
		if (itemlevel >= 40) {
			sbDesc.append("<ul class='socket'>");

			// 1,2,3 칸
			for (int i = 1; i <= 3; i++) {
				// Slots are numbered 1 to 3 and matched against each entry's locationIndex. The
				// first entry with that index wins, and later duplicates are ignored.
				boolean isSearch = false;
				String subItemID = "";
				String subRank = "";

				// 리스트를 탐색하며 해당 위치에 장착되는 것이 있는지 확인
				for (int j = 0; j < array.length(); j++) {
					// A missing "itemID" or "locationIndex" key throws JSONException to the
					// caller.
					JSONObject nodeDragonJewel = array.getJSONObject(j);

					subItemID = nodeDragonJewel.getString("itemID");
					// Every equipped orb is drawn with rank 2, which gives the "rareline" border
					// class.
					subRank = "2"; // 드래곤 오브 등급은 레어
					int locationIndex = nodeDragonJewel.getInt("locationIndex");

					if (locationIndex == i) {
						isSearch = true;
						break;
					}
				}

				// 장착했네
				if (isSearch) {
					// 장착한 색깔로하고
					sbDesc.append(
							String.format("<li><img src='%s/%s.png' width='28' height='28' class='%sline' /></li>",
									DoorsNetworkInfo.getInstance().getImageServerUrl(context), TextUtils.htmlEncode(subItemID),
									GetRankCssName(subRank)));
				} else {
					// Empty-slot images depend on the slot, the item rank, the item type and the
					// part type. Some combinations add no <li>, so the list can hold fewer than
					// three entries.
					if (i == 1) {
						if (itemRank > 2) {
							if (itemType == 0)
								sbDesc.append(
										"<li><img src='file:///android_asset/socket_01.png' width='30' height='30' /></li>");
							else if (itemPartsType == 7 || itemPartsType == 8)
								sbDesc.append(
										"<li><img src='file:///android_asset/socket_03.png' width='30' height='30' /></li>");
							else if (itemPartsType == 9)
								sbDesc.append(
										"<li><img src='file:///android_asset/socket_02.png' width='30' height='30' /></li>");
							else
								sbDesc.append(
										"<li><img src='file:///android_asset/socket_01.png' width='30' height='30' /></li>");
						} else {
							if (itemType == 0)
								sbDesc.append(
										"<li><img src='file:///android_asset/socket_02.png' width='30' height='30' /></li>");
							else
								sbDesc.append(
										"<li><img src='file:///android_asset/socket_03.png' width='30' height='30' /></li>");
						}
					} else if (i == 2) {
						// When the rank is above 2 and the item type is not 0, part types 7, 8 and
						// 9 get no image for slot 2.
						if (itemRank > 2) {
							if (itemType == 0)
								sbDesc.append(
										"<li><img src='file:///android_asset/socket_02.png' width='30' height='30' /></li>");
							else if (itemPartsType == 7 || itemPartsType == 8 || itemPartsType == 9)

							{

							} else {
								sbDesc.append(
										"<li><img src='file:///android_asset/socket_03.png' width='30' height='30' /></li>");
							}
						}

						else {
							sbDesc.append(
									"<li><img src='file:///android_asset/socket_03.png' width='30' height='30' /></li>");

						}
					}

					else if (i == 3) {
						// Slot 3 gets an image only when the rank is above 2. Part types 7, 8 and
						// 9 with a non-zero item type add nothing here either.
						if (itemRank > 2) {
							if (itemType == 0)
								sbDesc.append(
										"<li><img src='file:///android_asset/socket_03.png' width='30' height='30' /></li>");
							else if (itemPartsType == 7 || itemPartsType == 8 || itemPartsType == 9)

							{

							} else {
								sbDesc.append(
										"<li><img src='file:///android_asset/socket_03.png' width='30' height='30' /></li>");

							}
						}
					}
				}
			}

			sbDesc.append("</ul>");

			return sbDesc.toString();
		}

		return "";
	}

	
	
	
	/**
	 * DB에 저장된 텍스트를 HTML로 변경하는 함수
	 * 
	 * @param str
	 *            : DB의 텍스트
	 * @return HTML 형태의 텍스트
	 */
	public static String GetItemDescConvert(String str) {
		// The colour codes #j, #y, #s, #v and #h first close the current span and then open one
		// with their own colour. #w only closes, and #r becomes a plus sign. Each code is replaced
		// everywhere it appears in the text.
		String replaceDesc = str;

		// 공통
		replaceDesc = replaceDesc.replace("\\n", "<br>");
		replaceDesc = replaceDesc.replace("<separate/>", "");

		// #j - 등급이름 : 픙성하게
		// #y - 등급
		// #s - DAMAGE,DEFENCE,HP,ATK
		// #v - 보스이름과 드롭위치
		// #h - 공명석 관련
		// #w - 특수색상2
		// #r - 무조건 + 붙이기
		replaceDesc = replaceDesc.replace("#j", "</span><span style='color:#ff802c'>");
		replaceDesc = replaceDesc.replace("#y", "</span><span style='color:#ffff00'>");
		replaceDesc = replaceDesc.replace("#s", "</span><span style='color:#75aef5'>");
		replaceDesc = replaceDesc.replace("#v", "</span><span style='color:#ee82ee'>");
		replaceDesc = replaceDesc.replace("#h", "</span><span style='color:#d07f08'>");
		replaceDesc = replaceDesc.replace("#w", "</span>");

		replaceDesc = replaceDesc.replace("#r", "+");

		StringBuilder sbStyle = new StringBuilder();

		sbStyle.append("<style>");

		// 전체 공통
		sbStyle.append(
				"\tbody, p, h1, h2, h3, h4, h5, h6, menu, ul, ol, li, dl, dt, dd, table, th, td, form, fieldset, legend, input, textarea, button, select { margin:0; padding:0;}");
		sbStyle.append(
				"body, input, textarea, select, button, table{ tahoma, verdana; font-size:12px; }");
		sbStyle.append("ul, ol, dl { list-style:none;}");
		
		// 검은색 배경
		sbStyle.append(".layer{ background-color:#0e0e0e;}");
		sbStyle.append(
				".layerW{ background-color:#0e0e0e; text-align:left; color:#fff; padding:15px 10px; display:block;}");
		
		sbStyle.append(
	               ".layerTextW{ line-height:15px;}");
		
		sbStyle.append(
	               ".layerTextW p{ float:left; display:inline;}");
		
		sbStyle.append(".layer_itemname{font-weight:bold; float:left;}");

		// 레이어 내 텍스트 정의
		sbStyle.append(
				".item_label{ color:#cc6600; margin-right:5px; float:left; }");

		sbStyle.append(
				".item_1, .item_2, .item_3, .item_4, .item_5, .item_6{ text-align:left; display:inline-block; width:100%; border-bottom:1px dotted #363636; padding:10px 0;}");

		sbStyle.append(
				".item_1 li{  list-style:none;}");
		sbStyle.append(
				".item_2 li{ list-style:none; }");
		sbStyle.append(
				".item_4 li{ color:#b8cf8a; list-style:none;}");
		sbStyle.append(
				".item_5 li{ color:#418cdd; list-style:none;}");
		sbStyle.append(
				".item_6 li{ list-style:none;}");
		
		// 등급별 css 클래스 정의
		sbStyle.append(
				".item_normal{ color:#f6f6f6; font-weight:bold; font-size:12px; letter-spacing:-1px;}");
		sbStyle.append(
				".item_magic{ color:#a7d500; font-weight:bold; font-size:12px;letter-spacing:-1px;}");
		sbStyle.append(
				".item_rare{ color:#72a4ff; font-weight:bold; font-size:12px;letter-spacing:-1px;}");
		sbStyle.append(
				".item_epic{ color:#ff802c; font-weight:bold; font-size:12px;letter-spacing:-1px;}");
		sbStyle.append(
				".item_uniq{ color:#bf8cff; font-weight:bold; font-size:12px;letter-spacing:-1px;}");
		sbStyle.append(
				".item_legend{ color:#ff3d58; font-weight:bold; font-size:12px;letter-spacing:-1px;}");


		sbStyle.append(
				".cha_label{ color:#a5a5a5;}");

		sbStyle.append(
				".socket{ text-align:left; display:inline-block; padding:10px 0;}");


		sbStyle.append(
				".socket li{ display:inline; margin:0 7px 0 0;}");
		
		sbStyle.append(
				"img{ border:0;}");
		
		// 아이템 색깔에 따른 라인색 정의(script object값 넣어줌)
		sbStyle.append(
				".normalline{ border:1px solid #f6f6f6;}");
		sbStyle.append(
				".magicline{border:1px solid #a7d500;}");
		sbStyle.append(
				".rareline{border:1px solid #72a4ff;}");
		sbStyle.append(
				".epicline{border:1px solid #ff802c;}");
		sbStyle.append(
				".uniqline{border:1px solid #bf8cff;}");
		sbStyle.append(
				".legendline{border:1px solid #ff3d58;}");
				
		//소울 젬과 가격정보
		sbStyle.append(".infolabel{ display:inline-block; color:#a5a5a5;}");
		sbStyle.append(".goldtext{ display:inline-block; color:#ffb200; font-weight:bold; margin-left:5px;}");
		sbStyle.append(".goldicon{ background-image:url(file:///android_asset/gold2.png); background-repeat:no-repeat; width:13px; height:12px; display:inline-block; margin:0 4px;}");
		sbStyle.append(".silvertext{ display:inline-block; color:#bdbdbd; font-weight:bold;}");
		sbStyle.append(".silvericon{ background-image:url(file:///android_asset/silver2.png); background-repeat:no-repeat; width:13px; height:12px; display:inline-block; margin:0 4px;}");
		sbStyle.append(".coopertext{ display:inline-block; color:#d07f08; font-weight:bold;}");
		sbStyle.append(".coopericon{ background-image:url(file:///android_asset/cooper2.png); background-repeat:no-repeat; width:13px; height:12px; display:inline-block; margin:0 4px;}");
		sbStyle.append(".petalnum{ display:inline-block; font-weight:bold; color:#fff; margin-left:5px;}");
		sbStyle.append(".petaltext{color:#a5a5a5; margin-left:5px;}");
		
		
		sbStyle.append("</style>");

		String htmlData = "<!DOCTYPE html>" + "<head><meta charset='utf-8'>" + sbStyle.toString() + "</head>"
			+ "<body class='layer'>" + "<div class='layerW'><div class='layerTextW'>" + replaceDesc + "</div></div>" + "</body>" + "</html>";
		return htmlData;

	}

	/**
	 * 금,은,동전의 갯수를 계산하기 위한 함수
	 * 
	 * @param price
	 *            : 전체 은전 갯수
	 * @param moneyType
	 *            : 금(G), 은(S), 동(C) 의 조건만 사용
	 * @return 입력값에 따라 변환된 텍스트
	 */
	public static String GetMoneyConvert(long price,String moneyType) {
		//moneyType이 G값은 금으로 1만 이상
		//moneyType이 S값은 은으로 100-9999
		//moneyType이 C값은 동전으로 1-99
		double val = price;
		// Price is counted in the smallest coin, with 100 per middle coin and 10000 per top coin.
		// For example, 1234567 gives G 123, S 45 and C 67. Any type other than "G" or "S" is
		// treated as "C", and a null type throws.
		if(moneyType.equals("G"))
		{
			val= Math.floor(val / 10000);
		}
		else if(moneyType.equals("S"))
		{
			val= Math.floor((val / 100) % 100);
		}
		else
		{	
			val = Math.floor(val % 100);
		}

		return moneyType.equals("G") ? String.format("%s", (int) val) : String.format("%s", (int) val);
	}

	/**
	 * 금화 텍스트 생성기(콤마 구분)
	 * 
	 * @param price
	 *            : 전체 은전 갯수
	 * @return 금화 텍스트
	 */
	public static String GetMoneyConvert2(long price) {
		// Only the top-coin part is kept. For example, 123456789 gives 12345, shown as "12,345"
		// with the default locale's grouping separator.
		double val = Math.floor(price / 10000.0);

		return String.format("%,d", (long) val);
	}

	/**
	 * 드래곤 오브의 등급을 문자열로 반환하는 함수
	 * 
	 * @param rank
	 *            : 경매 등록된 드래곤 오브 등급 값
	 * @return 등급에 맞는 UI String값
	 */
	public static String GetRankName(int rank) {
		String strrank = "";

		// This has the same mapping as GetRankCssName but takes an int; ranks outside 0 to 5 give
		// an empty string.
		if (rank == 0)
			strrank = "normal";
		else if (rank == 1)
			strrank = "magic";
		else if (rank == 2)
			strrank = "rare";
		else if (rank == 3)
			strrank = "epic";
		else if (rank == 4)
			strrank = "unique";
		else if (rank == 5)
			strrank = "regend";

		return strrank;
	}

	/**
	 * Network 패킷 송신 시 국가코드 분기를 위해 확인하는 함수
	 * 
	 * @param context
	 *            : Shared Preference를 위한 Context
	 * @param country
	 *            : 적용 가능한 국가 코드 리스트
	 * @return 적용되면 true, 아니면 false
	 */
	public static boolean isCountryEnabled(Context context,
			DoorsNetworkInfo.CountryCode... country) {
		String Countrycode = SettingPreference.getInstance(context)
				.getCountrycode(context);
		// The stored code must equal an enum constant's name exactly. Passing no codes always
		// gives false.
		for (int i = 0; i < country.length; i++) {
			if (Countrycode.equals(country[i].name()))
				return true;
		}

		return false;
	}

	/**
	 * API 버전 체크를 위한 함수
	 * 
	 * @param context
	 *            : Network 정보 확인을 위한 Context
	 * @param checkVer
	 *            : 체크할 값
	 * @return 조건과 만족하면 true, 아니면 false
	 */
	public static boolean isAPIVerEnabled(Context context, String checkVer) {
		String server_ver = DoorsNetworkInfo.getInstance()
				.getAPIVerInfo(context);
		// Versions are compared as strings, character by character. Both must use the same digit
		// layout for the order to hold; for example, "1.10" sorts before "1.9".
		return (server_ver.compareTo(checkVer) >= 0);
	}

	/**
	 * Parses a raw XML resource with the given builder and closes the resource stream afterwards.
	 */
	public static Document parseRawXml(Context context, DocumentBuilder builder, int resId) throws SAXException, IOException {
		InputStream in = context.getResources().openRawResource(resId);
		try {
			return builder.parse(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Compares dot-separated versions part by part as numbers, so "1.10" comes after "1.9". A part
	 * that is not a number is compared as text.
	 */
	public static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) return c;
		}
		return 0;
	}

	// 아이템 등급의 Resource 값 구하기
	public static int GetItemRankResources(Context context, String srank) {

		// The lookup uses the color resource "item_<srank>" and returns 0 if none exists.
		int resId = context.getResources().getIdentifier(
				"item_" + srank,
				"color",
				context.getPackageName());

		return resId;
	}

	// 아이템 등급의 Icon Resource 값을 구함
	public static int GetItemIconRankResources(Context context, String srank) {
		int resId = context.getResources().getIdentifier(
				"exec_itemborder_" + srank,
				"drawable",
				context.getPackageName());
		return resId;
	}

	/**
	 * 캐릭터 직업 이름 반환
	 * 
	 * @param context
	 *            : 리소스 확인을 위한 Context
	 * @param characterType
	 *            : 캐릭터 타입의 값
	 * @return 해당 캐릭터 타입에 따른 직업명
	 */
	public static String GetCharacterClassName(Context context,
			int characterType) {
		String name = "";

		int resId = context.getResources().getIdentifier(
				"jobname_" + Integer.toString(characterType),
				"string",
				context.getPackageName());
		// getIdentifier returns 0 for an unknown name, so types without a "jobname_" string give
		// an empty name, including tier 0 entries from GetClassTree.
		if (resId > 0)
			name = context.getResources().getString(resId);

		return name;
	}

	/**
	 * 캐릭터 장착 Equip Name
	 * 
	 * @param context
	 *            : 리소스 확인을 위한 Context
	 * @param equipType
	 *            : 아이템 종류 값
	 * @return 해당 아이템 종류에 따른 이름
	 */
	public static String GetEquipName(Context context, int equipType) {
		String name = "";

		int resId = context.getResources().getIdentifier(
				"equiptype_" + Integer.toString(equipType),
				"string",
				context.getPackageName());
		if (resId > 0)
			name = context.getResources().getString(resId);

		return name;
	}

	public static ClassTree GetClassTree(Context context, int classType) {
		// The type is split into three tiers: the base class (1 to 8), the first job and the
		// second job. For example, 24 gives 1, 11 and 24. A first job such as 11 gives 1, 11 and
		// 0, and a base class such as 3 gives 3, 0 and 0.
		ClassTree rtn = new ClassTree();

		int classType_0 = 0;
		int classType_1 = 0;
		int classType_2 = classType;

		switch (classType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			classType_0 = classType;
			classType_1 = 0;
			classType_2 = 0;
			break;

		case 23:
		case 24:
			classType_0 = 1;
			classType_1 = 11;
			break;

		case 25:
		case 26:
			classType_0 = 1;
			classType_1 = 12;
			break;

		case 11:
		case 12:
			classType_0 = 1;
			classType_1 = classType;
			classType_2 = 0;
			break;
		case 29:
		case 30:
			classType_0 = 2;
			classType_1 = 14;
			break;
		case 31:
		case 32:
			classType_0 = 2;
			classType_1 = 15;
			break;
		case 14:
		case 15:
			classType_0 = 2;
			classType_1 = classType;
			classType_2 = 0;
			break;

		case 35:
		case 36:
			classType_0 = 3;
			classType_1 = 17;
			break;
		case 37:
		case 38:
			classType_0 = 3;
			classType_1 = 18;
			break;
		case 17:
		case 18:
			classType_0 = 3;
			classType_1 = classType;
			classType_2 = 0;
			break;
		case 41:
		case 42:
			classType_0 = 4;
			classType_1 = 20;
			break;
		case 43:
		case 44:
			classType_0 = 4;
			classType_1 = 22;
			break;
		case 20:
		case 22:
			classType_0 = 4;
			classType_1 = classType;
			classType_2 = 0;
			break;

		case 47:
		case 48:
			classType_0 = 5;
			classType_1 = 46;
			break;
		case 50:
		case 51:
			classType_0 = 5;
			classType_1 = 49;
			break;
		case 46:
		case 49:
			classType_0 = 5;
			classType_1 = classType;
			classType_2 = 0;
			break;

		case 55:
		case 56:
			classType_0 = 6;
			classType_1 = 54;
			break;
		case 54:
		case 57:
			classType_0 = 6;
			classType_1 = classType;
			classType_2 = 0;
			break;
		case 58:
		case 59:
			classType_0 = 6;
			classType_1 = 57;
			break;

		case 63:
		case 64:
			classType_0 = 7;
			classType_1 = 62;
			break;
		case 62:
		case 67:
			classType_0 = 7;
			classType_1 = classType;
			classType_2 = 0;
			break;

		case 68:
		case 69:
			classType_0 = 7;
			classType_1 = 67;
			break;

		case 73:
		case 74:
			classType_0 = 8;
			classType_1 = 72;
			break;
		case 72:
			classType_0 = 8;
			classType_1 = classType;
			classType_2 = 0;
			break;
			
		// Both 75 and 76 give the same tree, 1, 75 and 76, whichever of the two is passed.
		case 75:
		case 76:
			classType_0 = 1;
			classType_1 = 75;
			classType_2 = 76;
			break;
		// Unlisted types keep tiers 0 and 1 at 0 and put the type itself in tier 2.
		default:
			break;
		}

		rtn.classType_0 = classType_0;
		rtn.classType_1 = classType_1;
		rtn.classType_2 = classType_2;

		rtn.className_0 = GetCharacterClassName(context, classType_0);
		rtn.className_1 = GetCharacterClassName(context, classType_1);
		rtn.className_2 = GetCharacterClassName(context, classType_2);

		return rtn;
	}

	/**
	 * 캐릭터 타입에 따른 클래스 리소스 크기를 나타내는 열거 클래스
	 */
	public enum CharacterClassResourceSize {
		SMALL, // 작은 클래스 리소스
		MIDDLE, // 중간 클래스 리소스
		BIG // 큰 클래스 리소스
	};

	/**
	 * 캐릭터 타입에 따른 클래스 리소스 값을 반환하는 함수
	 * 
	 * @param characterType
	 *            : 캐릭터 타입값
	 * @param imagesize
	 *            : 요구하는 클래스 리소스 크기
	 * @return 타입과 크기에 따른 클래스 리소스 값
	 */
	public static int GetCharacterClassResources(int characterType,
			CharacterClassResourceSize imagesize) {
		int resId;

		switch (characterType) {
		case 1:
		case 11:
		case 12:
		case 23:
		case 24:
		case 25:
		case 26:
			// Only MIDDLE picks the 62-sized icon; SMALL and BIG both get the 41-sized one.
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_warrior;
			else
			// default
				resId = R.drawable.chicon_41_warrior;
			break;

		case 2:
		case 14:
		case 15:
		case 29:
		case 30:
		case 31:
		case 32:
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_archer;
			else
			// default
				resId = R.drawable.chicon_41_archer;
			break;

		case 3:
		case 17:
		case 18:
		case 35:
		case 36:
		case 37:
		case 38:
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_sorceress;
			else
			// default
				resId = R.drawable.chicon_41_sorceress;
			break;

		case 4:
		case 20:
		case 22:
		case 41:
		case 42:
		case 43:
		case 44:
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_cleric;
			else
			// default
				resId = R.drawable.chicon_41_cleric;
			break;

		case 5:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_academic;
			else
			// default
				resId = R.drawable.chicon_41_academic;
			break;
			
		case 6:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_kali;
			else
			// default
				resId = R.drawable.chicon_41_kali;
			break;
			
		case 7:
		case 62:
		case 63:
		case 64:
		case 67:
		case 68:
		case 69:
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_assassin;
			else
			// default
				resId = R.drawable.chicon_41_assassin;
			break;
			
		case 8:
		case 72:
		case 73:
		case 74:
			
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_lencea;
			else
			// default
				resId = R.drawable.chicon_41_lencea;
			break;

		case 9:
		case 77:
		case 78:
		case 79:
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_machina;
			else
			// default
				resId = R.drawable.chicon_41_machina;
			break;
		
		case 75:
		case 76:
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_dark;
			else
			// default
				resId = R.drawable.chicon_41_dark;
			break;
			
		// Any type not listed gets the generic "who" icon instead of failing.
		default:
			if (imagesize == CharacterClassResourceSize.MIDDLE)
				resId = R.drawable.chicon_62_who;
			else
			// default
				resId = R.drawable.chicon_41_who;
			break;
		}

		return resId;
	}

	/**
	 * 교환소 Category Tree 정보를 가져오는 함수
	 * 
	 * @param context
	 *            : 교환소 관련 정보를 확인하기 위한 DB Context
	 * @param categoryType
	 *            : 교환소 분류 값
	 * @return 교환소 분류값
	 */
	public static Vector<SpinnerData> GetExchangeCategory(Context context,
			int parentCategoty, int categoryType) {
		Vector<SpinnerData> aryCategory = new Vector<SpinnerData>();
		Cursor cursor;

		// Category 0 queries the top level and adds no "total" entry. Other categories get a
		// leading entry with key 0 for the "total" choice.
		if (categoryType == 0) {
			cursor = DNGameDBManager.getInstance(context)
					.GetExchageCategory(0, 0);
		} else {
			// The arguments are passed as category first, then parent.
			cursor = DNGameDBManager.getInstance(context).GetExchageCategory(
					categoryType,
					parentCategoty);
			SpinnerData item = new SpinnerData(0,
					context.getString(R.string.common_total));
			aryCategory.add(item);
		}

		try {
			while (cursor.moveToNext()) {
				String tmpKey = cursor.getString(cursor
						.getColumnIndex("_ExchangeType"));
				String tmpName = cursor.getString(cursor
						.getColumnIndex("UIString_NameID"));
				// A non-numeric _ExchangeType throws NumberFormatException. The catch below then
				// returns the entries collected so far.
				SpinnerData item = new SpinnerData(Integer.parseInt(tmpKey),
						tmpName);
				item.groupID = cursor.getInt(cursor.getColumnIndex("_GroupID"));
				aryCategory.add(item);
			}
			return aryCategory;
		} catch (Exception e) {
			// On any failure while reading rows, the partial list is returned rather than an
			// error.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return aryCategory;
	}
}
