/*
 * A plain holder for a spinner entry: an integer key, the display text, and an optional group id
 * or key name. toString returns the display text, so adapters that show toString display the
 * value.
 */
package garberex.dragonnest.common;

public class SpinnerData {
	public int key = 0;
	public String value = "";
	public int groupID = 0;
	public String keyName = "";
	
	public SpinnerData() {
	}
	
	public SpinnerData(int _id) {
		key = _id;
	}
	
	public SpinnerData(int _id, String value) {
		key = _id;
		this.value = value;
	}
	
	public SpinnerData(int _id, String value, int groupID) {
		key = _id;
		this.value = value;
		this.groupID = groupID;
	}
	
	public SpinnerData(int _id, String value, String keyName) {
		key = _id;
		this.value = value;
		this.keyName = keyName;
	}
	
	public String toString() {
		return value;
	}
}
