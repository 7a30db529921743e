/*
 * Checks the share features end to end: a share installs the target app in the test game, calls
 * the bridge, inspects the ACTION_SEND intent sent to that app, answers RESULT_OK and expects
 * resultCode 0 in OnShareResult. Further cases check a missing app, a missing file and an empty
 * link.
 */
package com.ixtefen.gmsdkunity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ixtefen.example.ExampleGame
import com.ixtefen.sdk.android.model.CommonError
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareTest : GameTestBase() {
    /**
     * Writes three bytes into the app's files directory and returns the path, since a path with no
     * file behind it gives INVALID_PARAMETERS.
     */
    private fun file(name: String) = File(ExampleGame.app().filesDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }.path

    /** The intent that the share sent to the app; the app returns and the game gets a success. */
    private fun shared(app: String, feature: String, method: String, vararg args: Any?): Intent {
        game.install(app, false)
        // Cleared first so the non-null check below passes only if this call sent an intent.
        game.lastExternal = null
        call(feature, method, *args)
        val sent = game.lastExternal!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(app, sent.`package`)
        game.answer(Activity.RESULT_OK, null)
        assertEquals(0, message("OnShareResult")["resultCode"].asInt)
        return sent
    }

    private fun Intent.stream(): Uri = getParcelableExtra(Intent.EXTRA_STREAM)!!

    @Test
    fun telegramImageWithText() {
        val sent = shared("org.telegram.messenger", "TelegramShare", "shareImageToTelegram", file("shot.png"), "#tag", "text")
        assertEquals("image/png", sent.type)
        // The file goes out as a content URI from the app's file provider, not as a file path.
        assertEquals("content", sent.stream().scheme)
        assertEquals("com.ixtefen.gmsdkunity.msdk.fileprovider", sent.stream().authority)
        // The text comes first, then a newline and the hashtag.
        assertEquals("text\n#tag", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun lineTextImageAndVideo() {
        val text = shared("jp.naver.line.android", "LineShare", "shareLinkToLine", "https://example.com", "Join me")
        // For links the text comes first and the URL follows after a newline.
        assertEquals("Join me\nhttps://example.com", text.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("image/jpeg", shared("jp.naver.line.android", "LineShare", "shareImageToLine", file("a.jpg")).type)
        val video = shared("jp.naver.line.android", "LineShare", "shareVideoToLine", file("clip.mp4"))
        assertEquals("video/mp4", video.type)
        // A video shared without text carries no EXTRA_TEXT.
        assertNull(video.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun whatsAppVideoWithText() {
        val sent = shared("com.whatsapp", "WhatsAppShare", "shareVideoToWhatsApp", file("clip.mp4"), "#win", "GG")
        assertEquals("video/mp4", sent.type)
        assertEquals("GG\n#win", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun missingAppOrFileFails() {
        // WhatsApp is not installed in the test game at this point, so no intent is sent and the
        // game gets APP_NOT_INSTALLED.
        call("WhatsAppShare", "shareImageToWhatsApp", file("a.png"), "", "hi")
        assertEquals(CommonError.APP_NOT_INSTALLED.code, message("OnShareResult")["resultCode"].asInt)
        game.install("org.telegram.messenger", false)
        call("TelegramShare", "shareVideoToTelegram", "/no/such/clip.mp4", "", "hi")
        assertEquals(CommonError.INVALID_PARAMETERS.code, message("OnShareResult")["resultCode"].asInt)
        game.install("com.whatsapp", false)
        call("WhatsAppShare", "shareLinkToWhatsApp", "", "")
        assertEquals(CommonError.INVALID_PARAMETERS.code, message("OnShareResult")["resultCode"].asInt)
    }
}
