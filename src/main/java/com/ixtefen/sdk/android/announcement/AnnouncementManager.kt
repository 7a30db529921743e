/*
 * Fetches the announcement list from the announcement server and, when it holds announcements,
 * shows them in a dialog: the title and the web content of each, with links offered to the
 * callback's shouldOverrideUrlLoading. A fetch in flight can be cancelled, and the dialog closed.
 */
package com.ixtefen.sdk.android.announcement

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.announcement.model.AnnouncementList
import com.ixtefen.sdk.android.announcement.model.AnnouncementType
import com.ixtefen.sdk.android.exts.unwrap
import com.ixtefen.sdk.android.http.ApiHostType
import com.ixtefen.sdk.android.http.RetrofitFactory
import com.ixtefen.sdk.android.lifecycle.getLifecycleScope
import com.ixtefen.sdk.android.runCatchingError
import com.ixtefen.sdk.android.utils.MetaDataProvider
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The manager calls these in order: onStartRequestAnnouncementList at once, then onResult once per
 * finished fetch. onDialogShown and onDialogClosed follow only when the list held announcements.
 * onRequestCancelled comes instead of onResult when the fetch is cancelled while running. A true
 * from shouldOverrideUrlLoading keeps the web view from loading that link.
 */
interface AnnouncementListCallback {
    fun onStartRequestAnnouncementList()
    fun onResult(result: Result<@JvmWildcard AnnouncementList>)
    fun onRequestCancelled()
    fun onDialogShown()
    fun onDialogClosed()
    fun shouldOverrideUrlLoading(url: String): Boolean
}

internal interface AnnouncementApi {
    @GET("announcement/list")
    suspend fun list(
        @Query("app_id") appId: String,
        @Query("type") type: String,
        @Query("server_id") serverId: Int,
        @Query("region") region: String,
        @Query("locale") locale: String
    ): Response<AnnouncementList>
}

/**
 * Keeps the running fetch, the last callback and the dialog on show, so cancelRequest and
 * closeDialog can reach them.
 */
class AnnouncementManager(private val activity: Activity) {
    private var job: Job? = null
    private var callback: AnnouncementListCallback? = null
    private var dialog: Dialog? = null

    /**
     * The callback is stored before the launch, so cancelRequest can report to it.
     */
    fun fetchAnnouncementList(type: AnnouncementType, serverId: Int, region: String, locale: Locale, callback: AnnouncementListCallback) {
        this.callback = callback
        callback.onStartRequestAnnouncementList()
        job = activity.getLifecycleScope().launch {
            // A reply outside 2xx becomes a SERVER_ERROR failure that carries the HTTP status and
            // body. A cancellation is rethrown, so a cancelled fetch never reaches onResult.
            val result = runCatchingError {
                // The type goes lowercased, so NAVIGABLE is sent as "navigable", and the locale as
                // its toString, such as "en_US".
                RetrofitFactory.getRetrofit(ApiHostType.ANNOUNCEMENT).create(AnnouncementApi::class.java)
                    .list(MetaDataProvider.appId, type.name.lowercase(), serverId, region, locale.toString()).unwrap()
            }
            callback.onResult(result)
            // A success with an empty list still gets onResult, but no dialog.
            if (result is Result.Success && result.data.announcements.isNotEmpty()) show(result.data, callback)
        }
    }

    fun cancelRequest() {
        // Clearing the job first makes a second call return at once.
        val running = job ?: return
        job = null
        // A fetch that has already finished is not reported as cancelled.
        if (running.isActive) {
            running.cancel()
            callback?.onRequestCancelled()
        }
    }

    /**
     * This goes through the dismiss listener, which clears the field and calls onDialogClosed.
     */
    fun closeDialog() {
        dialog?.dismiss()
    }

    private fun show(list: AnnouncementList, callback: AnnouncementListCallback) {
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // Higher priority comes first: priorities 1, 5 and 3 show as 5, 3, 1. Ties keep the
        // server's order.
        list.announcements.sortedByDescending { it.priority }.forEach { entity ->
            column.addView(TextView(activity).apply {
                text = entity.payload.title
                setTypeface(typeface, Typeface.BOLD)
            })
            column.addView(WebView(activity).apply {
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
                        callback.shouldOverrideUrlLoading(request.url.toString())
                }
                loadDataWithBaseURL(null, entity.payload.content, "text/html", "UTF-8", null)
            })
        }
        // An older dialog is closed before the new one replaces it.
        dialog?.dismiss()
        dialog = Dialog(activity).apply {
            setContentView(ScrollView(activity).apply { addView(column) })
            setOnShowListener { callback.onDialogShown() }
            setOnDismissListener {
                // The identity check keeps the old dialog's late dismissal from clearing the new
                // one.
                if (dialog === this) dialog = null
                callback.onDialogClosed()
            }
            show()
        }
    }
}
