/*
 * A spinner over the activity while a request runs; it can't be cancelled.
 */
package com.ixtefen.sdk.android.widget

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

class LoadingDialog(private val activity: Activity) : Dialog(activity) {
    init {
        setContentView(ProgressBar(activity))
        setCancelable(false)
    }

    /** Shows only while the activity is alive. */
    fun showSafely() {
        if (!activity.isFinishing && !activity.isDestroyed) show()
    }
}
