/*
 * Drives the activity's Gfan sign-in and billing calls by reflection and reads each answer from
 * the last message sent to U3dGfanReceiverObj, split into key-value pairs. Each outcome is chosen
 * beforehand through GfanUCenter.setUser and GfanPay.setPaid; both are static and survive between
 * tests, so setup resets them before launching, then empties UnityPlayer.sent and calls
 * initGfanSDK.
 */
package com.vellazo.game.battleatlantic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.uc.GfanUCenter;
import com.mappn.sdk.uc.User;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Calls the activity's methods by name, private ones too, as Unity's scripts do. */
@RunWith(RobolectricTestRunner.class)
public class GfanSdkTest {

	private U3dGfanActivity activity;

	@Before
	public void launchAndInitSdk() throws Exception {
		GfanUCenter.setUser(null);
		GfanPay.setPaid(false);
		activity = Robolectric.buildActivity(U3dGfanActivity.class).setup().get();
		// Cleared before initGfanSDK, so initAndCloseAnswerSuccess finds the init notify as the
		// last line.
		UnityPlayer.sent.clear();
		call("initGfanSDK");
	}

	private Object call(String name, Object... args) throws Exception {
		// Takes the first declared method with the name, whatever its parameter count, so the
		// arguments must fit that method; a boxed 6 is unboxed by invoke for an int parameter.
		for (Method method : U3dGfanActivity.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(activity, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Map<String, String> pairs(String... keysAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		// Reads the arguments two at a time as key then value; a repeated key keeps its last
		// value, and an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** The last message sent to Unity, which must be U3dGfanReceiverObj's notify, as its pairs. */
	private static Map<String, String> lastNotify(String notify) {
		String line = UnityPlayer.sent.get(UnityPlayer.sent.size() - 1);
		String head = "U3dGfanReceiverObj." + notify + "(";
		// The line itself is the failure message, so a wrong notify shows what was actually sent.
		assertTrue(line, line.startsWith(head) && line.endsWith(")"));
		// Strips the head and closing parenthesis and splits on both & and =: Result=true&Gui=100
		// becomes Result, true, Gui, 100 for pairs.
		return pairs(line.substring(head.length(), line.length() - 1).split("[&=]"));
	}

	@Test
	public void initAndCloseAnswerSuccess() throws Exception {
		assertEquals(pairs("Result", "true"), lastNotify("initSdkNotify"));
		call("closeGfanSDK");
		assertEquals(pairs("Result", "true"), lastNotify("closeSdkNotify"));
	}

	@Test
	public void loginSignedOutClearsTheUserAndSignedInStoresIt() throws Exception {
		call("startGfanLogin");
		assertEquals(pairs("Result", "false"), lastNotify("loginNotify"));
		// Signed out, the getters answer false, an empty name and -1 rather than null.
		assertEquals(false, call("isGfanLoined"));
		assertEquals("", call("getGfanUserName"));
		assertEquals(-1L, call("getGfanUserUniqId"));
		assertEquals(false, call("isGfanGuestLoined"));

		GfanUCenter.setUser(new User("captain", 42));
		call("startGfanLogin");
		assertEquals(pairs("Result", "true", "UserName", "captain", "UserId", "42"), lastNotify("loginNotify"));
		assertEquals(true, call("isGfanLoined"));
		assertEquals("captain", call("getGfanUserName"));
		assertEquals(42L, call("getGfanUserUniqId"));
	}

	@Test
	public void registerThatLogsInReportsTheLoginGui() throws Exception {
		GfanUCenter.setUser(new User("captain", 42));
		call("startGfanRegister");
		// Register with a user signed in reports Gui 100 and leaves that user readable through
		// getGfanUserName.
		assertEquals(pairs("Result", "true", "Gui", "100"), lastNotify("registerNotify"));
		assertEquals("captain", call("getGfanUserName"));
	}

	@Test
	public void modifyReportsItsGuiWithNameAndId() throws Exception {
		GfanUCenter.setUser(new User("admiral", 7));
		call("startModfiyUserInfo");
		assertEquals(pairs("Result", "true", "Gui", "102", "UserName", "admiral", "UserId", "7"), lastNotify("modifyUserInfoNotify"));
		assertEquals(7L, call("getGfanUserUniqId"));
	}

	@Test
	public void logoutAnswersSuccessAndForgetsTheUser() throws Exception {
		GfanUCenter.setUser(new User("captain", 42));
		call("startGfanLogin");
		call("startGfanLogout");
		assertEquals(pairs("Result", "true"), lastNotify("logoutNotify"));
		assertEquals(false, call("isGfanLoined"));
		assertEquals("", call("getGfanUserName"));
		assertEquals(-1L, call("getGfanUserUniqId"));
	}

	@Test
	public void payWithoutUserUnpaidAndPaid() throws Exception {
		// Three cases in turn: no user gives ErrorCode 1002; a user without payment gives false
		// with Gui 103; after setPaid(true) the order comes back field by field, ProductCnt being
		// Order.getNumber, which is 1.
		call("startGfanPay", "order-1", "Gold", "100 gold", 6);
		assertEquals(pairs("Result", "false", "ErrorCode", "1002"), lastNotify("paymentNotify"));

		GfanUCenter.setUser(new User("captain", 42));
		call("startGfanPay", "order-1", "Gold", "100 gold", 6);
		assertEquals(pairs("Result", "false", "Gui", "103"), lastNotify("paymentNotify"));

		GfanPay.setPaid(true);
		call("startGfanPay", "order-1", "Gold", "100 gold", 6);
		assertEquals(pairs("Result", "true", "Gui", "103", "OrderId", "order-1", "PayName", "Gold",
				"PayDescription", "100 gold", "PayMoney", "6", "ProductCnt", "1"), lastNotify("paymentNotify"));
	}

	@Test
	public void leakedOrdersAnswerPaymentNotifyWhenNoneIsLeft() throws Exception {
		call("startGfanGetLeakedOrders");
		// confirmPay answers onNotExist, which the activity reports as a failed paymentNotify.
		assertEquals(pairs("Result", "false"), lastNotify("paymentNotify"));
	}

	@Test
	public void rechargeWithoutUserAndPaid() throws Exception {
		call("startGfanRecharge");
		assertEquals(pairs("Result", "false", "ErrorCode", "1002"), lastNotify("rechargeNotify"));

		GfanUCenter.setUser(new User("captain", 42));
		GfanPay.setPaid(true);
		call("startGfanRecharge");
		assertEquals(pairs("Result", "true", "Gui", "104"), lastNotify("rechargeNotify"));
	}
}
