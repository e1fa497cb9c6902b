/*
 * Connects nearby devices over Bluetooth RFCOMM for the stream service's shared machinery. start
 * listens on an insecure server socket and hands its accept step to acceptAll. connect builds a
 * secure or insecure socket from the address and hands its connect step to dial. scan registers a
 * receiver and starts the adapter's discovery, and the receiver adds each found device once, by
 * address. The scanning flag and the inherited socket fields are read and written under the
 * service lock.
 */
package com.zaltalio.baseframe.net;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Devices near each other over Bluetooth RFCOMM. The device waits on an insecure server socket
 * for the app's service record; a search is the adapter's discovery, and lists every device
 * found. An address to connect to is "1\nMAC" for a secure socket or "0\nMAC" for an insecure
 * one. All socket work runs on the service's own threads.
 */
public class BluetoothService extends StreamService<BluetoothSocket> {
	private static final String NAME = "Koi-Koi";
	private static final UUID SERVICE = UUID.fromString("6c2f0f1e-3b8a-4d57-9a61-2e4f8b1d7c35");

	private final Context context;
	private final BluetoothAdapter adapter;
	private boolean scanning;

	/** Takes the found devices and the end of a search. */
	private final BroadcastReceiver discovery = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// scan registers the receiver for only two actions, so any action other than a found
			// device is the end of discovery.
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				found(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
			} else {
				endScan();
			}
		}
	};

	/** adapter: this device's, null without Bluetooth; context: where a search is heard. */
	public BluetoothService(Context context, BluetoothAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	public int getServiceType() {
		return 2;
	}

	@Override
	public synchronized int getState() {
		// The checks run in priority order, so a live link reports 15 even while a search or the
		// listening socket is still going; dialing reports 10, searching 3 and listening 2. A
		// failed listen reports 0 until a later start succeeds.
		if (adapter == null) {
			return -1;
		}
		if (!adapter.isEnabled()) {
			return 0;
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
		if (server != null) {
			return 2;
		}
		return failed ? 0 : 1;
	}

	@Override
	public boolean isDiscoverable() {
		return adapter != null && adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
	}

	@Override
	public void start() {
		final BluetoothServerSocket ss;
		synchronized (this) {
			// The test and the assignment to server happen under one lock, so two calls to start
			// open at most one server socket.
			if (server != null || adapter == null || !adapter.isEnabled()) {
				return;
			}
			try {
				server = ss = adapter.listenUsingInsecureRfcommWithServiceRecord(NAME, SERVICE);
				failed = false;
			} catch (IOException e) {
				failed = true;
				return;
			}
		}
		// ss keeps the socket that was opened, so the accept step does not read the shared field
		// again.
		acceptAll("Bt", ss, new Callable<BluetoothSocket>() {
			@Override
			public BluetoothSocket call() throws IOException {
				return ss.accept();
			}
		});
	}

	@Override
	public void connect(String to) {
		// The last line is taken as the MAC and trimmed. The socket is secure only with exactly
		// two lines whose first is "1", so a bare MAC with no prefix gets an insecure socket.
		String[] values = to.split("\n");
		final BluetoothSocket s;
		synchronized (this) {
			// At most one dial at a time, and none while connected.
			if (link != null || dialSocket != null || adapter == null || !adapter.isEnabled()) {
				return;
			}
			try {
				BluetoothDevice d = adapter.getRemoteDevice(values[values.length - 1].trim());
				s = values.length == 2 && values[0].equals("1") ? d.createRfcommSocketToServiceRecord(SERVICE)
						: d.createInsecureRfcommSocketToServiceRecord(SERVICE);
			} catch (IOException e) {
				error(-2, e.toString());
				return;
			}
			// Setting dialSocket under the lock makes getState report 10 and makes a second
			// connect return until the dial ends.
			dialSocket = s;
		}
		dial("Bt", s, new Callable<Void>() {
			@Override
			public Void call() throws IOException {
				// a search going on slows the connection down
				adapter.cancelDiscovery();
				s.connect();
				return null;
			}
		});
	}

	@Override
	public void scan() {
		synchronized (this) {
			if (scanning || adapter == null || !adapter.isEnabled()) {
				return;
			}
			// The flag is set before the receiver is registered, so a second scan returns at once
			// instead of registering it twice.
			scanning = true;
		}
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(discovery, filter);
		// When discovery cannot start, endScan unregisters the receiver and reports the end of the
		// search straight away.
		if (!adapter.startDiscovery()) {
			endScan();
		}
	}

	private void found(BluetoothDevice d) {
		// A device reported more than once during a search is listed once, found by its address.
		synchronized (devices) {
			for (ComDevice c : devices) {
				if (c.address.equals(d.getAddress())) {
					return;
				}
			}
			devices.add(device(d));
		}
	}

	private void endScan() {
		synchronized (this) {
			// endScan acts only once per search, because Android throws when a receiver is
			// unregistered twice.
			if (!scanning) {
				return;
			}
			scanning = false;
		}
		context.unregisterReceiver(discovery);
		// The field is read once, because setComService can set it to null from another thread.
		Communicator c = communicator;
		if (c != null) {
			c.scanFinished();
		}
	}

	private static ComDevice device(BluetoothDevice d) {
		ComDevice c = new ComDevice();
		c.address = d.getAddress();
		c.name = d.getName();
		c.bluetooth = true;
		c.paired = d.getBondState() == BluetoothDevice.BOND_BONDED;
		return c;
	}

	@Override
	InputStream getInputStream(BluetoothSocket s) throws IOException {
		return s.getInputStream();
	}

	@Override
	OutputStream getOutputStream(BluetoothSocket s) throws IOException {
		return s.getOutputStream();
	}

	@Override
	ComDevice peer(BluetoothSocket s) {
		// The peer is described the same way as a device found by a search.
		return device(s.getRemoteDevice());
	}
}
