/*
 * Mutable holder of item search filters (name, job, level range, categories, rank and payment
 * flags) plus paging and sort values, read and written directly through its public fields.
 */
package garberex.dragonnest.common;

public class ItemSearchTerms {
	
	public int key = 0;						// 고유값이 필요하면
	public String value = "";
	
	public String itemName = "";			// 클라이언트 내 검색어
	public int jobCode = 0;
	public int minLevel = 0;				// 시작레벨( ~ )
	public int maxLevel = 0;				// 마지막레벨( ~ ) 
	
	public int parentCategory = -1;			// 부모카테고리
	public int childCategory = 0;			// 자식카테고리( 종별 )
	public boolean isRankNomal = false;
	public boolean isRankMagic = false;
	public boolean isRankRare = false;
	public boolean isRankEpic = false;
	public boolean isRankUnique = false;
	public boolean isRankRegend = false;
	
	public boolean isPayGold = false;
	public boolean isPayPetal = false;
	public int payCode = 0;
	
	public String strRank = "";
	public String strCategory = "";
	
    // **************************************
    // *** 페이지 요청시 사용될 값 정의 ***
    // **************************************
    public int pageNo = 1;
    /**
     * By default paging starts at page 1 (pageNo above) with 20 entries per page, and sortType
     * starts at 0.
     */
    public int pageSize = 20;
    public int sortType = 0;
}
