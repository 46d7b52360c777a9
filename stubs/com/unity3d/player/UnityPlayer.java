// Stand-in for Unity's player: no engine runs here. Each message meant for a Unity GameObject is
// printed on one line as "gameObject.method(message)" and kept in sent, where tests read it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	public static final List<String> sent = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		sent.add(line);
		System.out.println(line);
	}
}
