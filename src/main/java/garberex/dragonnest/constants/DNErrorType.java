/*
 * Named numbers for server and app outcomes, grouped by range: the hundreds for data, the 1000s
 * for authentication, 2001 upward and 3001 for redirects, 8001 and 9998 for the network. As
 * compile-time constants they are copied into every class that reads them, so a changed value
 * takes effect only once those classes are rebuilt.
 */
package garberex.dragonnest.constants;

/*****************************************************************
 * Summary    : 서버와 앱의 에러 코드 (EyeResultSet.getRcode 와 비교)
 *              각 코드는 GlobalClass_msg_<code> 문자열로 표시된다.
 ******************************************************************/
public class DNErrorType {
	// 데이터 없음 (EyeResultSet.getRcode 가 0 으로 바꾼다)
	public static final int NO_DATA_CODE			= 100;
	public static final int NO_DATA_CODE1			= 101;
	// 응답 파싱 실패
	public static final int DATA_PARSE_ERROR		= 998;

	// 인증
	public static final int AUTH_NOT_UNIT			= 1001;
	public static final int AUTH_DELETE				= 1002;
	public static final int AUTH_TOKEN_INVALID		= 1003;
	public static final int AUTH_RE_LOGIN			= 1004;
	public static final int AUTH_TOKEN_EXPIRE		= 1005;
	public static final int AUTH_ADD_INSERT_FAIL	= 1006;
	public static final int AUTH_ADD_FAIL			= 1007;
	public static final int LOGIN_COOKIES_TYPE1		= 1011;
	public static final int LOGIN_COOKIES_TYPE3		= 1013;
	public static final int CHARACTER_SANCTIONS		= 1020;
	/**
	 * AccountTest expects SDO_ERROR_TYPE2 to finish the activity once its alert is confirmed.
	 */
	public static final int SDO_ERROR_TYPE1			= 1030;
	public static final int SDO_ERROR_TYPE2			= 1031;

	// 메인 / 교환소로 이동하는 오류
	public static final int GO_MAIN_TYPE1			= 2001;
	public static final int GO_MAIN_TYPE2			= 2002;
	public static final int GO_MAIN_TYPE3			= 2003;
	public static final int GO_MAIN_TYPE4			= 2004;
	public static final int GO_MAIN_TYPE5			= 2005;
	public static final int GO_MAIN_TYPE6			= 2006;
	public static final int GO_MAIN_TYPE7			= 2007;
	public static final int GO_EXCHANGE_TYPE1		= 3001;

	// 네트워크
	public static final int NEWWORK_NEWVERSION		= 8001;
	public static final int NEWWORK_SOCKETTIMEOUT	= 9998;
}
