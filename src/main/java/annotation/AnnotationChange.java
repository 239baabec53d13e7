package annotation;

import java.util.List;

/**
 * 주석 변경 내역을 보내기 위한 객체.
 */
public class AnnotationChange {
	public enum ChangeType {
		ANNOT_ANY, 
		ANNOT_PATHS, 
		ANNOT_BOUNDS, 
	}
	/**
	 * Prior bounds and path list of target; type records which of them changed.
	 */
	public Annotation2 target; 
	public double[] oldBounds; 
	public List<double[]> oldPathList; 

	public ChangeType type;
}
