/*
 * Plain holder of an index, job level and job code, defaulting to zero.
 */
package garberex.dragonnest.skill;

public class SkillClass {
	
	public long Idx = 0;
	public int jobLevel = 0;
	public int jobCode = 0;
}
