package com.zenlelin.hanafudafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.zaltalio.android.base.RoomService;
import com.zaltalio.hanafuda.HanafudaInitEventListener;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import com.zaltalio.hanafuda.stage.dialog.ReadyDialog;
import host.AndroidHost;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Google Play games with a peer on this machine made of the game's communicator and room service: a Random Match
 * exchanges the rules and the card pick and starts the game with both players on the info panel; an invitation
 * from the peer shows on the menu and joins its room from the inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMatchTest {
	private final String me = "me" + ProcessHandle.current().pid();
	private final String other = "peer" + ProcessHandle.current().pid();
	private final List<String> peerGot = new ArrayList<>();
	private GoogleApiClient client;
	private RoomService room;
	/** The guest quits when the cards are dealt, and takes no start, until the link goes. */
	private volatile boolean leaveTheDeal;

	private AndroidHost startToMenuWithPeer() {
		System.setProperty("host.account", me);
		AndroidHost host = new AndroidHost(HanafudaActivity.class);
		host.until("TitleStage", 10);
		host.render(1);
		host.play("tap tlogo3");
		host.until("MenuStage", 5);
		client = new GoogleApiClient.Builder(host.activity()).setAccountName(other)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					public void onConnected(Bundle hint) {
					}

					public void onConnectionSuspended(int cause) {
					}
				}).build();
		client.connect();
		room = new RoomService(client, () -> peerGot.add("room"));
		host.render(0.5);
		return host;
	}

	/** From the menu, a Random Match that the peer joins; then the peer's communicator takes the room. */
	private void randomMatch(AndroidHost host, HanafudaCommunicator peer) {
		host.play("tap btntaisen");
		host.render(1);
		host.play("tap Random Match");
		host.render(1);
		room.quickMatch(0);
		host.until("GMatchStage", 5);
		assertTrue(peerGot.contains("room"));
		peer.setComService(room);
	}

	@After
	public void signOutPeer() {
		client.disconnect();
		System.clearProperty("host.account");
		AndroidHost.closeAll();
	}

	/**
	 * The peer as a random match's guest: it asks for the rules, picks the card the game leaves, and
	 * when the link goes, waits for a new opponent as the match stage does.
	 */
	private HanafudaCommunicator guest() {
		HanafudaCommunicator peer = new HanafudaCommunicator();
		peer.setEventListener((HanafudaInitEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HanafudaInitEventListener.class}, (p, m, a) -> {
					peerGot.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
					if (m.getName().equals("receiveReady") && (int) a[1] == 0) peer.requestRuleData();
					if (m.getName().equals("receiveCursor")) peer.sendCursor(1 - (int) a[0]);
					if (m.getName().equals("receiveFudaIndex") && leaveTheDeal) peer.sendQuit();
					if (m.getName().equals("receiveReady") && (int) a[1] == 1 && leaveTheDeal) return -1;
					if (m.getName().equals("onDisconnected")) {
						leaveTheDeal = false;
						peer.reset();
						peer.resume();
					}
					return m.getReturnType() == int.class ? 0 : null;
				}));
		return peer;
	}

	/** A Random Match with the guest, up to the ready dialog's cards standing still. */
	private AndroidHost readyDialogWithGuest(HanafudaCommunicator peer) {
		AndroidHost host = startToMenuWithPeer();
		randomMatch(host, peer);
		host.until("fudaura", 10, peer::updateConnected);
		return host;
	}

	/** Once the ready dialog has slid in, the game picks a card, and the game starts with both players on the info panel. */
	private void pickACardAndStart(AndroidHost host, HanafudaCommunicator peer) {
		host.until("fudaura", 10, peer::updateConnected);
		host.play("tap fudaura");
		for (int i = 0; i < 20 && !host.screen().contains("== NetGameStage"); i++) run(host, peer, 0.5);
		run(host, peer, 1);
		assertTrue(peerGot.toString(), peerGot.stream().anyMatch(s -> s.startsWith("receiveFudaIndex")));
		String screen = host.screen();
		assertTrue(screen, screen.contains("== NetGameStage"));
		assertTrue(screen, screen.contains("view TextView #TextViewTop '" + other + "' VISIBLE"));
		assertTrue(screen, screen.contains("view TextView #TextViewBottom '" + me + "' VISIBLE"));
	}

	@Test
	public void randomMatchExchangesRulesAndCardsWithThePeer() {
		AndroidHost host = startToMenuWithPeer();
		HanafudaCommunicator peer = guest();
		randomMatch(host, peer);
		assertEquals(15, room.getState());
		pickACardAndStart(host, peer);
		assertTrue(peerGot.toString(), peerGot.contains("receiveRule[6, true, true, true, 2]"));
	}

	@Test
	public void randomMatchMeetsAgainAfterThePeerCancelsTheReadyDialog() {
		HanafudaCommunicator peer = guest();
		AndroidHost host = readyDialogWithGuest(peer);

		peer.sendQuit();
		for (int i = 0; i < 10 && host.screen().contains("fudaura"); i++) run(host, peer, 0.5);
		assertTrue(host.screen(), host.screen().contains("Label 'Other player has quit.'"));
		pickACardAndStart(host, peer);
	}

	@Test
	public void randomMatchDealsAgainAfterThePeerQuitsOnTheDealtCards() {
		HanafudaCommunicator peer = guest();
		leaveTheDeal = true;
		AndroidHost host = readyDialogWithGuest(peer);
		host.play("tap fudaura");
		for (int i = 0; i < 20 && !host.screen().contains("Label 'Other player has quit.'"); i++) run(host, peer, 0.5);
		assertTrue(peerGot.toString(), peerGot.stream().anyMatch(s -> s.startsWith("receiveFudaIndex")));

		// met again, the game picks from face-down cards and deals them anew
		peerGot.clear();
		pickACardAndStart(host, peer);
	}

	@Test
	public void aCancelDuringTheCountdownDealsNoCards() {
		HanafudaCommunicator peer = guest();
		AndroidHost host = readyDialogWithGuest(peer);
		host.play("tap fudaura");
		ReadyDialog dialog = null;
		for (Actor actor : host.stage().getActors()) {
			if (actor instanceof ReadyDialog) dialog = (ReadyDialog) actor;
		}
		// both have picked: the user cancels shortly before the countdown would deal
		long end = System.nanoTime() + 10_000_000_000L;
		while (dialog.timeUpdated < ReadyDialog.READY_TIME - 0.25f && System.nanoTime() < end) run(host, peer, 0.02);
		host.play("tap Cancel");
		boolean dealt = dialog.hasOpenendFuda();
		for (int i = 0; i < 100 && dialog.isVisible(); i++) {
			host.frame();
			dealt |= dialog.hasOpenendFuda();
		}
		assertFalse(dealt);
		assertTrue(peerGot.toString(), peerGot.stream().anyMatch(s -> s.startsWith("receiveQuit")));
	}

	@Test
	public void randomMatchWaitsAgainAfterThePeerLeavesBeforeTheStart() {
		AndroidHost host = startToMenuWithPeer();
		HanafudaCommunicator peer = new HanafudaCommunicator();
		randomMatch(host, peer);
		host.render(1);

		peer.dispose();
		host.render(1.5);
		assertTrue(host.screen(), host.screen().contains("Label 'Disconnected.'"));
		peerGot.clear();
		room.quickMatch(0);
		host.until("Connected.", 5);
		assertTrue(peerGot.contains("room"));
		assertTrue(host.screen(), host.screen().contains("Label 'Connected.'"));
	}

	@Test
	public void invitationFromThePeerJoinsItsRoomFromTheInbox() {
		AndroidHost host = startToMenuWithPeer();
		Games.RealTimeMultiplayer.create(client, room.config().addPlayersToInvite(new ArrayList<>(Arrays.asList(me))).build());
		host.render(1);
		assertTrue(host.output(), host.screen().contains("Label 'Check check!'"));
		assertTrue(host.output().contains("toast '" + other + " invites you to a match.'"));

		host.play("tap invitation");
		host.render(0.5);
		assertTrue(host.output().contains("started com.google.android.gms.games.SHOW_INVITATIONS invitation="));
		host.play("result OK");
		host.until("GMatchStage", 5);
		host.render(1.5);
		assertTrue(peerGot.contains("room"));
		assertTrue(host.screen(), host.screen().contains("Label 'Connected.'"));
	}

	/** The peer sends again what the activity has not yet taken, as the match stages do each second. */
	private static void run(AndroidHost host, HanafudaCommunicator peer, double seconds) {
		host.render(seconds);
		peer.updateConnected();
	}
}
