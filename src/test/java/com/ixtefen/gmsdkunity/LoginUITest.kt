/*
 * Drives the login dialog through the game's bridge by calling LoginUIFeature.ShowLoginDialog with
 * a theme, the platforms in the game's order and one parameter string per platform. Each test then
 * checks the OnLoginResult message the game receives against the account state. The cases are a
 * guest login from a tap, a cancel, a server error, an app with no platforms, and how a platform's
 * JSON parameters are parsed and sent on.
 */
package com.ixtefen.gmsdkunity

import android.view.ViewGroup
import android.widget.ImageView
import com.ixtefen.example.ExampleGame
import com.ixtefen.sdk.android.login.AccountManager
import com.ixtefen.sdk.android.login.garena.model.EmailLoginParams
import com.ixtefen.sdk.android.login.model.LoginParams
import com.ixtefen.sdk.android.login.ui.R
import com.ixtefen.sdk.android.model.CommonError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginUITest : GameTestBase() {
    /**
     * Platform 13's parameters; shouldShowConnect and pageTitle are what loginParamsFromTheGame
     * checks after parsing.
     */
    private val emailJson = """{"platform":13,"shouldShowConnect":true,"pageTitle":"Link email"}"""

    /**
     * The two arrays pair by index: platform 13 gets emailJson and platform 4 gets the empty
     * string.
     */
    private fun showDialog(theme: Int) = call("LoginUIFeature", "ShowLoginDialog", theme, intArrayOf(13, 4), arrayOf(emailJson, ""))

    @Test
    fun tapOnAnIconLogsInAndTheGameGetsTheToken() {
        showDialog(2)
        // Index 1 is the second entry, the guest icon, as the icon list below shows.
        game.click("layout_ui_entries", 1)
        val entries = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.layout_ui_entries)
        // the server's platforms [4, 13] in the game's order, with the night icons
        val icons = (0 until entries.childCount).map { shadowOf((entries.getChildAt(it) as ImageView).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.garena_sdk_ic_email_night, R.drawable.garena_sdk_ic_guest), icons)

        val login = message("OnLoginResult")
        assertEquals(0, login["resultCode"].asInt)
        assertEquals(4, login["loginPlatform"].asInt)
        // The token the game got must be the one the SDK stored as its last login.
        val record = AccountManager.getLastLoginRecord()!!
        assertEquals(record.openId, login["openId"].asString)
        assertEquals(record.accessToken, login["accessToken"].asString)
        assertTrue(AccountManager.isLoggedIn())
    }

    @Test
    fun closeButtonCancels() {
        showDialog(1)
        game.click("btn_close", -1)
        assertEquals(CommonError.USER_CANCELLED.code, message("OnLoginResult")["resultCode"].asInt)
    }

    @Test
    fun loginServerErrorReachesTheGame() {
        // With this app id the login server answers with a 404, which must reach the game as
        // SERVER_ERROR with the status in the message.
        ExampleGame.setting("msdk.app_id", "99999")
        showDialog(0)
        val login = message("OnLoginResult")
        assertEquals(CommonError.SERVER_ERROR.code, login["resultCode"].asInt)
        assertTrue(login["message"].asString.contains("404"))
    }

    @Test
    fun appWithNoPlatformsGetsOneErrorAndNoDialog() {
        ExampleGame.setting("msdk.app_id", "10003")
        call("LoginUIFeature", "ShowLoginDialog", 0, intArrayOf(4), arrayOf(""))
        val login = message("OnLoginResult")
        assertEquals(CommonError.INVALID_PARAMETERS.code, login["resultCode"].asInt)
        assertTrue(login["message"].asString.endsWith("false, true false"))
        // After game.settle no further message may have arrived and no dialog may be showing, so
        // the single error is the only outcome.
        game.settle()
        assertEquals(emptyList<String>(), game.messages)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    @Test
    fun loginParamsFromTheGame() {
        // shouldShowConnect true gives the web title connect; without it, as for the bare platform
        // 13 below, the title is login.
        val connect = LoginDelegate.parseLoginParams(emailJson) as EmailLoginParams
        assertEquals("connect", connect.webTitle)
        assertEquals("Link email", connect.pageTitle)
        assertEquals("login", (LoginDelegate.parseLoginParams("""{"platform":13}""") as EmailLoginParams).webTitle)
        // Platform 4 parses to the base LoginParams class, and malformed JSON gives null rather
        // than an exception.
        assertEquals(LoginParams::class.java, LoginDelegate.parseLoginParams("""{"platform":4}""")!!.javaClass)
        assertNull(LoginDelegate.parseLoginParams("{platform"))

        // the email parameters reach the login server: another page title is another sign-in
        val openIds = listOf(emailJson, emailJson.replace("Link email", "Sign in")).map { json ->
            call("SecurityVerifierFeature", "swapAccountLogin", json)
            message("OnSwapAccountLogin")
            com.ixtefen.sdk.android.login.AccountManagerInternal.getSwapToken()!!.openId
        }
        assertNotEquals(openIds[0], openIds[1])
    }
}
