/*
 * Kotlin function object passed to the request builder; it truncates a Double toward zero, so 2.9
 * becomes 2 and -2.9 becomes -2.
 */
package app.note.viewmodel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DoubleToIntMapper extends Lambda<Integer> implements Function1<Double, Integer> {
    public static final DoubleToIntMapper INSTANCE = new DoubleToIntMapper();

    public DoubleToIntMapper() {
        super(1);
    }

    @Override
    public Integer invoke(Double d) {
        return  (int) d.doubleValue();
    }
}
