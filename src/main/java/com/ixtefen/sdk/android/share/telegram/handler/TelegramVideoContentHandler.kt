/*
 * Shares one video, plus optional text, to Telegram. It follows the same path as the image
 * handler, inside a main-thread coroutine. It checks that Telegram is installed, that the video
 * content is valid, and that a Uri can be resolved, and the first failure reports
 * INVALID_PARAMETERS or APP_NOT_INSTALLED and returns. It then builds a video intent with the MIME
 * type and any text attached and launches it.
 */
package com.ixtefen.sdk.android.share.telegram.handler

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.app.AppManager
import com.ixtefen.sdk.android.exts.launchSafely
import com.ixtefen.sdk.android.exts.setMimeType
import com.ixtefen.sdk.android.exts.withCauseMessage
import com.ixtefen.sdk.android.lifecycle.getLifecycleScope
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.model.FileType
import com.ixtefen.sdk.android.share.exts.getVideoUri
import com.ixtefen.sdk.android.share.model.fullContent
import com.ixtefen.sdk.android.share.telegram.model.TelegramShareVideoContent
import com.ixtefen.sdk.android.share.utils.ShareUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Share single video to Telegram.
 * Share text as well, if TelegramShareVideoContent with a non-empty ShareTextContent object is set as well.
 * */
internal class TelegramVideoContentHandler(
    activity: Activity,
    activityResultCaller: ActivityResultCaller
) : AbsTelegramShareContentHandler<TelegramShareVideoContent>(activity, activityResultCaller) {

    override fun share(content: TelegramShareVideoContent) {
        // Dispatchers.Main.immediate runs the body without a dispatch when called from the main
        // thread.
        activity.getLifecycleScope().launch(Dispatchers.Main.immediate) {
            // An empty result is taken to mean Telegram is absent.
            val packageName = AppManager.getInstalledPackageName(-4)
            if (packageName.isEmpty()) {
                callback?.onResult(
                    Result.Failure(
                        CommonError.APP_NOT_INSTALLED.withCauseMessage(
                            null
                        )
                    )
                )
                return@launch
            }

            // Share Intent cannot work with empty video Uri
            if (content.video.isInvalid()) {
                callback?.onResult(Result.Failure(CommonError.INVALID_PARAMETERS.withCauseMessage(null)))
                return@launch
            }
            // The string argument is passed through unchanged to getVideoUri.
            val videoUri = content.video.getVideoUri("telegram_share_video")

            // Content that passed the validity check can still produce no Uri, and that case also
            // fails as INVALID_PARAMETERS.
            if (videoUri == null) {
                callback?.onResult(Result.Failure(CommonError.INVALID_PARAMETERS.withCauseMessage(null)))
                return@launch
            }
            val shareIntent = ShareUtils.obtainIntentForVideoSharing(videoUri)
            //explicitly specify Package to Telegram.
            shareIntent.setPackage(packageName)
            // The MIME type comes from the resolved Uri together with FileType.VIDEO.
            shareIntent.setMimeType(videoUri, FileType.VIDEO)
            val text = content.text
            // EXTRA_TEXT is added only when content, link or hashtags has something in it. A text
            // object with all three fields empty is ignored.
            if (text != null && (text.content.isNotEmpty() || text.link.isNotEmpty() || text.hashtags.isNotEmpty())) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, content.text!!.fullContent())
            }

            // A launch failure goes straight to the callback. Success is reported after the
            // Telegram activity returns.
            val result = activityResultLauncher.launchSafely(shareIntent)
            if (result is Result.Failure) {
                callback?.onResult(result)
            }
        }
    }

}
