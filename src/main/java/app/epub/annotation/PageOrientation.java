package app.epub.annotation;

/*
 * PageOrientation 이벤트 처리를 위해 필요한 상수 리스트를 포함하고 있는 열거형 클래스
 */
public enum PageOrientation
{
    LANDSCAPE,  // 기기를 오른쪽 또는 왼쪽으로 회전한 효과
    PORTRAIT;  // 사용자가 사용중인 기기의 기본 오리엔테이션

    /**
     * LANDSCAPE is 0 and PORTRAIT 1, matching the ordinals.
     */
    public static int toInteger(PageOrientation x) {
        switch (x) {
            case LANDSCAPE: return 0;
            case PORTRAIT: return 1;
        }
        return 0;
    }

    public static String toString(PageOrientation x) {
        switch (x) {
            case LANDSCAPE: return "0";
            case PORTRAIT: return "1";
        }
        return "0";
    }

    /**
     * Any code other than 0 or 1 decodes to PORTRAIT.
     */
    public static PageOrientation fromInteger(int x) {
        switch (x) {
            case 0: return LANDSCAPE;
            case 1: return PORTRAIT;
        }
        return PORTRAIT;
    }
};
