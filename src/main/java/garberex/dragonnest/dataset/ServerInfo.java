package garberex.dragonnest.dataset;

import garberex.dragonnest.common.SpinnerData;

import java.util.Vector;

/**
 * Every server list starts empty, not null. Each Vector call is synchronized on its own, but
 * iterating while another thread edits the list still needs outside locking.
 */
public class ServerInfo implements EyeBaseDataSet {

	/**
	 * 파티션 목록
	 */
	public Vector<SpinnerData> mPartitionList = new Vector<SpinnerData>();
	
	/**
	 * HTTPS API 서버 목록
	 */
	public Vector<ServerData> mHttpsApiServerList = new Vector<ServerData>();
	
	/**
	 * API 서버 목록
	 */
	public Vector<ServerData> mApiServerList = new Vector<ServerData>();
	
	/**
	 * 폴링 서버 목록
	 */
	public Vector<ServerData> mPollingServerList = new Vector<ServerData>();
	
	/**
	 * 리소스 서버 목록
	 */
	public Vector<ServerData> mResServerList = new Vector<ServerData>();

	/**
	 * 앱 최신버전
	 */
	public String appLastVer = "0";
	
	/**
	 * Api 버전
	 */
	public String apiVer = "0";
	
	/**
	 *  서버 점검 상태
	 */
	public int ServerState = 0;

	/**
	 *  점검안내 시작시간
	 */
	public String ServerCheck_StartDT = "";	

	/**
	 * 점검안내 종료시간
	 */
	public String ServerCheck_EndDT = "";	

	/**
	 * 점검안내 메세지
	 */
	public String ServerCheck_Message = "";
	
}
