package com.zenlelin.hanafudafree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.AndroidHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner follows the stages' showAd: hidden while the pause menu shows, back once the match resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@After
	public void closeApp() {
		AndroidHost.closeAll();
	}
	private static final String BANNER = "view AdView 'ad' VISIBLE";

	@Test
	public void bannerFollowsThePauseMenu() {
		AndroidHost host = new AndroidHost(HanafudaActivity.class);
		host.until("TitleStage", 10);
		host.render(1);
		for (String line : new String[] {"tap tlogo3", "wait 2", "tap btntaisen", "wait 1", "tap Single Play", "wait 1",
				"tap Start", "wait 2", "tap facemasamune", "wait 2", "tap fudaura"}) {
			host.play(line);
		}
		host.until("GameStage", 10);
		host.render(3);
		assertTrue(host.screen().contains(BANNER));
		host.play("tap pause1");
		host.render(0.5);
		assertFalse(host.screen().contains("AdView"));
		host.play("tap btnresumee1");
		host.render(0.5);
		assertTrue(host.screen().contains(BANNER));
	}
}
