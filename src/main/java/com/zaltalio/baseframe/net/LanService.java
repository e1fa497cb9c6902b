package com.zaltalio.baseframe.net;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Devices on one Wi-Fi network over TCP. The device waits on its own Wi-Fi address at PORT, and
 * dials and searches from that address; a search tries every other host of its /24. One
 * connection at a time: while dialling, or connected to another device, new ones are closed at
 * once. All socket work runs on the service's own threads.
 */
public class LanService extends LocalService {
	public static final int PORT = 48614;
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int HELLO_TIMEOUT = 5000;
	/** A connection says P this often, and one silent for SILENCE_LIMIT is taken as lost. */
	private static final int ALIVE_TIME = 5000;
	private static final int SILENCE_LIMIT = 20000;
	private static final int SCAN_TIMEOUT = 500;
	private static final int SCAN_THREADS = 32;

	private final String address;
	private final List<ComDevice> devices = Collections.synchronizedList(new ArrayList<ComDevice>());
	private final ArrayList<ComDevice> connectedDevices = new ArrayList<ComDevice>();
	private ServerSocket server;
	private boolean listening;
	private boolean failed;
	private Socket dialSocket;
	private Link link;
	private boolean host;
	private volatile boolean scanning;

	/** address: this device's Wi-Fi address, "" without Wi-Fi. */
	public LanService(String address) {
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
		if (listening) {
			return 2;
		}
		return failed ? 0 : 1;
	}

	@Override
	public synchronized boolean isHost() {
		return host;
	}

	@Override
	public synchronized int getConnectedNum() {
		return link == null ? 0 : 1;
	}

	@Override
	public List<ComDevice> getDeviceList() {
		return devices;
	}

	@Override
	public ArrayList<ComDevice> getConnectedDevices() {
		return connectedDevices;
	}

	@Override
	public void start() {
		final ServerSocket ss;
		synchronized (this) {
			if (server != null || address.length() == 0) {
				return;
			}
			try {
				ss = server = new ServerSocket();
			} catch (IOException e) {
				failed = true;
				return;
			}
		}
		thread("LanAccept", new Runnable() {
			@Override
			public void run() {
				try {
					ss.setReuseAddress(true);
					ss.bind(new InetSocketAddress(address, PORT));
					synchronized (LanService.this) {
						listening = server == ss;
						failed = false;
					}
					while (true) {
						final Socket s = ss.accept();
						thread("LanLink", new Runnable() {
							@Override
							public void run() {
								open(s, true);
							}
						});
					}
				} catch (IOException e) {
					boolean ours;
					synchronized (LanService.this) {
						ours = server == ss;
						if (ours) {
							server = null;
							listening = false;
							failed = true;
						}
					}
					close(ss);
					if (ours) {
						error(-2, e.toString());
					}
				}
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
		thread("LanDial", new Runnable() {
			@Override
			public void run() {
				try {
					s.bind(new InetSocketAddress(address, 0));
					s.connect(new InetSocketAddress(to.trim(), PORT), CONNECT_TIMEOUT);
				} catch (IOException e) {
					close(s);
					if (endDial(s)) {
						error(-2, e.toString());
					}
					return;
				}
				open(s, false);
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
			String line = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
			if (line != null && isHello(line)) {
				ComDevice d = new ComDevice();
				d.address = to;
				devices.add(d);
			}
		} catch (IOException e) {
			// nobody of this app there
		} finally {
			close(s);
		}
	}

	/** Exchanges the hellos on a new connection and then reads its frames until it ends. */
	private void open(Socket s, boolean accepted) {
		Link l = null;
		Link old = null;
		ComDevice peer = new ComDevice();
		peer.address = s.getInetAddress().getHostAddress();
		try {
			if (accepted && busy(peer)) {
				close(s);
				return;
			}
			s.setSoTimeout(HELLO_TIMEOUT);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
			out.write(hello() + "\n");
			out.flush();
			String line = in.readLine();
			if (line == null) {
				throw new EOFException("closed before hello");
			}
			if (!isHello(line)) {
				close(s);
				if (accepted || endDial(s)) {
					error(accepted ? -4 : -3, line);
				}
				return;
			}
			s.setSoTimeout(SILENCE_LIMIT);
			synchronized (this) {
				if (accepted ? busy(peer) : dialSocket != s) {
					close(s);
					return;
				}
				old = link;
				l = link = new Link(s, out);
				host = accepted;
				dialSocket = null;
				connectedDevices.clear();
				connectedDevices.add(peer);
			}
			if (old != null) {
				old.close();
			}
			Communicator c = communicator;
			if (c != null) {
				c.linkConnected();
			}
			while ((line = in.readLine()) != null) {
				c = communicator;
				if (c != null) {
					c.received(line);
				}
			}
		} catch (IOException e) {
			if (!accepted && endDial(s)) {
				error(-2, e.toString());
			}
		} finally {
			close(s);
			if (l != null) {
				l.close();
				if (drop(l)) {
					Communicator c = communicator;
					if (c != null) {
						c.linkLost();
					}
				}
			}
		}
	}

	/**
	 * Whether a device connecting now is refused: this one is dialling, or connected to another.
	 * The device it is connected to comes again when it has lost the connection unnoticed here.
	 */
	private synchronized boolean busy(ComDevice peer) {
		return dialSocket != null || link != null && !connectedDevices.get(0).address.equals(peer.address);
	}

	/** Whether s was the socket being dialled; it is no more. */
	private synchronized boolean endDial(Socket s) {
		boolean ours = dialSocket == s;
		if (ours) {
			dialSocket = null;
		}
		return ours;
	}

	/** Whether l was the connection; it is no more. */
	private synchronized boolean drop(Link l) {
		boolean ours = link == l;
		if (ours) {
			link = null;
		}
		return ours;
	}

	@Override
	public void send(String frame) {
		Link l;
		synchronized (this) {
			l = link;
		}
		if (l != null) {
			l.send(frame);
		}
	}

	@Override
	public void disconnect() {
		Link l;
		synchronized (this) {
			l = link;
		}
		if (l != null) {
			l.closeLater();
		}
	}

	@Override
	public void reset() {
		Link l;
		synchronized (this) {
			l = link;
			link = null;
			connectedDevices.clear();
		}
		if (l != null) {
			l.closeLater();
		}
	}

	@Override
	public void stop() {
		ServerSocket ss;
		Socket ds;
		Link l;
		synchronized (this) {
			ss = server;
			ds = dialSocket;
			l = link;
			server = null;
			listening = false;
			dialSocket = null;
			link = null;
		}
		close(ss);
		close(ds);
		if (l != null) {
			l.close();
		}
	}

	private void error(int errorCode, String msg) {
		Communicator c = communicator;
		if (c != null) {
			c.linkError(errorCode, msg);
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}

	private static void thread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/** A connection; its frames, and a P now and then, are written in order on its own thread. */
	private static class Link {
		private final Socket socket;
		private final Writer out;
		private final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor();

		Link(Socket socket, Writer out) {
			this.socket = socket;
			this.out = out;
			writer.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					write("P");
				}
			}, ALIVE_TIME, ALIVE_TIME, TimeUnit.MILLISECONDS);
		}

		private void write(String frame) {
			try {
				out.write(frame + "\n");
				out.flush();
			} catch (IOException e) {
				LanService.close(socket);
			}
		}

		synchronized void send(final String frame) {
			if (!writer.isShutdown()) {
				writer.execute(new Runnable() {
					@Override
					public void run() {
						write(frame);
					}
				});
			}
		}

		/** Closes once the frames sent before are written. */
		synchronized void closeLater() {
			if (!writer.isShutdown()) {
				writer.execute(new Runnable() {
					@Override
					public void run() {
						LanService.close(socket);
					}
				});
				writer.shutdown();
			}
		}

		synchronized void close() {
			writer.shutdown();
			LanService.close(socket);
		}
	}
}
