/*
 * Holds integer event codes for network play. They cover connection start and end, plus each kind
 * of received message: accept and decline replies, cursor and card-index updates, resume and rule
 * data requests, game start, turn steps, koikoi, game over and exit.
 */
package com.zaltalio.hanafuda.net;

public class HanafudaComEvent {
	public static final int START_CONNECTED = 101;
	public static final int END_CONNECTED = 102;

	public static final int RECEIVE_REQUEST_RESUME_DATA = 301;
	public static final int RECEIVE_GAMESTART = 302;

	public static final int RECEIVE_ACCEPT = 201;
	public static final int RECEIVE_ACCEPT_OK = 202;
	public static final int RECEIVE_DECLINE = 203;

	public static final int RECEIVE_CURSOR = 211;
	public static final int RECEIVE_FUDAINDEX = 212;

	public static final int RECEIVE_DISCARDTEFUDA = 401;
	public static final int RECEIVE_SELECTBAFUDA1 = 402;
	public static final int RECEIVE_OPENYAMAFUDA = 403;
	public static final int RECEIVE_SELECTBAFUDA2 = 404;
	public static final int RECEIVE_KOIKOI = 405;
	public static final int RECEIVE_GAMEOVER = 406;
	/**
	 * Exit uses 409, so 407 and 408 are not assigned here.
	 */
	public static final int RECEIVE_GAMEEXIT = 409;

	public static final int RECEIVE_REQUEST_RULE_DATA = 311;
}
