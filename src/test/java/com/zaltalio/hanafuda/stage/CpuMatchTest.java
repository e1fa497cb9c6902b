package com.zaltalio.hanafuda.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltalio.hanafuda.GameResult;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.HanafudaSettings;
import com.zenlelin.hanafudafree.HanafudaActivity;
import host.AndroidHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A match against the CPU, from the menu to the game-over screen and what it submits, and its pause menu with the
 * banner.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuMatchTest {

	@After
	public void closeApp() {
		AndroidHost.closeAll();
	}

	/** From the start to a 3-month match against Masamune. */
	private static AndroidHost startMatch() {
		AndroidHost host = new AndroidHost(HanafudaActivity.class);
		for (String line : new String[] {"until tlogo3", "wait 1", "tap tlogo3", "until btntaisen", "tap btntaisen",
				"until Single Play", "tap Single Play", "until Start", "tap 3", "tap Start",
				"until facemasamune", "tap facemasamune", "until fudaura", "tap fudaura"}) {
			host.play(line);
		}
		host.until("GameStage", 10);
		return host;
	}

	/** One step of the user's play: the first card of the hand, the first card to pick, Show Down, a tap to go on. */
	private static void step(AndroidHost host, GameStage game) {
		boolean userTurn = game.gameInfo.turnPlayer == 1;
		if (userTurn && game.state == GameStage.STATE_WAIT1 && game.tgDownTefuda.getFudaList().size() > 0) {
			host.tap(game.tgDownTefuda.getFudaImage(game.tgDownTefuda.getFudaList().get(0)));
			host.tap(game.tgDownTefuda.getFudaImage(game.tgDownTefuda.getFudaList().get(0)));
		} else if (userTurn && (game.state == GameStage.STATE_SELECT1 || game.state == GameStage.STATE_SELECT2)) {
			host.tap(game.tgBafuda.getFudaImage(game.tgBafuda.getSelectableFudaList().get(0)));
		} else if (userTurn && game.state == GameStage.STATE_KOIKOI) {
			host.play("tap Show Down");
		} else if (game.state == GameStage.STATE_WAIT_NEXT) {
			host.tap(240f, 400f);
		} else {
			host.render(0.2);
		}
	}

	@Test
	public void playsAMatchToGameOverAndSavesTheResult() {
		AndroidHost host = startMatch();
		long end = System.nanoTime() + 600_000_000_000L;
		while (host.stage() instanceof GameStage && System.nanoTime() < end) {
			step(host, (GameStage) host.stage());
		}
		host.until("GameOverStage", 5);
		String over = host.screen();
		assertTrue(over, over.contains("== GameOverStage"));

		HanafudaSettingInfo info = new HanafudaSettingInfo("SettingPrefs");
		GameResult result = info.loadResults();
		assertEquals(1, result.totalGame);
		boolean won = result.totalGameWin == 1;
		assertEquals(won ? 1 : 0, ((HanafudaSettings) info.loadSettings()).lastStage);
		assertEquals(over, won, over.contains("Label 'Next'"));
		// the opponent's comment is the one for the user's result
		assertTrue(over, over.contains("_3_" + (won ? "win'" : "lose'")));

		// Game over shows the interstitial once and hides the banner; Google Play games has the win.
		assertFalse(over, over.contains("AdView"));
		assertEquals(1, host.output().split("started com.google.android.gms.ads.AdActivity", -1).length - 1);
		for (String line : new String[] {"tap btnback1", "until MenuStage 10", "tap btnseiseki", "wait 1", "tap Achievement",
				"wait 1", "tap Leaderboad", "wait 1"}) {
			host.play(line);
		}
		assertTrue(host.output(), host.output().contains("started com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
		assertEquals(host.output(), won, host.output().contains("CgkIqpabnLEbEAIQDw=1"));
		assertEquals(won, host.output().contains(" CgkIqpabnLEbEAIQBw="));

		// A later start shows the next opponent unlocked after a win, still locked after a loss.
		host.close();
		AndroidHost again = startMatchSelect();
		String select = again.screen();
		int grey = select.split("Image 'facegray'", -1).length - 1;
		assertEquals(select, won ? 4 : 5, grey);
	}

	private static AndroidHost startMatchSelect() {
		AndroidHost host = new AndroidHost(HanafudaActivity.class);
		for (String line : new String[] {"until tlogo3", "wait 1", "tap tlogo3", "until btntaisen", "tap btntaisen",
				"until Single Play", "tap Single Play", "until Start", "tap Start", "until facemasamune"}) {
			host.play(line);
		}
		return host;
	}

	@Test
	public void pauseMenuResumesQuitsAndOpensWhenTheAppLeaves() {
		AndroidHost host = startMatch();
		GameStage game = (GameStage) host.stage();
		// the user's turn, with no card moving: the game's actions read the board that Quit clears
		while (!(game.state == GameStage.STATE_WAIT1 && game.gameInfo.turnPlayer == 1)) {
			step(host, game);
		}
		assertTrue(host.screen().contains("view AdView 'ad' VISIBLE"));
		host.play("tap pause1");
		host.render(0.5);
		assertTrue(game.dialog.isVisible());
		// the banner hides while the pause menu shows
		assertFalse(host.screen().contains("AdView"));
		host.play("tap btnresumee1");
		host.render(0.5);
		assertFalse(game.dialog.isVisible());
		assertTrue(host.screen().contains("view AdView 'ad' VISIBLE"));

		host.play("back");
		host.render(0.5);
		// a key held over frames opens the menu once, without its exit confirmation
		assertTrue(game.dialog.isVisible());
		assertFalse(game.dialog.isVisibleConfirm());
		host.play("tap btnstope1");
		host.render(0.5);
		host.play("tap NO");
		host.render(0.5);
		assertFalse(game.dialog.isVisible());
		assertTrue(host.stage() == game);

		host.leaveAndReturn();
		host.render(0.5);
		assertTrue(game.dialog.isVisible());
		host.play("tap btnstope1");
		host.render(0.5);
		host.play("tap YES");
		host.until("MenuStage", 3);
		assertEquals("MenuStage", host.stage().getClass().getSimpleName());
	}
}
