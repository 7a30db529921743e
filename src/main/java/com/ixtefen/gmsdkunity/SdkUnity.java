/*
 * The plug-in's link to the Unity game: the game's activity, messages to the game (the MsgType
 * names the method, the body goes as JSON through UnityPlayer.UnitySendMessage), and the log.
 */
package com.ixtefen.gmsdkunity;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.ixtefen.sdk.android.model.MSDKError;
import com.unity3d.player.UnityPlayer;

public class SdkUnity {
    /** The game object whose methods receive the messages. */
    public static final String GAME_OBJECT = "GMSdkUnity";
    private static final String TAG = "SdkUnity";
    private static final Gson GSON = new Gson();

    public static Activity getGameActivity() {
        return UnityPlayer.currentActivity;
    }

    public static void sendToGame(MsgType msgType, Object body) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, msgType.name(), GSON.toJson(body));
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logError(MSDKError error) {
        Log.e(TAG, "error " + error.getCode() + ": " + error.getMessage());
    }
}
