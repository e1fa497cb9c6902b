/*
 * Keeps one lazily created, shared Communicator; initialize disposes any previous communicator
 * before storing the new one.
 */
package com.zaltalio.baseframe;

import com.zaltalio.baseframe.net.Communicator;

/**
 * Holds the one communicator that the match stages share.
 */
public class CommunicatorManager {
	private static CommunicatorManager instance;
	private Communicator communicator;

	public static synchronized CommunicatorManager getInstance() {
		if (instance == null) {
			instance = new CommunicatorManager();
		}
		return instance;
	}

	/**
	 * Passing null disposes the current communicator and leaves none.
	 */
	public void initialize(Communicator communicator) {
		if (this.communicator != null) {
			this.communicator.dispose();
		}
		this.communicator = communicator;
	}

	public Communicator getCommunicator() {
		return communicator;
	}
}
