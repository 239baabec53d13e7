package app.epub.annotation;

/*
 * PageTurnMode 이벤트 처리를 위해 필요한 상수 리스트를 포함하고 있는 열거형 클래스
 */
public enum PageTurnMode
{
    NONE,   // 일반적인 페이지 이동
    CURL;  // 페이지컬 애니메이션 효과로 페이지 이동

    /**
     * Codes are 0 and 2, not the ordinals (CURL's ordinal is 1), so stored values must go through
     * these helpers, never ordinal().
     */
    public static int toInteger(PageTurnMode x) {
        switch (x) {
            case NONE: return 0;
            case CURL: return 2;
        }
        return 0;
    }

    public static String toString(PageTurnMode x) {
        switch (x) {
            case NONE: return "0";
            case CURL: return "2";
        }
        return "0";
    }

    /**
     * Any code other than 0 or 2, including 1, decodes to NONE.
     */
    public static PageTurnMode fromInteger(int x) {
        switch (x) {
            case 0: return NONE;
            case 2: return CURL;
        }
        return NONE;
    }
};
