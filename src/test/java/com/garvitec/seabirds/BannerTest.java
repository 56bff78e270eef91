/*
 * Checks the ad layer through BannerManager and the INMOBI banner on Robolectric screens of set
 * widths. Build type 0 uses Chartboost. The test shows an interstitial and checks how Back and
 * clicks reach the engine, then checks position, size and rotation. A wide screen gets the large
 * banner. The INMOBI banner sits at the top or bottom centre of the window's decor view.
 */
package com.garvitec.seabirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.garvitec.seabirds.banner.BannerManager;
import com.garvitec.seabirds.banner.INMOBI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

public class BannerTest extends GameTest {

	@Test
	public void chartboostInterstitialThroughBannerManager() {
		start(0);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

		assertTrue(BannerManager.bannerGetLoaded());
		assertFalse(BannerManager.bannerGetShowed());
		BannerManager.bannerShow(true);
		idle();
		assertTrue(BannerManager.bannerGetShowed());
		assertTrue(logged("Chartboost").contains("showInterstitial Default"));

		int cached = Collections.frequency(logged("Chartboost"), "cacheInterstitial Default");
		// While the interstitial shows, Back closes it and onKeyUp returns false. The engine gets
		// chartboostClose() and no keyReleased(4), and one more interstitial is cached.
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertTrue(engine().contains("chartboostClose()"));
		assertFalse(engine().contains("keyReleased(4)"));
		assertEquals(cached + 1, Collections.frequency(logged("Chartboost"), "cacheInterstitial Default"));
		Chartboost.sharedChartboost().delegate.didClickInterstitial("Default");
		assertTrue(engine().contains("chartboostClick()"));

		BannerManager.bannerShow(false);
		idle();
		assertFalse(BannerManager.bannerGetShowed());
		// With the ad hidden, Back reaches the game again and onKeyUp returns true.
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, back));

		BannerManager.bannerSetPos(10, 20);
		idle();
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ((View) field(BannerManager.get(), "ll")).getLayoutParams();
		assertEquals(List.of(10, 20), List.of(place.leftMargin, place.topMargin));
		// The default screen gets 320 by 50; the next test gets 728 by 90 at 1001dp.
		assertEquals(List.of(320, 50), List.of(BannerManager.getW(), BannerManager.getH()));

		int cycles = 0;
		// Of three bannerSwitch calls, only one reports a cycle.
		for (int i = 0; i < 3; i++)
			cycles += BannerManager.bannerSwitch() ? 1 : 0;
		assertEquals(1, cycles);
	}

	@Test
	public void chartboostBannerIsBigOnWideScreens() {
		RuntimeEnvironment.setQualifiers("w1001dp");
		start(0);

		assertEquals(List.of(728, 90), List.of(BannerManager.getW(), BannerManager.getH()));
	}

	@Test
	public void inMobiBannerShowsAtTopOrBottomCentre() {
		RuntimeEnvironment.setQualifiers("w480dp");
		start(0);
		View banner = (View) field(INMOBI.class, "__Banner");
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		assertEquals(List.of(320, 50), List.of(banner.getLayoutParams().width, banner.getLayoutParams().height));

		INMOBI.Show(INMOBI.POS_TOP_CENTER);
		idle();
		assertSame(root, banner.getParent());
		// On a 480dp-wide screen, a 320-wide banner centred horizontally sits at x = (480 - 320) /
		// 2 = 80.
		assertEquals(List.of(80f, 0f), List.of(banner.getX(), banner.getY()));
		INMOBI.Show(INMOBI.POS_BOTTOM_CENTER);
		idle();
		assertEquals(0f, banner.getY(), 0f);

		INMOBI.Hide();
		idle();
		assertNull(banner.getParent());
		INMOBI.Show(INMOBI.POS_BOTTOM_CENTER);
		idle();
		// Shown at the bottom again after a Hide, it sits 50, its own height, above the root's
		// bottom edge.
		assertEquals(root.getHeight() - 50f, banner.getY(), 0f);
		INMOBI.Hide();
		idle();
	}
}
