package garberex.dragonnest.constants;

import android.os.Environment;

/*****************************************************************
 * Summary    : 앱 전역 상수
 ******************************************************************/
public class DNConstants {
	// DB 경로 (앱 데이터 폴더 아래)
	public static final String DB_ROOT_PATH	= Environment.getDataDirectory() + "/data/garberex.dragonnest/databases";
	public static final String DB_GAME_PATH	= DB_ROOT_PATH + "/dngame.db";
	public static final String DB_APP_PATH	= DB_ROOT_PATH + "/DNApp.db";

	// DoorsService 주기 (ms)
	public static final long DoorsService_ServiceInterval			= 5 * 60 * 1000L;	// 서비스 유지 알람
	public static final long DoorsService_WakeUpInterval			= 10 * 1000L;		// 배치 검사 타이머
	public static final long DoorsService_pollingRestartInterval	= 30 * 1000L;		// 웹소켓 재접속 체크
	public static final long DoorsService_ServerInfoInterval		= 60 * 60 * 1000L;	// 서버 정보 갱신
	public static final long DoorsService_KeepAlivesInterval		= 20 * 60 * 1000L;	// 로그인 유지
	public static final long DoorsService_ExchangeInfoInterval		= 10 * 60 * 1000L;	// 교환소 정보
	public static final long DoorsService_pollingInterval_Default	= 10 * 1000L;		// 폴링 기본
	public static final long DoorsService_pollingInterval_Max		= 10 * 60 * 1000L;	// 폴링 최대
	public static final long DoorsService_pollingErrInterval		= 30 * 1000L;		// 접속 실패 1회당 추가
	public static final long DoorsService_pollingSleepInterval		= 30 * 60 * 1000L;	// 휴면 전환

	// 이벤트 팝업 (하루)
	public static final long EventPopupDayInterval	= 24 * 60 * 60 * 1000L;

	// 교환소 등록 최고 가격 (copper)
	public static final long ExchangeRegLimit		= 42000L * 10000L;

	// 그룹 생성 대기 횟수 (100ms 단위)
	public static final int MessageReceiveCheck		= 30;
}
