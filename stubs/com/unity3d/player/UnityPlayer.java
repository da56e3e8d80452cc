// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage prints each message and keeps it in
// MESSAGES, where an example or a test reads what reached the game.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Every message sent to the game, as "object.method(message)". */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage: " + line);
        MESSAGES.add(line);
    }
}
