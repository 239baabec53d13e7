/*
 * Receives the Remote Config fetch result and exposes activity and remoteConfig to
 * RemoteConfigActivateListener, which reads both.
 */
package com.quavolio.ebook.fourth

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigFetchListener(
        val activity: MainActivity,
        val remoteConfig: FirebaseRemoteConfig
) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        when (task.isSuccessful) {
            true -> {
                // 파라미터 가져오기
                remoteConfig.activate()
                        .addOnCompleteListener(RemoteConfigActivateListener(this))
            }
            false -> {
                // A failed fetch skips activation and the update check and continues startup
                // directly.
                activity.appFirstStart()
            }
        }
    }

}
