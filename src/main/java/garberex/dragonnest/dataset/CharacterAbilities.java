package garberex.dragonnest.dataset;

/**
 * 
 *		캐릭터 능력치 Data Set
 */
public class CharacterAbilities implements  EyeBaseDataSet {
	
	/** 힘 **/
	public int strength = 0;
	/** 민첩 **/
	public int agility = 0;
	/** 지력 **/
	public int intelligence = 0;
	/** 건강 **/
	public int health = 0;
	/** 물리공격력(최소) **/
	public int physicalAttackRateMin = 0;
	/** 물리공격력(최대) **/
	public int physicalAttackRateMax = 0;
	/** 마법공격력(최소) **/
	public int magicAttackRateMin = 0;
	/** 마법공격력(최대) **/
	public int magicAttackRateMax = 0;
	/** 물리방어력 **/
	public int physicalDefenceRate = 0;
	/** 마법방어력 **/
	public int magicDefenceRate = 0;
	/** 마비공격력 **/
	public int paralyze = 0;
	/** 마비저항력 **/
	public int paralyzeResist = 0;
	/** 치명타율 **/
	public int criticalRate = 0;
	/** 치명타뎀 **/
	public int criticalDamage = 0;
	/** 치명타저항 **/
	public int criticalResist = 0;
	/** 최종데미지 **/
	public int finalDamage = 0;
	/** 기절 **/
	public int stunChance = 0;
	/** 기절저항 **/
	public int stunResist = 0;
	/** 화염 공격력 **/
	public int fireAttackRate = 0;
	/** 냉기 공격력 **/
	public int iceAttackRate = 0;
	/** 번개 공격력 **/
	public int lightningAttackRate = 0;
	/** 암흑 공격력 **/
	public int DarkAttackRate = 0;
	/** 화염 저항력 **/
	public int fireResist = 0;
	/** 냉기 저항력 **/
	public int iceResist = 0;
	/** 번개 저항력 **/
	public int lightningResist = 0;
	/** 암흑 저항력 **/
	public int DarkResist = 0;
	/** 이동속도 **/
	public int movementSpeed = 0;
	/** HP **/
	public int HP = 0;
	/** MP **/
	public int MP = 0;
	/** MP회복 **/
	public int MPRecovery = 0;
	/** 스킬포인트 **/
	public int skillPoint = 0;
	/** 경험치 **/
	public int Exp = 0;
}
