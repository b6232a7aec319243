package garberex.dragonnest.skill;

public class SkillType {
	public int skillType = 0;						// 스킬 타입
	public int needJob = 0;							// 필요 직업
	public String name = "";						// UI용 스킬이름
	public String staticName = "";					// static SkillName
	public int durationType = 0;					// 지속 타입
	/**
	 * -1 is kept when the weapon columns are not read.
	 */
	public int needWeaponType1 = -1;				// 필요 무기 타입
	public int needWeaponType2 = -1;
	public int globalCoolTimePvE = 0;				// GlobalCoolTimePvE
	public int globalCoolTimePvP = 0;				// GlobalCoolTimePvP
}
