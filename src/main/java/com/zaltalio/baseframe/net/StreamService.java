package com.zaltalio.baseframe.net;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local service whose connection is a stream socket S (TCP, RFCOMM): the connection part that
 * LAN and Bluetooth share. One connection at a time: while dialling, or connected to another
 * device, new ones are closed at once. The subclass waits on server, dials and searches, and
 * hands each new socket to open on its own thread.
 */
public abstract class StreamService<S extends Closeable> extends LocalService {
	static final int HELLO_TIMEOUT = 5000;

	final List<ComDevice> devices = Collections.synchronizedList(new ArrayList<ComDevice>());
	final ArrayList<ComDevice> connectedDevices = new ArrayList<ComDevice>();
	/** The socket being dialled. */
	S dialSocket;
	/** The server socket waiting for connections. */
	Closeable server;
	/** Whether the last try to wait failed. */
	boolean failed;
	Link link;
	private boolean host;

	abstract InputStream getInputStream(S s) throws IOException;

	abstract OutputStream getOutputStream(S s) throws IOException;

	/** The device at the other end of s. */
	abstract ComDevice peer(S s);

	/** Whether server, which has failed, was the one waiting; if so it waits no more. */
	private synchronized boolean serverLost(Closeable ss) {
		if (server != ss) {
			return false;
		}
		server = null;
		failed = true;
		return true;
	}

	/**
	 * Opens each connection that accept takes, on a thread of its own, until server closes; a
	 * server lost while waiting is reported as a connection error.
	 */
	void acceptAll(final String name, final Closeable server, final Callable<S> accept) {
		thread(name + "Accept", new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final S s = accept.call();
						thread(name + "Link", new Runnable() {
							@Override
							public void run() {
								open(s, true);
							}
						});
					}
				} catch (Exception e) {
					close(server);
					if (serverLost(server)) {
						error(-2, e.toString());
					}
				}
			}
		});
	}

	/**
	 * Dials on a thread of its own with connect, then opens the connection on s; a failed dial
	 * is a connection error.
	 */
	void dial(String name, final S s, final Callable<?> connect) {
		thread(name + "Dial", new Runnable() {
			@Override
			public void run() {
				try {
					connect.call();
				} catch (Exception e) {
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

	/** Makes reads on s fail after ms without data (0: never), where the socket can. */
	void setTimeout(S s, int ms) throws IOException {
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

	/** Exchanges the hellos on a new connection and then reads its frames until it ends. */
	void open(S s, boolean accepted) {
		Link l = null;
		Link old = null;
		ComDevice peer = peer(s);
		try {
			if (accepted && busy(peer)) {
				close(s);
				return;
			}
			setTimeout(s, HELLO_TIMEOUT);
			BufferedReader in = new BufferedReader(new InputStreamReader(getInputStream(s), "UTF-8"));
			Writer out = new OutputStreamWriter(getOutputStream(s), "UTF-8");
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
			setTimeout(s, 0);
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
	synchronized boolean endDial(S s) {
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

	/** Stops waiting, dialling and the connection, without telling the communicator. */
	@Override
	public void stop() {
		Closeable ss;
		S ds;
		Link l;
		synchronized (this) {
			ss = server;
			ds = dialSocket;
			l = link;
			server = null;
			dialSocket = null;
			link = null;
		}
		close(ss);
		close(ds);
		if (l != null) {
			l.close();
		}
	}

	void error(int errorCode, String msg) {
		Communicator c = communicator;
		if (c != null) {
			c.linkError(errorCode, msg);
		}
	}

	static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}

	static void thread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/** A connection; its frames are written in order on its own thread. */
	static class Link {
		private final Closeable socket;
		private final Writer out;
		private final ExecutorService writer = Executors.newSingleThreadExecutor();

		Link(Closeable socket, Writer out) {
			this.socket = socket;
			this.out = out;
		}

		private void write(String frame) {
			try {
				out.write(frame + "\n");
				out.flush();
			} catch (IOException e) {
				StreamService.close(socket);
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
						StreamService.close(socket);
					}
				});
				writer.shutdown();
			}
		}

		synchronized void close() {
			writer.shutdown();
			StreamService.close(socket);
		}
	}
}
