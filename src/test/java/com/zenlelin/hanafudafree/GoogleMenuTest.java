/*
 * Each test drives the activity from the title to the menu through startToMenu, then reads the
 * menu's printed screen. The first test taps the grey controller to switch the label from SignOut
 * to SignIn, then the coloured one to switch it back. The second test sets no active network
 * before the activity is built, then checks that no controller image and no Sign label appear.
 */
package com.zenlelin.hanafudafree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import host.AndroidHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The menu's Google states: signed in at start, signed out and in again from its button, offline.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMenuTest {

	/**
	 * Closing every started app after each test keeps one test's activity from running into the
	 * next.
	 */
	@After
	public void closeApp() {
		AndroidHost.closeAll();
	}
	private static AndroidHost startToMenu() {
		AndroidHost host = new AndroidHost(HanafudaActivity.class);
		host.until("TitleStage", 10);
		host.render(1);
		host.play("tap tlogo3");
		host.until("MenuStage", 5);
		// The extra half second of frames lets the menu finish laying out before its labels are
		// read.
		host.render(0.5);
		return host;
	}

	@Test
	public void signsInAtStartAndOutAndInFromTheMenu() {
		AndroidHost host = startToMenu();
		assertTrue(host.screen(), host.screen().contains("Label 'SignOut'"));
		host.play("tap games_controller_grey");
		host.render(0.5);
		assertTrue(host.screen().contains("Label 'SignIn'"));
		host.play("tap games_controller");
		host.render(0.5);
		assertTrue(host.screen().contains("Label 'SignOut'"));
	}

	@Test
	public void offlineHidesTheSignIn() {
		// This has to run before startToMenu builds the activity, so the menu already sees no
		// network when it first shows.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		String screen = startToMenu().screen();
		assertFalse(screen, screen.contains("games_controller"));
		assertFalse(screen, screen.contains("Sign"));
	}
}
