/*
 * Stand-in for the Unity engine's UnityPlayer (Unity is not rebuilt): it holds the game's activity
 * and hands each message for the game to the listener that the host sets, else prints it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** What receives the messages that the plug-in sends to the game's objects. */
    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    public static Activity currentActivity;
    public static MessageListener messageListener;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        MessageListener listener = messageListener;
        if (listener != null) {
            listener.onMessage(gameObject, method, message);
        } else {
            System.out.println(gameObject + "." + method + ": " + message);
        }
    }
}
