/*
 * Stand-in for the game engine's player (Unity), which is not rebuilt here: it logs each message
 * that the platform sends to the game, under the tag "UnityPlayer".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
