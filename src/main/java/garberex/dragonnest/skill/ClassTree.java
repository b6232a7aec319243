/*
 * Plain data holder for three class type codes and three class names; the constructors fill only
 * the first pair, and toString returns className_0 alone.
 */
package garberex.dragonnest.skill;

/**
 * 스킬트리 클래스
 * 
 * classType_0	- 직업분류
 * className_0 	- 직업명
 *
 */
public class ClassTree
{
	public int classType_0 = 0;
	public int classType_1 = 0;
	public int classType_2 = 0;
	
	public String className_0 = "";
	public String className_1 = "";
	public String className_2 = "";
	
	public ClassTree()
	{
		
	}
	
	public ClassTree(int _id)
	{
		classType_0 = _id;
	}
	
	public ClassTree(int _id, String classname)
	{
		classType_0 = _id;
		className_0 = classname;
	}
		
	public String toString()
	{
		return className_0;		
	}	
}
