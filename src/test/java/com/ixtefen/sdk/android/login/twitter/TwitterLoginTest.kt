/*
 * Tests Twitter login, platform 11, through the browser and through the Twitter app. With a
 * browser installed the SDK opens the stub server's /twitter/oauth/authorize page and game.browse
 * finishes the flow; with the Twitter app installed it starts that app and the test answers with
 * its result. Each path ends in an OnLoginResult message to the game.
 */
package com.ixtefen.sdk.android.login.twitter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.gson.JsonParser
import com.ixtefen.example.ExampleGame
import com.ixtefen.gmsdkunity.GameTestBase
import com.ixtefen.gmsdkunity.LoginDelegate
import com.ixtefen.gmsdkunity.features.LoginUIFeature
import com.ixtefen.sdk.android.login.AccountManager
import com.ixtefen.sdk.android.login.api.LoginError
import com.ixtefen.sdk.android.login.model.LoginParams
import com.ixtefen.sdk.android.model.CommonError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TwitterLoginTest : GameTestBase() {
    private fun loginWithTwitter() = LoginDelegate.getAccountManager().login(LoginParams(11), LoginUIFeature())

    private fun webLogin() {
        game.install("com.android.chrome", true)
        loginWithTwitter()
        game.waitUntil { game.lastExternal?.data != null }
        // The authorize URL lies under the /twitter host that startGame pointed at the stub
        // server.
        assertTrue(game.lastExternal!!.data.toString().contains("/twitter/oauth/authorize?oauth_token="))
    }

    @Test
    fun webLoginFromTheDialog() {
        ExampleGame.setting("msdk.app_id", "10002") // an app that may use Twitter
        game.install("com.android.chrome", true)
        call("LoginUIFeature", "ShowLoginDialog", 0, intArrayOf(11, 4), arrayOf("", ""))
        // Index 0 is Twitter, the first platform passed to the dialog.
        game.click("layout_ui_entries", 0)
        game.browse(false)
        val login = message("OnLoginResult")
        assertEquals(0, login["resultCode"].asInt)
        assertEquals(11, login["loginPlatform"].asInt)
        assertEquals(AccountManager.getLastLoginRecord()!!.openId, login["openId"].asString)
    }

    @Test
    fun deniedOrMismatchedDeepLinkFails() {
        webLogin()
        game.browse(true)
        assertEquals(CommonError.USER_CANCELLED.code, message("OnLoginResult")["resultCode"].asInt)

        webLogin()
        val twitter = game.activities.last { it.get() is TwitterLoginActivity }
        // A callback whose app parameter does not match fails the login with PLATFORM_LOGIN_FAILED
        // and a deep link mismatch message.
        twitter.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("twittersdk://callback?app=other&oauth_verifier=v")))
        val mismatch = message("OnLoginResult")
        assertEquals(LoginError.PLATFORM_LOGIN_FAILED.code, mismatch["resultCode"].asInt)
        assertTrue(mismatch["message"].asString.contains("deep link mismatch"))
    }

    @Test
    fun ssoThroughTheTwitterApp() {
        ExampleGame.setting("msdk.app_id", "10002")
        game.install("com.twitter.android", false)
        loginWithTwitter()
        game.waitUntil { game.lastExternal != null }
        // The SSO intent carries the consumer key in the ck extra.
        assertEquals("tw-consumer-10001", game.lastExternal!!.getStringExtra("ck"))
        // tk, ts and user_id are the extras the SSO handler reads to build the Twitter session.
        game.answer(Activity.RESULT_OK, JsonParser.parseString("""{"tk":"t1","ts":"s1","screen_name":"pro","user_id":42}""").asJsonObject)
        val login = message("OnLoginResult")
        assertEquals(0, login["resultCode"].asInt)
        assertEquals(11, login["loginPlatform"].asInt)

        loginWithTwitter()
        // A cancelled SSO result with no data reaches the game as USER_CANCELLED.
        game.answer(Activity.RESULT_CANCELED, null)
        assertEquals(CommonError.USER_CANCELLED.code, message("OnLoginResult")["resultCode"].asInt)
    }
}
