package com.zaltalio.baseframe.net;

/**
 * One command of the communicator protocol.
 */
public interface CommunicatorCommand {
	/** Applies received data: 0 when accepted, -1 when not now (the sender sends it again). */
	int readRcvData(String rcvData);

	/** The data to send when the SendInfo holds none. */
	String getSndData();

	/** On the sender, once the peer has accepted the command. */
	void receiveOk(int cmd, String rcvData);
}
