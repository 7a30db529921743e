/*
 * Shares one kind of content from an activity and reports the outcome to callback.
 */
package com.ixtefen.sdk.android.share.handler

import android.app.Activity
import com.ixtefen.sdk.android.Callback
import com.ixtefen.sdk.android.share.model.ShareContent

abstract class ShareContentHandler<T : ShareContent>(activity: Activity) {
    var callback: Callback<String>? = null

    abstract fun share(content: T)
}
