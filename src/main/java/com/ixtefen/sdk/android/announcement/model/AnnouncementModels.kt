/* The announcement server's list, as its JSON gives it. */
package com.ixtefen.sdk.android.announcement.model

/**
 * Sent to the server as the lowercased name in the "type" query.
 */
enum class AnnouncementType { NAVIGABLE, INDEPENDENT, SPLASH }

/**
 * Every parameter has a default, so JSON that leaves a field out yields the default, and a missing
 * list comes out empty.
 */
data class AnnouncementList(
    val usingWebView: Boolean = false,
    val navigationBars: List<AnnouncementNavigationBar> = emptyList(),
    val announcements: List<AnnouncementEntity> = emptyList()
)

data class AnnouncementNavigationBar(val id: Long = 0, val title: String = "")

/**
 * Only priority is read here: it orders the dialog, highest first.
 */
data class AnnouncementEntity(
    val id: Long = 0,
    val navigationBarId: Long = 0,
    val priority: Int = 0,
    val displayStartTimeInSeconds: Long = 0,
    val displayEndTimeInSeconds: Long = 0,
    val payload: AnnouncementPayload = AnnouncementPayload()
)

/**
 * The dialog shows only title and content, the latter as HTML.
 */
data class AnnouncementPayload(
    val title: String = "",
    val catalogTitle: String = "",
    val imageUrl: String = "",
    val content: String = ""
)
