/*
 * Extension functions the SDK shares: error messages, dialogs and fragments, night mode, safe
 * activity launches, MIME types, and HTTP bodies and replies.
 */
package com.ixtefen.sdk.android.exts

import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.model.FileType
import com.ixtefen.sdk.android.model.MSDKError
import com.ixtefen.sdk.android.model.PlatformError
import okhttp3.Request
import okio.Buffer

/** The same error code, with the cause added to its message. */
fun MSDKError.withCauseMessage(cause: String?): MSDKError =
    MSDKError(code, description, cause)

fun DialogFragment.finish() = dismissAllowingStateLoss()

fun Activity.isNightMode(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

fun ActivityResultLauncher<Intent>.launchSafely(intent: Intent): Result<String> = try {
    launch(intent)
    Result.SUCCESS
} catch (e: Exception) {
    Result.Failure(PlatformError.CANNOT_START_ACTIVITY.withCauseMessage(e.toString()))
}

/** The type that the file's extension names, else any image or video. */
fun Intent.setMimeType(uri: Uri, fileType: FileType): Intent {
    val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase()
    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        ?: if (fileType == FileType.IMAGE) "image/*" else "video/*"
    return this
}

fun Request.bodyToString(): String {
    val buffer = Buffer()
    body()?.writeTo(buffer)
    return buffer.readUtf8()
}

/** The body of a 2xx reply; any other reply throws a SERVER_ERROR with its status and body. */
fun <T> retrofit2.Response<T>.unwrap(): T {
    val body = body()
    if (isSuccessful && body != null) return body
    throw CommonError.SERVER_ERROR.withCauseMessage("HTTP ${code()} ${errorBody()?.string().orEmpty()}")
}

fun FragmentActivity.showFragment(fragment: Fragment, tag: String) {
    supportFragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
}
