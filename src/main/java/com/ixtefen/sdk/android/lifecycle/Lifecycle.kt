/*
 * A coroutine scope on the main thread for an activity; it is cancelled when a LifecycleOwner
 * activity is destroyed.
 */
package com.ixtefen.sdk.android.lifecycle

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.WeakHashMap

private val scopes = WeakHashMap<Activity, CoroutineScope>()

fun Activity.getLifecycleScope(): CoroutineScope = scopes.getOrPut(this) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    (this as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            scope.cancel()
            scopes.remove(this)
        }
    })
    scope
}
