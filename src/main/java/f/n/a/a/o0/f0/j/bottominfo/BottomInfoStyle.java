/*
 * Styles for the bottom info, each tied to the int that preferences store and match.
 */
package f.n.a.a.o0.f0.j.bottominfo;

public enum BottomInfoStyle {
    NONE(0),
    PAGE(1),
    ALL(2),
    PERCENT(3),
    PERCENT_ALL(4);

    public final int value;

    BottomInfoStyle(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
