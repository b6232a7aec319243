package garberex.dragonnest.skill;

/**
 * Values for one skill level, with separate PVE and PVP figures. Numbers stay 0 until assigned.
 */
public class SkillLevel 
{
	// 레벨제한
	public int levelLimit = 0;
	// 필요 스킬 포인트
	public int needSkillPoint = 0;
	// PVE 소모 SP
	public int pve_decreaseSP = 0;
	// PVP 소모 SP
	public int pvp_decreaseSP = 0;
	// PVE 선딜레이
	public int pve_delayTime = 0;
	// PVP 선딜레이
	public int pvp_delayTime = 0;
	// 레벨에 따른 설명 ( PVE )
	public String pve_content = "";
	// 레벨에 따른 설명 ( PVP )
	public String pvp_content = "";
}
