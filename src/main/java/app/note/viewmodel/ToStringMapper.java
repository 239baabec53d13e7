/*
 * Kotlin function object passed to RequestBuilder as a string converter. String.valueOf returns
 * non-null strings unchanged and turns null into the text "null".
 */
package app.note.viewmodel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ToStringMapper extends Lambda<String> implements Function1<String, String> {
    public static final ToStringMapper INSTANCE = new ToStringMapper();

    public ToStringMapper() {
        super(1);
    }

    @Override
    public final String invoke(String str) {
        return String.valueOf(str);
    }
}
