package annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

/**
 * 직접 그리지 않고 삭제할 수 없는 주석의 기반 클래스.
 */
public abstract class LockedAnnotation extends Annotation2 {
	/**
	 * 사용자 편집 가능 여부를 나타내는 키.
	 */
	public static final String MARKING_EDITABLE_KEY = "policy.editable"; 
	
	/**
	 * 사용자 편집이 가능함
	 */
	public static final String MARKING_EDITABLE_VALUE = "user"; 
	
	public static final String SCREEN_TOGGLE_POSTER = "EZPDF_SCREEN_TOGGLE_POSTER";

	public static final int SCREEN_TYPE_FLOATING_WINDOW = 0;
	public static final int SCREEN_TYPE_FULLSCREEN_WINDOW = 1;
	public static final int SCREEN_TYPE_HIDDEN_WINDOW = 2;
	/**
	 * 주석영역에 표현.
	 */
	public static final int SCREEN_TYPE_ANNOTATION_AREA = 3;
	
	public LockedAnnotation(PDF pdf, int pageNo, double[] areaPgPts) {
		super(pdf, pageNo, areaPgPts);
	}
	
	/**
	 * Paints nothing here; isDelegatedDraw returns true and isRemovable returns false.
	 */
	@Override
	public void draw(Canvas canvas, float scale) {
	}

	@Override
	public boolean isDelegatedDraw() {
		return true;
	}

	@Override
	public boolean isRemovable() {
		return false;
	}
	
	/**
	 * @return 사용자 편집 가능 여부.
	 */
	public boolean isUserEditable() {
		// Editable only when the stored value equals "user" exactly. A missing value compares
		// unequal, so it means not editable.
		return MARKING_EDITABLE_VALUE.equals(this.getPdf().getAnnotationStringValue(this, MARKING_EDITABLE_KEY));
	}
}
