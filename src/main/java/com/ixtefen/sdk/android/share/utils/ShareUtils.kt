/*
 * ACTION_SEND intents for text, image and video shares; a media intent lets the receiving app read
 * its Uri.
 */
package com.ixtefen.sdk.android.share.utils

import android.content.Intent
import android.net.Uri

object ShareUtils {
    fun obtainIntentForTextSharing(text: String): Intent =
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    fun obtainIntentForImageSharing(uri: Uri): Intent = mediaIntent(uri, "image/*")

    fun obtainIntentForVideoSharing(uri: Uri): Intent = mediaIntent(uri, "video/*")

    private fun mediaIntent(uri: Uri, type: String): Intent = Intent(Intent.ACTION_SEND)
        .setType(type)
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
