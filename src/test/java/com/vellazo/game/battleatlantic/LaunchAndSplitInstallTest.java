/*
 * Checks the activity's lifecycle and launch path, reading analytics from the FlurryAgent tag
 * captured by ShadowLog: a session opens on start and ends on stop, custom events keep parsed
 * parameters, and install_split meta-data moves the code path to the downloaded game data.
 */
package com.vellazo.game.battleatlantic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndSplitInstallTest {

	private static List<String> flurryLog() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void flurrySessionOpensOnStartWithTheKeyAndClosesOnStop() {
		ActivityController<U3dGfanActivity> controller = Robolectric.buildActivity(U3dGfanActivity.class).create().start();
		assertEquals(Arrays.asList("session started: YOUR_FLURRY_API_KEY"), flurryLog());
		controller.stop();
		assertEquals(2, flurryLog().size());
		// The end line also lists the session's events, so only its start is compared.
		assertTrue(flurryLog().get(1).startsWith("session ended: YOUR_FLURRY_API_KEY"));
	}

	@Test
	public void customEventKeepsTheLastValueOfEachPairAndEmptyParamsLogNone() {
		U3dGfanActivity activity = Robolectric.buildActivity(U3dGfanActivity.class).setup().get();
		activity.flurryCustomEvent("level", "a=1&b&k=v=w&a=3");
		activity.flurryCustomEvent("level", "");
		// In a=1&b&k=v=w&a=3, a=3 replaces a=1, b without a value is dropped and k keeps only v;
		// FlurryAgent prints the map sorted by key. The empty string logs no event.
		assertEquals(Arrays.asList("session started: YOUR_FLURRY_API_KEY", "event level {a=3, k=v}"), flurryLog());
	}

	@Test
	public void splitInstallReadsGameDataFromTheInstallerPath() {
		U3dGfanActivity activity = Robolectric.buildActivity(U3dGfanActivity.class).setup().get();
		assertFalse(activity.isWeiduan());
		assertEquals(activity.getApplication().getPackageCodePath(), activity.getPackageCodePath());

		// Changes the meta-data InstallerUtils reads, so the same activity answers differently
		// without a relaunch.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putBoolean("install_split", true);
		assertTrue(activity.isWeiduan());
		assertEquals(new File(activity.getFilesDir(), "game_data.apk").getPath(), activity.getPackageCodePath());
	}
}
