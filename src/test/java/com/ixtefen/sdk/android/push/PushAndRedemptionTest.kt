/*
 * Calls the push and redemption APIs directly against the stub server and checks the server's
 * stored state or the Result each call returns.
 */
package com.ixtefen.sdk.android.push

import com.ixtefen.example.ExampleGame
import com.ixtefen.gmsdkunity.GameTestBase
import com.ixtefen.sdk.android.Result
import com.ixtefen.sdk.android.login.AccountManager
import com.ixtefen.sdk.android.push.api.PushApi
import com.ixtefen.sdk.android.redemption.model.RedemptionInfo
import com.ixtefen.sdk.android.redemption.network.RedemptionApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushAndRedemptionTest : GameTestBase() {
    @Test
    fun registrationIsSignedWithThePushAppKey() = runBlocking {
        assertEquals(Result.Success(true), PushApi.registerToken("tok", "openid"))
        assertEquals("tok", server.pushTokens["10001/openid"])
        // With another push app key the registration returns Success(false) and the server keeps
        // the first token.
        ExampleGame.setting("msdk.push_app_key", "another-key")
        assertEquals(Result.Success(false), PushApi.registerToken("tok2", "openid"))
        assertEquals("tok", server.pushTokens["10001/openid"])
    }

    @Test
    fun aCodeIsRedeemedOnce() {
        logInAsGuest()
        val token = AccountManager.getLastLoginRecord()!!.accessToken
        runBlocking {
            // The same code for the same token and role each time, so the second call is a repeat
            // redemption.
            val redeem = suspend { RedemptionApi.redeemAsync(token, "1", "role-7", "TH", "WELCOME2026") }
            assertEquals(Result.Success(RedemptionInfo("WELCOME2026", "Gold", 100)), redeem())
            assertTrue((redeem() as Result.Failure).error.message!!.contains("code_already_used"))
            // An unknown code fails with unknown_code in the error message.
            val unknown = RedemptionApi.redeemAsync(token, "1", "role-7", "TH", "NOPE")
            assertTrue((unknown as Result.Failure).error.message!!.contains("unknown_code"))
        }
    }
}
