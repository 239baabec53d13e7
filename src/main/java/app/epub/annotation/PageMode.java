package app.epub.annotation;

/*
 * PageMode 이벤트 처리를 위해 필요한 상수 리스트를 포함하고 있는 열거형 클래스
 */
public enum PageMode
{
    SINGLE_PAGE,
    DOUBLE_PAGE;

    public static int toInteger(PageMode x) {
        switch (x) {
            case SINGLE_PAGE: return 0;
            case DOUBLE_PAGE: return 1;
        }
        return 0;
    }

    /**
     * Codes equal the ordinals; any unknown code decodes to SINGLE_PAGE.
     */
    public static PageMode fromInteger(int x) {
        switch (x) {
            case 0: return SINGLE_PAGE;
            case 1: return DOUBLE_PAGE;
        }
        return SINGLE_PAGE;
    }
};
