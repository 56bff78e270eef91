/*
 * Base of the Robolectric tests. start passes the build type in the towers.buildType property,
 * runs the whole activity lifecycle and waits until the renderer is rendering; finish takes the
 * activity down again. engine() is the TowersLib log, so tests assert engine calls as logged
 * strings, with query answers written as "name() = value". idle and await run the main looper,
 * which is how work posted by other threads becomes visible.
 */
package com.garvitec.seabirds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts GameActivity as the host would, and does the native engine's part: what reached the
 * stand-in engine is read from its log (tag "TowersLib").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;

	protected GameActivity start(int buildType) {
		// Set before setup, because the activity reads the build type while it is created.
		System.setProperty("towers.buildType", "" + buildType);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		await(renderer()::isRendering);
		return activity;
	}

	@After
	public void finish() {
		// Skips an activity that is already destroyed, so a test may call finish itself and the
		// @After call then does nothing.
		if (activity != null && !activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	protected Renderer renderer() {
		return (Renderer) field(activity, "mRenderer");
	}

	protected static TextView overlay() {
		// Child 1 of the layout is the overlay's LinearLayout, and its first child is the
		// TextView.
		return (TextView) ((LinearLayout) GameActivity.layout.getChildAt(1)).getChildAt(0);
	}

	protected static List<String> logged(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	protected static List<String> engine() {
		return logged("TowersLib");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to five seconds for the condition, running what other threads post meanwhile. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		// The condition is checked once more after the deadline, so a success that lands at the
		// last moment still passes.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			Thread.onSpinWait();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Draws one more frame, so that the waiting game loop goes round again, with System.exit
	 * trapped; returns the status that the loop exited with, or -1.
	 */
	protected int frameUntilExit() throws InterruptedException {
		// The highest thread id picks the newest Game Loop, since earlier tests may have left
		// older ones behind.
		Thread loop = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Game Loop"))
				.max(Comparator.comparingLong(Thread::getId)).get();
		int[] status = {-1};
		// checkPermission allows everything, so only exit is intercepted. checkExit records the
		// code and throws, so the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			renderer().onDrawFrame(null);
			// Waits at most five seconds for the loop thread to end.
			loop.join(5000);
		} finally {
			// Removed in finally, so later code runs with no security manager installed.
			System.setSecurityManager(null);
		}
		return status[0];
	}

	/** A field of an object or its superclasses, or a static field of a class. */
	protected static Object field(Object owner, String name) {
		// When owner is a Class, the search starts at that class. field.get then reads a static
		// field and ignores the owner passed in.
		for (Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass(); type != null;
				type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (ReflectiveOperationException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}
}
