// Stand-in for Google Play services' Tasks API (com.google.android.gms:play-services-tasks), which
// the Firebase stand-ins return: only what the project calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
