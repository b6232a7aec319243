package garberex.dragonnest.dataset;

/**
 * Holds stored settings. The login date and the character ID stay null until they are assigned.
 */
public class SettingData implements EyeBaseDataSet {

	/**
	 * 세팅값 - 접속시 접속 캐릭터로 접속 여부
	 */
	public boolean isConnectFlag = false;

	/**
	 * 팝업 설정값 - 계정 접속시 접속중(캐선택창 or 캐릭터 접속중) 알림
	 */
	public boolean isAccountConnectNotice = false;
	
	/**
	 * 마지막 재접속 정보 보유 날자
	 */
	public String lastLoginDate = null;
	
	/**
	 * 마지막 접속 캐릭터 아이디
	 */
	public String characterID = null;
}
