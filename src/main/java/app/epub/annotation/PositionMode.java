/*
 * Two position formats, XPath and CFI, coded 0 and 1 as either an int or a string. An unknown code
 * falls back to XPath, so fromInteger(7) gives XPATH.
 */
package app.epub.annotation;

/*
 * PositionMode 이벤트 처리를 위해 필요한 상수 리스트를 포함하고 있는 열거형 클래스
 */
public enum PositionMode
{
    XPATH,
    CFI;

    public static int toInteger(PositionMode x) {
        switch (x) {
            case XPATH: return 0;
            case CFI: return 1;
        }
        return 0;
    }

    public static String toString(PositionMode x) {
        switch (x) {
            case XPATH: return "0";
            case CFI: return "1";
        }
        return "0";
    }

    public static PositionMode fromInteger(int x) {
        switch (x) {
            case 0: return XPATH;
            case 1: return CFI;
        }
        return XPATH;
    }
};
