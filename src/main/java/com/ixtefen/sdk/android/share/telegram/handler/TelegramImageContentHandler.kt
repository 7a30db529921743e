/*
 * Shares one image, plus optional text, to Telegram through an explicit share intent. Inside a
 * main-thread coroutine it checks three things in order: that Telegram is installed, that the
 * image content is valid, and that a Uri can be obtained for it. The first check that fails
 * reports a Failure and stops. On success it builds the intent and launches it through the
 * inherited launcher. A successful launch is reported later by onActivityResult in the base class.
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
import com.ixtefen.sdk.android.share.exts.getImageUri
import com.ixtefen.sdk.android.share.model.fullContent
import com.ixtefen.sdk.android.share.telegram.model.TelegramShareImageContent
import com.ixtefen.sdk.android.share.utils.ShareUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Share single image to Telegram using Intent.
 * Share text as well, if TelegramShareImageContent object is set with a non-empty ShareTextContent object as well.
 */
internal class TelegramImageContentHandler(
    activity: Activity,
    activityResultCaller: ActivityResultCaller
) : AbsTelegramShareContentHandler<TelegramShareImageContent>(activity, activityResultCaller) {

    override fun share(content: TelegramShareImageContent) {
        // Dispatchers.Main.immediate starts the body at once when the caller is already on the
        // main thread, rather than posting it.
        activity.getLifecycleScope().launch(Dispatchers.Main.immediate) {
            // An empty package name is the only signal here that Telegram is missing.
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

            // Share Intent cannot work with empty image Uri
            if (content.image.isInvalid()) {
                callback?.onResult(Result.Failure(CommonError.INVALID_PARAMETERS.withCauseMessage(null)))
                return@launch
            }
            // extract Uri from the image content
            val imageUri = content.image.getImageUri("telegram_share_image")
            // Even valid image content can fail to yield a Uri, so null is reported as
            // INVALID_PARAMETERS too.
            if (imageUri == null) {
                callback?.onResult(Result.Failure(CommonError.INVALID_PARAMETERS.withCauseMessage(null)))
                return@launch
            }

            val shareIntent = ShareUtils.obtainIntentForImageSharing(imageUri)
            // The MIME type is derived from the resolved Uri and FileType.IMAGE.
            shareIntent.setMimeType(imageUri, FileType.IMAGE)
            // Setting the package restricts the intent to the Telegram package found above, so no
            // chooser lists other apps.
            shareIntent.setPackage(packageName)
            val text = content.text
            // Text is attached only if at least one of content, link or hashtags is non-empty. For
            // example, a text object whose three fields are all empty adds no EXTRA_TEXT.
            if (text != null && (text.content.isNotEmpty() || text.link.isNotEmpty() || text.hashtags.isNotEmpty())) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, content.text!!.fullContent())
            }
            // Only a launch failure is reported here. On success the callback fires once the
            // started activity returns.
            val result = activityResultLauncher.launchSafely(shareIntent)
            if (result is Result.Failure) {
                callback?.onResult(result)
            }
        }
    }

}
