// Plain stand-in for Unity's UnityPlayer (the engine is not rebuilt): it logs each message that
// the game object would receive, one line each.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    private static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(\"" + message + "\")");
    }
}
