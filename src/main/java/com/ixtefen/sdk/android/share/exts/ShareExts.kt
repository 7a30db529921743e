/*
 * Content Uris for the image and video files of a share, which other apps can read.
 */
package com.ixtefen.sdk.android.share.exts

import android.net.Uri
import androidx.core.content.FileProvider
import com.ixtefen.sdk.android.MSDK
import com.ixtefen.sdk.android.share.model.ShareImageContent
import com.ixtefen.sdk.android.share.model.ShareImageFileContent
import com.ixtefen.sdk.android.share.model.ShareVideoContent
import com.ixtefen.sdk.android.share.model.ShareVideoFileContent
import java.io.File

fun ShareImageContent.getImageUri(name: String): Uri? = (this as? ShareImageFileContent)?.path?.let { shareableUri(it, name) }

fun ShareVideoContent.getVideoUri(name: String): Uri? = (this as? ShareVideoFileContent)?.path?.let { shareableUri(it, name) }

/**
 * A content Uri of the SDK's FileProvider for a copy of the file, named name plus the file's
 * extension in the cache folder that R.xml.shared_file_paths shares; null when it can't be copied.
 */
private fun shareableUri(path: String, name: String): Uri? = runCatching {
    val app = MSDK.application
    val source = File(path)
    val copy = File(File(app.cacheDir, "msdk_share").apply { mkdirs() }, name + source.extension.let { if (it.isEmpty()) "" else ".$it" })
    source.copyTo(copy, overwrite = true)
    FileProvider.getUriForFile(app, "${app.packageName}.msdk.fileprovider", copy)
}.getOrNull()
