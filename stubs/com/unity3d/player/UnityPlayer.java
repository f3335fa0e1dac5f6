// Stand-in for Unity's UnityPlayer: prints each message sent to the game and keeps it where the
// tests can read it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Stand-in only: the messages sent, in order. */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Not delivered to any GameObject here, unlike Unity.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(message);
        System.out.println("Unity " + gameObject + "." + method + " <- " + message);
    }
}
