package com.zenlelin.hanafudafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.net.CommunicatorEventListener;
import com.zaltalio.baseframe.net.LanService;
import com.zaltalio.hanafuda.HanafudaGameEventListener;
import com.zaltalio.hanafuda.HanafudaInitEventListener;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;
import host.AndroidHost;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A LAN match: the game, on its Wi-Fi address 127.0.0.1, connects by address to a second device at
 * 127.0.0.2 made of the game's own communicator, whose listener answers as the game's host does
 * and deals a pile it has laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class LanMatchTest {
	private final List<String> calls = new CopyOnWriteArrayList<String>();
	private final HanafudaCommunicator peer = new HanafudaCommunicator();
	private final Kyokumen board = new Kyokumen();
	private AndroidHost host;

	@After
	public void tearDown() {
		peer.dispose();
		AndroidHost.closeAll();
	}

	@Test
	public void rulesDealerPickAndADiscardWithItsCaptureCrossTheLan() {
		// Each six cards of the deal: two for the dealer, two for the other, two for the field.
		// The months of the first 24 make no hand yaku; the dealer's matsukou (month 0) has one card
		// of its month on the field, matsutan.
		int[] months = { 0, 2, 1, 3, 0, 1, 4, 6, 5, 7, 6, 7, 8, 10, 9, 11, 8, 9, 3, 5, 2, 4, 10, 11 };
		int[] seen = new int[12];
		board.initYamafuda();
		for (int i = 0; i < 48; i++) {
			board.yamafuda[i] = i < 24 ? months[i] * 4 + seen[months[i]]++ : (i - 24) / 2 * 4 + 2 + i % 2;
		}
		board.turnCount = 1;
		board.yamaIndex = 0;

		peer.setComService(new LanService("127.0.0.2"));
		peer.setEventListener((CommunicatorEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HanafudaInitEventListener.class, HanafudaGameEventListener.class }, (p, m, a) -> {
					String call = m.getName() + (a == null ? "" : " " + Arrays.toString(a));
					calls.add(call);
					if (call.equals("onConnected")) {
						peer.readyStart();
					} else if (call.startsWith("requestRuleData")) {
						peer.sendRuleData(3, true, true, false);
					} else if (call.equals("receiveReady [0, 1]")) {
						peer.readyStart(13, true);
						peer.readyStart(14, true);
					} else if (call.equals("requestResumeData")) {
						peer.sendResumeData(board, 3, true, true, false);
						peer.readyStart(12, true);
					}
					return m.getReturnType() == int.class ? 0 : null;
				}));
		peer.resume();

		host = new AndroidHost(HanafudaActivity.class);
		host.until("TitleStage", 10);
		host.render(1);
		for (String line : new String[] { "tap tlogo3", "wait 2", "tap btntaisen", "wait 1", "tap Lan Match", "wait 1", "tap Start",
				"wait 3", "tap Connect", "wait 1", "tap DEL", "tap 2", "tap Connect" }) {
			host.play(line);
		}
		host.until("fudaura", 30, peer::updateConnected);
		until(() -> host.screen().contains("Label ' 3'"));

		// the game picks the left card, the second device the right one and deals them: the lower is the dealer's
		host.play("tapany fudaura 150 320 80 140");
		until(() -> calls.contains("receiveCursor [0, -1]"));
		peer.sendCursor(1);
		peer.sendFudaIndex(40, 0);
		peer.readyStart(1, true);
		until(() -> host.screen().contains("Label 'Opponent is dealer.'"));

		until(() -> host.screen().contains("Label ' Thinking...'") && host.screen().contains("FudaImage 'matsutan'"));
		peer.sendDiscardTefuda(new Fuda(Fuda.FUDAINDEX.MATSU_KOU));
		until(() -> opponentCaptures().contains("FudaImage 'matsukou'") && opponentCaptures().contains("FudaImage 'matsutan'"));
		assertEquals(2, opponentCaptures().split("FudaImage").length - 1);
	}

	/** The second group of cards on the screen: the ones the opponent has taken. */
	private String opponentCaptures() {
		String[] groups = host.screen().split("\n  TefudaGroup ");
		return groups.length > 2 ? groups[2] : "";
	}

	/** Runs the game, and the second device sends again what the game has not yet taken, until done. */
	private void until(BooleanSupplier done) {
		long end = System.nanoTime() + 30_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) {
				fail("timed out; the second device heard " + calls + "\n" + host.screen());
			}
			host.render(0.25);
			peer.updateConnected();
		}
	}
}
