package garberex.dragonnest.dataset;

import android.graphics.drawable.Drawable;

/**
 *		캐릭터 정보  Data Set
 */
public class CharacterDataSet implements  EyeBaseDataSet{
	
	/** 계정 ID **/
	public String accountID = null;	
	/** 계정명 **/
	public String accountName = null;
	/** 연결여부 */
	public int connect = 0;
	/** 번호인증 여부 **/ 
	public int phoneAuth = 0;
	/** 랭킹 **/
	public int rank = 0;
	/** 그룹 이름 **/
	public String groupName = null;
	/** 최근 메시지 **/
	public String recentMsg = null;
	/** 읽지않은 메시지 개수 **/
	public int msgNotReadCount = 0;
	/** 최근 메시지 시간 **/
	public String recentMsgTime = null;
	
	/** 월드 ID **/
	public int worldID = 0;
	/** 월드 명 **/
	public String worldName = null;
	/** 캐릭터 명 **/
	public String characterName = null;
	/** 캐릭터 ID **/
	public String characterID = null;
	/** 캐릭터 레벨 **/
	public int characterLevel = 0;
	/** 캐릭터 직업명 **/
	public String characterClassName = null;
	/** 캐릭터 직업 이미지 **/
	public Drawable characterClassImg = null;
	/** 캐릭터 직업 코드 */
	public int characterClassType = 0;
	/** 캐릭터 길드 ID */
	public int guildID = 0;
	
	/** 역할 코드 */
	public int roleCode = 0;
	
	/** Ability Point **/
	public long abilityPoint = 0L;
	/** 프리미엄 여부 */
	public boolean isPremiumFlag = false;
	/** 꽃잎 잔고 */
	public long petalBalance = 0L;
	/** 코인 잔고 */
	public long coin = 0L;
	/** 창고 코인 잔고 */
	public long wareHouseCoin = 0L;
	
	/** 마지막 방문한 마을 ID **/
	public String LastVillageMapID = null;
	/** 마지막 방문한 마을 명 **/
	public String LastVillageMapName = null;
	/** 마지막 로그아웃 시간 **/
	public String LastLogoutDate = null;
	
	/**
	 * Check mark state for this entry; it starts false. The balances and abilityPoint are long, so
	 * values past the int range fit.
	 */
	public boolean isChecked = false;
	
	/**
	 * Background for a ranking list row; it stays null until one is assigned.
	 */
	public Drawable  rankListBgImg = null;
}
