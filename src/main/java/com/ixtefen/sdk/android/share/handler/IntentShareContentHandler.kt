/*
 * Shares text, an image or a video (with an optional text part) to the app of a platform through
 * an ACTION_SEND intent for its package, the way the Telegram handlers do; Line and WhatsApp use
 * it. The app's return is reported as success.
 */
package com.ixtefen.sdk.android.share.handler

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.app.AppManager
import com.ixtefen.sdk.android.exts.launchSafely
import com.ixtefen.sdk.android.exts.setMimeType
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.model.FileType
import com.ixtefen.sdk.android.share.exts.getImageUri
import com.ixtefen.sdk.android.share.exts.getVideoUri
import com.ixtefen.sdk.android.share.model.ShareContent
import com.ixtefen.sdk.android.share.model.ShareImageContent
import com.ixtefen.sdk.android.share.model.ShareMediaContent
import com.ixtefen.sdk.android.share.model.ShareTextContent
import com.ixtefen.sdk.android.share.model.ShareVideoContent
import com.ixtefen.sdk.android.share.model.fullContent
import com.ixtefen.sdk.android.share.utils.ShareUtils

internal class IntentShareContentHandler(
    activity: Activity,
    activityResultCaller: ActivityResultCaller,
    private val platform: Int
) : ShareContentHandler<ShareContent>(activity), ActivityResultCallback<ActivityResult> {

    private val launcher = activityResultCaller.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this)

    override fun onActivityResult(result: ActivityResult) {
        callback?.onResult(Result.SUCCESS)
    }

    override fun share(content: ShareContent) {
        val packageName = AppManager.getInstalledPackageName(platform)
        if (packageName.isEmpty()) {
            callback?.onResult(Result.Failure(CommonError.APP_NOT_INSTALLED.withCauseMessage(null)))
            return
        }
        val intent = if (content is ShareTextContent) {
            content.fullContent().takeIf { it.isNotEmpty() }?.let { ShareUtils.obtainIntentForTextSharing(it) }
        } else {
            mediaIntent(content)
        }
        if (intent == null) {
            callback?.onResult(Result.Failure(CommonError.INVALID_PARAMETERS.withCauseMessage(null)))
            return
        }
        val result = launcher.launchSafely(intent.setPackage(packageName))
        if (result is Result.Failure) {
            callback?.onResult(result)
        }
    }

    /** Null when the file is missing or can't be shared. */
    private fun mediaIntent(content: ShareContent): Intent? {
        val media = (content as? ShareMediaContent<*>)?.media ?: content
        val intent = when (media) {
            is ShareImageContent -> media.takeUnless { it.isInvalid() }?.getImageUri("share_image")
                ?.let { ShareUtils.obtainIntentForImageSharing(it).setMimeType(it, FileType.IMAGE) }
            is ShareVideoContent -> media.takeUnless { it.isInvalid() }?.getVideoUri("share_video")
                ?.let { ShareUtils.obtainIntentForVideoSharing(it).setMimeType(it, FileType.VIDEO) }
            else -> null
        }
        val text = (content as? ShareMediaContent<*>)?.text?.fullContent()
        if (!text.isNullOrEmpty()) intent?.putExtra(Intent.EXTRA_TEXT, text)
        return intent
    }
}
