/*
 * A NativeObserver whose describeRemainCall ignores its count and always returns one fixed
 * invalid-state message.
 */
package app.reader.core;

import udk.android.reader.NativeObserver;

public class InvalidStateObserver extends NativeObserver {

    @Override
    public String describeRemainCall(long remainCall) {
        return "!! INVALID OBSERVER STATE";
    }
}
