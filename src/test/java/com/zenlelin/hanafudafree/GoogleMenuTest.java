package com.zenlelin.hanafudafree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import com.zaltalio.baseframe.GameState;
import host.AndroidHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The menu's Google states (signed in at start, signed out and in again from its button, offline) and the Results
 * screens showing what game over submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMenuTest {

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
	public void resultsShowTheBestScoreAndTheAchievements() {
		AndroidHost host = startToMenu();
		GameState gs = GameState.getInstance();
		// what GameOverStage sends after two online wins, the second with the lower score
		gs.sendEventMsg(17700, 120, 0, "CgkIqpabnLEbEAIQEQ");
		gs.sendEventMsg(17600, 1, 0, "CgkIqpabnLEbEAIQDw");
		gs.sendEventMsg(17610, 1, 0, "CgkIqpabnLEbEAIQFw");
		gs.sendEventMsg(17700, 80, 0, "CgkIqpabnLEbEAIQEQ");
		gs.sendEventMsg(17600, 1, 0, "CgkIqpabnLEbEAIQDw");
		for (String line : new String[] {"tap btnseiseki", "wait 1", "tap Achievement", "wait 1", "tap Leaderboad", "wait 1"}) {
			host.play(line);
		}
		assertTrue(host.output(), host.output().contains("started com.google.android.gms.games.VIEW_ACHIEVEMENTS "
				+ "CgkIqpabnLEbEAIQDw=2 CgkIqpabnLEbEAIQFw=unlocked\n"));
		assertTrue(host.output().contains("started com.google.android.gms.games.VIEW_LEADERBOARDS CgkIqpabnLEbEAIQEQ=120\n"));
	}

	@Test
	public void offlineHidesTheSignIn() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		String screen = startToMenu().screen();
		assertFalse(screen, screen.contains("games_controller"));
		assertFalse(screen, screen.contains("Sign"));
	}
}
