/*
 * Connects devices on one Wi-Fi network over TCP, sharing the stream service's machinery. start
 * makes an unbound server socket, and its accept step binds it to the Wi-Fi address and PORT on
 * the first call. connect binds a socket to the same address and dials the peer's PORT. scan
 * probes every other host of the /24 in a pool of threads and lists those that answer with this
 * app's hello, then reports scanFinished to the communicator.
 */
package com.zaltalio.baseframe.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Devices on one Wi-Fi network over TCP. The device waits on its own Wi-Fi address at PORT, and
 * dials and searches from that address; a search tries every other host of its /24. All socket
 * work runs on the service's own threads.
 */
public class LanService extends StreamService<Socket> {
	public static final int PORT = 48614;
	private static final int CONNECT_TIMEOUT = 5000;
	/**
	 * This is used for both the probe's connect and its read, so one host takes at most about 1 s.
	 * With 32 threads, the 253 hosts run in 8 rounds, about 8 s at worst.
	 */
	private static final int SCAN_TIMEOUT = 500;
	private static final int SCAN_THREADS = 32;

	private final String address;
	private volatile boolean scanning;

	/** address: this device's Wi-Fi address, "" without Wi-Fi. */
	public LanService(String address) {
		// A null address becomes "", so every method tests only for length 0 to find that there is
		// no Wi-Fi.
		this.address = address == null ? "" : address;
	}

	@Override
	public int getServiceType() {
		return 1;
	}

	@Override
	public synchronized int getState() {
		if (address.length() == 0) {
			return -1;
		}
		if (link != null) {
			return 15;
		}
		if (dialSocket != null) {
			return 10;
		}
		if (scanning) {
			return 3;
		}
		// The socket is bound on the accept thread, so right after start the state stays 1 until
		// the bind succeeds.
		if (server != null && ((ServerSocket) server).isBound()) {
			return 2;
		}
		return failed ? 0 : 1;
	}

	@Override
	public void start() {
		final ServerSocket ss;
		synchronized (this) {
			if (server != null || address.length() == 0) {
				return;
			}
			try {
				// The socket is only created under the lock; the bind waits for the accept thread,
				// so the lock never waits on the network.
				server = ss = new ServerSocket();
			} catch (IOException e) {
				failed = true;
				return;
			}
		}
		acceptAll("Lan", ss, new Callable<Socket>() {
			@Override
			public Socket call() throws IOException {
				// The bind happens only once; if the step runs again, the bound socket just
				// accepts again.
				if (!ss.isBound()) {
					// This lets the port be bound again soon after an earlier socket on it has
					// closed.
					ss.setReuseAddress(true);
					ss.bind(new InetSocketAddress(address, PORT));
					synchronized (LanService.this) {
						failed = false;
					}
				}
				return ss.accept();
			}
		});
	}

	@Override
	public void connect(final String to) {
		final Socket s = new Socket();
		synchronized (this) {
			if (link != null || dialSocket != null || address.length() == 0) {
				return;
			}
			dialSocket = s;
		}
		dial("Lan", s, new Callable<Void>() {
			@Override
			public Void call() throws IOException {
				// Port 0 takes any free port; binding to the Wi-Fi address makes the dial leave
				// over Wi-Fi.
				s.bind(new InetSocketAddress(address, 0));
				s.connect(new InetSocketAddress(to.trim(), PORT), CONNECT_TIMEOUT);
				return null;
			}
		});
	}

	@Override
	public void scan() {
		synchronized (this) {
			if (scanning || address.length() == 0) {
				return;
			}
			scanning = true;
		}
		thread("LanScan", new Runnable() {
			@Override
			public void run() {
				// For an address a.b.c.23 this gives the prefix "a.b.c.", and hosts 1 to 254 are
				// tried apart from this device's own.
				String net = address.substring(0, address.lastIndexOf('.') + 1);
				ExecutorService pool = Executors.newFixedThreadPool(SCAN_THREADS);
				for (int i = 1; i < 255; i++) {
					final String to = net + i;
					if (!to.equals(address)) {
						pool.execute(new Runnable() {
							@Override
							public void run() {
								probe(to);
							}
						});
					}
				}
				// The scan waits at most a minute. After that, scanning is cleared and the end is
				// reported even if some probes are still running.
				pool.shutdown();
				try {
					pool.awaitTermination(1, TimeUnit.MINUTES);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				scanning = false;
				Communicator c = communicator;
				if (c != null) {
					c.scanFinished();
				}
			}
		});
	}

	/** Lists the device at to if it answers with this app's hello. */
	private void probe(String to) {
		Socket s = new Socket();
		try {
			s.bind(new InetSocketAddress(address, 0));
			s.connect(new InetSocketAddress(to, PORT), SCAN_TIMEOUT);
			s.setSoTimeout(SCAN_TIMEOUT);
			// A peer that sends no line within 500 ms throws, and the catch skips it.
			String line = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
			if (line != null && isHello(line)) {
				ComDevice d = new ComDevice();
				d.address = to;
				devices.add(d);
			}
		} catch (IOException e) {
			// nobody of this app there
		} finally {
			// The socket is closed whether or not the probe found a device.
			close(s);
		}
	}

	@Override
	InputStream getInputStream(Socket s) throws IOException {
		return s.getInputStream();
	}

	@Override
	OutputStream getOutputStream(Socket s) throws IOException {
		return s.getOutputStream();
	}

	@Override
	ComDevice peer(Socket s) {
		ComDevice peer = new ComDevice();
		// Only the remote IP is known; name, bluetooth and paired keep their defaults.
		peer.address = s.getInetAddress().getHostAddress();
		return peer;
	}

	@Override
	void setTimeout(Socket s, int ms) throws IOException {
		s.setSoTimeout(ms);
	}
}
