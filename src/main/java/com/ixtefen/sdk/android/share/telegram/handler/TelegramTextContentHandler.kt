/*
 * Shares text alone to Telegram. It runs synchronously on the calling thread and needs no
 * coroutine, because there is no media Uri to resolve. After the installation and content checks,
 * it builds a text intent bound to the Telegram package and launches it through the inherited
 * launcher.
 */
package com.ixtefen.sdk.android.share.telegram.handler

import android.app.Activity
import androidx.activity.result.ActivityResultCaller
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.app.AppManager
import com.ixtefen.sdk.android.exts.launchSafely
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.share.model.ShareTextContent
import com.ixtefen.sdk.android.share.model.fullContent
import com.ixtefen.sdk.android.share.utils.ShareUtils

/**
 * Share text content to Telegram using Intent.
 */
internal class TelegramTextContentHandler(
    activity: Activity,
    activityResultCaller: ActivityResultCaller
) : AbsTelegramShareContentHandler<ShareTextContent>(activity, activityResultCaller) {

    override fun share(content: ShareTextContent) {
        // An empty package name means Telegram is not installed, so no intent is built.
        val packageName = AppManager.getInstalledPackageName(-4)
        if (packageName.isEmpty()) {
            callback?.onResult(Result.Failure(CommonError.APP_NOT_INSTALLED.withCauseMessage(null)))
            return
        }

        // The content is rejected only when all three fields are empty. A link with no body text
        // still passes.
        if (content.content.isEmpty() && content.link.isEmpty() && content.hashtags.isEmpty()) {
            callback?.onResult(Result.Failure(CommonError.INVALID_PARAMETERS.withCauseMessage(null)))
            return
        }

        // fullContent merges the text fields into the single string that is sent.
        val shareIntent = ShareUtils.obtainIntentForTextSharing(content.fullContent())
        shareIntent.setPackage(packageName)
        // A launch failure is reported at once. Success comes back through onActivityResult.
        val result = activityResultLauncher.launchSafely(shareIntent)
        if (result is Result.Failure) {
            callback?.onResult(result)
        }
    }

}
