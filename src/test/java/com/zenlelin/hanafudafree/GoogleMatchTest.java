package com.zenlelin.hanafudafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.zaltalio.android.base.RoomService;
import com.zaltalio.hanafuda.HanafudaInitEventListener;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import host.AndroidHost;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Random Match over the Google room with a peer on this machine made of the game's communicator and room service:
 * the room opens the match stage, the host's rules reach the peer, both pick a card, and the game starts with the
 * info panel showing both players.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMatchTest {
	private final List<String> peerGot = new ArrayList<>();

	@Test
	public void randomMatchExchangesRulesAndCardsWithThePeer() {
		System.setProperty("host.account", "alice");
		AndroidHost host = new AndroidHost(HanafudaActivity.class);
		host.until("TitleStage", 10);
		host.render(1);
		host.play("tap tlogo3");
		host.until("MenuStage", 5);

		GoogleApiClient client = new GoogleApiClient.Builder(host.activity()).setAccountName("bob")
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					public void onConnected(Bundle hint) {
					}

					public void onConnectionSuspended(int cause) {
					}
				}).build();
		client.connect();
		HanafudaCommunicator peer = new HanafudaCommunicator();
		RoomService room = new RoomService(client, () -> peerGot.add("room"));
		peer.setComService(room);
		peer.setEventListener((HanafudaInitEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HanafudaInitEventListener.class}, (p, m, a) -> {
					peerGot.add(m.getName() + (a == null ? "" : java.util.Arrays.toString(a)));
					if (m.getName().equals("receiveReady") && (int) a[1] == 0) peer.requestRuleData();
					if (m.getName().equals("receiveCursor")) peer.sendCursor(1 - (int) a[0]);
					return m.getReturnType() == int.class ? 0 : null;
				}));
		host.play("tap btntaisen");
		host.render(1);
		host.play("tap Random Match");
		host.render(1);
		Games.RealTimeMultiplayer.create(client, room.config().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
		host.until("GMatchStage", 5);
		assertTrue(peerGot.contains("room"));
		assertEquals(15, room.getState());
		for (int i = 0; i < 10 && !host.screen().contains("fudaura"); i++) run(host, peer, 0.5);
		assertTrue(peerGot.toString(), peerGot.contains("receiveRule[6, true, true, true, 2]"));

		host.play("tap fudaura");
		for (int i = 0; i < 20 && !host.screen().contains("== NetGameStage"); i++) run(host, peer, 0.5);
		run(host, peer, 1);
		assertTrue(peerGot.toString(), peerGot.stream().anyMatch(s -> s.startsWith("receiveFudaIndex")));
		String screen = host.screen();
		assertTrue(screen, screen.contains("== NetGameStage"));
		assertTrue(screen, screen.contains("view TextView #TextViewTop 'bob' VISIBLE"));
		assertTrue(screen, screen.contains("view TextView #TextViewBottom 'alice' VISIBLE"));
		System.clearProperty("host.account");
	}

	/** The peer sends again what the activity has not yet taken, as the match stages do each second. */
	private static void run(AndroidHost host, HanafudaCommunicator peer, double seconds) {
		host.render(seconds);
		peer.updateConnected();
	}
}
