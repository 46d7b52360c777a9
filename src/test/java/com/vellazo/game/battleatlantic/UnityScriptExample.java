package com.vellazo.game.battleatlantic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does Unity's part and no more. Launches U3dGfanActivity, then calls its methods by
 * name, private ones too, one call a line of the file named by -Dcalls ("method|arg|arg"; ints and
 * longs are converted by the method's parameter types), and prints each result and toast.
 * Not part of the test run: mvn -q test -Dtest=UnityScriptExample -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample {

	@Test
	public void run() throws Exception {
		ActivityController<U3dGfanActivity> controller = Robolectric.buildActivity(U3dGfanActivity.class).create().start().resume();
		U3dGfanActivity activity = controller.get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|", -1);
			Method method = null;
			for (Method m : U3dGfanActivity.class.getDeclaredMethods()) {
				if (m.getName().equals(parts[0]) && m.getParameterCount() == parts.length - 1) {
					method = m;
				}
			}
			if (method == null) {
				System.out.println(line + " -> no such method");
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < args.length; i++) {
				String arg = parts[i + 1];
				args[i] = types[i] == int.class ? Integer.valueOf(arg) : types[i] == long.class ? (Object) Long.valueOf(arg) : arg;
			}
			System.out.println("> " + line);
			int toasts = ShadowToast.shownToastCount();
			method.setAccessible(true);
			Object result = method.invoke(activity, args);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("  = " + (method.getReturnType() == void.class ? "(void)" : result));
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		controller.pause().stop().destroy();
	}
}
