/*
 * Backs the Games calls rather than imitating a Google Play games class: a background thread links
 * to the loopback server, which is started by whichever process first takes the port, reads the
 * server's lines and posts each event to the main thread, while scores and achievements stay in
 * this process.
 */
package com.google.android.gms.games;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play games servers, seen from one device: the first device on this
 * machine to sign in serves them on a loopback port, and every device signs in there with a line
 * connection. The server lists the players signed in, passes invitations, puts devices in rooms
 * (a room is connected once all its places are taken: until then its devices wait; a second after
 * a random match's room is made, its player joins the oldest random room still waiting) and passes
 * the room's messages; the player's scores and achievements are kept on the device. Listeners are
 * called on the main thread.
 */
public class GamesConnection {
	private static final int PORT = 48620;
	private static final long MATCH_MS = 1000;
	/**
	 * Scores and achievements live in static maps keyed by player id, so they vanish when the
	 * process ends and other devices never see them, unlike Google Play games, which keeps them on
	 * its servers.
	 */
	private static final Map<String, Bundle> scores = new HashMap<String, Bundle>();
	private static final Map<String, Bundle> achievements = new HashMap<String, Bundle>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final String playerId;
	private final List<String> players = Collections.synchronizedList(new ArrayList<String>());
	/** Taken and read on the main thread. */
	private final List<Invitation> invitations = new ArrayList<Invitation>();
	private Socket socket;
	private Writer out;
	private volatile boolean connected;
	private volatile boolean closed;
	private OnInvitationReceivedListener invitationListener;
	private RoomConfig config;
	private RoomUpdateListener leaveListener;

	public GamesConnection(String playerId, final GoogleApiClient.ConnectionCallbacks callbacks) {
		this.playerId = playerId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				link(callbacks);
			}
		}, "GamesConnection").start();
	}

	private void link(final GoogleApiClient.ConnectionCallbacks callbacks) {
		Server.startIfNone();
		try {
			Socket s = new Socket(InetAddress.getLoopbackAddress(), PORT);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			synchronized (this) {
				if (closed) {
					s.close();
					return;
				}
				socket = s;
				out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
			}
			write("HELLO " + playerId);
			connected = !closed;
			main.post(new Runnable() {
				@Override
				public void run() {
					if (connected) {
						callbacks.onConnected(null);
					}
				}
			});
			for (String line; (line = in.readLine()) != null;) {
				received(line.split(" "));
			}
		} catch (IOException e) {
			// the service is gone
		}
		connected = false;
		if (!closed) {
			main.post(new Runnable() {
				@Override
				public void run() {
					callbacks.onConnectionSuspended(2);
				}
			});
		}
	}

	private void received(final String[] w) {
		if (w[0].equals("PLAYERS")) {
			players.clear();
			players.addAll(Arrays.asList(w[1].split(",")));
			players.remove(playerId);
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (w[0].equals("INVITED")) {
					Invitation invitation = new Invitation(w[1], w[2]);
					invitations.add(invitation);
					if (invitationListener != null) {
						invitationListener.onInvitationReceived(invitation);
					}
				} else if (w[0].equals("LEFT")) {
					if (leaveListener != null) {
						leaveListener.onLeftRoom(0, w[1]);
					}
				} else if (config != null) {
					roomEvent(w);
				}
			}
		});
	}

	private void roomEvent(String[] w) {
		if (w[0].equals("MSG")) {
			// The sender's id in w[2] is dropped, as this RealTimeMessage holds only the data,
			// unlike Google Play games' message, which names its sender.
			config.getMessageReceivedListener().onRealTimeMessageReceived(new RealTimeMessage(Base64.decode(w[3], Base64.NO_WRAP)));
			return;
		}
		Room room = new Room(w[1], w[2], w[3].split(","));
		if (w[0].equals("CREATED")) {
			config.getRoomUpdateListener().onRoomCreated(0, room);
		} else if (w[0].equals("JOINED")) {
			config.getRoomUpdateListener().onJoinedRoom(0, room);
		} else if (w[0].equals("CONNECTED")) {
			config.getRoomUpdateListener().onRoomConnected(0, room);
		} else if (w[0].equals("PEERLEFT")) {
			config.getRoomStatusUpdateListener().onPeerLeft(room, Collections.singletonList(w[4]));
		}
	}

	private void write(String line) {
		try {
			synchronized (this) {
				if (out != null) {
					out.write(line + "\n");
					out.flush();
				}
			}
		} catch (IOException e) {
			close();
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public synchronized void close() {
		closed = true;
		connected = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}

	public String getPlayerId() {
		return playerId;
	}

	/** The other players signed in, at most max. */
	public ArrayList<String> getOtherPlayers(int max) {
		synchronized (players) {
			return new ArrayList<String>(players.subList(0, Math.min(max, players.size())));
		}
	}

	public void setInvitationListener(OnInvitationReceivedListener listener) {
		invitationListener = listener;
	}

	/** The newest invitation not yet accepted, or null. */
	public Invitation getNewestInvitation() {
		return invitations.isEmpty() ? null : invitations.get(invitations.size() - 1);
	}

	public void create(RoomConfig config) {
		this.config = config;
		List<String> invited = config.getInvitedPlayerIds();
		Bundle auto = config.getAutoMatchCriteria();
		write("CREATE " + (invited.isEmpty() ? "-" : String.join(",", invited)) + " "
				+ (auto == null ? 0 : auto.getInt(RoomConfig.MAX_AUTOMATCH_PLAYERS)) + " "
				+ (auto == null ? 0 : auto.getLong(RoomConfig.EXCLUSIVE_BIT_MASK)));
	}

	public void join(RoomConfig config) {
		this.config = config;
		for (int i = invitations.size() - 1; i >= 0; i--) {
			if (invitations.get(i).getInvitationId().equals(config.getInvitationId())) {
				invitations.remove(i);
			}
		}
		// The invitation id is the room id here, since the server sends "INVITED" with the room's
		// id; Google Play games gives invitations ids of their own.
		write("JOIN " + config.getInvitationId());
	}

	public void leave(RoomUpdateListener listener, String roomId) {
		leaveListener = listener;
		write("LEAVE " + roomId);
	}

	public void send(byte[] data, String roomId, String to) {
		write("MSG " + roomId + " " + to + " " + Base64.encodeToString(data, Base64.NO_WRAP));
	}

	public Bundle getScores() {
		return kept(scores);
	}

	public void submitScore(String leaderboardId, long score) {
		Bundle b = kept(scores);
		b.putLong(leaderboardId, Math.max(score, b.getLong(leaderboardId, Long.MIN_VALUE)));
	}

	/** Each achievement: "unlocked", or the steps made so far. */
	public Bundle getAchievements() {
		return kept(achievements);
	}

	public void unlock(String id) {
		kept(achievements).putString(id, "unlocked");
	}

	public void increment(String id, int steps) {
		Bundle b = kept(achievements);
		// Steps add up without bound and the achievement never turns "unlocked", unlike Google
		// Play games, which unlocks an incremental achievement once its total steps are reached.
		b.putInt(id, b.getInt(id) + steps);
	}

	private Bundle kept(Map<String, Bundle> all) {
		synchronized (all) {
			Bundle b = all.get(playerId);
			if (b == null) {
				all.put(playerId, b = new Bundle());
			}
			return b;
		}
	}

	/** The games server on this machine, in the process of the device that started it. */
	private static class Server {
		private final Map<String, Writer> players = new LinkedHashMap<String, Writer>();
		/** In the order they were made. */
		private final Map<String, ServerRoom> rooms = new LinkedHashMap<String, ServerRoom>();
		private int lastRoom;

		private static class ServerRoom {
			String id;
			String creator;
			List<String> members = new ArrayList<String>();
			int places;
			boolean auto;
			long mask;
		}

		static void startIfNone() {
			final ServerSocket ss;
			try {
				ss = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				return; // it runs already
			}
			final Server server = new Server();
			thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (true) {
							final Socket s = ss.accept();
							thread(new Runnable() {
								@Override
								public void run() {
									server.serve(s);
								}
							});
						}
					} catch (IOException e) {
						// no more devices
					}
				}
			});
		}

		private static void thread(Runnable r) {
			Thread t = new Thread(r, "GamesServer");
			t.setDaemon(true);
			t.start();
		}

		void serve(Socket s) {
			String me = null;
			Writer out = null;
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
				for (String line; (line = in.readLine()) != null;) {
					String[] w = line.split(" ");
					synchronized (this) {
						if (w[0].equals("HELLO")) {
							me = w[1];
							players.put(me, out);
							sendPlayers();
						} else if (w[0].equals("CREATE")) {
							create(me, w[1].equals("-") ? new String[0] : w[1].split(","), Integer.parseInt(w[2]), Long.parseLong(w[3]));
						} else if (w[0].equals("JOIN")) {
							join(me, rooms.get(w[1]));
						} else if (w[0].equals("MSG")) {
							send(w[2], "MSG " + w[1] + " " + me + " " + w[3]);
						} else if (w[0].equals("LEAVE")) {
							leave(me, rooms.get(w[1]));
							send(me, "LEFT " + w[1]);
						}
					}
				}
			} catch (IOException e) {
				// the device has gone
			}
			synchronized (this) {
				if (me != null && players.remove(me, out)) {
					for (ServerRoom r : new ArrayList<ServerRoom>(rooms.values())) {
						leave(me, r);
					}
					sendPlayers();
				}
			}
		}

		private void create(String me, String[] invited, int autoPlayers, long mask) {
			if (1 + invited.length + autoPlayers < 2) {
				return; // a room of one is never made
			}
			final ServerRoom room = new ServerRoom();
			room.id = "room" + ++lastRoom;
			room.creator = me;
			room.places = 1 + invited.length + autoPlayers;
			room.auto = autoPlayers > 0;
			room.mask = mask;
			rooms.put(room.id, room);
			room.members.add(me);
			send(me, "CREATED " + describe(room));
			for (String p : invited) {
				send(p, "INVITED " + room.id + " " + me);
			}
			if (room.auto) {
				thread(new Runnable() {
					@Override
					public void run() {
						match(room);
					}
				});
			}
		}

		/**
		 * A moment after a random-match room is made, as a games service does, its players join the
		 * oldest room made before it that still waits for players of another mask.
		 */
		private void match(ServerRoom room) {
			try {
				Thread.sleep(MATCH_MS);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				if (rooms.get(room.id) != room) {
					return; // left
				}
				for (ServerRoom r : rooms.values()) {
					if (r == room) {
						return;
					}
					if (r.auto && r.members.size() + room.members.size() <= r.places && (r.mask & room.mask) == 0) {
						rooms.remove(room.id);
						r.members.addAll(room.members);
						connectIfFull(r);
						return;
					}
				}
			}
		}

		private void join(String me, ServerRoom room) {
			if (room != null && room.members.size() < room.places && !room.members.contains(me)) {
				room.members.add(me);
				send(me, "JOINED " + describe(room));
				connectIfFull(room);
			}
		}

		private void connectIfFull(ServerRoom room) {
			if (room.members.size() == room.places) {
				for (String p : room.members) {
					send(p, "CONNECTED " + describe(room));
				}
			}
		}

		/** The room takes no one after someone leaves it, and goes when empty. */
		private void leave(String me, ServerRoom room) {
			if (room != null && room.members.remove(me)) {
				room.places = 0;
				for (String p : room.members) {
					send(p, "PEERLEFT " + describe(room) + " " + me);
				}
				if (room.members.isEmpty()) {
					rooms.remove(room.id);
				}
			}
		}

		private static String describe(ServerRoom room) {
			return room.id + " " + room.creator + " " + String.join(",", room.members);
		}

		private void sendPlayers() {
			String list = String.join(",", players.keySet());
			for (String p : players.keySet()) {
				send(p, "PLAYERS " + list);
			}
		}

		private void send(String player, String line) {
			Writer out = players.get(player);
			if (out != null) {
				try {
					out.write(line + "\n");
					out.flush();
				} catch (IOException e) {
					// it has gone: its reader ends
				}
			}
		}
	}
}
