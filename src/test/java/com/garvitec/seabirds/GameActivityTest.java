/*
 * Checks GameActivity's side of the engine bridge under Robolectric. It covers the backends each
 * build type installs, and how frames, input and lifecycle calls reach the engine log. It also
 * covers the text overlay, dialogs, the wait dialog and the host information the engine asks for.
 * Calls from other threads are checked only after idle or await has run what they posted to the
 * main looper.
 */
package com.garvitec.seabirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvitec.seabirds.InAP.InAppAmazon;
import com.garvitec.seabirds.InAP.InAppGooglePlay;
import com.garvitec.seabirds.InAP.InAppInterface;
import com.garvitec.seabirds.InAP.InAppManager;
import com.garvitec.seabirds.InAP.InAppSamsung;
import com.garvitec.seabirds.InAP.InAppSms;
import com.garvitec.seabirds.banner.BannerChartBoost;
import com.garvitec.seabirds.banner.BannerManager;
import com.garvitec.seabirds.social.binStringReader;
import com.garvitec.seabirdsfree.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

public class GameActivityTest extends GameTest {

	@Test
	public void startHostsTheGame() {
		start(0);

		// The content view is GameActivity.layout, with the GL view as child 0 and the overlay's
		// container as child 1; overlay() in GameTest depends on that order.
		RelativeLayout content = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(GameActivity.layout, content);
		assertSame(activity.mView, content.getChildAt(0));
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, activity.mView.getRenderMode());
		assertSame(overlay().getParent(), content.getChildAt(1));
		assertTrue(InAppManager.get() instanceof InAppGooglePlay);
		// Build type 0 gives key suffix 5 for the analytics session, Google Play billing and the
		// Chartboost banner.
		assertTrue(logged("FlurryAgent").contains("onStartSession YOUR_FLURRY_API_KEY_5"));
		assertTrue(BannerManager.get() instanceof BannerChartBoost);
		assertTrue(logged("INMOBI").contains("onBannerRequestSucceeded"));
		assertTrue(logged("Util_PostLog").contains("postBaseLog com.garvitec.seabirdsfree"));
		assertTrue(engine().contains("resume()"));
	}

	@Test
	public void buildTypePicksBillingBackendAndSocial() throws ReflectiveOperationException {
		// Each row holds a build type, the billing class it should install and its analytics key
		// suffix.
		Object[][] builds = {{2, InAppAmazon.class, "3"}, {3, InAppSms.class, "2"}, {4, InAppSms.class, "1"},
				{5, InAppSamsung.class, "4"}};
		for (Object[] build : builds) {
			start((Integer) build[0]);
			assertSame(build[1], InAppManager.get().getClass());
			assertTrue(logged("FlurryAgent").contains("onStartSession YOUR_FLURRY_API_KEY_" + build[2]));
			finish();
		}
		// None of types 2 to 5 starts GREE; type 0 does.
		assertTrue(logged("GreePlatform").isEmpty());

		start(0);
		assertTrue(logged("GreePlatform").contains("initialize YOUR_GREE_APP_ID"));
		finish();

		Field backend = InAppManager.class.getDeclaredField("inApp");
		backend.setAccessible(true);
		// Clearing the static slot first shows that type 1000 installs nothing; otherwise get
		// would still return the previous start's backend.
		backend.set(null, null);
		start(1000);
		assertNull(InAppManager.get());
	}

	@Test
	public void framesReachTheEngine() {
		start(0);
		Renderer renderer = renderer();

		renderer.onSurfaceChanged(null, 320, 470);
		String apk = activity.getApplicationInfo().sourceDir;
		String data = activity.getApplicationInfo().dataDir;
		// setInfo carries the package, version name and language. init carries the APK path, the
		// archive on external storage and the data directory ending in a slash.
		assertTrue(engine().containsAll(List.of("setScreenSize(320, 470)", "setInfo(com.garvitec.seabirdsfree, 1.0, en)",
				"init(" + apk + ", " + Environment.getExternalStorageDirectory() + "/assets.zip, " + data + "/)")));

		// Counts earlier drawReady answers, so the wait below needs a new one after this frame.
		long asked = engine().stream().filter("drawReady() = true"::equals).count();
		renderer.onDrawFrame(null);
		assertTrue(engine().contains("paint()"));
		await(() -> renderer.isRendering() && engine().stream().filter("drawReady() = true"::equals).count() > asked);
	}

	@Test
	public void inputReachesTheEngine() {
		start(0);
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, 0);

		// ACTION_MOVE is 2, so the touch arrives as touchEvent(10.0, 20.0, 2). Back and Menu go
		// through as key codes 4 and 82 and return true. Other keys return false and leave no
		// engine entry.
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 20, 0)));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, key));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, key));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, key));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, key));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, key));
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, key));

		assertEquals(List.of("touchEvent(10.0, 20.0, 2)", "keyPressed(4)", "keyReleased(4)", "keyPressed(82)",
				"keyReleased(82)"), engine().stream().filter(m -> m.startsWith("touch") || m.startsWith("key"))
				.collect(Collectors.toList()));
	}

	@Test
	public void lifecycleReachesEngineBackendAndAds() {
		// Builds the activity only up to onCreate, so a spy can replace the backend before onStart
		// reaches it.
		System.setProperty("towers.buildType", "0");
		controller = Robolectric.buildActivity(GameActivity.class).create();
		activity = controller.get();
		InAppInterface backend = spy(InAppManager.get());
		InAppManager.init(backend);

		controller.start().resume().pause().stop();
		verify(backend).onStart();
		verify(backend).onStop();
		assertEquals(List.of("onStart", "onStop"), logged("Chartboost").stream()
				.filter(m -> m.startsWith("on")).collect(Collectors.toList()));
		// Entries containing " = " are answers to engine queries, and they are left out. Stopping
		// already sends destroy() after pause().
		assertEquals(List.of("resume()", "pause()", "destroy()"), engine().stream()
				.filter(m -> !m.contains(" = ")).collect(Collectors.toList()));

		controller.destroy();
		verify(backend).end();
		// destroy() is sent once on stop and once more on destroy, and it stays the last engine
		// call. The Game Loop thread is gone by then.
		assertEquals(2, engine().stream().filter("destroy()"::equals).count());
		assertTrue(logged("FlurryAgent").contains("onEndSession"));
		assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Game Loop")));
		assertEquals("destroy()", engine().get(engine().size() - 1));
	}

	@Test
	public void exitEndsTheLoopAndTheProcess() throws InterruptedException {
		start(0);

		// After exit, the game loop calls System.exit(0) on its next frame, and frameUntilExit
		// traps that call.
		activity.exit();
		assertEquals(0, frameUntilExit());
		assertTrue(activity.isFinishing());
		assertTrue(engine().contains("destroy()"));
		assertTrue(logged("FlurryAgent").contains("onEndSession"));
	}

	@Test
	public void textOverlayShowsGameStrings() throws InterruptedException {
		start(0);
		// The test replaces the string table. In a string, "{" marks where the number argument
		// goes, so "Score {" with 5 shows "Score 5".
		binStringReader.m_strings = new String[] {"Score {"};
		TextView text = overlay();
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ((ViewGroup) text.getParent()).getLayoutParams();

		GameActivity.setText(0, 400, 300, 200, 50, 5);
		idle();
		assertEquals("Score 5", text.getText().toString());
		// Game strings use the colour 2, 101, 158, starting fully transparent until setTextAlpha
		// raises the alpha.
		assertEquals(Color.argb(0, 2, 101, 158), text.getCurrentTextColor());
		assertEquals(List.of(300, 275, 200, 50), List.of(place.leftMargin, place.topMargin, place.width, place.height));

		// Calls made off the UI thread are posted, and setReplaceText swaps in a new number, so
		// after idle the text reads "Score 7".
		Thread engine = new Thread(() -> {
			GameActivity.setText(0, 400, 300, 200, 50, 5);
			GameActivity.setReplaceText(7);
		});
		engine.start();
		engine.join();
		idle();
		assertEquals("Score 7", text.getText().toString());
		GameActivity.setTextAlpha(200);
		idle();
		assertEquals(Color.argb(200, 2, 101, 158), text.getCurrentTextColor());

		// Id -1 clears the text, and setTextAlpha then leaves the colour transparent.
		GameActivity.setText(-1, 0, 0, 0, 0, 0);
		GameActivity.setTextAlpha(255);
		idle();
		assertEquals("", text.getText().toString());
		assertEquals(Color.argb(0, 2, 101, 158), text.getCurrentTextColor());

		// A plain string uses another style: black, not bold, sized to the box height of 20.
		GameActivity.setText("Hello", 100, 60, 80, 20, 0);
		idle();
		assertEquals("Hello", text.getText().toString());
		assertEquals(Color.BLACK, text.getCurrentTextColor());
		assertEquals(20f, text.getTextSize(), 0f);
		assertFalse(text.getTypeface() != null && text.getTypeface().isBold());
		assertEquals(List.of(60, 50, 80, 20), List.of(place.leftMargin, place.topMargin, place.width, place.height));
	}

	@Test
	public void textSizeFollowsScreenHeight() {
		start(0);
		// The default size is screen height over 22, so 470 / 22 = 21. On a 720dp-high screen it
		// is height over 30, so 720 / 30 = 24.
		assertEquals(470 / 22, overlay().getTextSize(), 0f);
		finish();

		RuntimeEnvironment.setQualifiers("h720dp");
		start(0);
		assertEquals(720 / 30, overlay().getTextSize(), 0f);
	}

	@Test
	public void analyticsLogsEvents() {
		start(0);

		GameActivity.FlurryLogEvent("level_won");
		GameActivity.FlurryLogEventParams("shop", "item", "sword");
		assertTrue(logged("FlurryAgent").containsAll(List.of("logEvent level_won", "logEvent shop {item=sword}")));
	}

	@Test
	public void openActionViewStartsAViewIntent() {
		start(0);

		GameActivity.openActionView("http://example.com/more");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/more"), intent.getData());
	}

	@Test
	public void dialogsById() {
		start(0);
		binStringReader.m_strings = new String[] {"Connect to the internet"};

		// Id 0 gives an indeterminate wait dialog with no message. Ids 1 and 2 show string 0 as
		// title and message, and id 3 shows the version name. An unknown id such as 7 gives no
		// dialog.
		activity.showDialog(0);
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing() && wait.isIndeterminate());
		assertTrue(TextUtils.isEmpty(shadowOf(wait).getMessage()));

		for (int id = 1; id <= 2; id++) {
			activity.showDialog(id);
			AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Connect to the internet", shadowOf(message).getMessage().toString());
			assertEquals("Connect to the internet", shadowOf(message).getTitle().toString());
		}

		activity.showDialog(3);
		assertEquals("1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ShadowDialog.reset();
		activity.showDialog(7);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void waitDialogShowsAndHides() {
		start(0);
		InAppInterface backend = spy(InAppManager.get());
		InAppManager.init(backend);

		// waitHide closes the "Please wait..." dialog and cancels the billing backend; a second
		// call with nothing showing must not fail.
		activity.waitShowNonStatic();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertEquals("Please wait...", shadowOf(wait).getMessage().toString());

		GameActivity.waitHide();
		assertFalse(wait.isShowing());
		verify(backend).cancel();
		GameActivity.waitHide();
	}

	@Test
	public void infoForTheEngine() {
		start(0);

		assertEquals("com.garvitec.seabirdsfree", GameActivity.getBundleName());
		assertEquals("en", GameActivity.getCountry());
		// getResId finds a raw resource by name and returns 0 when there is none.
		assertEquals(R.raw.tone, GameActivity.getResId("tone"));
		assertEquals(0, GameActivity.getResId("no_such_sound"));
		// An 800dp-wide screen counts as 2x but not as a big-banner screen; 1001dp counts as
		// big-banner.
		assertFalse(activity.is2xScreen());
		finish();

		RuntimeEnvironment.setQualifiers("w800dp");
		assertTrue(start(0).is2xScreen());
		assertFalse(activity.isScreenForBigBanner());
		finish();

		RuntimeEnvironment.setQualifiers("w1001dp");
		assertTrue(start(0).isScreenForBigBanner());
	}
}
