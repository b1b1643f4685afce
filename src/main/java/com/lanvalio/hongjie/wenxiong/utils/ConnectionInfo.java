/*
 * Wraps one boolean disconnected flag that the constructor sets once and that is only read
 * afterwards.
 */
package com.lanvalio.hongjie.wenxiong.utils;

public class ConnectionInfo {

	private boolean disconnected;

	public ConnectionInfo(boolean disconnected) {
		this.disconnected = disconnected;
	}


	public boolean isDisconnected() {
		return disconnected;
	}
}
