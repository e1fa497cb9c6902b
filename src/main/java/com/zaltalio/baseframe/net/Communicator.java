package com.zaltalio.baseframe.net;

import com.badlogic.gdx.Gdx;
import com.zaltalio.baseframe.net.data.Code64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * Sends the game's commands to the connected device and hands received ones to their commands.
 * A frame is one line: its kind (D data, A accepted), the command as a Code64 short, the
 * sequence number as a Code64 int, then the data. A command stays in the send list until the other
 * device has accepted it (its readRcvData returned 0, which answers A); until then updateConnected
 * sends it again. A frame accepted before is answered again but not applied twice. Commands and the
 * listener are called on the game thread, never under a lock.
 */
public abstract class Communicator {
	private static final int COMMAND_READY = 10;
	private static final int COMMAND_QUIT = 12;
	private static final boolean D = false;
	private static final String TAG = "Communicator";
	private static final int CONNECTED = 0;
	private static final int DISCONNECTED = 1;
	private static final int ERROR = 2;
	private static final int SCANNED = 3;

	protected CommunicatorEventListener eventListener;
	private volatile ComService comService;
	private final HashMap<Integer, CommunicatorCommand> commands = new HashMap<Integer, CommunicatorCommand>();
	private final ArrayList<SendInfo> sendList = new ArrayList<SendInfo>();
	/** Sequence numbers accepted from the other device. */
	private final HashSet<Integer> accepted = new HashSet<Integer>();
	/** Starts anywhere: the other device may still remember the numbers of an earlier run of this one. */
	private int seq = new Random().nextInt();

	/** READY: the state is an int, then "1" when the sender is told the state too. QUIT: nothing. */
	protected void initCommands() {
		addCommand(COMMAND_READY, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				int readyState = Code64.decodeInt(rcvData);
				return eventListener == null ? -1 : eventListener.receiveReady(1, readyState);
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) {
				if (eventListener != null && rcvData.endsWith("1")) {
					eventListener.receiveReady(0, Code64.decodeInt(rcvData));
				}
			}
		});
		addCommand(COMMAND_QUIT, new CommunicatorCommand() {
			@Override
			public int readRcvData(String rcvData) {
				return eventListener == null ? 0 : eventListener.receiveQuit(1);
			}

			@Override
			public String getSndData() {
				return null;
			}

			@Override
			public void receiveOk(int cmd, String rcvData) {
			}
		});
	}

	protected void addCommand(int cmd, CommunicatorCommand command) {
		commands.put(cmd, command);
	}

	/** Sends the command at once and keeps it until it is accepted. */
	protected void addSendInfo(int cmd, SendInfo info) {
		if (info.strData == null) {
			CommunicatorCommand command = commands.get(cmd);
			String data = command == null ? null : command.getSndData();
			info.strData = data == null ? "" : data;
		}
		synchronized (sendList) {
			info.cmd = cmd;
			info.seq = ++seq;
			sendList.add(info);
		}
		ComService service = comService;
		if (service != null) {
			service.send(frame(info));
		}
	}

	private static String frame(SendInfo info) {
		return "D" + Code64.encodeShort((short) info.cmd) + Code64.encodeInt(info.seq) + info.strData;
	}

	public void printActives() {
		synchronized (sendList) {
			for (SendInfo info : sendList) {
				if(D) Gdx.app.log(TAG, "active " + info.cmd + " #" + info.seq + " " + info.strData);
			}
		}
	}

	public void setEventListener(CommunicatorEventListener listener) {
		eventListener = listener;
	}

	/** Attaches the service, and stops and detaches the one before. */
	public void setComService(ComService service) {
		ComService old = comService;
		if (old != null && old != service) {
			old.communicator = null;
			old.stop();
		}
		comService = service;
		if (service != null) {
			service.communicator = this;
		}
	}

	public ComService getComService() {
		return comService;
	}

	public int getServiceState() {
		ComService service = comService;
		return service == null ? -1 : service.getState();
	}

	public void updateServiceState() {
		ComService service = comService;
		if (service != null) {
			service.updateState();
		}
	}

	/** While connected: sends the commands not yet accepted again. */
	public void updateConnected() {
		ComService service = comService;
		if (service == null || service.getConnectedNum() == 0) {
			return;
		}
		ArrayList<SendInfo> list;
		synchronized (sendList) {
			list = new ArrayList<SendInfo>(sendList);
		}
		for (SendInfo info : list) {
			service.send(frame(info));
		}
	}

	public int getConnectedNum() {
		ComService service = comService;
		return service == null ? 0 : service.getConnectedNum();
	}

	public boolean isHost() {
		ComService service = comService;
		return service != null && service.isHost();
	}

	public void resetSendInfoList() {
		synchronized (sendList) {
			sendList.clear();
		}
		accepted.clear();
	}

	public void readyStart() {
		readyStart(0, true);
	}

	public void readyStart(int readyState, boolean sync) {
		readyStart(readyState, sync, false);
	}

	/** The other device gets receiveReady; with sync this one too, once the other has accepted it. */
	public void readyStart(int readyState, boolean sync, boolean immediate) {
		// Every command goes out at once, so immediate asks for nothing more.
		SendInfo info = new SendInfo();
		info.strData = Code64.encodeInt(readyState).append(sync ? "1" : "0").toString();
		addSendInfo(COMMAND_READY, info);
	}

	/** The other device gets receiveQuit; then the connection closes and both get onDisconnected. */
	public void sendQuit() {
		addSendInfo(COMMAND_QUIT, new SendInfo());
	}

	/** Stops waiting and the connection; the service stays attached. */
	public void pause() {
		ComService service = comService;
		if (service != null) {
			service.stop();
		}
	}

	/** Waits for another device as a potential host. */
	public void resume() {
		ComService service = comService;
		if (service != null) {
			service.resume();
		}
	}

	/** Drops the connection and the commands in hand; the service stays attached. */
	public void reset() {
		ComService service = comService;
		if (service != null) {
			service.reset();
		}
		resetSendInfoList();
	}

	/** Stops and detaches the service; the commands stay registered. */
	public void dispose() {
		setComService(null);
		resetSendInfoList();
	}

	public abstract String getAppCode();

	public abstract int getVersion();

	/** From the service's threads. */
	public void linkConnected() {
		tell(CONNECTED, 0, null);
	}

	public void linkLost() {
		tell(DISCONNECTED, 0, null);
	}

	public void linkError(int errorCode, String msg) {
		tell(ERROR, errorCode, msg);
	}

	public void scanFinished() {
		tell(SCANNED, 0, null);
	}

	/** A frame from the other device; a shorter one holds no command. */
	public void received(final String frame) {
		if (frame.length() >= 10) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					handle(frame);
				}
			});
		}
	}

	private void tell(final int event, final int errorCode, final String msg) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				CommunicatorEventListener listener = eventListener;
				if (listener == null) {
					return;
				}
				switch (event) {
				case CONNECTED:
					listener.onConnected();
					break;
				case DISCONNECTED:
					listener.onDisconnected();
					break;
				case ERROR:
					listener.onError(errorCode, msg);
					break;
				default:
					listener.onFinishScan();
					break;
				}
			}
		});
	}

	/** On the game thread. */
	private void handle(String frame) {
		int cmd = Code64.decodeShort(frame.substring(1, 4));
		int frameSeq = Code64.decodeInt(frame.substring(4, 10));
		CommunicatorCommand command = commands.get(cmd);
		if (frame.charAt(0) == 'A') {
			SendInfo done = null;
			synchronized (sendList) {
				for (int i = 0; i < sendList.size() && done == null; i++) {
					if (sendList.get(i).seq == frameSeq) {
						done = sendList.remove(i);
					}
				}
			}
			if (done != null && command != null) {
				command.receiveOk(cmd, done.strData);
			}
		} else if (frame.charAt(0) == 'D' && command != null) {
			if (!accepted.contains(frameSeq)) {
				int result;
				try {
					result = command.readRcvData(frame.substring(10));
				} catch (RuntimeException e) {
					if(D) Gdx.app.log(TAG, "command " + cmd, e);
					result = -1;
				}
				if (result != 0) {
					return;
				}
				accepted.add(frameSeq);
			}
			ComService service = comService;
			if (service != null) {
				service.send("A" + frame.substring(1, 10));
				if (cmd == COMMAND_QUIT) {
					service.disconnect();
				}
			}
		}
	}
}
