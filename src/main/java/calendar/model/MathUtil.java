package calendar.model;

public final class MathUtil {
    // Integer division that rounds up whenever there is a remainder.
    public static final int roundDiv(int dividend, int divisor) {
        int quotient = dividend / divisor;
        int remainder = dividend % divisor;
        return remainder == 0 ? quotient : quotient + 1;
    }
}
