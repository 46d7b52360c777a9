/*
 * Runs U3dGfanActivity under Robolectric and checks its device-side jobs: the web-view dialog,
 * toasts from another thread, opening links, network and model strings, the MAC address sent to
 * Unity, and manifest values. Where a call's effect may wait in the main thread's queue, the test
 * idles the main looper before asserting.
 */
package com.vellazo.game.battleatlantic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AndroidJobsTest {

	private U3dGfanActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(U3dGfanActivity.class).setup().get();
		// UnityPlayer.sent is static and outlives each activity, so it is emptied after launch to
		// keep only what the test triggers.
		UnityPlayer.sent.clear();
	}

	private static void runMainLooper() {
		// Runs every task queued on the main looper so far, so work the activity posted has run
		// before assertions read it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void webViewDialogLoadsTheUrlAndCloseButtonCancelsIt() {
		activity.showWebView("https://example.com/news");
		runMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
		// The dialog takes five sixths of the display each way, with integer division: a
		// 480-pixel-wide display gives 480 * 5 / 6 = 400.
		assertEquals(display.getWidth() * 5 / 6, size.width);
		assertEquals(display.getHeight() * 5 / 6, size.height);
		WebView web = dialog.findViewById(R.id.webview);
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// A single ACTION_DOWN at the origin is enough to close the dialog; no ACTION_UP follows.
		dialog.findViewById(R.id.closeBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void toastFromAnotherThreadShowsItsText() throws Exception {
		// showToast is called off the main thread, and the thread is joined before the looper is
		// idled so anything it queued is there to run.
		Thread script = new Thread(new Runnable() {
			public void run() {
				activity.showToast("Fleet ready");
			}
		});
		script.start();
		script.join();
		runMainLooper();
		assertEquals("Fleet ready", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openUrlStartsAViewIntentOrReturnsFalse() {
		assertTrue(activity.OpenURL("https://example.com/"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/"), started.getData());

		// With activity checking on, an intent no activity resolves cannot be started, and OpenURL
		// then answers false.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(activity.OpenURL("https://example.com/"));
	}

	@Test
	public void networkTypeIsEmptyWithoutNetworkAndTypeSubtypeWithOne() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("", activity.getCurrNetworkType());
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
		// The names are written straight into NetworkInfo's fields so the two strings the activity
		// joins with a semicolon are known.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		ReflectionHelpers.setField(mobile, "mSubtypeName", "UMTS");
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		assertEquals("MOBILE;UMTS", activity.getCurrNetworkType());
	}

	@Test
	public void machineTypeIsTheModelOrUnknownModel() {
		ShadowBuild.setModel("SeaPad 7");
		assertEquals("SeaPad 7", activity.getMachineType());
		// A null model falls back to the literal UnknownModel.
		ShadowBuild.setModel(null);
		assertEquals("UnknownModel", activity.getMachineType());
	}

	@Test
	public void macAddressGoesToGlobalScripts() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The address reaches Unity as one sent message rather than a return value.
		activity.getMacAddress();
		assertEquals(Arrays.asList("GlobalScripts.ReturnAndroidMacAddress(aa:bb:cc:dd:ee:ff)"), UnityPlayer.sent);
	}

	@Test
	public void appInfoShowsTheManifestValues() {
		activity.getAppInfo();
		runMainLooper();
		// dataDir is read at run time because its path depends on the test environment.
		assertEquals("packageName = com.vellazo.game.battleatlantic,dataDir = " + activity.getApplicationInfo().dataDir
				+ ",fileName = Game,gfanAppKeyId = YOUR_GFAN_PAY_APPKEY,channelId = YOUR_GFAN_CPID", ShadowToast.getTextOfLatestToast());
		assertEquals("1.0", activity.getAppVersion());
		assertEquals("YOUR_GFAN_PAY_APPKEY", activity.getAppGfanKey());
		assertEquals("YOUR_GFAN_CPID", activity.getAppChannelId());
	}
}
