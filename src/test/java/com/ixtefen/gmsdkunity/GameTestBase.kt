package com.ixtefen.gmsdkunity

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixtefen.example.ExampleGame
import java.nio.file.Paths
import org.junit.After
import org.junit.Before
import stubserver.StubServer

/** Each test: the stand-in server on a free port, the app started with its hosts pointing there, and the game. */
abstract class GameTestBase {
    lateinit var server: StubServer
    val game = ExampleGame()

    @Before
    fun startGame() {
        server = StubServer(0, Paths.get("stubs/server/data.json")).apply { start() }
        game.start()
        for (host in listOf("login", "security", "announcement", "push", "common")) {
            ExampleGame.setting("msdk.host.$host", "http://127.0.0.1:${server.port()}/")
        }
        ExampleGame.setting("msdk.host.twitter", "http://127.0.0.1:${server.port()}/twitter")
    }

    @After
    fun stopServer() = server.stop()

    /** Logs in as guest, as the game does through the bridge. */
    fun logInAsGuest() {
        LoginDelegate.getAccountManager().login(com.ixtefen.sdk.android.login.model.LoginParams(4), com.ixtefen.gmsdkunity.features.LoginUIFeature())
        message("OnLoginResult")
    }

    fun call(className: String, method: String, vararg args: Any?): Any? =
        game.call("com.ixtefen.gmsdkunity.features.$className", method, com.google.gson.Gson().toJsonTree(args) as JsonArray)

    /** The body of the next message of that type that the game receives. */
    fun message(type: String): JsonObject {
        game.waitUntil { game.messages.any { it.startsWith("$type ") } }
        val line = game.messages.first { it.startsWith("$type ") }
        game.messages.remove(line)
        return JsonParser.parseString(line.substringAfter(' ')).asJsonObject
    }
}
