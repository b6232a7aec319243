package garberex.dragonnest.skill;

/**
 * Prerequisites and SP costs for one skill; up to three parent skills, each with its required
 * level. Defaults 0 and -1 mark unset values.
 */
public class SkillTree {
	public int parentSkillID1 = 0;	// 선행 스킬 ID1
	public int parentSkillID2 = 0;	// 선행 스킬 ID2
	public int parentSkillID3 = 0;	// 선행 스킬 ID3
	public int needParentSkillLevel1 = 0;	// 선행 스킬 1의 필요 레벨
	public int needParentSkillLevel2 = 0;	// 선행 스킬 2의 필요 레벨
	public int needParentSkillLevel3 = 0;	// 선행 스킬 3의 필요 레벨
	public int needBasicSP1 = 0;	// 전직 SKILL 필요 포인트
	public int needFirstSP1 = 0;	// 2차 SKILL 필요 포인트
	public int needSecondSP1 = 0;	// 3차 SKILL 필요 포인트
	public int treeSlotIndex = -1;	// 스킬 배치 위치 인덱스
	public String parentSkillName1 = "";	// 선행 스킬 이름 1
	public String parentSkillName2 = "";	// 선행 스킬 이름 2
	public String parentSkillName3 = "";	// 선행 스킬 이름 3
}
