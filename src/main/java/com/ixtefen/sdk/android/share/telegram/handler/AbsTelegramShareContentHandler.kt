/*
 * Provides the shared base for the Telegram share handlers. Construction registers a
 * StartActivityForResult launcher with the given caller, using this handler as the result
 * callback. Subclasses fire their share intents through that launcher, and whatever comes back is
 * reported as success.
 */
package com.ixtefen.sdk.android.share.telegram.handler

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.share.handler.ShareContentHandler
import com.ixtefen.sdk.android.share.model.ShareContent

internal sealed class AbsTelegramShareContentHandler<T : ShareContent>(
    protected val activity: Activity,
    activityResultCaller: ActivityResultCaller
) : ShareContentHandler<T>(activity), ActivityResultCallback<ActivityResult> {

    /**
     * This runs as a property initializer, so each handler must be built before its caller reaches
     * STARTED, as AndroidX requires for registerForActivityResult.
     */
    protected val activityResultLauncher: ActivityResultLauncher<Intent> =
        activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            this
        )

    /**
     * The result code and data are never read, so a cancelled share is also reported as SUCCESS.
     */
    override fun onActivityResult(result: ActivityResult) {
        callback?.onResult(Result.SUCCESS)
    }

}
