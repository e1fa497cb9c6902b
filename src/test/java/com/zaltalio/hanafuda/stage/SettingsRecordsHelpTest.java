/*
 * Drives the Android app under Robolectric through AndroidHost, from the title screen to one menu
 * entry per test, then checks what that stage shows, saves or starts. Settings are read back from
 * the saved preferences and again after a fresh start. Records are seeded into the preferences
 * before their screen opens, and help checks its page switches and the intent it starts. closeApp
 * shuts every host after each test.
 */
package com.zaltalio.hanafuda.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.zaltalio.baseframe.SoundManager;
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
 * Settings, records and help, from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRecordsHelpTest {

	@After
	public void closeApp() {
		AndroidHost.closeAll();
	}

	/**
	 * Waits for the title, taps the logo, waits for and taps menuButton, then waits up to five
	 * seconds for the named stage and renders half a second more before the test reads it.
	 */
	private static AndroidHost startAt(String menuButton, String stage) {
		AndroidHost host = new AndroidHost(HanafudaActivity.class);
		host.until("TitleStage", 10);
		for (String line : new String[] {"wait 1", "tap tlogo3", "until " + menuButton, "tap " + menuButton}) {
			host.play(line);
		}
		host.until(stage, 5);
		host.render(0.5);
		return host;
	}

	/**
	 * Renders after the tap so its effect is applied before the caller asserts.
	 */
	private static void tap(AndroidHost host, Button button) {
		host.tap(button);
		host.render(0.2);
	}

	@Test
	public void settingsAreKeptAndUsedAtTheNextStart() {
		AndroidHost host = startAt("btnsettei", "SettingStage");
		SettingStage settings = (SettingStage) host.stage();
		tap(host, settings.btnRound3);
		tap(host, settings.btnOyakenAri);
		tap(host, settings.btnSelectTapOne);
		tap(host, settings.btnBGMNashi);
		// Turning music off takes effect at once, not only after leaving settings.
		assertFalse(SoundManager.getInstance().isPlayingMusic());
		tap(host, settings.btnScreenLand);
		host.play("tap btnback1");
		host.until("MenuStage", 3);

		// Read after leaving the stage, so this checks what was saved, not just the buttons'
		// state.
		HanafudaSettings saved = (HanafudaSettings) new HanafudaSettingInfo("SettingPrefs").loadSettings();
		assertEquals(3, saved.getGameRound());
		assertTrue(saved.oyaken);
		assertTrue(saved.oneTap);
		assertFalse(saved.bgmEnabled);
		assertEquals(2, saved.orientationType);

		// A new host reads the settings from storage; orientationType 2 appears as a landscape
		// request and the round button as checked.
		host.close();
		AndroidHost again = startAt("btnsettei", "SettingStage");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.activity().getRequestedOrientation());
		SettingStage shown = (SettingStage) again.stage();
		assertTrue(shown.btnRound3.isChecked() && shown.btnOyakenAri.isChecked() && shown.btnSelectTapOne.isChecked());
		assertFalse(shown.btnRound12.isChecked());
	}

	@Test
	public void recordsShowTheSavedResults() {
		// The records button leads to a menu inside MenuStage, so that is the stage awaited.
		AndroidHost host = startAt("btnseiseki", "MenuStage");
		HanafudaSettingInfo info = new HanafudaSettingInfo("SettingPrefs");
		GameResult result = info.loadResults();
		// The result is saved before the Game Result screen is opened, so that screen must read it
		// from the preferences.
		result.gameOver(0, 30, 12, 3);
		info.saveResult(result);

		host.play("until Game Result");
		host.play("tap Game Result");
		host.until("ResultStage", 3);
		String screen = host.screen();
		assertTrue(screen, screen.contains("Label 'Masamune'"));
		assertTrue(screen, screen.contains("Label '    1'"));
		assertTrue(screen, screen.contains("Label '100'"));
	}

	@Test
	public void helpPagesSwitchAndOnlineOpensTheHelpPage() {
		AndroidHost host = startAt("btnsetsumei", "HelpStage");
		HelpStage help = (HelpStage) host.stage();
		// The button for the page being shown is hidden, so the first page's button starts hidden
		// and each tapped button hides.
		assertFalse(help.btnFirst.isVisible());
		tap(host, help.btnYaku);
		assertFalse(help.btnYaku.isVisible());
		assertTrue(host.screen().contains("help_yaku_1"));
		tap(host, help.btnFuda);
		assertFalse(help.btnFuda.isVisible());
		assertTrue(host.screen().contains("help_fuda_1"));

		// Online starts a VIEW intent, which the host records in its output.
		host.play("tap Online");
		assertTrue(host.output().contains("started android.intent.action.VIEW http://maker.example/index.php?act=hanafuda"));

		host.play("tap btnback1");
		host.until("MenuStage", 3);
		assertEquals("MenuStage", host.stage().getClass().getSimpleName());
	}
}
