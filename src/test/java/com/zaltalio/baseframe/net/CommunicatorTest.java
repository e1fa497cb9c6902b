/*
 * Exercises the LAN communicator with real sockets between devices bound to distinct loopback
 * addresses. setUp swaps Gdx.app for a proxy that only queues postRunnable calls, and pump runs
 * that queue on the test thread until a condition holds or ten seconds pass. Each device gets a
 * listener proxy implementing both Hanafuda listener interfaces, backed by a Stage that records
 * every call as text, so tests wait on and count those strings. Every device built through device
 * is disposed in tearDown.
 */
package com.zaltalio.baseframe.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.zaltalio.hanafuda.HanafudaGameEventListener;
import com.zaltalio.hanafuda.HanafudaInitEventListener;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import com.zaltalio.simulation.Fuda;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Devices on this machine, on loopback addresses of their own, over real sockets. The test thread is the
 * game thread: it runs what the communicators post.
 */
public class CommunicatorTest {
	/**
	 * Filled by Gdx.app.postRunnable and drained by pump; a concurrent queue because the
	 * communicators may post from threads other than the test thread.
	 */
	private final ConcurrentLinkedQueue<Runnable> posted = new ConcurrentLinkedQueue<Runnable>();
	/**
	 * Kept so tearDown disposes every device even when an assertion fails midway.
	 */
	private final List<Communicator> made = new ArrayList<Communicator>();

	/** A stage: records each call as "name arg,arg" and answers -1 for the names in reject. */
	static class Stage implements InvocationHandler {
		/**
		 * One entry per listener call, in order, as the method name, a space, then the arguments
		 * joined by commas, e.g. receiveCursor(1, -1) becomes "receiveCursor 1,-1"; a call with no
		 * arguments is just its name because Proxy passes null args.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * Method names whose int-returning calls answer -1 instead of 0, letting a test make the
		 * receiver refuse a command.
		 */
		final Set<String> reject = new HashSet<String>();

		@Override
		public Object invoke(Object proxy, Method m, Object[] args) {
			StringBuilder call = new StringBuilder(m.getName());
			for (int i = 0; args != null && i < args.length; i++) {
				call.append(i == 0 ? " " : ",").append(args[i]);
			}
			calls.add(call.toString());
			// Only int-returning methods get a value; for void methods the null is ignored.
			return m.getReturnType() == int.class ? Integer.valueOf(reject.contains(m.getName()) ? -1 : 0) : null;
		}

		/**
		 * A prefix match, so "onError -3," matches that call whatever arguments follow.
		 */
		boolean has(String prefix) {
			for (String call : calls) {
				if (call.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * An exact match on the whole recorded string, used to count repeat deliveries.
		 */
		int count(String call) {
			return Collections.frequency(calls, call);
		}
	}

	@Before
	public void setUp() {
		// Every Application method other than postRunnable does nothing and returns null.
		Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application.class },
				(proxy, m, args) -> {
					if (m.getName().equals("postRunnable")) {
						posted.add((Runnable) args[0]);
					}
					return null;
				});
	}

	@After
	public void tearDown() {
		for (Communicator c : made) {
			c.dispose();
		}
	}

	/**
	 * Each device gets its own LanService address and a listener proxy that routes both listener
	 * interfaces to the given stage.
	 */
	private <T extends Communicator> T device(T c, String address, Stage stage) {
		c.setComService(new LanService(address));
		c.setEventListener((CommunicatorEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HanafudaInitEventListener.class, HanafudaGameEventListener.class }, stage));
		made.add(c);
		return c;
	}

	/** Runs the game thread until done holds. */
	private void pump(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs everything posted so far before testing done, so a condition set by a runnable
			// is seen on the same pass.
			for (Runnable r; (r = posted.poll()) != null;) {
				r.run();
			}
			if (done.getAsBoolean()) {
				return;
			}
			// Gives the socket threads time between passes instead of spinning.
			Thread.sleep(5);
		}
		fail("timed out");
	}

	@Test
	public void lanMatchFromSearchToQuit() throws InterruptedException {
		Stage sa = new Stage();
		Stage sb = new Stage();
		HanafudaCommunicator a = device(new HanafudaCommunicator(), "127.0.1.1", sa);
		HanafudaCommunicator b = device(new HanafudaCommunicator(), "127.0.1.2", sb);
		a.resume();
		b.resume();
		pump(() -> a.getServiceState() == 2 && b.getServiceState() == 2);

		// Cleared so the size check counts only what this scan finds.
		b.getDeviceList().clear();
		b.scanServer();
		pump(() -> sb.has("onFinishScan"));
		assertEquals(1, b.getDeviceList().size());
		assertEquals("127.0.1.1", b.getDeviceList().get(0).address);

		// b connects to a, so a is the host and each sees the other's address as its one
		// connection.
		b.connectServer("127.0.1.1");
		pump(() -> sa.has("onConnected") && sb.has("onConnected"));
		assertTrue(a.isHost());
		assertFalse(b.isHost());
		assertEquals(15, b.getServiceState());
		assertEquals(1, a.getConnectedNum());
		assertEquals("127.0.1.2", a.getConnectedDevices().get(0).address);
		assertEquals("127.0.1.1", b.getConnectedDevices().get(0).address);

		// READY reaches the other device, and the sender once the other has taken it
		a.readyStart();
		pump(() -> sb.has("receiveReady 1,0") && sa.has("receiveReady 0,0"));
		b.requestRuleData();
		pump(() -> sa.has("requestRuleData 2"));
		a.sendRuleData(6, true, false, true);
		b.sendCursor(1);
		a.sendFudaIndex(5, 17);
		pump(() -> sb.has("receiveRule 6,true,false,true,2") && sa.has("receiveCursor 1,-1") && sb.has("receiveFudaIndex 5,17"));

		// not now: sent again until taken, then taken once however often it comes
		sb.reject.add("receiveDiscardTefuda");
		a.sendDiscardTefuda(new Fuda(Fuda.FUDAINDEX.values()[7]));
		// Each updateConnected makes a send the kept frame again: one delivery, then a second.
		pump(() -> sb.count("receiveDiscardTefuda 7") == 1);
		a.updateConnected();
		pump(() -> sb.count("receiveDiscardTefuda 7") == 2);
		sb.reject.clear();
		a.updateConnected();
		a.updateConnected();
		a.readyStart(7, true);
		pump(() -> sa.has("receiveReady 0,7"));
		// Two refused deliveries plus the one taken after reject is cleared; the later
		// updateConnected calls bring no further listener call.
		assertEquals(3, sb.count("receiveDiscardTefuda 7"));
		// b forgets what it took: only a frame still kept by a could be taken again
		b.resetSendInfoList();
		a.updateConnected();
		a.sendKoiKoi(1);
		pump(() -> sb.has("receiveKoiKoi 1"));
		assertEquals(3, sb.count("receiveDiscardTefuda 7"));

		// After quitting, both sides report a disconnect and a ends with no connected devices.
		a.sendQuit();
		pump(() -> sb.has("receiveQuit 1") && sa.has("onDisconnected") && sb.has("onDisconnected"));
		pump(() -> a.getServiceState() == 2 && b.getServiceState() == 2 && a.getConnectedNum() == 0);
	}

	@Test
	public void otherAppsAndBadDataAreRefused() throws InterruptedException {
		Stage sa = new Stage();
		Stage so = new Stage();
		Stage sb = new Stage();
		// Every raw frame a receives, recorded before super handles it, so deliveries the listener
		// never sees can be counted.
		List<String> frames = Collections.synchronizedList(new ArrayList<String>());
		HanafudaCommunicator a = device(new HanafudaCommunicator() {
			@Override
			public void received(String frame) {
				frames.add(frame);
				super.received(frame);
			}
		}, "127.0.2.1", sa);
		HanafudaCommunicator other = device(new HanafudaCommunicator() {
			@Override
			public String getAppCode() {
				return "OTHR";
			}
		}, "127.0.2.2", so);
		a.resume();
		pump(() -> a.getServiceState() == 2);
		other.connectServer("127.0.2.1");
		// Each side reports its own error code and neither connects.
		pump(() -> so.has("onError -3,") && sa.has("onError -4,"));
		assertFalse(sa.has("onConnected") || so.has("onConnected"));

		// a frame its command cannot decode is not taken: no crash, and it comes again
		HanafudaCommunicator b = device(new HanafudaCommunicator(), "127.0.2.3", sb);
		b.connectServer("127.0.2.1");
		pump(() -> sa.has("onConnected") && sb.has("onConnected"));
		// The frame carries a strData the cursor command cannot decode; it is queued ahead of a
		// valid sendCursor.
		SendInfo bad = new SendInfo();
		bad.strData = "AAAAA!AAAAAA";
		b.addSendInfo(HanafudaCommunicator.COMMAND_SENDCURSOR, bad);
		b.sendCursor(0);
		pump(() -> sa.has("receiveCursor 0,-1"));
		b.updateConnected();
		// The bad frame arrives twice, first sent and then resent by updateConnected, since a
		// never took it.
		pump(() -> frames.stream().filter(f -> f.endsWith(bad.strData)).count() == 2);
		assertEquals(1, sa.count("receiveCursor 0,-1"));
		// Only the valid cursor reached the listener, and only once.
		assertEquals(1, sa.calls.stream().filter(c -> c.startsWith("receiveCursor")).count());
	}
}
