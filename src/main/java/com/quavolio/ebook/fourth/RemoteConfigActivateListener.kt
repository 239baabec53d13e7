/*
 * Applies the fetched Remote Config values and uses the version info to decide whether startup
 * pauses on an update dialog.
 */
package com.quavolio.ebook.fourth

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import app.ui.DialogHelper
import app.util2.CommonUtil

class RemoteConfigActivateListener(
        private val fetchListener: RemoteConfigFetchListener
) : OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        when (task.isSuccessful) {
            true -> {
                // CommonUtil.isForceUpdate parses this string. Its isForceUpdateCheck value
                // selects the case below, and its msg becomes the dialog text.
                val remoteParam = fetchListener.remoteConfig.getString("eBook_aosVersionInfo")
                val forceUpdateInfo = CommonUtil.isForceUpdate(remoteParam)
                val version = forceUpdateInfo.isForceUpdateCheck

                when (version) {
                    // Value 1 shows a dialog with only a confirm action, which opens the store and
                    // finishes MainActivity. The return skips appFirstStart, so startup does not
                    // continue.
                    1 -> {
                        // 즉시 업데이트
                        DialogHelper.showConfirmDialog(
                                fetchListener.activity,
                                forceUpdateInfo.msg,
                                {
                                    fetchListener.activity.goMarket(true)
                                },
                                null
                        )
                        return
                    }
                    // With value 2, startup continues on either button; only confirm also sets
                    // isMoveMarket, so the store opens after the purchase screen.
                    2 -> {
                        // 한번만 선택 업데이트
                        DialogHelper.showConfirmDialog(
                                fetchListener.activity,
                                forceUpdateInfo.msg,
                                {
                                    fetchListener.activity.appFirstStart()
                                    fetchListener.activity.isMoveMarket = true
                                },
                                {
                                    fetchListener.activity.appFirstStart()
                                }
                        )
                        return
                    }
                }
            }
            false -> {}
        }

        // Reached for a failed activation and for any value other than 1 or 2, such as 0, so
        // startup goes on without a dialog.
        fetchListener.activity.appFirstStart()
    }

}
