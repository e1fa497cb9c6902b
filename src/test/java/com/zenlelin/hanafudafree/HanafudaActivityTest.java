/*
 * Each test launches the activity and reaches the menu by tapping the title logo. The first test
 * reads the launch log, opens the match menu, then presses back twice: No on the quit dialog keeps
 * the menu and the activity, while Yes shows the closing stage and finishes the activity. The
 * second test closes the game with the quit button.
 */
package com.zenlelin.hanafudafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.AndroidHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: from launch to the main menu, and closing the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HanafudaActivityTest {

	@After
	public void closeApp() {
		AndroidHost.closeAll();
	}

	private AndroidHost startToMenu() {
		AndroidHost host = new AndroidHost(HanafudaActivity.class);
		host.until("TitleStage", 10);
		host.render(1);
		host.play("tap tlogo3");
		host.until("MenuStage", 5);
		return host;
	}

	@Test
	public void startsAtTheMenuAndClosesFromTheBackDialog() {
		AndroidHost host = startToMenu();
		// output() keeps everything printed since launch, so stages already passed, such as the
		// logo screen, can still be checked.
		assertTrue(host.output().contains("== LogoStage"));
		assertTrue(host.output().contains("Label 'Touch the screen.'"));

		host.play("tap btntaisen");
		host.render(1);
		assertTrue(host.screen().contains("MenuButton 'Bluetooth Match'"));

		// The back key is held for 24 frames, and the screen printout then lists the open dialog
		// with its title, message and visible buttons.
		host.play("back");
		assertTrue(host.screen().contains("AlertDialog 'Quit' 'Close the game?' [Yes] [No]"));
		host.play("dialog No");
		host.render(0.5);
		assertEquals("MenuStage", host.stage().getClass().getSimpleName());
		assertFalse(host.activity().isFinishing());

		host.play("back");
		host.play("dialog Yes");
		host.render(1);
		// A change of stage prints a header with the stage's kind, then its actors, so the closing
		// label comes on the next line.
		assertTrue(host.output().contains("== HanafudaBlankStage\n  Label 'Closing...'"));
		assertTrue(host.activity().isFinishing());
	}

	@Test
	public void quitButtonClosesTheGame() {
		AndroidHost host = startToMenu();
		host.play("tap btnpeke");
		host.render(1);
		assertTrue(host.output().contains("Label 'Closing...'"));
		assertTrue(host.activity().isFinishing());
	}
}
