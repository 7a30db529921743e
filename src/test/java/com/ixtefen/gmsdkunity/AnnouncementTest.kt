/*
 * Robolectric tests that drive the announcement feature through call and check the named messages
 * that come back through message, reading their JSON fields. fetch asks for one server's
 * announcement list with locale en_US. The tests check that a list is reported and its dialog is
 * shown and then closed, that the dialog's WebView hands links to the game only after
 * setUnityUrlCallback, how unknown and bad server ids are answered, and that a cancelled fetch
 * reports nothing even when its server replies later.
 */
package com.ixtefen.gmsdkunity

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.ixtefen.example.ExampleGame
import com.ixtefen.sdk.android.model.CommonError
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AnnouncementTest : GameTestBase() {
    private fun fetch(serverId: Int) = call("AnnouncementFeature", "getAnnouncementList", 0, serverId, "", "en_US")

    /**
     * Searches the view tree depth-first and returns the first WebView it finds, or null if there
     * is none.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    /**
     * Builds a main-frame GET request for url and asks the dialog WebView's client whether it
     * takes over the load; true means the WebView does not load the link itself.
     */
    private fun linkOverridden(url: String): Boolean {
        // The latest dialog is taken to be the announcement dialog, and the !! fails the test if
        // it holds no WebView.
        val web = webView(ShadowDialog.getLatestDialog().window!!.decorView)!!
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        return shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request)
    }

    @Test
    fun announcementsOfTheServerAreShownThenClosed() {
        fetch(1)
        message("OnStartRequestAnnouncementsList")
        val list = message("OnAnnouncementRequestFinished")
        // A result code of 0 marks a successful request.
        assertEquals(0, list["resultCode"].asInt)
        // server 1, any region, English: 101 only
        assertEquals(listOf(101L), list["announcements"].asJsonArray.map { it.asJsonObject["id"].asLong })
        assertEquals("Server maintenance", list["announcements"].asJsonArray[0].asJsonObject["payload"].asJsonObject["title"].asString)
        message("OnAnnouncementDialogShown")

        // Before setUnityUrlCallback the WebView loads the link itself; after it, the client takes
        // the link over.
        assertFalse(linkOverridden("https://example.com/status"))
        call("AnnouncementFeature", "setUnityUrlCallback", true)
        assertTrue(linkOverridden("https://example.com/status"))

        call("AnnouncementFeature", "closeDialog")
        message("OnAnnouncementDialogClosed")
    }

    @Test
    fun unknownServerGivesNoDialogAndABadRequestAnError() {
        // An unknown server id is still a successful request, just with an empty list.
        fetch(99)
        assertEquals(0, message("OnAnnouncementRequestFinished")["announcements"].asJsonArray.size())
        // A negative server id makes the request fail with the server-error code.
        fetch(-1)
        assertEquals(CommonError.SERVER_ERROR.code, message("OnAnnouncementRequestFinished")["resultCode"].asInt)
        // Neither the empty list nor the failure opened a dialog.
        assertFalse(game.messages.any { it.startsWith("OnAnnouncementDialogShown") })
    }

    @Test
    fun cancelStopsAFetchInFlight() {
        // ServerSocket(0) binds a free port and accepts nothing until later, so the fetch waits
        // for a reply that has not been sent.
        ServerSocket(0).use { late ->
            ExampleGame.setting("msdk.host.announcement", "http://127.0.0.1:${late.localPort}/")
            fetch(1)
            call("AnnouncementFeature", "cancelRequest")
            message("OnRequestAnnouncementCancelled")
            // the server answers only now: a fetch that still ran would report the list
            val body = """{"usingWebView":true,"navigationBars":[],"announcements":[]}"""
            // accept waits at most 2 seconds; runCatching ignores the timeout when the cancelled
            // fetch never connected.
            late.soTimeout = 2000
            runCatching {
                late.accept().use {
                    it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${body.length}\r\nConnection: close\r\n\r\n$body".toByteArray())
                }
            }
            // Lets about a second pass, settling after each wait, so a late result has time to
            // arrive before the check.
            repeat(100) { Thread.sleep(10); game.settle() }
            assertFalse(game.messages.any { it.startsWith("OnAnnouncementRequestFinished") })
        }
    }
}
