package com.zaltalio.baseframe.net;

/**
 * Sends the game's commands to the connected device and hands received ones to their commands.
 */
public abstract class Communicator {
	protected CommunicatorEventListener eventListener;
	private ComService comService;

	protected void initCommands() {
	}

	protected void addCommand(int cmd, CommunicatorCommand command) {
	}

	protected void addSendInfo(int cmd, SendInfo info) {
	}

	public void printActives() {
	}

	public void setEventListener(CommunicatorEventListener listener) {
		eventListener = listener;
	}

	public void setComService(ComService service) {
		comService = service;
	}

	public ComService getComService() {
		return comService;
	}

	public int getServiceState() {
		return 0;
	}

	public void updateServiceState() {
	}

	public void updateConnected() {
	}

	public int getConnectedNum() {
		return 0;
	}

	public boolean isHost() {
		return false;
	}

	public void resetSendInfoList() {
	}

	public void readyStart() {
		readyStart(0, true);
	}

	public void readyStart(int readyState, boolean sync) {
		readyStart(readyState, sync, false);
	}

	public void readyStart(int readyState, boolean sync, boolean immediate) {
	}

	public void sendQuit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void reset() {
	}

	public void dispose() {
	}

	public abstract String getAppCode();

	public abstract int getVersion();
}
