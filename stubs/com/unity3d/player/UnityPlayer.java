// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage prints each message and keeps it in
// MESSAGES, where an example or a test reads what reached the game. currentActivity is the activity
// that hosts the game, as the engine sets it.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, as "object.method(message)". */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage: " + line);
        MESSAGES.add(line);
    }
}
