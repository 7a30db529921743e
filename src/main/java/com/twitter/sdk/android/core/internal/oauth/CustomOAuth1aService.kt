/*
 * OAuth 1.0a against the Twitter API's base URL: a temporary token, its authorize URL, the
 * callback URL the app receives, and the exchange of the verifier for the user's access token.
 * Requests are signed with HMAC-SHA1 under the consumer secret (and the token secret), and the
 * callbacks run on the main thread.
 */
package com.twitter.sdk.android.core.internal.oauth

import android.os.Handler
import android.os.Looper
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.internal.TwitterApi
import com.twitter.sdk.android.core.internal.network.UrlUtils
import java.io.IOException
import java.net.URLEncoder
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class CustomOAuth1aService(private val twitterCore: TwitterCore, private val api: TwitterApi) {
    /**
     * Each service instance has its own OkHttpClient.
     */
    private val client = OkHttpClient()
    /**
     * OkHttp callbacks run off the main thread; deliver posts to this handler so the SDK callbacks
     * run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun requestTempToken(callback: Callback<OAuthResponse>) {
        val config = twitterCore.authConfig
        // There is no token secret at this step, so the signing key is the encoded consumer secret
        // followed by "&".
        post("/oauth/request_token", mapOf("oauth_callback" to buildCallbackUrl(config)), null, callback)
    }

    /**
     * A null request token gives an empty oauth_token.
     */
    fun getAuthorizeUrl(requestToken: TwitterAuthToken?): String =
        "${api.baseHostUrl}/oauth/authorize?oauth_token=${encode(requestToken?.token.orEmpty())}"

    /**
     * The consumer key is percent-encoded, so a key "a b" becomes app=a%20b.
     */
    fun buildCallbackUrl(config: TwitterAuthConfig): String = "twittersdk://callback?app=${encode(config.consumerKey)}"

    /**
     * The request token's secret joins the consumer secret in the signing key.
     */
    fun requestAccessToken(callback: Callback<OAuthResponse>, requestToken: TwitterAuthToken?, verifier: String) {
        post(
            "/oauth/access_token",
            mapOf("oauth_token" to requestToken?.token.orEmpty(), "oauth_verifier" to verifier),
            requestToken?.secret,
            callback
        )
    }

    private fun post(path: String, extra: Map<String, String>, tokenSecret: String?, callback: Callback<OAuthResponse>) {
        val url = api.baseHostUrl + path
        // All OAuth parameters go in the Authorization header, and the POST body is empty.
        val request = Request.Builder()
            .url(url)
            .header("Authorization", authorizationHeader(url, extra, tokenSecret))
            .post(RequestBody.create(null, ByteArray(0)))
            .build()
        client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) = deliver { callback.failure(TwitterException(e.toString())) }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on the network thread before the result is posted.
                val body = response.body()?.string().orEmpty()
                // The reply is form-encoded, for example
                // oauth_token=t&oauth_token_secret=s&screen_name=n&user_id=7.
                val params = UrlUtils.getQueryParams(body, true)
                val token = params["oauth_token"]
                val secret = params["oauth_token_secret"]
                deliver {
                    // A 2xx reply still fails if it lacks oauth_token or oauth_token_secret.
                    if (response.isSuccessful && token != null && secret != null) {
                        // A missing or non-numeric user_id becomes 0.
                        val reply = OAuthResponse(TwitterAuthToken(token, secret), params["screen_name"], params["user_id"]?.toLongOrNull() ?: 0)
                        callback.success(Result(reply))
                    } else {
                        callback.failure(TwitterException("HTTP ${response.code()} $body"))
                    }
                }
            }
        })
    }

    private fun deliver(block: () -> Unit) {
        mainHandler.post(block)
    }

    private fun authorizationHeader(url: String, extra: Map<String, String>, tokenSecret: String?): String {
        val config = twitterCore.authConfig
        // The sorted map keeps the parameters in key order, which is the order the signature base
        // string uses; the extra keys merge into that same order.
        val params = sortedMapOf(
            "oauth_consumer_key" to config.consumerKey,
            "oauth_nonce" to UUID.randomUUID().toString().replace("-", ""),
            "oauth_signature_method" to "HMAC-SHA1",
            "oauth_timestamp" to (System.currentTimeMillis() / 1000).toString(),
            "oauth_version" to "1.0",
        )
        params.putAll(extra)
        // Each key and value is encoded, the pairs are joined with "&", and that string is encoded
        // again, so "=" and "&" inside it become %3D and %26.
        val base = "POST&${encode(url)}&" + encode(params.entries.joinToString("&") { "${encode(it.key)}=${encode(it.value)}" })
        // A null token secret leaves the part after "&" empty.
        val key = "${encode(config.consumerSecret)}&${encode(tokenSecret.orEmpty())}"
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
        // The signature is added only after the base string is built, so it never signs itself.
        params["oauth_signature"] = Base64.getEncoder().encodeToString(mac.doFinal(base.toByteArray()))
        // The header carries every signed parameter, the extra ones included, plus the signature.
        return "OAuth " + params.entries.joinToString(", ") { "${encode(it.key)}=\"${encode(it.value)}\"" }
    }

    /**
     * URLEncoder does form encoding, turning a space into "+", leaving "*" and escaping "~"; the
     * replacements change that, so "a b*~" becomes "a%20b%2A~".
     */
    private fun encode(value: String): String =
        URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~")
}
