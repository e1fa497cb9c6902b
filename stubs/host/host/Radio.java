// Stand-in for the Bluetooth radio and the system's Bluetooth dialogs. Robolectric's shadows keep the
// adapter's state, address, name and scan mode and the remote devices; these shadows add what they can't:
// the devices started on this machine (start commands, or a test's second adapter) meet in a directory
// under java.io.tmpdir, one file a device (address, name, process, discoverable, a loopback port for each
// service record it waits on); discovery finds the discoverable ones, and an RFCOMM socket's streams are
// a loopback TCP connection to the device's port. The request intents are answered as the user who allows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

public class Radio {
    private static final File DIR = new File(System.getProperty("java.io.tmpdir"), "bt-radio");
    private static final long DISCOVERY_MS = 3000;
    private static final int MAC_LENGTH = 17;

    /** This device's adapter: the address host.bt (default 00:11:22:33:44:01), named after its last byte, off. */
    static void start() {
        String mac = System.getProperty("host.bt", "00:11:22:33:44:01");
        ShadowBluetoothAdapter a = shadowOf(BluetoothAdapter.getDefaultAdapter());
        a.setAddress(mac);
        BluetoothAdapter.getDefaultAdapter().setName("Phone " + mac.substring(mac.length() - 2));
        a.setState(BluetoothAdapter.STATE_OFF);
        put(BluetoothAdapter.getDefaultAdapter(), "discoverable", null);
    }

    /** Answers a Bluetooth request the activity started: the system dialog shows over it, and the user allows. */
    static void answer(AndroidHost host, Activity activity) {
        ShadowActivity sa = shadowOf(activity);
        ShadowActivity.IntentForResult r = sa.peekNextStartedActivityForResult();
        String action = r == null ? "" : r.intent.getAction();
        if (!BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(action) && !BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE.equals(action)) return;
        sa.getNextStartedActivityForResult();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        host.away(() -> {
            // The request is always granted here, whereas on Android the user can refuse in the
            // system dialog and the activity then receives RESULT_CANCELED.
            int result = Activity.RESULT_OK;
            if (action.equals(BluetoothAdapter.ACTION_REQUEST_ENABLE)) {
                // The state jumps straight from off to on with a single broadcast that carries
                // only EXTRA_STATE, whereas Android passes through STATE_TURNING_ON first and also
                // adds EXTRA_PREVIOUS_STATE to each broadcast.
                shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            } else {
                result = r.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
                shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE), result * 1000L);
            }
            sa.receiveResult(r.intent, result, null);
        });
    }

    private static File file(String mac) {
        return new File(DIR, mac.replace(":", ""));
    }

    /** The device's entry if its process runs, else null. */
    private static Properties entry(File f) {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(f.toPath())) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        long pid = Long.parseLong(p.getProperty("pid", "0"));
        return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false) ? p : null;
    }

    /** Sets (value null: removes) key in the adapter's entry, made anew when it is of another process. */
    private static synchronized void put(BluetoothAdapter adapter, String key, String value) {
        File f = file(adapter.getAddress());
        Properties p = entry(f);
        String pid = String.valueOf(ProcessHandle.current().pid());
        if (p == null || !pid.equals(p.getProperty("pid"))) p = new Properties();
        p.setProperty("pid", pid);
        p.setProperty("address", adapter.getAddress());
        p.setProperty("name", adapter.getName());
        if (value == null) p.remove(key);
        else p.setProperty(key, value);
        try {
            DIR.mkdirs();
            File tmp = new File(DIR, f.getName() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                p.store(out, null);
            }
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {
        @RealObject private BluetoothAdapter adapter;

        @Override
        public int setScanMode(int mode) {
            put(adapter, "discoverable", mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE ? "1" : null);
            return super.setScanMode(mode);
        }

        /** Finds the other discoverable devices at once and finishes a few seconds later. */
        @Implementation
        protected boolean startDiscovery() {
            if (!isEnabled() || isDiscovering()) return false;
            // Every discoverable device is announced at once, and discovery ends after
            // DISCOVERY_MS (three seconds). On Android, devices are reported one by one as they
            // answer an inquiry scan that usually runs longer.
            super.startDiscovery();
            File[] files = DIR.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                Properties p = files[i].getName().endsWith(".tmp") ? null : entry(files[i]);
                if (p == null || p.getProperty("discoverable") == null || p.getProperty("address").equals(adapter.getAddress())) continue;
                BluetoothDevice d = adapter.getRemoteDevice(p.getProperty("address"));
                shadowOf(d).setName(p.getProperty("name"));
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
            }
            new Handler(Looper.getMainLooper()).postDelayed(adapter::cancelDiscovery, DISCOVERY_MS);
            return true;
        }

        @Implementation
        protected boolean cancelDiscovery() {
            boolean was = isDiscovering();
            super.cancelDiscovery();
            if (was) RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            // This always returns true, even when the adapter is off, whereas Android's
            // cancelDiscovery returns false when the adapter is not on.
            return true;
        }

        @Implementation
        protected BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String name, UUID uuid) {
            BluetoothServerSocket s = super.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
            ((ServerSocketShadow) Shadow.extract(s)).listen(adapter, uuid);
            return s;
        }
    }

    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject private BluetoothDevice device;

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            // Secure and insecure sockets are built the same way here, with no pairing or
            // encryption. On Android, a secure RFCOMM socket needs an authenticated link to a
            // bonded device.
            return socket(uuid);
        }

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
            return socket(uuid);
        }

        private BluetoothSocket socket(UUID uuid) {
            BluetoothSocket s = Shadow.newInstanceOf(BluetoothSocket.class);
            ((SocketShadow) Shadow.extract(s)).to(device, uuid);
            return s;
        }
    }

    /** A socket: a loopback TCP connection that begins with the dialling device's address. */
    @Implements(BluetoothSocket.class)
    public static class SocketShadow {
        private BluetoothDevice device;
        private UUID uuid;
        private Socket tcp;
        private boolean closed;

        void to(BluetoothDevice device, UUID uuid) {
            this.device = device;
            this.uuid = uuid;
        }

        synchronized void accepted(BluetoothDevice device, Socket tcp) {
            this.device = device;
            this.tcp = tcp;
        }

        @Implementation
        protected void connect() throws IOException {
            Properties p = entry(file(device.getAddress()));
            String port = p == null ? null : p.getProperty(uuid.toString());
            if (port == null) throw new IOException("read failed, socket might closed or timeout, read ret: -1");
            Socket s = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port));
            s.getOutputStream().write(BluetoothAdapter.getDefaultAdapter().getAddress().getBytes(StandardCharsets.US_ASCII));
            synchronized (this) {
                tcp = s;
                if (closed) {
                    s.close();
                    throw new IOException("socket closed");
                }
            }
        }

        private synchronized Socket tcp() throws IOException {
            if (tcp == null || closed) throw new IOException("socket closed");
            return tcp;
        }

        @Implementation
        protected InputStream getInputStream() throws IOException {
            return tcp().getInputStream();
        }

        @Implementation
        protected OutputStream getOutputStream() throws IOException {
            return tcp().getOutputStream();
        }

        @Implementation
        protected BluetoothDevice getRemoteDevice() {
            return device;
        }

        @Implementation
        protected void close() throws IOException {
            Socket s;
            synchronized (this) {
                closed = true;
                s = tcp;
            }
            if (s != null) s.close();
        }
    }

    /** A server socket: a loopback TCP port, entered in the device's entry under the service record's UUID. */
    @Implements(BluetoothServerSocket.class)
    public static class ServerSocketShadow {
        private BluetoothAdapter adapter;
        private UUID uuid;
        private ServerSocket tcp;

        void listen(BluetoothAdapter adapter, UUID uuid) {
            this.adapter = adapter;
            this.uuid = uuid;
            try {
                tcp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            put(adapter, uuid.toString(), String.valueOf(tcp.getLocalPort()));
        }

        @Implementation
        protected BluetoothSocket accept(int timeout) throws IOException {
            // The timeout argument is ignored, so this waits until a connection arrives. On
            // Android, accept with a positive timeout throws IOException once that time passes
            // without a connection.
            while (true) {
                Socket s = tcp.accept();
                byte[] mac = s.getInputStream().readNBytes(MAC_LENGTH);
                if (mac.length < MAC_LENGTH) {
                    s.close();
                    continue;
                }
                BluetoothSocket b = Shadow.newInstanceOf(BluetoothSocket.class);
                ((SocketShadow) Shadow.extract(b)).accepted(adapter.getRemoteDevice(new String(mac, StandardCharsets.US_ASCII)), s);
                return b;
            }
        }

        @Implementation
        protected void close() throws IOException {
            put(adapter, uuid.toString(), null);
            tcp.close();
        }
    }
}
