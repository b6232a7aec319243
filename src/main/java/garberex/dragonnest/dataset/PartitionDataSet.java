package garberex.dragonnest.dataset;

/**
 * Holds one partition's name and ID. Both stay null until they are assigned.
 */
public class PartitionDataSet implements EyeBaseDataSet {
	
	/**
	 * 파티션 이름
	 */
	public String partitionName = null;
	
	/**
	 * 파티션 id
	 */
	public String partitionID = null;
}
