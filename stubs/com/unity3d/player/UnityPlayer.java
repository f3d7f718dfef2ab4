// Stand-in for Unity's player (the game engine that hosts these plug-ins): it only prints and
// keeps each message the plug-ins send to the game's objects, so a run can read them.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	/** Every message sent so far, as "object.method(message)". */
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String object, String method, String message) {
		String line = object + "." + method + "(" + message + ")";
		System.out.println("UnitySendMessage " + line);
		synchronized (messages) {
			messages.add(line);
		}
	}
}
