package garberex.dragonnest.dataset;

/**
 * 프로토콜별 Data 클래스가 구현하는 공통 Interface
 */
public interface EyeBaseDataSet {
}
