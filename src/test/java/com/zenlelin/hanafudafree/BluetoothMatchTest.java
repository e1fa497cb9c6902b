package com.zenlelin.hanafudafree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.zaltalio.baseframe.net.BluetoothService;
import com.zaltalio.hanafuda.HanafudaGameEventListener;
import com.zaltalio.hanafuda.HanafudaInitEventListener;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.HanafudaSettings;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import com.zaltalio.simulation.Kyokumen;

import host.AndroidHost;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/**
 * A Bluetooth match from the search to the first capture, against a peer on a second adapter of
 * the stand-in radio: the peer is the project's communicator and Bluetooth service, playing the
 * host's part by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMatchTest {
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private AndroidHost host;
	private final HanafudaCommunicator peer = new HanafudaCommunicator();

	private boolean called(String call) {
		return calls.contains(call);
	}

	/** Renders until done, the peer sending again what the activity has not taken yet. */
	private void await(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			peer.updateConnected();
			host.render(0.2);
		}
		assertTrue(calls + host.screen(), done.getAsBoolean());
	}

	@After
	public void tearDown() {
		peer.dispose();
		AndroidHost.closeAll();
	}

	/** The peer on its adapter, "Phone 09", with its calls noted by their last argument and by all. */
	private BluetoothService startPeer() {
		BluetoothAdapter radio = Shadow.newInstanceOf(BluetoothAdapter.class);
		shadowOf(radio).setAddress("00:11:22:33:44:09");
		radio.setName("Phone 09");
		shadowOf(radio).setState(BluetoothAdapter.STATE_ON);
		shadowOf(radio).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		BluetoothService service = new BluetoothService(host.activity(), radio);
		peer.setComService(service);
		peer.setEventListener((HanafudaGameEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HanafudaInitEventListener.class, HanafudaGameEventListener.class }, (p, m, args) -> {
					calls.add(m.getName() + (args == null ? "" : " " + args[args.length - 1]));
					if (args != null) calls.add(m.getName() + Arrays.toString(args));
					return m.getReturnType() == int.class ? 0 : null;
				}));
		peer.resume();
		return service;
	}

	/** From the title to the menu's Bluetooth Match. */
	private void tapBluetoothMatch() {
		host.render(1);
		host.play("tap tlogo3");
		host.until("MenuStage", 5);
		host.play("tap btntaisen");
		host.render(1);
		host.play("tap Bluetooth Match");
	}

	@Test
	public void rulesCardPickAndACapture() {
		host = new AndroidHost(HanafudaActivity.class);
		startPeer();

		host.until("TitleStage", 10);
		tapBluetoothMatch();
		host.render(0.5);
		host.play("tap Start");
		host.until("BtMatchStage", 5);
		// Bluetooth is off: the stage asks to turn it on, and the user allows
		host.render(2);
		host.play("tap Search");
		host.render(4);
		assertTrue(host.screen().contains("AlertDialog 'Connect to' '' {Phone 09} [Cancel]"));
		host.play("dialog Phone 09");
		await(() -> called("onConnected"));

		peer.readyStart();
		await(() -> called("requestRuleData 2"));
		peer.sendRuleData(3, false, true, false);
		host.until("fudaura", 10, peer::updateConnected);
		host.play("tap fudaura");
		await(() -> called("receiveCursor -1"));
		// this device took the right card, the peer the left; the right one is the lower: this device deals
		peer.sendCursor(0);
		peer.sendFudaIndex(47, 0);
		peer.readyStart(1, true);
		host.until("NetGameStage", 5);

		// the deal: one hand holds MATSU_TAN, the other UME_TAN, each pairing with one field card
		// only; no month is four or paired four times in a hand
		int[] hand1 = { 1, 32, 33, 34, 36, 37, 38, 40 };
		int[] hand2 = { 5, 41, 42, 43, 44, 45, 46, 35 };
		int[] field = { 0, 4, 8, 12, 16, 20, 24, 28 };
		int[] rest = { 39, 47, 2, 3, 6, 7, 9, 10, 11, 13, 14, 15, 17, 18, 19, 21, 22, 23, 25, 26, 27, 29, 30, 31 };
		Kyokumen deal = new Kyokumen();
		deal.yamafuda = new int[48];
		for (int i = 0; i < 24; i++) {
			int[] from = i % 6 < 2 ? hand1 : i % 6 < 4 ? hand2 : field;
			deal.yamafuda[i] = from[i / 6 * 2 + i % 2];
			deal.yamafuda[24 + i] = rest[i];
		}
		deal.turnCount = 1;
		deal.yamaIndex = 0;
		// the game resumes (the game stage starts paused), then is ready
		peer.readyStart(13, true);
		peer.readyStart(14, true);
		await(() -> called("requestResumeData"));
		peer.sendResumeData(deal, 3, false, true, false);
		peer.readyStart(12, true);
		await(() -> called("receiveReady 12"));
		host.render(6);
		String card = host.screen().contains("FudaImage 'matsutan'") ? "matsutan" : "umetan";
		host.play("tap " + card);
		host.play("tap " + card);
		await(() -> called("receiveDiscardTefuda " + (card.equals("matsutan") ? 1 : 5)));
		host.render(3);
		String screen = host.screen();
		String captured = screen.substring(screen.indexOf("TefudaGroup (20,160"), screen.indexOf("TefudaGroup (160,469"));
		assertTrue(screen, captured.contains("'" + card + "'") && captured.contains(card.equals("matsutan") ? "'matsukou'" : "'umetane'"));
	}

	@Test
	public void withoutTheRuleDialogTheHostOffersTheSavedRules() {
		host = new AndroidHost(HanafudaActivity.class);
		BluetoothService service = startPeer();
		host.until("TitleStage", 10);
		HanafudaSettingInfo info = new HanafudaSettingInfo("SettingPrefs");
		HanafudaSettings settings = (HanafudaSettings) info.loadSettings();
		settings.ruleDialogMulti = false;
		settings.gameMonths = 2;
		settings.over7 = true;
		info.saveSettings(settings);
		tapBluetoothMatch();
		host.until("BtMatchStage", 5);
		host.render(2);
		host.play("tap Discoverable");
		host.render(2);
		// the peer joins this device, which hosts: asked for the rules, it sends the saved ones
		service.connect("00:11:22:33:44:01");
		await(() -> called("receiveReady 0"));
		peer.requestRuleData();
		await(() -> calls.stream().anyMatch(c -> c.startsWith("receiveRule[")));
		assertTrue(calls.toString(), called("receiveRule[3, true, " + settings.tsukiHanami + ", " + settings.oyaken + ", 2]"));
	}
}
