/*
 * Exercises the account security verifier through the game's bridge: each call goes to
 * SecurityVerifierFeature and the test waits for the named result message. Every test starts
 * logged in as guest, and one-time passwords are read from the stub server's outbox. The flows are
 * binding an email, a rebind request with its cool-down and cancel, identity by secondary
 * password, locale checks, and swapping to another account, including a swap whose tokens the
 * server no longer knows.
 */
package com.ixtefen.gmsdkunity

import com.google.gson.JsonObject
import com.ixtefen.sdk.android.login.AccountManager
import com.ixtefen.sdk.android.login.AccountManagerInternal
import com.ixtefen.sdk.android.login.api.LoginError
import com.ixtefen.sdk.android.model.CommonError
import com.ixtefen.sdk.android.user.account.security.AccountSecurityVerifierStorage
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SecurityVerifierTest : GameTestBase() {
    private val email = "player@example.com"
    private val feature = "SecurityVerifierFeature"

    @Before
    fun logIn() = logInAsGuest()

    /**
     * Outbox entries are the address, a space, then the code; the last one for this address is the
     * newest, and last throws if none was sent.
     */
    private fun otp() = server.outbox.last { it.startsWith("$email ") }.substringAfter(' ')

    /**
     * Calls a bridge method and returns the body of the next message of the given type, so the
     * call must produce that message for message to return.
     */
    private fun reply(type: String, method: String, vararg args: Any?): JsonObject {
        call(feature, method, *args)
        return message(type)
    }

    private fun bindEmail() {
        reply("BindSendOtpResult", "getSecurityVerifierBindAccountOtp", 0, email, "", "en_US")
        // otp() runs only after the send reply above has arrived, so it reads the code just sent.
        assertEquals(0, reply("VerifyBindOtpResult", "verifySecurityVerifierBindAccountOtp", 0, email, otp())["resultCode"].asInt)
        assertEquals("bound", reply("CreateBindRequestResult", "createSecurityVerifierBindRequest", 0, email, "")["message"].asString)
    }

    @Test
    fun bindAnEmail() {
        // An account with nothing bound reports an empty email.
        assertEquals("", reply("GetBindInfoResult", "getSecurityVerifierBindInfo")["bindInfoItem"].asJsonObject["email"].asString)
        assertEquals(0, reply("BindSendOtpResult", "getSecurityVerifierBindAccountOtp", 0, email, "", "en_US")["resultCode"].asInt)
        // A wrong code comes back as SERVER_ERROR with the server's error code in the message, and
        // the right code still passes afterwards.
        val wrong = reply("VerifyBindOtpResult", "verifySecurityVerifierBindAccountOtp", 0, email, "000000x")
        assertEquals(CommonError.SERVER_ERROR.code, wrong["resultCode"].asInt)
        assertTrue(wrong["message"].asString.contains("invalid_otp"))
        assertEquals(0, reply("VerifyBindOtpResult", "verifySecurityVerifierBindAccountOtp", 0, email, otp())["resultCode"].asInt)
        assertEquals(0, reply("CreateBindRequestResult", "createSecurityVerifierBindRequest", 0, email, "")["resultCode"].asInt)
        assertEquals(email, reply("GetBindInfoResult", "getSecurityVerifierBindInfo")["bindInfoItem"].asJsonObject["email"].asString)
    }

    @Test
    fun rebindWaitsForTheCoolDownAndCanBeCancelled() {
        bindEmail()
        // A fresh code for verifying the current identity, the step that gives the verifier token
        // the rebind request uses.
        reply("BindSendOtpResult", "getSecurityVerifierBindAccountOtp", 0, email, "", "en_US")
        assertEquals(0, reply("BindVerifyIdentifyResult", "verifySecurityVerifierIdentityByOTP", 0, email, otp())["resultCode"].asInt)
        assertEquals(0, reply("CreateRebindRequestResult", "createSecurityVerifierRebindRequest", 0, "new@example.com")["resultCode"].asInt)
        // While the request is pending, bind info shows the new address in emailToBe, the
        // cool-down flag and a positive countdown; cancelling clears the cool-down.
        val pending = reply("GetBindInfoResult", "getSecurityVerifierBindInfo")["bindInfoItem"].asJsonObject
        assertEquals("new@example.com", pending["emailToBe"].asString)
        assertTrue(pending["isInCoolDown"].asBoolean)
        assertTrue(pending["requestExecCountdown"].asInt > 0)
        assertEquals(0, reply("CancelBindRequestResult", "cancelSecurityVerifierRequest")["resultCode"].asInt)
        assertFalse(reply("GetBindInfoResult", "getSecurityVerifierBindInfo")["bindInfoItem"].asJsonObject["isInCoolDown"].asBoolean)
        // the server used the verifier token up: a second request needs a new verification
        val again = reply("CreateUnbindRequestResult", "createSecurityVerifierUnbindRequest")
        assertTrue(again["message"].asString.contains("invalid_verifier_token"))
    }

    @Test
    fun identityBySecondaryPassword() {
        bindEmail()
        // The test expects hunter2 to be the account's secondary password and any other value to
        // give wrong_password.
        val wrong = reply("BindVerifyIdentifyWithSecondaryPasswordResult", "verifySecurityVerifierIdentityByPassword", "hunter3")
        assertTrue(wrong["message"].asString.contains("wrong_password"))
        assertEquals(0, reply("BindVerifyIdentifyWithSecondaryPasswordResult", "verifySecurityVerifierIdentityByPassword", "hunter2")["resultCode"].asInt)
        // its verifier token lets the account ask for an unbind
        assertEquals(0, reply("CreateUnbindRequestResult", "createSecurityVerifierUnbindRequest")["resultCode"].asInt)
    }

    @Test
    fun localeMustHaveTwoParts() {
        for (locale in listOf("", "en")) {
            // Both the bind and the swap OTP calls give -2 when the locale is empty or has one
            // part.
            assertEquals(-2, reply("BindSendOtpResult", "getSecurityVerifierBindAccountOtp", 0, email, "", locale)["resultCode"].asInt)
            assertEquals(-2, reply("SwapSendOtpResult", "getSecurityVerifierSwapAccountOTP", 0, email, "", locale)["resultCode"].asInt)
        }
    }

    @Test
    fun swapMakesTheNewAccountActive() {
        val current = AccountManager.getLastLoginRecord()!!.openId
        // swapAccountLogin still reports the current account's openId, while the storage keeps the
        // other account's openId for the swap.
        assertEquals(current, reply("OnSwapAccountLogin", "swapAccountLogin", """{"platform":13}""")["openId"].asString)
        val swapOpenId = AccountSecurityVerifierStorage.getSwapOpenID()
        assertNotEquals(current, swapOpenId)
        reply("SwapSendOtpResult", "getSecurityVerifierSwapAccountOTP", 0, email, "", "en_US")
        val verified = reply("SwapVerifyOtpResult", "verifySecurityVerifierSwapOTP", 0, email, otp())
        // The verified OTP names the same swap account that the storage held.
        assertEquals(swapOpenId, verified["data"].asJsonObject["swapOpenId"].asString)
        val complete = reply("OnSwapComplete", "onSwapComplete")
        assertEquals(0, complete["resultCode"].asInt)
        assertEquals(swapOpenId, complete["openId"].asString)
        // onSwapComplete makes the swap account the active session and drops the swap token.
        assertEquals(swapOpenId, AccountManagerInternal.activeSession!!.authToken.openId)
        assertNull(AccountManagerInternal.getSwapToken())
    }

    @Test
    fun invalidTokenEndsTheSwapSessionAndLogoutClearsTheStorage() {
        reply("OnSwapAccountLogin", "swapAccountLogin", """{"platform":13}""")
        server.stop() // a new server knows none of the tokens
        // Reusing the port keeps the hosts set in startGame pointing at the new server.
        server = StubServer(server.port(), Paths.get("stubs/server/data.json")).apply { start() }
        assertEquals(LoginError.INVALID_TOKEN.code, reply("OnSwapComplete", "onSwapComplete")["resultCode"].asInt)
        // A failed completion still ends the swap session, but the stored swap openId stays until
        // logout.
        assertNull(AccountManagerInternal.getSwapToken())

        assertNotEquals("", AccountSecurityVerifierStorage.getSwapOpenID())
        AccountManager.logout()
        assertEquals("", AccountSecurityVerifierStorage.getSwapOpenID())
        assertFalse(AccountManager.isLoggedIn())
    }
}
