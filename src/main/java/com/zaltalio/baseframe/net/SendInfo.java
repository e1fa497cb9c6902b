package com.zaltalio.baseframe.net;

/**
 * A command waiting to be sent and accepted.
 */
public class SendInfo {
	public String strData;
	int cmd;
	int seq;
}
