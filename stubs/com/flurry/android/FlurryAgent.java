// Small working replacement for Flurry's analytics agent, with the members this game calls. It keeps
// the open session and its events on the device and logs each through android.util.Log (tag
// "FlurryAgent"); nothing is sent over the network.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static String sessionApiKey;
	private static final List<String> sessionEvents = new ArrayList<String>();

	public static void onStartSession(Context context, String apiKey) {
		sessionApiKey = apiKey;
		sessionEvents.clear();
		Log.i(TAG, "session started: " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended: " + sessionApiKey + ", events " + sessionEvents);
		sessionApiKey = null;
		sessionEvents.clear();
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		if (sessionApiKey == null) {
			Log.w(TAG, "no open session, event dropped: " + eventId);
			return;
		}
		String event = eventId + " " + new TreeMap<String, String>(parameters);
		sessionEvents.add(event);
		Log.i(TAG, "event " + event);
	}
}
