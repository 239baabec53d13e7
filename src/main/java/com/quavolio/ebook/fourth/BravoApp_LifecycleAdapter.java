/*
 * Passes lifecycle events from a lifecycle owner to the wrapped BravoApp: ON_STOP calls
 * onAppBackgrounded and ON_START calls onAppForegrounded, and every other event is ignored.
 */
package com.quavolio.ebook.fourth;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BravoApp_LifecycleAdapter implements GeneratedAdapter {
    public final BravoApp mReceiver;

    public BravoApp_LifecycleAdapter(BravoApp bravoApp) {
        this.mReceiver = bravoApp;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls made in the ON_ANY pass do nothing, so only the event-specific pass reaches the
        // callbacks.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_STOP) {
                // When a logger is present, a callback runs only if approveCall allows its name,
                // which keeps one method from firing twice for the same event.
                if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
                    this.mReceiver.onAppBackgrounded();
                }
            } else if (event == Lifecycle.Event.ON_START && (!hasLogger || logger.approveCall("onAppForegrounded", 1))) {
                this.mReceiver.onAppForegrounded();
            }
        }
    }
}
